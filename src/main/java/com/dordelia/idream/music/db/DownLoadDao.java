/*
 * Reads and writes rows of the download_info table, one MusicInfo per row, through the
 * SQLiteDatabase that DatabaseHelper.getInstance returns for the stored Context. Each method
 * fetches that database again and runs one statement with no transaction, so a batch save commits
 * row by row. Writes copy ten MusicInfo fields into ContentValues and match rows by the id column.
 * Reads either map all rows back through parseCursor or read one count(*) value, through
 * selectData or the inline copies in hasData and getDataCount. Every cursor opened here is closed
 * before its method returns on the normal path.
 */
package com.dordelia.idream.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordelia.idream.music.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 下载歌曲信息数据库操作类
 */
public class DownLoadDao {

    /**
     * Table name used by every statement in this class; it is public, so other code can refer to
     * it as well.
     */
    public static final String TABLE_DOWNLOAD = "download_info";
    //上下文
    private Context mContext;

    /**
     * @方法描述： 构造方法
     * @参数： @param context
     * @返回： void
     */
    public DownLoadDao(Context context) {
        // Only the Context is kept; the database is looked up from it on every call.
        mContext = context;
    }

    /**
     * @方法描述：批量插入
     * @参数： @param list
     * @返回： void
     */
    public void saveMusicListInfo(List<MusicInfo> list) {
        // Each item becomes its own insert, so a failure partway through leaves the earlier rows
        // saved; an empty list writes nothing, and a null list throws NullPointerException.
        for (MusicInfo musicInfo : list) {
            saveMusicInfo(musicInfo);        // 将歌曲数据插入下载歌曲表
        }
    }

    /**
     * @方法描述：保存歌曲信息到数据库
     * @参数： @param musicInfo
     * @返回： void
     */
    public void saveMusicInfo(MusicInfo musicInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        ContentValues cv = new ContentValues();
        cv.put("id", musicInfo.getId());
        cv.put("name", musicInfo.getName());
        cv.put("author", musicInfo.getAuthor());
        cv.put("label", musicInfo.getLabel());
        cv.put("url", musicInfo.getUrl());
        cv.put("createtime", musicInfo.getCreatetime());
        cv.put("path", musicInfo.getPath());
        // favorite is stored as 1 whatever the MusicInfo holds.
        cv.put("favorite", 1);
        cv.put("fromNet", musicInfo.getFromNet());
        cv.put("downloadStatue", musicInfo.downloadStatue);
        // Nothing here looks for an existing row with the same id before inserting, and deleteById
        // and updateById act on every row that shares that id.
        db.insert(TABLE_DOWNLOAD, null, cv);
    }

