/*
 * Lets the user pick a Gregorian date on three wheels: year 1900 to 2100, month 1 to 12, and day 1
 * up to the chosen month's length. A change of year or month recomputes that length as the day
 * wheel's maximum. init sets year and month, then that maximum, then the day. getCalendarData
 * turns the three values into a Calendar.
 */
package com.telvitra.jhzdoctor.widgets.gregorianlunarcalendarview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年 / 月 / 日 三列滚轮选择 (只有公历)
 */
public class GregorianLunarCalendarView extends LinearLayout {

    private NumberPicker npYear, npMonth, npDay;

    public GregorianLunarCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        npYear = new NumberPicker(context);
        npMonth = new NumberPicker(context);
        npDay = new NumberPicker(context);
        npYear.setMinValue(1900);
        npYear.setMaxValue(2100);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npDay.setMinValue(1);
        // Width 0 with weight 1 splits the row evenly among the three wheels; the other two wheels
        // get copies so each has its own params object.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(npYear, lp);
        addView(npMonth, new LayoutParams(lp));
        addView(npDay, new LayoutParams(lp));
        // Only year and month get this listener, since the day wheel's value never changes how
        // many days the month has.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);
        init(Calendar.getInstance());
    }

    // 年月变化后调整当月天数
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // Clearing first drops the current time's fields, and the wheel's months are 1-based while
        // Calendar's start at 0; e.g. month 2 of a leap year gives a maximum of 29.
        c.clear();
        c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void init(Calendar calendar) {
        npYear.setValue(calendar.get(Calendar.YEAR));
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // setValue does not fire the value-change listener, so the day range is refreshed by hand
        // here, and before the day is set, because setValue keeps a value within the picker's
        // current range.
        updateDays();
        npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarData getCalendarData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
        return new CalendarData(c);
    }

    public static class CalendarData {
        private Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
