/*
 * GridView that takes the height of all its rows, so a surrounding ScrollView can scroll the whole
 * grid.
 */
package com.lansaria.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView重新用于ScrollView
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A huge AT_MOST height lets GridView measure every row, and shifting by 2 keeps the size
        // clear of the MeasureSpec's two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
