/*
 * Callback with one method for confirming and one for skipping.
 */
package com.renvilin.android.activity;

public interface ConfirmCallback {
    void onConfirm();

    void onSkip();
}
