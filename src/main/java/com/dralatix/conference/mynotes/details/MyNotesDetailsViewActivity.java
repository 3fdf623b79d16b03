/*
 * Shows one saved note read-only, under the name of the record it belongs to, and offers edit and
 * delete through the options menu and the right middle bar button. The note's row id and type come
 * from the launch extras. onResume reloads the note, and bindContents looks up its record again,
 * each time the screen shows, so text saved in the edit screen appears on return. The record is
 * built by reflection from the type name and the note's objectId, and an empty record stands for a
 * general note, which also hides the button that opens the record. The note and record are
 * invalidated when they are replaced and in onDestroy.
 */
package com.dralatix.conference.mynotes.details;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MyNote;

public class MyNotesDetailsViewActivity extends QMActivity {

	protected TextView myNoteHeaderTextView;
	protected TextView myNoteNoteTextView;
	protected ImageView myNoteEventDetailsImageView;
	protected Button myNoteEditButton;
	protected Button myNoteEventDetailsButton;
	protected MyNote mMyNote;
	protected ActiveRecord mActiveRecord;
	/**
	 * Null when "myNotesObjectType" is absent; the record lookup then fails and the note shows as
	 * general.
	 */
	protected MyNote.FROM_TYPE mMyNoteFROMTYPE;

	@Override
	 public void onCreate(Bundle savedInstanceState) 
    {
 
		//handle my note retrieval
		Bundle bundle = getIntent().getExtras();
		long myNoteRowId = bundle.getLong(QMBundleKeys.RECORD_ID);
		mMyNote = new MyNote(myNoteRowId);
		if(!TextUtils.isEmpty(bundle.getString("myNotesObjectType"))){
			mMyNoteFROMTYPE = MyNote.FROM_TYPE.valueOf(bundle.getString("myNotesObjectType"));
		}
        // Views are not filled here; onResume, which Android runs after onCreate, calls
        // bindContents.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_note_view);
        setupActivity();
        styleViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//refresh with correct data if removed or updated via the edit button
		Bundle bundle = getIntent().getExtras();
		// The previous note is invalidated before a fresh one is built from the same row id and
		// the views are bound again.
		long myNoteRowId = bundle.getLong(QMBundleKeys.RECORD_ID);
		if(mMyNote!=null){
			mMyNote.invalidate();
		}
		mMyNote = new MyNote(myNoteRowId);
		
		bindContents();
	}

    /**
     * setupActivity
     * - find and attach view controllers to fields in this class and create bindings to the xml layout
     * @see R.layout.my_note_view
     */
 	@Override
	protected void setupActivity() 
	{
		super.setupActivity();
		myNoteHeaderTextView = (TextView) findViewById(R.id.headerTextView);
        myNoteNoteTextView = (TextView) findViewById(R.id.myNoteText);
        myNoteEventDetailsImageView = (ImageView) findViewById(R.id.noteEventImageView);
        myNoteEditButton = (Button) findViewById(R.id.rightBarButton);
        myNoteEventDetailsButton = (Button) findViewById(R.id.noteEventDetailsButton);
	}

	/**
	 * styleViews
	 * apply the default stylesheet to the views
	 */
	protected void styleViews() 
    {
		View myNoteHeaderLayout = findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderLayout.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
		myNoteHeaderTextView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
		myNoteNoteTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
    }

	/**
	 * bindContents
	 * load the record the note belongs to, show its header and the note text,
	 * and wire the button that opens the record's details
	 */
	protected void bindContents()
	{
		// The previous record is released before a fresh lookup through the note's objectId
		// replaces it.
		if (mActiveRecord != null && mActiveRecord.exists()){
			mActiveRecord.invalidate();
		}
		try {
			// Uses the type's String constructor; any failure, a null type included, gives an
			// empty ActiveRecord, which shows "General Note" and hides the details button.
			mActiveRecord = (ActiveRecord)Class.forName(mMyNoteFROMTYPE.toString()).getConstructor(String.class).newInstance(mMyNote.getString("objectId"));
		} catch(Exception e) {
			mActiveRecord = new ActiveRecord();
		}
		
		String headerText;
		if (!mActiveRecord.exists())
			headerText = "General Note";
		else
			headerText = mActiveRecord.getDisplayName();
		myNoteHeaderTextView.setText(headerText);
		myNoteNoteTextView.setText(mMyNote.getString("note"));
		
		
		if(mActiveRecord!=null && mActiveRecord.exists()){

			myNoteEventDetailsButton.setText("Go to this " + mMyNoteFROMTYPE.getObjectType());
			myNoteEventDetailsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong(QMBundleKeys.RECORD_ID, mActiveRecord.getId());
					// Opens the details with add-to-schedule hidden; exhibitors go to
					// "ExhibitorDetails", and every other type goes to "EventDetails".
					bundle.putBoolean("showAddToSchedule", false);
					String detailsManifest = "EventDetails";
					if (mMyNoteFROMTYPE.equals(MyNote.FROM_TYPE.EVENT_TYPE)) {
						detailsManifest = "EventDetails";
					} else if (mMyNoteFROMTYPE.equals(MyNote.FROM_TYPE.EXHIBITOR_TYPE)) {
						detailsManifest = "ExhibitorDetails";
					}
				    launchDetailsActivity(bundle, detailsManifest);
				}
			});
		}  else {
			myNoteEventDetailsButton.setVisibility(View.GONE);
		}
	}


	
	/**
	 * Sends the note's row id, the type as its constant name, which the edit screen parses back
	 * with valueOf, and a not-new flag; the type is left out when it is null.
	 */
	private void goToEditScreen(){
		Bundle bundle = new Bundle();
		bundle.putLong(QMBundleKeys.RECORD_ID, mMyNote.getId());
		if(mMyNoteFROMTYPE!=null){
			bundle.putString("myNotesObjectType", mMyNoteFROMTYPE.name());
		}
		bundle.putBoolean("myNoteIsNewNote", false);
		launchDetailsActivity(bundle, "MyNoteEditDetails");
	}
	
	/**
	 * Inactivates the note rather than removing it; a failure shows only a debug message, and the
	 * menu handler finishes the screen either way.
	 */
	private void deleteMyNote(){
		try {
			mMyNote.inactivate();
		} catch(Exception e) {
			Globals.showDebugMessage(this, "Couldn't delete the note.");
		}
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.note_view_menu, menu);
	        return true;
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        case R.id.note_edit:
	         	goToEditScreen();
	            return true;
	        case R.id.note_delete:
	        	deleteMyNote();
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }

	 @Override
		protected void onDestroy() {
				// Releases the record and the note when the screen is destroyed.
				if (mActiveRecord != null && mActiveRecord.exists()){
					mActiveRecord.invalidate();
				}
				
				if (mMyNote != null){
					mMyNote.invalidate();
				}
	    	
			super.onDestroy();
		}

	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		// The right middle bar slot opens the edit screen, the same as the Edit menu item.
		goToEditScreen();
	}

	/**
	 * The center and left middle bar slots do nothing on this screen.
	 */
	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
	}
	
	@Override
	public void setLeftMiddleBarButton(Context c, String title) {
	}
	

}
