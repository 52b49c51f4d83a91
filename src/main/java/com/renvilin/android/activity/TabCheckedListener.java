/*
 * Maps the bottom tab group's five buttons to fragment indices 0 to 4 and records the checked id
 * in lastCheckId. The fifth tab opens only after login.
 */
package com.renvilin.android.activity;

import android.widget.RadioGroup;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final RenvilinActivity activity;

	TabCheckedListener(RenvilinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not listed here is ignored, and lastCheckId keeps its previous value.
		switch (checkedId) {
		case R.id.btn_guild:
			activity.selectFragment(0);
			activity.lastCheckId = R.id.btn_guild;
			break;
		case R.id.btn_hot:
			activity.selectFragment(1);
			activity.lastCheckId = R.id.btn_hot;
			break;
		case R.id.btn_all:
			activity.selectFragment(2);
			activity.lastCheckId = R.id.btn_all;
			break;
		case R.id.btn_mine:
			activity.selectFragment(3);
			activity.lastCheckId = R.id.btn_mine;
			break;
		case R.id.btn_more:
			if (RenvilinApplication.getInstance().isHadLogin()) {
				activity.selectFragment(4);
				activity.lastCheckId = R.id.btn_more;
			} else {
				// When the user is not logged in, the more tab does not switch fragments and
				// lastCheckId is left unchanged. fromResultCancel is applied once and then reset
				// to false.
				activity.setFragmentVisible(activity.fromResultCancel);
				activity.fromResultCancel = false;
			}
			break;
		}
	}
}
