/*
 * Fills a KeywordsFlow widget with the DataManager keywords the first time loadData is called,
 * using ten font sizes and ten colors. A firstTime flag stops repeat fills and is kept in the
 * saved state. After recreation the widget is new and empty, so it is filled again at once if the
 * earlier instance had filled it. Clicks on keywords go to a KeywordClickListener.
 */
package com.renvilin.android.gamedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.browse.SearchFragment;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.vo.Keyword;
import com.renvilin.common.widget.KeywordsFlow;

import java.util.ArrayList;

/**
 * The lint suppression is needed because of the extra constructor. The system recreates fragments
 * through the no-argument constructor, so after recreation the listener is null until setListener
 * is called.
 */
@SuppressLint("ValidFragment")
public class SearchKeywordFragment extends BaseFragment {
	private KeywordsFlow keywordsFlow;
	SearchFragment listener;
	private boolean firstTime = true;
	/**
	 * The sizes and colors are handed to the widget as arrays of ten entries each.
	 */
	private static final int[] FONT_SIZES = new int[] { 34, 32, 30, 28, 26, 24, 22, 20, 18, 16 };
	private static final int[] COLORS = new int[] { 0xff621506, 0xff772a0f, 0xff8e3b1e, 0xff9d4020, 0xff8b4500,
			0xff9d4e00, 0xffba6500, 0xffc86d00, 0xffd17e1b, 0xffc99559 };

	public SearchKeywordFragment() {
	}

	public SearchKeywordFragment(SearchFragment listener) {
		this.listener = listener;
	}

	@Override
	public void loadData() {
		// Clearing the flag before filling means a second loadData call does nothing, even if the
		// first fill added no keywords.
		if (firstTime) {
			firstTime = false;
			populateKeywords();
		}
	}

	private void populateKeywords() {
		// Each keyword's word is fed in list order; an empty list feeds nothing, but fonts, colors
		// and animation mode are still set.
		ArrayList<Keyword> list = DataManager.getInstance().getKeywords();
		for (int i = 0; i < list.size(); i++) {
			keywordsFlow.feedKeyword(list.get(i).word);
		}
		keywordsFlow.setFonts(FONT_SIZES);
		keywordsFlow.setColors(COLORS);
		keywordsFlow.setAnimationMode(1);
	}

	public void setListener(SearchFragment listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so keywordsFlow already exists. With no saved state the fill
		// waits for loadData.
		if (savedInstanceState != null) {
			firstTime = savedInstanceState.getBoolean("FragmentSearchKeyword.IsFirstTime");
			// A false flag means the earlier instance had already filled its widget, so this new
			// widget is filled now, because loadData will no longer do it.
			if (!firstTime) {
				populateKeywords();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_keyword, container, false);
		keywordsFlow = (KeywordsFlow) view.findViewById(R.id.kwf_keywords);
		keywordsFlow.setDuration(1500);
		keywordsFlow.setOnItemClickListener(new KeywordClickListener(this));
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the flag is saved; the keywords are read from DataManager again when the widget is
		// refilled.
		outState.putBoolean("FragmentSearchKeyword.IsFirstTime", firstTime);
	}
}
