/*
 * Attribute arrays, each paired with index constants that give an attribute's position in its
 * array; for example, CoverFlow_reflectionGap is 3, which picks R$attr.reflectionGap.
 */
package com.renvilin.common;

public final class R$styleable {
    public static final int[] RadioButtonCenter = {16843015};
    public static final int RadioButtonCenter_android_button = 0;
    public static final int[] CoverFlow = {R$attr.imageWidth, R$attr.imageHeight, R$attr.withReflection, R$attr.reflectionGap, R$attr.imageReflectionRatio};
    public static final int CoverFlow_imageWidth = 0;
    public static final int CoverFlow_imageHeight = 1;
    public static final int CoverFlow_withReflection = 2;
    public static final int CoverFlow_reflectionGap = 3;
    public static final int CoverFlow_imageReflectionRatio = 4;
}
