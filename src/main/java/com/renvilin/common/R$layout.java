/*
 * Integer layout resource identifiers for the main, download notification and splash screens.
 */
package com.renvilin.common;

public final class R$layout {
    public static final int main = 2130903092;
    public static final int common_download_notification = 2130903056;
    public static final int common_splash_activity = 2130903057;
}
