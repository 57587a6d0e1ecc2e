/*
 * Wraps a ViewPager that fills this layout and shows one page per model, without looping round.
 * setBannerData stores the page layout and the models, then installs a fresh BannerPagerAdapter.
 * That adapter inflates each page as it is needed, lets the XBannerAdapter fill it and sends taps
 * to the item click listener. Page change events are forwarded to whichever listener is currently
 * set.
 */
package com.lansaria.app.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages swiped sideways, one page per model: each page is inflated from the layout
 * given with the data and filled by the XBannerAdapter; a tap on a page goes to the
 * OnItemClickListener. Positions are indexes into the models.
 */
public class XBanner extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager viewPager;
    /**
     * Starts empty, so the counts are 0 before any data is set.
     */
    private List<?> models = new ArrayList<>();
    private int layoutResId;
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter adapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // One inner listener is added once, so the outer listener can be replaced or left null
        // without touching the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Sets who fills each page; set it before the data.
     */
    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Shows one page per model, each inflated from layoutResId, starting at the first.
     */
    public void setBannerData(int layoutResId, List<?> models) {
        this.layoutResId = layoutResId;
        // Null becomes an empty list, which shows no pages. The given list is kept, not copied, so
        // call setBannerData again after changing it.
        this.models = models == null ? new ArrayList<>() : models;
        viewPager.setAdapter(new BannerPagerAdapter());
    }

    /**
     * Moves straight to the page of that position (no slide); a page change listener hears it.
     */
    public void setBannerCurrentItem(int position) {
        // ViewPager clamps the position to the pages it has. Example: 5 on a three-model banner
        // shows page 2.
        viewPager.setCurrentItem(position, false);
    }

    public int getRealCount() {
        return models.size();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The container is passed only for its layout params; the page is attached at addView
            // below.
            final View page = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            // The model and position are fixed per page, so a tap reports that page's own model.
            final Object model = models.get(position);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the data still receives
                    // taps.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, model, page, position);
                    }
                }
            });
            // Read as each page is created: pages made before loadImage stay unfilled.
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, model, page, position);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }
    }
}
