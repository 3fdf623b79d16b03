/*
 * Builds up to five date tabs from the distinct event dates returned by Event.getAllDates for the
 * optional track. Each tab shows an EventTabFragment activity, given the date, the component
 * background and the track through its intent extras. The selected tab is the one whose date
 * equals today, or the first tab otherwise. The center middle bar button emails the prepared
 * notes, and the right one opens event search.
 */
package com.dralatix.conference.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.ActivityUtility;

public class ParentTabActivity extends QMTabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private Button mSearchButton;
	private String mTrackName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (null != getIntent().getExtras()) {
			mTrackName = getIntent().getExtras().getString(
					QMBundleKeys.EVENT_TRACKS_TRACK);
		}
	}

	@Override
	protected void setTabs() {
		// Needs the TabHost stored by setupActivity, so setupActivity must run first.
		Cursor cursor = Event.getAllDates(mTrackName);
		cursor.moveToFirst();
		String date;
		int icon;
		int bg;
		int numTab = cursor.getCount();
		// Example: 7 dates give 5 tabs; the rest are not shown.
		if (numTab > 5) {
			numTab = 5;
		}
		int indexOfCurrentTabByDate = 0;
		for (int i = 0; i < numTab; i++) {
			date = "";
			Event event = null;
			if (!cursor.isAfterLast()) {
				event = new Event(cursor, i);

				date = event.getString("eventDate");
			}
			String icon_name = "";
			// Builds the icon name from the weekday abbreviation of the start time, for example
			// "icon_tab_mon"; getIdentifier returns 0 when no drawable has that name.
			if (!date.equals("")) {
				icon_name = "icon_tab_"
						+ DateTimeExtensions.formatTime(event.getLong("startTime"),
								"EEE").toLowerCase();
			}
			TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag" + i);

			bg = getResources().getIdentifier(qComponent.background,
					"drawable", getPackageName());
			icon = getResources().getIdentifier(icon_name, "drawable",
					getPackageName());
			// If building the indicator with the icon throws NotFoundException, it is built again
			// with icon 0.
			try {
				aSpec.setIndicator(buildIndicator(DateTimeExtensions.formatTime(
						event.getLong("startTime"), "MMM d"), icon));
			} catch (Resources.NotFoundException nfe) {
				aSpec.setIndicator(buildIndicator(DateTimeExtensions.formatTime(
						event.getLong("startTime"), "MMM d"), 0));
			}

			Intent intent = new Intent(this, EventTabFragment.class);
			Bundle b = new Bundle();
			b.putString("componentArgument", date);
			b.putInt("componentBackground", bg);
			if (!TextUtils.isEmpty(mTrackName)) {
				b.putString(QMBundleKeys.EVENT_TRACKS_TRACK, mTrackName);
			}
			intent.putExtras(b);
			aSpec.setContent(intent);
			mTabHost.addTab(aSpec);
			// indexOfCurrentTabByDate stays 0 unless a tab's date equals today's date string.
			if (DateTimeExtensions.getCurrentDateString().equals(date)) {
				indexOfCurrentTabByDate = i;
			} else {
				mTabHost.setSelected(false);
			}
		}
		cursor.close();
		mTabHost.setCurrentTab(indexOfCurrentTabByDate);
		// The listener is set only after all tabs are added and the current tab is chosen.
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void launchSearchView() {
		Intent i = new Intent(this, EventSearchActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTabHost = super.getTabHost();
		mTabWidget = super.getTabWidget();

	}

	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		launchSearchView();
	}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
		// Collects the notes into an email body with null filters, then opens a composer with no
		// recipient and the subject "Event notes".
		String myBody = MyNote.prepareNotes(c, null, null);
		ActivityUtility.showEmailComposer(c, "", "Event notes", myBody);
	}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {
		// Do nothing
	}
}
