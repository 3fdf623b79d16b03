/*
 * Lists tracks from an event cursor: each row's title is the event's Additional1 value in the
 * primary color. Rows are clickable.
 */
package com.dralatix.conference.event.tracks.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

/**
 * One row per track, named by the events' additional1.
 */
public class TracksRowCursorAdapter extends QMCursorAdapter {

	public TracksRowCursorAdapter(Context context, Cursor c, int rowResId) {
		super(context, c, rowResId, true);
	}

	@Override
	protected void bindContents(View row, Context context, Cursor cursor) {
		TextView title = (TextView) row.findViewById(R.id.listSubtitleRowTitle);
		TextUtility.setText(title, new Event(cursor).getString(Event.Additional1));
		TextUtility.setTextColor(title, QMDefaultStyleSheet.getPrimaryColor());
		// The layout is shared with two-line lists, so the unused subtitle is removed instead of
		// being left blank.
		row.findViewById(R.id.listSubtitleRowSubtitle).setVisibility(View.GONE);
	}

	@Override
	protected void styleContents() {
	}
}
