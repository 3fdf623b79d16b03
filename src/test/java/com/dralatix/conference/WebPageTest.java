/*
 * Exercises the web page screen through the bundle its static builder makes. A URL loads when
 * online, and the screen finishes with a toast when offline. Inline HTML is shown as data, and a
 * PDF is passed to the PDF viewer. An empty URL closes the screen at once, and one builder flag
 * turns scripting off. Every screen also gets DETAIL_KEY set to WebView on top of the builder's
 * bundle.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stubs.StandInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends AppTestCase {

	/**
	 * The arguments fill the builder's first two flags, its URL and its content. The third and
	 * fourth flags stay fixed at false and true; the fourth is the one the last test clears to
	 * disable JavaScript.
	 */
	private static QMWebActivity open(boolean deviceBrowser, boolean loadFromWeb, String url, String content) {
		Bundle bundle = QMWebActivity.setBundleForQMWebActivity(deviceBrowser, loadFromWeb, false, true, "Page", url, content);
		bundle.putString(QMBundleKeys.DETAIL_KEY, "WebView");
		return Robolectric.buildActivity(QMWebActivity.class, new Intent().putExtras(bundle)).setup().get();
	}

	@Test
	public void aUrlLoadsOnlineAndTheScreenClosesWithAToastOffline() {
		QMWebActivity page = open(false, true, "www.example.com/agenda", null);
		assertEquals("http://www.example.com/agenda", shadowOf((WebView) page.findViewById(R.id.qmWebViewWebView)).getLastLoadedUrl());
		assertEquals("Page", page.getTitle().toString());
		assertFalse(page.isFinishing());

		// With no active network, the next screen treats itself as offline. It finishes only after
		// the main looper runs, so the toast is read after idle.
		shadowOf((ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		QMWebActivity offline = open(false, true, "www.example.com/agenda", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offline.isFinishing());
		assertEquals("An internet connection is needed to load this page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inlineHtmlShowsAPdfGoesToThePdfViewerAndNoUrlCloses() {
		QMWebActivity inline = open(false, false, null, "<p>Floor plan</p>");
		assertEquals("<p>Floor plan</p>", shadowOf((WebView) inline.findViewById(R.id.qmWebViewWebView)).getLastLoadDataWithBaseURL().data);

		// With the first flag set and a PDF address, the screen starts the PDF viewer with that
		// URL and finishes instead of loading the page itself.
		QMWebActivity pdf = open(true, false, "http://www.example.com/guide.pdf", null);
		Intent viewer = shadowOf(pdf).getNextStartedActivity();
		assertEquals(StandInActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("PDFDetails", viewer.getStringExtra(QMBundleKeys.DETAIL_KEY));
		assertEquals("http://www.example.com/guide.pdf", viewer.getStringExtra(QMBundleKeys.PDF_VIEWER_PDF_URL));
		assertTrue(pdf.isFinishing());

		// An empty URL with web loading on finishes the screen straight away.
		assertTrue(open(false, true, "", null).isFinishing());

		Bundle noScript = QMWebActivity.setBundleForQMWebActivity(false, false, false, false, "Page", null, "<p>Floor plan</p>");
		noScript.putString(QMBundleKeys.DETAIL_KEY, "WebView");
		QMWebActivity plain = Robolectric.buildActivity(QMWebActivity.class, new Intent().putExtras(noScript)).setup().get();
		assertFalse(((WebView) plain.findViewById(R.id.qmWebViewWebView)).getSettings().getJavaScriptEnabled());
	}
}
