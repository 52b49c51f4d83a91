/*
 * Builds a game's overview tab: an image pager with a circle indicator, the category, size, system
 * and developer lines, an optional review notice, and a description shown either as a single image
 * or as styled HTML in a scrolling web view. The host activity supplies the profile in onAttach,
 * onCreateView only looks up views, and onStart fills all of them each time the fragment starts.
 * The touch start point, a list height and the pager position survive recreation through the saved
 * state bundle. onDestroy tears down the web view and asks HttpHelper to cancel requests for the
 * activity.
 */
package com.renvilin.android.gamedetail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.callback.GameDataSource;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.common.tools.HttpHelper;
import com.renvilin.common.widget.ScrollWebView;
import com.viewpagerindicator.CirclePageIndicator;

public class GameOverviewFragment extends Fragment {
	
	GameDataSource host;
	
	/**
	 * Kept across recreation by onSaveInstanceState and the restore in onCreate.
	 */
	float touchStartX = 0, touchStartY = 0;
	
	int horiListHeight = 0;
	
	private int pagerCurrentItem = 0;

	private CirclePageIndicator indicator;

	private TextView categoryText;

	private TextView sizeText;

	private TextView osText;

	private TextView developersText;

	private TextView noticeText;
	
	private BaseAdapter screenshotAdapter = new ScreenshotAdapter(this);
	
	ViewPager pager;
	
	private ImagePagerAdapter pagerAdapter;

	private ScrollWebView descriptionView;

	ImageView imageView;
	
	/**
	 * The font size is 14 scaled by scaledDensity over density, so only the font-scale setting
	 * changes it; for example, 3.0 over 2.0 gives 21 px. Every inline "font-size: small;" in the
	 * description becomes that same size. The whole text is wrapped in a div with 160% line height
	 * and a colored span.
	 */
	private String wrapDescription(String description) {
		float density = RenvilinApplication.getInstance().getDeviceHelper().density;
		int pixels = (int)(RenvilinApplication.getInstance().getDeviceHelper().scaledDensity / density * 14.f);
		StringBuilder builder = new StringBuilder();
		builder.append("<div style=\"line-height:160%\">");
		builder.append("<span style=\"font-size: ");
		builder.append(pixels);
		builder.append("px; color: #812e0b\">");
		builder.append(description.replaceAll("font-size: small;",
				"font-size: " + pixels + "px;"));
		builder.append("</span></div>");
		return builder.toString();
	}
	
