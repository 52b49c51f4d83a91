/*
 * Wraps one SQLite database file, opened in the constructor from a path, with thin pass-throughs
 * for insert, delete and raw queries, plus helpers to create tables, add columns and check a
 * table's schema. A separate database, "downloads.db", is opened through DownloadsOpenHelper only
 * when rawQueryDownloads is called, and close() releases both. A beginTransaction call must be
 * paired with commitTransaction, as createTable does.
 */
package com.renvilin.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvilin.common.tools.Logger;

import java.io.File;

public class BaseDao<T> {
	private SQLiteDatabase db;
	private Context context;
	private DownloadsOpenHelper downloadsHelper;
	
	public BaseDao(Context context, String path){
		this.context=context;
		this.db = openDatabase(path);
	}
	
	/**
	 * Creates any missing parent directories first, because opening with CREATE_IF_NECESSARY
	 * creates the file but not its folders.
	 */
	private SQLiteDatabase openDatabase(String dbfile){
		File f = new File(dbfile);
		if(!f.exists()){
	     	String rootFile=f.getParent();
			   File _rootFile=new File(rootFile);
			   _rootFile.mkdirs();	
		}
		return SQLiteDatabase.openDatabase(f.getAbsolutePath(),null,SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	
	public int delete(String table, String whereClause, String[] whereArgs){	
		return db.delete(table, whereClause, whereArgs);
	}
	
	public long insert(String table,ContentValues values){
		return insertWithNullHack(table,null,values);
	}
	
	public long insertWithNullHack(String table, String nullColumnHack,ContentValues values){
		return db.insert(table, nullColumnHack, values);
	}

	/**
	 * Opens "downloads.db" at version 1 and returns null when that file does not exist, so callers
	 * must check for null. close() closes it too.
	 */
	protected Cursor rawQueryDownloads(String sql,String[] params) {
		  downloadsHelper = new DownloadsOpenHelper(context, "downloads.db", null, 1);

	      if (downloadsHelper.databaseExists()){
	    	  SQLiteDatabase db = downloadsHelper.getReadableDatabase();
	    	  return db.rawQuery(sql, params);
		   }else{
			   return null;
		   }
	  }
	
	protected void beginTransaction() {
		try {
			db.beginTransaction();
		} catch(Exception e) {
			Logger.log("BaseDao", "BaseDao-->beginTransaction-->db.beginTransaction()-->err");
		}
	}
	

	  /** Checks whether the table exists and its CREATE statement contains the given text. */
	  public boolean tableExists(String table, String text) {
			boolean result = false;
			if (table == null) {
				return false;
			}
			try {
				// Matches a substring of the stored CREATE statement. For table DownloadData and
				// text errCode, the count is 1 only if that table's sql in sqlite_master contains
				// errCode. Any query error leaves the result false.
				String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?";
				Cursor cursor = db.rawQuery(sql, new String[]{table.trim(), "%" + text.trim() + "%"});
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
				cursor.close();
			} catch (Exception e) {
			}

			return result;
	   }

	   public Cursor rawQuery(String sql, String[] selectionArgs) {
			return db.rawQuery(sql, selectionArgs);
	   }	
	
	/**
	 * Marks the transaction successful and ends it in finally, so the transaction is closed even
	 * if marking it fails.
	 */
	protected void commitTransaction() {  
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/** Add a column to a table using ALTER TABLE. */
	public void addColumn(String dbTable,String columnDecl) {
		String addCol = "ALTER TABLE " + dbTable + " ADD COLUMN " + columnDecl;
		db.execSQL(addCol);
	}
	
	public void close(){
		if(db!=null&&db.isOpen()){
			db.close();
		}
		if (downloadsHelper != null) {
			downloadsHelper.close();
		}
	}
	
	/**
	 * Joins the definitions with commas inside one transaction. For table T and columns {"a
	 * integer","b text"} it runs CREATE TABLE IF NOT EXISTS T(a integer,b text), and an existing
	 * table is left unchanged.
	 */
	public void createTable(String tableName,String[] column){
		beginTransaction();
		  StringBuilder sb=new StringBuilder();
		  sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
		  
		  for (int i = 0; i < column.length; i++) {
			  sb.append(column[i]);
			  if(i<column.length-1){
				  sb.append(",");  
			  }
		  }
		  sb.append(")");
		  String sql=sb.toString();
		  db.execSQL(sql);
		  commitTransaction();	  
	}
}
