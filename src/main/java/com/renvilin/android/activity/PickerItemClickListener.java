/*
 * Starts the activity for the chosen avatar menu entry. items holds the picker intent's resolve
 * matches, not the menu labels. Index 0 opens the picker only when some picker exists, and every
 * other case starts the camera capture. Picks return with request code 52 and captures with 51.
 */
package com.renvilin.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

class PickerItemClickListener implements DialogInterface.OnClickListener {
    final List items;
    final AvatarPickClickListener owner;
    final Intent browseIntent;
    final Intent captureIntent;

    PickerItemClickListener(final AvatarPickClickListener owner, final List items, final Intent browseIntent, final Intent captureIntent) {
        this.owner = owner;
        this.items = items;
        this.browseIntent = browseIntent;
        this.captureIntent = captureIntent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.items.size() > 0 && which == 0) {
            // Use a chooser when several applications can pick an image
            if (this.items.size() > 1) {
                // With two or more matching pickers, the system chooser is shown, titled from a
                // string resource.
                this.owner.activity.startActivityForResult(Intent.createChooser(this.browseIntent, this.owner.activity.getString(2131099739)), 52);
            } else {
                this.owner.activity.startActivityForResult(this.browseIntent, 52);
            }
        } else {
            this.owner.activity.startActivityForResult(this.captureIntent, 51);
        }
    }
}
