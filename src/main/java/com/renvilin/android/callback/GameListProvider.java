package com.renvilin.android.callback;

import com.renvilin.android.vo.UserGame;

import java.util.ArrayList;

/**
 * Supplies the UserGame entries and accepts a CountCallback to receive counts.
 */
public interface GameListProvider
{

	public ArrayList<UserGame> getUserGames();
	
	public void setListener(CountCallback callback);
}
