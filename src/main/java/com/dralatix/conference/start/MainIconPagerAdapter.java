/*
 * Supplies the home screen's icon pages to a ViewPager. Each page is a new MainIconPageFragment
 * that shares one button list and gets its position through its arguments. The page count is
 * worked out from the configured components and the grid size for the device.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageButton;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class MainIconPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ImageButton> mainIconImageButtons;

    public MainIconPagerAdapter(FragmentManager fm, ArrayList<ImageButton> mainIconImageButtons) {
        super(fm);
        this.mainIconImageButtons = mainIconImageButtons;
    }

    @Override
    public Fragment getItem(int position) {
        // The position goes into the arguments, where the fragment's onCreate reads it as its page
        // index.
        MainIconPageFragment frag = new MainIconPageFragment(this.mainIconImageButtons);
        Bundle args = new Bundle();
        args.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getCount() {
        int columns = Globals.HOME_NUMBER_OF_COLUMNS;
        int rows = Globals.HOME_NUMBER_OF_ROWS;
        if(Globals.SharePreferencesHelper.getBooleanSharedPreferences(Globals.context, "deviceIsTablet")) {
            columns = Globals.HOME_TABLET_NUMBER_OF_COLUMNS;
            rows = Globals.HOME_TABLET_NUMBER_OF_ROWS;
        }
        int totalNumberOfIconsPerPage = columns * rows;
        // Rounds up: 10 components at 9 per page gives (10 + 8) / 9 = 2 pages.
        return (Globals.components.size() + totalNumberOfIconsPerPage - 1) / totalNumberOfIconsPerPage;
    }

}
