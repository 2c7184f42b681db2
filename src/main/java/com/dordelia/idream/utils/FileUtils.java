/*
 * Small static file helpers: createDirs makes sure a directory path exists, and copy streams one
 * file into another in 8 KB chunks, closing both streams in finally through a null-tolerant close
 * that only logs its own failures.
 */
package com.dordelia.idream.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // Short-circuit: an existing directory returns true without calling mkdirs, which would
        // return false for a path that already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 复制文件
     *
     * @param deleteSource 复制成功后是否删除源文件
     * @return 目标文件已写成时为 true
     */
    public static boolean copy(String from, String to, boolean deleteSource) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // Closing inside try means an IOException from closing the output also returns false;
            // the second close in finally has no effect on an already closed stream.
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "copy " + from + " -> " + to, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
        // The source is removed only after a complete copy; the result of delete is ignored, so
        // true is returned even if the source remains.
        if (deleteSource) {
            new File(from).delete();
        }
        return true;
    }

    /**
     * Either stream may be null when its constructor threw, e.g. when from does not exist the
     * output is never opened.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
