/*
 * Drives activities the way a device would: launch asks the package manager for the manifest's
 * launcher intent, starts it, lets the splash's delayed work run on the main looper, and then
 * follow opens whatever the previous activity started. start turns any explicit intent into a
 * fully set-up activity.
 */
package com.dordelia.idream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试与启动命令共用：像桌面启动器那样打开应用，并跟随页面跳转
 */
public final class AppHost {
    /** 启动页动画最长 2 秒 */
    private static final Duration SPLASH = Duration.ofSeconds(3);

    private AppHost() {
    }

    /**
     * 打开清单里的启动页，等启动动画结束，跟随到打开的页面
     */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(intent);
        // Runs main-looper tasks due within the next 3000 ms, so a delayed start from the splash
        // has happened before follow looks for it.
        ShadowLooper.idleMainLooper(SPLASH.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        return follow(splash);
    }

    /**
     * 打开 from 最后启动的页面
     */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the recorded queue, so each started
        // intent can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next);
    }

    public static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
