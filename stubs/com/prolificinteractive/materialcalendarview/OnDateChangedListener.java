package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 替身（stubs/）：点击月历中的一天时回调。
 */
public interface OnDateChangedListener {
    void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date);
}
