/*
 * Checks that a cycling pager wraps a three-page adapter in five positions, with each end a copy
 * of the opposite end page. It also checks that coming to rest on an end copy moves the pager to
 * the real page that the copy shows. Each page is tagged with its index, so the test can read
 * which real page any wrapped position shows.
 */
package com.garlelor.container.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CycleViewPagerTest {

    /**
     * Three pages, each a view tagged with its index.
     */
    private static PagerAdapter threePages() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                // This tag is the only way the test identifies which real page a wrapped position
                // produced.
                page.setTag(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    @Test
    public void endsAreCopiesAndComingToRestOnOneJumpsToThePageCopied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CycleViewPager pager = new CycleViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(threePages());
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 shows page 2, the last, and position 4 shows page 0, the first; the pager
        // starts on position 1, the first real page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((View) pager.getAdapter().instantiateItem(pager, 0)).getTag());
        assertEquals(0, ((View) pager.getAdapter().instantiateItem(pager, 4)).getTag());

        // Past the last page onto the copy of the first: once the slide ends, page 1 again.
        pager.setCurrentItem(3, false);
        // The move is animated, so the pager jumps only once the scroll has finished, which the
        // following steps force.
        pager.setCurrentItem(4, true);
        // Advances the looper clock by two seconds, longer than a pager's slide lasts, so the
        // scroller counts the slide as finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric draws no frames: the first call ends the slide, the second settles it.
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 copies page 0, and the real page 0 sits at position 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
