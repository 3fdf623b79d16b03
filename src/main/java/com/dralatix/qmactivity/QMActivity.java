/*
 * Base of the single-screen activities. onCreate loads the app configuration when Globals has no
 * components yet, then resolves this screen's QMComponent from the launch extras. Subclasses set
 * their layout before calling setupActivity, which needs the views to exist. onStart and onStop
 * report analytics for the component, and cursors registered through manageCursor are closed in
 * onDestroy.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;

/**
 * Base screen. onCreate resolves its QMComponent from the launch extras as QMTabActivity does;
 * subclasses then set their layout and call setupActivity, which wires the header bar.
 * Analytics are reported on start and, as "Disappear", on stop.
 */
public abstract class QMActivity extends Activity {

	protected Button rightMiddleBarButton, centerMiddleBarButton, leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;
	protected QMComponent qComponent;

	private final ArrayList<Cursor> managedCursors = new ArrayList<Cursor>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading happens only while Globals still lacks components or detail components, so later
		// screens reuse the parsed configuration.
		if (QMCommon.checkForNullQMComponentValue(this)) {
			QMCommon.initializeComponentsAndSessions(this);
		}
		// This is null when the extras carry neither a detail key nor a component index. The
		// analytics, title and bar helpers all accept a null component.
		qComponent = QMCommon.getComponent(getIntent().getExtras());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The detail id defaults to empty; subclasses override getDetailId to report which record
		// is shown.
		QMCommon.sendAnalytics(this, qComponent, getDetailId());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The same component is reported with Disappear as the detail, pairing each start with a
		// stop.
		QMCommon.sendAnalytics(this, qComponent, "Disappear");
	}

	@Override
	protected void onDestroy() {
		// Cursors from manageCursor stay open until the screen is destroyed.
		for (Cursor cursor : managedCursors) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Call after setContentView. Every helper looks up views by id, and skips the work or returns
	 * null when the layout lacks the view.
	 */
	protected void setupActivity() {
		setHome();
		setTitle();
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	protected abstract void styleViews();

	protected abstract void bindContents();

	protected void setBackground(int drawableResId) {
		QMCommon.setBackground(this, drawableResId);
	}

	protected final void setTitle() {
		Bundle bundle = getIntent().getExtras();
		// Without an activity_title extra the title is empty, so setActivityTitle falls back to
		// the component's title.
		if (bundle != null && bundle.containsKey("activity_title"))
			setTitle(bundle.getString("activity_title"));
		else
			setTitle("");
	}

	protected void setTitle(String title) {
		QMCommon.setActivityTitle(this, qComponent, title);
	}

	protected void setHome() {
		QMCommon.setHome(this, qComponent);
	}

	/**
	 * Does nothing when no detail component has the key.
	 */
	protected void launchDetailsActivity(Bundle bundle, String key) {
		QMCommon.launchDetailsActivity(this, bundle, key, 0);
	}

	/**
	 * The cursor is closed when the screen is destroyed.
	 */
	protected void manageCursor(Cursor cursor, String tag) {
		managedCursors.add(cursor);
		// Shows the cursor's row count followed by the tag as a debug message.
		Globals.showDebugMessage(this, cursor.getCount() + " " + tag);
	}

	protected void reportAnalytics(String eventName, String detailId) {
		QMCommon.sendAnalytics(this, eventName, detailId);
	}

	protected String getDetailId() {
		return "";
	}

	/**
	 * The search key opens the search screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key goes to the default handling; the search key is consumed.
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
