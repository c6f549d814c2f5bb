/*
 * Mutable public static strings holding the AdMob app ID and one ad unit ID for each named ad
 * placement, so any code can read or reassign them at runtime.
 */
package com.ixnenex.singrecordapp.util;

public class AdUnitIds {
    public static String appId = "YOUR_ADMOB_APP_ID";
    public static String hotFeedAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_1";
    public static String followFeedAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_2";
    public static String thirdAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_3";
    public static String beatListAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_4";
    public static String searchBeatAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_5";
}
