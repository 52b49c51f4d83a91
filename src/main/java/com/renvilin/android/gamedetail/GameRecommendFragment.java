/*
 * Shows the data manager's getFrontNew list in a staggered grid. onCreateView builds and fills a
 * new adapter each time the view is created. loadData only asks an existing adapter to redraw, so
 * it does nothing before the first view exists.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.StartsAdapter;
import com.origamilabs.library.views.StaggeredGridView;

public class GameRecommendFragment extends BaseFragment {
	private StartsAdapter adapter;

	@Override
	public void loadData() {
		// Null until onCreateView has run.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gamelist, container, false);
		StaggeredGridView gridView = (StaggeredGridView)view.findViewById(R.id.categories_list);
		adapter = new StartsAdapter();
		gridView.setAdapter(adapter);
		adapter.setItems(DataManager.getInstance().getFrontNew());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
