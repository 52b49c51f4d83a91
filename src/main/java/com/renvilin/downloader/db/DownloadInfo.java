/*
 * One download record, mapped field by field to a DownloadData row, together with the schema used
 * to create and extend that table. The URL column is named downloadurl, in lower case, unlike its
 * field.
 */
package com.renvilin.downloader.db;

public class DownloadInfo {
	public long downloadDataId;  //key
	public int status; //下载状态
	public String downloadUrl;//下载的路径
	public String logoUrl;//logo图标的路径
	public int progress; //当前的下载进度
	public long downSize; //已下载多少
	public long totalSize; //下载总大小
	public String title; //软件的名称
	public int allowNetType; //下载网络类型 
	public int errCode; //下载错误码
	
	/**
	 * Parallel to columnNames: entry i here defines the column named at index i there, which
	 * upgradeTable relies on when it adds missing columns.
	 */
	public static String[] columnDefinitions(){
		
		String[] columnDefinitions = new String[]{
				"downloadDataId integer primary key",
				"status integer",
				"downloadurl nvarchar(80)",
				"logoUrl nvarchar(80)",
				"progress integer",
				"downSize integer",
				"totalSize integer",
				"title nvarchar(80)",
				"allowNetType integer",
				"errCode integer"
		};
		
		return columnDefinitions;
	}
	
	public static String[] columnNames(){
		String[] columnNames = new String[]{
				"downloadDataId",
				"status",
				"downloadurl",
				"logoUrl",
				"progress",
				"downSize",
				"totalSize",
				"title", 
				"allowNetType",
				"errCode"};
		
		return columnNames;
	}
}
