/*
 * Runs at each process start. It prepares the sleep database factory, then creates the shared
 * ServiceManager and starts binding the music service.
 */
package com.dordelia.idream;

import android.app.Application;

import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.music.services.ServiceManager;

/**
 * 应用入口：初始化睡眠数据库，连接音乐服务
 */
public class MusicApp extends Application {
    /**
     * Static so every screen reaches one manager; binding completes later, so calls made right
     * after connectService find no service yet.
     */
    public static ServiceManager mServiceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        SleepDaoFactory.initSleepDaoFactory(this);
        mServiceManager = new ServiceManager(this);
        mServiceManager.connectService();
    }
}
