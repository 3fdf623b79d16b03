/*
 * A plain holder of three public strings with no behavior or defaults.
 */
package com.dralatix.quickstart.configuration;

/**
 * One tab of a component: a date "yyyy-MM-dd" for event tabs, or an activity class name for
 * detail tabs, in argument.
 */
public class QMTab {
    public String title;
    public String icon;
    public String argument;
}
