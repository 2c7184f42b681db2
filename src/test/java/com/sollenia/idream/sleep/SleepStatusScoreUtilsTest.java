/*
 * Checks the boundaries of each of the five score parts: deep-sleep share up to 50, total sleep
 * and fall-asleep hour up to 20 each, fall-asleep period and wake time up to 5 each, which
 * together reach 100. It also checks that CalculationFormulaUtils gives matching scores and that a
 * history with an empty item list has no minutes.
 */
package com.sollenia.idream.sleep;

import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.utils.CalculationFormulaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * 评分的五个部分，各自的分段
 */
@RunWith(IDreamTestRunner.class)
public class SleepStatusScoreUtilsTest {

    @Test
    public void deepSleepShareScoresFullFromSixtyFivePercent() {
        // The pair 65 and 35 is a 65% share and gives the full 50; both zero gives 0.
        assertEquals(0, SleepStatusScoreUtils.scoreDeepSleepPercent(0, 0));
        assertEquals(50, SleepStatusScoreUtils.scoreDeepSleepPercent(65, 35));
        assertEquals(17, SleepStatusScoreUtils.scoreDeepSleepPercent(0, 100));
    }

    @Test
    public void totalSleepScoresFullFromEightHours() {
        assertEquals(20, SleepStatusScoreUtils.scoreTotalSleepTime(481));
        assertEquals(20, SleepStatusScoreUtils.scoreTotalSleepTime(480));
        // 300 minutes, five hours, scores 10, half the 20 that 480 minutes earns.
        assertEquals(10, SleepStatusScoreUtils.scoreTotalSleepTime(300));
        assertEquals(0, SleepStatusScoreUtils.scoreTotalSleepTime(0));
    }

    @Test
    public void fallingAsleepBeforeTenScoresFullAndLaterLoses() {
        // The argument is a clock hour: 19 and 22 score full, 23 loses 5, 1 after midnight keeps 5
        // and 10 in the morning scores 0.
        assertEquals(20, SleepStatusScoreUtils.scoreFallSleepTime(19));
        assertEquals(20, SleepStatusScoreUtils.scoreFallSleepTime(22));
        assertEquals(15, SleepStatusScoreUtils.scoreFallSleepTime(23));
        assertEquals(5, SleepStatusScoreUtils.scoreFallSleepTime(1));
        assertEquals(0, SleepStatusScoreUtils.scoreFallSleepTime(10));
    }

    @Test
    public void fallAsleepPeriodAndWakeTimeLoseAfterTheirGrace() {
        // Up to 10 minutes keeps the full 5; 18 drops to 3 and 31 to 0.
        assertEquals(5, SleepStatusScoreUtils.scoreFallSleepPeriod(0));
        assertEquals(5, SleepStatusScoreUtils.scoreFallSleepPeriod(10));
        assertEquals(3, SleepStatusScoreUtils.scoreFallSleepPeriod(18));
        assertEquals(0, SleepStatusScoreUtils.scoreFallSleepPeriod(31));
        // Up to 5 minutes keeps the full 5; 13 drops to 4 and 46 to 0.
        assertEquals(5, SleepStatusScoreUtils.scoreWakeTime(0));
        assertEquals(5, SleepStatusScoreUtils.scoreWakeTime(5));
        assertEquals(4, SleepStatusScoreUtils.scoreWakeTime(13));
        assertEquals(0, SleepStatusScoreUtils.scoreWakeTime(46));
    }

    @Test
    public void theFormulaScoresEightHoursInFullAndADeepShareBelowSixtyFiveInRange() {
        // Eight hours scores 20 here, as 480 minutes does in scoreTotalSleepTime.
        assertEquals(20, CalculationFormulaUtils.getTotalSleepDuration(0, 8));
        // 60 falls below the 65 that scores the full 50, and gives 24.
        assertEquals(24, CalculationFormulaUtils.getDeepSleepPercent(60));
        assertEquals(50, CalculationFormulaUtils.getDeepSleepPercent(65));
    }

    @Test
    public void aNightWithoutStatusItemsParsesToNoMinutes() {
        SleepStatusHistory history = new SleepStatusHistory(2026, 3, 10, 0, 0);
        // An empty, non-null item list leaves nothing to add up, so the total is 0.
        history.setSleepStatusItemList(new ArrayList<SleepStatusItem>());
        assertEquals(0, history.getTotalDuration());
    }
}
