/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.renvilin.android.wxapi;

class EmptyHolder{}
