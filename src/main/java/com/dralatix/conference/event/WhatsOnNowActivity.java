/*
 * Lists the events running now, optionally widened by a number of minutes read from the component
 * argument "PlusTimeInterval". It replaces the parent's date-based bindListViewContents with
 * Event.getEventsWhatsOnNow and keeps its own adapter and cursor. onResume passes the row layout
 * to setRowContentView.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;

public class WhatsOnNowActivity extends ParentActivity {
	@SuppressWarnings("unused")
	private static final String TAG = WhatsOnNowActivity.class.getSimpleName();
	private EventRowCursorAdapter mEventAdapter;
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_on_now);
		setupActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRowContentView(R.layout.events_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
        // A missing or non-numeric argument leaves 0 extra minutes; "30" gives 30.
        int plusMins = 0;
        try{
            plusMins = Integer.parseInt(qComponent.getArgument("PlusTimeInterval"));    
        }catch(Exception e){
            
        }
		mCursor = Event
				.getEventsWhatsOnNow(plusMins);
		// With no events, the placeholder background is shown and the list is hidden; a later bind
		// that finds events shows the list again.
		if (mCursor.getCount() == 0) {
			setBackground(R.drawable.bg_whats_on);
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		if (mEventAdapter == null) {
			mEventAdapter = new EventRowCursorAdapter(this, mCursor, layout);
			mListView.setAdapter(mEventAdapter);
		} else {
			// changeCursor closes the earlier cursor, and mCursor keeps the latest for onDestroy.
			mEventAdapter.changeCursor(mCursor);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCursor.close();
	}
}
