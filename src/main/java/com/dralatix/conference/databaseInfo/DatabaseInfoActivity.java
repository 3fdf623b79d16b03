/*
 * Fetches the list of databases from the web service and stores it locally before showing it. The
 * request is for the category passed in the intent extras, or for every category when there are no
 * extras. onCreate shows the progress bar and sends the request. The list callback replaces the
 * stored rows and binds the list view. The failure callback binds whatever rows are already
 * stored. The inherited category field is set before the request so the callback can tag each
 * saved row.
 */
package com.dralatix.conference.databaseInfo;

import android.os.Bundle;
import android.view.View;

import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

public class DatabaseInfoActivity extends ParentActivity implements WebServiceCallback {
	private ArrayList<DatabaseInfo> mLists = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		
		loadingProgressBar.setVisibility(View.VISIBLE);

		JSONRPCWebService ws = new JSONRPCWebService(DatabaseInfoActivity.this,null);

	    Bundle bundle = getIntent().getExtras();
	     
	    if ( bundle != null ) {
	    	// A missing "category" key yields "", which is treated the same as no category.
	    	category = bundle.getString("category", "");
	    	setTitle(category);
	    	ws.getDBList(category);
	    } else {
	    	category="";
	    	ws.getDBList("");
	    }
	}
	
	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}
	

	@Override
	public void webServiceCallback(int taskId, String action, Object obj) {
	}

	@Override
	public void webServiceFail(Exception e, Object obj) {
		runOnUiThread(new Runnable() {
            public void run() {
            	loadingProgressBar.setVisibility(View.GONE);
            	DatabaseInfoActivity.this.bindListViewContents(R.layout.database_info_row);
            }
        });
		
	}

	@Override
	public void webServiceCallback(int taskId, ArrayList<?> lists) {
		
		// replace the stored list with the received one
	   	
	   	if (!lists.isEmpty()) {
	    	
	    	// Only a non-empty result drops the table, so an empty reply keeps the earlier rows on
	    	// screen.
	    	try {
	    		DatabaseInfo.DropTable(this);
			} catch (ActiveRecordException e1) {
				e1.printStackTrace();
			}
	    	
	    	mLists = (ArrayList<DatabaseInfo>) lists;

		    for (DatabaseInfo databaseInfo : mLists) {
				try {
					// With no category, rows are saved without setting one.
					if (!category.equals("")) {
						databaseInfo.setValue("category", category);
					}
					
					// A row that fails to save is printed and skipped; the rest are still saved.
					databaseInfo.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    
	    }

		// Binding touches views, so it is posted to the UI thread; it runs whether or not the list
		// was empty.
		runOnUiThread(new Runnable() {
	        public void run() {
	        	DatabaseInfoActivity.this.bindListViewContents(R.layout.database_info_row);
	        }
	    });
	}
}
