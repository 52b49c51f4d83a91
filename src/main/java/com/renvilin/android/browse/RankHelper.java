/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvilin.android.browse;

class RankHelper {
}
