package com.renvilin.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.callback.VideoPlayerCallback;
import com.renvilin.common.tools.ImageCallback;

/**
 * One page of the video player. Arguments: "video" (URL, "" for an image page), "img" (image URL),
 * "position" (this page's index) and "targetIdx" (the player's start page). The page shows its
 * image once loaded; when it becomes the current page it hands its VideoView to the host (a
 * VideoPlayerCallback) and starts the video. The current page starts itself when its view is made,
 * because the start page gets no page-selected event before its view exists.
 */
public class VideoFragment extends BaseFragment implements PlayerPage, ImageCallback {
	private VideoView videoView;
	private ImageView imageView;
	private ViewGroup container;

	public VideoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		videoView = (VideoView) view.findViewById(R.id.video_view);
		imageView = (ImageView) view.findViewById(R.id.video_bg_image);
		this.container = container;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
		Bundle args = getArguments();
		int current = container instanceof ViewPager ? ((ViewPager) container).getCurrentItem()
				: args.getInt("targetIdx");
		if (args.getInt("position") == current) {
			show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		videoView.stopPlayback();
		videoView = null;
		imageView = null;
	}

	/** Loads the page's image into video_bg_image, which stays GONE until it arrives. */
	@Override
	public void loadData() {
		if (imageView == null) return;
		RenvilinApplication.getInstance().getImageLoader().loadImage(getArguments().getString("img"),
				this, RenvilinApplication.getInstance().getDeviceHelper().screenWidth);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (imageView == null) return;
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void show() {
		if (videoView == null) return;
		Activity activity = getActivity();
		if (activity instanceof VideoPlayerCallback) {
			// a touch anywhere on the page shows the player's controls
			getView().setOnTouchListener(((VideoPlayerCallback) activity).getTouchListener());
		}
		String video = getArguments().getString("video");
		if (video == null || video.length() == 0) {
			videoView.setVisibility(View.GONE);
			return;
		}
		videoView.setVisibility(View.VISIBLE);
		if (activity instanceof VideoPlayerCallback) {
			VideoPlayerCallback callback = (VideoPlayerCallback) activity;
			callback.bindVideoView(videoView);
			videoView.setOnPreparedListener(callback.getPreparedListener());
			videoView.setOnTouchListener(callback.getTouchListener());
		}
		videoView.setVideoURI(Uri.parse(video));
		videoView.start();
	}

	@Override
	public void loadContent() {
		loadData();
		show();
	}
}
