package com.dralatix.conference.start;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

/**
 * The NestedActivity class lists the databases returned by the web service, showing each one's
 * full name and time zone in a subtitle row (list_subtitle_row layout file).
 * Clicking a row launches the application start details activity and calls finish.
 */
public class NestedActivity extends QMListActivity{
	
	/**
	 * The database entries returned by the web service.
	 */
	private ArrayList<DatabaseInfo> dbs;
	private RowAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);

		//Click listener used customs click handling, launching a different activity and calling finish
		onListClick = new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				launchDetailsActivity(null, "ApplicationStart");
				finish();
			}
		};
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//use bindContents() to reset data on an activity that may be invoked multiple times
		bindContents();
	}
	
	/**
	 * Sets up the list with the loaded data and the given row layout.
	 */
	@Override
	protected void bindListViewContents(int layout) {
		
		setupActivity();
		
		mListView.setOnItemClickListener(onListClick);	//set click handler
		
		//construct the simple row adapter
		mAdapter = new RowAdapter(this, layout, dbs);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Requests the database list; the row layout is set once the callback has delivered the data.
	 */
	@Override
	protected void bindContents() {
		//in this case the webservice will return an ArrayList and it must handle it async
		//in this case executes in the callback function
		WebServiceCallback cb = new WebServiceCallback(){

			@Override
			public void webServiceCallback(int status, String response,
					Object generic) {
			}

			@Override
			public void webServiceFail(Exception e, Object generic) {
				ActivityUtility.showShortToastMessage(NestedActivity.this, "Was unable to retrieve the conferences. Please try again later.");
			}
			

			@Override
			public void webServiceCallback(int status, ArrayList<?> list) {
				// Unchecked cast. The list delivered for getDBList is assumed to hold only
				// DatabaseInfo entries.
				dbs = (ArrayList<DatabaseInfo>)list;
				
				//IMPORTANT NOTE: must wait for data to load before we determine how to set the layout for the list
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						setRowContentView(R.layout.list_subtitle_row);
					}});
			}
		};
		
		// The request is asynchronous, so the list stays unbound until the callback above runs.
		JSONRPCWebService ws = new JSONRPCWebService(cb, null);
		ws.getDBList();	
	}

	/**
	 * No additional styling is needed for this activity.
	 */
	@Override
	protected void styleViews() {
	}

	/**
	 * RowAdapter binds the fields of a row layout file (fullName, timeZone)
	 * to the DatabaseInfo object for its respective row index.
	 */
	public class RowAdapter extends ArrayAdapter<DatabaseInfo>{
		//Holds the layout used to render Rows
		private int mLayout;

		public RowAdapter(Context context, int rowResourceId,
				ArrayList<DatabaseInfo> objects) {
			super(context, rowResourceId, objects);
			mLayout = rowResourceId;
		}

		/**
		 * Gets the DatabaseInfo at the specified row position and binds its attributes (fullName, timeZone) to a row
		 * inflated from the row layout.
		 */
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// attachToRoot is false because the ListView adds the returned row itself.
			row = inflater.inflate(mLayout, parent, false);

			TextView titleTV = (TextView) row.findViewById(R.id.listSubtitleRowTitle);
			
			//get data item at the current row position
			DatabaseInfo row_data = dbs.get(position);
			
			titleTV.setText(row_data.getString("fullName"));
			
			//title text color
			titleTV.setTextColor(Color.BLACK);	
			
			TextView subtitleTV = (TextView) row.findViewById(R.id.listSubtitleRowSubtitle);
			subtitleTV.setText(row_data.getString("timeZone"));
			
			return row;
		}
		
	}
	
}
