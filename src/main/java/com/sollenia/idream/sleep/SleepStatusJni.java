/*
 * Declares the Java entry points into the native sleepstatus-jni library; every method is static
 * and implemented natively, so the Java side keeps no state of its own. If the library cannot be
 * loaded, class initialization fails with UnsatisfiedLinkError.
 */
package com.sollenia.idream.sleep;

public class SleepStatusJni {
	// Loads the 'sleepstatus-jni' native library when the class is initialized.
	static {
		System.loadLibrary("sleepstatus-jni");
	}
	private static final boolean DEBUG = false;
	private static final String TAG = SleepStatusJni.class.getSimpleName(); 
	
	
    public static native void putGSensorSampleForThreshold(double gsensordata, int index);
    
	public static native double analysisThreshold(char last, char count);
	public static native void putGSensorSample(double gsensordata);
	
	public static native void setAutoUpdate(char autoupdate);
	/**
	 * Month, day and time parts are passed as Java char, an unsigned 16-bit type, while the year
	 * is an int.
	 */
	public static native void setStartSleep(int year, char month, char day, char hour, char min, char sec);
	public static native void setEndSleep(char hour, char min, char sec);
	
	public static native void initDebugInfo();
	public static native void initSleepStatus();
	
	public static native int handleGSensorFrame();
	
	public static native byte[] getSleepHistory();
	public static native int getCurrentSleepStatus();
	public static native void initFrameSleepDataInfo();
}
