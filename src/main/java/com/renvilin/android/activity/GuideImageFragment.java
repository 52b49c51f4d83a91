/*
 * Fragment that shows a single drawable resource across its whole area, built in code as an
 * ImageView with no layout file.
 */
package com.renvilin.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

@SuppressLint("ValidFragment")
class GuideImageFragment extends Fragment {

	private int imageRes = 0;

	/**
	 * The resource comes in through this constructor rather than an arguments Bundle.
	 * SuppressLint("ValidFragment") silences lint's check on fragments without a default
	 * constructor.
	 */
	public GuideImageFragment(int imageRes) {
		this.imageRes = imageRes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// CENTER_CROP scales the image until both sides fill the view and crops whatever
		// overflows, so it keeps its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(imageRes);
		return imageView;
	}

}
