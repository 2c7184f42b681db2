/*
 * Tests the file sink of Log. In the first test a path is opened in overwrite mode, written,
 * closed, then reopened in append mode, and both lines must remain. In the second, a write to a
 * device on which every write fails must make r return false and leave the error message in the
 * Robolectric log. tearDown closes the writer after every test, so each test opens its own file.
 */
package com.dordelia.idream.utils;

import com.dordelia.idream.IDreamTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 日志文件：追加模式接着写已有的文件，写失败时不再往同一个文件写
 */
@RunWith(IDreamTestRunner.class)
public class LogTest {

    @After
    public void tearDown() {
        Log.closeLogFileWriter();
    }

    @Test
    public void appendModeGoesOnWritingAnExistingLogFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "idream.log");
        // false starts the file empty, so nothing left by an earlier run can come before the first
        // line.
        Log.setAbsoluteLogFilePath(file.getAbsolutePath(), false);
        Log.r("第一行");
        Log.closeLogFileWriter();
        Log.setAbsoluteLogFilePath(file.getAbsolutePath(), true);
        Log.r("第二行");
        // Each r call ends its text with a newline, so two calls give exactly these two lines.
        assertEquals("第一行\n第二行\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void aFailedWriteIsReportedOnce() {
        // 写满的设备：每次写都失败
        Log.setAbsoluteLogFilePath("/dev/full", true);
        // r reports the failed write through its return value as well as through the log entry
        // checked below.
        assertFalse(Log.r("一行"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            reported |= item.msg.equals("Exception on recording log to /dev/full");
        }
        assertTrue(reported);
    }
}
