/*
 * Shows reward information as a long toast built from layout_reward_info. Each method inflates a
 * fresh copy of the layout and appends numbers to the existing text of the referral and check-in
 * labels. For tiered rewards it also swaps in a bronze, silver or gold icon. The not-logged-in
 * variant shows nothing once the user has logged in.
 */
package com.renvilin.android.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.common.tools.UiHelper;

/**
 * 回馈信息
 *
 */
public class RewardPopup {
	/**
	 * 未登录用户
	 * 
	 * @param context
	 */
	public void showNotLoggedInReward(Context context) {
		// Guard: the toast is shown only while the application reports no login.
		if (!RenvilinApplication.getInstance().isHadLogin()) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_reward_info, null);
			TextView txtRefreeReward = (TextView) view
					.findViewById(R.id.tv_refree_reward);
			// The number is appended to the label's layout text, which acts as the prefix; here
			// "10" is added to the referral label and "2" to the check-in label.
			txtRefreeReward.setText(txtRefreeReward.getText().toString() + "10");
			TextView txtCheckReward = (TextView) view
					.findViewById(R.id.tv_checkin_reward);
			txtCheckReward.setText(txtCheckReward.getText().toString() + "2");
			UiHelper.showToastView(context, 0, 0, Toast.LENGTH_LONG, view);
		}
	}

	/**
	 * type picks the tier. 1 gives bronze with 100 and 10; 10 gives silver with 2000 and 30; 30
	 * gives gold with 10000 and 200. Any other value keeps the layout's default icon and label
	 * text.
	 */
	public void showReward(Context context, int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_reward_info, null);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		TextView txtRefreeReward = (TextView) view
				.findViewById(R.id.tv_refree_reward);
		TextView txtCheckReward = (TextView) view
				.findViewById(R.id.tv_checkin_reward);

		if (type == 1) {
			imgIcon.setImageResource(R.drawable.ic_bronze);
			txtRefreeReward.setText(txtRefreeReward.getText().toString() + "100");
			txtCheckReward.setText(txtCheckReward.getText().toString() + "10");
		} else if (type == 10) {
			imgIcon.setImageResource(R.drawable.ic_silver);
			txtRefreeReward.setText(txtRefreeReward.getText().toString() + "2000");
			txtCheckReward.setText(txtCheckReward.getText().toString() + "30");
		} else if (type == 30) {
			imgIcon.setImageResource(R.drawable.ic_gold);
			txtRefreeReward.setText(txtRefreeReward.getText().toString() + "10000");
			txtCheckReward.setText(txtCheckReward.getText().toString() + "200");
		}

		// The toast is shown for every type, including values that match no tier.
		UiHelper.showToastView(context, 0, 0, Toast.LENGTH_LONG, view);
	}
}
