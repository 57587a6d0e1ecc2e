/*
 * Checks a project-selection helper built with a limit of two. Three click listeners share the one
 * helper, so the order of clicks decides what is kept. A pick past the limit is refused and
 * reported through ontip. The helper's data map and result intent show the picks that remain after
 * one is undone.
 */
package com.garlelor.coach.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project picking stops at the limit (with a tip), a pick can always be undone, and the result names the picks. */
@RunWith(RobolectricTestRunner.class)
public class Coach_XiangMuFenLeiActivity_HelpTest {

    @Test
    public void selectionStopsAtItsLimitAndUnselectingFreesAPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-element array lets the anonymous listener count tips, because an inner class
        // cannot assign a captured local.
        int[] tips = new int[1];
        Coach_XiangMuFenLeiActivity_Help help = new Coach_XiangMuFenLeiActivity_Help(new Coach_XiangMuFenLeiActivity_Help.OnUiListener() {
            @Override
            public void ontip() {
                tips[0]++;
            }

            @Override
            public void onCancel() {
            }
        }, 2);
        View tea = new View(activity);
        View coffee = new View(activity);
        View juice = new View(activity);
        tea.setOnClickListener(new Coach_XiangMuFenLeiActivity_Help.OnProjectClickListener(help, tea, "茶", 1, false));
        coffee.setOnClickListener(new Coach_XiangMuFenLeiActivity_Help.OnProjectClickListener(help, coffee, "咖啡", 2, false));
        juice.setOnClickListener(new Coach_XiangMuFenLeiActivity_Help.OnProjectClickListener(help, juice, "果汁", 3, false));

        tea.performClick();
        coffee.performClick();
        // Tea and coffee already fill both places, so juice is refused: the map stays at 2 and one
        // tip is counted.
        juice.performClick();
        assertEquals(2, help.getDataMap().size());
        assertEquals(1, tips[0]);

        // Clicking tea a second time removes it, which frees a place, so juice now fits without
        // another tip.
        tea.performClick();
        juice.performClick();
        assertEquals(2, help.getDataMap().size());
        assertEquals(1, tips[0]);
        String names = help.getIntent().getStringExtra("pName");
        assertTrue(names, names.contains("咖啡") && names.contains("果汁") && !names.contains("茶"));
    }
}
