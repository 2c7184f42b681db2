/*
 * Serves the media store authority from a static in-memory list: register clears the list and
 * installs this provider, add writes a four-byte file under external storage's Music/ folder,
 * appends its row and tells the shadow media player it lasts 1000 ms, and query returns every row.
 * Because the list is static, songs from earlier add calls in the same class loader stay until
 * register clears them.
 */
package com.dordelia.idream;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备上的歌曲：文件放在外部存储的 Music/ 下，媒体库（MediaStore 的音频表）里有它们的行，
 * Robolectric 的媒体播放器知道它们（时长 1 秒）
 */
public class DeviceSongs extends ContentProvider {
    private static final List<Object[]> songs = new ArrayList<Object[]>();

    /**
     * 注册媒体库，清空已有歌曲
     */
    public static void register() {
        songs.clear();
        Robolectric.setupContentProvider(DeviceSongs.class, MediaStore.AUTHORITY);
    }

    /**
     * @return 歌曲文件的路径
     */
    public static String add(long id, String title, String artist) throws IOException {
        // The file name comes from the title alone, so two songs with one title share a file.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        song.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(song);
        // The cast keeps only the low 8 bits of id, e.g. id 300 is written as 44.
        out.write(new byte[] { 'I', 'D', '3', (byte) id });
        out.close();
        // Values follow the cursor column order used in query: _ID, TITLE, ARTIST, DATA.
        songs.add(new Object[] { id, title, artist, song.getAbsolutePath() });
        // MediaInfo(1000, 0) means 1000 ms long with no preparation delay, which lets tests end a
        // song by idling just over one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return song.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection, arguments and sort order are all ignored: every query on the
        // authority gets all rows in insertion order.
        MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA });
        for (Object[] song : songs) {
            rows.addRow(song);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