	/**
	 * Runs on every onStart, so each time a new adapter on the child fragment manager replaces the
	 * old one. The stored page is set before the indicator is attached, and because that value
	 * changes only in onSaveInstanceState, a restart returns to the last saved page.
	 */
	private void setupPager() {
		pagerAdapter = new ImagePagerAdapter(this, getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		pager.setCurrentItem(pagerCurrentItem);
		indicator.setViewPager(pager);
		indicator.setRadius(7.f);
		indicator.setPageColor(0xffd6ab66);
		indicator.setFillColor(Color.WHITE);
		indicator.setStrokeColor(Color.TRANSPARENT);
		indicator.setStrokeWidth(3.f);
		indicator.setSnap(true);
		pager.setOnTouchListener(new GalleryTouchListener(this));
	}

	/**
	 * Each line is a label string followed directly by the profile value, with no separator added.
	 */
	private void bindInfo() {
		AppDetail profile = host.getProfile();
		categoryText.setText(getString(R.string.gamedetail_category) + profile.category);
		sizeText.setText(getString(R.string.gamedetail_size) + profile.size);
		osText.setText(getString(R.string.gamedetail_os_required) + profile.osRequired);
		developersText.setText(getString(R.string.gamedetail_developer) + profile.developers);
	}

	/**
	 * An empty reviews text hides the notice. Otherwise the reviews are rendered as colored HTML
	 * with a leading image, whose drawable comes from DrawableImageGetter. A null profile leaves
	 * the view unchanged.
	 */
	private void bindNotice() {
		AppDetail profile = host.getProfile();
		if(profile != null) {
			if(profile.reviews.length() == 0)
				noticeText.setVisibility(View.GONE);
			else {
				String text = "<font color=#812e0b><img src='http://a.png' />" + profile.reviews + "</font>";
				DrawableImageGetter imageGetter = new DrawableImageGetter(this);
				noticeText.setText(Html.fromHtml(text, imageGetter, null));
			}
		}
	}

	private void loadContent() {
		descriptionView.setBackgroundColor(Color.argb(255, 232, 217, 192));
        String content = host.getProfile().detail;
        // For a detail of <img src="x.png">, start is 5, end is 15 and the url becomes x.png.
        int start = content.indexOf("src=\"");
        // an embedded image is shown in the image view instead of the web view
        if(start != -1) {
        	descriptionView.setVisibility(View.GONE);
        	imageView.setVisibility(View.VISIBLE);
        	int end = content.indexOf("\"", start + 5);
        	// Adding 5 skips the five characters of src=" so the url starts after the quote and
        	// ends at the next quote.
        	String url = content.substring(start + 5, end);
        	RenvilinApplication.getInstance().getImageLoader().loadImage(url, new BitmapImageCallback(this), 0);
        } else {
        	descriptionView.setVisibility(View.VISIBLE);
        	imageView.setVisibility(View.GONE);
        	descriptionView.setOnCustomScroolChangeListener(new EmptyWebViewListener(this));
        	content = wrapDescription(content);
        	descriptionView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
        	descriptionView.setWebViewClient(new OverviewWebViewClient(this));
        }
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.host = (GameDataSource)activity;
	}
	
	/**
	 * The keys must match those written in onSaveInstanceState; when there is no saved state,
	 * every value stays 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			touchStartX = savedInstanceState.getFloat("FragmentGameOverview.startX", 0.0f);
			touchStartY = savedInstanceState.getFloat("FragmentGameOverview.startY", 0.0f);
			horiListHeight = savedInstanceState.getInt("FragmentGameOverview.HoriListHeight", 0);
			pagerCurrentItem = savedInstanceState.getInt("FragmentGameOverview.ViewPagerCurrentItem", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_profile, container, false);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pager = (ViewPager)view.findViewById(R.id.detail_pager);
		indicator = (CirclePageIndicator)view.findViewById(R.id.detail_pager_indicator);
	    categoryText = (TextView)view.findViewById(R.id.detail_category_info);
	    sizeText = (TextView)view.findViewById(R.id.detail_size_info);
	    osText = (TextView)view.findViewById(R.id.detail_system_info);
	    developersText = (TextView)view.findViewById(R.id.detail_developers_info);
	    noticeText = (TextView)view.findViewById(R.id.gamedetail_app_notice);
	    imageView = (ImageView)view.findViewById(R.id.imageview_content);
	    descriptionView = (ScrollWebView)view.findViewById(R.id.gamedetail_app_info);
		return view;
	}
	
	/**
	 * The web view is hidden and destroyed before the superclass call; the request cancel runs
	 * after it, while getActivity is still used.
	 */
	@Override
	public void onDestroy() {
		if (descriptionView != null) {
			descriptionView.getSettings().setBuiltInZoomControls(true);
			descriptionView.setVisibility(View.GONE);
			descriptionView.destroy();
		}
		super.onDestroy();
		HttpHelper.cancelRequests(getActivity(), true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat("FragmentGameOverview.startX", touchStartX);
		outState.putFloat("FragmentGameOverview.startY", touchStartY);
		outState.putInt("FragmentGameOverview.HoriListHeight", horiListHeight);
		if (pager != null)
			pagerCurrentItem = pager.getCurrentItem();
		outState.putInt("FragmentGameOverview.ViewPagerCurrentItem", pagerCurrentItem);
	}

	/**
	 * Binding here instead of in onCreateView reruns all four steps on every start, rebuilding the
	 * pager adapter and reloading the description.
	 */
	@Override
	public void onStart() {
		super.onStart();
		setupPager();
		bindInfo();
		bindNotice();
		loadContent();
	}
}
