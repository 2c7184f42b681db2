/*
 * Hands out one shared writable music.db connection. It is created lazily and opened again if
 * something closed it. The method is synchronized, so concurrent first calls build only one. Both
 * tables use the same columns, which mirror MusicInfo's fields.
 */
package com.dordelia.idream.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 音乐数据库：收藏表 favorite_info 与下载表 download_info
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "music.db";
    private static final int DB_VERSION = 1;
    /**
     * Appended to each CREATE TABLE, so the favourite and download tables have identical columns.
     */
    private static final String COLUMNS = " (id TEXT, name TEXT, author TEXT, label TEXT, url TEXT,"
            + " createtime TEXT, path TEXT, favorite INTEGER, fromNet INTEGER, downloadStatue INTEGER)";
    private static SQLiteDatabase mDb;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SQLiteDatabase getInstance(Context context) {
        if (mDb == null || !mDb.isOpen()) {
            mDb = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
        }
        return mDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_info" + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DownLoadDao.TABLE_DOWNLOAD + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
