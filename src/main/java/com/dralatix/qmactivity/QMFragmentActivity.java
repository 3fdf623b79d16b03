/*
 * Base for screens that host support fragments. onCreate calls
 * QMCommon.initializeComponentsAndSessions only when checkForNullQMComponentValue returns true,
 * then reads this screen's QMComponent from the launching intent's extras. Analytics on start and
 * stop use that component, and so does setupActivity, which subclasses call after onCreate; it
 * stores the returned header buttons and progress bar in the protected fields. Subclasses supply
 * styling, content binding and the header button handlers, and the search key is routed to
 * launchSearchView.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * QMActivity's framework for screens that host support fragments.
 */
public abstract class QMFragmentActivity extends FragmentActivity {

	protected Button rightMiddleBarButton, centerMiddleBarButton, leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;
	/**
	 * Set in onCreate; setupActivity and the analytics calls pass it on, so they rely on onCreate
	 * having run first.
	 */
	protected QMComponent qComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (QMCommon.checkForNullQMComponentValue(this)) {
			QMCommon.initializeComponentsAndSessions(this);
		}
		qComponent = QMCommon.getComponent(getIntent().getExtras());
	}

	@Override
	protected void onStart() {
		super.onStart();
		QMCommon.sendAnalytics(this, qComponent, "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		QMCommon.sendAnalytics(this, qComponent, "Disappear");
	}

	protected void setupActivity() {
		QMCommon.setHome(this, qComponent);
		Bundle bundle = getIntent().getExtras();
		// Without extras the title is the empty text; with extras but no activity_title key,
		// Bundle.getString yields null.
		QMCommon.setActivityTitle(this, qComponent, bundle == null ? "" : bundle.getString("activity_title"));
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	protected abstract void styleViews();

	protected abstract void bindContents();

	/**
	 * Does nothing when no detail component has the key.
	 */
	public void launchDetailsActivity(Bundle bundle, String key) {
		QMCommon.launchDetailsActivity(this, bundle, key, 0);
	}

	/**
	 * The search key opens the search screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after launching consumes the key, so the default handling does not also
		// run; every other key keeps it.
		if (keyCode != KeyEvent.KEYCODE_SEARCH)
			return super.onKeyDown(keyCode, event);
		launchSearchView();
		return true;
	}

	protected void launchSearchView() {
		QMCommon.launchSearchView(this);
	}

	/* header bar clicks */
	public abstract void setRightMiddleBarButton(Context c, String title);

	public abstract void setCenterMiddleBarButton(Context c, String title);

	public abstract void setLeftMiddleBarButton(Context c, String title);
}
