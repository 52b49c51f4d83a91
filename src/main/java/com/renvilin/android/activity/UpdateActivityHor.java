/*
 * Shows an update dialog built from a JSON array of version entries in the "json" extra. populate
 * parses the array and takes the highest version above the installed one as the latest. It then
 * sorts the list with JsonVersionComparator and renders a header and notes for each entry as HTML.
 * The update button starts an ApkDownloadTask for the "url" extra. The task is kept in a static
 * field so it survives recreation: onCreate attaches it, and onDestroy and
 * onRetainNonConfigurationInstance detach it.
 */
package com.renvilin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilin.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivityHor extends Activity {
	/**
	 * Static, so one download outlives activity instances; startUpdate makes a new one only when
	 * none is running.
	 */
	private static ApkDownloadTask updateTask;
	JSONObject latestVersion;
	ArrayList<JSONObject> versions;
	private String jsonData;
	private Button laterButton,updateButton,downloadButton;
	private TextView notesView,titleView;
	private RelativeLayout rootLayout;
	private boolean downloading = false;

	// Even positions hold a version header, odd positions its notes
	private Object buildItem(int position) {
		// Stays -1 if the package lookup fails.
		int iCurrentVersion = -1;
		try {
			iCurrentVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		int iver = 0;
		String sver = "";
		// Each entry yields two items, so position / 2 picks the entry: positions 4 and 5 both
		// read versions.get(2).
		JSONObject ver = versions.get(position / 2);
		try {
			iver = ver.getInt("version");
			sver = ver.getString("shortversion");
		} catch (JSONException e) {
		}
		
		String result = null;
		switch (position % 2) {
		case 0:
			// Position 0 shows a fixed heading in place of the first entry's version line. Later
			// headers show shortversion, the version number and "[INSTALLED]" when it equals the
			// installed versionCode.
			result = position == 0 ? "更新说明:" : "Version "+sver+" ("+iver+"): "+(iver==iCurrentVersion?"[INSTALLED]":"");
			break;
		case 1:
			// Notes go in unchanged and later pass through Html.fromHtml, so markup in them is
			// rendered.
			result = optString(ver, "notes", "");
			break;
		}
		
		return result;
	}

	/**
	 * Returns def when the key is missing; getString turns a non-string value, such as the numeric
	 * "version", into text.
	 */
	private static String optString(JSONObject json, String key, String def) {
		String opt;
		try {
			opt = json.getString(key);	
		} catch (JSONException e) {
			opt = def;
		}
		return opt;
	}

	private void sortVersions() {
		Comparator<JSONObject> comp = new JsonVersionComparator(this);
		Collections.sort(versions, comp);
	}
	
	private void parseVersions(String jsonData) {
		latestVersion = new JSONObject();
		// Set before the parse, so an unreadable list leaves it empty, not null.
		this.versions = new ArrayList<JSONObject>();
		try {
			JSONArray versions = new JSONArray(jsonData);

			// Starting from the installed versionCode means latestVersion changes only for a newer
			// entry and ends as the highest one. For example, installed 5 with entries 6, 8 and 7
			// gives 6, then 8; 7 is skipped.
			int iCurrentVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
			
			for (int i = 0; i < versions.length(); i++) {
				JSONObject version = versions.getJSONObject(i);
				int iVersion = version.getInt("version");
				
				if (iVersion > iCurrentVersion) {
					latestVersion = version;
					iCurrentVersion = iVersion;
				}

				// Older entries are kept too. An exception stops the loop but keeps the entries
				// added so far.
				this.versions.add(version);
			}
		} catch (JSONException e) {
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private int getItemCount() {
		// One header item and one notes item per entry.
		return versions.size() * 2;
	}

	private String getLatestTitle() {
		// With no newer entry, latestVersion is the empty object and the title ends in " ()".
		return optString(latestVersion, "shortversion", "") + " (" + optString(latestVersion, "version", "") + ")";
	}

	private void bindViews() {
		updateButton = (Button) findViewById(R.id.btn_update_action);
		laterButton = (Button) findViewById(R.id.btn_later_action);
		downloadButton = (Button) findViewById(R.id.btn_download_action);
		notesView = (TextView) findViewById(R.id.tv_update_notes);
		titleView = (TextView) findViewById(R.id.tv_update_title);
		rootLayout = (RelativeLayout) findViewById(R.id.update_root_layout);
		
		updateButton.setText(R.string.update_update_btn_Text);
		laterButton.setText(R.string.update_later_btn_Text);

	}
	
	private void bindListeners() {
		updateButton.setOnClickListener(new UpdateClickListener(this));
		UpdateActionListener ual = new UpdateActionListener(this);
		downloadButton.setOnClickListener(ual);
		laterButton.setOnClickListener(ual);
	}
	
	private void populate(){
		parseVersions(jsonData);
		sortVersions();
		
		int size = getItemCount();
		String notes = "";
		for (int i = 0; i < size; i++)
			notes += buildItem(i);

		notesView.setText(Html.fromHtml(notes));
		titleView.setText("发现新版本"+getLatestTitle());
	}
	
	final void startUpdate() {
		// A new task starts only when there is none or the stored one has stopped running; running
		// is set before execute().
		if (updateTask == null || !updateTask.running) {
			updateTask = new ApkDownloadTask(this, this, getIntent().getStringExtra("url"));
			updateTask.running = true;
			updateTask.execute();
		}
	}
	
	final void closeDialog() {
		// Clearing the static reference stops a later instance from re-attaching to this task.
		updateTask = null;
		finish();
	}

	public void onClickUpdate(View view) {
		startUpdate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		jsonData = i.getStringExtra("json");
		setContentView(R.layout.interactview_update_hor);
		bindViews();
		bindListeners();
		populate();
		// After recreation, the surviving static task is attached to this new instance.
		if (updateTask != null) updateTask.attach(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateTask != null) updateTask.detach();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		boolean consume;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always closes the dialog and consumes the key, so the superclass never sees it.
			closeDialog();
			consume = true;			
		}else{
			consume = super.onKeyDown(keyCode, evt);
		}
		return consume;		
	}
	
	@Override
    public Object onRetainNonConfigurationInstance() {		
		if (updateTask != null){
			updateTask.detach();
		}
        // Returns null when no task exists; otherwise it returns the task after detaching it from
        // this instance.
        return updateTask;
    }
}
