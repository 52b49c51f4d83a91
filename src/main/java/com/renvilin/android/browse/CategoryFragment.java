/*
 * Shows a two-page ViewPager: a grid of categories, and a list of games for the chosen category,
 * sorted by hot, score or download count. Tapping a category either reuses cached data or fetches
 * it. loadDetailData parses a reply into three lists cached per URL in detailCache, and
 * selectDetail shows one list and flips the pager to the list page. currentUrl, currentType and
 * currentName describe the list on screen, with currentType -1 meaning the grid is showing. These
 * fields and the current URL's three lists are saved on recreation and restored in onCreate and
 * onCreateView.
 */
package com.renvilin.android.browse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.CategoryAdapter;
import com.renvilin.android.adapter.StartsAdapter;
import com.renvilin.android.adapter.ViewPagerAdapter;
import com.renvilin.android.vo.StartsItem;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {
	private CategoryAdapter adapter;
	private ArrayList<View> pages;
	private ViewPager pager;

	TextView titleView;
	RadioGroup tabGroup;
	StaggeredGridView gridView;
	private StartsAdapter startsAdapter;
	/**
	 * Empty while the grid page is showing; DetailTypeCheckListener ignores tab checks in that
	 * state.
	 */
	String currentUrl = "";
	/**
	 * -1 means no list is shown; 0, 1 and 2 are the hot, score and download lists.
	 */
	private int currentType = -1;
	String currentName = "";
	/**
	 * Keyed by category URL. Each value holds three lists in the order hot, score, downNums, so
	 * indexes 0 to 2 match the detail tabs.
	 */
	Map<String, ArrayList<ArrayList<StartsItem>>> detailCache = new HashMap<String, ArrayList<ArrayList<StartsItem>>>();

	/**
	 * Parses a reply with arrays "hot", "score" and "downNums" into StartsItem lists and caches
	 * them under url.
	 */
	void loadDetailData(String url, String data) {
		ArrayList<StartsItem> hot = new ArrayList<StartsItem>();
		ArrayList<StartsItem> score = new ArrayList<StartsItem>();
		ArrayList<StartsItem> download = new ArrayList<StartsItem>();
		try {
			// A null or empty reply caches nothing, so the selectDetail call that follows finds no
			// entry and the grid stays visible.
			if (data == null || data.equals("")) {
				return;
			}
			JSONObject json = new JSONObject(data);
			JSONArray array = json.getJSONArray("hot");
			for (int i = 0; i < array.length(); i++) {
				hot.add(new StartsItem(array.getJSONObject(i)));
			}
			array = json.getJSONArray("score");
			for (int i = 0; i < array.length(); i++) {
				score.add(new StartsItem(array.getJSONObject(i)));
			}
			array = json.getJSONArray("downNums");
			for (int i = 0; i < array.length(); i++) {
				download.add(new StartsItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// a malformed reply is not cached, so the next tap asks again
			return;
		}

		ArrayList<ArrayList<StartsItem>> all = new ArrayList<ArrayList<StartsItem>>();
		all.add(hot);
		all.add(score);
		all.add(download);
		// A later reply for the same URL replaces the earlier entry.
		detailCache.put(url, all);
	}

	/**
	 * Shows list i for url and switches to the list page. It does nothing if url is not cached or
	 * if i equals currentType, even when url differs; handleBack resets currentType to -1 so the
	 * next category passes this check.
	 */
	void selectDetail(String url, int i) {
		if (currentType != i && detailCache != null) {
			ArrayList<ArrayList<StartsItem>> all = detailCache.get(url);
			if (all != null) {
				ArrayList<StartsItem> items = all.get(i);
				startsAdapter.setItems(items);
				currentUrl = url;
				currentType = i;
				// The hot-tab background is set for every i; DetailTypeCheckListener sets the
				// tab-specific background after this returns.
				tabGroup.setBackgroundResource(R.drawable.ico_ph_img_tclty);
				pager.setCurrentItem(1);
			}
		}
	}

	@Override
	public void loadData() {
		// Replaces the grid's categories with DataManager's current list.
		adapter.setCategories(DataManager.getInstance().getCategories());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when it consumed the back press by leaving the list page, and false on the grid
	 * page so the caller can handle it.
	 */
	public boolean handleBack() {
		boolean ret = true;
		if (pager.getCurrentItem() == 1) {
			// currentUrl is cleared before the hot tab is checked, so the check listener it
			// triggers does nothing.
			currentUrl = "";
			currentType = -1;
			tabGroup.check(R.id.type_hot);
			pager.setCurrentItem(0);
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the open category. If one was open, its three saved lists are rebuilt into the
		// cache in the same hot, score, downNums order.
		if (savedInstanceState != null) {
			currentUrl = savedInstanceState
					.getString("CategoryFragment.CurrentDetailUrl");
			currentType = savedInstanceState
					.getInt("CategoryFragment.CurrentDetailType");
			currentName = savedInstanceState
					.getString("CategoryFragment.CurrentDetailName");
			if (!currentUrl.equals("")) {
				ArrayList<ArrayList<StartsItem>> all = new ArrayList<ArrayList<StartsItem>>();
				all.add(savedInstanceState
						.<StartsItem> getParcelableArrayList("CategoryFragment.Detailhot"));
				all.add(savedInstanceState
						.<StartsItem> getParcelableArrayList("CategoryFragment.Detailscore"));
				all.add(savedInstanceState
						.<StartsItem> getParcelableArrayList("CategoryFragment.DetaildownNums"));
				detailCache.put(currentUrl, all);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 准备多个界面
		View gridPageView = inflater.inflate(R.layout.page_category_grid,
				container, false);
		View startsPageView = inflater.inflate(R.layout.page_category_detail,
				container, false);
		pages = new ArrayList<View>();
		pages.add(gridPageView);
		pages.add(startsPageView);

		// 第一个分类显示页
		GridView categoryGrid = (GridView) gridPageView
				.findViewById(R.id.cat_gridview);
		categoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		adapter = new CategoryAdapter();
		categoryGrid.setAdapter(adapter);
		// 第二个游戏列表显示页
		titleView = (TextView) startsPageView.findViewById(R.id.tv_title);
		((ImageView) startsPageView.findViewById(R.id.iv_back))
				.setOnClickListener(new BackClickListener(this));

		tabGroup = (RadioGroup) startsPageView.findViewById(R.id.tr_is);
		tabGroup.setOnCheckedChangeListener(new DetailTypeCheckListener(this));
		startsAdapter = new StartsAdapter();
		gridView = (StaggeredGridView) startsPageView
				.findViewById(R.id.sgv_category_starts);
		gridView.setAdapter(startsAdapter);
		startsAdapter.notifyDataSetChanged();

		// 准备切换主界面
		View mainView = inflater.inflate(R.layout.page_category, container,
				false);
		pager = (ViewPager) mainView.findViewById(R.id.vp_category);
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pages);
		pager.setAdapter(vpAdapter);
		// A restored currentType other than -1 reopens the list page instead of the grid.
		if (currentType == -1) {
			pager.setCurrentItem(0);
		} else {
			pager.setCurrentItem(1);
		}
		if (savedInstanceState != null) {
			if (currentType != -1) {
				int selectedType = currentType;
				// selectDetail skips when the type is unchanged, so currentType is set to -1
				// first. selectDetail then sets it back, so the switch below sees the restored
				// value; for example, a saved 2 becomes -1, selectDetail(url, 2) sets it to 2, and
				// type_download is checked.
				currentType = -1;
				selectDetail(currentUrl, selectedType);
				titleView.setText(currentName);
				// Checking the matching tab lets DetailTypeCheckListener apply that tab's
				// background; its own selectDetail call is skipped because the type already
				// matches.
				switch (currentType) {
				case 0:
					tabGroup.check(R.id.type_hot);
					break;
				case 1:
					tabGroup.check(R.id.type_score);
					break;
				case 2:
					tabGroup.check(R.id.type_download);
					break;
				default:
					break;
				}
			}
		}

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("CategoryFragment.CurrentDetailUrl", currentUrl);
		outState.putInt("CategoryFragment.CurrentDetailType", currentType);
		outState.putString("CategoryFragment.CurrentDetailName", currentName);
		// Lists are saved only while a category is open, and this relies on detailCache holding an
		// entry for currentUrl.
		if (!currentUrl.equals("")) {
			ArrayList<ArrayList<StartsItem>> all = detailCache.get(currentUrl);
			outState.putParcelableArrayList("CategoryFragment.Detailhot",
					all.get(0));
			outState.putParcelableArrayList("CategoryFragment.Detailscore",
					all.get(1));
			outState.putParcelableArrayList("CategoryFragment.DetaildownNums",
					all.get(2));
		}
	}
}
