/*
 * Builds a weekly sleep report. Each refresh moves mCalendar by the offset coded in mWeek (0, -7
 * or +7 days) and snaps it to the Sunday, then the Saturday, of that week. It then queries visible
 * records whose report date lies between the two and shows total and deep sleep per weekday as
 * progress bar levels, with the same summary fields as the monthly report. mCalendar keeps its
 * position between calls, so the previous and next buttons step from the week last shown. Resume
 * and database changes set mWeek to current, which adds zero days and redisplays the held week
 * rather than today's. The database listener is registered in onResume and removed in onPause.
 */
package com.dordelia.idream.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.utils.DateUtil;
import com.sollenia.bean.sleepRecord;
import com.sollenia.dao.sleepRecordDao;
import com.sollenia.idream.sleep.SleepStatusManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepReportWeekFragment extends BaseFragment implements View.OnClickListener,
        SleepStatusManager.GreenDaoDBListener {
    private static final String TAG = SleepReportWeekFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Codes for the day offset updateData applies to mCalendar: 0, -7 or +7 days.
     */
    private static final int WEEK_CURRENT = 0x00;
    private static final int WEEK_PREVIOUS = 0x01;
    private static final int WEEK_NEXT = 0x02;
    /**
     * Read only by updateData and never cleared there; every caller sets it just before calling.
     */
    int mWeek;
    /**
     * Persistent week cursor: after each updateData it rests on the Saturday of the week shown.
     */
    Calendar mCalendar;
    SleepStatusManager mSleepStatusManager;

    private TextView cumulative_duration;
    private TextView average_sleep_time;
    private TextView maximum_sleep_score;
    private TextView sleep_report_week_score;

    private ImageButton sleep_report_week_prev;
    private ImageButton sleep_report_week_next;
    private TextView sleep_report_month_selection;

    /**
     * Deep sleep bars in weekday order from Sunday; "one" to "six" receive Monday to Saturday in
     * updateData.
     */
    private ProgressBar progress_sun;
    private ProgressBar progress_one;
    private ProgressBar progress_two;
    private ProgressBar progress_three;
    private ProgressBar progress_four;
    private ProgressBar progress_five;
    private ProgressBar progress_six;

    /**
     * Total sleep bars, in the same weekday order as the deep sleep bars.
     */
    private ProgressBar progress_sun_total;
    private ProgressBar progress_one_total;
    private ProgressBar progress_two_total;
    private ProgressBar progress_three_total;
    private ProgressBar progress_four_total;
    private ProgressBar progress_five_total;
    private ProgressBar progress_six_total;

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
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_content_sleep_report_week, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        cumulative_duration = (TextView) contentView.findViewById(R.id.sleep_report_cumulative_duration_content);
        average_sleep_time = (TextView) contentView.findViewById(R.id.sleep_report_average_sleep_time_content);
        maximum_sleep_score = (TextView) contentView.findViewById(R.id.sleep_report_maximum_sleep_score_content);
        sleep_report_week_score = (TextView) contentView.findViewById(R.id.sleep_report_week_score);
        sleep_report_week_prev = (ImageButton) contentView.findViewById(R.id.sleep_report_week_prev);
        sleep_report_week_next = (ImageButton) contentView.findViewById(R.id.sleep_report_week_next);
        // Both buttons route to onClick, which tells them apart by view id.
        sleep_report_week_prev.setOnClickListener(this);
        sleep_report_week_next.setOnClickListener(this);
        sleep_report_month_selection = (TextView) contentView.findViewById(R.id.sleep_report_month_selection);
        progress_sun = (ProgressBar) contentView.findViewById(R.id.progress_sun);
        progress_one = (ProgressBar) contentView.findViewById(R.id.progress_one);
        progress_two = (ProgressBar) contentView.findViewById(R.id.progress_two);
        progress_three = (ProgressBar) contentView.findViewById(R.id.progress_three);
        progress_four = (ProgressBar) contentView.findViewById(R.id.progress_four);
        progress_five = (ProgressBar) contentView.findViewById(R.id.progress_five);
        progress_six = (ProgressBar) contentView.findViewById(R.id.progress_six);
        progress_sun_total = (ProgressBar) contentView.findViewById(R.id.progress_sun_total);
        progress_one_total = (ProgressBar) contentView.findViewById(R.id.progress_one_total);
        progress_two_total = (ProgressBar) contentView.findViewById(R.id.progress_two_total);
        progress_three_total = (ProgressBar) contentView.findViewById(R.id.progress_three_total);
        progress_four_total = (ProgressBar) contentView.findViewById(R.id.progress_four_total);
        progress_five_total = (ProgressBar) contentView.findViewById(R.id.progress_five_total);
        progress_six_total = (ProgressBar) contentView.findViewById(R.id.progress_six_total);
        sleep_report_the_longest_night = (TextView) contentView.findViewById(R.id.sleep_report_the_longest_night);
        sleep_report_the_longest_night_content = (TextView) contentView.findViewById(R.id.sleep_report_the_longest_night_content);
        sleep_report_the_shortest_night = (TextView) contentView.findViewById(R.id.sleep_report_the_shortest_night);
        sleep_report_the_shortest_night_content = (TextView) contentView.findViewById(R.id.sleep_report_the_shortest_night_content);
    }

    private void initData() {
        // Resets the offset so the refresh adds zero days instead of repeating the last step.
        mWeek = WEEK_CURRENT;
        updateData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSleepStatusManager.registerListener(this);
        // The listener is registered before the first query of this resume.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSleepStatusManager.unregisterListener(this);
    }

    private void updateData() {
        String beginDate;
        String endDate;
        switch (mWeek) {
            case WEEK_CURRENT:
                // Adding zero days leaves mCalendar where the last refresh put it.
                mCalendar.add(Calendar.DATE,0);
                break;
            case WEEK_PREVIOUS:
                mCalendar.add(Calendar.DATE,-7);
                break;
            case WEEK_NEXT:
                mCalendar.add(Calendar.DATE,7);
                break;
            default:
                break;
        }
        // Snaps to the Sunday of mCalendar's week; the yyyy-MM-dd form feeds the string range
        // query, and the MM-dd form, with dots, feeds the header.
        mCalendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        beginDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        String beginContent = new SimpleDateFormat("MM-dd").format(mCalendar.getTime()).replace("-",".");
        // Leaves mCalendar on Saturday, the starting point for the next -7 or +7 step.
        mCalendar.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        String endContent = new SimpleDateFormat("MM-dd").format(mCalendar.getTime()).replace("-",".");
        sleep_report_month_selection.setText(beginContent + "-" + endContent);
        // Every bar is zeroed first, so a weekday with no record in the new week does not keep the
        // level from the week shown before.
        progress_sun_total.setProgress(0);
        progress_sun.setProgress(0);
        progress_one_total.setProgress(0);
        progress_one.setProgress(0);
        progress_two_total.setProgress(0);
        progress_two.setProgress(0);
        progress_three_total.setProgress(0);
        progress_three.setProgress(0);
        progress_four_total.setProgress(0);
        progress_four.setProgress(0);
        progress_five_total.setProgress(0);
        progress_five.setProgress(0);
        progress_six_total.setProgress(0);
        progress_six.setProgress(0);
        // Same query as the monthly report: inclusive string range on the report date, visible
        // records only.
        QueryBuilder<sleepRecord> qb = SleepDaoFactory.sleepDao.queryBuilder()
                .where(sleepRecordDao.Properties.ReportDate.between(beginDate, endDate))
                .where(sleepRecordDao.Properties.ReportVisible.eq(true));
        List<sleepRecord> weekRecords = qb.list();
        // Counts records, so two records on one report date both count and both enter the
        // averages.
        int dayNum = weekRecords.size();
        if (dayNum>0) {
            int maxScore = 0;
            int totalScore = 0;
            int totalSleepMins = 0;
            sleepRecord singleRecord = weekRecords.get(0);
            String beginDateShortest = singleRecord.getBeginDate();
            String beginDateLongest = singleRecord.getBeginDate();
            int longest = 0;
            int shortest = singleRecord.getTotalSleepDuration();
            for(int i = 0; i<weekRecords.size();i++){
                singleRecord = weekRecords.get(i);
                String tempReportDate = singleRecord.getReportDate();
                Date reportDate = DateUtil.stringToDate("yyyy-MM-dd", tempReportDate);
                // The returned name is compared below with the Chinese weekday names Sunday
                // through Saturday; a name matching none of them sets no bar.
                String week = DateUtil.getWeekOfDate(reportDate);
                int minutesTotal = weekRecords.get(i).getTotalSleepDuration();
                // Example: 465 minutes gives 7 hours and 45 minutes, so 7 × 10 + 45 / 6 = 77.
                int levelTotal = getProgressBarLevel(minutesTotal);
                int minutesDeep=weekRecords.get(i).getDeepSleepDuration();
                int levelDeep = getProgressBarLevel(minutesDeep);
                // If two records fall on the same weekday, the later one in list order overwrites
                // that day's bars.
                if(week.equals("星期日")) {
                    progress_sun_total.setProgress(levelTotal);
                    progress_sun.setProgress(levelDeep);
                }else if(week.equals("星期一")) {
                    progress_one_total.setProgress(levelTotal);
                    progress_one.setProgress(levelDeep);
                }else if(week.equals("星期二")){
                    progress_two_total.setProgress(levelTotal);
                    progress_two.setProgress(levelDeep);
                }else if(week.equals("星期三")){
                    progress_three_total.setProgress(levelTotal);
                    progress_three.setProgress(levelDeep);
                }else if(week.equals("星期四")){
                    progress_four_total.setProgress(levelTotal);
                    progress_four.setProgress(levelDeep);
                }else if(week.equals("星期五")){
                    progress_five_total.setProgress(levelTotal);
                    progress_five.setProgress(levelDeep);
                }else if(week.equals("星期六")){
                    progress_six_total.setProgress(levelTotal);
                    progress_six.setProgress(levelDeep);
                }

                // Same max/min scan as the monthly report; ties keep the earliest record, and
                // shortest starts from the first record's duration.
                int tempTime = singleRecord.getTotalSleepDuration();
                if(longest < tempTime){
                    longest = tempTime;
                    beginDateLongest = singleRecord.getBeginDate();
                }
                if(shortest > tempTime){
                    shortest = tempTime;
                    beginDateShortest = singleRecord.getBeginDate();
                }
                totalSleepMins += singleRecord.getTotalSleepDuration();
                totalScore += singleRecord.getScore();
                if(singleRecord.getScore()>maxScore) maxScore = singleRecord.getScore();
            }
            cumulative_duration.setText(Integer.toString(dayNum) + getString(R.string.sleep_report_cumulative_duration_day));
            // dayNum is above zero here; the division truncates to whole units.
            average_sleep_time.setText(DateUtil.durationToTimeString(totalSleepMins/dayNum));
            maximum_sleep_score.setText(Integer.toString(maxScore));
            int average_score = totalScore/dayNum;
            sleep_report_week_score.setText(Integer.toString(average_score));
            // Same colour bands as the monthly report; the else branch below does not reset this
            // colour.
            if(average_score >= 95){
                sleep_report_week_score.setTextColor(Color.GREEN);
            } else if(average_score>=80 && average_score <95){
                sleep_report_week_score.setTextColor(Color.GREEN);
            } else if(average_score >= 70 && average_score <80){
                sleep_report_week_score.setTextColor(Color.BLUE);
            } else if(average_score >= 60 && average_score <70){
                sleep_report_week_score.setTextColor(Color.YELLOW);
            } else if(average_score < 60){
                sleep_report_week_score.setTextColor(getResources().getColor(R.color.reportred));
            }

            sleep_report_the_longest_night.setText(
                    getString(R.string.sleep_report_the_longest_night) + beginDateLongest);
            sleep_report_the_longest_night_content.setText(DateUtil.durationToTimeString(longest));
            sleep_report_the_shortest_night.setText(
                    getString(R.string.sleep_report_the_shortest_night) + beginDateShortest);
            sleep_report_the_shortest_night_content.setText(DateUtil.durationToTimeString(shortest));

        }else{
            // No visible records in the week: placeholder text and zero scores, with the bars
            // already zeroed above.
            cumulative_duration.setText(getString(R.string.sleep_report_cumulative_duration_empty));
            average_sleep_time.setText(getString(R.string.sleep_report_average_sleep_time_empty));
            maximum_sleep_score.setText("0");
            sleep_report_week_score.setText("0");

            sleep_report_the_longest_night.setText(
                    getString(R.string.sleep_report_the_longest_night) + "0");
            sleep_report_the_longest_night_content.setText("");
            sleep_report_the_shortest_night.setText(
                    getString(R.string.sleep_report_the_shortest_night) + "0");
            sleep_report_the_shortest_night_content.setText("");
        }

    }




    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.sleep_report_week_prev:
                // The previous step subtracts 7 days from the Saturday held in mCalendar, landing
                // in the prior week before updateData snaps to its Sunday.
                mWeek = WEEK_PREVIOUS;
                updateData();
                break;
            case R.id.sleep_report_week_next:
                // The next step adds 7 days from the held Saturday; nothing stops the cursor
                // moving past the current week.
                mWeek = WEEK_NEXT;
                updateData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDatabaseChanged() {
        // Adds zero days, so a database change redisplays the week being viewed, not the week
        // containing today.
        mWeek = WEEK_CURRENT;
        updateData();
    }

    // Ten levels per hour plus one per six minutes, capped at 100
    private int getProgressBarLevel(int minutes){
        // Only the upper bound is clamped: 600 minutes gives 100, 615 gives 102 and is capped to
        // 100, and a negative input returns a negative level.
        int hours = minutes/60;
        int restMinutes = minutes%60;
        int min = restMinutes/6;
        int levels = hours*10+min;
        if(levels>100) levels = 100;
        return levels;
    }
}
