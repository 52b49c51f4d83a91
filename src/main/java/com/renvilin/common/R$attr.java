/*
 * Integer resource identifiers for five custom view attributes, which R$styleable.CoverFlow lists
 * in this same order.
 */
package com.renvilin.common;

public final class R$attr {
    public static final int imageWidth = 2130771968;
    public static final int imageHeight = 2130771969;
    public static final int withReflection = 2130771970;
    public static final int reflectionGap = 2130771971;
    public static final int imageReflectionRatio = 2130771972;
}
