/*
 * Hosts one MusicControl for the service's lifetime and hands out a local Binder that also
 * implements IMediaService. In-process clients cast the binder and call straight through to the
 * control. The control is created in onCreate, before any bind is served, and shut down with exit
 * in onDestroy.
 */
package com.dordelia.idream.music.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dordelia.idream.IMediaService;
import com.dordelia.idream.music.model.MusicInfo;

import java.util.List;

/**
 * 音乐播放服务：持有一个 MusicControl，Binder 把调用转给它
 */
public class MediaService extends Service {
    private MusicControl mMc;

    @Override
    public void onCreate() {
        super.onCreate();
        mMc = new MusicControl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but every stub forwards to the same mMc.
        return new ServerStub();
    }

    @Override
    public void onDestroy() {
        mMc.exit();
        super.onDestroy();
    }

    /**
     * Each method forwards unchanged to mMc and returns its result.
     */
    private class ServerStub extends Binder implements IMediaService {

        @Override
        public int getPlayState() {
            return mMc.getPlayState();
        }

        @Override
        public int getPlayMode() {
            return mMc.getPlayMode();
        }

        @Override
        public void setPlayMode(int mode) {
            mMc.setPlayMode(mode);
        }

        @Override
        public void refreshMusicList(List<MusicInfo> musicList) {
            mMc.refreshMusicList(musicList);
        }

        @Override
        public boolean playById(int id) {
            return mMc.playById(id);
        }

        @Override
        public boolean prev() {
            return mMc.prev();
        }

        @Override
        public boolean next() {
            return mMc.next();
        }
    }
}
