/*
 * Describes one configured component: its class names, title, icon, page position, list items,
 * tabs, headers and a table of string arguments, with constants naming argument keys and messaging
 * types. getArgument and getArgumentBoolean read that table and fall back to a default. compareTo
 * orders components by position alone.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Defines the characteristics of a component of the app.
 */
public class QMComponent implements Comparable<QMComponent> {
    // Constants
    public final static String TO_EMAIL_ADDRESS = "To";
    public final static String EMAIL_SUBJECT = "Subject";

    public static final String MESSAGING_TYPE_NONE = "None";
    public static final String MESSAGING_TYPE_DEFAULT = "default";
    public static final String MESSAGING_TYPE_EMAIL = "Email";
    public static final String MESSAGING_TYPE_IN_APP = "InApp";


    public static final String MESSAGE_COMPOSER = "MessageComposer";
    public static final String ALLOW_MULTIPLE_RECIPIENT = "AllowMultipleRecipient";

    public static final String COMPONENT_INDEX = "component_index";
    public static final String LIST_ITEM_INDEX = "list_item_index";

    public static final String EXPORT_NOTES = "ExportNotes";

    public String type = "";
    public String detailsClassName;
    /**
     * Globals compares this with Class.getName(), so it has to hold the fully qualified class name
     * for a lookup to match.
     */
    public String className;
    public String title;
    public String icon;

    public String extra;
    public int pageNumber;
    /**
     * The only field compareTo reads, so components are sorted by ascending position.
     */
    public int position;
    public boolean hasTabs;
    public boolean requireLogin = false;
    public String background = "";
    public ArrayList<QMListItem> listItems;
    public ArrayList<QMTab> tabs;
    public ArrayList<QMHeader> headers;
    /**
     * May be null; both argument getters treat a null table the same as a missing key.
     */
    public Hashtable<String, String> arguments;


    public String focusIcon;
    public String mainIconSelector = "";

    public QMComponent detailsComponent;

    /**
     * Returns "" when the table is null or has no such key.
     */
    public String getArgument(String arg) {
        if (arguments != null && arguments.containsKey(arg)) {
            return arguments.get(arg);
        }
        return "";
    }

    /**
     * Only the exact lowercase text "true" gives true, so "TRUE" or "yes" give false. The default
     * is returned only when the key is absent. A Hashtable holds no null values, so get is
     * non-null after containsKey succeeds.
     */
    public boolean getArgumentBoolean(String arg, boolean defaultReturn) {
        if (arguments != null && arguments.containsKey(arg)) {
            return arguments.get(arg).equals("true");
        }
        return defaultReturn;
    }

    public static final String ZOOMING = "Zooming";
    public static final String ADD_TO_MY_SCHEDULE = "AddToMySchedule";
    public static final String ARG_VENUE_HAS_INTERACTIVE_MAP = "HasInteractiveMap";
    public static final String LAUNCH_IN_DEVICE_BROWSER = "LaunchDeviceBrowser";
    public static final String LOAD_FROM_WEB = "LoadFromWeb";
    public static final String SHOW_BOOTH_NUMBER = "ShowBoothNumber";
    public static final String ASSET = "Asset";
    public static final String SETTING_KEY = "SettingKey";
    public static final String aSORT = "SortBy";
    public static final String vSORT_BY_FIRSTNAME = "First";
    public static final String vSORT_BY_LASTNAME = "Last";
    public static final String TITLE = "Title";
    public static final String PLUS_TIME_INTERVAL = "PlusTimeInterval";
    public static final String aSHOW_IMAGE = "ShowImage";
    public static final String ADD_NOTES = "AddNotes";

    @Override
    public int compareTo(QMComponent another) {
        // Boxes both positions and compares them numerically: position 2 against 5 gives a
        // negative result, and equal positions give 0.
        return new Integer(position).compareTo(new Integer(another.position));
    }

}
