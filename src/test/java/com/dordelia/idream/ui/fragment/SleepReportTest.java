/*
 * Robolectric tests for the sleep report tab of MainActivity. Each test inserts sleepRecord rows
 * through SleepDaoFactory.sleepDao, opens a report page and checks what the day, week and month
 * fragments display. showReport clicks the report tab and then a page button, letting the main
 * looper run for 100 ms after each click. page finds a report fragment's view among the child
 * fragments of the activity's third fragment, and text and progress read single widgets from that
 * view. When rows change while a page is already shown, the tests call
 * SleepStatusManager.notifyDatabaseChanged before reading new values.
 */
package com.dordelia.idream.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.ui.activity.MainActivity;
import com.dordelia.idream.ui.activity.SleepAnalysisActivity;
import com.dordelia.idream.ui.activity.SleepReportDeleteActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.sollenia.bean.sleepRecord;
import com.sollenia.idream.sleep.SleepStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(IDreamTestRunner.class)
public class SleepReportTest {
    /**
     * Built afresh before every test; all helpers reach the report fragments through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its views and fragments
        // exist before any test clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void savedNightsAppearOnTheDayWeekAndMonthPages() {
        Calendar today = Calendar.getInstance();
        // Both rows share today's date: a 420-minute visible night with score 85 and a 100-minute
        // hidden night with score 40.
        sleepRecord best = save(day(today), 420, 200, 85, true);
        save(day(today), 100, 10, 40, false);
        showReport(R.id.rb_content_fragment_day);

        // The day page counts both rows. The average (420 + 100) / 2 = 260 minutes reads as 4
        // hours 20 minutes, and the score 62 matches the mean 62.5 of 85 and 40 with the fraction
        // dropped.
        assertEquals("2天", text(SleepReportDayFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals("4小时20分钟", text(SleepReportDayFragment.class, R.id.sleep_report_average_sleep_time_content));
        assertEquals("85", text(SleepReportDayFragment.class, R.id.sleep_report_maximum_sleep_score_content));
        assertEquals("62", text(SleepReportDayFragment.class, R.id.sleep_report_day_score));
        StickyListHeadersListView list = (StickyListHeadersListView) page(SleepReportDayFragment.class)
                .findViewById(R.id.sleep_report_day_detail);
        // Row 0 is expected to be the 420-minute night, shown as 7 hours 0 minutes. Clicking it
        // must open the analysis screen with that record's id under the "Id" extra.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("7小时0分钟", ((TextView) row.findViewById(R.id.sleep_report_total_sleep_duration)).getText());
        row.performClick();
        Intent analysis = shadowOf(main).getNextStartedActivity();
        assertEquals(SleepAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(best.getId(), (Long) analysis.getLongExtra("Id", -1));

        showReport(R.id.rb_content_fragment_week);
        // The week page counts only the visible row, so it shows one day and names today's date as
        // the longest night.
        assertEquals("1天", text(SleepReportWeekFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals("最长的一晚：" + day(today), text(SleepReportWeekFragment.class, R.id.sleep_report_the_longest_night));
        int[][] bars = { { R.id.progress_sun_total, R.id.progress_sun }, { R.id.progress_one_total, R.id.progress_one },
                { R.id.progress_two_total, R.id.progress_two }, { R.id.progress_three_total, R.id.progress_three },
                { R.id.progress_four_total, R.id.progress_four }, { R.id.progress_five_total, R.id.progress_five },
                { R.id.progress_six_total, R.id.progress_six } };
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one picks the
        // pair of bars; a Wednesday (4) selects progress_three and its total bar.
        int[] todayBars = bars[today.get(Calendar.DAY_OF_WEEK) - 1];
        // Both values fit minutes scaled so that 600 minutes fill a bar: 420 gives 70 on the total
        // bar, and 200 deep minutes give 33 after truncating 33.3.
        assertEquals(70, progress(SleepReportWeekFragment.class, todayBars[0]));
        assertEquals(33, progress(SleepReportWeekFragment.class, todayBars[1]));

        showReport(R.id.rb_content_fragment_month);
        assertEquals("1天", text(SleepReportMonthFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals("7小时0分钟", text(SleepReportMonthFragment.class, R.id.sleep_report_the_longest_night_content));
        // Month calendar cells are looked up by a CalendarDay tag; today's cell must carry a solid
        // ColorDrawable of the expected opaque ARGB colour.
        View cell = page(SleepReportMonthFragment.class).findViewWithTag(CalendarDay.from(today.getTime()));
        assertEquals(0xFF4CAF50, ((ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void withoutNightsEveryPageShowsItsEmptyState() {
        // Only the month page is opened, yet the day and week fragments are read too, so the test
        // expects all three pages to be present in the child fragment manager.
        showReport(R.id.rb_content_fragment_month);
        assertEquals(View.VISIBLE, page(SleepReportDayFragment.class).findViewById(R.id.sleep_report_day_no_data).getVisibility());
        assertEquals("0天", text(SleepReportDayFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals("最长的一晚：0", text(SleepReportWeekFragment.class, R.id.sleep_report_the_longest_night));
        assertEquals("0小时0分钟", text(SleepReportMonthFragment.class, R.id.sleep_report_average_sleep_time_content));
    }

    @Test
    public void theWeekRunsFromSundayToSaturdayAndTheMonthFromItsFirstToItsLastDay() {
        Calendar sunday = Calendar.getInstance();
        // Setting DAY_OF_WEEK stays within the current week, so this is that week's Sunday. Rows
        // are then saved on Sunday and Saturday and on the day just outside each end.
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Calendar saturday = offset(sunday, 6);
        save(day(sunday), 400, 100, 80, true);
        save(day(saturday), 410, 100, 80, true);
        save(day(offset(sunday, -1)), 420, 100, 80, true);
        save(day(offset(saturday, 1)), 430, 100, 80, true);
        showReport(R.id.rb_content_fragment_week);
        assertEquals("2天", text(SleepReportWeekFragment.class, R.id.sleep_report_cumulative_duration_content));
        // 400 and 410 minutes give 66 and 68 after truncation, showing that both edge rows land in
        // this week while the neighbouring days do not.
        assertEquals(66, progress(SleepReportWeekFragment.class, R.id.progress_sun_total));
        assertEquals(68, progress(SleepReportWeekFragment.class, R.id.progress_six_total));
        // After moving back one week, only the 420-minute row from the Saturday before is counted,
        // at 70 on the Saturday bar.
        page(SleepReportWeekFragment.class).findViewById(R.id.sleep_report_week_prev).performClick();
        assertEquals("1天", text(SleepReportWeekFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals(70, progress(SleepReportWeekFragment.class, R.id.progress_six_total));

        // The week rows are cleared so the month counts below include only the four month rows.
        SleepDaoFactory.sleepDao.deleteAll();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // getActualMaximum gives the length of the current month; for a 30-day month, adding 29 to
        // the first gives its last day. The two extra rows fall one day outside each end.
        Calendar last = offset(first, first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
        save(day(first), 300, 100, 80, true);
        save(day(last), 310, 100, 80, true);
        save(day(offset(first, -1)), 320, 100, 80, true);
        save(day(offset(last, 1)), 330, 100, 80, true);
        // The report fragments already exist, so the change must be announced before the month
        // page can show it.
        SleepStatusManager.getInstance(main).notifyDatabaseChanged();
        showReport(R.id.rb_content_fragment_month);
        assertEquals("2天", text(SleepReportMonthFragment.class, R.id.sleep_report_cumulative_duration_content));
        // 月历的“上个月”按钮
        ViewGroup calendar = (ViewGroup) page(SleepReportMonthFragment.class).findViewById(R.id.calendarView);
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        // In the previous month, only the row saved on the day before the first counts, and it is
        // named the longest night.
        assertEquals("1天", text(SleepReportMonthFragment.class, R.id.sleep_report_cumulative_duration_content));
        assertEquals("最长的一晚：" + day(offset(first, -1)),
                text(SleepReportMonthFragment.class, R.id.sleep_report_the_longest_night));
    }

    @Test
    public void theDayScoreIsColouredByItsBand() {
        showReport(R.id.rb_content_fragment_day);
        // Each pair is a score and its expected text colour. The pairs sit on both sides of the 80
        // and 60 boundaries, and a score of 0 gets its own colour.
        int[][] bands = { { 95, Color.GREEN }, { 80, Color.GREEN }, { 79, Color.BLUE }, { 60, Color.YELLOW },
                { 59, Color.RED }, { 0, Color.WHITE } };
        for (int[] band : bands) {
            // The page stays open across iterations. Each pass clears the table, saves one visible
            // night with the band's score and announces the change before reading the score view.
            SleepDaoFactory.sleepDao.deleteAll();
            save(day(Calendar.getInstance()), 400, 100, band[0], true);
            SleepStatusManager.getInstance(main).notifyDatabaseChanged();
            TextView score = (TextView) page(SleepReportDayFragment.class).findViewById(R.id.sleep_report_day_score);
            assertEquals(String.valueOf(band[0]), score.getText().toString());
            assertEquals(band[1], score.getCurrentTextColor());
        }
    }

    @Test
    public void deletingARecordMakesTheLongestRemainingNightOfItsDateVisible() throws Exception {
        // Two nights share the first date, the 400-minute one visible and the 300-minute one
        // hidden; a third is alone and visible on the next date.
        sleepRecord longest = save("2026-11-02", 400, 100, 80, true);
        sleepRecord second = save("2026-11-02", 300, 100, 70, false);
        sleepRecord other = save("2026-11-03", 200, 100, 60, true);
        showReport(R.id.rb_content_fragment_day);
        main.findViewById(R.id.sleep_report_delete_btn).performClick();
        SleepReportDeleteActivity delete = (SleepReportDeleteActivity) AppHost.follow(main);

        // Pressing delete with nothing selected must only show a toast and keep the screen open.
        delete.findViewById(R.id.sleep_report_del_btn).performClick();
        assertEquals("请选择要删除的选项", ShadowToast.getTextOfLatestToast());
        assertFalse(delete.isFinishing());

        ListView list = (ListView) delete.findViewById(R.id.sleep_report_del_detail);
        // Clicking row 0 selects it; the asserts below expect it to be the 400-minute record.
        list.getAdapter().getView(0, null, list).performClick();
        delete.findViewById(R.id.sleep_report_del_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the work started by the dialog's positive button finish
        // before results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(delete.isFinishing());
        assertEquals(null, SleepDaoFactory.sleepDao.load(longest.getId()));
        // With the visible night gone, the remaining 300-minute night of that date must become
        // visible, while the other date's row is untouched.
        assertTrue(SleepDaoFactory.sleepDao.load(second.getId()).getReportVisible());
        assertTrue(SleepDaoFactory.sleepDao.load(other.getId()).getReportVisible());
    }

    /**
     * Builds one record with fixed time strings, so only the date, minute counts, score and
     * visibility differ between records. deep and total - deep fill two slots and total fills two
     * more. The same date string is passed second and last. Returns the instance given to insert,
     * whose id the tests read afterwards.
     */
    private sleepRecord save(String reportDate, int total, int deep, int score, boolean visible) {
        sleepRecord record = new sleepRecord(null, reportDate, "23:0", "6:0", deep, total - deep, 0, total, total,
                false, null, null, score, visible, reportDate);
        SleepDaoFactory.sleepDao.insert(record);
        return record;
    }

    /**
     * Uses the same yyyy-MM-dd pattern as the stored dates, so a formatted Calendar matches them
     * and the longest-night labels exactly.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static Calendar offset(Calendar calendar, int days) {
        // The clone leaves the caller's Calendar unchanged. add rolls across month and year ends,
        // so one day before the first of a month is the last day of the previous month.
        Calendar other = (Calendar) calendar.clone();
        other.add(Calendar.DATE, days);
        return other;
    }

    private void showReport(int page) {
        main.findViewById(R.id.main_tab_report).performClick();
        // idleFor advances the looper clock by 100 ms and runs tasks due by then, so work posted
        // by the click has run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(page).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View page(Class<? extends Fragment> type) {
        // The report tab's fragment is expected at index 2 of the activity's fragments; its child
        // fragment manager holds the day, week and month pages.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments().get(2).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Failing with the simple class name shows which page was missing.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String text(Class<? extends Fragment> type, int id) {
        return ((TextView) page(type).findViewById(id)).getText().toString();
    }

    private int progress(Class<? extends Fragment> type, int id) {
        return ((ProgressBar) page(type).findViewById(id)).getProgress();
    }
}
