/*
 * Lists the events of one track, named by the EVENT_TRACKS_TRACK extra, under date headers, and
 * opens event details when a row is tapped. onCreate reads the track and builds the click
 * listener. It then creates a rotating banner for the track when the layout and settings allow
 * one, and binds the list once. onStart and onStop start and stop the banner rotation, and they
 * skip both when no banner was made.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.RotatingBannerAds;

import java.util.ArrayList;

public class TrackEventsListActivity extends QMListActivity {

    private static final String TAG = TrackEventsListActivity.class.getSimpleName();
    
    //adapters
    private EventHeaderRowAdapter eventHeaderRowAdapter;
    
    //listviews
    private ListView listView;
    
    //data object
    private ArrayList<Event> listOfEvents;
    private String track;
	private RotatingBannerAds mBanners;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.list_view);
		
		Bundle extra = getIntent().getExtras();
		// The intent must carry extras, or this line throws. The track names both the event query
		// and the banner set.
		track = extra.getString(QMBundleKeys.EVENT_TRACKS_TRACK);
		listView = (ListView) findViewById(R.id.listView);
		onListClick = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// id is the adapter's item id for the tapped row, and it is passed on as the
				// record to show.
				bundle.putLong(QMBundleKeys.RECORD_ID, id);
				launchDetailsActivity(bundle, "EventDetails");
			}
		};
		
		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
		// A banner is made only when the layout has the image view and banner ads are allowed.
		// Otherwise mBanners stays null, which onStart and onStop check.
		if(mBannerAdImageView != null){
			if (Globals.ALLOW_BANNER_AD) {
				mBanners = new RotatingBannerAds(this, mBannerAdImageView, track);
				mBannerAdImageView.setVisibility(View.VISIBLE);
			} else {
				mBannerAdImageView.setVisibility(View.GONE);
			}
		}		

		setupActivity();
		styleViews();
		bindContents();
		// The list is bound once here with the events_row layout. Nothing in this class rebinds it
		// on resume.
		bindListViewContents(R.layout.events_row);
    }
    
    @Override
    protected void setupActivity() {
    	super.setupActivity();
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
	
	@Override
	protected void bindListViewContents(int layout) {
		Cursor eventTrackEvents = Event.getEventTrackEvents(track);
		try{
			listOfEvents = Event.getEventsAndHeaders(eventTrackEvents, "eventDate", -1);
			eventHeaderRowAdapter = new EventHeaderRowAdapter(this, layout, R.layout.list_view_header, listOfEvents, true, Event.class, listView);
		} catch(Exception e){
			e.printStackTrace();
		}
		// The list holds copies of the rows, so the cursor is no longer needed.
		eventTrackEvents.close();
		
		// This uses the listView field found in onCreate, not the parent's mListView.
		listView.setAdapter(eventHeaderRowAdapter);
		listView.setOnItemClickListener(onListClick);
	}

}
