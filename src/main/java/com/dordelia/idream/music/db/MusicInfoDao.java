/*
 * Keeps the context it is given in a final field and offers no methods.
 */
package com.dordelia.idream.music.db;

import android.content.Context;

/**
 * 本地歌曲表的访问对象（目前只被创建）
 */
public class MusicInfoDao {
    private final Context mContext;

    public MusicInfoDao(Context context) {
        mContext = context;
    }
}
