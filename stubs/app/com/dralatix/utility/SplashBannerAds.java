/*
 * STAND-IN for the splash ad service, which is not part of this project: it has nothing to show.
 */
package com.dralatix.utility;

public class SplashBannerAds {
}
