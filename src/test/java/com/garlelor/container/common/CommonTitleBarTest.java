/*
 * Inflates the bar from a layout rather than building it in code, so its XML attributes are read
 * as they would be on a screen. The getters for the title and the actions are how the test reaches
 * the child views.
 */
package com.garlelor.container.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.lansaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar takes its texts, colours and backgrounds from its attributes, and its actions take listeners. */
@RunWith(RobolectricTestRunner.class)
public class CommonTitleBarTest {

    @Test
    public void attributesSetTheBarAndActionsAnswerClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no parent the layout's top view is returned as it is, so the cast holds only if
        // that top view is the bar itself.
        CommonTitleBar bar = (CommonTitleBar) LayoutInflater.from(activity).inflate(R.layout.x_titlebar_with_actions, null);

        assertEquals("标题", bar.getTvTitle().getText().toString());
        assertEquals("返回", bar.getTvLeftAction1().getText().toString());
        assertEquals("保存", bar.getTvRightAction1().getText().toString());
        // Colours are full-alpha ARGB ints, compared against the colour that each text view
        // resolved.
        assertEquals(0xFF222222, bar.getTvTitle().getCurrentTextColor());
        assertEquals(0xFFEC6060, bar.getTvRightAction1().getCurrentTextColor());
        // The cast relies on the background attribute being a plain colour, which inflates to a
        // ColorDrawable.
        assertEquals(0xFF2EBCF5, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(R.drawable.bg_gray_hover, shadowOf(bar.getTvRightAction2().getBackground()).getCreatedFromResId());

        // The flags are held in an array because the lambdas cannot assign captured locals.
        boolean[] clicked = new boolean[2];
        bar.setLeftActionListener_1(v -> clicked[0] = true);
        bar.setRightActionListener_1(v -> clicked[1] = true);
        bar.getTvLeftAction1().performClick();
        bar.getTvRightAction1().performClick();
        assertTrue(clicked[0] && clicked[1]);
    }
}
