/*
 * Shows the detail screen for one exhibitor. The record id from the launching intent's extras
 * loads an Exhibitor, then the base activity's setup hooks look up the views, colour them and fill
 * them. Sections with empty data lose their headings, and the logo is fetched through AQuery. A
 * map button is offered only when a landmark row exists for the exhibitor; pressing it shows a
 * progress dialog and opens the interactive map for that landmark. Email, phone and web link
 * clicks are reported to analytics under the exhibitor id.
 */
package com.dralatix.conference.exhibitor.details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMActivity implements TextUtility.TextUtilsCallback, BitmapDrawableUtility.BitmapDrawableUtilityCallback{
	
	/**
	 * This dialog id is used by showDialog, onCreateDialog and dismissDialog, so all three must
	 * agree on it.
	 */
	protected static final int DIALOG_MAP_IT_PROGRESS = 33453;
	private static final String TAG = ParentDetailsActivity.class.getName();
	
	protected ImageView mExhibitorLogoImageView;
	protected TextView mCompanyNameTextView;
	
	protected WebView mDescriptionWebView;
	protected TextView mAddressTextView;
	protected TextView mUrlTextView;
	
	protected TextView mContactNameAndTitleTextView;
	protected TextView mContactEmailTextView;
	protected TextView mContactPhoneTextView;
	protected Button mMapButton;
	protected Exhibitor mExhibitor;
	/**
	 * This is set only when a landmark row exists, which is also the only case where the map
	 * button is made visible.
	 */
	protected Landmark mExhibitorLandmark;
	
	protected TextView mDescriptionHeadingTextView;
	protected TextView mAddressHeadingTextView;
	protected TextView mBoothNumberHeadingTextView;
	protected TextView mContactHeadingTextView;
	protected TextView mBoothNumberTextView;
	
	protected AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		long _id =  bundle.getLong(QMBundleKeys.RECORD_ID);
		// The exhibitor is loaded before super.onCreate, so it is already set for anything the
		// base class runs while creating the activity.
		mExhibitor = new Exhibitor(_id);
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		
		mExhibitorLogoImageView = (ImageView) findViewById(R.id.exhibitorLogo);
		mCompanyNameTextView = (TextView) findViewById(R.id.exhibitorName);
		mBoothNumberHeadingTextView = (TextView) findViewById(R.id.boothNumberHeading);
		mBoothNumberTextView = (TextView) findViewById(R.id.boothNumber);
		mAddressHeadingTextView = (TextView) findViewById(R.id.addressHeading);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mDescriptionHeadingTextView = (TextView) findViewById(R.id.exhibitorDescriptionHeading);
		mDescriptionWebView = (WebView) findViewById(R.id.descriptionWebView);
		mUrlTextView = (TextView) findViewById(R.id.exhibitorWebsiteUrl);
		mContactHeadingTextView = (TextView) findViewById(R.id.exhibitorContactHeading);
		mContactEmailTextView = (TextView) findViewById(R.id.exhibitorContactEmail);
		mContactPhoneTextView = (TextView) findViewById(R.id.exhibitorContactPhoneNumber);
		mContactNameAndTitleTextView = (TextView) findViewById(R.id.exhibitorContactNameAndTitle);
		
	}
	
	@Override
	protected void styleViews() {
		mCompanyNameTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mBoothNumberHeadingTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mBoothNumberTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mAddressHeadingTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mAddressTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mDescriptionHeadingTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mContactHeadingTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		mContactNameAndTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		
		//making webview transparent
		mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void bindContents() {
		mCompanyNameTextView.setText(mExhibitor.getString("company"));

		TextUtility.setText(mBoothNumberTextView, mExhibitor.getString("boothNumber"));

		// Format the description as HTML
		String description = mExhibitor.getString("description");
		// Prepends a style block that sets the body text to the app's primary RGB colour, so the
		// description matches the other labels.
		description = String.format("<style type=\"text/css\">body {color:%s;}</style>", Globals.PRIMARY_RGB_COLOR) + description;
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", description, "text/html", "utf-8", "www.fake.com");

		// Hide description if empty
		if (TextUtils.isEmpty(mExhibitor.getString("description"))) {
			// The check uses the raw field, because the styled string built above is never empty.
			TextUtility.setTextVisibility(mDescriptionHeadingTextView, View.GONE);
			mDescriptionWebView.setVisibility(View.GONE);
		}

		// Update exhibitor address
		String address = TextUtility.formatAddress(
				                                    mExhibitor.getString("address"),
				                                    mExhibitor.getString("city"),
				                                    ", " + mExhibitor.getString("state") + " " + mExhibitor.getString("country"),
				                                    mExhibitor.getString("zipCode"));

		
		// The address is built by passing state and country together, with a leading comma, as
		// formatAddress's third argument.
		TextUtility.setText(mAddressTextView, address);
		
		
		// Hide address if necessary
		if (TextUtils.isEmpty(address)) {
			// Only the heading is hidden here.
			mAddressHeadingTextView.setVisibility(View.GONE);
		}
		
		//Update exhibitor url and make clickable.
		TextUtility.setClickableWebURLTextView(mUrlTextView, mExhibitor.getString("url"), QMDefaultStyleSheet.getPrimaryColor(), this, true);
		// The trim drops the joining space when a name part is empty, e.g. first name "Sam" with
		// an empty last name gives "Sam" rather than "Sam ".
		String mainContactName = (mExhibitor.getString("mainContactFirstName") + " " + mExhibitor.getString("mainContactLastName")).trim();
		String mainContactTitle = mExhibitor.getString("mainContactTitle");		
		
		//add space in between hyphen if both exist
		if (TextUtils.isEmpty(mainContactName) == false && TextUtils.isEmpty(mainContactTitle) == false) {
			// For example, name "Sam Ray" with title "Buyer" gives "Sam Ray - Buyer". An empty
			// name leaves just "Buyer", with no stray hyphen.
			mainContactName += " - " ;
		}
		mainContactName += mainContactTitle;
		TextUtility.setText(mContactNameAndTitleTextView, mainContactName);

		//Update Exhibitor contact info -- make email and phone numbers clickable.
		TextUtility.setClickeableEmailTextView(mContactEmailTextView, mExhibitor.getString("mainContactEmail"), QMDefaultStyleSheet.getPrimaryColor(), this, true);
		TextUtility.setClickeablePhoneNumberTextView(mContactPhoneTextView, mExhibitor.getString("mainContactPhone"), QMDefaultStyleSheet.getPrimaryColor(), this, true, true);
		
		//hide contact information if empty
		if (TextUtils.isEmpty(mainContactName) && TextUtils.isEmpty(mExhibitor.getString("mainContactEmail")) && TextUtils.isEmpty(mExhibitor.getString("mainContactPhone")) ) {
			// The name check runs on the combined name-and-title string, so a title alone keeps
			// the contact heading visible.
			mContactHeadingTextView.setVisibility(View.GONE);
		}
		
		//Get the URL for the exhibitor's logo image
		String imagePath  = mExhibitor.getString("imageUrl");
		if (TextUtils.isEmpty(imagePath) == true ) {
			mExhibitorLogoImageView.setVisibility(View.GONE);
		}
		else {
			mExhibitorLogoImageView.setVisibility(View.VISIBLE);
			// A target width of zero loads the image without downsampling; the default sponsor
			// drawable is the fallback, and the image fades in.
			aq.id(mExhibitorLogoImageView).image(imagePath, true, true, 0, R.drawable.image_sponsor_default, null, AQuery.FADE_IN);
		}
		
		//Check to see if the Exhibitor has a map landmark
		Cursor landmarkCursor = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName(), mExhibitor.getString("exhibitorId"));
        manageCursor(landmarkCursor, TAG);
        // A non-empty cursor stays open and is read into a Landmark. An empty one is closed at
        // once and the map button is hidden.
        if(landmarkCursor.getCount() > 0) {
        	rightMiddleBarButton.setVisibility(View.VISIBLE);
        	mExhibitorLandmark = new Landmark(landmarkCursor);
		}
		else {
			rightMiddleBarButton.setVisibility(View.GONE);
	        landmarkCursor.close();
		}
	}
	
	@Override
	protected String getDetailId() {
		return mExhibitor.getString("exhibitorId");
	}	
	
	@Override
	public void setRightMiddleBarButton(Context context,
									String rightMiddleButtonName) {
		// The progress dialog is shown before the map is launched, and it is dismissed in onStop
		// once this activity leaves the screen.
		showDialog(DIALOG_MAP_IT_PROGRESS);
		Bundle bundle = new Bundle();
		bundle.putLong(QMBundleKeys.RECORD_ID, mExhibitorLandmark.getId());
		// The landmark's record id is passed under RECORD_ID, the same key onCreate reads for the
		// exhibitor.
		launchDetailsActivity(bundle, "InteractiveMapDetails");
	}
	
	@Override
	public void setCenterMiddleBarButton(Context context,
										String centerMiddleButtonName) {}
	
	@Override	
	public void setLeftMiddleBarButton(Context context,
										String leftMiddleButtonName) {
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    // Only the map progress id is built here; other ids go to the base class.
	    switch(id) {
	    case DIALOG_MAP_IT_PROGRESS:
	        dialog = new ProgressDialog(this);
	        dialog.setTitle("");
	        ((ProgressDialog) dialog).setMessage("Loading Map. Please wait...");
	        ((ProgressDialog) dialog).setIndeterminate(true);
	        break;
	    default:
	        dialog = super.onCreateDialog(id);
	        break;
	    }
	    return dialog;
	}		
	
	protected void dismissMapDialog() {
		try {
			// dismissDialog throws IllegalArgumentException when the dialog was never shown, as
			// happens whenever the map was not opened, so the exception is ignored.
			dismissDialog(DIALOG_MAP_IT_PROGRESS);
	    } catch (IllegalArgumentException e) {
	             // Do nothing.  This is fine.
	    }		
	}

	@Override
	  protected void onStop() {
	    super.onStop();
	    dismissMapDialog();
	  }
	
	@Override
	protected void onDestroy() {
		mExhibitor.invalidate();
		super.onDestroy();
	}

	/**
	 * These are TextUtility callbacks for the clickable links set up in bindContents. Each one
	 * reports only the exhibitor id, not the clicked value.
	 */
	@Override
	public void emailClicked(String email) {
		reportAnalytics("ExhibitorComposeEmailView", mExhibitor.getString("exhibitorId"));
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("ExhibitorPhone", mExhibitor.getString("exhibitorId"));
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("ExhibitorWebSite", mExhibitor.getString("exhibitorId"));
	}

	@Override
	public void imageViewClicked(String url) {
		// Image clicks are reported under the same event name as website clicks.
		reportAnalytics("ExhibitorWebSite", mExhibitor.getString("exhibitorId"));
	}
}
