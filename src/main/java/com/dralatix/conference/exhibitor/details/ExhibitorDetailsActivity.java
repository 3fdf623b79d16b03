/*
 * Shows one exhibitor's details by setting the layout, then wiring the header bar, styling and
 * binding.
 */
package com.dralatix.conference.exhibitor.details;

import android.os.Bundle;

import com.dralatix.quickstart.conference.u2u2012.R;

public class ExhibitorDetailsActivity extends ParentDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_details);
		setupActivity();
		styleViews();
		bindContents();
	}
}
