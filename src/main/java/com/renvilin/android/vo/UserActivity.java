/*
 * Turns one activity record from JSON into display data: numeric fields with defaults plus a
 * message whose wording and colored spans depend on type. Types 1 to 5 each build a fixed Chinese
 * sentence around a value from the JSON and color that value with the application's blue or
 * orange; any other type, or a JSONException, leaves message null.
 */
package com.renvilin.android.vo;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.renvilin.android.RenvilinApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity {

	public UserActivity(final UserInfo owner, final JSONObject object) {
		this.owner = owner;
		try {
			type = object.isNull("type") ? 0 : object.getInt("type");
			time = object.isNull("time") ? 0 : object.getInt("time");
			golds = object.isNull("golds") ? 0 : object.getInt("golds");
			// aid defaults to -1 and level to 1, unlike the 0 defaults elsewhere.
			aid = object.isNull("aid") ? -1 : object.getInt("aid");
			level = object.isNull("level") ? 1 : object.getInt("level");
			icon = object.isNull("icon") ? "" : object.getString("icon");
			
			switch (type) {
			case 1: /*下载（下载了“xxx游戏”）*/
			{
				String raw = "下载了" +
						(object.isNull("name") ? "" : object.getString("name"));
				message = new SpannableStringBuilder(raw);
				// The span starts just after the three-character prefix and runs to the end, so
				// for name "AB" it covers characters 3 and 4, exactly the name;
				// EXCLUSIVE_INCLUSIVE means text later inserted at its end joins the span.
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorBlue),
						raw.indexOf("了")+1,
						raw.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			break;
			case 2: /*评论（给“*”评论）*/
			{
				String raw = "给" +
						(object.isNull("name") ? "" : object.getString("name")) +
						"评论";
				message = new SpannableStringBuilder(raw);
				// lastIndexOf finds the fixed suffix even if the name itself contains it, so the
				// blue span is exactly the name between the one-character prefix and the suffix.
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorBlue),
						raw.indexOf("给")+1,
						raw.lastIndexOf("评论"),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			break;
			case 3: /*评分（给 “*” 评了“*”星）*/
			{
				String raw = "给" +
						(object.isNull("name") ? "" : object.getString("name")) +
						"评了" +
						(object.isNull("score") ? "" : object.getString("score")) +
						"星";
				message = new SpannableStringBuilder(raw);
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorBlue),
						raw.indexOf("给")+1,
						raw.lastIndexOf("评了"),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// The orange span covers everything after the second marker, that is the score and
				// the trailing star character.
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorOrange),
						raw.lastIndexOf("评了")+2,
						raw.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			break;
			case 4: /*恭喜你升级到x级*/
			{
				// The level value is read again as text for the sentence, while the int field
				// above keeps the numeric value.
				String raw = "恭喜，你已经升到" +
						(object.isNull("level") ? "" : object.getString("level")) +
						"级";
				message = new SpannableStringBuilder(raw);
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorOrange),
						raw.indexOf("升到")+2,
						raw.lastIndexOf("级"),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			break;
			case 5: /*获得xxx个金币*/
			{
				String raw = "获得" +
						(object.isNull("golds") ? "" : object.getString("golds")) +
						"个金币";
				message = new SpannableStringBuilder(raw);
				message.setSpan(
						new ForegroundColorSpan(RenvilinApplication.colorOrange),
						raw.indexOf("获得")+2,
						raw.lastIndexOf("个金币"),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	final UserInfo owner;
	public int type;
	public int aid;
	public int time;
	public String icon;
	public SpannableStringBuilder message;
	public int level;
	public int golds;
}
