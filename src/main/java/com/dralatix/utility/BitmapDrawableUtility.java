/*
 * Holds only the callback interface through which a tapped image reports its url.
 */
package com.dralatix.utility;

public class BitmapDrawableUtility {

	public interface BitmapDrawableUtilityCallback {
		void imageViewClicked(String url);
	}
}
