package com.garlelor.container.wheelview;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.garlelor.commit_library.R;

import java.util.Calendar;

/**
 * The wheels of the date-time dialog: year, month and day, and hour and minute when
 * hasSelectTime. The day wheel follows the length of the chosen month.
 */
public class WheelMain {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final boolean hasSelectTime;
    private final NumberPicker wv_year;
    private final NumberPicker wv_month;
    private final NumberPicker wv_day;
    private final NumberPicker wv_hours;
    private final NumberPicker wv_mins;
    /**
     * Height of the screen in pixels, set by the dialog before initDateTimePicker; the wheels'
     * text is sized from it.
     */
    public int screenheight;

    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        wv_year = (NumberPicker) view.findViewById(R.id.year);
        wv_month = (NumberPicker) view.findViewById(R.id.month);
        wv_day = (NumberPicker) view.findViewById(R.id.day);
        wv_hours = (NumberPicker) view.findViewById(R.id.hour);
        wv_mins = (NumberPicker) view.findViewById(R.id.min);
    }

    /**
     * month is zero-based, as Calendar gives it.
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        setRange(wv_year, START_YEAR, END_YEAR, year);
        setRange(wv_month, 1, 12, month + 1);
        // The day range takes month + 1, because daysIn expects 1-12. For example, year 2024 with
        // month 1 (February) gives 29 days.
        setRange(wv_day, 1, daysIn(year, month + 1), day);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the maximum moves. NumberPicker itself lowers a day above it, so 31 becomes
                // 30 when April is chosen.
                wv_day.setMaxValue(daysIn(wv_year.getValue(), wv_month.getValue()));
            }
        };
        wv_year.setOnValueChangedListener(fitDays);
        wv_month.setOnValueChangedListener(fitDays);
        if (hasSelectTime) {
            setRange(wv_hours, 0, 23, h);
            setRange(wv_mins, 0, 59, m);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }
    }

    /**
     * "year-month-day hour:minute" (the time only when hasSelectTime), numbers unpadded, month
     * 1-12, e.g. "2024-1-5 9:30".
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(wv_year.getValue()).append("-").append(wv_month.getValue()).append("-")
                .append(wv_day.getValue());
        if (hasSelectTime) {
            sb.append(" ").append(wv_hours.getValue()).append(":").append(wv_mins.getValue());
        }
        return sb.toString();
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // The text stays at its default size when screenheight was never set, or below Android 10,
        // where NumberPicker has no setTextSize.
        if (screenheight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Divides first, so hundreds are dropped: a height of 2340 gives 2340 / 100 * 3 = 69.
            picker.setTextSize(screenheight / 100 * 3);
        }
    }

    /**
     * month is 1-12. Calendar months are zero-based, hence month - 1 below.
     */
    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Cleared so that the current time and other fields of now do not carry into the month set
        // below.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
