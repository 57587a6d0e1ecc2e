/*
 * Grid view that measures to the full height of all its rows instead of a bounded height.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @Description: 自定义gridview, 不滚动
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec's top two bits hold the mode, so the largest usable size is shifted right by two;
        // AT_MOST with it lets all rows count toward the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