    /**
     * @方法描述：根据歌曲id删除表数据
     * @参数： @param id
     * @返回： void
     */
    public void deleteById(String id) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        // Removes every row whose id equals the argument; no match is not an error.
        db.delete(TABLE_DOWNLOAD, "id=?", new String[]{id});
    }

    public void deleteByName(String name) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        // Matches the exact name text, so every row sharing that name is removed, not just one.
        db.delete(TABLE_DOWNLOAD, "name=?", new String[]{name});
    }

    /**
     * @方法描述：根据歌曲id更新表数据
     * @参数： @param id
     * @参数： @param musicInfo
     * @返回： void
     */
    public void updateById(String id, MusicInfo musicInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        ContentValues cv = new ContentValues();
        // The id column is rewritten too, so a MusicInfo whose id differs from the id argument
        // re-keys the matched row.
        cv.put("id", musicInfo.getId());
        cv.put("name", musicInfo.getName());
        cv.put("author", musicInfo.getAuthor());
        cv.put("label", musicInfo.getLabel());
        cv.put("url", musicInfo.getUrl());
        cv.put("createtime", musicInfo.getCreatetime());
        cv.put("path", musicInfo.getPath());
        // As in saveMusicInfo, favorite is forced to 1.
        cv.put("favorite", 1);
        cv.put("fromNet", musicInfo.getFromNet());
        cv.put("downloadStatue", musicInfo.downloadStatue);
        db.update(TABLE_DOWNLOAD, cv, "id=?", new String[]{id});
    }

    /**
     * @方法描述：根据MusicInfo id 查询下载列表里是否存在该音乐
     * @参数： @param songid
     * @返回： Boolean
     */
    public Boolean selectMusicById(String songid) {
        // The database returned here is not used; selectData calls getInstance itself.
        DatabaseHelper.getInstance(mContext);
        String sql = "select count(*) from " + TABLE_DOWNLOAD + " where id =?";
        // String.valueOf turns a null songid into the text "null", so the lookup runs with that
        // literal instead of throwing.
        return selectData(sql, new String[]{String.valueOf(songid)});
    }

    /**
     * Runs caller-supplied SQL with no bound arguments and reads the first column of the first row
     * as a count, so the query must be count(*)-like.
     */
    public boolean selectData(String sql) {
        return selectData(sql, null);
    }

    /**
     * Returns true only when a first row exists and its first column is above zero: count(*)
     * giving 3 returns true, while 0 or no row returns false.
     */
    private boolean selectData(String sql, String[] selectionArgs) {
        Cursor cursor = DatabaseHelper.getInstance(mContext).rawQuery(sql, selectionArgs);
        boolean isExits = false;
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
            if (count > 0) {
                isExits = true;
            }
        }

        cursor.close();
        return isExits;
    }

    /**
     * @方法描述： 解析游标
     * @参数： @param cursor
     * @返回： List<MusicInfo>
     */
    private List<MusicInfo> parseCursor(Cursor cursor) {
        List<MusicInfo> lists = new ArrayList<MusicInfo>();
        // A freshly opened cursor sits before the first row, so moveToNext visits every row once;
        // an empty table yields an empty list.
        while (cursor.moveToNext()) {
            MusicInfo info = new MusicInfo();
            // Columns are found by name, so the query must select all ten of them; select * in
            // getMusicInfo does.
            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
            info.setLabel(cursor.getString(cursor.getColumnIndex("label")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
            info.setFromNet(cursor.getInt(cursor.getColumnIndex("fromNet")));
            info.setPath(cursor.getString(cursor.getColumnIndex("path")));
            info.downloadStatue = cursor.getInt(cursor.getColumnIndex("downloadStatue"));

            lists.add(info);
        }

        // The caller's cursor is closed here and must not be used afterwards.
        cursor.close();
        return lists;
    }


    /**
     * @方法描述：下载列表是否有数据
     * @参数： @return
     * @返回： boolean
     */
    public boolean hasData() {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        String sql = "select count(*) from " + TABLE_DOWNLOAD;
        Cursor cursor = db.rawQuery(sql, null);

        boolean count = false;
        if (cursor.moveToFirst()) {
            // Same test as selectData, inlined for the whole table.
            count = cursor.getInt(0) > 0;
        }
        cursor.close();
        return count;
    }

    /**
     * @方法描述：获取下载列表的数据数
     * @参数： @return
     * @返回： int
     */
    public int getDataCount() {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        String sql = "select count(*) from " + TABLE_DOWNLOAD;
        Cursor cursor = db.rawQuery(sql, null);

        int count = 0;
        // count(*) returns one row even for an empty table, and that row reads 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 在下载列表中设置某首歌是否是从网络端获取的
     * 0：本地获取 1：网络获取
     *
     * @param songid
     * @param path
     */
    public void downLoadMusic(String songid, String path) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        ContentValues values = new ContentValues();
        // Sets fromNet to 0 (local, per the note above) together with the local file path; the 0
        // is passed as the string "0".
        values.put("fromNet", "0");
        values.put("path", path);
        db.update(TABLE_DOWNLOAD, values, "id=?", new String[]{songid});
    }

    /**
     * 根据歌曲信息的id保存歌曲的从网络下载的信息
     *
     * @param id
     * @param downLoadStatue
     */
    public void changeDownLoadStatue(String id, int downLoadStatue) {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        ContentValues values = new ContentValues();
        // Saves the status and sets fromNet to 1 (network), the opposite of what downLoadMusic
        // writes.
        values.put("downloadStatue", downLoadStatue);
        values.put("fromNet", 1);
        // Concatenating "" + id turns a null id into the text "null".
        db.update(TABLE_DOWNLOAD, values, "id=?", new String[]{"" + id});
    }


    /**
     * @方法描述：读取下载列表数据
     * @参数： @return
     * @返回： List<MusicInfo>
     */
    public List<MusicInfo> getMusicInfo() {
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);

        // There is no ORDER BY, so the list order is whatever SQLite returns.
        String sql = "select * from " + TABLE_DOWNLOAD;
        Cursor cursor = db.rawQuery(sql, null);

        return parseCursor(cursor);
    }
}
