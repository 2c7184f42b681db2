package com.dordelia.idream.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A logging class which wraps the usual logging and allows the caller to
 * specify a TAG. The tags are useful for log filter in a device.
 * 
 * @see android.util.Log
 */
public final class Log {

	/**
	 * Frames below this index are the stack-walking calls and getMethodName itself. Any further
	 * Log frames are skipped by class name in getStackOffset.
	 */
	private static final int MIN_STACK_OFFSET = 3;

	/** Class names skipped when looking for the calling frame */
	private static final List<String> ignoreList = new ArrayList<String>();
	public static boolean attachMethodName = true;
	public static boolean printPackageName = false;
	public static String APK_NAME = "SnailSleep";
	public static String logFilePath = null;
	private static FileOutputStream logFileWriter = null;

	private Log() {
	}

	/**
	 * Builds the caller location, e.g. "MainActivity.onCreate(MainActivity.java:42)". Returns ""
	 * when attachMethodName is off, so the line then starts with a bare space before the message.
	 */
	private static String getMethodName() {
		if (!attachMethodName)
			return "";

		StackTraceElement[] trace = Thread.currentThread().getStackTrace();

		int offset = getStackOffset(trace);
		String className;
		if (printPackageName) {
			className = trace[offset].getClassName();
		} else {
			// For a class in the default package lastIndexOf gives -1, and substring(0) keeps the
			// whole name.
			int lastDotLocation = trace[offset].getClassName().lastIndexOf(".");
			className = trace[offset].getClassName().substring(
					lastDotLocation + 1);
		}
		return className + "." + trace[offset].getMethodName() + "("
				+ trace[offset].getFileName() + ":"
				+ trace[offset].getLineNumber() + ")";
	}

	/**
	 * Returns the first frame from MIN_STACK_OFFSET on whose class is neither Log nor in the
	 * ignore list, so the location points at application code even when calls pass through a
	 * wrapper.
	 */
	private static int getStackOffset(StackTraceElement[] trace) {
		for (int i = MIN_STACK_OFFSET; i < trace.length; i++) {
			StackTraceElement e = trace[i];
			String name = e.getClassName();
			if (!name.equals(Log.class.getName())) {
				if (ignoreList.size() > 0) {
					boolean equalIgnore = false;
					for (String s : ignoreList) {
						if (name.equals(s)) {
							equalIgnore = true;
							break;
						}
					}
					if (!equalIgnore)
						return i;
				} else {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * The name must match StackTraceElement.getClassName exactly: fully qualified, with '$' for
	 * nested classes. Adding it twice has no extra effect.
	 */
	public static void addClassNameToIgnoreList(String name) {
		ignoreList.add(name);
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int v(String tag, String msg) {
		// Gives "_net_ Foo.bar(Foo.java:10) hello". The file gets the same text, while logcat uses
		// APK_NAME as its tag.
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.v(APK_NAME, line);
	}

	public static int v(String msg) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.v(APK_NAME, line);
	}

	public static int v() {
		String line = Log.getMethodName();

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.v(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 * @param tr
	 *            An exception to log
	 */
	public static int v(String tag, String msg, Throwable tr) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.v(APK_NAME, line, tr);
	}

	public static int v(String msg, Throwable tr) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.v(APK_NAME, line, tr);
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int d(String tag, String msg) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.d(APK_NAME, line);
	}

	public static int d(String msg) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.d(APK_NAME, line);
	}

	public static int d() {
		String line = Log.getMethodName();

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.d(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 * @param tr
	 *            An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.d(APK_NAME, line, tr);
	}

	public static int d(String msg, Throwable tr) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.d(APK_NAME, line, tr);
	}

	/**
	 * Send an {@link android.util.Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int i(String tag, String msg) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.i(APK_NAME, line);
	}

	public static int i(String msg) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.i(APK_NAME, line);
	}

	public static int i() {
		String line = Log.getMethodName();

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.i(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 * @param tr
	 *            An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.i(APK_NAME, line, tr);
	}

	public static int i(String msg, Throwable tr) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.i(APK_NAME, line, tr);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int w(String tag, String msg) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.w(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * 
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int w(String msg) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.w(APK_NAME, line);
	}

	public static int w() {
		String line = Log.getMethodName();

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.w(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 * @param tr
	 *            An exception to log
	 */
	public static int w(String tag, String msg, Throwable tr) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.w(APK_NAME, line, tr);
	}

	public static int w(String msg, Throwable tr) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.w(APK_NAME, line, tr);
	}

	/*
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tr An exception to log
	 */
	public static int w(Throwable tr) {
		// Goes to logcat only. Nothing is written to the log file.
		return android.util.Log.w(APK_NAME, tr);
	}

	/**
	 * Send an {@link android.util.Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 */
	public static int e(String tag, String msg) {
		// Unlike the other tagged overloads, the tag is passed to logcat as the tag and is not
		// part of the line, so the file copy carries no tag.
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.e(tag, line);
	}

	public static int e(String msg) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.e(APK_NAME, line);
	}

