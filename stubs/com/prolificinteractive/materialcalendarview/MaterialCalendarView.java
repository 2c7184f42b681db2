/*
 * Month grid with a title and previous/next buttons. Unlike the library, which pages months by
 * swiping and marks a tapped day as selected, this stub moves months only with the buttons. A
 * tapped day here is passed to the listener but not marked.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身（stubs/）：应用用的是改过的 MaterialCalendarView，仓库里没有这些成员。
 * 这里是一个简单的月历：标题、上月/下月按钮、按周排列的日期格；
 * setSelectedDate 给列出的日子涂上对应的 drawable 背景。
 */
public class MaterialCalendarView extends LinearLayout {
    private final TextView mTitle;
    private final GridLayout mGrid;
    private final Calendar mMonth = Calendar.getInstance();
    private Map<CalendarDay, Integer> mSelected = new HashMap<CalendarDay, Integer>();
    private OnMonthChangedListener mMonthListener;
    private OnDateChangedListener mDateListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = new LinearLayout(context);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        header.addView(prev);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        mGrid = new GridLayout(context);
        mGrid.setColumnCount(7);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthListener = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mDateListener = listener;
    }

    /**
     * @param selected 日子 -> 背景 drawable 资源
     */
    public void setSelectedDate(Map<CalendarDay, Integer> selected) {
        mSelected = selected;
        showMonth();
    }

    private void changeMonth(int offset) {
        mMonth.add(Calendar.MONTH, offset);
        showMonth();
        if (mMonthListener != null) {
            mMonthListener.onMonthChanged(this, CalendarDay.from(mMonth));
        }
    }

    private void showMonth() {
        // The title shows the year and month number, where the library shows the month name.
        mTitle.setText(mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1));
        mGrid.removeAllViews();
        Calendar day = (Calendar) mMonth.clone();
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            addCell(new TextView(getContext()));
        }
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final CalendarDay calendarDay = CalendarDay.from(day);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            cell.setTag(calendarDay);
            Integer background = mSelected.get(calendarDay);
            if (background != null) {
                cell.setBackgroundResource(background);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDateListener != null) {
                        mDateListener.onDateChanged(MaterialCalendarView.this, calendarDay);
                    }
                }
            });
            addCell(cell);
        }
    }

    /** 七列等宽 */
    private void addCell(View cell) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        mGrid.addView(cell, params);
    }
}
