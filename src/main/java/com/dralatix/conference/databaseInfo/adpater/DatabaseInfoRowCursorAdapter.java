/*
 * Binds each DatabaseInfo cursor row into the two-line subtitle layout: the full name in the
 * stylesheet's primary color as the title, and the description below it. Rows are clickable, and
 * no extra styling pass runs after binding.
 */
package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.TextUtility;

/**
 * A conference row: its full name over its description.
 */
public class DatabaseInfoRowCursorAdapter extends QMCursorAdapter {

	public DatabaseInfoRowCursorAdapter(Context context, Cursor c, int rowResId) {
		super(context, c, rowResId, true);
	}

	@Override
	protected void bindContents(View row, Context context, Cursor cursor) {
		// Wraps the adapter's cursor at its current position; the wrapper is local to this call.
		DatabaseInfo info = new DatabaseInfo(cursor);
		TextView title = (TextView) row.findViewById(R.id.listSubtitleRowTitle);
		TextUtility.setText(title, info.getString(DatabaseInfo.FullName));
		TextUtility.setTextColor(title, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setText((TextView) row.findViewById(R.id.listSubtitleRowSubtitle), info.getString(DatabaseInfo.Description));
	}

	@Override
	protected void styleContents() {
	}
}
