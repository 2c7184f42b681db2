/*
 * Turns one night's ordered list of sleep status items into minute totals per state, a score and a
 * per-minute column chart. setSleepStatusItemList stores the caller's list and at once runs
 * parseSleepResults, which first sets each item's duration from the gap to the next item's start
 * and then writes the totals into the shared mSleepStatusScoreResults. The duration getters,
 * getSleepReportScore and the chart all read that cached state, so they reflect only the list set
 * most recently and are meaningful only after that call. Durations are whole minutes; item seconds
 * are never used in the sums.
 */
package com.sollenia.idream.sleep;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;

public class SleepStatusHistory {
	/**
	 * When true, calculateItemsDuration logs every item with its computed duration.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = SleepStatusHistory.class.getSimpleName(); 

	/**
	 * Year, month and day feed only the start date string.
	 */
	int mYear;
	int mMonth;
	int mDay;
	int mStart;
	int mEnd;

	/**
	 * Ordered by start time; each item's duration comes from the next item's start, and the last
	 * item is given duration 0.
	 */
	ArrayList<SleepStatusItem> mSleepStatusItemList;

	/**
	 * Holds the totals from the last parse; parseSleepResults fills it field by field.
	 */
	SleepStatusScoreResults mSleepStatusScoreResults;

	public SleepStatusHistory(int year, int month, int day, int StartPointer, int EndPointer) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mSleepStatusItemList = new ArrayList<SleepStatusItem>();
		mStart = StartPointer;
		mEnd = EndPointer;

		mSleepStatusScoreResults = new SleepStatusScoreResults();

