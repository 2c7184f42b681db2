/*
 * Drives the native sleep analyser through SleepStatusJni in a fixed order. initSleepStatus resets
 * it, threshold samples are fed and analysisThreshold fixes a threshold, setStartSleep opens the
 * night, putGSensorSample feeds 120 samples per minute, setEndSleep closes it, and getSleepHistory
 * returns the packed bytes. State lives in the analyser between calls, so each test starts with
 * initSleepStatus. The history holds an 8-byte date header, 240 four-byte items of hour, minute,
 * second and status, and an 8-byte trailer.
 */
package com.sollenia.idream.sleep;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 本地睡眠分析：阈值、每分钟状态与历史记录的字节布局
 */
public class SleepStatusJniTest {
    /**
     * Baseline reading for a motionless sample; movement is made by adding to it, +2 in
     * feedMinutes.
     */
    private static final double STILL = 9.80;

    private static void feedThresholdBlock(double... samples) {
        for (int i = 0; i < samples.length; i++) {
            // The second argument is the sample's index within the block.
            SleepStatusJni.putGSensorSampleForThreshold(samples[i], i);
        }
    }

    private static double[] block(double first, double second) {
        // Alternating first and second gives a step of second minus first between neighbours: 1 in
        // the noisy block, 0.01 in the still one.
        double[] samples = new double[30];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = i % 2 == 0 ? first : second;
        }
        return samples;
    }

    /** minutes 分钟的样本，每分钟 moves 次超过阈值的跳动 */
    private static void feedMinutes(int minutes, int moves) {
        for (int m = 0; m < minutes; m++) {
            for (int i = 0; i < 120; i++) {
                // With moves = 3 only indices 1, 3 and 5 jump by 2, three isolated spikes per
                // minute; moves = 30 spikes every odd index from 1 to 59.
                SleepStatusJni.putGSensorSample(i > 0 && i <= moves * 2 && i % 2 == 1 ? STILL + 2 : STILL);
            }
        }
    }

    @Test
    public void thresholdWaitsForAStillBlockAndFallsBackToADefault() {
        SleepStatusJni.initSleepStatus();
        feedThresholdBlock(block(STILL, STILL + 1));
        // A block with steps of 1 is too noisy, so with first argument 0 the call returns 0 and no
        // threshold is found yet.
        assertEquals(0, SleepStatusJni.analysisThreshold((char) 0, (char) 30), 0);
        feedThresholdBlock(block(STILL, STILL + 0.01));
        double threshold = SleepStatusJni.analysisThreshold((char) 0, (char) 30);
        assertTrue(threshold > 0 && threshold < 1);
        // First argument 1 with count 0 returns the threshold just computed from the still block.
        assertEquals(threshold, SleepStatusJni.analysisThreshold((char) 1, (char) 0), 0);

        SleepStatusJni.initSleepStatus();
        // Right after a reset, with no block fed, first argument 1 still gives a positive default.
        assertTrue(SleepStatusJni.analysisThreshold((char) 1, (char) 0) > 0);
        SleepStatusJni.initSleepStatus();
        feedThresholdBlock(block(STILL, STILL + 1));
        assertTrue(SleepStatusJni.analysisThreshold((char) 1, (char) 30) > 0);
    }

    @Test
    public void stillMinutesAreDeepSomeMovesLightManyAwakeInTheHistoryLayout() {
        SleepStatusJni.initSleepStatus();
        SleepStatusJni.setStartSleep(2026, (char) 12, (char) 9, (char) 23, (char) 50, (char) 0);
        feedThresholdBlock(block(STILL, STILL + 0.01));
        SleepStatusJni.analysisThreshold((char) 0, (char) 30);
        // 10 still minutes, 5 busy minutes, then 10 with few moves: deep from 23:50, wakeup at
        // 0:00, light at 0:05.
        feedMinutes(10, 0);
        feedMinutes(5, 30);
        feedMinutes(10, 3);
        SleepStatusJni.setEndSleep((char) 0, (char) 15, (char) 30);
        byte[] history = SleepStatusJni.getSleepHistory();

        // 8 header bytes, 240 slots of 4 bytes, 8 trailer bytes: 976 in all.
        assertEquals(8 + 240 * 4 + 8, history.length);
        // 2026 is 0x07EA, stored low byte first, then month 12 and day 9.
        assertArrayEquals(new byte[] { (byte) 0xEA, 0x07, 0, 0, 12, 9, 0, 0 }, copy(history, 0, 8));
        assertArrayEquals(new byte[] {
                23, 50, 0, SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP,
                0, 0, 0, SleepStatusItem.SLEEP_STATUS_WAKEUP,
                0, 5, 0, SleepStatusItem.SLEEP_STATUS_LIGHT_SLEEP,
                0, 15, 30, SleepStatusItem.SLEEP_STATUS_WAKEUP }, copy(history, 8, 16));
        // The trailer's fifth byte is 3, the index of the end item written after the three status
        // changes.
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 3, 0, 0, 0 }, copy(history, history.length - 8, 8));
    }

    @Test
    public void aFullHistoryKeepsTheLastSlotForTheEnd() {
        SleepStatusJni.initSleepStatus();
        SleepStatusJni.setStartSleep(2026, (char) 1, (char) 1, (char) 22, (char) 0, (char) 0);
        // No threshold block was fed, so this falls back to the default threshold.
        SleepStatusJni.analysisThreshold((char) 1, (char) 0);
        // 150 pairs of still and busy minutes make far more status changes than the 240 slots
        // hold.
        for (int i = 0; i < 150; i++) {
            feedMinutes(1, 0);
            feedMinutes(1, 30);
        }
        SleepStatusJni.setEndSleep((char) 3, (char) 0, (char) 0);
        byte[] history = SleepStatusJni.getSleepHistory();
        // The count stops at 239, so slot 239, the last of 240, is left for the end item.
        assertArrayEquals(new byte[] { 0, 0, 0, 0, (byte) 239, 0, 0, 0 }, copy(history, history.length - 8, 8));
        // Slot 239 starts at 8 + 239 × 4 = 964 and holds the end time 3:00:00 with wakeup status.
        assertArrayEquals(new byte[] { 3, 0, 0, SleepStatusItem.SLEEP_STATUS_WAKEUP }, copy(history, 8 + 239 * 4, 4));
    }

    private static byte[] copy(byte[] bytes, int from, int length) {
        byte[] part = new byte[length];
        System.arraycopy(bytes, from, part, 0, length);
        return part;
    }
}
