package com.dralatix.conference.event;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.conference.search.EventSearchActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;

/**
 * Base list activity for single-day event lists. It keeps an index into qComponent.tabs as the
 * current day, starting at the tab that matches today's date and bounded by the tab count.
 * bindListViewContents queries the events for getCurrentDate and the optional track; the first
 * call creates the adapter, and later calls swap its cursor. Row clicks open event details.
 * Subclasses change the date source by overriding getCurrentDate, or replace the query by
 * overriding bindListViewContents.
 */
public class ParentActivity extends QMListActivity {
	protected String mTrackName;
	private int currentDateIndex = 0;
	private int numberOfDays = 0;
	protected Cursor mCursor;
    private EventRowCursorAdapter mEventAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any subclass calls setupActivity, which attaches onListClick to
        // mListView.
        onListClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                Bundle bundle = new Bundle();
                bundle.putLong(QMBundleKeys.RECORD_ID, id);

                launchDetailsActivity(bundle, "EventDetails");
            }
        };
        // Without qComponent, both values stay 0, so setCurrentDateIndex rejects every move.
        if (qComponent != null) {
            currentDateIndex = determineCurrentDateIndex();
            numberOfDays = determineNumberOfDays();
        }
        if (null != getIntent().getExtras()) {
            mTrackName = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK);
        }

    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mListView.setOnItemClickListener(onListClick);

    }

	/**
	 * Returns the first tab whose argument equals today's date string. It returns 0 when no tab
	 * matches or when the tabs are null, because the NullPointerException is caught.
	 */
	private int determineCurrentDateIndex() {
		try {
			int numberOfDates = qComponent.tabs.size();
			for (int i = 0; i < numberOfDates; i++) {
				QMTab aTab = qComponent.tabs.get(i);
				if (DateTimeExtensions.getCurrentDateString().equals(
						aTab.argument)) {
					return i;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private int determineNumberOfDays() {
		return (qComponent.tabs == null) ? 0 : qComponent.tabs.size();
	}

	public int getCurrentDateIndex() {
		return currentDateIndex;
	}

	/**
	 * Returns an empty string when the index is outside the tabs or the tabs are null.
	 */
	protected String getCurrentDate() {
		String s = "";
		try {
			s = qComponent.tabs.get(currentDateIndex).argument;
		} catch (IndexOutOfBoundsException | NullPointerException e) {

		}
		return s;
	}

	private void setCurrentDateIndex(int index) {
		// Example: with 3 days and index 2, incrementing asks for 3, which is rejected, so the
		// index stays at 2.
		if (index > -1 && index < numberOfDays) {
			currentDateIndex = index;
		}
	}

	public void incrementCurrentDateIndex() {
		setCurrentDateIndex(currentDateIndex + 1);
	}

	public void decrementCurrentDateIndex() {
		setCurrentDateIndex(currentDateIndex - 1);
	}

	public int getNumberOfDays() {
		return numberOfDays;
	}

	@Override
	public void launchSearchView() {
		Intent i = new Intent(this, EventSearchActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);

	}
	
    @Override
    protected void bindListViewContents(int layout) {
        // Each bind makes a new cursor; CursorAdapter.changeCursor closes the previous one, and
        // mCursor keeps the latest for onDestroy.
        mCursor = Event
                .getEventsByDate(getCurrentDate(), mTrackName);
        if (mEventAdapter == null) {
            mEventAdapter = new EventRowCursorAdapter(this, mCursor, layout);
            setListAdapter(mEventAdapter, "No Events Found");
        } else {
            mEventAdapter.changeCursor(mCursor);
        }
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCursor != null) {
            mCursor.close();
        }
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
