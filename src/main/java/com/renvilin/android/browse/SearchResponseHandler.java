/*
 * Finishes a search request. A non-empty reply is parsed into DataManager, then the result page is
 * shown and told to load. The progress dialog is closed in every outcome.
 */
package com.renvilin.android.browse;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.account.DataManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

class SearchResponseHandler extends AsyncHttpResponseHandler {
final SearchFragment searchFragment;
	
	SearchResponseHandler(SearchFragment sf) {
		searchFragment = sf;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		// A null or empty body only closes the dialog and leaves the keyword page in front.
		if (content != null && !"".equals(content)) {
			DataManager dataManager = DataManager.getInstance();
			dataManager.parseSearchResults(content);
			searchFragment.showResult();
			searchFragment.resultFragment.loadData();
		}
		RenvilinApplication.getInstance().dismissProgressDialog();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		RenvilinApplication.getInstance().dismissProgressDialog();
		RenvilinApplication.getInstance().retryGameDetail();
	}

}
