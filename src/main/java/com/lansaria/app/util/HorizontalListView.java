/*
 * Lays every adapter item out in one left-to-right row and scrolls the row sideways by moving the
 * children. fillViews builds all children at once, on setAdapter and on each data change.
 * onMeasure gives each child its natural width, onLayout places the children from the clamped
 * offset, and scrollRowBy shifts them between layouts. Touches pass through onInterceptTouchEvent,
 * which leaves taps to the items and takes sideways drags. One GestureDetector turns drags into
 * scrolls and taps into item clicks.
 */
package com.lansaria.app.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out side by side and scrolls sideways with the finger
 * (the search words, the feedback kinds). Every item is built when the data is set or changes;
 * a tap on an item goes to the item click listener, unless the item handles the tap itself.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * How far the row is scrolled, in pixels from its start.
     */
    private int offset;
    /**
     * Both touch paths feed this detector: onInterceptTouchEvent passes it the down event and
     * onTouchEvent passes everything this view receives, so scrolls and taps come from one
     * gesture.
     */
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;

    /**
     * Both callbacks rebuild every child, but offset is kept; onLayout clamps it again, so a
     * shorter list scrolls back into range.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to the detector;
                // returning false would leave scrolls and taps unreported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value and scrolls toward the row's end.
                scrollRowBy(Math.round(distanceX));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The children's edges already include the scroll shift, so they compare
                    // directly with the touch x. The child index equals the adapter position
                    // because fillViews adds one child per item, in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at the row's beginning.
        offset = 0;
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillViews() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convertView is passed, so each rebuild inflates every item anew.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // preventRequestLayout is true, so adding a child triggers no layout; the single
                // requestLayout below covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Example: AT_MOST 200 px, padding 10 top and bottom, tallest child 120 gives 140; a
        // tallest child of 250 gives 270, which is cut to 200.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : tallest + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Data changes and size changes can shrink maxOffset below the stored offset.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
        }
    }

    private int rowWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private int maxOffset() {
        // Example: items 900 px wide in a 400 px view with 20 px padding on each side give 900 -
        // 360 = 540. A row narrower than the view gives 0 and cannot scroll.
        return Math.max(0, rowWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollRowBy(int dx) {
        // Example: offset 500, dx 100 and max 540 give 540, and every child moves by -40 px
        // without a new layout.
        int newOffset = Math.max(0, Math.min(offset + dx, maxOffset()));
        if (newOffset != offset) {
            int shift = offset - newOffset;
            offset = newOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(shift);
            }
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A sideways drag that starts on an item is taken from the item and scrolls the row.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                gestureDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once the drag passes touchSlop, the children get a cancel and the following
                // moves go to onTouchEvent, where the detector that saw the down turns them into
                // scrolls.
                return Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
