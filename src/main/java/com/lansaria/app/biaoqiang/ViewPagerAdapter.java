/*
 * Backs a ViewPager with a fixed list of prebuilt page views: instantiateItem adds the view at a
 * position and returns it as the key, and destroyItem removes it again.
 */
package com.lansaria.app.biaoqiang;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
    //pages信息
    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {

        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {//获取当前窗体界面数
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild pages
        // already shown.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {//销毁position位置的界面
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
