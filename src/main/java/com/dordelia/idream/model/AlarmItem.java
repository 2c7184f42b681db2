/*
 * Holds one row of the alarms table, read by column position from a cursor built with COLUMNS.
 */
package com.dordelia.idream.model;

import android.database.Cursor;

/**
 * 一个闹钟：字段与 Alarms.saveAlarm 的参数一致
 */
public class AlarmItem {
    public int id;
    public int hour;
    public int min;
    /** 每周重复：周一 0x01 … 周日 0x40 */
    public int daysOfWeek;
    /** 响铃时长（分钟） */
    public int alarmTime;
    public int enable;
    public int alertType;
    public String title;
    public int snooze;
    public String alert;
    public String ringName;
    public int volume;
    public int vibrate;
    public String backGround;

    /**
     * Order matters: the constructor reads by index, so index 0 must stay _id and index 13
     * background. Alarms.query passes this array as its projection.
     */
    static final String[] COLUMNS = { "_id", "hour", "min", "daysofweek", "alarmtime", "enable", "alerttype",
            "title", "snooze", "alert", "ringname", "volume", "vibrate", "background" };

    /**
     * Package-private, so only Alarms builds items; the cursor must already sit on a row.
     */
    AlarmItem(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        min = c.getInt(2);
        daysOfWeek = c.getInt(3);
        alarmTime = c.getInt(4);
        enable = c.getInt(5);
        alertType = c.getInt(6);
        title = c.getString(7);
        snooze = c.getInt(8);
        alert = c.getString(9);
        ringName = c.getString(10);
        volume = c.getInt(11);
        vibrate = c.getInt(12);
        backGround = c.getString(13);
    }
}
