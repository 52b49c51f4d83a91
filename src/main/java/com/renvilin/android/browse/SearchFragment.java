/*
 * Hosts a search page with two child fragments in separate containers: a keyword page in front and
 * a result list behind it, swapped by hide/show transactions. A search sanitizes the input, shows
 * a progress dialog, hides the keyboard and sends the request. SearchResponseHandler then parses
 * the reply and calls showResult, and closeResult reverses the swap. The showingResult flag is
 * saved in the instance state. After recreation, onCreateView reattaches the restored children
 * before onActivityCreated shows the result page again.
 */
package com.renvilin.android.browse;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.gamedetail.SearchKeywordFragment;
import com.renvilin.android.gamedetail.StaggeredListFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFragment extends BaseFragment {
	TextView searchInput;
	/**
	 * Package-visible so SearchResponseHandler can make it load after a search succeeds.
	 */
	BaseFragment resultFragment;
	/**
	 * True while the result page is shown and the keyword page is hidden. It is set by showResult,
	 * cleared by closeResult and saved across recreation.
	 */
	private boolean showingResult = false;
	private BaseFragment frontFragment;
	private Button searchButton;
	private ImageView clearIcon;
	/**
	 * Clear-text image put into clearIcon when a search runs. closeResult sets the icon back to no
	 * image.
	 */
	private Drawable defaultIcon;

	public SearchFragment() {
		super();
	}
	
	// Strips ASCII and full-width punctuation, dashes, quotes and underscores from the keyword
	public static String sanitize(String keyword) {
		Pattern regEx = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！￥%……&;（）——+|{}【】‘；：”“’。，、？]");
     	Matcher m = regEx.matcher(keyword);
     	// Example: "a-b_c!" loses "!" to the pattern, then "-" and "_", giving "abc". Trim runs
     	// before those removals, so " - x" ends as " x" with a leading space.
     	return m.replaceAll("").trim().replace("-", "").replace("\"", "").replace("_", "");
	}
	
	/**
	 * Shows only the result page. commitAllowingStateLoss lets this run from a network callback
	 * even after the instance state has been saved.
	 */
	final void showResult() {
		showingResult = true;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.hide(frontFragment);
		transaction.show(resultFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void loadData() {
		// While results are shown the refresh is skipped; only the keyword page reloads.
		if(!showingResult)
			frontFragment.loadData();
	}
	
	public void search(final String keyword) {
		String key = sanitize(keyword);
		// A keyword that sanitizes to nothing, e.g. "?!", does nothing at all: there is no dialog
		// and no request.
		if(key.trim().length() > 0) {
			RenvilinApplication.getInstance().showProgressDialog(getActivity());
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			searchInput.clearFocus();
			// The input is rewritten with the sanitized text, so the field shows exactly what was
			// sent.
			searchInput.setText(key);
			clearIcon.setImageDrawable(defaultIcon);
			DataManager dm = DataManager.getInstance();
			// The handler closes the progress dialog on both success and failure.
			dm.searchGames(key.trim(), new SearchResponseHandler(this));
		}
	}
	
	/**
	 * Returns true only when it switched back to the keyword page. When results were not showing
	 * it returns false and changes nothing.
	 */
	public boolean closeResult() {
		if (showingResult) {
            ((StaggeredListFragment)resultFragment).scrollToTop();
            // With no image, the icon stays blank until the next search sets defaultIcon again.
            clearIcon.setImageDrawable(null);
            showingResult = false;
    		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    		transaction.hide(resultFragment);
    		transaction.show(frontFragment);
    		transaction.commitAllowingStateLoss();
    		return true;
        } else {
            return false;
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {   
        super.onActivityCreated(savedInstanceState);
        // On first creation the flag keeps its false default, and the result page stays hidden as
        // onCreateView added it.
        if (savedInstanceState != null) {
        	showingResult = savedInstanceState.getBoolean("SearchFragment.isShowingResult");
        	if(showingResult){
        		// By this point onCreateView has reattached frontFragment and resultFragment, and
        		// showResult needs both.
        		showResult();
        	}
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_button, container, false);
		defaultIcon = getResources().getDrawable(R.drawable.btn_search_clrtxt);
		searchInput = (TextView)view.findViewById(R.id.search_input);
		view.setOnClickListener(new ClearFocusListener(this));
		clearIcon = (ImageView)view.findViewById(R.id.search_icon);
        clearIcon.setOnClickListener(new ClearTextListener(this));
        searchButton = (Button)view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new SearchClickListener(this));
        
        FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager restores both fragments itself. Adding new ones would
		// duplicate them, so they are found by container id. The listener is set again because the
		// restored keyword page does not have it. showingResult is restored only in
		// onActivityCreated, so the result page's refresh reads the saved flag itself.
		if (savedInstanceState != null) {
			frontFragment = (BaseFragment) fm.findFragmentById(R.id.search_front);
			resultFragment = (BaseFragment) fm.findFragmentById(R.id.search_result);
			((SearchKeywordFragment)frontFragment).setListener(this);
			((StaggeredListFragment)resultFragment).setPendingRefresh(savedInstanceState.getBoolean("SearchFragment.isShowingResult"));
		} else {
			FragmentTransaction transaction = fm.beginTransaction();
			frontFragment = new SearchKeywordFragment(this);
			resultFragment = new StaggeredListFragment();
			transaction.add(R.id.search_front, frontFragment);
			transaction.add(R.id.search_result, resultFragment);
			// The result page starts hidden, so only the keyword page shows until a search
			// succeeds.
			transaction.hide(resultFragment);
			transaction.commitAllowingStateLoss();
		}
        return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The same key is read back in onCreateView and onActivityCreated, so all three spellings
		// must stay identical.
		savedInstanceState.putBoolean("SearchFragment.isShowingResult", showingResult);
	}
	
}
