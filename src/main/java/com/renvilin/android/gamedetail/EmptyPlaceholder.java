/*
 * Empty class with no members or behavior.
 */
package com.renvilin.android.gamedetail;

class EmptyPlaceholder {
}
