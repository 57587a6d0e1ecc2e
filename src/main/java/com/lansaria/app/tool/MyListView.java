/*
 * List view measured at the full height of its rows, with two static helpers that set a list's
 * layout height to the sum of its measured rows plus the dividers between them.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyListView extends ListView {


    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a spec can hold is used as the AT_MOST height size, so the list's
        // height is effectively unbounded and every row is measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * 取出对应size的列表的总高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;//listView总高度
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // A fresh row view is built for each position, since no convertView is passed.
            View listItem = listAdapter.getView(i, null, listView);// 获取listView的每一个item
            // Both specs 0 mean UNSPECIFIED with size 0, so each row reports its natural size
            // regardless of the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // The list must already have layout params, since their height field is written directly.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one; three 50 px rows with a 2 px
        // divider give 150 + 2 × 2 = 154 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // listParams.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Computes and sets the height exactly as setListViewHeightBasedOnChildren does.
     */
    public static void setListViewHeightBasedOnChildrenTea(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;//listView总高度
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);// 获取listView的每一个item
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // listParams.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
