package com.dralatix.conference.briefcase;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyBriefcase;

public class BriefcaseRowCursorAdapter extends QMCursorAdapter {
	public BriefcaseRowCursorAdapter(Context context, Cursor c, int rowResId) {
		super(context, c, rowResId, true);
	}

	@Override
	protected void styleContents()
	{
		
	}

	@Override
	protected void bindContents(View row, Context context, Cursor cursor)
	{
		// Each row shows the title of the document that the briefcase entry refers to by its
		// documentId.
		TextView titleTextView = (TextView) row.findViewById(R.id.listSubtitleRowTitle);
		// If the document lookup yields null, the catch empties the title, so a reused row view
		// does not keep the text of the entry it showed before.
		try{
			MyBriefcase mb = new MyBriefcase(cursor);
			Document doc = new Document(mb.getString("documentId"));
			String docTitle = doc.getString("title");
			titleTextView.setText(docTitle);
			titleTextView.setTextColor(Color.parseColor(Globals.PRIMARY_RGB_COLOR));
		}catch(NullPointerException e){
			titleTextView.setText("");
		}
	}
}
