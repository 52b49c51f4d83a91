/*
 * Integer string resource identifiers for the app name and greeting, the splash waiting text,
 * download status texts, and relative-time phrases from "right now" through seconds, minutes,
 * hours and a day.
 */
package com.renvilin.common;

public final class R$string {
    public static final int hello = 2131099654;
    public static final int app_name = 2131099648;
    public static final int common_splash_waitting_text = 2131099655;
    public static final int common_making_download = 2131099656;
    public static final int common_downloading = 2131099657;
    public static final int common_rightnow = 2131099658;
    public static final int common_afterSeconds = 2131099659;
    public static final int common_afterMinutes = 2131099660;
    public static final int common_afterHours = 2131099661;
    public static final int common_afterDay = 2131099662;
}
