/*
 * Integer resource identifiers for the launcher icon and the splash drawable.
 */
package com.renvilin.common;

public final class R$drawable {
    public static final int ic_launcher = 2130837630;
    public static final int common_splash = 2130837569;
}
