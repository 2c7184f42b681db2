/*
 * Static helpers that turn sleep figures into integer sub-scores. Each is piecewise linear and
 * truncated toward zero by the int cast, with caps of 50, 20, 20, 5 and 5.
 */
package com.sollenia.idream.sleep;

import com.dordelia.idream.utils.Log;

public class SleepStatusScoreUtils {
    private final static String TAG = SleepStatusScoreUtils.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Scores the deep share of deep plus light sleep. A share of 0.65 or more scores 50, and each
     * percentage point lower loses half a point; for example, 0.25 gives 30. No sleep gives 0.
     */
    public static int scoreDeepSleepPercent(int deeptime, int lighttime) {
        double score = 0;
        if(deeptime+lighttime==0)
            return (int)score;
        double percent = (double)deeptime*1.0/(deeptime+lighttime);

        if (percent >= 0.65) {
            score = 50;
        } else {
            score = 50 + (percent - 0.65)*50;
        }

        if(DEBUG)Log.d(TAG,"scoreDeepSleepPercent "+score);
        return (int)score;
    }

    /**
     * Takes minutes: over 480 scores 20; otherwise the score drops by 20/6 for each hour below 8,
     * so 300 (5 hours) gives 10. Zero or negative input gives 0.
     */
    public static int scoreTotalSleepTime(int totaltime) {
        double score = 0;
        double hour = (double)totaltime*1.0/60.0;

        if (totaltime > 480) {
            score = 20;
        } else if (totaltime > 0 && totaltime <= 480) {
            score = 20 + (hour - 8.0)*1.0/6.0*20.0;
        }
        if(DEBUG)Log.d(TAG,"scoreTotalSleepTime "+score);
        return (int)score;
    }

    /**
     * Takes an hour of day: 18 to 22 score 20, and each hour after 22 costs 5, so 23 gives 15.
     * Hours 0, 1 and 2 give 10, 5 and 0, and 3 to 17 give 0.
     */
    public static int scoreFallSleepTime(int sleephourtime) {
        double score = 0;

        if (sleephourtime >= 22) {
            score = (20 - (sleephourtime-22)*5);
        } else if (sleephourtime <= 2) {
            score = (20 - (sleephourtime+2)*5);
        } else if (sleephourtime >= 18 && sleephourtime < 22) {
            score = 20;
        }
        if(DEBUG)Log.d(TAG,"scoreFallSleepTime "+score);
        return (int)score;
    }

    /**
     * Up to 10 scores 5, then a quarter point is lost per minute. For example, 18 gives 3, and 11
     * gives 4.75, which truncates to 4; over 30 or negative gives 0.
     */
    public static int scoreFallSleepPeriod(int fallsleeptime) {
        double score = 0;

        if (fallsleeptime >= 0 && fallsleeptime <= 10) {
            score = 5;
        } else if (fallsleeptime > 10 && fallsleeptime <= 30) {
            score = (5-(fallsleeptime - 10)*1.0/4.0);
        } else if (fallsleeptime > 30) {
            score = 0;
        }
        if(DEBUG)Log.d(TAG,"scoreFallSleepPeriod "+score);
        return (int)score;
    }

    /**
     * (waketime - 5)/8 is integer division, so the score drops in steps of 8 minutes; for example,
     * 20 gives 5 - 1 = 4 and 45 gives 0.
     */
    public static int scoreWakeTime(int waketime) {
        double score = 0;

        if (waketime >= 0 && waketime <= 5) {
            score = 5;
        } else if (waketime > 5 && waketime <= 45) {
            score = (5-(waketime - 5)/8);
        } else if (waketime > 45) {
            score = 0;
        }
        if(DEBUG)Log.d(TAG,"scoreWakeTime "+score);
        return (int)score;
    }

}
