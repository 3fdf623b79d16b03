/*
 * Base list screen for stored database entries. It binds a cursor of DatabaseInfo rows, filtered
 * by category when one is set, and handles taps on them. A tap records the entry's short name as
 * the current context. It then either opens the entry's details or, when nested details are off,
 * launches a login screen for a result. A successful login starts the application start screen.
 * Subclasses set category before calling bindListViewContents, and onDestroy closes the cursor
 * held in mCursor, if any.
 */
package com.dralatix.conference.databaseInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.adpater.DatabaseInfoRowCursorAdapter;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;

public class ParentActivity extends QMListActivity {
	protected Cursor mCursor;
	/**
	 * Null and "" both select every database in bindListViewContents.
	 */
	protected String category = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's row id is the DatabaseInfo record id, so the record loads directly
				// from it.
				DatabaseInfo databaseInfo = new DatabaseInfo(id);
							
				String shortName = databaseInfo.getString("shortName");
				// Set before either branch, so the chosen database is already current when the
				// details or login screen opens.
				DatabaseInfo.setCurrentContextName(shortName);
				
				if(Globals.NESTED_SHOW_EVENT_DETAILS){
					Bundle bundle = new Bundle();
					bundle.putLong(QMBundleKeys.RECORD_ID, id);
					launchDetailsActivity(bundle, "DatabaseInfoDetails");
				}else{
					// login first; the result comes back in onActivityResult
					QMCommon.launchDetailsActivityForResult(ParentActivity.this, new Bundle(), "LoginDetails", 10914);
				}
				
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the one used for the login launch; a cancelled login or any
		// other result leaves this screen as it is.
		if(requestCode == 10914 && resultCode == RESULT_OK){
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, ApplicationStart.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	protected void bindListViewContents(int rowResId) {
		if(category!=null && !category.equals(""))
			mCursor = DatabaseInfo.getDatabaseInfoGetDatabaseByCategory(category);
		else
			mCursor = DatabaseInfo.getDatabaseInfoGetAllDatabase();
		// An empty result hides the list and shows the no-event background, though the adapter is
		// still attached.
		if(mCursor.getCount() == 0){
			setBackground(R.drawable.bg_no_event);
			mListView.setVisibility(View.GONE);
		}
		DatabaseInfoRowCursorAdapter mCursorAdapter = new DatabaseInfoRowCursorAdapter(this, mCursor, rowResId);
		mListView.setAdapter(mCursorAdapter);
		mListView.setOnItemClickListener(onListClick);
		
		// Hides the progress bar that DatabaseInfoActivity shows while its request is pending.
		loadingProgressBar.setVisibility(View.GONE);

	}
	
	@Override
	protected void bindContents() {
	}
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void onDestroy() {
		// mCursor stays null if the activity is destroyed before any list was bound.
		if(mCursor != null){
			mCursor.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void setLeftMiddleBarButton(Context c, String text) {
	}	
	
	@Override
	public void setCenterMiddleBarButton(Context c, String text) {
	}	
	
	@Override
	public void setRightMiddleBarButton(Context c, String text) {
	}

}
