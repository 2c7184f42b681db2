/*
 * Builds a MusicControl over three device songs with ids 1 to 3, each a 1-second file known to the
 * shadow media player, and checks prev/next wrapping, how the current song is tracked through list
 * refreshes, what each play mode does when a song ends, and that a URL song starts only after
 * preparation. Songs are ended by advancing the main looper clock past their length.
 */
package com.dordelia.idream.music.services;

import android.os.Looper;

import com.dordelia.idream.DeviceSongs;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.music.model.MusicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 播放控制：上一首/下一首在两端循环，一首播完时按播放模式选下一首
 */
@RunWith(IDreamTestRunner.class)
public class MusicControlTest {
    /**
     * Kept in id order 1, 2, 3; the subList views below pick songs by that order.
     */
    private final List<MusicInfo> songs = new ArrayList<MusicInfo>();
    private MusicControl control;

    @Before
    public void setUp() throws Exception {
        for (int id = 1; id <= 3; id++) {
            MusicInfo song = new MusicInfo();
            song.setId(String.valueOf(id));
            song.setPath(DeviceSongs.add(id, "歌" + id, "歌手"));
            songs.add(song);
        }
        control = new MusicControl(RuntimeEnvironment.getApplication());
        control.refreshMusicList(songs);
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() {
        control.playById(1);
        control.prev();
        assertEquals("3", control.getCurMusic().getId());
        control.next();
        assertEquals("1", control.getCurMusic().getId());
    }

    @Test
    public void afterADeletionPlayingGoesOnFromTheCurrentSongsNewPlace() {
        control.playById(2);
        // subList(1, 3) holds songs 2 and 3; playing song 2 is now at index 0, so next must give
        // 3, not the song after its old index.
        control.refreshMusicList(songs.subList(1, 3));
        control.next();
        assertEquals("3", control.getCurMusic().getId());
        // 删掉正在播放的歌后仍能暂停
        control.refreshMusicList(songs.subList(0, 2));
        assertTrue(control.pause());
        // pause succeeds although the playing song left the list; 3 is the state pause leaves.
        assertEquals(3, control.getPlayState());

        // 正在播放的歌曲连同整个列表都删除了：停止，不再选歌
        control.setPlayMode(3);
        control.refreshMusicList(new ArrayList<MusicInfo>());
        finishSong();
        assertEquals(-1, control.getPlayState());
    }

    @Test
    public void aFinishedSongIsFollowedAsThePlayModeSays() {
        control.playById(3);
        finishSong();
        assertEquals("列表循环", "1", control.getCurMusic().getId());

        control.setPlayMode(1);
        finishSong();
        assertEquals("单曲循环", "1", control.getCurMusic().getId());
        assertEquals(2, control.getPlayState());

        control.setPlayMode(2);
        finishSong();
        assertEquals("顺序播放", "2", control.getCurMusic().getId());
        control.playById(3);
        // Ending the last song in mode 2 keeps song 3 current and leaves the state at 3 rather
        // than 2.
        finishSong();
        assertEquals("顺序播放到最后一首", "3", control.getCurMusic().getId());
        assertEquals("顺序播放到最后一首后停止", 3, control.getPlayState());

        control.playById(3);
        control.setPlayMode(3);
        finishSong();
        assertEquals(2, control.getPlayState());
        // finishSong advances 1100 ms; a song started when the old one ended at 1000 ms has played
        // about 100 ms, so a position strictly between 0 and 1000 shows a fresh start.
        int ms = control.position();
        assertTrue("随机播放：播完后从头放一首，已放 " + ms, ms > 0 && ms < 1000);
    }

    @Test
    public void aNetworkSongStartsOnceItIsPrepared() {
        // ASSERT makes any player call in an invalid state fail the test, e.g. start before
        // preparation completes.
        ShadowMediaPlayer.setCreateListener(
                (player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        MusicInfo song = new MusicInfo();
        song.setId("4");
        song.setUrl("https://music.example/4.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        control = new MusicControl(RuntimeEnvironment.getApplication());
        control.refreshMusicList(Collections.singletonList(song));
        control.playById(4);
        // Still 4 because preparation completes only when the main looper runs; after idle the
        // state is 2.
        assertEquals(4, control.getPlayState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, control.getPlayState());
    }

    /** 让当前歌曲（1 秒）播完 */
    private static void finishSong() {
        // 1100 ms is 100 ms past the 1000 ms song length, enough for the completion callback to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
