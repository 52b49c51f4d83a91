/*
 * One page of the cover pager: it shows a cover image and a play icon only when the cover is a
 * video. Its data is set on fields by newInstance rather than through arguments, saved to the
 * instance state, and read back in onCreate when the fragment is recreated. onStart starts an
 * image load each time the fragment becomes visible.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;

public class ImagePagerFragment extends Fragment {
	/**
	 * The fields default to empty strings and are reset to "" if the saved state lacks them, so
	 * the loader is never handed a null URL from here.
	 */
	public String url = "";
	public String urlBig = "";
	public int position = 0;
	public boolean isVideo = false;

	/**
	 * The values live only in fields, so a fragment recreated by the system gets them back only
	 * through onSaveInstanceState and onCreate.
	 */
	public static ImagePagerFragment newInstance(String url, String urlBig, int position, boolean isVideo) {
		ImagePagerFragment fragment = new ImagePagerFragment();
		fragment.url = url;
		fragment.urlBig = urlBig;
		fragment.position = position;
		fragment.isVideo = isVideo;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no saved state, for example on first creation, the values set by newInstance are
		// kept.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("PagerFragment.url");
			urlBig = savedInstanceState.getString("PagerFragment.url_big");
			position = savedInstanceState.getInt("PagerFragment.position", 0);
			isVideo = savedInstanceState.getBoolean("PagerFragment.isVideo", false);
			if (url == null) {
				url = "";
			}
			if (urlBig == null) {
				urlBig = "";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied;
		// the pager sets the page's size.
		return inflater.inflate(R.layout.layout_pager_item, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match the ones read in onCreate, so renaming one without the other loses that
		// value on recreation.
		outState.putString("PagerFragment.url", url);
		outState.putString("PagerFragment.url_big", urlBig);
		outState.putInt("PagerFragment.position", position);
		outState.putBoolean("PagerFragment.isVideo", isVideo);
	}

	@Override
	public void onStart() {
		super.onStart();
		// getView() is non-null in onStart because onCreateView always returns a view.
		ImageView play = (ImageView) getView().findViewById(R.id.iv_play_icon);
		if (isVideo) {
			play.setVisibility(View.VISIBLE);
		} else {
			play.setVisibility(View.GONE);
		}

		final ImageView iv = (ImageView) getView().findViewById(R.id.iv_detail_pic);
		// The load happens again on every onStart. The callback checks isAdded() before using the
		// bitmap, so a result that arrives after the page is detached is dropped.
		RenvilinApplication.getInstance().getImageLoader().loadImage(url, new PagerImageCallback(this, iv), 0);
	}
}
