/*
 * Lists the current attendee's briefcase entries, opens a document's details when an entry is
 * tapped, and removes an entry through a long-press context menu. bindListViewContents queries the
 * cursor, attaches the row adapter and click listener, and registers the list for the context
 * menu. onContextItemSelected reads the adapter's cursor to find the pressed row. onDestroy closes
 * the cursor field that bindListViewContents sets.
 */
package com.dralatix.conference.briefcase;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyBriefcase;
import com.dralatix.quickstart.model.User;

//We put list view methods here
public class ParentActivity extends QMListActivity {

private BriefcaseRowCursorAdapter mCursorAdapter;
private Cursor mCursor;

	@Override
	protected void bindListViewContents(int rowResId) {
		
		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is a briefcase record id; the document id stored in that record loads
				// the Document, and the Document's own _id goes into the bundle.
				MyBriefcase mb = new MyBriefcase(id);
				Document doc = new Document(mb.getString("documentId"));
				Bundle bundle = new Bundle();
				bundle.putLong(QMBundleKeys.RECORD_ID, doc.getLong("_id"));
				launchDetailsActivity(bundle, "DocumentDetails");
			}
			
		};
		mCursor = MyBriefcase.getBriefcaseForAttendee(User.getUserAttendeeId());
		// An empty briefcase gets the briefcase background image, but the adapter and listeners
		// are still attached below.
		if(mCursor.getCount() == 0)
		{
			super.setBackground(R.drawable.bg_briefcase);
		}
		super.showCursorCount(mCursor, "Briefcase");
		mCursorAdapter = new BriefcaseRowCursorAdapter(this, mCursor, rowResId);
		mListView.setAdapter(mCursorAdapter);
		mListView.setOnItemClickListener(onListClick);
		registerForContextMenu(mListView);
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Edit");
		menu.add("Remove?");
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
	    	AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        Cursor c = mCursorAdapter.getCursor();
	        // MyBriefcase(c) reads whichever row the cursor is on, so the cursor is moved to the
	        // pressed position first.
	        c.moveToPosition(adapterInfo.position);
	        MyBriefcase mb = new MyBriefcase(c);
	        mb.delete();
			// Runs only after the delete succeeds, so the list is redrawn without the removed
			// entry.
			super.refresh();
        } 
        catch (Exception e) {
            // Any failure during lookup, delete or refresh is printed and swallowed; the true
            // below still marks the item as handled.
            e.printStackTrace();
        }
        
        return true;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCursor.close();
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
