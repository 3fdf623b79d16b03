/*
 * Builds one page of the home screen's icon grid. onCreate takes the zero-based page index from
 * saved state, or else from the fragment arguments, or else uses 0. onCreateView then picks the
 * grid size from the stored tablet flag and takes that page's slice of a button list shared with
 * ParentActivity. It places the buttons into horizontal rows inside a vertical layout, using
 * margins worked out from the screen width and a stored height in pixels. When the last icons fall
 * in the top row, it pads that row with invisible buttons. onDestroy detaches the shared buttons
 * from the rows so they can be added to a parent again later.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

/**
 * This class is an extension of Fragment and acts as a single page in a horizontal view.
 * This class relies on setting the value of pagePosition. When created with the no-argument
 * constructor pagePosition is equal to -1. This class governs which page to display as well
 * as what icons to display on the page.
 * 
 */
public class MainIconPageFragment extends Fragment{
	
		/**
		 * Zero-based page index; the -1 set by the no-argument constructor is always replaced in
		 * onCreate before any view is built.
		 */
		private int pagePosition;
	    /**
	     * One slot per grid row, created as icons reach that row; kept as a field so onDestroy can
	     * detach the buttons it holds.
	     */
	    private LinearLayout[] iconRowLayouts = null;
	    /**
	     * The same ImageButton instances that ParentActivity builds, shared by every page; each
	     * page adds only its own slice of them.
	     */
	    private ArrayList<ImageButton> mainIconImageButtons;
	    private LinearLayout pageLayout = null;

		public MainIconPageFragment(){
			pagePosition = -1;
		}
		
