/*
 * Backs the exhibitor list with a cursor. Each row becomes an Exhibitor and is passed to a static
 * binder. The binder writes the company name and, depending on a show type, the booth number, then
 * applies the stylesheet's fonts and colours. It is static so ExhibitorRowHeaderAdapter can reuse
 * it for array-backed rows. Text filtering returns a fresh exhibitor cursor, chosen either by a
 * supplied filter query provider or by the current search type.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {
	/**
	 * These are the show types accepted by bindViews; any other value behaves like SHOW_NAME.
	 */
	public static final int SHOW_NAME = 0;
	public static final int SHOW_NAME_WITH_BOOTH_NUMBER = 1;

	public ParentRowCursorAdapter(Context context, Cursor c, int resource, int showType, boolean allowItemClick) {
		super(context, c, resource, allowItemClick);
		// The show type is read back through getShowType each time a row is bound.
		setShowType(showType);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor c) {
		Exhibitor exhibitor = new Exhibitor(c);
		bindViews(context, getShowType(), view, exhibitor);
	}
		
	@Override
	protected void styleContents() {
		
	}
	
	/**
	 * 
	 * @param context
	 *    The application's environment
	 * @param showType
	 *    Type of information to bind to view
	 * @param view
	 *    The view (row item) to display the item in
     * @param exhibitor
	 *    The exhibitor whose information should be displayed
	 */
	static void bindViews(Context context, int showType, View view, Exhibitor exhibitor) {
			TextView titleTV = (TextView) view.findViewById(R.id.exhibitorTitleTextView);
			TextView boothTV = (TextView) view.findViewById(R.id.boothNumberTextView);

			// If the layout lacks either text view, findViewById returns null. The resulting
			// NullPointerException is caught, and its message is handed to
			// Globals.showDebugMessage instead of crashing the list.
			try {
				
					switch(showType) {
					case SHOW_NAME:
						//Just show the name
						TextUtility.setText(titleTV, exhibitor.getString("company"));
						boothTV.setVisibility(View.GONE);
						break;
					case SHOW_NAME_WITH_BOOTH_NUMBER:
						//Show the name and the booth number
						TextUtility.setText(boothTV, "Booth number: " + exhibitor.getString("boothNumber"));
						TextUtility.setText(titleTV, exhibitor.getString("company"));
						// The booth line is visible only in this mode; the other branches hide it
						// so the row holds only the title.
						boothTV.setVisibility(View.VISIBLE);
						break;
					default:
						TextUtility.setText(titleTV, exhibitor.getString("company"));
						boothTV.setVisibility(View.GONE);
						break;
				}

					TextUtility.setTextColor(titleTV, QMDefaultStyleSheet.getPrimaryColor());
					// The title is two size units above the default, e.g. a default of 14 gives
					// 16.
					TextUtility.setTextSize(titleTV, (QMDefaultStyleSheet.getDefaultTextSize() + 2));
					titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

					TextUtility.setTextColor(boothTV, Color.BLACK);
					TextUtility.setTextSize(boothTV, QMDefaultStyleSheet.getDefaultTextSize());
					boothTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					
			}catch(NullPointerException e) {
				Globals.showDebugMessage(context, e.getMessage());
			}					
	}
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        Cursor c = null;
        // A filter query provider, when set, takes precedence over the built-in search types.
        if (getFilterQueryProvider() != null) {
            c = getFilterQueryProvider().runQuery(constraint);
        }

        else {
        	// search type: 0 name, 1 country, 2 location, 3 booth number
        	switch(getSearchType()) {
        	case 0:
                 c = Exhibitor.getExhibitorsFilterByName(constraint.toString());
                break;
        	case 1:
                c = Exhibitor.getExhibitorsFilterByCountry(constraint.toString());
               break;
        	case 2:
                c = Exhibitor.getExhibitorsFilterByLocation(constraint.toString());
               break;
        	case 3:
                c = Exhibitor.getExhibitorsFilterByNumberBooth(constraint.toString());
               break;
        	// Unknown search types fall back to filtering by name.
        	default:
           		c = Exhibitor.getExhibitorsFilterByName(constraint.toString());
        		break;
        	}        	
        }

        return c;
    }
}
