// Stand-in for com.andrew.datechoosewheelviewdemo.DateChooseWheelViewDialog (a date wheel
// dialog not served by any registry): a dialog of NumberPickers (year, month and, unless the
// type is "1", day) that opens on the given date and hands the chosen one to
// DateChooseInterface.getDateTime as yyyy-MM-dd. Type "1" picks a month and gives its first day.
package com.andrew.datechoosewheelviewdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateChooseWheelViewDialog {

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }

    private static final String[] CURRENT_FORMATS = {"yyyy年MM月dd日", "yyyy年MM月", "yyyy-MM-dd", "yyyy-MM"};

    private final Context context;
    private final boolean monthOnly;
    private final Calendar current = Calendar.getInstance();
    private final DateChooseInterface dateChooseInterface;
    private String title;

    /**
     * @param type    "1" to pick a month, anything else to pick a day
     * @param current the date to open on, in a form the callers show ("2020年05月", "2020-05-17");
     *                empty or unreadable opens on today
     */
    public DateChooseWheelViewDialog(Context context, String type, String current, DateChooseInterface dateChooseInterface) {
        this.context = context;
        this.monthOnly = "1".equals(type);
        this.dateChooseInterface = dateChooseInterface;
        for (String format : CURRENT_FORMATS) {
            try {
                this.current.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(current));
                break;
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
    }

    public void setDateDialogTitle(String title) {
        this.title = title;
    }

    public void showDateChooseDialog(View anchor) {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker year = wheel(wheels, 1900, 2100, current.get(Calendar.YEAR));
        final NumberPicker month = wheel(wheels, 1, 12, current.get(Calendar.MONTH) + 1);
        final NumberPicker day = wheel(wheels, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        day.setVisibility(monthOnly ? View.GONE : View.VISIBLE);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar first = Calendar.getInstance();
                first.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(),
                                monthOnly ? 1 : day.getValue());
                        dateChooseInterface.getDateTime(time, false);
                    }
                })
                .show();
    }

    private NumberPicker wheel(ViewGroup parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.US, "%02d", v);
            }
        });
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
