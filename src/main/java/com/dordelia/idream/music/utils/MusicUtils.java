/*
 * Reads songs from the system media store into MusicInfo objects and finds a song's position in a
 * list by id. Only FROM_LOCAL is served; any other source gives an empty list.
 */
package com.dordelia.idream.music.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dordelia.idream.music.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地歌曲查询
 */
public class MusicUtils {
    /** 查询全部本地歌曲 */
    public static final int FROM_LOCAL = 3;

    /**
     * Only id, title, artist and file path are fetched, so other MusicInfo fields stay unset.
     */
    private static final String[] PROJECTION = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA };

    /**
     * 从系统媒体库读取歌曲
     *
     * @param from 来源，FROM_LOCAL 为全部本地歌曲
     */
    public static List<MusicInfo> queryMusic(Context context, int from) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        if (from != FROM_LOCAL) {
            return list;
        }
        // No selection, so every external audio entry is returned, sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor yields an empty list.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            MusicInfo info = new MusicInfo();
            // The numeric _ID is stored as its decimal string.
            info.setId(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))));
            info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            info.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * @return 该 id 在列表中的位置，没有时为 -1
     */
    public static int seekPosInListById(List<MusicInfo> list, int id) {
        // Compares strings, so id 7 matches "7" but not "07".
        String key = String.valueOf(id);
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
