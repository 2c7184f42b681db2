/*
 * Asks the system media scanner to index one file with a given MIME type through
 * MediaScannerConnection.scanFile, without a completion callback.
 */
package com.dordelia.idream.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知系统媒体库扫描文件
 */
public class MediaScanner {
    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(mContext, new String[] { path }, new String[] { mimeType }, null);
    }
}
