/*
 * Builds the tabbed event details: layout first, then the header bar, styling, binding and the
 * tabs. hideTab runs last, after setTabs has created the tabs it may hide.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;

import com.dralatix.quickstart.conference.u2u2012.R;

/**
 * The event header over one tab per configured activity; tabs without content are hidden.
 */
public class EventTabDetailsActivity extends ParentTabDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_tab_details);
		setupActivity();
		styleViews();
		bindContents();
		setTabs();
		hideTab();
	}
}
