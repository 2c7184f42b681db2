/*
 * Builds a monthly sleep report. It runs on resume, when the calendar widget moves to another
 * month, and when the sleep database reports a change. Each run queries the visible sleep records
 * whose report date falls in the shown month, marks each recorded day on the calendar with a
 * drawable chosen by score, and fills the summary text views. mCurrentMonthDate picks the month,
 * and mCalendar is scratch state that updateNightsData moves to the month's boundaries. Views are
 * bound in onCreateView before onResume uses them, and database callbacks arrive only between
 * onResume and onPause, while the listener is registered.
 */
package com.dordelia.idream.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.utils.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.sollenia.bean.sleepRecord;
import com.sollenia.dao.sleepRecordDao;
import com.sollenia.idream.sleep.SleepStatusManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepReportMonthFragment extends BaseFragment implements OnDateChangedListener,
        OnMonthChangedListener, SleepStatusManager.GreenDaoDBListener {
    private static final String TAG = SleepReportMonthFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Scratch calendar: after each updateNightsData call it rests on the last day of the month
     * last shown.
     */
    Calendar mCalendar;
    /**
     * Any day of the month to show; only its year and month matter, since updateNightsData resets
     * the day to 1.
     */
    Date mCurrentMonthDate;
    SleepStatusManager mSleepStatusManager;

    TextView cumulative_duration_content;
    TextView average_sleep_time_content;
    TextView maximum_sleep_score_content;
    TextView sleep_report_month_score;

    MaterialCalendarView widget;

    private TextView sleep_report_the_longest_night;
    private TextView sleep_report_the_longest_night_content;
    private TextView sleep_report_the_shortest_night;
    private TextView sleep_report_the_shortest_night_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSleepStatusManager = SleepStatusManager.getInstance(getContext());
        mCalendar = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are unused; the layout is inflated with no parent
        // and returned for the fragment manager to attach.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_content_sleep_report_month, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        cumulative_duration_content = (TextView) contentView.findViewById(R.id.sleep_report_cumulative_duration_content);
        average_sleep_time_content = (TextView) contentView.findViewById(R.id.sleep_report_average_sleep_time_content);
        maximum_sleep_score_content = (TextView) contentView.findViewById(R.id.sleep_report_maximum_sleep_score_content);
        sleep_report_month_score = (TextView) contentView.findViewById(R.id.sleep_report_month_score);
        widget = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);
        sleep_report_the_longest_night = (TextView) contentView.findViewById(R.id.sleep_report_the_longest_night);
        sleep_report_the_longest_night_content = (TextView) contentView.findViewById(R.id.sleep_report_the_longest_night_content);
        sleep_report_the_shortest_night = (TextView) contentView.findViewById(R.id.sleep_report_the_shortest_night);
        sleep_report_the_shortest_night_content = (TextView) contentView.findViewById(R.id.sleep_report_the_shortest_night_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this is the creation time. Later resumes read the last day of the
        // month shown before, so the report returns to that month, not to today's.
        mCurrentMonthDate = mCalendar.getTime();
        // Paired with unregisterListener in onPause, so onDatabaseChanged refreshes only a resumed
        // fragment.
        mSleepStatusManager.registerListener(this);
        widget.setOnMonthChangedListener(this);
        widget.setOnDateChangedListener(this);
        updateData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSleepStatusManager.unregisterListener(this);
    }

    private void updateData() {
        updateNightsData(mCurrentMonthDate);
    }

    private void updateNightsData(Date currentMonthDate) {
        // 获取每月最长和最短睡眠数据，平均睡眠数据
        String beginDate;
        String endDate;
        // Setting day 1 before adding a month keeps the add from clamping. For example, the 17th
        // of a 30-day month becomes the 1st, then the 1st of the next month, then day 0 rolls back
        // to the 30th.
        mCalendar.setTime(currentMonthDate);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The zero-padded yyyy-MM-dd strings sort in date order, so the string BETWEEN (inclusive
        // at both ends) covers the whole month.
        beginDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        mCalendar.add(Calendar.MONTH, 1);
        // Day 0 of the next month is the last day of this month
        mCalendar.set(Calendar.DAY_OF_MONTH, 0);
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        // The two where calls are combined with AND, so only records flagged visible inside the
        // date range are returned.
        QueryBuilder<sleepRecord> qb = SleepDaoFactory.sleepDao.queryBuilder()
                .where(sleepRecordDao.Properties.ReportDate.between(beginDate, endDate))
                .where(sleepRecordDao.Properties.ReportVisible.eq(true));
        List<sleepRecord> monthRecords = qb.list();
        sleepRecord singleRecord = null;
        // Keyed by calendar day, valued by a drawable resource id; if two records share a report
        // date, the later one in list order wins.
        Map<CalendarDay, Integer> sleepDatesMap = new HashMap<CalendarDay, Integer>();
        // Counts records, not distinct days, so duplicate report dates each add to the night count
        // and to both averages.
        int dayNum = monthRecords.size();
        int maxScore = 0;
        int totalScore = 0;
        int totalSleepMins = 0;
        // Holds a drawable resource id from getScoreColor, not a Color int.
        int color = 0;
        if (dayNum > 0) {
            singleRecord = monthRecords.get(0);
            String beginDateShortest = singleRecord.getBeginDate();
            String beginDateLongest = singleRecord.getBeginDate();
            // longest starts at 0 and shortest at the first record's duration, so both end as the
            // true max and min. Strict comparisons keep the earliest record on ties. If every
            // duration is 0, the longest night keeps the first record's begin date.
            int tempTime = 0;
            int longest = 0;
            int shortest = singleRecord.getTotalSleepDuration();
            for (int i = 0; i < monthRecords.size(); i++) {
                singleRecord = monthRecords.get(i);
                tempTime = singleRecord.getTotalSleepDuration();
                if (longest < tempTime) {
                    longest = tempTime;
                    beginDateLongest = singleRecord.getBeginDate();
                }
                if (shortest > tempTime) {
                    shortest = tempTime;
                    beginDateShortest = singleRecord.getBeginDate();
                }

                totalSleepMins += singleRecord.getTotalSleepDuration();
                totalScore += singleRecord.getScore();
                color = getScoreColor(singleRecord.getScore());
                if (singleRecord.getScore() > maxScore) maxScore = singleRecord.getScore();
                // The report date string is parsed back to a Date only to build the CalendarDay
                // key.
                Date date = DateUtil.stringToDate("yyyy-MM-dd", singleRecord.getReportDate());
                CalendarDay day = CalendarDay.from(date);
                sleepDatesMap.put(day, color);
            }
            widget.setSelectedDate(sleepDatesMap);
            cumulative_duration_content.setText(Integer.toString(dayNum) + getString(R.string.sleep_report_cumulative_duration_day));
            // dayNum is above zero in this branch, so the division is safe; it truncates, e.g.
            // 1300 over 3 nights gives 433.
            average_sleep_time_content.setText(DateUtil.durationToTimeString(totalSleepMins/dayNum));
            maximum_sleep_score_content.setText(Integer.toString(maxScore));
            // Truncating division can move the band: scores 80, 79 and 79 sum to 238, and 238 / 3
            // = 79 gives blue, not green.
            int average_score = totalScore/dayNum;
            sleep_report_month_score.setText(Integer.toString(average_score));
            // Bands: 80 and up green (the 95+ and 80–94 branches match), 70–79 blue, 60–69 yellow,
            // below 60 the reportred resource. The else branch below changes only the text, so the
            // last colour set here stays on the view.
            if(average_score >= 95){
                sleep_report_month_score.setTextColor(Color.GREEN);
            } else if(average_score>=80 && average_score <95){
                sleep_report_month_score.setTextColor(Color.GREEN);
            } else if(average_score >= 70 && average_score <80){
                sleep_report_month_score.setTextColor(Color.BLUE);
            } else if(average_score >= 60 && average_score <70){
                sleep_report_month_score.setTextColor(Color.YELLOW);
            } else if(average_score < 60){
                sleep_report_month_score.setTextColor(getResources().getColor(R.color.reportred));
            }

            sleep_report_the_longest_night.setText(
                    getString(R.string.sleep_report_the_longest_night) + beginDateLongest);
            sleep_report_the_longest_night_content.setText(DateUtil.durationToTimeString(longest));
            sleep_report_the_shortest_night.setText(
                    getString(R.string.sleep_report_the_shortest_night) + beginDateShortest);
            sleep_report_the_shortest_night_content.setText(DateUtil.durationToTimeString(shortest));

        } else {
            // No visible records: placeholder strings, zero scores, the night labels suffixed with
            // "0" and their durations cleared; the calendar map is not set in this branch.
            cumulative_duration_content.setText(getString(R.string.sleep_report_cumulative_duration_empty));
            average_sleep_time_content.setText(getString(R.string.sleep_report_average_sleep_time_empty));
            maximum_sleep_score_content.setText("0");
            sleep_report_month_score.setText("0");

            sleep_report_the_longest_night.setText(getString(R.string.sleep_report_the_longest_night) + "0");
            sleep_report_the_longest_night_content.setText("");
            sleep_report_the_shortest_night.setText(getString(R.string.sleep_report_the_shortest_night) + "0");
            sleep_report_the_shortest_night_content.setText("");
        }
    }

    /**
     * Maps a score to a drawable id using the same thresholds as the text colour. The final else
     * covers every remaining score, so the initial -1 is never returned.
     */
    private int getScoreColor(int score) {
        int color = -1;
        if (score >= 95) {
            color = R.drawable.month_green;
        } else if (score >= 80) {
            color = R.drawable.month_green;
        } else if (score >= 70) {
            color = R.drawable.month_blue;
        } else if (score >= 60) {
            color = R.drawable.month_yellow;
        } else {
            color = R.drawable.month_red;
        }

        return color;
    }

    /**
     * Tapping a single day has no effect; only month changes refresh the report.
     */
    @Override
    public void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date) {
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // The widget's date may be any day of the new month; updateNightsData normalises it to the
        // month's first and last days.
        mCurrentMonthDate = date.getDate();
        updateNightsData(mCurrentMonthDate);
    }

    @Override
    public void onDatabaseChanged() {
        // Refreshes the month currently held in mCurrentMonthDate, not the current month.
        updateData();
    }

}
