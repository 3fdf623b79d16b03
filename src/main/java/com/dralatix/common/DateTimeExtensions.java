/*
 * Turns Unix-second timestamps and yyyy-MM-dd strings into display text. Each call builds a new
 * SimpleDateFormat in the default locale, using Globals.TIMEZONE when it is set. No formatter
 * instance is shared between calls or threads.
 */
package com.dralatix.common;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats Unix seconds and "yyyy-MM-dd" dates in the conference time zone (Globals.TIMEZONE, else
 * the device's).
 */
public class DateTimeExtensions {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!TextUtils.isEmpty(Globals.TIMEZONE)) {
            format.setTimeZone(TimeZone.getTimeZone(Globals.TIMEZONE));
        }
        return format;
    }

    public static String formatTime(long unixSeconds, String pattern) {
        // Seconds are multiplied by 1000 to give the milliseconds Date expects; for example,
        // 1,000,000,000 seconds becomes 1,000,000,000,000 ms.
        return getFormat(pattern).format(new Date(unixSeconds * 1000));
    }

    public static String formatTime(long unixSeconds) {
        return formatTime(unixSeconds, "h:mm a");
    }

    public static String formatDateString(String date, String outPattern) throws ParseException {
        // Parsing and formatting use the same zone, so the day does not shift. A string that does
        // not match yyyy-MM-dd throws ParseException to the caller.
        return getFormat(outPattern).format(getFormat(DATE_PATTERN).parse(date));
    }

    public static String getCurrentDateString() {
        // Gives today's date in the configured zone, in the same pattern formatDateString parses.
        return formatTime(System.currentTimeMillis() / 1000, DATE_PATTERN);
    }
}
