package com.dralatix.qmstylesheet;

import android.graphics.Color;

import com.dralatix.quickstart.configuration.Globals;

/**
 * Static colour and size lookups for the whole app. Except for the fixed white and transparent
 * values, each getter parses a Globals RGB string on every call, so a change to that string shows
 * up on the next call.
 */
public class QMDefaultStyleSheet {

	public static final int getListingViewBackgroundColor() {
		// Transparent is 0, so whatever is behind the list shows through.
		return Color.TRANSPARENT;
	}
	
	public static final int getDetailsViewBackgroundColor() {
		// Color.parseColor throws IllegalArgumentException when the Globals string is not a colour
		// it understands. Every parse-based getter in this class shares that failure.
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}
	
	public static final int getHeaderTitleColor() {
		return Color.parseColor(Globals.QUATERNARY_RGB_COLOR);
	}
	
	public static final float getHeaderTitleSize() {
		// No unit is attached here. The value 17 is handed unchanged to whichever text-size setter
		// the caller uses.
		return 17;
	}
	
	public static final int getRowHeaderTextColor() {
		return Color.WHITE;
	}
	
	public static final int getRowHeaderBackgroundColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}
	
	public static final int getButtonTextColor() {
		return Color.WHITE;
	}
	
	/**
	 * Every view-specific getter maps onto one of these five palette slots. To recolour a single
	 * view, change only its own getter, not the slot it reads.
	 */
	public static final int getPrimaryColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}
	
	public static final int getSecondaryColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}
	
	public static final int getTertiaryColor() {
		return Color.parseColor(Globals.TERTIARY_RGB_COLOR);
	}
	
	public static final int getQuaternaryColor() {
		return Color.parseColor(Globals.QUATERNARY_RGB_COLOR);
	}
	
	public static final int getQuinaryColor() {
		return Color.parseColor(Globals.QUINARY_RGB_COLOR);
	}
	
	public static final float getDefaultTextSize() {
		// Body text size. It stays smaller than the header title size of 17.
		return 15;
	}

	public static final int getMainEventDateColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}
	
	public static final int getMainEventLocationColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}
	
	// Text colors
	/**
		 Text color for ListView when empty.
	*/
	public static final int getListEmptyTextColor() {
		return Color.parseColor(Globals.QUATERNARY_RGB_COLOR);
	}
	
		
	/**
		 Text color for the title in TextRow.
	*/
	public static final int getTextRowTitleColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}


	/**
		 Text color for the title in ArticleRow.
	*/
	public static final int getArticleRowTitleColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	/**
		 Text color for the subtitle in ArticleRow.
	*/
	public static final int getArticleRowSubtitleColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}


	/**
		 Text color for the title in ArticleDetail.
	*/
	public static final int getArticleDetailTitleColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	/**
		 Text color for the pub date in ArticleDetail
	*/
	public static final int getArticleDetailPubDateColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}
	/**
		 Text color for the description in ArticleDetail
	*/
	public static final int getArticleDetailDescriptionColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}


	/**
		 Coloring for text labels inside EventRow.
	*/
	public static final int getEventRowHeaderTextColor() {
		// Fixed white that does not follow the palette. It should stay readable on the palette
		// colour that getEventRowHeaderBackgroundColor returns.
		return Color.WHITE;
	}

	/**
		 Background coloring for EventRow labels.
	*/
	public static final int getEventRowHeaderBackgroundColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	// ------ EventDetails View ------ 

	public static final int getEventTitleBarBackgroundColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	public static final int getEventDetailsSpeakerBarTextColor() {
		return Color.parseColor(Globals.TERTIARY_RGB_COLOR);
	}
	
	public static final int getEventDetailsSpeakerBarBackgroundColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}


	/**
		 Coloring for text labels inside ExhibitorRow.
	*/
	public static final int getExhibitorRowHeaderTextColor() {
		return Color.WHITE;
	}


	/**
		 Text color for forget password.
	*/
	public static final int getForgetPasswordMessageTextColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}




	/**
		Foreground color for the MessageNumber.
	*/
	public static final int getMessageNumberColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}



	/**
		 Color for GalleryRow list item title.
	*/
	public static final int getGalleryTitleColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	/**
		 Color for GalleryRow list item description.
	*/
	public static final int getGalleryDescriptionColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}

	// Photo Gallery
	/**
		 Color for the PhotoGallery caption.
	*/
	public static final int getPhotoGalleryCaptionColor() {
		return Color.WHITE;
	}

	/**
		 Color for the PhotoGallery no photos message.
	*/
	public static final int getPhotoGalleryUnavailablePhotoTextColor() {
		return Color.WHITE;
	}

	/**
		 Color for the left side of TwitterRow.
	*/
	public static final int getTwitterRowLeftColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	public static final int getTwitterRowRightColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}
	
	public static final int getTwitterRowBottomColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}

	// Track Row
	/**
		 Text color for the title in TrackRow.
	*/
	public static final int getTrackRowTitleColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}

	// Twitter Characters-Left color

	/**
		 Text color of the characters-left counter.
	*/
	public static final int getTwitterCharactersLeftColor() {
		return Color.parseColor(Globals.PRIMARY_RGB_COLOR);
	}


	//	 Tweet window title & hashtag color.
	/**
		 Color of "I want to tweet about #:" label.
	*/
	public static final int getTweetAboutPrefixLabelColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}
	/**
		 Color of the message hash tag.
	*/
	public static final int getCurrentTwitterHashTagColor() {
		return Color.parseColor(Globals.SECONDARY_RGB_COLOR);
	}	

}
