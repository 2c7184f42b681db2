/*
 * Handles the broadcast scheduled by Alarms. It looks the alarm up by id, stops any ring already
 * playing, loops the ring file named in cached settings, vibrates if asked, posts a stop after
 * alarmTime minutes and schedules the next occurrence. The player, vibrator and stop task are
 * static, so a later broadcast or the posted runnable can stop what an earlier onReceive started.
 */
package com.dordelia.idream.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.dordelia.idream.model.AlarmItem;
import com.dordelia.idream.model.Alarms;
import com.dordelia.idream.utils.CacheUtils;
import com.dordelia.idream.utils.Log;

/**
 * 闹钟响铃：播放所选铃声，按设置振动，alarmTime 分钟后停止，并设定下一天
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Waits 500 ms, vibrates 500 ms, and repeats from index 0 until cancelled.
     */
    private static final long[] VIBRATE_PATTERN = { 500, 500 };
    private static MediaPlayer mPlayer;
    private static Vibrator mVibrator;
    /**
     * Bound to the main looper, so the stop can run long after onReceive returns.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopRing();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Id 0 is used when the extra is missing.
        AlarmItem item = Alarms.getAlarm(context, intent.getIntExtra(Alarms.ALARM_ID, 0));
        // Deleted or disabled alarms make no sound and are not rescheduled here.
        if (item == null || item.enable != 1) {
            return;
        }
        // Stops a previous ring and its pending stop first, so two players never overlap.
        stopRing();
        String ringName = CacheUtils.getString(context, "alarmname", "梦想森林");
        // With ring name N the file is <external storage>/rings/N.mp3.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rings/" + ringName + ".mp3";
        try {
            mPlayer = new MediaPlayer();
            // 时钟页的音量条调节的是系统音量
            mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mPlayer.setDataSource(path);
            mPlayer.setLooping(true);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "ring " + path, e);
        }
        if (item.vibrate == 1) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        // Example: alarmTime 5 gives 5*60*1000 = 300000 ms; the long literal makes the product a
        // long.
        mHandler.postDelayed(mStopRunnable, item.alarmTime * 60 * 1000L);
        // At fire time hour:min is not after now, so calculateAlarm moves to a later day.
        Alarms.setNextAlert(context, item);
    }

    private static void stopRing() {
        // Drops any pending stop, so an old timer cannot cut a newer ring short.
        mHandler.removeCallbacks(mStopRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
