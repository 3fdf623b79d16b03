/*
 * Lists the event tracks returned by Event.getEventTracks through a cursor adapter. Tapping a row
 * opens that track's event list, passing the track name both as the track key and as the activity
 * title, and reports the choice to analytics. onCreate builds the click listener and an optional
 * rotating banner, then sets up the activity and binds the list. onStart and onStop start and stop
 * the rotation.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.tracks.adapter.TracksRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.RotatingBannerAds;

public class TracksActivity extends QMListActivity{
	
	//Adapters
	private TracksRowCursorAdapter cursorAdapter;
	private RotatingBannerAds mBanners;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		onListClick  = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				Bundle bundle = new Bundle();
				// The tapped row is read straight from the adapter's cursor by moving it to the
				// clicked position. The track name comes from the additional1 column.
				Cursor c = cursorAdapter.getCursor();
				c.moveToPosition(position);
				try{
					String trackNameSelected = new Event(c).getString("additional1");
					bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK, trackNameSelected);
					bundle.putString("activity_title", trackNameSelected);
					launchDetailsActivity(bundle, "TracksDetails");
					// The choice is reported with the track name only after the details screen has
					// been launched.
					QuickAnalytics.reportEvent(trackNameSelected, "");
				}catch(Exception e){
					Log.d("TracksView", e.getMessage());
				}
			}
		};

		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
		if(mBannerAdImageView != null){
			if (Globals.ALLOW_BANNER_AD) {
				// The banner set for this screen is keyed "Tracks" rather than by any single
				// track.
				mBanners = new RotatingBannerAds(this, mBannerAdImageView, "Tracks");
				mBannerAdImageView.setVisibility(View.VISIBLE);
			} else {
				mBannerAdImageView.setVisibility(View.GONE);
			}
		}		
		setupActivity();
		bindListViewContents(R.layout.list_subtitle_row);
	}
	
	@Override
    protected void setupActivity() {
    	super.setupActivity();
		// A fixed background is set after the parent setup has run.
		setBackground(R.drawable.bg_views_default); 

    }

	@Override
	protected void bindListViewContents(int layout) {
		// The cursor is handed to the adapter and left open, because the click listener reads rows
		// from it through getCursor.
		Cursor cursor = Event.getEventTracks();
		cursorAdapter = new TracksRowCursorAdapter(this, cursor, layout);
		mListView.setAdapter(cursorAdapter);
		mListView.setOnItemClickListener(getItemClickListener());
	}
	

	@Override
	protected void styleViews() { }

	@Override
	protected void bindContents() { }
	
   	@Override
   	protected void onStart() {
   		super.onStart();
   		if (mBanners != null) {
   			mBanners.startRotate();
   		}
   	}
   	
   	@Override
   	protected void onStop() {
   		super.onStop();
   		if (mBanners != null) {
   			mBanners.stopRotate();
   		}
   	}
}
