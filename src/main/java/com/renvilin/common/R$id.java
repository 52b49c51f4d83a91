/*
 * Integer view identifiers: the first four name views of the splash screen, and the last four name
 * the icon, bar, text and progress bar of a download notification.
 */
package com.renvilin.common;

public final class R$id {
    public static final int common_splash_background = 2131230720;
    public static final int common_splash_loading = 2131230721;
    public static final int common_splash_waitting_text = 2131230722;
    public static final int common_splash_loading_bar = 2131230723;
    public static final int common_notification_icon = 2131231007;
    public static final int common_notification_bar = 2131231008;
    public static final int common_notification_txt = 2131231009;
    public static final int common_notification_progress_bar = 2131231010;
}
