/*
 * Shows the game's users as cards in a grid whose column width is a third of the screen width. The
 * users come from the activity through GameDataSource, and the card click listener comes from the
 * activity as a GameDetailActivity.
 */
package com.renvilin.android.gamedetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.R;
import com.renvilin.android.activity.GameDetailActivity;
import com.renvilin.android.adapter.CardGridAdapter;
import com.renvilin.android.callback.GameDataSource;

/**
 * Grid of user cards for a game. Its activity must implement GameDataSource and also be a
 * GameDetailActivity, or the casts throw ClassCastException.
 */
public class GameGridFragment extends Fragment {
    private GameDataSource host;
    private GridView gridView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is captured at attach time, which comes before onCreateView, so it is set when
        // the adapter is built.
        host = (GameDataSource) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_grid_body, container, false);
        // OVER_SCROLL_NEVER turns off the edge glow and stretch at the ends of the scroll.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView = (GridView) view.findViewById(R.id.gv_content);
        // The adapter receives the list returned by getUsers() when the view is created; nothing
        // here rebuilds it later.
        gridView.setAdapter(new CardGridAdapter(inflater, host.getUsers(), ((GameDetailActivity) getActivity()).clickListener));
        // Integer division, so a 1080 px wide screen gives columns of 360 px and a 1000 px screen
        // gives 333 px.
        gridView.setColumnWidth(RenvilinApplication.getInstance().getDeviceHelper().screenWidth / 3);
        return view;
    }
}
