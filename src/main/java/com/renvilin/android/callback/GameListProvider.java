package com.renvilin.android.callback;

import com.renvilin.android.vo.UserGame;

import java.util.ArrayList;

/**
 * Supplies the UserGame entries and refreshes the user's info from the server, reporting to a
 * CountCallback when done.
 */
public interface GameListProvider
{

	public ArrayList<UserGame> getUserGames();
	
	public void refreshUserInfo(CountCallback callback);
}
