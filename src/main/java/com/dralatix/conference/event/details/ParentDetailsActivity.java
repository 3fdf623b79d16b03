/*
 * Shows one event's details and lets the current attendee add it to or remove it from their
 * schedule. onCreate loads the event by the record id passed in the launching intent,
 * setupActivity finds the views, and bindContents fills and colours them. bindContents then sets
 * the right bar button's image and click listener by looking up a schedule entry for this event
 * and attendee. Each click opens a confirm dialog whose Yes handler changes the stored schedule
 * and resets the button, so the button tracks the last confirmed action.
 */
package com.dralatix.conference.event.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMActivity {

	/**
	 * Every binding and schedule call reads from this event, such as "eventId", "title",
	 * "description" and the "startTime"/"endTime" longs.
	 */
	protected Event mEvent;

	protected TextView mTitleTextView, mTimeTextView, mLocationTextView,
			mDateTextView, mDescriptionTextView;
	protected TextView mTimeLabelTextView, mLocationLabelTextView,
			mDateLabelTextView;
	protected TextView mEmptyTextView;

	/**
	 * Holds the most recent schedule lookup for this event; it is replaced on each refresh and
	 * invalidated right after its eventId is read.
	 */
	protected MySchedule mMySchedule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong returns 0 when RECORD_ID is absent, so the Event is then built with id 0.
		long event_id = bundle.getLong(QMBundleKeys.RECORD_ID);
		mEvent = new Event(event_id);
		// The event is set before super.onCreate, so overrides such as bindContents or getDetailId
		// find it set if the superclass reaches them during creation.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTitleTextView = (TextView) findViewById(R.id.eventDetailsTitle);
		mTimeLabelTextView = (TextView) findViewById(R.id.eventDetailsTimeLabel);
		mTimeTextView = (TextView) findViewById(R.id.eventDetailsTime);
		mDateLabelTextView = (TextView) findViewById(R.id.eventDetailsDateLabel);
		mDateTextView = (TextView) findViewById(R.id.eventDetailsDate);
		mDescriptionTextView = (TextView) findViewById(R.id.eventDetailsDescription);
		mEmptyTextView = (TextView) findViewById(R.id.empty);

		mLocationLabelTextView = (TextView) findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView) findViewById(R.id.eventDetailsLocation);

	}

	@Override
	protected void bindContents() {
		// Date and time both come from the start/end longs through DateTimeExtensions.formatTime;
		// the date pattern spells out the weekday and the month name.
		TextUtility.setText(mDateTextView, DateTimeExtensions.formatTime(
				mEvent.getLong("startTime"), "EEEE, MMMM d yyyy"));
		// Html.fromHtml turns the stored description markup into styled text, so tags render
		// rather than appear as literal text.
		TextUtility.setText(mDescriptionTextView,
				Html.fromHtml(mEvent.getString("description")));
		TextUtility.setText(mLocationTextView,
				mEvent.getString("location"));
		TextUtility.setText(mTitleTextView, mEvent.getString("title"));
		// Start and end are each formatted as 12-hour "h:mm a" and joined by " - ", for example
		// "9:00 AM - 10:30 AM".
		TextUtility
				.setText(
						mTimeTextView,
						DateTimeExtensions
								.formatTime(mEvent.getLong("startTime"),
										"h:mm a")
								+ " - "
								+ DateTimeExtensions
										.formatTime(mEvent.getLong("endTime"),
												"h:mm a"));
		styleViews();

		// The lookup is skipped when there is no right button or it is GONE, because the
		// add/remove helpers call methods on rightMiddleBarButton.
		if ((rightMiddleBarButton != null)
				&& (rightMiddleBarButton.getVisibility() != View.GONE)) {
			mMySchedule = new MySchedule(mEvent.getString("eventId"),
					User.getUserAttendeeId());
			// An empty eventId on the looked-up entry means the attendee has no schedule row for
			// this event, so the button offers Add; otherwise it offers Remove.
			if (TextUtils.isEmpty(mMySchedule.getString("eventId"))) {
				setRightBarButtonToAddToMySchedule();
			} else {
				setRightBarButtonToRemoveFromMySchedule();
			}
			mMySchedule.invalidate();
		}
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mTitleTextView,
				QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mDescriptionTextView,
				QMDefaultStyleSheet.getSecondaryColor());

		TextUtility.setTextColor(mLocationLabelTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mLocationTextView,
				QMDefaultStyleSheet.getSecondaryColor());

		TextUtility.setTextColor(mTimeLabelTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mTimeTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mDateLabelTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mDateTextView,
				QMDefaultStyleSheet.getSecondaryColor());

	}

	/**
	 * Both arguments are ignored and the lookup from bindContents is repeated, so the add dialog
	 * can call this after a save to show whatever state was stored.
	 */
	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		mMySchedule = new MySchedule(mEvent.getString("eventId"),
				User.getUserAttendeeId());
		if (TextUtils.isEmpty(mMySchedule.getString("eventId"))) {
			setRightBarButtonToAddToMySchedule();
		} else {
			setRightBarButtonToRemoveFromMySchedule();
		}
		mMySchedule.invalidate();
	}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
	}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {
	}

	private void setRightBarButtonToAddToMySchedule() {
		rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);

	}

	private void setRightBarButtonToRemoveFromMySchedule() {
		rightMiddleBarButton
				.setOnClickListener(removeFromMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
	}

	/**
	 * Builds the entry for this event and attendee and inactivates it; any exception is shown as a
	 * debug message and logged instead of reaching the dialog.
	 */
	private void removeFromMySchedule() {
		try {
			MySchedule ms = new MySchedule(mEvent.getString("eventId"),
					User.getUserAttendeeId());
			ms.inactivate();
		} catch (Exception e) {
			Globals.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
			Log.e("Failed to add to MySchedule: ", e.getMessage());
		}
	}

	/**
	 * The dialog handler then sets the button from what was saved, so a failed save still offers
	 * Add.
	 */
	private void addToMySchedule() {
		try {
			MySchedule ms = new MySchedule().create(mEvent,
					User.getUserAttendeeId());
			ms.save();
		} catch (Exception e) {
			Globals.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
			Log.e("Failed to add to MySchedule: ", e.getMessage());
		}
	}

	/**
	 * setCancelable(false) stops the back key from dismissing the dialog, so only Yes or No close
	 * it; No just cancels and leaves the button unchanged.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ParentDetailsActivity.this);
			builder.setMessage(
					TextUtility.getTextFromResource(
							ParentDetailsActivity.this,
							R.string.MySchedule_addToMyScheduleMessage))
					.setCancelable(false)
					.setTitle("Add to Schedule")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								// Saves first, then sets the listener from what was saved, so
								// the next tap offers removal.
								public void onClick(DialogInterface _dialog,
										int id) {
									addToMySchedule();
									setRightMiddleBarButton(ParentDetailsActivity.this, null);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Yes removes the entry and switches straight to Add without a fresh lookup, whereas the add
	 * path re-reads the stored state.
	 */
	protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ParentDetailsActivity.this);
			builder.setMessage(
					TextUtility.getTextFromResource(
							ParentDetailsActivity.this,
							R.string.MySchedule_RemoveFromMyScheduleMessage))
					.setCancelable(false)
					.setTitle("Remove from Schedule")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog,
										int id) {
									removeFromMySchedule();
									setRightBarButtonToAddToMySchedule();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Returns the event's "eventId" string, not the numeric record id used to load the event.
	 */
	@Override
	protected String getDetailId() {
		return mEvent.getString("eventId");
	}

}
