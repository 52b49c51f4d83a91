/*
 * Switches the rank list when a tab is checked. Each tab loads its list from DataManager into the
 * adapter, scrolls to the top and sets the tab group's background drawable level. It also records
 * currType, so refreshList and saved state use the same list.
 */
package com.renvilin.android.browse;

import android.widget.RadioGroup;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;

class RankTabListener implements RadioGroup.OnCheckedChangeListener {

	final RankFragment fragment;

	RankTabListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.tab_01: {
			// 点击热门
			fragment.adapter.updateData("hot", DataManager.getInstance()
					.getRankList("hot"));
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setSelection(0);
			// Background levels follow tab order: tab_01 sets 0, tab_02 sets 1 and tab_03 sets 2.
			fragment.tabGroup.getBackground().setLevel(0);
			// currType is recorded so that a later resume reloads this same list.
			fragment.currType = "hot";
			break;
		}
		case R.id.tab_02: {
			// 点击评分
			fragment.adapter.updateData("score", DataManager.getInstance()
					.getRankList("score"));
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setSelection(0);
			fragment.tabGroup.getBackground().setLevel(1);
			fragment.currType = "score";
			break;
		}
		case R.id.tab_03: {
			// 点击下载量
			fragment.adapter.updateData("downNums", DataManager.getInstance()
					.getRankList("downNums"));
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setSelection(0);
			fragment.tabGroup.getBackground().setLevel(2);
			// "downNums" is the same key CategoryFragment reads for its download list.
			fragment.currType = "downNums";
			break;
		}
		default:
			break;
		}
	}
}
