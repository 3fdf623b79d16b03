/*
 * Base for tabbed screens: it works out which configured component to show from the launch extras
 * or saved state, counts that component's tabs, and reports appear and disappear analytics from
 * onStart and onStop. Subclasses call setupActivity after setting their content view; it builds
 * the home button, title and bar buttons from the component and caches the tab host and widget.
 * After that, setTabs and buildIndicator can add styled tabs. The overridden getTabHost and
 * getTabWidget return the cached views, which stay null until setupActivity has run.
 */
package com.dralatix.qmactivity;

import android.app.TabActivity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;

public abstract class QMTabActivity extends TabActivity {

	protected Button rightMiddleBarButton, centerMiddleBarButton, leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;

	protected int[] listViewIds = { R.id.listViewTabsList1, R.id.listViewTabsList2, R.id.listViewTabsList3,
			R.id.listViewTabsList4, R.id.listViewTabsList5 };

	public static final String TAB_ORDER = "tab_order";

	private static final String TAG = QMActivity.class.getSimpleName();

	private TabHost qTabHost;
	private TabWidget qTabWidget;

	private int numberOfTabs = 0;
	/**
	 * Stays -1 until the extras name a component by index, and also when the component came from a
	 * detail key.
	 */
	private int qComponentIndex = -1;
	protected QMComponent qComponent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(QMCommon.checkForNullQMComponentValue(this)) {
			QMCommon.initializeComponentsAndSessions(this);
		}

		Bundle bundle = getIntent().getExtras();

		// Saved state replaces the intent extras entirely rather than being merged with them.
		if (savedInstanceState != null)
			bundle = savedInstanceState;

		if (bundle != null) {
			// A detail key wins over an index. With component_index 2 and list_item_index 0, the
			// component shown is the first list item of the third global component; without
			// list_item_index it is the third component itself.
			if (bundle.containsKey(QMBundleKeys.DETAIL_KEY)) {
				String qComponentDetailKey = bundle.getString(QMBundleKeys.DETAIL_KEY);
				qComponent = getDetailComponent(qComponentDetailKey);
			} else if (bundle.containsKey("component_index") && bundle.getInt("component_index") > -1) {
				qComponentIndex = bundle.getInt("component_index");
				if (bundle.containsKey("list_item_index")) {
					int qComponentListItemIndex = bundle.getInt("list_item_index");
					qComponent = Globals.components.get(qComponentIndex).listItems.get(qComponentListItemIndex);
				} else {
					qComponent = Globals.components.get(qComponentIndex);
				}
			}

			try {
				// With no resolved component, or a component without a tab list, this throws and
				// the count falls back to 0.
				numberOfTabs = qComponent.tabs.size();
			} catch (Exception e) {
				numberOfTabs = 0;
			}
		} else {
			Globals.showDebugMessage(this, "Component index not set");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		reportAnalytics();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Bar buttons are rebuilt when the screen returns from the stopped state.
		setButtonHeader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the search key gets past this test; every other key, back included, goes to the
		// platform handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode != KeyEvent.KEYCODE_SEARCH)
			return super.onKeyDown(keyCode, event);

		Globals.showDebugMessage(this, "Search clicked");
		launchSearchView();
		return true;
	}

	protected void setupActivity() {
		setHome();
		setTitle();
		setButtonHeader();

		// The platform getter is reached through super because this class overrides getTabHost to
		// return the field being set here.
		qTabHost = super.getTabHost();
		qTabWidget = qTabHost.getTabWidget();
	}

	protected abstract void setTabs();

	protected void launchSearchView() {
		QMCommon.launchSearchView(this);
	}

	protected void launchDetailsActivity(Bundle bundle, String key) {
		QMDetailComponent detailComponent = getDetailComponent(key);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(this, detailComponent, bundle, key);
		}
	}

	protected void setBackground() {
		try {
			QMCommon.setBackground(this, qComponent);
		} catch (Exception e) {
			Log.d(TAG, "Failed to load " + qComponent.background + " from resource");
			Globals.showDebugMessage(this, "Failed to load " + qComponent.background + " from resource");
		}
	}

	/**
	 * Paired with reportAnalyticsDisappear, which runs from onStop; both are skipped when no
	 * component was resolved, and the analytics entry is looked up by component type.
	 */
	private void reportAnalytics() {
		if (qComponent != null) {
			String detailId = getDetailId();
			QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), detailId);
		}
	}

	void reportAnalyticsDisappear() {
		if (qComponent != null) {
			QMCommon.sendAnalytics(this, Globals.analytics.get(qComponent.type), "Disappear");
		}
	}

	/**
	 * Detail id sent with the appear analytics event; empty unless overridden.
	 */
	protected String getDetailId() {
		return "";
	}

	protected void setTitle(String _title) {
		QMCommon.setActivityTitle(this, qComponent, _title);
	}

	protected void setHome() {
		QMCommon.setHome(this, qComponent);
	}

	protected final void setTitle() {
		// The title comes from the launch extras only, not from saved state; without an
		// activity_title extra an empty title is passed on.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("activity_title"))
			setTitle(bundle.getString("activity_title"));
		else
			setTitle("");
	}

	protected void setButtonHeader() {
		rightMiddleBarButton = QMCommon.setRightMiddleBarButton(this, qComponent);
		centerMiddleBarButton = QMCommon.setCenterMiddleBarButton(this, qComponent);
		leftMiddleBarButton = QMCommon.setLeftMiddleBarButton(this, qComponent);
		loadingProgressBar = QMCommon.setLoadingProgressBar(this, qComponent);
	}

	protected final QMDetailComponent getDetailComponent(String type) {
		return QMCommon.getDetailComponent(type);
	}

	/**
	 * The <code>buildIndicator()</code> is used to style the top row of the tab
	 * view. It is inflating the tab_indicator view, allowing the tabs to be
	 * styles, including adding text.
	 * 
	 * @param textRes
	 *            - the text shown on the tab
	 * @param resourceId
	 *            - a drawable resource used as the tab's icon background, or 0
	 *            for none
	 * @return the inflated indicator view
	 */
	protected final View buildIndicator(String textRes, int resourceId) {
		// Inflating with the tab widget as parent but without attaching gives the indicator the
		// widget's layout parameters; the tab host attaches it when the tab is added.
		ViewGroup indicator = (ViewGroup) getLayoutInflater().inflate(R.layout.tab_indicator, qTabWidget, false);

		final TextView tabLabel = (TextView) indicator.findViewById(R.id.tab_label);
		tabLabel.setText(textRes);

		// A resource id of 0 leaves the icon view untouched.
		if (resourceId != 0) {
			ImageView tabIcon = (ImageView) indicator.findViewById(R.id.tab_icon);
			tabIcon.setAdjustViewBounds(false);
			final Resources res = getResources();

			tabIcon.setBackgroundDrawable(res.getDrawable(resourceId));
		}

		return indicator;
	}

	@Override
	public TabWidget getTabWidget() {
		return qTabWidget;
	}

	@Override
	public TabHost getTabHost() {
		return qTabHost;
	}

	public int getNumberOfTabs() {
		return numberOfTabs;
	}

	public int getComponentIndex() {
		return qComponentIndex;
	}

	@Override
	protected void onStop() {
		super.onStop();
		reportAnalyticsDisappear();
	}

	/* left/right click methods */
	public abstract void setRightMiddleBarButton(Context c, String title);

	public abstract void setCenterMiddleBarButton(Context c, String title);

	public abstract void setLeftMiddleBarButton(Context c, String title);
}
