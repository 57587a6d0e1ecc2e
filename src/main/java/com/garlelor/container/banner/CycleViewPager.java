package com.garlelor.container.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that turns round: with n > 1 pages it shows n + 2, position 0 being a copy of the
 * last page and position n + 1 a copy of the first, and when a scroll comes to rest on a copy it
 * jumps without animation to the page copied (0 to n, n + 1 to 1). Positions 1..n are the real
 * pages 0..n-1. A page change listener sees these pager positions, not the adapter's.
 */
public class CycleViewPager extends ViewPager {

    private OnPageChangeListener outerListener;

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager keeps its own listener. setOnPageChangeListener below only stores the
        // caller's, so the wrap jump always runs before the caller hears the state change.
        super.setOnPageChangeListener(new CycleListener());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new InnerPagerAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            // Start on position 1, the first real page, not on the copy of the last.
            setCurrentItem(1, false);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The caller's listener is stored, never installed, so CycleListener stays in place and
        // forwards every event.
        outerListener = listener;
    }

    /**
     * The page of the caller's adapter shown at a pager position.
     */
    static int toRealPosition(int position, int realCount) {
        // With no pages or one page no copies are added, so pager positions are already real
        // positions.
        if (realCount <= 1) {
            return position;
        }
        // For example, with realCount 3: position 0 gives 2, position 4 gives 0, and position 2
        // gives 1.
        if (position == 0) {
            return realCount - 1;
        }
        if (position == realCount + 1) {
            return 0;
        }
        return position - 1;
    }

    private class CycleListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (outerListener != null) {
                outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (outerListener != null) {
                outerListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Jumps only once the scroll has come to rest, so a swipe in progress is never cut
            // short.
            if (state == SCROLL_STATE_IDLE && getAdapter() != null) {
                int count = getAdapter().getCount();
                int current = getCurrentItem();
                if (count > 1) {
                    // count is the wrapped count n + 2, so count - 2 is n, the last real page, and
                    // count - 1 is the copy of the first. For example, with n = 3, position 0
                    // jumps to 3 and position 4 jumps to 1.
                    if (current == 0) {
                        setCurrentItem(count - 2, false);
                    } else if (current == count - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
            if (outerListener != null) {
                outerListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Wraps the caller's adapter, adding the two copies at the ends.
     */
    private static class InnerPagerAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        InnerPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Changes to the caller's data are passed on, so the pager recounts its n + 2
            // positions.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // No pages or one page gets no copies, so such a pager cannot be swiped round.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Two pager positions share each end page (0 and n, 1 and n + 1), and the caller's
            // adapter is asked for each of them separately.
            return adapter.instantiateItem(container, toRealPosition(position, adapter.getCount()));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position, adapter.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }
    }
}
