/*
 * Shared extra names, so the screen that puts a value into a Bundle and the screen that reads it
 * agree on the key. RECORD_ID carries a long record id, and DETAIL_KEY carries the detail
 * component key that QMCommon.getComponent resolves. Changing a string here changes it for both
 * sides at once.
 */
package com.dralatix.common;

/**
 * Names of the bundle extras the screens hand each other.
 */
public final class QMBundleKeys {
    public static final String RECORD_ID = "recordId";
    public static final String DETAIL_KEY = "detailKey";
    public static final String EVENT_TRACKS_TRACK = "eventTracksTrack";
    public static final String EVENT_TAB_TITLE = "eventTabTitle";
    public static final String EVENT_TAB_INDEX = "eventTabIndex";
    public static final String EVENT_TOTAL_TAB_NUMBER = "eventTotalTabNumber";
    public static final String MAIN_SCREEN_PAGE_POSITION = "mainScreenPagePosition";
    public static final String MAIN_SCREEN_RETURN_HOME_IND = "mainScreenReturnHomeInd";
    public static final String PDF_VIEWER_PDF_URL = "pdfViewerPdfUrl";
    public static final String QM_WEBVIEW_URL = "qmWebViewUrl";
    public static final String QM_WEBVIEW_CONTENT = "qmWebViewContent";
    public static final String QM_WEBVIEW_ENABLE_JAVASCRIPT = "qmWebViewEnableJavascript";
    public static final String QM_WEBVIEW_ENABLE_ZOOMING = "qmWebViewEnableZooming";
    public static final String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "qmWebViewLaunchInDefaultBrowser";
    public static final String QM_WEBVIEW_LOAD_FROM_WEB = "qmWebViewLoadFromWeb";

    /**
     * The private constructor prevents instances; the class only holds constants.
     */
    private QMBundleKeys() {
    }
}
