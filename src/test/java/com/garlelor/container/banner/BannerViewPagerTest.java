/*
 * Places a banner pager and a dot indicator in a real layout and starts the auto-cycle timer. It
 * then steps the main looper until the page changes. The checks cover how the adapter wraps three
 * pictures, where the pager starts, and which dot carries the selected art before and after one
 * cycle.
 */
package com.garlelor.container.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.garlelor.container.common.DotSetView;
import com.lansaria.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The banner as the goods pages use it: picture pages, dots that follow the page, and the 5-second auto-cycle. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewPagerTest {

    /**
     * Kept as a field so the After method can stop its timer whether the test passed or failed.
     */
    private BannerViewPager pager;

    @After
    public void stopTimer() {
        if (pager != null) {
            pager.shutdownTimer();
        }
    }

    /**
     * Returns the drawable resource that a dot's background was created from, which is how the
     * selected dot is told apart from the others.
     */
    private static int dotArt(View dot) {
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void picturesCycleEveryFiveSecondsAndTheDotsFollow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new BannerViewPager(activity);
        root.addView(pager, new LinearLayout.LayoutParams(300, 300));
        DotSetView dots = new DotSetView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.normal, "@drawable/bg_gray_disenable")
                .addAttribute(R.attr.selected, "@drawable/bg_gray_hover").build());
        root.addView(dots);
        activity.setContentView(root);

        List<BannerItemData> datas = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            datas.add(new BannerItemData("https://picture.store.example/pictures/goods/" + i + ".jpg", ""));
        }
        dots.setCount(datas.size());
        pager.setAdapter(new BannerViewPagerAdapter(activity, datas, (url, pos) -> { }, 2, 0));
        pager.setDotSetView(dots);
        pager.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        // Three pictures become five adapter positions, and position 1 is the first real picture,
        // so dot 0 is the selected one.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.bg_gray_hover, dotArt(dots.getChildAt(0)));

        // Waits in wall-clock time, sleeping 100 ms and idling the main looper each round so that
        // a posted page change runs. The loop stops once the item leaves 1 or after 8 seconds,
        // which is more than one 5-second cycle.
        long end = System.currentTimeMillis() + 8000;
        while (pager.getCurrentItem() == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After one cycle position 2 shows the second picture, and the selected art has moved from
        // dot 0 to dot 1.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.bg_gray_disenable, dotArt(dots.getChildAt(0)));
        assertEquals(R.drawable.bg_gray_hover, dotArt(dots.getChildAt(1)));
    }
}
