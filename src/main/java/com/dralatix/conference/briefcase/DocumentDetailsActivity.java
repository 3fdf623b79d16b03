/*
 * A screen with no UI of its own. onCreate loads the document, starts the web view detail screen
 * for its URL and finishes at once, so the user lands on the started screen. It never calls
 * setContentView or setupActivity, and its style and header-button hooks are empty.
 */
package com.dralatix.conference.briefcase;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.model.Document;

/**
 * Opens the document of RECORD_ID at its URL through the web page screen, which hands a PDF to the
 * PDF viewer and anything else to the device browser.
 */
public class DocumentDetailsActivity extends QMActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindContents();
		finish();
	}

	@Override
	protected void bindContents() {
		// A missing RECORD_ID gives id 0.
		Document document = new Document(getIntent().getLongExtra(QMBundleKeys.RECORD_ID, 0));
		// The four flags and the trailing null follow the parameter order of
		// setBundleForQMWebActivity. The WebView key must exist among the detail components, or
		// nothing opens.
		launchDetailsActivity(QMWebActivity.setBundleForQMWebActivity(true, false, false, true, document.getString("title"),
				document.getString("url"), null), "WebView");
		// Releases the record once its title and URL have been read.
		document.invalidate();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void setRightMiddleBarButton(Context c, String title) {
	}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
	}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {
	}
}
