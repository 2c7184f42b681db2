/*
 * Robolectric tests for starting and stopping a night's tracking from MainActivity, and for the
 * behaviour around it: the records SleepStatusManager stores, which nights stay visible in
 * reports, the low-battery tip, the voice recorder and the recorder service. night backdates a
 * started sleep through SleepStatusJni.setStartSleep, fills the newest log file with one value per
 * line, stops the sleep and returns the last stored record. Several tests poll with short sleeps
 * because the bytes, flags and files they wait for appear only after the triggering call returns.
 */
package com.dordelia.idream.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.service.RecorderService;
import com.dordelia.idream.ui.activity.MainActivity;
import com.dordelia.idream.ui.activity.SleepAnalysisActivity;
import com.dordelia.idream.utils.VoiceRecordUtils;
import com.sollenia.bean.sleepRecord;
import com.sollenia.idream.sleep.SleepStatusJni;
import com.sollenia.idream.sleep.SleepStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(IDreamTestRunner.class)
public class SleepTrackingTest {
    /**
     * Kept so a test can destroy the activity and check what it unregisters.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Obtained from getInstance with the activity. The tests read its issleeping flag and drive
     * startSleep and stopSleep on it directly.
     */
    private SleepStatusManager manager;

    @Before
    public void setUp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        manager = SleepStatusManager.getInstance(main);
    }

    @Test
    public void theStartButtonRecordsANightAndShowsItsAnalysis() throws Exception {
        // 先打开过报告页，它的日报告在监听数据库
        showTab(R.id.main_tab_report);
        showTab(R.id.main_tab_sleep);
        // The first click starts tracking and must disable the title-bar clock button. The second
        // click stops it, stores one record and opens its analysis.
        main.findViewById(R.id.fragment_content_sleep_start).performClick();
        assertTrue(manager.issleeping);
        assertFalse(main.findViewById(R.id.ib_title_bar_clock).isClickable());

        main.findViewById(R.id.fragment_content_sleep_start).performClick();
        assertFalse(manager.issleeping);
        List<sleepRecord> records = SleepDaoFactory.sleepDao.loadAll();
        assertEquals(1, records.size());
        Intent analysis = shadowOf(main).getNextStartedActivity();
        assertEquals(SleepAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(records.get(0).getId(), (Long) analysis.getLongExtra("Id", -1));

        // 当晚的一段鼾声录音
        String[] start = records.get(0).getBeginTime().split(":");
        File pcm = new File(main.getExternalFilesDir(null), String.format("pcm/%s@%02d:%02d@00.pcm",
                records.get(0).getBeginDate(), Integer.parseInt(start[0]), Integer.parseInt(start[1])));
        FileOutputStream snore = new FileOutputStream(pcm);
        // Four known bytes are enough to check that the whole file reaches audio output.
        snore.write(new byte[] { 1, 2, 3, 4 });
        snore.close();
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Every buffer written to an AudioTrack is copied into played, which shows what the snore
        // row plays.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.write(audio, 0, audio.length));

        // Built from the intent the stop opened, so the screen receives the record's id.
        SleepAnalysisActivity screen = Robolectric.buildActivity(SleepAnalysisActivity.class, analysis).setup().get();
        assertEquals(records.get(0).getBeginDate(), ((TextView) screen.findViewById(R.id.analysis_date)).getText());
        assertEquals(String.valueOf(records.get(0).getScore()),
                ((TextView) screen.findViewById(R.id.analysis_score)).getText());
        ListView snores = (ListView) screen.findViewById(R.id.analysis_snore_list);
        assertEquals(1, snores.getAdapter().getCount());
        snores.performItemClick(null, 0, 0);
        // Waits up to 100 × 10 ms, one second, for the four bytes, stopping early once they
        // arrive.
        for (int i = 0; i < 100 && played.size() < 4; i++) {
            Thread.sleep(10);
        }
        assertEquals(4, played.size());
        // 报告页的监听者已收到新记录
        assertEquals("1天", dayReportText(R.id.sleep_report_cumulative_duration_content));
    }

    @Test
    public void aNightBegunAfterMidnightIsFiledUnderTheDayBefore() {
        // setStartSleep runs between startSleep and stopSleep, replacing the start time. Its month
        // is 1-based, and each part is passed as a char.
        manager.startSleep();
        SleepStatusJni.setStartSleep(2026, (char) 3, (char) 10, (char) 2, (char) 0, (char) 0);
        manager.stopSleep();
        sleepRecord record = SleepDaoFactory.sleepDao.loadAll().get(0);
        // A 2 a.m. start keeps its own date as the begin date, while the report date is the day
        // before.
        assertEquals("2026-03-10", record.getBeginDate());
        assertEquals("2026-03-09", record.getReportDate());
    }

    @Test
    public void onlyTheLongestNightOfADateIsVisibleAndShortNightsAreHidden() throws Exception {
        Calendar start = Calendar.getInstance();
        // Each night below starts 90 minutes ago and lasts until now.
        start.add(Calendar.MINUTE, -90);
        // Thirty-five still minutes followed by movement still yield a visible record while
        // nothing else shares its date.
        sleepRecord shorter = night(start, 35);
        assertTrue(shorter.getReportVisible());
        // A night that is still for all 90 minutes takes over: it is visible, and the earlier
        // 35-minute record becomes hidden.
        sleepRecord longer = night(start, 90);
        assertTrue(longer.getReportVisible());
        assertFalse(SleepDaoFactory.sleepDao.load(shorter.getId()).getReportVisible());
        // A later, shorter night on the same date is stored hidden and leaves the longer one
        // visible.
        assertFalse(night(start, 35).getReportVisible());
        assertTrue(SleepDaoFactory.sleepDao.load(longer.getId()).getReportVisible());

        SleepDaoFactory.sleepDao.deleteAll();
        Calendar late = Calendar.getInstance();
        late.add(Calendar.MINUTE, -20);
        // With the table empty, a night only 20 minutes long is still stored hidden.
        assertFalse(night(late, 20).getReportVisible());
    }

    @Test
    public void theLowPowerTipShowsBelowHalfBattery() {
        // Level 40 out of 100 shows the tip and 50 hides it, so the boundary lies between them.
        battery(40);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_power_low_tips).getVisibility());
        battery(50);
        assertEquals(View.GONE, main.findViewById(R.id.tv_power_low_tips).getVisibility());
        // 睡眠页销毁后不再收电量广播
        mainController.destroy();
        // After destroy, no receiver still registered for battery changes may be a
        // SleepFragment.BatteryReceiver.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(Intent.ACTION_BATTERY_CHANGED))) {
            assertFalse(receiver instanceof SleepFragment.BatteryReceiver);
        }
    }

    @Test
    public void theNightsRecordingStartsAgainAfterAPause() throws Exception {
        VoiceRecordUtils recorder = VoiceRecordUtils.getInstance(main);
        recorder.startRecord();
        // Waits up to one second for recording to begin before pausing.
        for (int i = 0; i < 100 && !recorder.isRecording; i++) {
            Thread.sleep(10);
        }
        recorder.pauseRecord();
        // 暂停的线程结束后再开始
        for (int i = 0; i < 500 && !recorder.isRecording; i++) {
            Thread.sleep(10);
            recorder.startRecord();
        }
        assertTrue(recorder.isRecording);
        recorder.endRecord();
        assertFalse(recorder.isRecording);
    }

    @Test
    public void theRecorderServiceRecordsTheMicrophoneUntilItIsDestroyed() throws Exception {
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class).create();
        // Delivers a start with flags 0 and start id 1.
        service.startCommand(0, 1);
        File[] recorded = null;
        // Polls for up to five seconds until the pcm folder lists a first file holding data.
        for (int i = 0; i < 500 && (recorded == null || recorded.length == 0 || recorded[0].length() == 0); i++) {
            Thread.sleep(10);
            recorded = new File(main.getExternalFilesDir(null), "pcm").listFiles();
        }
        // Exactly one file is expected, and it must have content.
        assertEquals(1, recorded.length);
        assertTrue(recorded[0].length() > 0);
        service.destroy();
    }

    private void battery(int level) {
        // A scale of 100 makes the level a percentage; idling delivers the broadcast to registered
        // receivers before the tip is read.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 从 start 到现在的一晚：前 stillMinutes 分钟手机静置，之后一直在动
     */
    private sleepRecord night(Calendar start, int stillMinutes) throws Exception {
        // A sleep must be running before its start is replaced and its log written.
        manager.startSleep();
        SleepStatusJni.setStartSleep(start.get(Calendar.YEAR), (char) (start.get(Calendar.MONTH) + 1),
                (char) start.get(Calendar.DAY_OF_MONTH), (char) start.get(Calendar.HOUR_OF_DAY),
                (char) start.get(Calendar.MINUTE), (char) 0);
        // Whole minutes elapsed since the start, e.g. 90 for a start 90 minutes ago; the log then
        // receives 120 lines per minute.
        long minutes = (System.currentTimeMillis() - start.getTimeInMillis()) / 60000;
        FileWriter log = new FileWriter(newestLog());
        for (int i = 0; i < minutes * 120; i++) {
            log.write(i < stillMinutes * 120 || i % 2 == 0 ? "9.8\n" : "12.0\n");
        }
        log.close();
        manager.stopSleep();
        List<sleepRecord> records = SleepDaoFactory.sleepDao.loadAll();
        // The last record from loadAll is taken as the night just stored.
        return records.get(records.size() - 1);
    }

    /**
     * Searches both log folders and returns the .log file modified last; on equal times, a file
     * seen later wins because of >=. Fails the test when no log exists, so callers use it only
     * after startSleep.
     */
    private static File newestLog() {
        File newest = null;
        File[] dirs = { new File(Environment.getExternalStorageDirectory(), "SnailSleep/Logs"),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "Logs") };
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().endsWith(".log")
                        && (newest == null || files[i].lastModified() >= newest.lastModified())) {
                    newest = files[i];
                }
            }
        }
        assertNotNull(newest);
        return newest;
    }

    private void showTab(int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String dayReportText(int id) {
        // The report tab's fragment is expected at index 2 of the activity's fragments, and the
        // day page is searched among its children.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments().get(2).getChildFragmentManager().getFragments()) {
            if (fragment instanceof SleepReportDayFragment) {
                return ((TextView) fragment.getView().findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no day report");
    }
}