		Log.d(TAG,"SleepStatusHistory " + " mYear " +  mYear
				+ " mMonth " +  mMonth + " mDay " + mDay + " StartPointer " + mStart + " EndPointer " + mEnd);
	}

	private ArrayList<SleepStatusItem> getSleepStatusItemList() {
		return mSleepStatusItemList;
	}
	/**
	 * The list is kept by reference, and parsing overwrites mDurationMins on the caller's own
	 * items.
	 */
	public void setSleepStatusItemList(ArrayList<SleepStatusItem> sleepstatuslist) {
		mSleepStatusItemList = sleepstatuslist;

		//parse the sleep results from sleepstatuslist
		parseSleepResults();
	}

	public String getStartSleepDateString() {
		String startdate = null;
		String month;
		String day;
		// Single-digit values get a leading zero, so month 3 becomes "03" while 12 stays "12",
		// giving a year-MM-DD string.
		if(mMonth < 10) {
			month = ("0" + mMonth);
		} else {
			month = (Integer.toString(mMonth));
		}
		if(mDay < 10) {
			day = ("0" + mDay);
		} else {
			day = (Integer.toString(mDay));
		}
		startdate = mYear + "-" + month + "-" + day;
		return startdate;
	}
	public String getStartSleepTimeString() {
		String starttime = null;
		// Needs at least one item; the start is the first item's hour and minute formatted as
		// HH:mm.
		SleepStatusItem item_start = getSleepStatusItemList().get(0);

		starttime = String.format("%02d:%02d", item_start.mStartHour, item_start.mStartMin);

		return starttime;
	}
	public String getEndSleepTimeString() {
		String endtime = null;
		// The end is the start time of the last item, which has duration 0, so it marks where the
		// last measured interval stops.
		SleepStatusItem item_end = getSleepStatusItemList().get(getSleepStatusItemList().size() - 1);
		endtime = String.format("%02d:%02d", item_end.mStartHour, item_end.mStartMin);
		return endtime;
	}
	public int getDeepSleepDuration() {
		return mSleepStatusScoreResults.mDeepSleepDuration;
	}
	public String getDeepSleepDurationString() {
		String deepsleeptime = null;
		int total_deep_sleeptime = mSleepStatusScoreResults.mDeepSleepDuration;

		// Minutes are split into hours and remainder, e.g. 95 becomes "1h35min"; minutes are not
		// padded, so 62 gives "1h2min". The light and wake strings work the same way.
		int hour = total_deep_sleeptime / 60;
		int min = total_deep_sleeptime % 60;
		deepsleeptime = hour + "h" + min + "min";
		return deepsleeptime;
	}
	public int getLightSleepDuration() {
		return mSleepStatusScoreResults.mLightSleepDuration;
	}
	public String getLightSleepDurationString() {
		String lightsleeptime = null;
		int total_light_sleeptime = mSleepStatusScoreResults.mLightSleepDuration;
		int hour = total_light_sleeptime / 60;
		int min = total_light_sleeptime % 60;
		lightsleeptime = hour + "h" + min + "min";
		return lightsleeptime;
	}
	public int getTotalSleepDuration() {
		return mSleepStatusScoreResults.mTotalSleepDuration;
	}
	public int getTotalDuration() {
		return mSleepStatusScoreResults.mTotalDuration;
	}
	public int getWakeDuration() {
		return mSleepStatusScoreResults.mWakeDuration;
	}	
	public String getWakeDurationString() {
		String waketime = null;
		int totalwaketime = mSleepStatusScoreResults.mWakeDuration;
		int hour = totalwaketime / 60;
		int min = totalwaketime % 60;
		waketime = hour + "h" + min + "min";
		return waketime;
	}


	public ColumnChartData getSleepHistoryChartData() {
		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();

		int color = ChartUtils.DEFAULT_COLOR;
		float value = 0f;
		List<Column> columns = new ArrayList<Column>();
		SleepStatusItem item;
		List<SubcolumnValue> values;
		int len = sleepstatuslist.size();
		// The last item is skipped since its duration is 0; each other item adds one column per
		// minute of its duration, so a 30-minute deep sleep item becomes 30 green columns of
		// height 100.
		for (int i = 0; i < (len - 1); ++i) {
			item = sleepstatuslist.get(i);
			values = new ArrayList<SubcolumnValue>();
			// Deep, light and wake map to heights 100, 75 and 50; any other status keeps the value
			// and colour of the previous item, or 0 and the default colour if it comes first.
			switch (item.mSleepStatus) {
			case SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP:
				value = (float)100.00;
				color = ChartUtils.COLOR_GREEN;
				break;
			case SleepStatusItem.SLEEP_STATUS_LIGHT_SLEEP:
				value = (float)75.00;
				color = ChartUtils.COLOR_BLUE;
				break;
			case SleepStatusItem.SLEEP_STATUS_WAKEUP:
				value = (float)50.00;
				color = ChartUtils.COLOR_ORANGE;
				break;
			default:
				break;

			}
			// All columns of one item share this single values list.
			values.add(new SubcolumnValue(value, color));
			for(int j=0; j < item.mDurationMins; ++j) {
				columns.add(new Column(values));
			}

		}
		ColumnChartData data = new ColumnChartData(columns);
		return data;
	}

	/*
	 * The score is the sum of five criteria:
	   first, the deep sleep / light sleep ratio;
	   second, the total sleep time;
	   third, the hour of falling asleep;
	   fourth, the time it took to fall asleep;
	   fifth, the wake duration.
	 */
	public int getSleepReportScore() {
		// Every term comes from SleepStatusScoreUtils applied to the cached results, so the score
		// is only as current as the last setSleepStatusItemList call.
		int score = 0;
		score += SleepStatusScoreUtils.scoreDeepSleepPercent(mSleepStatusScoreResults.mDeepSleepDuration, 
				mSleepStatusScoreResults.mLightSleepDuration);

		score += SleepStatusScoreUtils.scoreTotalSleepTime(mSleepStatusScoreResults.mTotalSleepDuration);

		score += SleepStatusScoreUtils.scoreFallSleepTime(mSleepStatusScoreResults.mFallSleepHourStamp);

		score += SleepStatusScoreUtils.scoreFallSleepPeriod(mSleepStatusScoreResults.mFallSleepDuration);

		score += SleepStatusScoreUtils.scoreWakeTime(mSleepStatusScoreResults.mWakeDuration);


		Log.d(TAG, "score " + score);

		return score;
	}

	private void calculateItemsDuration() {
		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();

		int len = sleepstatuslist.size();
		int i;
		// Each item lasts until the next one starts; the loop leaves i at len - 1, the index of
		// the last item.
		for ( i = 0; i < (len - 1); ++i) 
		{ 
			SleepStatusItem tmpHistoryItem = sleepstatuslist.get(i);
			SleepStatusItem nextHistoryItem = sleepstatuslist.get(i+1);
			int item_duration_mins;
			// An hour that does not go down is taken as the same day; a smaller hour means
			// midnight was crossed, e.g. 23:50 to 00:10 gives 1440 - 1430 + 10 = 20 minutes.
			if(tmpHistoryItem.mStartHour <= nextHistoryItem.mStartHour) 
			{
				item_duration_mins = (nextHistoryItem.mStartHour * 60 + nextHistoryItem.mStartMin) - (tmpHistoryItem.mStartHour * 60 + tmpHistoryItem.mStartMin); 
			}
			else
			{
				item_duration_mins = (24 * 60 - (tmpHistoryItem.mStartHour * 60 + tmpHistoryItem.mStartMin)
						+ (nextHistoryItem.mStartHour * 60 + nextHistoryItem.mStartMin));
			}
			tmpHistoryItem.setDurationMins(item_duration_mins);

		}
		// last item 
		if (len > 0) sleepstatuslist.get(i).setDurationMins(0);

		if(DEBUG) {
			for (int j = 0; j < sleepstatuslist.size(); j++) 
			{ 
				Log.d(TAG,sleepstatuslist.get(j).mStartHour 
						+":" + sleepstatuslist.get(j).mStartMin
						+":" + sleepstatuslist.get(j).mStartSec
						+" status="+ sleepstatuslist.get(j).mSleepStatus

						+" duration= "+ sleepstatuslist.get(j).mDurationMins);

			}
		}

	}

	/**
	 * Sums every deep sleep item over the whole list; calculateLightSleepDuration does the same
	 * for light sleep, so light sleep before the first deep item counts too.
	 */
	private int calculateDeepSleepDuration() {
		SleepStatusItem tmpHistoryItem;
		int total_deep_sleep_time = 0;

		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();
		int len = sleepstatuslist.size();
		for (int j = 0; j < len; j++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(j);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP) {
				total_deep_sleep_time += sleepstatuslist.get(j).getDurationMins();
			}
		}
		return total_deep_sleep_time;
	}

	private int calculateLightSleepDuration() {
		SleepStatusItem tmpHistoryItem;
		int total_light_sleep_time = 0;

		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();
		int len = sleepstatuslist.size();
		for (int j = 0; j < len; j++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(j);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_LIGHT_SLEEP) {
				total_light_sleep_time += sleepstatuslist.get(j).getDurationMins();
			}
		}
		return total_light_sleep_time;
	}

	private int calculateWakeDuration() {
		SleepStatusItem tmpHistoryItem;
		int tmpSessionFallSleepTime = 0;
		int fall_sleep_index = 0,wakeup_index=0;

		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();

		int len = sleepstatuslist.size();
		int i;
		// The window runs from the first deep sleep item to the last item that is not a wake item;
		// with no deep item the start stays at 0. When a deep item exists the end can never fall
		// before it, since a deep item is itself not a wake item.
		for (i = 0; i < len; i++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP) {
				fall_sleep_index = i;
				break;
			}
		}
		for (i = len-1; i >= 0; i--) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus != SleepStatusItem.SLEEP_STATUS_WAKEUP) {
				wakeup_index = i;
				break;
			}
		}
		// Only wake items inside the window count, so waking before the first deep sleep or after
		// the final non-wake item is left out. For wake 10, light 20, deep 30, wake 5, light 15,
		// wake 0 the window is items 2 to 4 and the result is 5.
		for (i = 0; i <= wakeup_index-fall_sleep_index && i < len; i++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i+fall_sleep_index);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_WAKEUP) {
				tmpSessionFallSleepTime += sleepstatuslist.get(i+fall_sleep_index).getDurationMins();
			}
		}
		return tmpSessionFallSleepTime;
	}

	private int calculateTotalSleepDuration() {
		SleepStatusItem tmpHistoryItem;
		int tmpSessionFallSleepTime = 0;
		int fall_sleep_index = 0,wakeup_index = 0;
		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();

		int len = sleepstatuslist.size();
		int i;
		for (i = 0; i < len; i++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP) {
				fall_sleep_index = i;
				break;
			}
		}
		for (i = len-1; i >= 0; i--) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus != SleepStatusItem.SLEEP_STATUS_WAKEUP) {
				wakeup_index = i;
				break;
			}
		}
		// Sums every item in the same window whatever its state; the example above gives 30 + 5 +
		// 15 = 50.
		for (i = 0; i <= wakeup_index-fall_sleep_index && i < len; i++) 
		{ 
			tmpSessionFallSleepTime += sleepstatuslist.get(i+fall_sleep_index).getDurationMins();
		}
		return tmpSessionFallSleepTime;
	}

	private int calculateTotalDuration() {
		int total_sleep_time = 0;

		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();
		int len = sleepstatuslist.size();
		for (int j = 0; j < len; j++) 
		{ 
			// Every item counts, so this spans from the first start time to the last; the example
			// gives 80.
			total_sleep_time += sleepstatuslist.get(j).getDurationMins();
		}
		return total_sleep_time;
	}

	private int calculateFallSleepHourStamp() {
		// 6 is returned when no deep sleep item exists; otherwise the result is the start hour of
		// the first deep item.
		int fall_sleep_hour_stamp = 6;
		SleepStatusItem tmpHistoryItem;
		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();
		int len = sleepstatuslist.size();
		for (int i = 0; i < len; i++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP) {
				fall_sleep_hour_stamp = sleepstatuslist.get(i).mStartHour;
				break;
			}
		}
		return fall_sleep_hour_stamp;
	}

	private int calculateFallSleepDuration() {
		SleepStatusItem tmpHistoryItem;
		int fall_sleep_duration = 0;
		ArrayList<SleepStatusItem> sleepstatuslist = getSleepStatusItemList();

		int len = sleepstatuslist.size();
		for (int i = 0; i < len; i++) 
		{ 
			tmpHistoryItem = sleepstatuslist.get(i);
			if(tmpHistoryItem.mSleepStatus == SleepStatusItem.SLEEP_STATUS_DEEP_SLEEP) {
				break;
			}
			// Adds every item before the first deep sleep item; in the example 10 + 20 = 30, and
			// with no deep item it equals the whole total.
			fall_sleep_duration += sleepstatuslist.get(i).getDurationMins();
		}
		return fall_sleep_duration;
	}

	// each time after get the sleep results from status item list
	// parse the results
	private void parseSleepResults() {
		// Must come first, since every calculation below reads the durations it sets.
		calculateItemsDuration();

		mSleepStatusScoreResults.mDeepSleepDuration = calculateDeepSleepDuration();
		mSleepStatusScoreResults.mLightSleepDuration = calculateLightSleepDuration();

		mSleepStatusScoreResults.mWakeDuration = calculateWakeDuration();

		mSleepStatusScoreResults.mTotalSleepDuration = calculateTotalSleepDuration();

		mSleepStatusScoreResults.mTotalDuration = calculateTotalDuration();

		mSleepStatusScoreResults.mFallSleepHourStamp = calculateFallSleepHourStamp();

		mSleepStatusScoreResults.mFallSleepDuration = calculateFallSleepDuration();


		Log.d(TAG,"mDeepSleepDuration " + mSleepStatusScoreResults.mDeepSleepDuration
				+"\nmLightSleepDuration " + mSleepStatusScoreResults.mLightSleepDuration
				+"\nmWakeDuration " + mSleepStatusScoreResults.mWakeDuration
				+"\nmTotalSleepDuration " + mSleepStatusScoreResults.mTotalSleepDuration
				+"\nmTotalDuration " + mSleepStatusScoreResults.mTotalDuration
				+"\nmFallSleepHourStamp " + mSleepStatusScoreResults.mFallSleepHourStamp
				+"\nmFallSleepDuration " + mSleepStatusScoreResults.mFallSleepDuration

				);
	}
}
