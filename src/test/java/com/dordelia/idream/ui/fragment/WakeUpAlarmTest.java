/*
 * Robolectric tests for the wake-up alarm: switching it on and off from the clock screen opened
 * from MainActivity, the time AlarmManager receives, the ring played when it fires,
 * Alarms.calculateAlarm's next-time rule, the vibration switch and re-arming on boot.
 * toggleAlarmInClockScreen opens SleepClockActivity from the title-bar clock, clicks the alarm
 * switch, closes it and pauses and resumes main before the sleep tab is read. drag feeds touch
 * events to a picker. Alarm state is read back through CacheUtils and ShadowAlarmManager.
 */
package com.dordelia.idream.ui.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.R;
import com.dordelia.idream.model.Alarms;
import com.dordelia.idream.ui.activity.MainActivity;
import com.dordelia.idream.ui.activity.SleepClockActivity;
import com.dordelia.idream.ui.widget.PickerView;
import com.dordelia.idream.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(IDreamTestRunner.class)
public class WakeUpAlarmTest {
    /**
     * Weekday masks for calculateAlarm. 0x7F sets all seven low bits, so the alarm repeats every
     * day; bit 0 alone is treated by the tests as Monday.
     */
    private static final int EVERY_DAY = 0x7F;
    private static final int MONDAY = 0x01;
    /**
     * Kept so toggleAlarmInClockScreen can pause and resume the activity.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @Test
    public void anAlarmSetOnTheSleepTabRingsAtItsTimeAndTheSwitchCancelsIt() throws Exception {
        toggleAlarmInClockScreen();
        // 第一次开启：选择器显示的就是要存的 07:00
        assertEquals("07", ((PickerView) main.findViewById(R.id.minute_pv)).getSelected());
        // -1 moves the first picker down one item, from 07 to 06, and 30 moves the second up
        // thirty items, to 30. The three seconds of looper time let delayed work from the drags
        // run.
        drag(R.id.minute_pv, -1);
        drag(R.id.second_pv, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("06", text(main, R.id.clock_time_hour));
        assertEquals("30", text(main, R.id.clock_time_min));
        assertEquals("am", text(main, R.id.clock_time_status));
        assertTrue(text(main, R.id.sleep_total_time).startsWith("预计睡眠："));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 6);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // If 06:30 today is not later than now, the alarm is expected tomorrow at 06:30:00.000.
        if (!expected.after(Calendar.getInstance())) {
            expected.add(Calendar.DATE, 1);
        }
        assertEquals(expected.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        toggleAlarmInClockScreen();
        // Turning the switch off must cancel the scheduled alarm and show the no-alarm view.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sleep_clock_no_alarm).getVisibility());

        // 再次开启，不改时间：睡眠页显示的时间就是设定的闹钟；手机的系统音量为 5
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        // Switched on again without touching the pickers, the alarm must keep the 06:30 choice.
        SleepClockActivity clock = toggleAlarmInClockScreen();
        assertEquals("06", text(main, R.id.clock_time_hour));
        assertEquals("30", text(main, R.id.clock_time_min));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);

        String ring = new File(Environment.getExternalStorageDirectory(), "rings/梦想森林.mp3").getAbsolutePath();
        // Registering a 60000 ms duration with no preparation delay lets ShadowMediaPlayer play
        // the ring file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every MediaPlayer created from here on is recorded, so the one made when the alarm fires
        // is the last entry.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Sends the alarm's PendingIntent as the system would at trigger time; idling runs the
        // work it starts.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(ring), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        // 铃声用时钟页音量条所调的音量流，音量即音量条所示（未拖动过）
        assertEquals(5, ((SeekBar) clock.findViewById(R.id.volum_progress)).getProgress());
        assertEquals(AudioManager.STREAM_SYSTEM, player.getTheAudioStreamType());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // After five minutes of looper time, the ring is expected to have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void theNextTimeCrossesMidnightAndFollowsTheWeekdayMask() {
        Calendar mondayNight = Calendar.getInstance();
        // The test treats this as a Monday at 23:00. The expected results all have zero seconds
        // and milliseconds.
        mondayNight.set(2026, Calendar.DECEMBER, 7, 23, 0, 0);
        Calendar tuesdayMorning = (Calendar) mondayNight.clone();
        tuesdayMorning.set(2026, Calendar.DECEMBER, 8, 6, 30, 0);
        tuesdayMorning.set(Calendar.MILLISECOND, 0);
        // With every day allowed, Monday's 06:30 has passed, so the next time is Tuesday at 06:30.
        assertEquals(tuesdayMorning.getTimeInMillis(), Alarms.calculateAlarm(6, 30, EVERY_DAY, mondayNight));

        Calendar nextMonday = (Calendar) tuesdayMorning.clone();
        nextMonday.set(2026, Calendar.DECEMBER, 14);
        // With only Monday allowed, asking on Monday night skips to the following Monday at 06:30.
        assertEquals(nextMonday.getTimeInMillis(), Alarms.calculateAlarm(6, 30, MONDAY, mondayNight));
        Calendar mondayMorning = (Calendar) tuesdayMorning.clone();
        mondayMorning.set(2026, Calendar.DECEMBER, 7, 6, 0);
        Calendar thisMonday = (Calendar) tuesdayMorning.clone();
        thisMonday.set(2026, Calendar.DECEMBER, 7);
        // At 06:00 on Monday, the same day's 06:30 is still ahead.
        assertEquals(thisMonday.getTimeInMillis(), Alarms.calculateAlarm(6, 30, MONDAY, mondayMorning));
    }

    @Test
    public void theVibrationSwitchTogglesItsOwnStateWhateverTheAlarmState() throws Exception {
        for (boolean alarmOn : new boolean[] { false, true }) {
            // The stored alarm state is set before the clock screen opens, so both states are
            // covered.
            CacheUtils.putBoolean(main, SleepClockActivity.IS_ALARM_ON, alarmOn);
            SleepClockActivity clock = openClock();
            clock.findViewById(R.id.fragment_content_sleep_clock_vibration_switch).performClick();
            assertTrue(CacheUtils.getBoolean(main, SleepClockActivity.VIBRATION, false));
            // Turning vibration on must store it and start the device vibrating; the second click
            // stores it off.
            assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
            clock.findViewById(R.id.fragment_content_sleep_clock_vibration_switch).performClick();
            assertFalse(CacheUtils.getBoolean(main, SleepClockActivity.VIBRATION, false));
            // 闹钟开关不受影响
            clock.findViewById(R.id.sleep_clock_off).performClick();
            // The alarm switch must still flip from the stored state, showing that the vibration
            // clicks left that state as it was set.
            assertEquals(!alarmOn, CacheUtils.getBoolean(main, SleepClockActivity.IS_ALARM_ON, false));
        }
    }

    @Test
    public void bootReArmsTheStoredAlarm() {
        // Stores an enabled alarm at 06:30 for every day. The next lines expect this to have
        // scheduled it, since they take the scheduled alarm's operation.
        Alarms.saveAlarm(main, true, 0, 6, 30, EVERY_DAY, 5, 1, 0, "Get up!", 0, "default", "ring", 3, 0, "default");
        // 重启后系统里没有定时了
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // Cancelling by that PendingIntent empties the scheduler, as after a restart.
        alarmManager.cancel(alarms.peekNextScheduledAlarm().operation);
        assertNull(alarms.peekNextScheduledAlarm());
        // setPackage limits the broadcast to this app's receivers, and idling delivers it.
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(main.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The re-armed time must equal the next 06:30 computed from now.
        assertEquals(Alarms.calculateAlarm(6, 30, EVERY_DAY, Calendar.getInstance()),
                alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    /** 从睡眠页打开时钟页，按闹钟开关，回到睡眠页 */
    private SleepClockActivity toggleAlarmInClockScreen() throws Exception {
        SleepClockActivity clock = openClock();
        // The idle after the switch lets its work run before the screen is closed.
        clock.findViewById(R.id.sleep_clock_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clock.findViewById(R.id.sleep_clock_close).performClick();
        // Pausing and resuming main puts it through the resume it would get when the clock screen
        // closes, before the sleep tab's views are read.
        mainController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return clock;
    }

    private SleepClockActivity openClock() throws Exception {
        main.findViewById(R.id.ib_title_bar_clock).performClick();
        SleepClockActivity clock = (SleepClockActivity) AppHost.follow(main);
        shadowOf(Looper.getMainLooper()).idle();
        return clock;
    }

    /** 向上拖动选择器 items 项 */
    private void drag(int pickerId, int items) {
        View picker = main.findViewById(pickerId);
        // One item is taken as 48 dp converted to pixels; at density 2, one item is 96 px.
        float itemHeight = 48 * main.getResources().getDisplayMetrics().density;
        // A down at y = 100, then a move and an up at 100 - items × itemHeight, form one drag.
        // Positive items move the finger up and negative items move it down.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100 - items * itemHeight, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100 - items * itemHeight, 0));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
