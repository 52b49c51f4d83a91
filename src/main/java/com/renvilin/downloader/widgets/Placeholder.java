/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvilin.downloader.widgets;

class Placeholder {
}
