/*
 * Fills TextViews while tolerating null views and null text, parses a flag, formats an address,
 * and turns a view into a link for a web address, e-mail address or phone number. The three link
 * setters share setClickableTextView for styling and hiding, and each click first tells the
 * caller's TextUtilsCallback and then starts the matching screen through
 * ActivityUtility.startActivity.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Null-safe helpers for text views.
 */
public class TextUtility {

	public interface TextUtilsCallback {
		void emailClicked(String email);

		void phoneClicked(String phone);

		void urlClicked(String url);
	}

	public static void setText(TextView textView, CharSequence text) {
		if (textView != null) {
			// Null text is shown as empty.
			textView.setText(text == null ? "" : text);
		}
	}

	public static void setTextColor(TextView textView, int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	public static void setTextSize(TextView textView, float size) {
		if (textView != null) {
			textView.setTextSize(size);
		}
	}

	public static void setTextVisibility(TextView textView, int visibility) {
		if (textView != null) {
			textView.setVisibility(visibility);
		}
	}

	public static String getTextFromResource(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * "true" in any case gives true; anything else, null included, gives false.
	 */
	public static boolean parseString(String value) {
		return Boolean.parseBoolean(value);
	}

	/**
	 * Joins the street, the city with the state and country part, and the zip code, leaving out
	 * empty parts; "" when all are empty.
	 */
	public static String formatAddress(String address, String city, String stateCountry, String zip) {
		// Nothing is put between city and stateCountry, so any separator has to come from
		// stateCountry: Antwerp followed by , Belgium gives Antwerp, Belgium.
		String place = (city + stateCountry).trim();
		if (place.startsWith(",")) {
			// With no city, , Belgium would start with the comma; only one leading comma is
			// removed.
			place = place.substring(1).trim();
		}
		if (place.endsWith(",")) {
			// A city of Antwerp, with nothing after it gives Antwerp.
			place = place.substring(0, place.length() - 1);
		}
		// The trim drops the space when place or zip is empty, so an empty place with zip 2000
		// gives 2000.
		String line = (place + " " + zip).trim();
		if (TextUtils.isEmpty(address)) {
			return line;
		}
		// The street comes first, on its own line above the place and zip.
		return TextUtils.isEmpty(line) ? address : address + "\n" + line;
	}

	/**
	 * Shows the text underlined in the color, and runs the click; an empty text hides the view when
	 * hideWhenEmpty is set.
	 */
	private static void setClickableTextView(TextView textView, String text, int color, boolean hideWhenEmpty,
			View.OnClickListener click) {
		if (TextUtils.isEmpty(text)) {
			// When hideWhenEmpty is false, the view keeps its earlier text, color and listener.
			if (hideWhenEmpty) {
				textView.setVisibility(View.GONE);
			}
			return;
		}
		// Visibility is set again because an earlier call with empty text may have hidden the
		// view.
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		textView.setTextColor(color);
		// The OR adds the underline while keeping the view's other paint flags.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(click);
	}

	public static void setClickableWebURLTextView(final TextView textView, final String url, int color,
			final TextUtilsCallback callback, boolean hideWhenEmpty) {
		setClickableTextView(textView, url, color, hideWhenEmpty, new View.OnClickListener() {
			public void onClick(View v) {
				// The callback is told first and must not be null; the browser opens the url
				// afterwards.
				callback.urlClicked(url);
				ActivityUtility.openInDeviceBrowser(textView.getContext(), url);
			}
		});
	}

	public static void setClickeableEmailTextView(final TextView textView, final String email, int color,
			final TextUtilsCallback callback, boolean hideWhenEmpty) {
		setClickableTextView(textView, email, color, hideWhenEmpty, new View.OnClickListener() {
			public void onClick(View v) {
				callback.emailClicked(email);
				// ACTION_SENDTO with a mailto uri is handled only by e-mail apps.
				ActivityUtility.startActivity(textView.getContext(), new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
			}
		});
	}

	public static void setClickeablePhoneNumberTextView(final TextView textView, final String phone, int color,
			final TextUtilsCallback callback, boolean hideWhenEmpty, boolean dial) {
		setClickableTextView(textView, phone, color, hideWhenEmpty, new View.OnClickListener() {
			public void onClick(View v) {
				callback.phoneClicked(phone);
				// With dial false only the callback runs; with true the dialer opens with the
				// number filled in but not yet called.
				if (dial)
					ActivityUtility.startActivity(textView.getContext(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
	}
}
