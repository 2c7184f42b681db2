/*
 * Plain holder for sleep durations and the fall-asleep hour; its package-private fields start at
 * zero, and it has no logic.
 */
package com.sollenia.idream.sleep;

public class SleepStatusScoreResults {

    int mDeepSleepDuration = 0;

    int mLightSleepDuration = 0;

    int mTotalSleepDuration = 0;

    int mTotalDuration = 0;

    int mFallSleepHourStamp = 0;

    int mFallSleepDuration = 0;

    int mWakeDuration = 0;

    public SleepStatusScoreResults() {

    }

}
