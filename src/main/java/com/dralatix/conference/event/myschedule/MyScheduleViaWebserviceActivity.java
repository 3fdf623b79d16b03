/*
 * Fetches the user's schedule from a JSON-RPC web service, stores the returned attendee–event
 * links in the local database, then lists the user's events from that database under date headers.
 * onCreate sets up the views and then starts the request, which shows the progress bar. The
 * success, error-status and failure callbacks all hide the progress bar again. Only a successful,
 * non-empty response saves the links and rebinds the list, and that rebind is posted to the UI
 * thread.
 */
package com.dralatix.conference.event.myschedule;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference.event.ParentActivity;
import com.dralatix.conference.event.adapter.EventHeaderRowAdapter;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeeEventLink;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MyScheduleViaWebserviceActivity extends ParentActivity { 

	private static final String TAG = MyScheduleViaWebserviceActivity.class.getSimpleName();
	
	private EventHeaderRowAdapter mAdapter;
	private ArrayList<Event> mListOfEvents;
	protected ProgressBar loadingProgressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view);
		setupActivity();
		// setupActivity must run first, because the request shows loadingProgressBar, which
		// setupActivity looks up.
		getMyScheduleFromWebservice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRowContentView(R.layout.events_row);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		// The parent setup runs first, then the progress bar used by the show and hide helpers is
		// looked up.
		loadingProgressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
	}
	
	@Override
	protected void bindListViewContents(int layout) {
		if (mCursor!=null) {
			mCursor.close();
		}
		mCursor = Event.getEventsByAttendeeId(User.getUserAttendeeId());
		manageCursor(mCursor, TAG);
		super.showCursorCount(mCursor, TAG);
		// Unlike MyScheduleActivity, an empty result only swaps the background and leaves the list
		// visible.
		if (mCursor.getCount() == 0) {
			setBackground(R.drawable.bg_my_schedule);
		} else {
			int bgResource = getResources().getIdentifier(
					qComponent.background, "drawable", getPackageName());
			setBackground(bgResource);
		}
		try {
			// If this throws, the method returns before replacing the adapter, so the list keeps
			// its earlier contents.
			mListOfEvents = Event.getEventsAndHeaders(mCursor, "eventDate", -1);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		
		mAdapter = new EventHeaderRowAdapter(
				this,
				R.layout.events_row, 
				R.layout.list_view_header, 
				mListOfEvents, 
				true,
				Event.class, 
				mListView);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId()==mListView.getId()) {
			menu.setHeaderTitle("Edit");
			menu.add(TextUtility.getTextFromResource(this, R.string.MySchedule_removeScheduleWarning));
		}
      }
	
	private void getMyScheduleFromWebservice() {
		JSONRPCWebService ws = new JSONRPCWebService(myScheduleWebserviceCallback,null);
		ws.getMySchedule();
		showLoadingProgressBar();
	}
	
	WebServiceCallback myScheduleWebserviceCallback = new WebServiceCallback() {
		
		@Override
		public void webServiceCallback(int status, ArrayList<?> lists) {
			// An OK status with an empty list writes nothing and does not rebind, so the list
			// stays as it was, and only the progress bar is hidden.
			if (status == HttpURLConnection.HTTP_OK) {
				if(!lists.isEmpty()) {
					// The entries are cast to AttendeeEventLink without a check.
					ArrayList<AttendeeEventLink> listOfAttendeeEventLinks = 
						(ArrayList<AttendeeEventLink>) lists;
					Database db = 
						Database.getInstance(Globals.context, "ConferenceDB.mp3");
					// All the saves share one transaction. A save that throws is printed and
					// skipped, and the transaction is still marked successful, so the other links
					// are kept.
					db.beginTransaction();
					for (AttendeeEventLink attendeeEventLink : listOfAttendeeEventLinks) {
						try {
							attendeeEventLink.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					// bindListViewContents touches views, so it is posted to the UI thread rather
					// than run in the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bindListViewContents(getRowLayout());
						}
					});
				} 
			}else {
				ActivityUtility.showShortToastMessage(MyScheduleViaWebserviceActivity.this, "Was unable to retrieve your Schedule. Please try again later.");
			}
			hideLoadingProgressBar();
		}

		@Override
		public void webServiceFail(Exception e, Object o) {
			hideLoadingProgressBar();
		}

		@Override
		public void webServiceCallback(int statusCode, String responseMessage,
								Object o) {
		}
		
	};
	
	/**
	 * Both helpers post their change through runOnUiThread, so the web service callbacks can call
	 * them directly.
	 */
	private void showLoadingProgressBar() {
		runOnUiThread(new Runnable(){
			public void run() {
				loadingProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void hideLoadingProgressBar() {
		runOnUiThread(new Runnable(){
			public void run() {
				// INVISIBLE hides the bar but keeps its space in the layout.
				loadingProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

}
