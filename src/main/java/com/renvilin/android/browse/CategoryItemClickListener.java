/*
 * Handles a tap in the category grid. The tapped view's tag is used as the category URL, and the
 * category name is read from DataManager by grid position. A cached URL is shown at once through
 * selectDetail. Otherwise a progress dialog is shown and the data is fetched with a
 * CategoryLoadHandler, which fills the cache and shows the list.
 */
package com.renvilin.android.browse;

import android.view.View;
import android.widget.AdapterView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryFragment fragment;

	CategoryItemClickListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (fragment.currentUrl != arg1.getTag().toString()) {
			String url = arg1.getTag().toString();
			// The title is set before any request starts, so it already names the tapped category
			// while loading.
			fragment.currentName=DataManager.getInstance().getCategories().get(arg2).name;
			fragment.titleView.setText(fragment.currentName);
			if (fragment.detailCache.containsKey(url)) {
				// Cached data opens on the hot list, index 0.
				fragment.selectDetail(url, 0);
			} else {
				// A null or empty URL starts no request and shows no dialog.
				if (url != null && !url.equals("")) {
					RenvilinApplication application = RenvilinApplication
							.getInstance();
					application.showProgressDialog(fragment.getActivity());
					DataManager.getInstance().getCategory(url,
							new CategoryLoadHandler(this, url));
				}
			}
		}
	}
}
