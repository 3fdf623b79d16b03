package com.dralatix.conference.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Shows a ViewPager with one EventPagerFragment per tab of qComponent. onCreate reads an optional
 * track name. setupActivity sets the page count from the tabs and finds the pager. bindContents
 * attaches the adapter and opens the tab whose argument matches today's date string, or the first
 * tab if none matches. Pages move the pager through goToNextDay and goToPreviousDay, and the right
 * middle bar button opens event search.
 */
public class EventsPagerParentActivity extends QMFragmentActivity {
	/**
	 * Each screen's own page count. setupActivity overwrites it with the tab count, and getCount
	 * reads it, so setupActivity must run before bindContents.
	 */
	protected int NUM_ITEMS = 6;
	protected int currentPageDateIndex = 0;
	protected ViewPager mViewPager;
	protected String mTrackName;
	protected MyAdapter mPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, mTrackName stays null and every page is built without a track filter.
		if (getIntent().getExtras() != null) {
			mTrackName = getIntent().getExtras().getString(
					QMBundleKeys.EVENT_TRACKS_TRACK);
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		NUM_ITEMS = qComponent.tabs.size();
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		mPagerAdapter = new MyAdapter(getSupportFragmentManager(), qComponent);
		mViewPager.setAdapter(mPagerAdapter);

		// Example: if the tab arguments are A, B and C and today's string equals B, the pager
		// opens on page 1.
		int i = 0;
		boolean currentDateSet = false;
		String currentDateString = DateTimeExtensions.getCurrentDateString();
		for (i = 0; i < qComponent.tabs.size(); i++) {
			if (qComponent.tabs.get(i).argument.equals(currentDateString)) {
				mViewPager.setCurrentItem(i);
				currentDateSet = true;
				break;
			}
		}
		if (!currentDateSet) {
			// if no defined day was assigned to current date, by default, set
			// to first tab
			mViewPager.setCurrentItem(0);
		}
	}

	@Override
	protected void launchSearchView() {
		// Search opens only when the component's extra is empty; otherwise the button does
		// nothing.
		if (TextUtils.isEmpty(qComponent.extra)) {
			Intent i = new Intent(this, EventSearchActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}
	}

	/**
	 * Receives the current index + 1 from the page, whose next button is hidden on the last page.
	 */
	protected void goToNextDay(int pageIndex) {
		if (pageIndex == qComponent.tabs.size() - 1) {
			// last fragment
			pageIndex = qComponent.tabs.size() - 1;
		}
		mViewPager.setCurrentItem(pageIndex);
	}

	/**
	 * A request of -1 from the first page becomes 0.
	 */
	protected void goToPreviousDay(int pageIndex) {
		if (pageIndex < 0) {
			// first fragment
			pageIndex = 0;
		}
		mViewPager.setCurrentItem(pageIndex);
	}

	/**
	 * getItem builds a new fragment for a position, and FragmentPagerAdapter keeps created
	 * fragments in the FragmentManager for reuse.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		private QMComponent qComponent;
	

		public MyAdapter(FragmentManager fm, QMComponent qComponent) {
			super(fm);
			this.qComponent = qComponent;
		}

		@Override
		public int getCount() {
			// Reads the outer NUM_ITEMS, which equals the tab count once setupActivity has run.
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			return EventPagerFragment.newInstance(qComponent, position,
					mTrackName);
		}

	}

	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		launchSearchView();
	}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
		// Do nothing
	}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {
		// Do nothing
	}
}
