/*
 * Stores one user's download list in a per-user database named <username>_DownloadData.db under
 * DefaultSource.basePath, in a table called DownloadData. upgradeTable creates that table and adds
 * any column missing from its stored schema, then turns off the per-row column check. loadAll
 * reads every row into DownloadInfo objects, and if it finds none it copies rows from downloads.db
 * into this table. saveAll replaces the whole table with the given list.
 */
package com.renvilin.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvilin.downloader.support.DefaultSource;

import java.io.File;
import java.util.LinkedList;

public class DownloadDataDao extends BaseDao<DownloadInfo> {
	/**
	 * One per database opened: after this database's upgradeTable, column checks are skipped.
	 */
	private boolean needsColumnCheck = true;
	
	public DownloadDataDao(Context context, String username) {
		super(context, DefaultSource.basePath+File.separator+ username+"_"+"DownloadData.db");
	}
	
	/**
	 * Returns null when the cursor lacks any expected column, so callers skip that row instead of
	 * reading column index -1.
	 */
	private DownloadInfo readDownloadInfo(Cursor cursor) {
		DownloadInfo result = null;
		if (!this.hasAllColumns(cursor)) {
			return result;
		}
		
		if (cursor != null) {
			result = new DownloadInfo();
			result.downloadDataId = cursor.getLong(cursor.getColumnIndex("downloadDataId"));
			result.status = cursor.getInt(cursor.getColumnIndex("status"));
			result.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadurl"));
			result.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
			
			result.progress = cursor.getInt(cursor.getColumnIndex("progress"));
			result.downSize = cursor.getLong(cursor.getColumnIndex("downSize"));
			result.totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
			result.title = cursor.getString(cursor.getColumnIndex("title"));
			result.allowNetType = cursor.getInt(cursor.getColumnIndex("allowNetType"));
			result.errCode = cursor.getInt(cursor.getColumnIndex("errCode"));
		}
		
		return result;
	}
	
	private LinkedList<DownloadInfo> appendAll(LinkedList<DownloadInfo> result) {
		String select = "select * from " + "DownloadData";
		Cursor cursor = null;
		
		try {
			// downloads.db may be absent, which gives a null cursor, and query errors are
			// swallowed; in both cases the list comes back unchanged.
			cursor = rawQueryDownloads(select, null);
		} catch (Exception e) {
		
		}
		
		while (cursor != null && cursor.moveToNext()) {
			DownloadInfo info = this.readDownloadInfo(cursor);
			if (info != null) {
				result.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
	
	
	/**
	 * After upgradeTable has run on this instance, the ten lookups are skipped and any non-null
	 * cursor passes.
	 */
	private boolean hasAllColumns(Cursor cursor) {
		boolean result = false;
		if (cursor == null) {
			return result;
		}
		
		if (needsColumnCheck == false) {
			result = true;
		} else if (cursor.getColumnIndex("downloadDataId") != -1
				&& cursor.getColumnIndex("status") != -1
				&& cursor.getColumnIndex("downloadurl") != -1
				&& cursor.getColumnIndex("logoUrl") != -1
				&& cursor.getColumnIndex("progress") != -1
				&& cursor.getColumnIndex("downSize") != -1
				&& cursor.getColumnIndex("totalSize") != -1
				&& cursor.getColumnIndex("title") !=-1
				&& cursor.getColumnIndex("allowNetType") !=-1
				&& cursor.getColumnIndex("errCode") !=-1) {
			result = true;
		}
		
		return result;
   }

	
	
	public void saveAll(LinkedList<DownloadInfo> list) {
		beginTransaction();
		// Clearing the table first means the list fully replaces the stored rows. downloadDataId
		// is not written, so SQLite assigns new ids to the inserted rows.
		delete("DownloadData", null, null);//delete from table DownloadData
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			DownloadInfo info = list.get(i);
		
			values.put("status", info.status);
			values.put("downloadurl", info.downloadUrl);
			values.put("logoUrl", info.logoUrl);
			values.put("progress", info.progress);
			values.put("downSize", info.downSize);
			values.put("totalSize", info.totalSize);
			values.put("title", info.title);
			values.put("allowNetType", info.allowNetType);
			values.put("errCode", info.errCode);
			insert("DownloadData", values);
		}
		commitTransaction();
	}
	
	/**
	 * 数据库相关
	 */
	public synchronized void upgradeTable() {
		this.createTable("DownloadData", DownloadInfo.columnDefinitions());
		if (needsColumnCheck) {
			String[] columnNames = DownloadInfo.columnNames();
			String[] columnDefinitions = DownloadInfo.columnDefinitions();
			
			for (int i=0; i<columnNames.length; i++) {
				// For example, if the stored CREATE statement lacks errCode, the definition at the
				// same index, errCode integer, is added by ALTER TABLE. This depends on both
				// arrays listing columns in the same order.
				if (this.tableExists("DownloadData", columnNames[i]) == false) {
					addColumn("DownloadData", columnDefinitions[i]);
				}
			}
			
			needsColumnCheck = false;
		}
	}
	
	public synchronized LinkedList<DownloadInfo> loadAll() {
		String select = "select * from " + "DownloadData";

		Cursor cursor = rawQuery(select, null);
		
		LinkedList<DownloadInfo> result = new LinkedList<DownloadInfo>();
		while (cursor != null && cursor.moveToNext()) {
			DownloadInfo info = this.readDownloadInfo(cursor);
			if (info != null) {
				result.add(info);
			}
		} 
		if (cursor != null) {
			cursor.close();
		}
		// Only an empty table triggers the copy: rows from downloads.db are appended, the table is
		// cleared, and saveAll writes them back, so the next call finds them here.
		if (result.isEmpty()) {
			result = appendAll(result);
			delete("DownloadData", null, null);//delete from table DownloadData
			saveAll(result);
		}
		return result;
	}
}
