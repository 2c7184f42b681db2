/*
 * Holds one point of a sleep timeline: the clock time a status begins, its status code, and a
 * minute duration that SleepStatusHistory fills in from the next item's start.
 */
package com.sollenia.idream.sleep;

public class SleepStatusItem {
	/**
	 * SleepStatusHistory treats codes 1 to 3 specially; code 0 is only counted in the overall
	 * totals.
	 */
	public static final int SLEEP_STATUS_EMPTY = 0;
	public static final int SLEEP_STATUS_DEEP_SLEEP = 1;
	public static final int SLEEP_STATUS_LIGHT_SLEEP = 2;
	public static final int SLEEP_STATUS_WAKEUP = 3;


	int mStartHour = 0;
	int mStartMin = 0;
	int mStartSec = 0; 
	
	/**
	 * Zero until set; the last item of a history list keeps 0.
	 */
	int mDurationMins = 0;
	// sleep status : 0  empty
	//                1  sleep_deep
	//                2  sleep_light
	//                3  wakeup
	int mSleepStatus = SLEEP_STATUS_EMPTY;

	public SleepStatusItem() {
		this(0, 0, 0, 0, SLEEP_STATUS_EMPTY);
	}
	
	public SleepStatusItem(int starthour, int startmin, int startsec, int durationmins, int sleepstatus) {
		mStartHour = starthour;
		mStartMin = startmin;
		mStartSec = startsec;
		mDurationMins = durationmins;
		mSleepStatus = sleepstatus;
	}
	public void setDurationMins(int durationmins) {
		mDurationMins = durationmins;
	}
	public int getDurationMins() {
		return mDurationMins;
	}
}
