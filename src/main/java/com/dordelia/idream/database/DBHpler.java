/*
 * SQLite helper for "musicknow.db" at schema version 1. On the first open, onCreate builds six
 * tables (album, artist, playerList, song, downLoadInfo, threadInfo) and inserts one default
 * playlist row. onUpgrade drops all six and calls onCreate again, so raising the version wipes
 * every stored row.
 */
package com.dordelia.idream.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHpler extends SQLiteOpenHelper {

	public DBHpler(Context context) {

		super(context, "musicknow.db", null, 1);
	}

	/**
	 * This runs only when the database file is first created. The id links between tables, from
	 * song to album and artist and from threadInfo to downLoadInfo, are plain INTEGER columns with
	 * no FOREIGN KEY constraint, so deleting a parent row leaves its children in place.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 专辑表
		db.execSQL("CREATE TABLE album("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "name NVARCHAR(100)," // 名字
				+ "picPath NVARCHAR(300)" + ")"); // 图片路径

		// 歌手表
		db.execSQL("CREATE TABLE artist("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "name NVARCHAR(100)," // 名字
				+ "picPath NVARCHAR(300)" + ")"); // 图片路径

		// 歌单列表
		db.execSQL("CREATE TABLE playerList("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "name NVARCHAR(100)," // 歌单名字

				+ "date INTEGER)");

		// 音频表
		db.execSQL("CREATE TABLE song("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "albumid INTEGER," // 专辑的序列号
				+ "artistid INTEGER," // 歌手的序列号
				+ "name NVARCHAR(100)," // 歌名
				+ "displayName NVARCHAR(100)," // 显示的名字
				+ "netUrl NVARCHAR(500)," // 网络下载链接
				+ "durationTime INTEGER," // 持续时间
				+ "size INTEGER," // 大小
				+ "isLike INTEGER," // 是否加入我喜欢(数据库0为不加入，1为加入)
				+ "lyricPath NVARCHAR(300)," // 歌词路径
				+ "filePath NVARCHAR(300)," // 音乐路径
				+ "playerList NVARCHAR(500)," // 歌单
				+ "isNet INTEGER,"// 是否网络歌曲(数据库0为本地，1为网络)
				+ "mimeType NVARCHAR(50),"// 歌曲格式
				+ "isDownFinish INTEGER)");// 下载是否完成

		// 下载数据表
		db.execSQL("CREATE TABLE downLoadInfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "url NVARCHAR(300)," // 下载链接
				+ "name NVARCHAR(300)," // 音乐名字
				+ "artist NVARCHAR(100),"// 音乐作者
				+ "album NVARCHAR(100),"// 所属专辑
				+ "displayName NVARCHAR(100)," // 显示的名字
				+ "filePath NVARCHAR(300)," // 文件存储路径
				+ "mimeType NVARCHAR(100)," // 音乐类型
				+ "durationTime INTEGER," // 持续时间
				+ "completeSize INTEGER," // 下载完成大小
				+ "filesize INTEGER)");// 音频文件大小

		// 线程下载表
		db.execSQL("CREATE TABLE threadInfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," // 序列号
				+ "startPosition INTEGER," // 线程起始读取位置
				+ "endPosition INTEGER," // 线程结束读取位置
				+ "completeSize INTEGER,"// 线程读取完成大小
				+ "downLoadInfoId INTEGER)");// 下载表的主键

		// Seeds the default playlist. Its date is the current time in epoch milliseconds,
		// concatenated straight into the SQL text.
		db.execSQL("INSERT INTO playerList(name,date) VALUES('默认列表',"
				+ System.currentTimeMillis() + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every table is dropped before onCreate rebuilds them. The rebuild also inserts a new
		// default playlist, so songs, downloads and custom playlists are all lost.
		db.execSQL("DROP TABLE IF EXISTS album");
		db.execSQL("DROP TABLE IF EXISTS artist");
		db.execSQL("DROP TABLE IF EXISTS playerList");
		db.execSQL("DROP TABLE IF EXISTS song");
		db.execSQL("DROP TABLE IF EXISTS threadInfo");
		db.execSQL("DROP TABLE IF EXISTS downLoadInfo");
		onCreate(db);

	}

}
