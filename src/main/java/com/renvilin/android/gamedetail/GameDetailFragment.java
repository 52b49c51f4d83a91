/*
 * Builds the comments tab as a list: its header holds the star count, rating bar, avatar, comment
 * input and the score and comment buttons, and the host's comments form the rows. onAttach takes
 * the activity as data source and message sink. onCreateView wires the header, the buttons and the
 * kept adapter. onResume reloads the user, decides whether rating is open and restores the comment
 * draft, which onStop hands back to the activity. The click listener and its response handlers
 * update this fragment through its package-visible fields.
 */
package com.renvilin.android.gamedetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.adapter.ProductAdapter;
import com.renvilin.android.callback.GameDataSource;
import com.renvilin.android.callback.MessageCallback;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.UserInfo;

/**
 * Comments and scoring tab of the game detail screen. Its activity must implement both
 * GameDataSource and MessageCallback.
 */
public class GameDetailFragment extends Fragment {
	
	static final String TAG = GameDetailFragment.class.getName();

	/**
	 * Set in onAttach; this fragment and the response handlers read the profile and the comments
	 * list through it.
	 */
	GameDataSource host;
	
	private MessageCallback activityCallback;

	private ListView listView;

    UserInfo userInfo;

    private View headerView;

    private TextView starText;

    RatingBar ratingBar;

    private TextView statusText;

    ImageView imageView;

    EditText commentInput;

    private Button commentButton;

    Button scoreButton;
    
    /**
     * Result of the data manager's version comparison for the game's package; -1 keeps rating
     * closed and skips the download request.
     */
    private int versionState;
    
    private ScoreCommentClickListener listener;
    
    ProductAdapter adapter;
    
    private OnClickListener tagClickListener = new TagClickListener(this);

	/**
	 * The adapter survives view recreation. It wraps the host's comments list, which the response
	 * handlers prepend new entries to.
	 */
	private void setupAdapter(final LayoutInflater inflater) {
		if (adapter == null) {
			adapter = new ProductAdapter(inflater, host.getComments(), tagClickListener);
		}
		listView.setAdapter(adapter);
	}

    final void showMessage(final String message, final int color) {
    	activityCallback.onResult(message, color);
    }

	/**
	 * With load true, the activity's stored draft fills the input; with false, the trimmed input
	 * goes to the activity. When there is no activity, nothing happens.
	 */
	void updateCommentDraft(boolean load) {
		final GameDetailActivity activity = (GameDetailActivity)getActivity();
		if (activity != null) {
			if(load)
				commentInput.setText(activity.updateCommentText(true, ""));
			else
				activity.updateCommentText(false, commentInput.getText().toString().trim());
		}
	}

	/**
	 * Rating opens only when the game is not yet scored, the comparison is not -1 and someone is
	 * logged in; for example, scored false, versionState 0 and a login give an editable bar. The
	 * download request is decided separately from that choice.
	 */
	private void bindUserScore() {
		final AppDetail profile = host.getProfile();

		versionState = DataManager.getInstance().compareGameVersion(profile.packageName, profile.develVersion);
		if (profile.scored || versionState == -1 || !RenvilinApplication.getInstance().isHadLogin())
			showRatingClosed();
		else
			showRatingOpen();
		if (versionState != -1 && !profile.downloaded)
			DataManager.getInstance().requestDownload(getActivity(), profile.appId, false, true);
	}

	/**
	 * Starting from zero matters because the score listener truncates the rating to an int and
	 * rejects 0, so 0.5 stars is refused as empty.
	 */
	private void showRatingOpen() {
		ratingBar.setRating(0.0f);
		ratingBar.setIsIndicator(false);
		statusText.setText(getStringSafe(R.string.gamedetail_rating_not_add));
		scoreButton.setEnabled(true);
	}

	final void showRatingClosed() {
		statusText.setText(getStringSafe(R.string.gamedetail_rating_add));
	}
	
	/**
	 * Needs the fragment to be attached to a GameDetailActivity; the response handlers call it
	 * after a successful score or comment.
	 */
	final void refreshGameDetail() {
		final GameDetailActivity activity = (GameDetailActivity)getActivity();
		activity.incrementCommentCount();
	}

	/**
	 * Network callbacks can arrive after the fragment is gone, so in that case this returns an
	 * empty string instead of calling getString.
	 */
	public String getStringSafe(final int id) {
		if (isAdded() && !isDetached()) {
			return getString(id);
		} else {
			return "";
		}
	}

	public void bindButtons() {
		listener = new ScoreCommentClickListener(this);
		scoreButton.setOnClickListener(listener);
		commentButton.setOnClickListener(listener);
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.host = (GameDataSource)activity;
		this.activityCallback = (MessageCallback)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_detail_comments, container, false);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView = (ListView)view.findViewById(R.id.listview_entries);
		
		headerView = inflater.inflate(R.layout.header_game_comments, null);
		starText = (TextView)headerView.findViewById(R.id.detail_rating_extra_info);
		ratingBar = (RatingBar)headerView.findViewById(R.id.detail_rating_ratingbar);
		statusText = (TextView)headerView.findViewById(R.id.detail_rating_status);
		imageView = (ImageView)headerView.findViewById(R.id.detail_user_avatar);
		commentInput = (EditText)headerView.findViewById(R.id.detail_comment_input);
		scoreButton = (Button)headerView.findViewById(R.id.detail_score_button);
		commentButton = (Button)headerView.findViewById(R.id.detail_comment_button);
		
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		
		starText.setText(String.format(getStringSafe(R.string.user_star), host.getProfile().star));
		commentInput.setText("");
		bindButtons();
		setupAdapter(getActivity().getLayoutInflater());
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reread on each resume; a uid of 0 skips loading the avatar.
		userInfo = DataManager.getInstance().getUserInfo();
		if (userInfo.uid != 0)
			RenvilinApplication.getInstance().getImageLoader().loadImage(
					userInfo.avatar, new DetailImageCallbackView(this), 72);
		bindUserScore();
		updateCommentDraft(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		updateCommentDraft(false);
	}
}
