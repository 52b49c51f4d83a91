/*
 * Shows the user's wealth: a header with the gold count and a button to the play-around screen,
 * above a list of the wealth entries. All data is read once from the data manager when the view is
 * created, so later changes appear only after the view is rebuilt.
 */
package com.renvilin.android.gamedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilin.android.R;
import com.renvilin.android.account.DataManager;
import com.renvilin.android.adapter.MessageAdapter;
import com.renvilin.android.vo.UserWealth;

public class WealthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_viewpager_wealth, container, false);
        final ListView listView = (ListView)view.findViewById(R.id.person_wealth_list);
        // Requires DataManager to already hold wealth data. A null here fails on the golds read
        // below.
        final UserWealth wealth = DataManager.getInstance().getWealth();

        final View headerView = inflater.inflate(R.layout.header_wealth, null);
        final TextView score = (TextView)headerView.findViewById(R.id.header_text);
        // Joining with an empty string turns the number into text, since TextView.setText with a
        // bare int treats it as a resource id.
        score.setText("" + wealth.golds);

        final Button playAround = (Button)headerView.findViewById(R.id.header_button);
        playAround.setOnClickListener(new WealthButtonClickListener(this));

        listView.addHeaderView(headerView);
        listView.setAdapter(new MessageAdapter(inflater, wealth.entries));
        return view;
    }
}
