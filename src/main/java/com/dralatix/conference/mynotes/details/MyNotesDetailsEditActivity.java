/*
 * Lets the user write a new note or change an existing one, linked either to a record found
 * through its type name or to nothing, which makes it a general note. onCreate reads the extras
 * and builds the note and its linked record before the layout exists, then finds, styles and fills
 * the views in that order. Leaving by back, the home button or the record image goes through
 * showWarningOfUnsavedNotesDialog, which compares the stored text with the typed text and then
 * either runs the chosen action at once or asks to discard, save or stay.
 * handleUnsavedDialogPositiveAction then closes the screen, goes home or opens the record's
 * details, while the right middle bar button saves and closes with no check.
 */
package com.dralatix.conference.mynotes.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

public class MyNotesDetailsEditActivity extends QMActivity{

	
	/**
	 * Action codes that the unsaved-changes check passes on to handleUnsavedDialogPositiveAction:
	 * back uses DO_NOTHING, which just closes, the record image uses GO_TO_EVENT_DETAILS, and the
	 * home button uses GO_HOME.
	 */
	private static final int UNSAVED_POSITIVE_ACTION_DO_NOTHING = 0;
	private static final int UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS = 1;
	private static final int UNSAVED_POSITIVE_ACTION_GO_HOME = 2;
	
	/**
	 * Set in onCreate from "myNoteIsNewNote", and a missing flag counts as a new note; it decides
	 * how RECORD_ID is read and how saveMyNote builds the note.
	 */
	private boolean isNewNote = false;
	private MyNote mMyNote;
	protected TextView myNoteHeaderTextView;
	protected EditText myNoteNoteEditTextView;
	protected ImageView myNoteActiveRecordDetailsImageView;
	private ActiveRecord mActiveRecord;
	/**
	 * Parsed from "myNotesObjectType"; it stays null when that extra is empty or missing.
	 */
	private MyNote.FROM_TYPE myNoteFROMTYPE;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {	Bundle bundle = getIntent().getExtras();
		isNewNote = bundle.getBoolean("myNoteIsNewNote", true);
		
		if (!TextUtils.isEmpty(bundle.getString("myNotesObjectType"))) {
    		// valueOf needs the exact constant name, which the view screen writes with name(); an
    		// unknown name throws here.
    		myNoteFROMTYPE = MyNote.FROM_TYPE.valueOf(bundle.getString("myNotesObjectType"));
    	}
 
		//handle my note retrieval
		long myNoteRowId = bundle.getLong(QMBundleKeys.RECORD_ID);
		// For a new note RECORD_ID is the linked record's row id, while for an existing note it is
		// the note's own row id and the record is found through the note's objectId.
		if (isNewNote) {
			//creating a new object
			mMyNote = new MyNote();
			
			try {
				// The type's toString must name a class with a public long constructor; any
				// failure, a null type included, falls back to an empty ActiveRecord, which
				// bindContents shows as a general note.
				mActiveRecord = (ActiveRecord)Class.forName(myNoteFROMTYPE.toString()).getConstructor(long.class).newInstance(myNoteRowId);
			} catch(Exception e) {
				mActiveRecord = new ActiveRecord();
			}
		} else {
			mMyNote = new MyNote(myNoteRowId);
			try {
				// Same lookup, but through a String constructor that takes the note's stored
				// objectId.
				mActiveRecord = (ActiveRecord)Class.forName(myNoteFROMTYPE.toString()).getConstructor(String.class).newInstance(mMyNote.getString("objectId"));
			} catch(Exception e) {
				mActiveRecord = new ActiveRecord();
			}
		}
		
        // setupActivity must run before styleViews and bindContents, because both use the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_note_edit);
        setupActivity();
        styleViews();
        bindContents();
    }

 	@Override
	protected void setupActivity() 
	{
		super.setupActivity();
		myNoteHeaderTextView = (TextView) findViewById(R.id.headerTextView);
        myNoteNoteEditTextView = (EditText) findViewById(R.id.myNoteText);
        myNoteActiveRecordDetailsImageView = (ImageView) findViewById(R.id.noteEventImageView);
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
		myNoteNoteEditTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
    }

