package com.dordelia.idream.music.services;

import android.os.Looper;

import com.dordelia.idream.DeviceSongs;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.music.model.MusicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 播放控制：上一首/下一首在两端循环，一首播完时按播放模式选下一首
 */
@RunWith(IDreamTestRunner.class)
public class MusicControlTest {
    private MusicControl control;

    @Before
    public void setUp() throws Exception {
        List<MusicInfo> songs = new ArrayList<MusicInfo>();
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
        finishSong();
        assertEquals("顺序播放到最后一首", "3", control.getCurMusic().getId());

        control.setPlayMode(3);
        finishSong();
        int id = Integer.parseInt(control.getCurMusic().getId());
        assertTrue("随机播放", id >= 1 && id <= 3);
        assertEquals(2, control.getPlayState());
    }

    /** 让当前歌曲（1 秒）播完 */
    private static void finishSong() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
