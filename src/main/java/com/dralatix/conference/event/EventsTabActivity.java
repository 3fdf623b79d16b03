/*
 * Builds the tabbed event screen: it sets the tab layout, runs setup, which stores the TabHost in
 * ParentTabActivity, and then builds the date tabs through setTabs. setupActivity must come before
 * setTabs, because setTabs adds tabs to that stored TabHost.
 */
package com.dralatix.conference.event;

import android.os.Bundle;

import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.conference.u2u2012.R;

/**
 * Displays events in one tab per event date.
 */
public class EventsTabActivity extends ParentTabActivity {
	@SuppressWarnings("unused")
	private static final String TAG = EventsTabActivity.class.getSimpleName();
	protected EventRowCursorAdapter eventRowAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_tabs);
		setupActivity();
		setTabs();
		
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
	}

}
