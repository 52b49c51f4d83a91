/*
 * Shows search results from DataManager in a staggered grid under a title that gives the result
 * count. loadData refreshes the title, the adapter items and the scroll position, and needs
 * onCreateView to have run first. A recreated fragment reloads in onActivityCreated only when
 * pendingRefresh is set.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.StartsAdapter;
import com.origamilabs.library.views.StaggeredGridView;

public class StaggeredListFragment extends BaseFragment {
	private StaggeredGridView gridView;
	private StartsAdapter adapter;
	private TextView titleView;
	/**
	 * pendingRefresh is not written to the saved state, so on a recreated instance it is true only
	 * if setPendingRefresh(true) was called before onActivityCreated.
	 */
	private boolean pendingRefresh = false;

	@Override
	public void loadData() {
		// The title is the count followed by the title_result string, so 12 results with a suffix
		// of " results" read "12 results".
		int count = DataManager.getInstance().searchResultCount;
		titleView.setText(count + getString(R.string.title_result));
		// The adapter gets the current result list each time, then the grid jumps back to the top
		// so a new search does not open partway down.
		adapter.setItems(DataManager.getInstance().getSearchResults());
		gridView.setSelectionToTop();
	}
	
	public void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

	public void scrollToTop() {
		gridView.setSelectionToTop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search_page_staggered, container, false);
		titleView = (TextView) view.findViewById(R.id.tv_title_name);
		gridView = (StaggeredGridView) view.findViewById(R.id.sgv_result);
		adapter = new StartsAdapter();
		gridView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both conditions are needed: a first creation never reloads here, and neither does a
		// recreation without a pending refresh.
		if (savedInstanceState != null && pendingRefresh) {
            loadData();
        }
	}
}
