/*
 * Shows the signed-in user's profile header above a list of their game events, with all data read
 * from DataManager. onCreateView builds the header and wires its clicks; populateViews fills the
 * avatar, experience bar, name, gender, level background, level badge, recent-game row and event
 * list, and does nothing when the user id is 0 or the fragment is detached. listState is shared
 * with ListScrollListener and the saved state, so the list's scroll position survives the adapter
 * rebuild that each populateViews call does. onResume asks the parent fragment, which must be a
 * GameListProvider, to refresh the user info when logged in.
 */
package com.renvilin.android.gamedetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.GameListAdapter;
import com.renvilin.android.callback.GameListProvider;
import com.renvilin.android.vo.AppBrief;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.android.vo.UserInfo;
import com.renvilin.common.utils.FileUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class UserFrontFragment extends Fragment {
	ImageView avatarView;
	/**
	 * Computed once when the class loads, from the cache directory at that moment plus the file
	 * name avatar.jpg.
	 */
	public static final String AVATAR_PATH = FileUtil.getCacheDirectory() + "avatar.jpg";
	private ImageView vipIcon;
	private View headerView;
	private ProgressBar expProgress;
	private TextView nameView;
	private ImageView genderIcon;
	private TextView levelView;
	private BadgeView badge;
	private LinearLayout recentLayout;
	private Button loginButton;
	private Button logoutButton;
	ListView listView;
	/**
	 * Last known scroll state of the list; it may be null until the list scrolls or onResume
	 * captures it.
	 */
	Parcelable listState;
	/**
	 * thumbSize and thumbParams are computed once on the first populateViews call and reused after
	 * that.
	 */
	private int thumbSize;
	private LinearLayout.LayoutParams thumbParams;

	/**
	 * Field initializers run during construction, so this listener and the two click listeners
	 * below exist before onCreateView wires them.
	 */
	public AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 53 reloads the avatar from the current user info; other results,
		// including cancel, change nothing.
		if(resultCode == 53) {
			UserInfo info = DataManager.getInstance().getUserInfo();
			RenvilinApplication.getInstance().getImageLoader().loadImage(info.avatar, new DetailImageCallback(this), 0);
		}
	}

	/**
	 * One listener serves the avatar, the VIP icon and the login button.
	 */
	private View.OnClickListener avatarClickListener = new ClearImageClickListener(this);

	private View.OnClickListener actionClickListener = new ShowReportDialogListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_front, container, false);

		headerView = inflater.inflate(R.layout.layout_user_top, null);

		listView = (ListView) view.findViewById(R.id.lv_download_help_list);
		// Passing false makes the header unselectable, and it is added before any adapter is set,
		// as ListView requires on older Android versions.
		listView.addHeaderView(headerView, null, false);
		listView.setOnScrollListener(scrollListener);

		avatarView = (ImageView) headerView.findViewById(R.id.iv_head_profile);
		avatarView.setOnClickListener(avatarClickListener);

		vipIcon = (ImageView) headerView.findViewById(R.id.iv_head_vip);
		vipIcon.setOnClickListener(avatarClickListener);

		expProgress = (ProgressBar) headerView.findViewById(R.id.pb_head_exp);

		nameView = (TextView) headerView.findViewById(R.id.tv_head_name);

		genderIcon = (ImageView) headerView.findViewById(R.id.iv_body_sex);

		levelView = (TextView) headerView.findViewById(R.id.tv_body_level);

		loginButton = (Button) headerView.findViewById(R.id.bt_head_login);
		loginButton.setOnClickListener(avatarClickListener);

		logoutButton = (Button) headerView.findViewById(R.id.bt_head_logout);
		logoutButton.setOnClickListener(actionClickListener);

		recentLayout = (LinearLayout) headerView.findViewById(R.id.ll_foot_recently);

		// On recreation the scroll state is read back before populateViews, so the rebuilt list is
		// restored to it.
		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("FragmentUserFront.ListState");
			populateViews();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo info = DataManager.getInstance().getUserInfo();
		if (RenvilinApplication.getInstance().isHadLogin()) {
			// The state is captured only when none is kept, so a position saved earlier by the
			// scroll listener is not overwritten before the refresh.
			if (listState == null && listView != null) {
				listState = listView.onSaveInstanceState();
			}
			((GameListProvider) getParentFragment()).refreshUserInfo(new RatingResultCallback(this));
		}

		// Name and gender are set from the current user info even when not logged in; the null
		// checks cover a call before the views exist.
		if (nameView != null && genderIcon != null) {
			nameView.setText(info.nickname);
			genderIcon.setImageResource(info.isMale() ? R.drawable.img_user_male : R.drawable.img_user_female);
		}
	}

	final void populateViews() {
		// Callers can reach this after the fragment is detached, so the attach checks stop it
		// touching a null activity.
		if (getActivity() != null && getActivity().getApplicationContext() != null && isAdded()) {
			
			if (thumbParams == null) {
				// Seven thumbnails share the screen width less 69 px. For example, 720 px gives
				// (720 - 69) / 7 = 93 px each.
				thumbSize = (RenvilinApplication.getInstance().getDeviceHelper().screenWidth - 5 - 64) / 7;
				thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
			}

			UserInfo info = DataManager.getInstance().getUserInfo();
			// A user id of 0 leaves every view as it is.
			if (info.uid != 0) {
				RenvilinApplication.getInstance().getImageLoader().loadImage(info.avatar, new PageImageCallback(this), RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 2);

				// The activity value is cast to int, so any fraction is cut off before it reaches
				// the progress bar.
				expProgress.setProgress((int) info.activity);
				nameView.setText(info.nickname);

				genderIcon.setImageResource(info.isMale() ? R.drawable.img_user_male : R.drawable.img_user_female);
				updateLevelBackground(info.levelIcon);

				showBadge(info.level);

				ArrayList<AppBrief> apps = DataManager.getInstance().getGameLogs();
				// Every thumbnail shares this one LayoutParams object, so the margin applies to
				// all of them.
				thumbParams.setMargins(8, 0, 0, 0);

				// The row is cleared before rebuilding so repeated calls do not stack duplicate
				// thumbnails.
				if (recentLayout.getChildCount() > 0) {
					recentLayout.removeAllViews();
				}
				if (apps.size() > 0) {
					// Show at most seven recently played games
					ImageView iv;
					int count = apps.size() > 7 ? 7 : apps.size();
					for (int i = 0; i < count; i++) {
						iv = new ImageView(getActivity());
						iv.setLayoutParams(thumbParams);
						iv.setPadding(9, 0, 9, 0);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The app id is stored as the tag so one shared click listener can tell
						// which game was tapped.
						iv.setTag(apps.get(i).appId);
						iv.setOnClickListener(RenvilinApplication.getInstance().tagClickListener);
						RenvilinApplication.getInstance().getImageLoader().loadImage(apps.get(i).icon, new ImageViewCallback(this, iv), thumbSize);
						recentLayout.addView(iv);
					}
				} else {
					View.OnClickListener l = new ApplyClickListener(this);
					ImageView gift = new ImageView(getActivity());
					gift.setImageResource(R.drawable.gift);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(9, 0, 0, 0);
					gift.setLayoutParams(params);
					gift.setOnClickListener(l);
					recentLayout.addView(gift);
					// With no recent games, a gift image and a clickable message take the row,
					// both using the same listener.
					int color = Color.argb(255, 130, 93, 70);
					SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.message_order));
					// The spans cover characters 0–10, 10–17 and 17–19, so message_order must be
					// at least 19 characters long or setSpan throws. Only the middle part is
					// orange and underlined.
					ssb.setSpan(new ForegroundColorSpan(color), 0, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(RenvilinApplication.colorOrange), 10, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

					ssb.setSpan(new UnderlineSpan(), 10, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(color), 17, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					TextView t = new TextView(getActivity());
					LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					t.setLayoutParams(p2);
					t.setPadding(12, 0, 0, 0);
					t.setGravity(Gravity.CENTER_VERTICAL);
					t.setText(ssb);
					t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					t.setOnClickListener(l);
					recentLayout.addView(t);
				}

				final ArrayList<UserActivity> actions = DataManager.getInstance().getGameEvents();
				// A new adapter is built on each call, and the saved scroll state is applied after
				// setAdapter so it acts on the new rows.
				GameListAdapter glAdapter = new GameListAdapter(getActivity().getLayoutInflater(), actions, RenvilinApplication.getInstance().tagClickListener);
				listView.setAdapter(glAdapter);

				if (listState != null) {
					listView.onRestoreInstanceState(listState);
				}

			}
		}
	}

	/**
	 * Maps the level icon value to a background in blocks of ten: 35 gives im_level_4, 90 gives
	 * im_level_9, 0 or below gives im_level_1, and anything above 90 keeps im_level_o.
	 */
	private void updateLevelBackground(int levelIcon) {
		int resource = R.drawable.im_level_o;
		if (levelIcon <= 10) {
			resource = R.drawable.im_level_1;
		} else if (levelIcon <= 20) {
			resource = R.drawable.im_level_2;
		} else if (levelIcon <= 30) {
			resource = R.drawable.im_level_3;
		} else if (levelIcon <= 40) {
			resource = R.drawable.im_level_4;
		} else if (levelIcon <= 50) {
			resource = R.drawable.im_level_5;
		} else if (levelIcon <= 60) {
			resource = R.drawable.im_level_6;
		} else if (levelIcon <= 70) {
			resource = R.drawable.im_level_7;
		} else if (levelIcon <= 80) {
			resource = R.drawable.im_level_8;
		} else if (levelIcon <= 90) {
			resource = R.drawable.im_level_9;
		}
		levelView.setBackgroundResource(resource);
	}

	@SuppressWarnings("deprecation")
	private void showBadge(int level) {
		// Undo the wrapper layout the previous badge put around the level view
		if (badge != null) {
			// The old badge's parent is the wrapper; removing it and putting levelView back in the
			// grandparent keeps wrappers from nesting on each call.
			ViewGroup parent = (ViewGroup) badge.getParent();

			if (parent != null) {
				parent.removeView(badge);
				parent.removeView(levelView);

				ViewGroup grandParent = (ViewGroup) parent.getParent();
				grandParent.removeView(parent);

				if (levelView.getParent() == null) {
					grandParent.addView(levelView);
				}
			}
		}

		// A new badge is made around levelView each time it is shown.
		badge = new BadgeView(getActivity(), levelView);
		badge.setPadding(0, 0, 0, 0);
		badge.setTypeface(Typeface.DEFAULT);
		badge.setBadgeBackgroundColor(0xffff9c00);
		badge.setBadgeMargin(0);
		badge.setGravity(Gravity.CENTER);
		badge.setSingleLine(true);

		int widthInPixels = 0;
		int densityDpi = RenvilinApplication.getInstance().getDeviceHelper().densityDpi;
		// The badge is 26 px square on screens below xhigh density and 32 px square at xhigh or
		// above; the sizes are raw pixels, not dp.
		if (densityDpi < DisplayMetrics.DENSITY_XHIGH)
			widthInPixels = 26;
		else
			widthInPixels = 32;

		badge.setWidth(widthInPixels);
		badge.setHeight(widthInPixels);

		// The text size is in raw pixels, so it does not scale with the user's font setting.
		badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
		badge.setText(level + "");

		badge.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The most recent scroll state is saved, and this may be null if the list never scrolled
		// or was never captured.
		outState.putParcelable("FragmentUserFront.ListState", listState);
	}
}
