/*
 * Stores alarms in a private SQLite table and keeps AlarmManager in step with it. Each save
 * rereads the stored row and schedules or cancels one exact wakeup, and each delete cancels it.
 * Every alarm maps to a broadcast PendingIntent whose request code is the alarm id, so scheduling
 * the same id again replaces the earlier one. The fire time is the first enabled weekday whose
 * hour:min falls after now. setNextAlerts re-arms every enabled row.
 */
package com.dordelia.idream.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordelia.idream.receiver.AlarmReceiver;
import com.dordelia.idream.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟的保存、删除与定时
 */
public class Alarms {
    private static final String TAG = Alarms.class.getSimpleName();
    public static final String ALARM_ID = "alarm_id";
    private static final String TABLE = "alarms";

    /**
     * Schema version 1; its columns match AlarmItem.COLUMNS name for name.
     */
    private static class AlarmDbHelper extends SQLiteOpenHelper {
        AlarmDbHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, hour INTEGER, min INTEGER,"
                    + " daysofweek INTEGER, alarmtime INTEGER, enable INTEGER, alerttype INTEGER, title TEXT,"
                    + " snooze INTEGER, alert TEXT, ringname TEXT, volume INTEGER, vibrate INTEGER, background TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Builds a new helper on each call, and callers close the returned database themselves.
     * Passing the application context keeps the caller's own context out of the helper.
     */
    private static SQLiteDatabase getDb(Context context) {
        return new AlarmDbHelper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * 保存闹钟（first 时插入，否则更新）并设定下一次响铃
     */
    public static void saveAlarm(Context context, boolean first, int id, int hour, int min, int daysOfWeek,
            int alarmTime, int enable, int alertType, String title, int snooze, String alert, String ringName,
            int volume, int vibrate, String backGround) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("hour", hour);
        cv.put("min", min);
        cv.put("daysofweek", daysOfWeek);
        cv.put("alarmtime", alarmTime);
        cv.put("enable", enable);
        cv.put("alerttype", alertType);
        cv.put("title", title);
        cv.put("snooze", snooze);
        cv.put("alert", alert);
        cv.put("ringname", ringName);
        cv.put("volume", volume);
        cv.put("vibrate", vibrate);
        cv.put("background", backGround);
        SQLiteDatabase db = getDb(context);
        // 关闭闹钟时记录已被删除，更新不到时重新插入
        if (first || db.update(TABLE, cv, "_id=?", new String[] { String.valueOf(id) }) == 0) {
            // CONFLICT_REPLACE overwrites a row with the same _id instead of failing, so a first
            // save of an existing id still succeeds.
            db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.close();
        // Reads the row back after writing, so scheduling uses the stored values.
        setNextAlert(context, getAlarm(context, id));
    }

    /**
     * 删除闹钟并取消定时
     */
    public static void deleteAlarm(Context context, int id) {
        SQLiteDatabase db = getDb(context);
        db.delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
        db.close();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels a PendingIntent equal to the one setNextAlert registered, with the same receiver
        // class and request code id.
        am.cancel(getPendingIntent(context, id));
    }

    /**
     * Returns the first row with that _id, or null when there is none.
     */
    public static AlarmItem getAlarm(Context context, int id) {
        List<AlarmItem> alarms = query(context, "_id=" + id);
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * 重新设定所有已开启的闹钟（开机后）
     */
    public static void setNextAlerts(Context context) {
        // Disabled rows are skipped here; setNextAlert would only cancel them anyway.
        for (AlarmItem item : query(context, "enable=1")) {
            setNextAlert(context, item);
        }
    }

    /**
     * Every AlarmItem is built before the cursor and database close, so the items stay usable
     * afterwards. selection is a raw WHERE clause with no bound arguments.
     */
    private static List<AlarmItem> query(Context context, String selection) {
        List<AlarmItem> alarms = new ArrayList<AlarmItem>();
        SQLiteDatabase db = getDb(context);
        Cursor c = db.query(TABLE, AlarmItem.COLUMNS, selection, null, null, null, null);
        while (c.moveToNext()) {
            alarms.add(new AlarmItem(c));
        }
        c.close();
        db.close();
        return alarms;
    }

    /**
     * 按闹钟的下一次时间设定 AlarmManager；关闭的闹钟取消定时
     */
    public static void setNextAlert(Context context, AlarmItem item) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = getPendingIntent(context, item.id);
        // Disabled alarms and alarms with no weekday set are unscheduled. With daysOfWeek 0,
        // calculateAlarm would find no matching bit, run all seven steps and return a time a week
        // later.
        if (item.enable != 1 || item.daysOfWeek == 0) {
            am.cancel(sender);
            return;
        }
        long time = calculateAlarm(item.hour, item.min, item.daysOfWeek, Calendar.getInstance());
        Log.d(TAG, "setNextAlert " + item.id + " at " + time);
        // RTC_WAKEUP uses wall-clock time and wakes the device; setExact fires at that moment.
        am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
    }

    /**
     * 从 now 之后，第一个开启的星期里的 hour:min
     */
    public static long calculateAlarm(int hour, int min, int daysOfWeek, Calendar now) {
        // Works on a clone, so the caller's Calendar stays unchanged.
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow, so the result is always strictly after
        // now.
        if (!c.after(now)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // 周一为第 0 位，周日为第 6 位
        for (int i = 0; i < 7; i++) {
            // Maps DAY_OF_WEEK (Sunday 1 … Saturday 7) to bits Monday 0 … Sunday 6; Monday gives
            // (2+5)%7=0 and Sunday gives 6. Example: Friday 22:00, an alarm at 07:00, Monday only
            // (0x01): Saturday bit 5 no, Sunday bit 6 no, Monday bit 0 yes.
            int bit = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if ((daysOfWeek & (1 << bit)) != 0) {
                break;
            }
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * The id as request code keeps each alarm's PendingIntent distinct. FLAG_UPDATE_CURRENT
     * refreshes the id extra, and FLAG_IMMUTABLE stops others from changing the intent.
     */
    private static PendingIntent getPendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(ALARM_ID, id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
