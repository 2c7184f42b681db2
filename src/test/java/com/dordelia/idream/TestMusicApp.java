/*
 * Before MusicApp.onCreate runs, builds a MediaService and registers its binder for that service's
 * component, so the bindService made during the parent's startup connects to this instance.
 */
package com.dordelia.idream;

import android.content.ComponentName;

import com.dordelia.idream.music.services.MediaService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric 按 Test+应用类名 使用的应用：宿主不会自己创建被绑定的服务，
 * 这里先创建 MediaService，让 MusicApp 的 bindService 拿到它的 Binder，然后照常启动。
 */
public class TestMusicApp extends MusicApp {

    @Override
    public void onCreate() {
        MediaService service = Robolectric.setupService(MediaService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MediaService.class), service.onBind(null));
        super.onCreate();
    }
}
