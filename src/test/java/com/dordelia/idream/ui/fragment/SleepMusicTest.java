/*
 * Drives the sleep music tab of MainActivity against three device songs with ids 11 to 13: songs
 * are added through the add screen with select-all and a confirm dialog, played through
 * MusicApp.mServiceManager, removed through DeleteCollectionActivity and read back through
 * FavoriteInfoDao. The helpers open a screen for result, confirm the latest dialog and hand the
 * finished screen's result to main, idling the main looper after each step so posted work runs.
 */
package com.dordelia.idream.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.DeviceSongs;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.MusicApp;
import com.dordelia.idream.R;
import com.dordelia.idream.music.db.FavoriteInfoDao;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.ui.activity.DeleteCollectionActivity;
import com.dordelia.idream.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(IDreamTestRunner.class)
public class SleepMusicTest {
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        DeviceSongs.register();
        DeviceSongs.add(11, "安眠曲", "舒伯特");
        DeviceSongs.add(12, "月光", "德彪西");
        DeviceSongs.add(13, "摇篮曲", "勃拉姆斯");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_music).performClick();
        // Advances the looper 100 ms so work the tab switch posted, including delayed posts due
        // within that time, runs before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list = (ListView) main.findViewById(R.id.hypnotic_music_list);
    }

    @Test
    public void songsAddedFromTheDeviceArePlayedByTheMusicService() throws Exception {
        addAllDeviceSongs();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("安眠曲", ((MusicInfo) list.getAdapter().getItem(0)).getName());

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the state the music service reports once a song plays.
        assertEquals(2, MusicApp.mServiceManager.getPlayState());
        assertEquals("正在播放：安眠曲", playing());
        // A second click on the playing row pauses it instead of restarting.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已暂停：安眠曲", playing());
        main.findViewById(R.id.hypnotic_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放：月光", playing());
    }

    @Test
    public void deletingThePlayingSongRemovesItAndPlayingGoesOnWithTheNewList() throws Exception {
        addAllDeviceSongs();
        list.performItemClick(null, 2, 2);
        main.findViewById(R.id.hypnotic_mode).performClick();
        assertEquals("单曲循环", ((TextView) main.findViewById(R.id.hypnotic_mode)).getText().toString());
        DeleteCollectionActivity delete = (DeleteCollectionActivity) openForResult(R.id.hypnotic_delete);
        // Deleting with nothing selected only shows a toast.
        delete.findViewById(R.id.rl_deletcollection).performClick();
        assertEquals("请选择要删除的音乐", ShadowToast.getTextOfLatestToast());

        ListView rows = (ListView) delete.findViewById(R.id.lv_deletecollection);
        // 先选一首，再全选，再取消前两首：只删正在放的那首
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_content).performClick();
        delete.findViewById(R.id.sleep_report_select_all).performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_content).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_content).performClick();
        delete.findViewById(R.id.rl_deletcollection).performClick();
        confirm();
        // Polls up to 500 times with 10 ms real sleeps, about 5 seconds, idling the main looper
        // each round until the delete screen finishes; returnResult then asserts that it did.
        for (int i = 0; i < 500 && !delete.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        returnResult(delete);
        assertEquals(2, list.getAdapter().getCount());
        FavoriteInfoDao favorites = new FavoriteInfoDao(main);
        assertEquals(2, favorites.getDataCount());
        // Index 1 of the two remaining favorites is expected to be song 12.
        assertEquals("12", favorites.getMusicInfo().get(1).getId());

        // 删掉的歌放完后接着放新列表
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The 1100 ms above exceeds the 1000 ms length DeviceSongs gives every song.
        assertEquals("正在播放：安眠曲", playing());
        main.findViewById(R.id.hypnotic_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在播放：月光", playing());
    }

    @Test
    public void aDownloadedFavouriteKeepsItsPathAndStatus() throws Exception {
        addAllDeviceSongs();
        FavoriteInfoDao favorites = new FavoriteInfoDao(main);
        // The status is set before the path, and both must survive reading the list back.
        favorites.changeDownLoadStatue(12, 1);
        favorites.downLoadMusic(12, "/sdcard/music/月光.mp3");
        MusicInfo song = favorites.getMusicInfo().get(1);
        assertEquals("/sdcard/music/月光.mp3", song.getPath());
        assertEquals(1, song.downloadStatue);
    }

    /** 在添加页全选设备上的歌曲并添加 */
    private void addAllDeviceSongs() throws Exception {
        Activity add = openForResult(R.id.hypnotic_add);
        add.findViewById(R.id.sleep_report_select_all).performClick();
        add.findViewById(R.id.hypnotic_add_btn).performClick();
        confirm();
        returnResult(add);
    }

    private Activity openForResult(int button) throws Exception {
        main.findViewById(button).performClick();
        // peek leaves the request queued, so returnResult later takes the same intent with
        // getNextStartedActivityForResult.
        return AppHost.start(shadowOf(main).peekNextStartedActivityForResult().intent);
    }

    private void returnResult(Activity from) {
        assertTrue(from.isFinishing());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // receiveResult needs the original request intent so the result matches its request code.
        shadowOf(main).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs a dialog to be showing; clicks its positive button and runs whatever that click posts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String playing() {
        return ((TextView) main.findViewById(R.id.hypnotic_playing)).getText().toString();
    }
}
