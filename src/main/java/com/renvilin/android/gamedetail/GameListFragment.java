/*
 * Lists the parent fragment's user games. onCreateView only builds the view. The adapter is
 * created on the first resume and refilled from the parent on every resume, so the list follows
 * the parent's current games. The parent fragment must implement GameListProvider, or the cast in
 * onResume fails.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvilin.android.R;
import com.renvilin.android.adapter.UserGameAdapter;
import com.renvilin.android.callback.GameListProvider;

public class GameListFragment extends Fragment {
    private UserGameAdapter adapter;

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager_list, container, false);
        listView = (ListView)view.findViewById(R.id.person_game_lists);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null)
            adapter = new UserGameAdapter(getActivity().getLayoutInflater(), new GameTagClickListener(this));
        final GameListProvider provider = (GameListProvider)getParentFragment();
        adapter.setGames(provider.getUserGames());
        listView.setAdapter(adapter);
    }
}
