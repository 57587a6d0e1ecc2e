package com.lansaria.app.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ViewTool {

    /**
     * Sets the grid's height to the sum of its rows' heights (the tallest item of each row), so
     * it shows every item inside a scrolling parent.
     */
    public static void setGrideViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // numColumns must be above 0, or the loop never advances, and it must match the grid's
        // columns. An empty adapter gives height 0.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            int rowHeight = 0;
            for (int j = i; j < i + numColumns && j < adapter.getCount(); j++) {
                // A fresh view per item, used only for measuring. Rows count only item heights.
                View item = adapter.getView(j, null, gridView);
                // 0 means UNSPECIFIED both ways, so items measure as if width were unlimited.
                item.measure(0, 0);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
