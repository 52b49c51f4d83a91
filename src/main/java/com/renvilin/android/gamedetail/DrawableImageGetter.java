/*
 * Supplies placeholders for images in parsed HTML: every image source gets a fresh copy of the
 * same loading drawable, and the source string is ignored.
 */
package com.renvilin.android.gamedetail;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.renvilin.android.R;

@SuppressWarnings("deprecation")
class DrawableImageGetter implements Html.ImageGetter {
    final GameOverviewFragment host;

	DrawableImageGetter(GameOverviewFragment host) {
        this.host = host;
    }

    @Override
	public Drawable getDrawable(String source) {
		// Needs the host fragment attached, since getActivity() supplies the resources, and the
		// resource must be a bitmap drawable for the cast to succeed.
		BitmapDrawable drawable = (BitmapDrawable) host.getActivity().getResources().getDrawable(R.drawable.img_detail_loading);
		// HTML image spans are sized from the drawable's bounds, so they are set to its natural
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
