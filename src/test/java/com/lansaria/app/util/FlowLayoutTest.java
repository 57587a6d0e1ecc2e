/*
 * Checks FlowLayout's wrapping in a width of 100. Two 40-wide children fit on the first row;
 * adding the third would need 120, so it starts a new row placed below the tallest child of the
 * first row.
 */
package com.lansaria.app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void childThatDoesNotFitStartsANewLineUnderTheTallestOfTheRow() {
        Application app = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(app);
        View a = new View(app);
        View b = new View(app);
        View c = new View(app);
        flow.addView(a, new ViewGroup.MarginLayoutParams(40, 20));
        flow.addView(b, new ViewGroup.MarginLayoutParams(40, 30));
        flow.addView(c, new ViewGroup.MarginLayoutParams(40, 20));

        // EXACTLY fixes the width at 100, while AT_MOST lets the height shrink to its content: 30
        // + 20 = 50, well under the 500 limit.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        // b follows a at 0 + 40, and c's top is b's 30, not a's 20, because the row takes its
        // tallest child.
        assertEquals(40, b.getLeft());
        assertEquals(0, b.getTop());
        assertEquals(0, c.getLeft());
        assertEquals(30, c.getTop());
        assertEquals(50, flow.getMeasuredHeight());
    }
}