	/**
	 * bindContents
	 * show the header of the linked record (or "General Note") and the note text
	 */
	protected void bindContents()
	{
		String headerText;
		// A record counts as linked only when it exists and has a non-empty objectId.
		if (mActiveRecord==null || !mActiveRecord.exists() || TextUtils.isEmpty(mActiveRecord.getObjectId()))
			headerText = "General Note";
		else
			headerText = mActiveRecord.getDisplayName();
		
		myNoteHeaderTextView.setText(headerText);
		myNoteNoteEditTextView.setText(mMyNote.getString("note"));
		myNoteNoteEditTextView.requestFocus();
		
		// Tapping the record image goes through the unsaved check before the details open.
		myNoteActiveRecordDetailsImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS);
				
			}
		});
	}

	
	/**
	 * Copies the typed text and the current time in whole seconds onto the note (1,700,000,000,123
	 * ms becomes 1,700,000,000), reports a save to analytics when the record exists, then writes
	 * the note; a failed write only shows a toast.
	 */
	protected void saveMyNote() {
		
		String savedNote = myNoteNoteEditTextView.getText().toString();
		mMyNote.setValue("note", savedNote);
		mMyNote.setValue("time", (int) (System.currentTimeMillis() / 1000));
		// For a new note mMyNote is replaced by one built from the attendee id, the record's
		// objectId, the type and the text; with no existing record it becomes a GENERAL_TYPE note
		// with an empty objectId.
		if(isNewNote){

			if(mActiveRecord!=null && mActiveRecord.exists()){
				this.reportAnalytics("MyNotesEditViewSaved", mActiveRecord.getObjectId());
			}

			//creating a new object
			if (mActiveRecord!=null && mActiveRecord.exists()) {
				//sync record exists so create an activerecord object specific note.
				mMyNote = new MyNote(User.getUserAttendeeId(), mActiveRecord.getObjectId(),  myNoteFROMTYPE,  savedNote);
			} else {
				//sync activerecord does not exist so this is a general note
				mMyNote = new MyNote(User.getUserAttendeeId(), "", MyNote.FROM_TYPE.GENERAL_TYPE,  savedNote);
			}
			
		} else {
			if(mActiveRecord!=null && mActiveRecord.exists()){
				this.reportAnalytics("MyNotesEditViewSaved", mActiveRecord.getObjectId());
			}
		}
		
		try {
			mMyNote.save();
		} catch(Exception e) {
			ActivityUtility.showShortToastMessage(this, "Failed to save the your notes");
		}
		
	}
	
	
	/**
	 * Stored and typed text both empty, or both non-empty and equal after trimming, runs the
	 * action at once, so stored "hello" and typed "hello " match; anything else, such as stored
	 * "hello" and typed "", opens the dialog.
	 */
	protected void showWarningOfUnsavedNotesDialog(final int afterPositiveAction){
		
		final String savedNote = myNoteNoteEditTextView.getText().toString();
		// Both texts empty means nothing is unsaved, so the requested action runs at once.
		if ((TextUtils.isEmpty(mMyNote.getString("note"))) && (TextUtils.isEmpty(savedNote))){
			//both the empty so no unsaved notes
			handleUnsavedDialogPositiveAction(afterPositiveAction);
		}else if (!TextUtils.isEmpty(mMyNote.getString("note")) && !TextUtils.isEmpty(savedNote) && mMyNote.getString("note").trim().equals(savedNote.trim())){
			//these are equal but does have a note
			handleUnsavedDialogPositiveAction(afterPositiveAction);
		}else{
			// Discard runs the action without saving, Save now saves first and then runs it, and
			// Don't discard leaves the user on the screen with the typed text kept.
			new AlertDialog.Builder(this)	   
			.setTitle("Unsaved Changes")
			   .setMessage("You have unsaved changes to your note. Discard them?")
			   .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) 
			       { 
			    	    MyNotesDetailsEditActivity.this.reportAnalytics("MyNotesEditView", "Disappear");
			    	    handleUnsavedDialogPositiveAction(afterPositiveAction);
			       }
			   })
			   .setNeutralButton("Save now", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) 
			       { 
			    	   saveMyNote();
			    	   handleUnsavedDialogPositiveAction(afterPositiveAction);
			       }
			   })
			   .setNegativeButton("Don't discard", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) 
			       { // do nothing 
			       }
			   })
			   .show();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back starts the check, not key repeats, and its no-op action
		// just closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	        showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_DO_NOTHING);
		}
		return false;
	}
	
	private void handleUnsavedDialogPositiveAction(int action){
		switch(action){
		case UNSAVED_POSITIVE_ACTION_DO_NOTHING:
			finish();
		    break;
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing start screen, and
		// MAIN_SCREEN_RETURN_HOME_IND is passed as true.
		case UNSAVED_POSITIVE_ACTION_GO_HOME:
			 Intent myIntent = new Intent(this, ApplicationStart.class);
			 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 Bundle homeBundle = new Bundle();
			 homeBundle.putBoolean(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
			 myIntent.putExtras(homeBundle);
			 startActivity(myIntent);
			break;
		case UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS:
			// A general note has no record to open, so the screen only closes.
			if (!mActiveRecord.exists()) {
				finish();
				break;
			}
			// Passes the record's row id; exhibitor records open "ExhibitorDetails", and events
			// and any other type use "EventDetails". The editor then closes.
			Bundle bundle = new Bundle();
			bundle.putLong(QMBundleKeys.RECORD_ID, mActiveRecord.getId());
			String detailsManifest = "EventDetails";
			
			if (myNoteFROMTYPE.equals(MyNote.FROM_TYPE.EVENT_TYPE)) {
				detailsManifest = "EventDetails";
			} else if (myNoteFROMTYPE.equals(MyNote.FROM_TYPE.EXHIBITOR_TYPE)) {
				detailsManifest = "ExhibitorDetails";
			}
		    launchDetailsActivity(bundle, detailsManifest);
		    finish();
		    break;
		}
	}
	@Override
	protected String getDetailId() {
		// Gives the base class the note's "myNoteId" value as this screen's detail id.
		return mMyNote.getString("myNoteId");
	}

	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		// Saves without the unsaved-changes check and closes.
		saveMyNote();
		finish();
	}
	/**
	 * setHome
	 * the go home button warns about unsaved changes before going home
	 */
	protected void setHome()
	{
		Button goHome = (Button) findViewById( R.id.leftBarButton );
		// If the layout has no left bar button, no handler is set.
		if( goHome != null ) {
			goHome.setOnClickListener(new View.OnClickListener() {
				public void onClick( View v ) {
					showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_GO_HOME);
				}
			});
		}		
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
