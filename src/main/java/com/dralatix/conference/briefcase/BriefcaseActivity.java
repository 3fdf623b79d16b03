/*
 * Builds the briefcase screen by loading the list layout, running the shared setup, and then
 * naming the layout used for each briefcase row.
 */
package com.dralatix.conference.briefcase;

import android.os.Bundle;

import com.dralatix.quickstart.conference.u2u2012.R;

public class BriefcaseActivity extends ParentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		setupActivity();

		setRowContentView(R.layout.briefcase_row);
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
	}

}
