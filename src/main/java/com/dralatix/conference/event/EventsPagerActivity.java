/*
 * Sets the pager layout, then runs the parent's setup, styling and binding in that order.
 * setupActivity finds the pager view and reads the tab count, so it must follow setContentView and
 * precede bindContents.
 */
package com.dralatix.conference.event;

import android.os.Bundle;

import com.dralatix.quickstart.conference.u2u2012.R;

public class EventsPagerActivity extends EventsPagerParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_fragment_pager);

		setupActivity();
		styleViews();
		bindContents();

	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

	}

	@Override
	protected void styleViews() {
      super.styleViews();
	}

	@Override
	protected void bindContents() {
		super.bindContents();
	}

}
