/*
 * A GridView that measures to the full height of its content, so every row shows when placed
 * inside a scrolling parent; only the height measure changes.
 */
package com.lansaria.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按全部内容展开的 GridView，便于嵌套在滚动布局中
 */
public class ComputeHeightGrideView extends GridView {

	public ComputeHeightGrideView(Context context) {
		super(context);
	}

	public ComputeHeightGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComputeHeightGrideView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, and AT_MOST lets the grid take
		// its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
