/*
 * Shows an event's header details above a tab host whose tabs come from the component's configured
 * tab list, each tab launching a configured activity for this event. onCreate loads the event by
 * record id, setupActivity caches the tab host and header views, styleViews and bindContents
 * format them, and setTabs adds one tab per configured entry. The right bar button toggles the
 * event in the attendee's schedule through confirm dialogs, and the centre button opens this
 * event's notes listing. hideTab uses reflection on each tab's class name to hide tabs whose model
 * reports no content for the event. The event is invalidated when the activity is destroyed.
 */
package com.dralatix.conference.event.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.TextUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ParentTabDetailsActivity extends QMTabActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * setTabs adds specs through the host, and hideTab hides children of the host's widget by
	 * position.
	 */
	private TabHost mTabHost;
	private TabWidget mTabWidget;

	/**
	 * The event loaded from the intent; binding, tab intents, schedule calls, the notes button and
	 * hideTab all read it.
	 */
	protected Event mEvent;
	
	protected TextView mTitleTextView, mTimeTextView, mLocationTextView, mDateTextView,
					   mTimeLabelTextView, mLocationLabelTextView, mDateLabelTextView,
					   mTrackLabelTextView, mTrackTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// getLong yields 0 when RECORD_ID is missing, so the event is then built with id 0.
		long _id = bundle.getLong(QMBundleKeys.RECORD_ID);
		mEvent = new Event(_id);

		// mEvent is assigned before super.onCreate, so overrides reached during creation find it
		// set.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		
		// Cached for setTabs, which adds each spec to mTabHost.
		mTabHost = super.getTabHost();
		mTabWidget = super.getTabWidget();
		
		mTitleTextView = (TextView) findViewById(R.id.eventDetailsTitle);
		
		mDateTextView = (TextView) findViewById(R.id.eventDetailsDate);
		mDateLabelTextView = (TextView) findViewById(R.id.eventDetailsDateLabel);
		
		mTimeTextView = (TextView) findViewById(R.id.eventDetailsTime);
		mTimeLabelTextView = (TextView) findViewById(R.id.eventDetailsTimeLabel);
		
		mLocationLabelTextView = (TextView) findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView) findViewById(R.id.eventDetailsLocation);
		
		mTrackLabelTextView = (TextView) findViewById(R.id.eventDetailsTrackLabel);
		mTrackTextView = (TextView) findViewById(R.id.eventDetailsTrack);
	}

	protected void styleViews() {
		mTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		
		mTimeTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		mTimeLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		
		mDateTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		mDateLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		
		mLocationLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		mLocationTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		
		mTrackLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		mTrackTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
		
		// The title uses the default text size plus 2 and a bold face; every other label and value
		// uses the default size and a normal face.
		TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize()+2f);
		
		TextUtility.setTextSize(mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize());
		TextUtility.setTextSize(mTimeLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
		
		TextUtility.setTextSize(mDateTextView, QMDefaultStyleSheet.getDefaultTextSize());
		TextUtility.setTextSize(mDateLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
		
		TextUtility.setTextSize(mLocationLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
		TextUtility.setTextSize(mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize());
		
		TextUtility.setTextSize(mTrackLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
		TextUtility.setTextSize(mTrackTextView, QMDefaultStyleSheet.getDefaultTextSize());
		
		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mTimeLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mDateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mDateLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mLocationLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mLocationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mTrackTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mTrackLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	protected void bindContents() {

		// Start and end are formatted as 12-hour "h:mm a" and joined with " - " below, for example
		// "9:00 AM - 10:30 AM".
		String startTimeString = DateTimeExtensions.formatTime(mEvent.getLong("startTime"), "h:mm a");
		String endTimeString = DateTimeExtensions.formatTime(mEvent.getLong("endTime"), "h:mm a");
		
		
		
		TextUtility.setText(mTitleTextView, mEvent.getString("title"));
		// The date pattern uses the abbreviated month ("MMM"), unlike the full month name on the
		// single-page details screen.
		TextUtility.setText(mDateTextView, DateTimeExtensions.formatTime(mEvent.getLong("startTime"), "EEEE, MMM d yyyy"));
		TextUtility.setText(mTimeTextView, startTimeString +" - "+ endTimeString);
		// Location comes from Event.getEventLocationWithVenue rather than the raw "location"
		// field; track text comes from "additional1".
		TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue(mEvent));
		TextUtility.setText(mTrackTextView, mEvent.getString("additional1"));
		
		// An empty eventId on the looked-up entry means no schedule row exists for this attendee,
		// so Add is offered; otherwise Remove. The entry is invalidated once it has been read.
		if (rightMiddleBarButton.getVisibility() != View.GONE) {
			MySchedule mMySchedule = new MySchedule(
					mEvent.getString("eventId"),
					User.getUserAttendeeId());
			if (TextUtils.isEmpty(mMySchedule.getString("eventId"))) {
				setRightBarButtonToAddToMySchedule();
			} else {
				setRightBarButtonToRemoveFromMySchedule();
			}
			mMySchedule.invalidate();
		}
	}

	@Override
	protected void setTabs() {

		// Adds one tab per configured QMTab in list order, tagged "tag0", "tag1" and so on.
		int size = qComponent.tabs.size();
		for (int i = 0; i < size; i++) {
			QMTab aTab = qComponent.tabs.get(i);
			TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag" + i);
			// getIdentifier returns 0 when no drawable matches the tab's icon name; the catch
			// below uses the same 0 when building the indicator throws NotFoundException.
			int drawable = this.getResources().getIdentifier(aTab.icon,
					"drawable", getPackageName());

			try {
				aSpec.setIndicator(this.buildIndicator(aTab.title, drawable));
			} catch (Resources.NotFoundException e) {
				aSpec.setIndicator(this.buildIndicator(aTab.title, 0));

			}
			try {
				// aTab.argument must be a fully qualified activity class name; if that class can't
				// be loaded, the tab is not added and a debug message is shown.
				Class<?> classToLoad = Class.forName(aTab.argument);
				Intent intent = new Intent(ParentTabDetailsActivity.this,
						classToLoad);

				Bundle b = new Bundle();
				// Each tab activity receives the component index and this event's numeric "_id",
				// so it can load the same event.
				b.putInt("component_index", getComponentIndex());
				b.putLong(QMBundleKeys.RECORD_ID, mEvent.getLong("_id"));
				intent.putExtras(b);
				aSpec.setContent(intent);
				mTabHost.addTab(aSpec);

			} catch (ClassNotFoundException e) {
				Globals.showDebugMessage(this,
						"ClassNotFoundException - " + aTab.argument
								+ "Failed to load class from xml");
			}
		}
		// Registered after all tabs have been added; onTabChanged does nothing.
		mTabHost.setOnTabChangedListener(this);
	}

	public void onTabChanged(String tabId) {

	}

	protected void setRightBarButtonToAddToMySchedule() {
		rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
	}

	protected void setRightBarButtonToRemoveFromMySchedule() {
		rightMiddleBarButton
				.setOnClickListener(removeFromMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
	}

	/**
	 * A failure is reported, and the dialog handler then sets the button from what was saved.
	 */
	protected void addToMySchedule() {
		// Builds the entry from the whole event and the attendee id, then saves it.
		try {
			MySchedule ms = new MySchedule().create(mEvent,
					User.getUserAttendeeId());
			ms.save();
		} catch (Exception e) {
			Globals.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Inactivates the stored entry rather than creating one; failures are shown and logged, not
	 * thrown.
	 */
	protected void removeFromMySchedule() {
		try {
			MySchedule ms = new MySchedule(mEvent.getString("eventId"),
					User.getUserAttendeeId());
			ms.inactivate();
		} catch (Exception e) {
			Globals.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
			Log.e("Failed to add to MySchedule: ", e.getMessage());
		}
	}

	/**
	 * A non-cancelable confirm dialog; Yes saves, then calls setRightMiddleBarButton to re-read
	 * the stored state, and No cancels and leaves the button as it is.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ParentTabDetailsActivity.this);
			builder.setMessage(
					TextUtility.getTextFromResource(
							ParentTabDetailsActivity.this,
							R.string.MySchedule_addToMyScheduleMessage))
					.setCancelable(false)
					.setTitle("Add to Schedule")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog,
										int id) {
									addToMySchedule();
									setRightMiddleBarButton(ParentTabDetailsActivity.this, null);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Yes inactivates the entry and switches straight to Add without re-reading the store.
	 */
	protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ParentTabDetailsActivity.this);
			builder.setMessage(
					TextUtility.getTextFromResource(
							ParentTabDetailsActivity.this,
							R.string.MySchedule_RemoveFromMyScheduleMessage))
					.setCancelable(false)
					.setTitle("Remove from Schedule")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog,
										int id) {
									removeFromMySchedule();
									setRightBarButtonToAddToMySchedule();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	@Override
	protected String getDetailId() {
		
		// Falls back to the superclass id when mEvent is null, for example if this is called
		// before onCreate has set it.
		if(mEvent != null){
		return mEvent.getString("eventId");
		} else {
			return super.getDetailId();
		}
	}

	/**
	 * Both arguments are unused; the lookup from bindContents is repeated so the button matches
	 * the stored state after a save.
	 */
	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		MySchedule mMySchedule = new MySchedule(mEvent.getString("eventId"),
				User.getUserAttendeeId());
		if (TextUtils.isEmpty(mMySchedule.getString("eventId"))) {
			setRightBarButtonToAddToMySchedule();
		} else {
			setRightBarButtonToRemoveFromMySchedule();
		}
		mMySchedule.invalidate();
	}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {
		Bundle bundle = new Bundle();
		// "_id" is read as a string and parsed, so an empty or non-numeric value throws
		// NumberFormatException here. The title becomes the notes screen's title, and the object
		// type marks the notes as event notes.
		bundle.putLong(QMBundleKeys.RECORD_ID, Long.parseLong(mEvent.getString("_id")));
		bundle.putString("activity_title", title);
		bundle.putString("myNotesObjectType", MyNote.FROM_TYPE.EVENT_TYPE.name());
		launchDetailsActivity(bundle, "MyNotesListing");
	}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {

	}
	
	@Override
    protected void onDestroy() {
		mEvent.invalidate();
        super.onDestroy();
    }
	
	/**
	 * For each configured tab, the loop below hides widget child i when that tab's model returns a
	 * null or empty cursor for this event's "eventId".
	 */
	protected void hideTab(){
        
        String eventId = mEvent.getString("eventId");
        int size = qComponent.tabs.size();
        for(int i=0; i< size; i++){
               QMTab aTab = qComponent.tabs.get(i);
               
               /*
                *  derive the model class name from the first package segment
                *  after com.dralatix.conference., e.g. "survey" -> "Survey"
                */
               
              String mClass = aTab.argument.replace("com.dralatix.conference.", "");
              // Cuts mClass at its first dot. For "survey.SurveyFragment", the check at j=7 finds
              // "." at index 6 and keeps "survey"; with no dot, the whole remainder stays.
              for(int j=1;j<mClass.length();j++)
              {
                     if(mClass.subSequence(j-1, j).equals("."))
                     {
                            mClass = mClass.substring(0,j-1);
                            break;
                     }

              }
              
              // Upper-cases only the first letter and lower-cases the rest, so a segment "myNote"
              // becomes "Mynote".
              mClass = mClass.substring(0, 1).toUpperCase()+mClass.substring(1, mClass.length()).toLowerCase();
              
              // Survey tabs query the event-survey link model instead of a model named "Survey".
              if(mClass.equals("Survey"))
                  mClass = "SurveyTemplateEventLink";
               
               // Any reflection failure below only prints a stack trace, so that tab stays visible
               // and the loop moves on to the next one.
               try {
                     String className = "com.dralatix.quickstart.model." + mClass;
                                                  
                      // The model class needs a public no-argument constructor and a public
                      // getFragmentContent(String) that returns a Cursor.
                      Object mObject = Class.forName(className).getConstructor().newInstance();
                     Method method = mObject.getClass().
                      getMethod("getFragmentContent", String.class);
                     
                     Cursor mCursor = (Cursor) method.invoke(mObject, eventId);
                     
                          // A null cursor or zero rows hides widget child i; a non-null cursor is
                          // closed after the check either way.
                          if(mCursor == null || mCursor.getCount()==0)
                          {
                              mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                          }
                          if(mCursor != null)
                              mCursor.close();

               }  catch (IllegalArgumentException e1) {
                            e1.printStackTrace();
                     } catch (SecurityException e1) {
                            e1.printStackTrace();
                     } catch (InstantiationException e1) {
                            e1.printStackTrace();
                     } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                     } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                     } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                     } catch (ClassNotFoundException e1){
                            e1.printStackTrace();
                     }

        }
 }

}
