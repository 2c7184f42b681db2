/*
 * Covers choosing the alarm ring: setUp lets WelcomeUI copy the bundled rings into rings/ on
 * external storage, then opens the clock screen from MainActivity's title bar. The tests pick a
 * ring in SleepRingSelectionActivity and hand its result back by hand, check that a missing rings
 * folder gives an empty list, and add a device song through AddLocalMusicActivity, which copies
 * the file into rings/ only once a song is selected. The chosen name is read back from CacheUtils
 * under "alarmname".
 */
package com.dordelia.idream.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.DeviceSongs;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.R;
import com.dordelia.idream.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(IDreamTestRunner.class)
public class AlarmRingTest {
    /**
     * The folder the welcome screen fills and the ring list reads.
     */
    private final File rings = new File(Environment.getExternalStorageDirectory(), "rings");
    private SleepClockActivity clock;

    @Before
    public void setUp() throws Exception {
        // 启动页把自带的铃声复制到 rings/
        WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        // The copy runs on musicthread; join waits for it so the list sees every ring.
        welcome.musicthread.join();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_title_bar_clock).performClick();
        clock = (SleepClockActivity) AppHost.follow(main);
        clock.findViewById(R.id.sleep_clock_off).performClick();
        // Runs work posted to the main looper by the click before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenRingIsShownAndStoredByTheClockScreen() throws Exception {
        assertEquals("梦想森林", ((TextView) clock.findViewById(R.id.sleep_clock_ring)).getText().toString());
        clock.findViewById(R.id.sleep_clock_ring_name).performClick();
        // This intent is reused in receiveResult so the result matches the original request.
        Intent open = shadowOf(clock).getNextStartedActivityForResult().intent;
        SleepRingSelectionActivity ringList = (SleepRingSelectionActivity) AppHost.start(open);
        assertEquals(5, ringList.song.size());

        String preview = new File(rings, "全新开始.mp3").getAbsolutePath();
        // Registering the preview file with a 1000 ms length lets the shadow player prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every player created from here on is recorded, so players.get(0) is the first one the
        // list creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ListView list = (ListView) ringList.findViewById(R.id.ring_selection_list);
        int position = ringList.song.indexOf("全新开始");
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(preview), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
        // 试听放完后再选：放完的播放器已释放
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        ringList.findViewById(R.id.sleep_ring_selection_back).performClick();
        assertTrue(ringList.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so it is
        // delivered to the clock here.
        shadowOf(clock).receiveResult(open, shadowOf(ringList).getResultCode(), shadowOf(ringList).getResultIntent());
        assertEquals("全新开始", ((TextView) clock.findViewById(R.id.sleep_clock_ring)).getText().toString());
        assertEquals("全新开始", CacheUtils.getString(clock, "alarmname", null));

        // 不选就离开：保留已存的铃声（不是列表第一项）
        assertTrue(position > 0);
        clock.findViewById(R.id.sleep_clock_ring_name).performClick();
        open = shadowOf(clock).getNextStartedActivityForResult().intent;
        ringList = (SleepRingSelectionActivity) AppHost.start(open);
        ringList.findViewById(R.id.sleep_ring_selection_back).performClick();
        shadowOf(clock).receiveResult(open, shadowOf(ringList).getResultCode(), shadowOf(ringList).getResultIntent());
        assertEquals("全新开始", CacheUtils.getString(clock, "alarmname", null));
    }

    @Test
    public void withoutTheRingsFolderTheListIsEmpty() throws Exception {
        for (File ring : rings.listFiles()) {
            ring.delete();
        }
        // File.delete removes only an empty directory, so the files go first.
        rings.delete();
        clock.findViewById(R.id.sleep_clock_ring_name).performClick();
        SleepRingSelectionActivity ringList = (SleepRingSelectionActivity) AppHost.start(
                shadowOf(clock).getNextStartedActivityForResult().intent);
        assertEquals(0, ringList.song.size());
    }

    @Test
    public void aSongOfTheDeviceIsCopiedIntoTheRingsOnlyWhenSelected() throws Exception {
        DeviceSongs.register();
        DeviceSongs.add(7, "夜曲", "周杰伦");

        clock.findViewById(R.id.sleep_clock_ring_name).performClick();
        // Built through a controller so the list can be paused and resumed at the end.
        ActivityController<SleepRingSelectionActivity> ringList = Robolectric.buildActivity(
                SleepRingSelectionActivity.class, shadowOf(clock).getNextStartedActivity()).setup();
        ringList.get().findViewById(R.id.sleep_ring_selection_add).performClick();
        AddLocalMusicActivity add = (AddLocalMusicActivity) AppHost.follow(ringList.get());

        add.findViewById(R.id.sleep_add_local_music_complete).performClick();
        assertFalse(add.isFinishing());
        // The default passed to getString equals the expected name, so the check passes whether
        // the key is absent or holds 梦想森林.
        assertEquals("梦想森林", CacheUtils.getString(clock, "alarmname", "梦想森林"));

        ListView songs = (ListView) add.findViewById(R.id.list_loaclring);
        ListAdapter adapter = songs.getAdapter();
        // getView builds the first row and clicks it directly, selecting the one device song.
        adapter.getView(0, null, songs).performClick();
        add.findViewById(R.id.sleep_add_local_music_complete).performClick();
        assertTrue(add.isFinishing());
        assertTrue(new File(rings, "夜曲.mp3").isFile());
        assertEquals("夜曲", CacheUtils.getString(clock, "alarmname", null));

        // Pausing and resuming must make the list include the newly copied ring.
        ringList.pause().resume();
        assertTrue(ringList.get().song.contains("夜曲"));
    }
}