	public static int e() {
		String line = Log.getMethodName();

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.e(APK_NAME, line);
	}

	/**
	 * Send a {@link android.util.Log#ERROR} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log came from.
	 * @param msg
	 *            The message you would like recorded in the log.
	 * @param tr
	 *            An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr) {
		String line = "_" + tag + "_ " + Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.e(APK_NAME, line, tr);
	}

	public static int e(String msg, Throwable tr) {
		String line = Log.getMethodName() + " " + msg;

		if (logFileWriter != null) {
			r(line);
		}

		return android.util.Log.e(APK_NAME, line, tr);
	}

	/**
	 * Only the caller location reaches logcat with the throwable. Nothing goes to the file.
	 */
	public static int e(Throwable tr) {
		String line = Log.getMethodName();

		return android.util.Log.e(APK_NAME, line, tr);
	}

	/**
	 * This function will create the log file and record the log in the given
	 * path.
	 * 
	 * @param path
	 *            - the path of the log file
	 * @param append
	 *            - true if we need to append the file
	 */
	public static void setAbsoluteLogFilePath(String path, boolean append) {
		// Any earlier stream is closed first, so a second call switches files rather than keeping
		// two open.
		closeLogFileWriter();
		logFilePath = path;

		// When not appending, the old file is deleted here, because the stream below always opens
		// in append mode. A fresh file is therefore empty.
		if (!append) {
			File f = new File(logFilePath);
			if (f.exists() && !f.isDirectory()) {
				f.delete();
			}
		}
		File f = new File(logFilePath);

		// If the path is a directory, no stream is opened and file logging stays off, even though
		// logFilePath already holds the new path.
		if (!f.isDirectory()) {
			try {
				// createNewFile throws IOException when the parent directory is missing. If it
				// returns false, the writer stays null.
				if (f.exists() || f.createNewFile()) {
					try {
						logFileWriter = new FileOutputStream(f, true);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeLogFileWriter() {
		if (logFileWriter != null)
			try {
				logFileWriter.close();
				// Cleared only after close succeeds.
				logFileWriter = null;
			} catch (IOException e) {
				Log.e("Exception on closing log file writer", e);
			}
	}

	/**
	 * Returns false when no file is open or the write fails. Write failures go to logcat directly
	 * rather than through Log, to avoid writing to the file again.
	 */
	public static boolean r(String line) {
		if (logFileWriter == null) {
			return false;
		}

		// Adds a newline so each call ends on its own line. A line that already ends with one is
		// not doubled.
		if (!line.endsWith("\n"))
			line += "\n";

		try {
			// getBytes uses the platform default charset. Flushing after every line keeps the file
			// current if the process dies.
			logFileWriter.write(line.getBytes());
			logFileWriter.flush();
			return true;
		} catch (IOException e) {
			android.util.Log.e(APK_NAME, "Exception on recording log to " + logFilePath, e);
			return false;
		}
	}

	/**
	 * The file line becomes APK_NAME, the tag in underscores, the location, then msg, e.g.
	 * "SnailSleep _net_ Foo.bar(Foo.java:10) hello". Nothing is sent to logcat.
	 */
	public static boolean r(String tag, String msg) {
		if (logFileWriter == null) {
			return false;
		}
		String line = Log.getMethodName() + " " + msg;

		if (!line.endsWith("\n"))
			line += "\n";

		line = APK_NAME + " _" + tag + "_ " + line;

		try {
			logFileWriter.write(line.getBytes());
			logFileWriter.flush();
			return true;
		} catch (IOException e) {
			android.util.Log.e(APK_NAME, "Exception on recording log to " + logFilePath, e);
			return false;
		}
	}
}
