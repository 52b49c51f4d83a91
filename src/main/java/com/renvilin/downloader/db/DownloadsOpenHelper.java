/*
 * SQLiteOpenHelper whose create and upgrade steps run SQL scripts read from assets under
 * DefaultSource.basePath: schema.sql when the database is created, and one update script per
 * version step on upgrade. databaseExists lets callers check for downloads.db before opening it,
 * since opening would create it.
 */
package com.renvilin.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvilin.downloader.support.DefaultSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class to manage the callbacks of the DB
 */
public class DownloadsOpenHelper extends SQLiteOpenHelper {
	private Context context;
	private final String schemaFile = "schema.sql";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context in which this class work
	 * @param name
	 *            db name
	 * @param factory
	 *            Cursor Factory
	 * @param version
	 *            db version
	 */
	public DownloadsOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}


	/**
	 * Executes the sql file specified
	 */
	private void executeSqlFile(SQLiteDatabase db, String file) {
		// Lines are joined with no separator until one ends in a semicolon; then every semicolon
		// is removed and the text is run. So the lines CREATE TABLE t( and id integer); run as
		// CREATE TABLE t(id integer). Read failures are only logged.
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(DefaultSource.basePath + "/"+ file)));

			String line, command = "";
			while ((line = bf.readLine()) != null) {
				command += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(command.replace(";", ""));
					command = "";
				}
			}

		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {
			if (bf != null)
				try {
					bf.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
		}
	}
	
	public boolean databaseExists() {
		File dbFile = context.getDatabasePath("downloads.db");
		System.out.print("********************************************fuck:");
		 if (dbFile.exists()){
			 System.out.println("true");
			 return true;
			}else {
				System.out.println("false");			
				return false;
			}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		executeSqlFile(db, schemaFile);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Going from version 1 to 3 runs update1_2.sql and then update2_3.sql, in that order.
		if (newVersion > oldVersion) {
			// 保存老的数据库版本信息到SchemaVersion里面
			SchemaVersion.oldVersion = oldVersion;
			int index = newVersion - oldVersion;
			for (int i = 0; i < index; i++) {
				executeSqlFile(db, "update" + (oldVersion + i) + "_"
						+ (oldVersion + i + 1) + ".sql");
			}
		}
	}
}
