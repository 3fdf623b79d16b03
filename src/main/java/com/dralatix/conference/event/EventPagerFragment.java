/*
 * Shows one day's events as a page inside the events pager. newInstance packs the chosen tab's
 * date argument, title, total tab count, tab index and optional track into the fragment arguments,
 * and onCreate unpacks them into fields. onCreateView builds the title bar and the previous/next
 * buttons, which ask the hosting EventsPagerParentActivity to move the pager. onResume queries the
 * events for the date and track and binds them to the list. A row click asks that same activity to
 * open the event details, so the host must be an EventsPagerParentActivity, because both the
 * buttons and the click listener cast getActivity() to it.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class EventPagerFragment extends Fragment {
	private EventRowCursorAdapter mEventAdapter;
	private ListView mListView;
	private Cursor mCursor;
	private String mEventDateArg;
	private String mEventDateTitle;
	private String mEventTrackName;
	/**
	 * Total page count and this page's position, used to hide the previous button on the first
	 * page and the next button on the last.
	 */
	private int mNumberOfFragments = 0;
	private int mCurrentFragmentIndex = 0;

	protected View mTitleBarLayout;
	protected TextView eventsTitleBarTextView;
	protected Button mPreviousDayButton;
	protected Button mNextDayButton;

	/**
	 * Sends the adapter's row id as RECORD_ID so the "EventDetails" component can load that event.
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("FragmentList", "Item clicked: " + id);
			Bundle bundle = new Bundle();
			bundle.putLong(QMBundleKeys.RECORD_ID, id);
			String detailComponentKey = "EventDetails";
			((EventsPagerParentActivity) getActivity()).launchDetailsActivity(bundle, detailComponentKey);
		}
	};

	/**
	 * qComponent.tabs must have an entry at tabIndex, or get throws. The track is stored only when
	 * non-empty, so a page without a track reads null for it in onCreate.
	 */
	public static EventPagerFragment newInstance(QMComponent qComponent,
			int tabIndex, String trackName) {
		EventPagerFragment f = new EventPagerFragment();
		Bundle args = new Bundle();
		QMTab aTab = qComponent.tabs.get(tabIndex);
		args.putString("componentArgument", aTab.argument);
		args.putString(QMBundleKeys.EVENT_TAB_TITLE, aTab.title);
		args.putInt(QMBundleKeys.EVENT_TOTAL_TAB_NUMBER, qComponent.tabs.size());
		args.putInt(QMBundleKeys.EVENT_TAB_INDEX, tabIndex);
		if (!TextUtils.isEmpty(trackName)) {
			args.putString(QMBundleKeys.EVENT_TRACKS_TRACK, trackName);
		}

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, each field falls back to an empty string or 0.
		mEventDateArg = getArguments() != null ? getArguments().getString(
				"componentArgument") : "";
		mEventDateTitle = getArguments() != null ? getArguments().getString(
				QMBundleKeys.EVENT_TAB_TITLE) : "";
		mNumberOfFragments = getArguments() != null ? getArguments().getInt(
				QMBundleKeys.EVENT_TOTAL_TAB_NUMBER) : 0;
		mCurrentFragmentIndex = getArguments() != null ? getArguments().getInt(
				QMBundleKeys.EVENT_TAB_INDEX) : 0;
		mEventTrackName = getArguments() != null ? getArguments().getString(
				QMBundleKeys.EVENT_TRACKS_TRACK) : "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.events, container, false);
		View tv = v.findViewById(R.id.headerBarLayout);
		// The layout's own header bar is hidden inside pager pages; only the title bar with day
		// navigation stays.
		tv.setVisibility(View.GONE);
		mTitleBarLayout = v.findViewById(R.id.titleBar);
		mTitleBarLayout.setBackgroundColor(QMDefaultStyleSheet
				.getEventTitleBarBackgroundColor());
		eventsTitleBarTextView = (TextView) v
				.findViewById(R.id.eventsTitlebar);
		TextUtility.setText(eventsTitleBarTextView, mEventDateTitle);

		mPreviousDayButton = (Button) v.findViewById(R.id.eventsPrevButton);
		// Asks for index - 1; goToPreviousDay raises a negative index to 0.
		mPreviousDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EventsPagerParentActivity) getActivity())
						.goToPreviousDay(mCurrentFragmentIndex - 1);
			}
		});

		mNextDayButton = (Button) v.findViewById(R.id.eventsNextButton);
		mNextDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EventsPagerParentActivity) getActivity())
						.goToNextDay(mCurrentFragmentIndex + 1);
			}
		});

		// Because of else-if, a single-page pager (index 0, count 1) hides only the previous
		// button.
		if (mCurrentFragmentIndex == 0) {
			mPreviousDayButton.setVisibility(View.INVISIBLE);
		} else if (mCurrentFragmentIndex == mNumberOfFragments - 1) {
			mNextDayButton.setVisibility(View.INVISIBLE);
		}

		mListView = (ListView) v.findViewById(R.id.listView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume closes the cursor from the earlier resume before querying again, so
		// returning to the page reloads the list without leaving the old cursor open.
		if (mCursor != null) {
			mCursor.close();
		}

		// Filters by this page's date argument and the track name, which may be null when no track
		// was given.
		mCursor = Event.getEventsByDate(mEventDateArg, mEventTrackName);
		mEventAdapter = new EventRowCursorAdapter(getActivity(), mCursor,
				R.layout.events_row);
		mListView.setAdapter(mEventAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	public void onDestroy() {
		// Closes the cursor from the latest resume; the adapter still refers to it, so this runs
		// only as the fragment is destroyed.
		if (mCursor != null) {
			mCursor.close();
		}
		
		super.onDestroy();
	}


}
