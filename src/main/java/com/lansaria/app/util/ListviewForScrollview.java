/*
 * ListView that measures to the full height of all its rows, so it can sit inside a ScrollView and
 * leave the scrolling to that parent.
 */
package com.lansaria.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView重新用于ScrollView
 */
public class ListviewForScrollview extends ListView {
    public ListviewForScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListviewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewForScrollview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the size is shifted to fit the rest;
        // with AT_MOST, ListView adds up its rows' heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec );
    }
}
