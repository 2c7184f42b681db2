/*
 * Converts sleep measurements into partial scores; hours and percentages are whole numbers, so
 * each formula uses truncating integer division.
 */
package com.dordelia.idream.utils;

public class CalculationFormulaUtils {
	/**
	 * 入睡评分，目前固定返回0
	 *
	 * */
	public static int getStartSleep(int startSleepTime, int firstDeepSleepTime) {
		return 0;
	}
	/**
	 * 睡眠耗时计算
	 *
	 * */
	public static int getTotalSleepDuration(int firstDeepSleepStartTime,
			int endSleepTime) {
		int score = 0;
		if (endSleepTime - firstDeepSleepStartTime >= 8) { // 如果醒时间减睡眠开始时间不小于8
			score = 100; // 得最高分
		} else if (endSleepTime - firstDeepSleepStartTime < 8) {
			// A gap of 5 gives (−3)/6 = 0, so the score is 20 and the result is −60.
			score = ((endSleepTime - firstDeepSleepStartTime - 8) / 6 * 20 + 20); // （睡眠耗时-8）/6*20+20
		}
		return score - 80;
	}

	/**
	 * 睡眠时刻计算
	 *
	 * */
	public static int getSleepTime(int startSleepTime) {
		// 22点前睡眠为最佳
		int score = 0;
		if (startSleepTime < 22) { // 如果开始睡眠时间小于22点
			score = 100; // 得最高分
		} else if (startSleepTime > 26) { // 如果开始睡眠时间大于次日2点为0分
			score = 0;
		} else { // 22点到次日2点之间按时间递减
			// Hours past midnight count on from 24; 23 gives 75, returned as −5.
			score = 100 - (startSleepTime - 22) * 25;
		}
		return score - 80;
	}
	/**
	 * 深睡比计算
	 *
	 * */
	public static int getDeepSleepPercent(int percent) {
		int score = 0;
		if (percent >= 65) {  // 深睡比不小于65%为满分
			score = 100;
		} else if (percent < 65) {
			// A percent of 40 gives 50 + (−1250/100 = −12) = 38, halved to 19.
			score = 50 + (percent - 65) * 50 / 100; // 代入算法计算
		}
		return score / 2;
	}
}
