/*
 * Builds the user page: a FragmentTabHost with front, wealth and game tabs, whose children live in
 * the child fragment manager under their tab tags. refreshUserInfo shows a cancelable progress
 * dialog and starts a sync through DataManager. GameResponseHandler then updates the game tab
 * count or calls showConfirmDialog, whose buttons lead back to loadData or dismissDialog.
 * getUserGames narrows DataManager's games to copies of the installed ones. loadData and activity
 * results are forwarded to the front tab's child.
 */
package com.renvilin.android.browse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.renvilin.android.BaseFragment;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.RenvilinActivity;
import com.renvilin.android.gamedetail.GameListFragment;
import com.renvilin.android.gamedetail.UserFrontFragment;
import com.renvilin.android.gamedetail.WealthFragment;
import com.renvilin.android.callback.CountCallback;
import com.renvilin.android.callback.GameListProvider;
import com.renvilin.android.vo.UserGame;
import com.renvilin.common.tools.AppManager;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment implements GameListProvider {
	/**
	 * Static and reassigned by each onCreateView, so it points at the most recently created
	 * UserFragment.
	 */
	public static WealthTabClickListener wealthTabListener;
	/**
	 * Package-visible for WealthTabClickListener, which selects a tab by its tag.
	 */
	FragmentTabHost tabHost;
	private List<View> tabViews;
	/**
	 * Kept so dismissDialog can close it; it is null until the first showConfirmDialog.
	 */
	private AlertDialog confirmDialog;
	private TextView frontTabLabel;
	private TextView wealthTabLabel;
	/**
	 * Package-visible so GameResponseHandler can write the installed-game count into it.
	 */
	TextView gameTabLabel;
	
	public UserFragment() {
		super();
	}
	
	/**
	 * The positions match TabChangeListener: 0 front, 1 wealth, 2 game. Any other value leaves the
	 * background unchanged.
	 */
	void setTabBackground(int pos){
		if (pos == 0) {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_bg);
		} else if (pos == 1) {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_bg_right);
		} else if (pos == 2) {
			tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_bg_left);
		}
	}
	
	final void showConfirmDialog(){
		// Skipped unless the fragment is both attached and visible. The dialog is not cancelable,
		// so only its two buttons close it.
		if (isVisible() && isAdded()) {
			confirmDialog = new AlertDialog.Builder(getActivity())
			.setCancelable(false)
			.setTitle("")
			.setMessage(getString(R.string.sync_data_timeout))
			.setPositiveButton(getString(R.string.sync_data_retry), new ConfirmClickListener(this))
			.setNegativeButton(getString(R.string.title_cancel), new CancelClickListener(this))
			.create();
			confirmDialog.show();
		}
	}
	
	@Override
	public void loadData(){
		// Finds the front tab's child by tag and calls its onResume directly to make it reload.
		// This requires that child to exist, since findFragmentByTag returns null otherwise.
		Fragment frontFragment = getChildFragmentManager().findFragmentByTag("user_front");
		frontFragment.onResume();
	}
	
	@Override
	public void refreshUserInfo(CountCallback callback){
		/*-------------- syncronized games info ------------------------*/
		ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.page_busy));
		// Cancelable, so the back key closes it and CancelDialogListener cancels the pending
		// requests.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new CancelDialogListener(this));
		dialog.show();
		
		DataManager dataManager = DataManager.getInstance();
		// The handler holds this dialog to dismiss it when the sync ends, and the callback to
		// report the outcome.
		dataManager.refreshUserInfo(getActivity(), new GameResponseHandler(this, dialog, callback));
	}
	
	@Override
	public ArrayList<UserGame> getUserGames(){
		// A new list of copies, so GameResponseHandler's clear() leaves DataManager's own list
		// intact.
		ArrayList<UserGame> result = new ArrayList<UserGame>();
		List<UserGame> userGames = DataManager.getInstance().getUserGames();
		for(UserGame userGame: userGames){
			// Games whose package is not installed are left out; e.g. 5 stored games with 2
			// uninstalled give a list of 3.
			if(AppManager.isPackageInstalled(getActivity(), userGame.packageName))
				try {
					// A game whose copy throws CloneNotSupportedException is skipped silently.
					result.add(userGame.copy());
				} catch (CloneNotSupportedException ignored) {
		
				}
		}
		return result;
	}
	
	public boolean dismissDialog(){
		boolean result;
		// Returns true only when a showing dialog was closed. With no dialog yet, or one already
		// closed, it returns false and does nothing.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			((RenvilinActivity)getActivity()).syncTabFromBackStack();
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment fragment = getChildFragmentManager().findFragmentByTag("user_front");
		// The front tab's child handles the result before this fragment's own handling.
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_page, container, false);
		tabHost = (FragmentTabHost) view.findViewById(R.id.tabhost);
		// Tab contents go into real_tabcontent under the child fragment manager, which is why
		// loadData and onActivityResult look them up there by tag.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.real_tabcontent);
		wealthTabListener = new WealthTabClickListener(this);
		tabViews = new ArrayList<View>();
		
		View frontTabView = inflater.inflate(R.layout.game_category_tab, null);
		TabSpec frontTab = tabHost.newTabSpec("user_front").setIndicator(frontTabView);
		tabHost.addTab(frontTab, UserFrontFragment.class, null);
		tabViews.add(frontTabView);
		
		View wealthTabView = inflater.inflate(R.layout.game_category_tab, null);
		TabSpec wealthTab = tabHost.newTabSpec("user_wealth").setIndicator(wealthTabView);
		tabHost.addTab(wealthTab, WealthFragment.class, null);
		tabViews.add(wealthTabView);
		
		View gameTabView = inflater.inflate(R.layout.game_category_tab, null);
		TabSpec gameTab = tabHost.newTabSpec("user_game").setIndicator(gameTabView);
		tabHost.addTab(gameTab, GameListFragment.class, null);
		tabViews.add(gameTabView);
		
		// Indices follow the addTab order: 0 front, 1 wealth, 2 game.
		frontTabLabel = ((TextView)tabViews.get(0).findViewById(R.id.tab_label));
		wealthTabLabel = ((TextView)tabViews.get(1).findViewById(R.id.tab_label));
		gameTabLabel = ((TextView)tabViews.get(2).findViewById(R.id.tab_label));
		frontTabLabel.setText(getString(R.string.user_front));
		wealthTabLabel.setText(getString(R.string.user_wealth));
		gameTabLabel.setText(getString(R.string.user_game));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// The listener is set only after the tabs were added, so the front tab's background is
		// applied here directly.
		setTabBackground(0);
		
		return view;
	}

	@Override
	public void onResume() {
   		super.onResume();
    }

}
