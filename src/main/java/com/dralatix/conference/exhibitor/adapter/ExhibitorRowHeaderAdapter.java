/*
 * Binds rows of an exhibitor list that is split into sections by headers. Each item in qList is
 * either a header or a normal exhibitor. A header shows the first letter of its company name in
 * the primary colour. A normal exhibitor row is handed to the shared static binder in
 * ParentRowCursorAdapter.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	public ExhibitorRowHeaderAdapter(Context context, int layoutRowResourceId,
			int layoutRowHeaderReourceId, ArrayList<?> objects,
			boolean isAZPaging, Class classs, ListView listView) {
		super(context, layoutRowResourceId, layoutRowHeaderReourceId, objects,
				isAZPaging, classs, listView);
	}
	
	@Override
	protected void bindViews(View view, int index) {
		Exhibitor exhibitor = (Exhibitor) qList.get(index);
		if (exhibitor.isHeader) {
			TextView mHeaderTV = (TextView) view.findViewById(R.id.headerTextView);
			// The header text is the company's first character, e.g. "Acme" gives "A".
			TextUtility.setText(mHeaderTV, exhibitor.getString("company").substring(0, 1));

			TextUtility.setTextColor(mHeaderTV, QMDefaultStyleSheet.getExhibitorRowHeaderTextColor());
			mHeaderTV.setBackgroundColor(QMDefaultStyleSheet.getPrimaryColor());
		} else {
			// Non-header rows always show the name and the booth number, whatever show type the
			// rest of the app uses.
			ParentRowCursorAdapter.bindViews(getContext(), ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, view, exhibitor);
		}
	}	
}
