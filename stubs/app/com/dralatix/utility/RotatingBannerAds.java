/*
 * STAND-IN for the banner ad service, which is not part of this project: it shows no ads and
 * leaves the banner view as it is.
 */
package com.dralatix.utility;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public class RotatingBannerAds {

	private final String mKey;

	public RotatingBannerAds(Context context, ImageView bannerView, String key) {
		mKey = key;
	}

	public void startRotate() {
		Log.i("RotatingBannerAds", "no ads to rotate for " + mKey);
	}

	public void stopRotate() {
	}
}
