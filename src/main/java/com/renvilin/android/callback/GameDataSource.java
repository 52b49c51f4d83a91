/*
 * Getter-only source for a game's detail, its users, its comments and its cover images, each list
 * returned as an ArrayList.
 */
package com.renvilin.android.callback;

import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.AppUser;
import com.renvilin.android.vo.Comment;
import com.renvilin.android.vo.CoverImage;

import java.util.ArrayList;

public interface GameDataSource
{
	public ArrayList<AppUser> getUsers();

	public AppDetail getProfile();

	public ArrayList<Comment> getComments();

	public ArrayList<CoverImage> getCovers();
}
