/*
 * Binds each entry of a mixed list of MySchedule rows. Header entries show their formatted date in
 * stylesheet header colours. Other entries load their Event by eventId and show its title, its
 * start–end time and its location. isHeader tells the base adapter which positions are headers.
 * getItemId gives an event row the event's _id, which a ListView passes as the id argument to its
 * item click listener.
 */
package com.dralatix.conference.event.myschedule;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyScheduleHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	
	protected String TAG = MyScheduleHeaderRowAdapter.class.getSimpleName();
	
	public MyScheduleHeaderRowAdapter(Context context, int rowResourceId,
			int rowHeaderResourceId, ArrayList<?> list, boolean displayHeader,
			Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader,
				className, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		// position indexes the list the activity built, with header and event entries in the same
		// order the user sees.
		MySchedule mySchedule = (MySchedule) qList.get(position);
		if (mySchedule.isHeader) {
			TextView headerTextView = (TextView) view
					.findViewById(R.id.headerTextView);
			
			headerTextView.setBackgroundColor(QMDefaultStyleSheet
					.getEventRowHeaderBackgroundColor());
			
			headerTextView.setTextColor(QMDefaultStyleSheet
					.getEventRowHeaderTextColor());
			// Any failure while reading or formatting the date leaves the header blank, so the row
			// is still drawn.
			try {
				headerTextView
						.setText(DateTimeExtensions.formatDateString(
								mySchedule.getString("date"),
								"EEEEE MMMMM dd"));
			} catch (Exception e) {
				headerTextView.setText("");
			}
		} else {
			// A fresh Event is loaded on every bind, and invalidate is called on it once all its
			// fields have been read.
			Event event = new Event(mySchedule.getString("eventId"));
			
			TextView titleTextView = (TextView) view
					.findViewById(R.id.eventRowTitle);

			TextView timeTextView = (TextView) view
					.findViewById(R.id.eventRowScheduledTime);

			TextView locationTextView = (TextView) view
					.findViewById(R.id.eventRowLocation);

			TextUtility.setTextColor(titleTextView,
					QMDefaultStyleSheet.getPrimaryColor());
			TextUtility.setTextColor(timeTextView,
					QMDefaultStyleSheet.getSecondaryColor());
			TextUtility.setTextColor(locationTextView,
					QMDefaultStyleSheet.getSecondaryColor());

			// The title is two units larger than the time and location, which both use the default
			// size.
			TextUtility.setTextSize(titleTextView,
					QMDefaultStyleSheet.getDefaultTextSize() + 2);
			TextUtility.setTextSize(timeTextView,
					QMDefaultStyleSheet.getDefaultTextSize());
			TextUtility.setTextSize(locationTextView,
					QMDefaultStyleSheet.getDefaultTextSize());

			titleTextView.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			timeTextView.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			locationTextView.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			String eventTitle = event.getString("title");
			titleTextView.setText(eventTitle);

			String startTime = DateTimeExtensions.formatTime(event
					.getLong("startTime"));
			String endTime = DateTimeExtensions
					.formatTime(event.getLong("endTime"));
			// The two formatted times are joined as "start - end" on a single line.
			timeTextView.setText(startTime + " - " + endTime);

			String location = event.getString("location");
			locationTextView.setText(location);
			
			event.invalidate();
		}

	}

	@Override
	public long getItemId(int position) {
		long itemId;
		MySchedule mySchedule = (MySchedule) qList.get(position);
		// A header has no event, so its list position stands in as the id, and the log notes that
		// it should not be clicked.
		if (mySchedule.isHeader) {
			Log.d(TAG, "Header should not be clickable");
			itemId = position;
		} else {
			Event event = new Event(mySchedule.getString("eventId"));
			// For event rows the id is the event's own _id, not the row position, so a click
			// handler can look up the record directly.
			itemId = event.getLong("_id");
			event.invalidate();
		}
		return itemId;
	}

	@Override
	protected boolean isHeader(int position) {
		MySchedule mySchedule = (MySchedule) qList.get(position);
		return mySchedule.isHeader;
	}
}
