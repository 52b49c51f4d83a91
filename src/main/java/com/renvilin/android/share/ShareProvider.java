package com.renvilin.android.share;

/**
 * Marker type with no methods; QzoneShare implements it.
 */
public interface ShareProvider
{
}
