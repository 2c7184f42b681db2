/*
 * Binds to MediaService and forwards UI calls to the cached IMediaService while connected. Until
 * onServiceConnected runs, and after a disconnect, mService is null. Each forwarder then returns a
 * fallback (state -1, mode 0, false for track moves) or does nothing. A single listener is kept,
 * and it is told about the service whether it registers before or after the connection.
 */
package com.dordelia.idream.music.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dordelia.idream.IMediaService;
import com.dordelia.idream.music.interfaces.IOnServiceConnectComplete;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.utils.Log;

import java.util.List;

/**
 * 绑定 MediaService，把界面的调用转给服务
 */
public class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName();
    private final Context mContext;
    private IMediaService mService;
    private IOnServiceConnectComplete mConnectComplete;

    private final ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected " + name);
            // The cast works because MediaService's binder implements IMediaService directly.
            mService = (IMediaService) service;
            if (mService != null && mConnectComplete != null) {
                mConnectComplete.onServiceConnectComplete(mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so later calls use their fallbacks.
            mService = null;
        }
    };

    public ServiceManager(Context context) {
        mContext = context;
    }

    public boolean connectService() {
        // BIND_AUTO_CREATE starts the service when needed. The result says only whether the bind
        // was accepted, not that the service is connected.
        return mContext.bindService(new Intent(mContext, MediaService.class), mConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 服务已连接时立即回调，否则连接后回调
     */
    public void setOnServiceConnectComplete(IOnServiceConnectComplete connectComplete) {
        // Replaces any earlier listener.
        mConnectComplete = connectComplete;
        if (mService != null && connectComplete != null) {
            connectComplete.onServiceConnectComplete(mService);
        }
    }

    /**
     * @return 播放状态，服务未连接时为 -1
     */
    public int getPlayState() {
        return mService != null ? mService.getPlayState() : -1;
    }

    public int getPlayMode() {
        return mService != null ? mService.getPlayMode() : 0;
    }

    public void setPlayMode(int mode) {
        if (mService != null) {
            mService.setPlayMode(mode);
        }
    }

    public void refreshMusicList(List<MusicInfo> musicList) {
        if (mService != null) {
            mService.refreshMusicList(musicList);
        }
    }

    public boolean playById(int id) {
        // Short-circuits to false when unbound, without calling the service.
        return mService != null && mService.playById(id);
    }

    public boolean prev() {
        return mService != null && mService.prev();
    }

    public boolean next() {
        return mService != null && mService.next();
    }
}
