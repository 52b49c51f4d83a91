/*
 * Completes a category fetch started by CategoryItemClickListener. On success it parses and caches
 * the reply under the category URL, shows its hot list and dismisses the progress dialog. On
 * failure it dismisses the dialog and calls the application's retryGameDetail.
 */
package com.renvilin.android.browse;

import com.renvilin.android.RenvilinApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

class CategoryLoadHandler extends AsyncHttpResponseHandler {

	final CategoryItemClickListener parent;
	/**
	 * The category URL, used as the detailCache key.
	 */
	final String categoryId;

	CategoryLoadHandler(CategoryItemClickListener parent, String categoryId) {
		this.parent = parent;
		this.categoryId = categoryId;
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		RenvilinApplication application = RenvilinApplication.getInstance();
		application.dismissProgressDialog();
		application.retryGameDetail();
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		// Parsing must come first because selectDetail reads only from the cache; if nothing was
		// cached, the grid stays visible.
		parent.fragment.loadDetailData(categoryId, response);
		parent.fragment.selectDetail(categoryId, 0);
		RenvilinApplication application = RenvilinApplication.getInstance();
		application.dismissProgressDialog();
	}
}
