/*
 * Checks whether the local database needs an update and, if it does, downloads it behind a
 * progress dialog, then closes the activity. onCreate starts a DatabaseUpdateCheck whose result
 * arrives in a Handler. An update-needed result starts a DatabaseUpdateService with this activity
 * as its callback. Each result resets the background reminder, using the frequent interval only
 * when a download was started. The service's callbacks drive the dialog: updateDidBegin shows it,
 * updateProgress fills in its message and bar, and updateDidFinish dismisses it and finishes.
 * updateProgress reads progressDialog, which exists only after updateDidBegin has shown the
 * dialog.
 */
package com.dralatix.conference.databaseInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.database.DatabaseUpdateCheck;
import com.dralatix.quickstart.database.DatabaseUpdateService;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.TextUtility;

public class DownloadDatabaseActivity extends QMActivity implements DatabaseUpdateService.DatabaseUpdateServiceCallback{

	/**
	 * Passed to showDialog and dismissDialog; onCreateDialog matches it to build the update
	 * dialog.
	 */
	private static final int DIALOG_DB_UPDATE = 1;
	/**
	 * Assigned in onCreateDialog and read by updateProgress to find the message, bar and
	 * percentage views.
	 */
	private Dialog progressDialog = null;

	private BackgroundDatabaseUpdateReminder backgroundDBUpdateReminder;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_database);	
		backgroundDBUpdateReminder = new BackgroundDatabaseUpdateReminder();
		
		// Receives the update check's result in msg.what. Only UPDATE_NEEDED starts a download;
		// every other value just resets the reminder with the infrequent interval.
		Handler databaseUpdateHandler = new Handler() {
		
			@Override
			public void handleMessage(Message msg) {
		    	int backgroundIntervalTypeForReset;
				switch (msg.what)
		        {
		            case DatabaseUpdateCheck.UPDATE_NEEDED:
		            	backgroundIntervalTypeForReset = BackgroundDatabaseUpdateReminder.INTERVAL_FREQUENT;
			        	// This activity serves both as the context and as the callback that
			        	// receives the begin, progress and finish events.
			        	DatabaseUpdateService dbUpdateService = DatabaseUpdateService.defaultService(DownloadDatabaseActivity.this, DownloadDatabaseActivity.this, 0L);
			           	dbUpdateService.startAsynchronously(true);
		            	break;
		            case DatabaseUpdateCheck.UP_TO_DATE:
		            	backgroundIntervalTypeForReset = BackgroundDatabaseUpdateReminder.INTERVAL_INFREQUENT;
		            	break;
		            case DatabaseUpdateCheck.CHECK_FAILED:
		            	backgroundIntervalTypeForReset = BackgroundDatabaseUpdateReminder.INTERVAL_INFREQUENT;
		            	break;
		            default:
		            	backgroundIntervalTypeForReset = BackgroundDatabaseUpdateReminder.INTERVAL_INFREQUENT;
		            	break;
		        }
				// Runs after every branch, including an unknown result value.
				backgroundDBUpdateReminder.startOrResetDBUpdateReminder(backgroundIntervalTypeForReset);
			}
		};
		
		String forceDownloadExtra = "forceDownload";
		
		// The check reports back through databaseUpdateHandler, so nothing after this line waits
		// for its result.
		new DatabaseUpdateCheck(this, databaseUpdateHandler).execute("0", "dialogNone", forceDownloadExtra);
		
	}
	@Override
	protected void setupActivity(){
		super.setupActivity();
	}
		
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents() {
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

	@Override 
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch(id) {
        case DIALOG_DB_UPDATE:
        	LayoutInflater inflater = (LayoutInflater) getSystemService(DownloadDatabaseActivity.LAYOUT_INFLATER_SERVICE);
        	// The root view for the inflated layout is looked up in the activity's own content
        	// layout.
        	View layout = inflater.inflate(R.layout.dialog_db_update, (ViewGroup) findViewById(R.id.dialogRoot));
        	// Kept in the field as well as returned, because updateProgress works on this same
        	// dialog instance.
        	progressDialog = new AlertDialog.Builder(this).setView(layout).create();
        	dialog = progressDialog;
	        break;
	    default:
	        dialog = super.onCreateDialog(id);
	        break;
    	}
    	
    	return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	
    	switch(id) {
        case DIALOG_DB_UPDATE:
        	// onPrepareDialog runs before each showing, so the bar's maximum is reset to 100 and a
        	// percentage maps straight onto progress.
        	ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.dialogProgressBar);
        	progressBar.setMax(100);
        	break;
    	}
    }
	
	@Override
	public void updateDidBegin() {
		showDialog(DIALOG_DB_UPDATE);
	}

	@Override
	public void updateProgress(final String updateText, final int percentage) {
		runOnUiThread(new Runnable() {
            public void run() {
            	TextView messageTextView = (TextView)progressDialog.findViewById(R.id.dialogMessage);
            	TextUtility.setText(messageTextView, updateText);
            	
            	ProgressBar progressBar = (ProgressBar)progressDialog.findViewById(R.id.dialogProgressBar);
            	View progressTextLayout = progressDialog.findViewById(R.id.dialogProgressTextLayout);
            	TextView percentageTextView = (TextView)progressDialog.findViewById(R.id.dialogPercentage);
                // A negative percentage hides both the bar and the percentage text, leaving only
                // the message.
                if (percentage >= 0) {
                	int percentToDisplay = percentage;
                	// Caps the display at 99, so 100 or 120 shows "99%"; the dialog closes through
                	// updateDidFinish rather than at 100%.
                	if (percentToDisplay >= 100) {
                		percentToDisplay = 99;
                	}
                	progressBar.setProgress(percentToDisplay);
                	TextUtility.setText(percentageTextView, String.valueOf(percentToDisplay) + "%");
                	progressBar.setVisibility(View.VISIBLE);
                	progressTextLayout.setVisibility(View.VISIBLE);
                } else {
                	progressBar.setVisibility(View.GONE);
                	progressTextLayout.setVisibility(View.GONE);
                }
            }
        });
	}

	@Override
	public void updateDidFail(String message) {
	}
	@Override
	public void updateDidFinish()
	{
		// The dialog is dismissed before finish() so that it is closed along with the activity.
		dismissDialog(DIALOG_DB_UPDATE);
		finish();
	}
}
