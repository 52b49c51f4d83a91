/*
 * Fragment for one guide page: it inflates a given layout, puts a drawable into one ImageView in
 * it and attaches a shared click listener to one Button. All five values come in through the
 * constructor and are used only in onCreateView.
 */
package com.renvilin.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

@SuppressLint("ValidFragment")
class GuidePageFragment extends Fragment {

	private int layoutRes;
	private int imageId;
	private int imageRes;
	private int buttonId;
	private View.OnClickListener clickListener;

	/**
	 * imageId must name an ImageView and buttonId a Button inside layoutRes. Otherwise the casts
	 * in onCreateView throw, or findViewById returns null.
	 */
	public GuidePageFragment(int layoutRes, int imageId, int imageRes,
			int buttonId, View.OnClickListener clickListener) {
		this.layoutRes = layoutRes;
		this.imageId = imageId;
		this.imageRes = imageRes;
		this.buttonId = buttonId;
		this.clickListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false uses container only for layout parameters. The fragment manager attaches
		// the returned view itself.
		View view = inflater.inflate(layoutRes, container, false);
		((ImageView) view.findViewById(imageId)).setImageResource(imageRes);
		((Button) view.findViewById(buttonId))
				.setOnClickListener(clickListener);
		return view;
	}

}
