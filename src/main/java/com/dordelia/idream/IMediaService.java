/*
 * Declares the calls a bound music service answers: reading play state and mode, setting the mode,
 * replacing the song list, and moving between tracks.
 */
package com.dordelia.idream;

import com.dordelia.idream.music.model.MusicInfo;

import java.util.List;

/**
 * 音乐服务接口（进程内，由 MediaService 的 Binder 实现）
 */
public interface IMediaService {

    int getPlayState();

    int getPlayMode();

    void setPlayMode(int mode);

    void refreshMusicList(List<MusicInfo> musicList);

    boolean playById(int id);

    boolean prev();

    boolean next();
}
