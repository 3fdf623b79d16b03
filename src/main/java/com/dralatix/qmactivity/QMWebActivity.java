/*
 * Shows a web page or inline HTML, or hands a URL to the device browser or a PDF screen, depending
 * on flags read either from the configured component's arguments or from the launch extras.
 * onCreate reads the extras first, then setupActivity wires the progress bar and a link handler,
 * and bindContents resolves the title, flags and address and picks one of these outcomes. Link
 * taps that stay in the app finish this screen and start a fresh one through launchWebPage, whose
 * extras come from setBundleForQMWebActivity.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMWebActivity extends QMActivity {

	protected WebView webView;

	protected Button goHome;

	private boolean enableZooming = false;
	private boolean loadFromWeb = false;
	private boolean enableJavascript = false;
	private String title = "";

	/**
	 * Launch extras, assigned before anything else in onCreate and read directly in onCreate,
	 * bindContents and launchWebPage, so this screen expects to be started with extras.
	 */
	private Bundle bundle;

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		bundle = getIntent().getExtras();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.qmwebview);

		this.webView = (WebView) findViewById(R.id.qmWebViewWebView);
		this.progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

		progressBar.setVisibility(View.VISIBLE);

		// JavaScript stays on unless the extras explicitly turn it off.
		enableJavascript = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true);

		setupActivity();
		bindContents();

	}

	private void enableJavascriptForWebView(boolean flag) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(flag);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		this.goHome = (Button) findViewById(R.id.leftBarButton);

		this.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The bar is shown again on every progress tick, so a later navigation brings it
				// back after it was hidden at 100.
				progressBar.setVisibility(View.VISIBLE);

				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		// This default link handler is replaced by the stay-in-app one when bindContents shows
		// inline HTML.
		setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		enableJavascriptForWebView(enableJavascript);
	}

	@Override
	protected void bindContents() {

		String _url = "";
		String _loadFromWeb = "";
		String _enableZooming = "";
		String _launchInDeviceBrowser = "";

		// Title order: the extras title, then the component's title, then the inherited
		// no-argument setTitle.
		if (bundle.containsKey("activity_title")) {
			title = bundle.getString("activity_title");
			setTitle(title);
		} else {
			if (qComponent != null && qComponent.title != null) {
				title = qComponent.title;
				setTitle(title);
			} else {
				setTitle();
			}
		}

		// A component of type WebView, or no component at all, takes its settings from the extras
		// instead.
		if (qComponent != null && !qComponent.type.equals("WebView")) {
			// Component arguments: the URL is pulled from a Setting literal or
			// taken from the component's extra
			_launchInDeviceBrowser = qComponent.getArgument("LaunchDeviceBrowser");
			_loadFromWeb = qComponent.getArgument("LoadFromWeb");
			_enableZooming = qComponent.getArgument("Zooming");

			Literal l = Literal.getLiteralByKey(qComponent.getArgument("SettingKey"));

			if (l != null) {
				_url = l.getString("AndroidStr");
				l.invalidate();
			} else if (qComponent != null && !TextUtils.isEmpty(qComponent.extra)) {
				_url = qComponent.extra;
			} else {
				_url = "";
			}
		} else {
			// Bundle arguments
			if (!bundle.containsKey(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER)) {
				_launchInDeviceBrowser = "false";
			} else {
				if (bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER)) {
					_launchInDeviceBrowser = "true";
				} else {
					_launchInDeviceBrowser = "false";
				}
			}

			if (!bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB)) {
				_loadFromWeb = "false";
			} else {
				if (bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB)) {
					_loadFromWeb = "true";
				} else {
					_loadFromWeb = "false";
				}
			}

			if (!bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING)) {
				_enableZooming = "false";
			} else {
				if (bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING)) {
					_enableZooming = "true";
				} else {
					_enableZooming = "false";
				}
			}

			// A URL extra takes precedence over a content extra when both are present.
			if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)) {
				_url = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
			} else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)) {
				_url = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
			} else {
				_url = "";
			}
		}

		// Zooming is applied only on the in-app paths, since the launch path finishes this screen.
		// Each path finishes the screen when it has nothing to show.
		if (TextUtility.parseString(_launchInDeviceBrowser)) {
			if (!TextUtils.isEmpty(_url))
				launchInDeviceBrowser(_url);
			else {
				finish();
				Globals.showDebugMessage(this, "No URL specified.");
			}
		} else {
			if (TextUtility.parseString(_loadFromWeb)) {
				if (!TextUtils.isEmpty(_url))
					loadUrlInWebview(_url);
				else {
					finish();
					Globals.showDebugMessage(this, "No URL specified.");
				}

			} else {
				// Here _url holds HTML markup rather than an address; the stay-in-app handler is
				// set before loading so that taps inside the markup open a new web screen.
				setWebviewClientToHandleUrlClicksToStayInApp();
				this.webView.setBackgroundColor(Color.TRANSPARENT);
				if (!TextUtils.isEmpty(_url))
					this.webView.loadDataWithBaseURL("www.fake.com", _url, "text/html", "utf-8", "www.fake.com");
				else {
					finish();
					Globals.showDebugMessage(this, "No content specified.");
				}
			}

			if (TextUtility.parseString(_enableZooming))
				enableZooming();
		}

	}

	@Override
	protected void styleViews() {
	}

	private void loadUrlInWebview(String url) {
		if (!url.contains("http")) {
			url = "http://" + url;
		}

		// Addresses that contain twitter, in any letter case, are requested with a mobile browser
		// user agent.
		if (url.toLowerCase().contains("twitter")) {
			this.webView.getSettings().setUserAgentString(
					"Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
		}

		if (Globals.isOnline(this)) {
			this.webView.loadUrl(url);
		} else {
			finish();
			ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix)
					+ " load this page");
		}
	}

	private void launchInDeviceBrowser(String url) {

		// A URL ending in pdf goes to the PDFDetails screen with the URL under the PDF viewer key;
		// both branches finish this screen first.
		if (url.endsWith("pdf")) {
			finish();

			Bundle b = new Bundle();
			b.putString(QMBundleKeys.PDF_VIEWER_PDF_URL, url);
			launchDetailsActivity(b, "PDFDetails");
		} else {
			finish();
			ActivityUtility.openInDeviceBrowser(this, url);
		}
	}

	private void enableZooming() {
		WebSettings setting = webView.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
	}

	protected void setWebviewClientToHandleUrlClicksToStayInApp() {

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is taken over: this screen closes and a new web screen is
				// launched for the URL with load-from-web on.
				finish();
				launchWebPage(url);
				return true;
			}
		});
	}

	protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A known hit type, such as a tapped link, opens the device browser. An unknown hit,
				// such as a redirect, reloads in-app.
				if (view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
					ActivityUtility.openInDeviceBrowser(QMWebActivity.this, url);
				} else {
					finish();
					launchWebPage(url);
				}
				// Returning true keeps the WebView from loading the URL itself in either branch.
				return true;
			}
		});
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

	private void launchWebPage(String url) {
		// Passing 0 for both animations removes the transition animation.
		overridePendingTransition(0, 0);
		String mTitle = "";
		if (this.bundle.containsKey("activity_title")) {
			mTitle = this.bundle.getString("activity_title");
		}
		// A title resolved in bindContents wins over the extras title. The new screen gets
		// load-from-web, zooming and JavaScript on, launch in browser off, and no inline content.
		if (!this.title.equals("")) {
			mTitle = this.title;
		}

		Bundle bundle = setBundleForQMWebActivity(false, true, true, true, mTitle, url, null);
		launchDetailsActivity(bundle, "WebView");
	}

	public static Bundle setBundleForQMWebActivity(boolean launchInDefaultBrowser, boolean loadFromWeb,
			boolean enableZooming, boolean enableJavaScript, String titleActivity,
			String url, String content) {
		Bundle bundle = new Bundle();

		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavaScript);

		// Empty or null strings leave their key out, so bindContents falls back as if the value
		// had never been given.
		if (!TextUtils.isEmpty(titleActivity)) {
			bundle.putString("activity_title", titleActivity);
		}

		if (!TextUtils.isEmpty(url)) {
			bundle.putString(QMBundleKeys.QM_WEBVIEW_URL,
					url);
		}
		if (!TextUtils.isEmpty(content)) {
			bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT,
					content);
		}

		return bundle;
	}
}
