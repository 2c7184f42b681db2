package com.socks.library;

import android.util.Log;

/**
 * 替身（stubs/）：KLog 日志库的替代，只有项目调用的 d(tag, msg)，写到 android.util.Log。
 */
public class KLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
