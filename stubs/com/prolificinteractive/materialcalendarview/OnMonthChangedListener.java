package com.prolificinteractive.materialcalendarview;

/**
 * 替身（stubs/）：月历翻到另一个月时回调，date 为新显示的月份。
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
