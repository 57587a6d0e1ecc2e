/*
 * Checks, under Robolectric, that FileUtils.getEmojiFile returns null when the app has no "emoji"
 * asset, that a GridView with a FaceAdapter has one cell per ChatEmoji and shows its picture, and
 * that ViewPagerAdapter hands the prebuilt grids to a ViewPager as its pages.
 */
package com.lansaria.app.biaoqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.lansaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Emoji pages: a grid of faces a page, paged through the prebuilt page views. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPagerTest {

    @Test
    public void faceGridsArePagedAndTheEmojiListNeedsItsAsset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app packs no "emoji" asset, so the list of faces can't be read.
        assertNull(FileUtils.getEmojiFile(activity));

        ChatEmoji face = new ChatEmoji();
        face.setId(R.mipmap.moren);
        // Two grids are built so that the pager has a second page to move to.
        List<android.view.View> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GridView grid = new GridView(activity);
            grid.setAdapter(new FaceAdapter(activity, Arrays.asList(face, face, face)));
            pages.add(grid);
        }
        GridView first = (GridView) pages.get(0);
        // Three ChatEmoji were given, so the adapter reports three cells.
        assertEquals(3, first.getAdapter().getCount());
        // each cell shows its emoji's picture
        assertNotNull(((ImageView) first.getAdapter().getView(0, null, first).findViewById(R.id.item_iv_face)).getDrawable());

        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ViewPagerAdapter(pages));
        // Idling the main looper runs the work posted while the pager was attached and filled,
        // before the page is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // Passing false skips the smooth scroll, so the switch finishes without animation frames.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The second grid's parent is the pager itself, so the adapter added that very view object
        // as page 1.
        assertEquals(pager, pages.get(1).getParent());
    }
}
