/*
 * Banner pager that auto-advances every five seconds and keeps a dot indicator in step. startTimer
 * runs a task on a single background thread that bumps bannerCurrentItem and posts to a Handler,
 * which moves the page; shutdownTimer stops it. Both the timer and the page listener act only
 * while BannerViewPagerAdapter.ispause is true, so the banner holds still while a video page
 * plays. bannerCurrentItem is shared between the timer thread and the page listener.
 */
package com.garlelor.container.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlelor.container.common.DotSetView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerViewPager extends CycleViewPager {

    private ScheduledExecutorService scheduledExecutorService = null;
    private DotSetView dotSetView;
    private int bannerCount = 1; // 轮播图总个数
    /**
     * Counted from 1; the page listener treats position 0 and positions past bannerCount as the
     * wrap-around ends.
     */
    public int bannerCurrentItem = 1; // 当前图片的index


    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.bannerCurrentItem = 1;
        if (adapter != null) {
            bannerCount = adapter.getCount();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a single banner both touch methods return false, so the pager never swipes.
        if (bannerCount == 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bannerCount == 1) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public DotSetView getDotSetView() {
        return dotSetView;
    }

    public void setDotSetView(DotSetView dotSetView) {
        this.dotSetView = dotSetView;
        // Dots follow the page only after this call, which also replaces any page-change listener
        // set earlier.
        this.setOnPageChangeListener(new OnDefaultPageChangeListener());
    }

    /**
     * 开启轮播
     */
    public void startTimer() {
        // Makes repeated calls harmless; shutdownTimer nulls the field so the timer can be started
        // again.
        if (scheduledExecutorService != null) {
            return;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * 自动轮播
     */
    private class ViewPagerTask implements Runnable {

        /**
         * Built together with the task in startTimer, so handleMessage, and with it
         * setCurrentItem, runs on the Looper of the thread that called startTimer rather than on
         * the executor thread.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (BannerViewPagerAdapter.ispause) {
                    if (bannerCurrentItem <= bannerCount + 1) {
                        setCurrentItem(bannerCurrentItem);
                    } else {
                        bannerCurrentItem = 1;
                    }
                }
            }
        };

        public void run() {
            if (BannerViewPagerAdapter.ispause) {
                bannerCurrentItem++;
                // Wraps before the page is set: with 3 banners successive ticks give 2, 3, 1, 2.
                if (bannerCurrentItem == bannerCount + 1) {
                    bannerCurrentItem = 1;
                }
                if (handler != null) {
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * 关闭轮播
     */
    public void shutdownTimer() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private class OnDefaultPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            if (BannerViewPagerAdapter.ispause) {
                bannerCurrentItem = position;
                int newposition = position - 1;
                // Maps the pager position to a dot index: with 3 banners position 2 gives dot 1,
                // position 4 gives dot 0 and current item 1, position 0 gives dot 2 and current
                // item 3.
                if (newposition >= bannerCount) {
                    newposition = 0;
                    bannerCurrentItem = 1;
                } else if (newposition < 0) {
                    newposition = bannerCount - 1;
                    bannerCurrentItem = bannerCount;
                }
                if (dotSetView != null) {
                    dotSetView.selected(newposition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

}