		public MainIconPageFragment(ArrayList<ImageButton> mainIconImageButtons){	    	
	    	this.mainIconImageButtons = mainIconImageButtons;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The adapter passes the index through the arguments; saved state is checked next so
			// that, when present, it takes precedence.
			pagePosition = getArguments() != null ? getArguments().getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION) : 0;
			if(savedInstanceState != null && savedInstanceState.containsKey(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION)){
				pagePosition = savedInstanceState.getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION);
			}
		}

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        // Guards against a null bundle; the page index is written under the same key onCreate
	        // reads back.
	        Bundle resultHolder = outState == null ? new Bundle() : outState;
	        resultHolder.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, pagePosition);
	    }
	    
	
	    /**
	     * This method creates a good guesstimation on how the page will lay out based on the
	     * dimensions of the ImageButtons.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        int columns = Globals.HOME_NUMBER_OF_COLUMNS;
	        int rows = Globals.HOME_NUMBER_OF_ROWS;

	        // The flag is written by ParentActivity.onCreate before it sets up the pager, so
	        // tablets use the tablet grid size here.
	        if(Globals.SharePreferencesHelper.getBooleanSharedPreferences(Globals.context, "deviceIsTablet")) {
	            columns = Globals.HOME_TABLET_NUMBER_OF_COLUMNS;
	            rows = Globals.HOME_TABLET_NUMBER_OF_ROWS;
	        }

	        //total number of icons per page
	        int totalNumberOfIconsPerPage = columns * rows;
	        int currentColumnNumber=1;
	        int currentRowNumber=1;

	        if(mainIconImageButtons == null){
	        	// A fragment built with the no-argument constructor has no list, so it asks the
	        	// hosting activity, which must be a ParentActivity or the cast throws.
	        	mainIconImageButtons = ((ParentActivity)getActivity()).getMainScreenMainIconButtons();
	        }

	        LayoutParams verticalPageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	        // With no icons, the page is an empty vertical layout.
	        if(mainIconImageButtons == null || mainIconImageButtons.isEmpty()) {
	        	LinearLayout noIconsLayout = new LinearLayout(getActivity());
	        	noIconsLayout.setOrientation(LinearLayout.VERTICAL);
	        	noIconsLayout.setLayoutParams(verticalPageLayoutParams);
	            return noIconsLayout;
	        }

            // Margins are measured from the first button's background and applied to every icon,
            // so all icons are laid out as if they were that size.
            LayoutParams iconImageButtonLayoutParams = getMainIconLayoutParamsForDevice(mainIconImageButtons.get(0), rows, columns);
	        LayoutParams lastIconRowForPageImageButtonLayoutParams = new LayoutParams((MarginLayoutParams)iconImageButtonLayoutParams);
	        // The icon in the last column also gets a right margin equal to its left margin. With
	        // four columns this leaves five equal gaps across the row.
	        lastIconRowForPageImageButtonLayoutParams.rightMargin = lastIconRowForPageImageButtonLayoutParams.leftMargin;
	        // For example, with a 3 by 3 grid, page 2 starts at index 18.
	        int startingIndex = pagePosition * totalNumberOfIconsPerPage;
	        int lastIndexForPage ;
	        // With 9 per page and 12 icons, page 0 stops at index 9 and page 1 at size 12. If the
	        // size is picked while a full page remains, the loop still returns once the page's
	        // last slot is filled.
	        if(startingIndex + totalNumberOfIconsPerPage < mainIconImageButtons.size()-1){
	        	lastIndexForPage = startingIndex + totalNumberOfIconsPerPage;
	        }else{
	        	lastIndexForPage = mainIconImageButtons.size();
	        }

	        for(int i= startingIndex ; i< lastIndexForPage; i++){
	            ImageButton mainIconButton;
	        	// startingIndex is a multiple of the page size, so the first pass always creates
	        	// the page layout and the row array before the array is indexed.
	        	boolean newPage = i%totalNumberOfIconsPerPage == 0;
	        	if(newPage){
                    pageLayout = new LinearLayout(getActivity());
                    pageLayout.setOrientation(LinearLayout.VERTICAL);
                    pageLayout.setLayoutParams(verticalPageLayoutParams);
                    iconRowLayouts = new LinearLayout[rows];
	            }

                LinearLayout iconRow = iconRowLayouts[currentRowNumber - 1];
                if(iconRow == null) {
                    iconRow= new LinearLayout(getActivity());
                    iconRow.setOrientation(LinearLayout.HORIZONTAL);
                    iconRow.setLayoutParams(rowLayoutParams);
                    iconRowLayouts[currentRowNumber - 1] = iconRow;                    
                }

                // Each icon gets its own copy, so setting a top margin here does not change the
                // shared template.
                LayoutParams layoutParamsForIcon = new LayoutParams((MarginLayoutParams)iconImageButtonLayoutParams);

	            /*
	             * This block controls margins for icons.
	             */
	            if(currentColumnNumber < columns){
	            	// Not the last column: advance the column. Icons in the top row get no top
	            	// margin, so the grid starts flush with the top of the page.
	            	currentColumnNumber++;
	            	if(currentRowNumber == 1){
	            		layoutParamsForIcon.topMargin = 0;
	            	}
	            }else{
                    // Last column: use the template with the right margin, then move to the next
                    // row. After the final row, the counter goes back to row 1.
                    layoutParamsForIcon = new LayoutParams((MarginLayoutParams)lastIconRowForPageImageButtonLayoutParams);
	            	if(currentRowNumber == 1){
	            		layoutParamsForIcon.topMargin = 0;
	            	}
	            	if(currentRowNumber < rows){
	            		currentRowNumber++;
	            	}else{
						/*
						 * This section on the if block is for when we will start a new page.
						 */
	            		currentRowNumber = 1;
	            	}
	            	currentColumnNumber=1;
	            }

	            mainIconButton = mainIconImageButtons.get(i);
                // The button is a shared instance, so its layout params are replaced on each
                // placement; it can join this row only if it has no other parent.
                mainIconButton.setLayoutParams(layoutParamsForIcon);

                iconRow.addView(mainIconButton);

	            // True once the page's last slot is filled. The other test catches the end of the
	            // list on a partial page.
	            boolean lastIconJustAdded = (i + 1) % totalNumberOfIconsPerPage == 0;
	            if(lastIconJustAdded || i + 1 == mainIconImageButtons.size()){
	            	// Padding happens only when the last icons fill part of the top row. For
	            	// example, 2 icons in a 3-column grid leave the column counter at 3, so one
	            	// invisible button is added.
	            	if(currentColumnNumber <= columns && currentRowNumber == 1 && currentColumnNumber != 1){
	            		while(currentColumnNumber <= columns){
	                        ImageButton dummyButton = new ImageButton(getActivity());
	                        dummyButton.setVisibility(View.INVISIBLE);
                            // An invisible view still takes up layout space, and the first icon's
                            // background gives the dummy the same size as the real icons.
                            dummyButton.setBackgroundDrawable(mainIconImageButtons.get(0).getBackground());
                            LayoutParams layoutParamsForDummyIcon = new LayoutParams((MarginLayoutParams)iconImageButtonLayoutParams);

                            // The dummy in the last column takes the right-margin template,
                            // matching a real last-column icon.
                            if(currentColumnNumber == columns){
                                layoutParamsForDummyIcon = new LayoutParams((MarginLayoutParams)lastIconRowForPageImageButtonLayoutParams);
                                if(currentRowNumber == 1){
			            		    layoutParamsForDummyIcon.topMargin = 0;
                                } else {
                                    layoutParamsForDummyIcon.topMargin = iconImageButtonLayoutParams.topMargin;
                                }
                            }

                            dummyButton.setLayoutParams(layoutParamsForDummyIcon);
	            			iconRowLayouts[currentRowNumber - 1].addView(dummyButton);
	                        currentColumnNumber++;
	            		}
	            	}

                    // Rows are added top to bottom; rows the slice never reached stay null and are
                    // skipped.
                    for(int iconRowIndex = 0; iconRowIndex < iconRowLayouts.length; iconRowIndex++) {
                        if(iconRowLayouts[iconRowIndex] != null) {
                            pageLayout.addView(iconRowLayouts[iconRowIndex]);
                        }
                    }
                    return pageLayout;
	            }
	        }
            // Reached only when the loop runs zero times, that is when the page's start index is
            // not below the list size, so the page is empty.
            pageLayout = new LinearLayout(getActivity());
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setLayoutParams(verticalPageLayoutParams);
	        return pageLayout;
	    }

        /**
         * Creates the padding values based on the width of the screen, the number of columns and the width of the icon
         */
	    protected LayoutParams getMainIconLayoutParamsForDevice(ImageButton aButton, int numberOfRows, int numberOfColumns){
		    LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	        // The icon size comes from the background drawable's minimum size, not from a measured
	        // view.
	        int iconWidthInPixels = aButton.getBackground().getMinimumWidth();
            int iconHeightInPixels = aButton.getBackground().getMinimumHeight();

	        int screenWidthInPixels = Globals.getWindowWidth(getActivity());
	        int totalPixelWidthOfIcons = iconWidthInPixels * numberOfColumns;
	        int excessWidthPixelsOutsideOfAllIcons = screenWidthInPixels - totalPixelWidthOfIcons;
	        // For example, a 1080-pixel screen with four 200-pixel icons leaves 280 pixels, giving
	        // 56 per gap across five gaps.
	        int availablePixelsPerIconForPadding = excessWidthPixelsOutsideOfAllIcons/(numberOfColumns+1);

        	int availablePixelsPerIconForHeightPadding = calculateMainIconTopMarginInPixels(iconHeightInPixels, numberOfRows);
        	// If the icons are as wide as the screen or wider, the gap is zero or negative, so
        	// both side margins are set to 0.
        	if(availablePixelsPerIconForPadding >= 1){
        		iconLayoutParams.leftMargin = availablePixelsPerIconForPadding;
        	}else{
					/*
					 * reset margins if there are no pixels available
					 */
        		iconLayoutParams.leftMargin = 0;
        		iconLayoutParams.rightMargin = 0;
        	}
        	// A height gap below 1 leaves the top margin at its default of 0.
        	if(availablePixelsPerIconForHeightPadding >= 1){
        		iconLayoutParams.topMargin = availablePixelsPerIconForHeightPadding;

        	}
	    	
	    	return iconLayoutParams;
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    }

        /**
         * Calculates the top padding based on the provided height of an icon
         * @param iconImageHeight
         * @param numberOfRows
         * @return an integer that represents the padding in pixels.
         */
	    protected int calculateMainIconTopMarginInPixels(int iconImageHeight, int numberOfRows){
	    	Globals.getWindowHeight(getActivity());
	    	// For example, 1500 available pixels with four rows of 300-pixel icons leaves 300,
	    	// giving 60 per gap across five gaps.
	    	int totalPixelHeightOfIcons = iconImageHeight * numberOfRows;
	    	// Reads the height that ParentActivity.onCreate stored under this key; it is 0 if
	    	// nothing was stored.
	    	int screenHeightAvailableForIcons = Globals.SharePreferencesHelper.getIntSharedPreferences(getActivity(), "pixelsAvaialble");
	    	int excessHeightPixelsOutisdeOfAllIcons = screenHeightAvailableForIcons - totalPixelHeightOfIcons;
	    	int availablePixelsPerIconForHeightPadding = excessHeightPixelsOutisdeOfAllIcons/(numberOfRows+1);
	    	return availablePixelsPerIconForHeightPadding;
	    }
	    
		@Override
		public void onDestroy() {
			super.onDestroy();

            // Clears the rows and the page without a layout pass. This drops their hold on the
            // shared buttons so a later page can add them again.
            if(iconRowLayouts != null) {
                for(LinearLayout view : iconRowLayouts) {
                    if(view != null) {
                        view.removeAllViewsInLayout();
                    }
                }
            }

            if(pageLayout != null) {
                pageLayout.removeAllViewsInLayout();
            }
		}
}
