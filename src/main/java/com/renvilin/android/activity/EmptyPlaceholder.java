/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.renvilin.android.activity;

class EmptyPlaceholder {
}
