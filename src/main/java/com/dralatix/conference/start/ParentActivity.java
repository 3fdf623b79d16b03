/*
 * Base home screen activity that sets up the main layout and measures the space left for icons. It
 * stores the tablet flag and that height in shared preferences, then attaches an icon ViewPager
 * with a circle indicator. The writes come before layoutButtons, because
 * MainIconPagerAdapter.getCount and the page fragments read both values later. The icon buttons
 * are built once from Globals.components, and click handling comes from the subclass's
 * buttonResponder. It also starts a background message updater and optional rotating banner ads,
 * and ties their start and stop to the activity lifecycle.
 */
package com.dralatix.conference.start;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundMessageUpdater;
import com.dralatix.utility.RotatingBannerAds;
import com.dralatix.utility.SplashBannerAds;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public abstract class ParentActivity extends QMFragmentActivity {

    protected static boolean firstStart = true;

    private static final float HORIZONTAL_PAGER_HEIGHT_RATIO = 0.57f;

    protected ImageButton splashScreenButton = null;

    protected SplashBannerAds mSplashBanners;
    protected RotatingBannerAds mBanners;
    protected BackgroundMessageUpdater mMessageUpdater;
    protected ViewPager mMainIconPager;
    protected CirclePageIndicator mIndicator;
    protected MainIconPagerAdapter mAdapter;
    protected ArrayList<ImageButton> mainIconImageButtons;
    protected RelativeLayout mMainContentView;
    protected ImageView mMainHeaderView;
    protected ImageView mBannerAdImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Set early because the adapter and the fragments read the tablet flag through
        // Globals.context.
        Globals.setContext(this);

        ActivityUtility.isFirstTimeLaunch(this);
        QuickAnalytics.startSession(this, "");


        Globals.getWindowHeight(this);
        Globals.getWindowWidth(this);

        mMainIconPager = (ViewPager) findViewById(R.id.horizontalPager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
        mMainHeaderView = (ImageView) findViewById(R.id.mainHeaderView);
        mMainContentView = (RelativeLayout) findViewById(R.id.mainContentLayout);
        // Icon height starts as the window height minus the header image's minimum height.
        int pixesAvailable = Globals.getWindowHeight(this) - mMainHeaderView.getBackground().getMinimumHeight();

        // Written before layoutButtons so page counts and grid sizes use the right row and column
        // numbers.
        Globals.SharePreferencesHelper.setBooleanSharedPreferences(this, "deviceIsTablet", isDeviceATablet());

        View mainLayout = findViewById(R.id.mainRelativeLayout);
        final int mainBg = getResources().getIdentifier(Globals.MAIN_VERTICAL_BACKGROUND, "drawable", getPackageName());
        mainLayout.setBackgroundResource(mainBg);

        int height =  mIndicator.getLayoutParams().height;
        // The page indicator's fixed height is also subtracted.
        pixesAvailable = pixesAvailable - height;

        // Sends a registration request intent to a push messaging service. The intent carries a
        // PendingIntent that identifies this app, plus a sender id.
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", "push-sender@mail.example");
        startService(registrationIntent);

        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        if(mBannerAdImageView != null){
            if(Globals.ALLOW_BANNER_AD){
                mBanners = new RotatingBannerAds(this, mBannerAdImageView, "");
                mBannerAdImageView.setVisibility(View.VISIBLE);
                // When the banner is shown, its height is subtracted too. For example, 1920 minus
                // a 300 header, a 40 indicator and a 150 banner leaves 1430.
                height = mBannerAdImageView.getLayoutParams().height;
                pixesAvailable = pixesAvailable - height;
            }else{
                mBannerAdImageView.setVisibility(View.GONE);
            }
        }

        mMessageUpdater = new BackgroundMessageUpdater(getApplicationContext());
        mMessageUpdater.startMessageUpdate();


        // Read by MainIconPageFragment.calculateMainIconTopMarginInPixels under this exact key.
        Globals.SharePreferencesHelper.setIntSharedPreferences(this, "pixelsAvaialble", pixesAvailable);
        layoutButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only on the first call, until the preference is cleared, because that call
     * commits false for the flag.
     */
    protected boolean isFirstApplicationStart(){
        boolean result = true;
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        boolean firstTime = prefs.getBoolean("firstOnActivityResult", true);

        if(firstTime){
            SharedPreferences.Editor editor = prefs
                    .edit();
            editor.putBoolean("firstOnActivityResult", false);
            editor.commit();

        }else{
            result = false;
        }

        return result;
    }

    private void layoutButtons() {
        ArrayList<ImageButton> mainIconImageButtons = getMainScreenMainIconButtons();

        // The adapter receives the same list that the fragments fall back to, so every page slices
        // the same button instances.
        mAdapter = new MainIconPagerAdapter(this.getSupportFragmentManager(), mainIconImageButtons);
        mMainIconPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mMainIconPager);
        mIndicator.setFillColor(QMDefaultStyleSheet.getPrimaryColor());
        mIndicator.setPageColor(QMDefaultStyleSheet.getSecondaryColor());
        mIndicator.setStrokeColor(QMDefaultStyleSheet.getSecondaryColor());
    }

    protected abstract View.OnClickListener buttonResponder();

    /*
     * Builds one ImageButton per configured component on the first call and returns the same list afterwards.
     */
    protected ArrayList<ImageButton> getMainScreenMainIconButtons(){
        if(mainIconImageButtons == null){
            ArrayList<QMComponent> comps = Globals.components;
            int compsSize  = comps.size();
            mainIconImageButtons = new ArrayList<ImageButton>();
            for(int ii =0;ii<compsSize;ii++){
                QMComponent comp = comps.get(ii);
                ImageButton aButton = new ImageButton(this);
                aButton.setVisibility(ImageButton.VISIBLE);
                // The tag holds the component's index in Globals.components, so a listener can map
                // a click back to its component.
                aButton.setTag(ii);
                int imageRsId = getResources().getIdentifier(comp.mainIconSelector, "drawable", getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so the selector drawable
                // is tried first and the plain icon name second.
                if(imageRsId != 0){
                    aButton.setBackgroundResource(imageRsId);
                }else{
                    imageRsId = getResources().getIdentifier(comp.icon, "drawable", getPackageName());
                    aButton.setBackgroundResource(imageRsId);
                }
                // buttonResponder is called once per button, so each button gets whatever listener
                // that call returns.
                aButton.setOnClickListener(buttonResponder());
                mainIconImageButtons.add(aButton);
            }
            // Later calls skip the loop and return the same list, so the buttons are built once
            // per activity instance.
            return mainIconImageButtons;
        }else{
            return mainIconImageButtons;
        }
    }

    private boolean isDeviceATablet() {
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        final WebView qWV = (WebView) mainLayout.findViewById(R.id.tabletTestWebview);
        qWV.setVisibility(View.VISIBLE);
        String userAgentString = qWV.getSettings().getUserAgentString();
        qWV.setVisibility(View.GONE);
        mainLayout.removeView(qWV);
        // A user agent without "mobile" counts as a tablet. The test WebView is removed
        // afterwards, so this works only once per inflated layout.
        return !userAgentString.toLowerCase().contains("mobile");
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner rotation runs only while the activity is started, and onStop stops it.
        if(mBanners != null){
            mBanners.startRotate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mBanners != null){
            mBanners.stopRotate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updater that onCreate started.
        mMessageUpdater.stopMessageUpdate();
    }

    @Override
    public void setRightMiddleBarButton(Context context, String title) {
        //no-op
    }

    @Override
    public void setCenterMiddleBarButton(Context context, String title) {
        //no-op
    }

    @Override
    public void setLeftMiddleBarButton(Context context, String title) {
        //no-op
    }
}
