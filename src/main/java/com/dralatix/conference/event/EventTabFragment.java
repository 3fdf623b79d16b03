/*
 * An activity used as one tab's content. It reads the tab's date and background from the intent
 * extras, hides the header and title bars, and rebinds its list on every resume through
 * ParentActivity.bindListViewContents, whose query date comes from getCurrentDate, overridden here
 * to return that tab's date.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.conference.u2u2012.R;

public class EventTabFragment extends ParentActivity {
	private String mArgument;
	private int mBackground;
	private int mTabOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.events);
		// Extras must be present; ParentTabActivity puts componentArgument and componentBackground
		// into each tab intent.
		mArgument = getIntent().getExtras().getString("componentArgument");
		mBackground = getIntent().getExtras().getInt("componentBackground");
		setupActivity();
		setBackground(mBackground);
		mTabOrder = getIntent().getExtras().getInt("tab_order");
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
		ViewGroup g = (ViewGroup)findViewById(R.id.headerBarLayout);
		g.setVisibility(View.GONE);
		ViewGroup vg = (ViewGroup)findViewById(R.id.titleBar);
		vg.setVisibility(View.GONE);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindListViewContents(R.layout.events_row);
	}

	/**
	 * Replaces the parent's index-based date, so the query always uses this tab's date.
	 */
	@Override
	protected String getCurrentDate() {
		return mArgument;
	}
}
