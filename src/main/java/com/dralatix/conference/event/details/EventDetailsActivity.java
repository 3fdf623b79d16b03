/*
 * Shows one event's details: it sets the event layout, wires the header bar, then binds contents.
 * setupActivity must follow setContentView because it looks up the bar views.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;

import com.dralatix.quickstart.conference.u2u2012.R;

/**
 * The event details screen; also the content of the tabbed details' Details tab.
 */
public class EventDetailsActivity extends ParentDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);
		setupActivity();
		bindContents();
	}
}
