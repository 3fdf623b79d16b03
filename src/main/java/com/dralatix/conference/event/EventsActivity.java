/*
 * Shows one day of events at a time with previous/next buttons. Each button steps ParentActivity's
 * date index, rebinds the list for the new date, then updates which buttons show and the title
 * text. setupActivity must run after setContentView and before the listeners are attached, because
 * it looks up the buttons and title view.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.quickstart.conference.u2u2012.R;

public class EventsActivity extends ParentActivity {
	private Button mPrevButton;
	private Button mNextButton;
	private TextView mTitlebar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		setupActivity();
		// The order matters: the index changes and the list rebinds first, so setVisibility and
		// the title read the new date.
		mPrevButton
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						goToPreviousDate();
						setVisibility();
						mTitlebar.setText(getCurrentDate());
					}
				});
		mNextButton
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						goToNextDate();
						setVisibility();
						mTitlebar.setText(getCurrentDate());
					}
				});
		setVisibility();
		mTitlebar.setText(getCurrentDate());
		bindListViewContents(R.layout.events_row);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTitlebar = (TextView) findViewById(R.id.eventsTitlebar);
		mPrevButton = (Button) findViewById(R.id.eventsPrevButton);
		mNextButton = (Button) findViewById(R.id.eventsNextButton);
	}

	private void goToNextDate() {
		super.incrementCurrentDateIndex();
		bindListViewContents(R.layout.events_row);
	}

	private void goToPreviousDate() {
		super.decrementCurrentDateIndex();
		bindListViewContents(R.layout.events_row);
	}

	/**
	 * Index 0 shows only next, and the last index shows only previous. With a single day (count
	 * 1), index 0 takes the first branch, so next stays visible, but ParentActivity's bounds check
	 * keeps the index at 0.
	 */
	private void setVisibility() {
		if (getCurrentDateIndex() == 0) {
			mNextButton.setVisibility(View.VISIBLE);
			mPrevButton.setVisibility(View.INVISIBLE);
		} else if (getCurrentDateIndex() == getNumberOfDays() - 1) {
			mNextButton.setVisibility(View.INVISIBLE);
			mPrevButton.setVisibility(View.VISIBLE);
		} else {
			mNextButton.setVisibility(View.VISIBLE);
			mPrevButton.setVisibility(View.VISIBLE);
		}
	}
}
