/*
 * Shows ranked game lists under three tabs: hot, score and download count. currType names the list
 * on screen. RankTabListener switches it together with the adapter's data, and refreshList reloads
 * that list from DataManager on loadData and on every resume. currType is saved on recreation so
 * the same ranking is reloaded. The view is a ViewPager of two pages, with the rank list first.
 */
package com.renvilin.android.browse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.RankAdapter;
import com.renvilin.android.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
	/**
	 * Holds "hot", "score" or "downNums", each used directly as a DataManager rank-list key.
	 */
	String currType = "hot";
	RadioGroup tabGroup;
	ListView listView;
	RankAdapter adapter;
	private List<RadioButton> tabButtons;
	private List<View> pages;
	private ViewPager pager;

	/**
	 * Reloads the list for currType. The adapter is attached to listView only once, the first
	 * time; listView is used unguarded, so this must run after onCreateView.
	 */
	private void refreshList() {
		if (adapter != null) {
			adapter.updateData(currType, DataManager.getInstance()
					.getRankList(currType));
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void loadData() {
		refreshList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// The restored key is what the next onResume reloads.
			currType = savedInstanceState.getString("RankFragment.CurrType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.page_rank, container, false);
		// 准备多个界面
		pages = new ArrayList<View>();
		View rankView = inflater.inflate(R.layout.layout_rank_page, null);
		pages.add(rankView);

		tabGroup = (RadioGroup) rankView.findViewById(R.id.rank_tabs_rg);
		tabGroup.setOnCheckedChangeListener(new RankTabListener(this));

		// Tab buttons in the order hot, score, download, matching tab_01 to tab_03.
		tabButtons = new ArrayList<RadioButton>();
		tabButtons.add((RadioButton) rankView.findViewById(R.id.tab_01));
		tabButtons.add((RadioButton) rankView.findViewById(R.id.tab_02));
		tabButtons.add(((RadioButton) rankView.findViewById(R.id.tab_03)));

		listView = (ListView) rankView.findViewById(R.id.listView1);
		// The adapter is created here but attached to the list only in refreshList.
		adapter = new RankAdapter(listView);

		View detailView = inflater.inflate(R.layout.layout_category_page, null);
		pages.add(detailView);

		pager = (ViewPager) mainView.findViewById(R.id.vp_pager);
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pages);
		pager.setAdapter(vpAdapter);
		// Page 0 is the rank list.
		pager.setCurrentItem(0);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("RankFragment.CurrType", currType);
	}
}
