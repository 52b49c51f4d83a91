/*
 * Builds the avatar source menu from what the device can handle. It offers a choose-photo entry
 * when some activity answers an openable image GET_CONTENT intent, and a camera entry when some
 * activity answers an image capture intent. The menu is shown only when at least one entry exists;
 * otherwise a toast reports that the function is unavailable. PickerItemClickListener turns the
 * chosen index into an activity, using the picker match list and both intents.
 */
package com.renvilin.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.renvilin.android.R;
import com.renvilin.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AvatarPickClickListener implements android.view.View.OnClickListener {
    final UserEditInfoActivity activity;

    AvatarPickClickListener(final UserEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final List<CharSequence> items = new ArrayList<CharSequence>();

        // Check for an application that can pick an image
        final Intent browseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        browseIntent.addCategory(Intent.CATEGORY_OPENABLE);
        browseIntent.setType("image/*");
        // This resolve list is passed on, and its size later decides whether the system chooser is
        // shown.
        final List<ResolveInfo> list = this.activity.getPackageManager().queryIntentActivities(browseIntent, 0);
        if (list.size() > 0) {
            items.add(this.activity.getString(R.string.photo_chooser));
        }

        // Check for application can handle the intent
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Captured photos go to a fixed avatar.jpg in the cache directory, so each new photo
        // replaces the previous one.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getCacheDirectory(), "avatar.jpg")));
        final List<ResolveInfo> cameraResult = this.activity.getPackageManager().queryIntentActivities(cameraIntent, 0);
        if (cameraResult.size() > 0) {
            items.add(this.activity.getString(R.string.camera));
        }

        // Check for at least one application can handle the intent
        if (items.size() > 0) {
            // Entry order matters: with both entries the picker is index 0 and the camera index 1;
            // with only the camera, it is index 0.
            final CharSequence[] avatarChooserItems = items.toArray(new CharSequence[items.size()]);

            // Show the chooser by using different picker
            new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.choose_avatar)).setItems(avatarChooserItems, new PickerItemClickListener(this, list, browseIntent, cameraIntent)).create().show();
        } else {
            // Show message for no application can handle the intent
            this.activity.showToast(this.activity.getString(R.string.function_not_found));
        }
    }
}
