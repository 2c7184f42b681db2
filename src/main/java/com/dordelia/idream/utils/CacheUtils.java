/*
 * Static get and put helpers for boolean, int and String values, all kept in one private
 * SharedPreferences file named by SP_NAME. Every call opens that file through the given Context.
 * Every put writes with commit, which is synchronous, so the value is on disk when the call
 * returns.
 */
package com.dordelia.idream.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存工具：所有设置保存在同一个 SharedPreferences 文件中
 */
public class CacheUtils {
    private static final String SP_NAME = "idream_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent. A key stored under another type makes
        // SharedPreferences throw ClassCastException; this applies to each getter.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }
}
