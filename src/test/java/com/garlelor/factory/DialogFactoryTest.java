/*
 * Builds both date dialogs from DialogFactory inside an activity and reaches their parts through
 * view ids. The date-time dialog sizes its day wheel to the month of the calendar it is given and
 * reports the chosen time on OK, then closes. The stepper dialog wraps month and day at their
 * bounds, and its confirm action joins the values.
 */
package com.garlelor.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.view.View;

import com.lansaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The date-time wheels start at the calendar given, with the days of its month; the date dialog steps and wraps. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    /**
     * Month is counted from 1 here and shifted to Calendar's 0-based months. clear() drops the
     * current seconds and milliseconds, so results do not depend on when the test runs.
     */
    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 9, 30);
        return c;
    }

    @Test
    public void dateTimeWheelsFollowTheMonthsLengthAndOkReportsTheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = new String[1];
        // 2024 is a leap year, so the day wheel must reach 29.
        AlertDialog leap = DialogFactory.createDateTimePickerDialog(activity, day(2024, 2, 29), t -> picked[0] = t, "生日");
        assertEquals(29, ((NumberPicker) leap.findViewById(R.id.day)).getMaxValue());
        leap.findViewById(R.id.ok).performClick();
        // The reported text is not zero-padded: month 2 is written as 2 and hour 9 as 9.
        assertEquals("2024-2-29 9:30", picked[0]);
        assertFalse(leap.isShowing());

        // No callback is given here because only the wheel sizes are checked and OK is never
        // clicked.
        AlertDialog common = DialogFactory.createDateTimePickerDialog(activity, day(2023, 2, 1), null, "生日");
        assertEquals(28, ((NumberPicker) common.findViewById(R.id.day)).getMaxValue());
        AlertDialog april = DialogFactory.createDateTimePickerDialog(activity, day(2023, 4, 1), null, "生日");
        assertEquals(30, ((NumberPicker) april.findViewById(R.id.day)).getMaxValue());
    }

    @Test
    public void dateDialogStepsWrapAndConfirmJoinsTheValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = new String[1];
        AlertDialog dialog = DialogFactory.createDatePickerDialog(activity, day(2023, 12, 1), t -> picked[0] = t);
        View month = dialog.findViewById(R.id.month);
        View day = dialog.findViewById(R.id.day);
        // December stepped up wraps to 1, and day 1 stepped down wraps to 31.
        month.findViewById(R.id.increase).performClick();
        day.findViewById(R.id.decrease).performClick();
        assertEquals("1", ((EditText) month.findViewById(R.id.edit)).getText().toString());
        assertEquals("31", ((EditText) day.findViewById(R.id.edit)).getText().toString());

        dialog.findViewById(R.id.year).findViewById(R.id.operator).performClick();
        // The year stays 2023, so neither wrap carries into the next field.
        assertEquals("2023-1-31", picked[0]);
        assertFalse(dialog.isShowing());
    }
}
