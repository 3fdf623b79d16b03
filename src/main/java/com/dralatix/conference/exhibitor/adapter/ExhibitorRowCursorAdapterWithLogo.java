/*
 * Fills an exhibitor list row. The parent class writes the name and booth text, and this class
 * then puts the exhibitor's logo into the row's image view. The logo is loaded from the record's
 * image URL through AQuery, with a bundled default drawable as the fallback.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {
	private AQuery aq;

    public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int resource, int showType) {
        super(context, c, resource, showType, true);
        aq = new AQuery(context);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
    	super.bindContents(view, context, cursor);
    	
    	ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);

    	// Reset to the default first because list rows are recycled; without it, a row whose
    	// exhibitor has no URL would keep the previous exhibitor's logo.
    	logoImageView.setImageResource(R.drawable.image_sponsor_default);
    	
    	Exhibitor exhibitor = new Exhibitor(cursor);
		String imagePath = exhibitor.getString("imageUrl");
		// A null, empty or whitespace-only URL is skipped, so the default set above stays.
		if (imagePath != null && !TextUtils.isEmpty(imagePath.trim())) {
				logoImageView.setTag(imagePath);
				// The target width is a third of the screen width using integer division, e.g. 720
				// / 3 = 240.
				aq.id(logoImageView).image(imagePath, true, true, Globals.SCREEN_WIDTH  / 3, R.drawable.image_sponsor_default);
		}

    }
    
    @Override
	protected void styleContents() {
	}

}
