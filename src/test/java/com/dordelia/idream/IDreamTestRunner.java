/*
 * createClassLoaderConfig keeps SleepStatusJni out of sandbox acquisition so one loader owns it,
 * and beforeTest walks SINGLETONS by reflection, nulling each listed static field before the base
 * runner prepares the test.
 */
package com.dordelia.idream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有 Robolectric 测试与启动命令共用的运行器：
 * JNI 类只由一个类加载器加载（本地库每个 JVM 只能绑定一次），
 * 每个测试前清空应用的进程级单例（真机上每次启动都是新进程）。
 */
public class IDreamTestRunner extends RobolectricTestRunner {
    /**
     * Each row pairs a class name with the name of a static field on it; a renamed class or field
     * makes every test fail with a reflection error.
     */
    private static final String[][] SINGLETONS = {
            { "com.dordelia.idream.database.SleepDaoFactory", "daoMaster" },
            { "com.sollenia.idream.sleep.SleepStatusManager", "mSleepStatusManager" },
            { "com.dordelia.idream.utils.VoiceRecordUtils", "mVoiceRecordUtils" },
            { "com.dordelia.idream.music.db.DatabaseHelper", "mDb" },
    };

    public IDreamTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.sollenia.idream.sleep.SleepStatusJni")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String[] singleton : SINGLETONS) {
            // initialize is false so the lookup runs no static initializer, and the sandbox loader
            // is used because it holds the class copies the test will see.
            Field field = Class.forName(singleton[0], false, sandbox.getRobolectricClassLoader())
                    .getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Fields are cleared before the base runner prepares the environment, so application
        // startup finds them empty.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
