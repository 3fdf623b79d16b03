/*
 * Holds the app's process-wide configuration in public static fields that other code assigns and
 * reads, together with static helpers that use it. The helpers check connectivity, cache screen
 * size, format durations, read and write typed preference values through the nested
 * SharePreferencesHelper, show toasts only in debuggable builds, look up configured components and
 * build the RPC address. Some state is shared between calls. The static context is a fallback for
 * isOnline and isRunningDebugMode, and settings overrides the helper's preference lookup. The
 * SCREEN_* fields are filled only by the Activity-taking window getters, and BASE_URL must be set
 * through setBaseUrl before getRpcUrl is used.
 */
package com.dralatix.quickstart.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class Globals {

    // ************************* CONFIGURATION ****************************
    public static String PACKAGE_NAME = ""; // Package name e.g. com.dralatix.mycompany
    public static String APP_XML_URL = ""; // Url of app.xml file the app will retrieve its configuration from
    public static String APP_SHORT_NAME = ""; // The shortname of the app e.g. MyApp
    public static float VERSION = 0.0f; // The version number as a float
    public static String RELEASE = ""; // Optional string to represent the release
    public static String APP_KEY = "";
    public static String ANALYTICS_URL = "";
    public static boolean REQUIRE_LOGIN = false;
    public static boolean IS_CONFERENCE = true;
    public static String TIMEZONE = "";

    public static Boolean ALLOW_UNIVERSAL_SEARCH = true;
    public static Boolean ALLOW_SETTING_IN_MENU = true;
    public static Boolean ALLOW_LOGOUT_IN_MENU = true;

    public static String MAIN_VERTICAL_BACKGROUND = "";
    public static String MAIN_HORIZONTAL_BACKGROUND = "";
    public static String SPLASH_PAGE = "";
    public static int SPLASH_TIME = 2000; // Default to two second display
    public static int HOME_NUMBER_OF_COLUMNS = 3;
    public static int HOME_NUMBER_OF_ROWS = 3;
    public static int HOME_TABLET_NUMBER_OF_COLUMNS = 3;
    public static int HOME_TABLET_NUMBER_OF_ROWS = 3;

    public static boolean ALLOW_BANNER_AD = false;

    // *********** COLORS *************
    public static String BAR_TINT_RGB_COLOR = "#000000";
    public static String PRIMARY_RGB_COLOR = "#000000";
    public static String SECONDARY_RGB_COLOR = "#000000";
    public static String TERTIARY_RGB_COLOR = "#000000";
    public static String QUATERNARY_RGB_COLOR = "#000000";
    public static String QUINARY_RGB_COLOR = "#000000";

    // *************** WEB RELATED *******************
    public static final int REQUEST_TIMEOUT = 180000;
    public static final int RESPONSE_TIMEOUT = 180000;

    // BASE_URL must be MANUAL SET with setBaseUrl(String)
    public static String TRUSTED_HOST;
    /**
     * Private, so it changes only through setBaseUrl; getRpcUrl is its only reader, so the base
     * must be set before any RPC URL is built.
     */
    private static String BASE_URL = "";

    // *************** RPC RELATED *******************
    public static String RPC_VERSION = "";

    // *** PUSH RELATED ***
    public static String PUSH_URL = "";

    // *********************** DATABASE RELATED ******************
    public static String DB_NAME = "ConferenceDB";
    public static String DB_FILENAME = "ConferenceDB.mp3";
    public static long DB_POLL_TIME = 1800;
    public static long DB_POLL_TIME_INFREQUENT = 3600;

    // *** DATABASE PARAMETERS ***
    public static String DB_LOCATION = "";
    public static boolean DB_IS_ENCRYPTED = false; // Is the database encrypted
    public static String DB_DOWNLOAD_URL = "";

    public static Integer DB_UPDATE_TIME = 0;
    public static int DB_UPDATE_THRESHOLD = 200000;

    // *************************** FACEBOOK/TWITTER RELATED *****************
    public static String TWITTER_CON_SECRET = "";
    public static String TWITTER_CON_KEY = "";
    public static String FACEBOOK_FAN_PAGE_URL = "";
    public static boolean HAS_TWITTER = false;
    public static boolean HAS_FACEBOOK = false;
    /**
     * One mutable list, created when the class loads and shared by every caller, which add to and
     * read from it directly.
     */
    public static ArrayList<String> hashTags = new ArrayList<String>();


    // **************************** OTHER PARAMETERS ************************
    public static String NESTED_FIRST_CLASS_LAUNCH = "";
    public static boolean NESTED_IS_NESTED_APP = false;
    public static boolean NESTED_SHOW_EVENT_DETAILS = true;
    public static String NESTED_LOGIN_TYPE = "none";

    /**
     * Key names for entries in the preference store, read and written with SharePreferencesHelper;
     * a key never written reads back as that helper's default for its type.
     */
    public static final String SHARED_PREFERENCE_IS_FIRST_TIME_ON_ACTIVITY_RESULT = "firstOnActivityResult";

    public static final String SHARED_PREF_MESSAGE_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String SHARED_PREF_MESSAGE_LAST_UPDATE_TIME_ATTENDEE_ID = "lastUpdateTimeAttendeeId";

    /**
     * Format string with two %s slots: String.format(LOGIN_URL_PARAMS, "a", "b") gives "/a/b".
     */
    public static String LOGIN_URL_PARAMS = "/%s/%s";
    public static String FORGET_PASSWORD_URL = "";


    // Event location and date
    public static String EVENT_LOCATION = "";
    public static String EVENT_DATE = "";

    // ************************* CONTEXT & HELPER CLASSES ************************
    static public Context context = null;

    /**
     * When non-null this store is used for every SharePreferencesHelper read and write, whatever
     * context the caller passes.
     */
    public static SharedPreferences settings;

    /**
     * Replaces any context already stored, unlike isOnline, which fills the field only when it is
     * empty.
     */
    public static void setContext(Context aContext) {
        context = aContext;
    }

    // *************************** Network Connectivity *************************
    public static boolean isOnline(Context _context) {
        // The argument is kept only while no static context exists; after that the stored context
        // is used and later arguments are ignored.
        if (context == null && _context != null) {
            context = _context;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // No active network means offline, and a network that is already connected counts as
            // online with no request made.
            if (netInfo != null) {
                if (netInfo.isConnected())
                    return true;
                else if (netInfo.isConnectedOrConnecting()) {
                    // A network still connecting is confirmed with a real HTTP request to a public
                    // site and a one-second connect timeout. Only status 200 counts as online, so
                    // a redirect or any other status returns false.
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(1000);
                    try {
                        urlc.connect();
                        return urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                    } finally {
                        // Runs whether reading the status succeeds or throws, so the connection is
                        // released in both cases.
                        urlc.disconnect();
                    }
                } else
                    return false;

            } else
                return false;
        } catch (IOException e) {
            // Any I/O failure, such as a connect timeout during the probe, is printed and falls
            // through to the final false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Screen size caches in pixels. They stay 0 until getWindowWidth(Activity) or
     * getWindowHeight(Activity) has run.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    /**
     * Reads the default display's metrics through the Activity's window manager and caches the
     * height in SCREEN_HEIGHT as a side effect before returning it.
     */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        SCREEN_HEIGHT = dm.heightPixels;
        return SCREEN_HEIGHT;
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        SCREEN_WIDTH = dm.widthPixels;
        return SCREEN_WIDTH;
    }

    /**
     * Returns only the cached value, so it gives 0 until getWindowWidth(Activity) has run at least
     * once. No cached-only height getter exists.
     */
    public static int getWindowWidth() {
        return SCREEN_WIDTH;
    }

    /**
     * Looks only at the active network. It is true only when that network is Wi-Fi and fully
     * connected, and false when there is no active network or it is another type or still
     * connecting.
     */
    public static boolean isUsingWifi(Context context) {
        ConnectivityManager netMg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = netMg.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        int dataNetWork = netInfo.getType();

        if (dataNetWork == ConnectivityManager.TYPE_WIFI) {
            return netInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Same rule as isUsingWifi, but for an active mobile network.
     */
    public static boolean isUsingCellular(Context context) {
        ConnectivityManager netMg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = netMg.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        int dataNetWork = netInfo.getType();

        if (dataNetWork == ConnectivityManager.TYPE_MOBILE) {
            return netInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Formats a number of seconds as mm:ss, or hh:mm:ss when there is at least one hour (days are dropped).
     */
    public static String getTimeString(int time) {
        // Each larger unit is subtracted so that only the remainder is kept. For 90061 seconds:
        // days 1, hours 25-24=1, minutes 1501-1440-60=1, seconds 1, giving "01:01:01".
        int totalDays = time / 86400;
        int totalHours = time / 3600 - totalDays * 24;
        int totalMinutes = time / 60 - totalDays * 24 * 60 - totalHours * 60;
        int totalSeconds = time % 60;

        // The hours field is dropped only when the remainder hours are zero, so 86400 seconds,
        // exactly one day, formats as "00:00".
        if (totalHours == 0) {
            return String.format("%02d:%02d", totalMinutes, totalSeconds);
        } else {
            return String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds);
        }
    }

    /**
     * Typed read and write wrappers over one store chosen by getSharedPreferences. Setters do
     * nothing when no store can be found, and getters then return their type's default.
     */
    public static class SharePreferencesHelper {
        public static final String SP_TIMEZONE = "globalTimeZone";
        public static final String SP_ISTABLET = "deviceIsTablet";
        public static final String SP_PIXELS_AVAILABLE_FOR_MAIN_ICONS = "pixelsAvaialble";

        public static void setStringSharedPreferences(Context mContext, String key, String value) {
            SharedPreferences settings = getSharedPreferences(mContext);

            if (settings != null) {
                // commit writes the change before returning, so a read right after a set sees the
                // new value.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }

        public static void setIntSharedPreferences(Context mContext, String key, int value) {
            SharedPreferences settings = getSharedPreferences(mContext);

            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(key, value);
                editor.commit();
            }
        }

        public static void setLongSharedPreferences(Context mContext, String key, long value) {
            SharedPreferences settings = getSharedPreferences(mContext);

            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        }

        public static void setBooleanSharedPreferences(Context mContext, String key, boolean value) {
            SharedPreferences settings = getSharedPreferences(mContext);

            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }

        public static void setFloatSharedPreferences(Context mContext, String key, float value) {
            SharedPreferences settings = getSharedPreferences(mContext);

            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putFloat(key, value);
                editor.commit();
            }
        }

        public static String getStringSharedPreferences(Context mContext, String key) {
            SharedPreferences settings = getSharedPreferences(mContext);
            if (settings != null) {
                // A missing key and a missing store both give "", so an empty string stored on
                // purpose can't be told apart from absence.
                String value = settings.getString(key, "");
                return value;
            }
            return "";
        }

        public static int getIntSharedPreferences(Context mContext, String key) {
            SharedPreferences settings = getSharedPreferences(mContext);
            if (settings != null) {
                // The default is -1, so a stored -1 reads the same as a key that was never
                // written; the long and float getters below use the same sentinel.
                int value = settings.getInt(key, -1);
                return value;
            }
            return -1;
        }

        public static long getLongSharedPreferences(Context mContext, String key) {
            SharedPreferences settings = getSharedPreferences(mContext);
            if (settings != null) {
                long value = settings.getLong(key, -1);
                return value;
            }
            return -1;
        }

        public static boolean getBooleanSharedPreferences(Context mContext, String key) {
            SharedPreferences settings = getSharedPreferences(mContext);
            if (settings != null) {
                boolean value = settings.getBoolean(key, false);
                return value;
            }
            return false;
        }

        public static float getFloatSharedPreferences(Context mContext, String key) {
            SharedPreferences settings = getSharedPreferences(mContext);
            if (settings != null) {
                float value = settings.getFloat(key, -1);
                return value;
            }
            return -1;
        }

        /**
         * Globals.settings wins whenever it is set, even if it points at a file other than
         * PREFS_NAME. The fallback, opened with MODE_PRIVATE, is not cached into
         * Globals.settings, so each call looks it up again.
         */
        private static SharedPreferences getSharedPreferences(Context mContext) {
            if (Globals.settings != null) {
                return Globals.settings;
            } else {
                if (mContext != null) {
                    return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
            return null;
        }
    }

    /**
     * Three distinct int codes, 11 to 13, one for each recipient kind.
     */
    public static final int RESULT_MESSAGE_ADD_TO = 11;
    public static final int RESULT_MESSAGE_ADD_CC = 12;
    public static final int RESULT_MESSAGE_ADD_BCC = 13;

    /**
     * File name used by SharePreferencesHelper when Globals.settings is null; it is opened with
     * MODE_PRIVATE.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Any non-zero value is true: intToBool(2) and intToBool(-1) both return true, and only 0
     * returns false.
     */
    public static boolean intToBool(int boolInt) {
        return boolInt != 0;
    }

    /**
     * A null argument falls back to the static context. The result comes from the FLAG_DEBUGGABLE
     * bit in this package's own ApplicationInfo, and a failed package lookup is treated as not
     * debuggable.
     */
    public static boolean isRunningDebugMode(Context _context) {
        if (_context == null) {
            _context = context;
        }
        try {
            PackageInfo packageInfo = _context.getPackageManager()
                    .getPackageInfo(_context.getPackageName(), 0);
            return (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The same context is used for the debuggable check and for the toast, and the message is
     * shown with a "Debug: " prefix only in a debuggable build.
     */
    public static void showDebugMessage(Context _context, String message, int toastLength) {
        if (isRunningDebugMode(_context)) {
            Toast toast = Toast.makeText(_context, "Debug: " + message, toastLength);
            toast.show();
        }
    }

    /**
     * Uses Toast.LENGTH_SHORT as the display length.
     */
    public static void showDebugMessage(Context _context, String message) {
        showDebugMessage(_context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Checks whether a component with the given class is configured.
     *
     * @param componentClass
     *         class of the component to look for
     * @return true exists or false is doesn't exist
     */
    public static boolean componentsContain(Class<?> componentClass) {
        // Linear scan comparing each component's className with the fully qualified name from
        // Class.getName(). components must be assigned before this runs, since the field has no
        // initial list.
        int size = Globals.components.size();
        QMComponent comp;
        String componentName = componentClass.getName();
        for (int i = 0; i < size; i++) {
            comp = Globals.components.get(i);
            if (comp.className.equals(componentName))
                return true;
        }
        return false;
    }

    /**
     * Same scan as componentsContain, but it returns the first match in list order, or null when
     * no className matches.
     */
    public static QMComponent getComponentWithClass(Class<?> componentClass) {
        int size = Globals.components.size();
        QMComponent comp;
        String componentName = componentClass.getName();
        for (int i = 0; i < size; i++) {
            comp = Globals.components.get(i);
            if (comp.className.equals(componentName))
                return comp;
        }
        return null;
    }

    /**
     * Joins three parts with slashes: BASE_URL "B", APP_KEY "K" and RPC_VERSION "V" give "B/K/V".
     */
    public static String getRpcUrl() {
        return BASE_URL + "/" + APP_KEY + "/" + RPC_VERSION;
    }

    public static void setBaseUrl(String url) {
        BASE_URL = url;
    }


    /**
     * Not initialised here; code that uses componentsContain or getComponentWithClass needs the
     * list assigned first.
     */
    public static ArrayList<QMComponent> components;
    public static Hashtable<String, QMDetailComponent> detailComponents;
    public static Hashtable<String, String> analytics;

    public static Boolean HAS_INTERACTIVE_MAP = false;
    public static boolean DOWNLOAD_NEW_INTERACTIVE_MAP = true;

    /**
     * Starts as QMComponent's "None" messaging type until configuration changes it.
     */
    public static String SETTINGS_MESSAGING_TYPE = QMComponent.MESSAGING_TYPE_NONE;
    public static boolean SETTINGS_RECEIVE_MESSAGES = true;
    public static boolean SETTINGS_SHOW_EMAIL = true;
    public static boolean SETTINGS_SHOW_PHONE = true;
}
