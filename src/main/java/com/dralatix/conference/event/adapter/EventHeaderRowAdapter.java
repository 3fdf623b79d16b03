/*
 * Renders a mixed list of Event items in which header items carry a date. Headers show the date as
 * weekday, month and day. Other items are drawn by EventRowCursorAdapter.bindEvent, so they look
 * the same as the cursor-based event lists. The base class's isHeader field check decides which
 * items are headers.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Events under date headers, as Event.getEventsAndHeaders lists them; the item id is the event's
 * _id.
 */
public class EventHeaderRowAdapter extends QMHeaderRowArrayAdapter {

	public EventHeaderRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList<Event> events,
			boolean displayHeader, Class className, ListView listView) {
		super(context, rowResourceId, rowHeaderResourceId, events, displayHeader, className, listView);
	}

	@Override
	protected void bindViews(View view, int position) {
		Event event = (Event) qList.get(position);
		if (isHeader(position)) {
			TextView header = (TextView) view.findViewById(R.id.headerTextView);
			header.setBackgroundColor(QMDefaultStyleSheet.getEventRowHeaderBackgroundColor());
			header.setTextColor(QMDefaultStyleSheet.getEventRowHeaderTextColor());
			try {
				// Turns the stored yyyy-MM-dd date into a day name, full month name and day of
				// month. A date that does not parse is shown as stored.
				header.setText(DateTimeExtensions.formatDateString(event.getString(Event.EventDate), "EEEE, MMMM d"));
			} catch (ParseException e) {
				header.setText(event.getString(Event.EventDate));
			}
		} else {
			EventRowCursorAdapter.bindEvent(view, event);
		}
	}

	@Override
	public long getItemId(int position) {
		// The event id reaches the click listener as its id argument, matching the _id row id of
		// the cursor adapters.
		return ((Event) qList.get(position)).getId();
	}
}
