/*
 * Draws event rows for any cursor of events and exposes the same binding as a static method, so
 * the header list adapter renders events identically. Each row gets the title, a start to end time
 * range, the location and the stylesheet colors. A row also gets a background tint when the event
 * is in the user's schedule. Rows are clickable, and the row id comes from the cursor's _id.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

/**
 * Event rows from Event cursors; the row id is the event's _id.
 */
public class EventRowCursorAdapter extends QMCursorAdapter {

	public EventRowCursorAdapter(Context context, Cursor c, int rowResId) {
		super(context, c, rowResId, true);
	}

	@Override
	protected void bindContents(View row, Context context, Cursor cursor) {
		// Event wraps the cursor at the row being bound.
		bindEvent(row, new Event(cursor));
	}

	@Override
	protected void styleContents() {
	}

	/**
	 * Title, start and end time, and location; the row of an event in My Schedule is tinted.
	 */
	public static void bindEvent(View row, Event event) {
		TextView title = (TextView) row.findViewById(R.id.eventRowTitle);
		TextView time = (TextView) row.findViewById(R.id.eventRowScheduledTime);
		TextView location = (TextView) row.findViewById(R.id.eventRowLocation);

		TextUtility.setText(title, event.getString(Event.Title));
		// Start and end are Unix seconds shown with the default h:mm a pattern, giving for example
		// 9:00 AM - 10:30 AM.
		TextUtility.setText(time, DateTimeExtensions.formatTime(event.getLong(Event.StartTime)) + " - "
				+ DateTimeExtensions.formatTime(event.getLong(Event.EndTime)));
		TextUtility.setText(location, event.getString(Event.Location));

		TextUtility.setTextColor(title, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(time, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(location, QMDefaultStyleSheet.getSecondaryColor());
		// The title is bold and two units above the default text size.
		TextUtility.setTextSize(title, QMDefaultStyleSheet.getDefaultTextSize() + 2);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// Setting TRANSPARENT on unscheduled rows clears any tint left on a recycled row view.
		row.setBackgroundColor(isScheduled(event) ? QMDefaultStyleSheet.getTertiaryColor() : Color.TRANSPARENT);
	}

	/**
	 * Only queries joined with My Schedule have the myScheduleId column.
	 */
	private static boolean isScheduled(Event event) {
		try {
			// A cursor without the column surfaces as IllegalArgumentException and is read as not
			// scheduled. An empty value also counts as not scheduled.
			return !TextUtils.isEmpty(event.getString("myScheduleId"));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
