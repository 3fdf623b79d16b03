/*
 * Shows the user's saved schedule as a list grouped under date headers, and lets a long press on
 * an entry remove it. onCreate lays out the list, runs setupActivity and registers the list for a
 * context menu. bindListViewContents reloads the schedule cursor, builds mSchedules with header
 * entries mixed in, and hands that list to the adapter. onContextItemSelected indexes the same
 * mSchedules by list position, so the adapter and mSchedules must always come from the same build.
 */
package com.dralatix.conference.event.myschedule;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.event.ParentActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyScheduleActivity extends ParentActivity {
	
	private static final String TAG = MyScheduleActivity.class.getSimpleName();

	private MyScheduleHeaderRowAdapter mAdapter;
	private ArrayList<MySchedule> mSchedules;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view);
		setupActivity();
		registerForContextMenu(mListView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume after onCreate, so the row layout is set again each time the
		// screen comes back.
		setRowContentView(R.layout.events_row);
	}
	
	
	@Override
	protected void bindListViewContents(int layout) {
		// The previous cursor is closed before it is replaced, so repeated binds do not leave old
		// cursors open.
		if (mCursor!=null) {
			mCursor.close();
		}
		mCursor = MySchedule.getMySchedules();
		super.showCursorCount(mCursor, TAG);
		// When the schedule is empty, the list is hidden and only the empty-schedule background
		// shows. Otherwise the list is shown again and the background is looked up by name from
		// qComponent.background.
		if (mCursor.getCount() == 0) {
			setBackground(R.drawable.bg_my_schedule);
				mListView.setVisibility(View.GONE);
		} else {
			int bgResource = getResources().getIdentifier(
					qComponent.background, "drawable", getPackageName());
			setBackground(bgResource);
			mListView.setVisibility(View.VISIBLE);
		}
		try {
			// If this throws, the method returns before a new adapter is built, and the list keeps
			// the adapter it already had.
			mSchedules = MySchedule.getMySchedulesAndHeaders(mCursor, "date", -1);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		
		mAdapter = new MyScheduleHeaderRowAdapter(
				this,
				R.layout.events_row, 
				R.layout.list_view_header, 
				mSchedules, 
				true,
				MySchedule.class, 
				mListView);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
		// Long clicks are what open the context menu that onCreate registered for this list.
		mListView.setLongClickable(true);
	}
	
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list view gets the single remove item, so onContextItemSelected does not need
		// to check which item was chosen.
		if (v.getId()==mListView.getId()) {
			menu.setHeaderTitle("Edit");
			menu.add(TextUtility.getTextFromResource(this, R.string.MySchedule_removeScheduleWarning));
		}
      }
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	try {
    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    		// info.position counts header rows too, which matches mSchedules because the adapter
    		// was built from this list. Any failure is printed, and the item is still reported as
    		// handled.
    		MySchedule mySchedule = mSchedules.get(info.position);
    		mySchedule.inactivate();
    		refresh();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

}
