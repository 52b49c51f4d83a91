/*
 * Integer style resource identifier for the splash screen's waiting text.
 */
package com.renvilin.common;

public final class R$style {
    public static final int common_splash_waitting_text = 2131165185;
}
