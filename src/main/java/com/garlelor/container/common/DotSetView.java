/*
 * Shows a row of page-indicator dots as ImageViews, with one dot carrying the selected background.
 * The constructor reads the normal and selected background resources from XML attributes. setCount
 * rebuilds the dots and selects the first one, and selected moves the highlight, with currentSel
 * remembering which dot to reset.
 */
package com.garlelor.container.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlelor.commit_library.R;

/**
 * Description：表示圆点指示器的界面
 */
@SuppressLint("NewApi")
public class DotSetView extends LinearLayout {
    /**
     * Index of the highlighted child; it only points at a real dot after setCount has created at
     * least one.
     */
    private int currentSel = 0;
    private int normalResId = 0;
    private int selectedResId = 0;

    private Context context = null;

    public DotSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotSetView);
        if (a == null) {
            return;
        }

        normalResId = a.getResourceId(R.styleable.DotSetView_normal, 0);
        selectedResId = a.getResourceId(R.styleable.DotSetView_selected, 0);

        a.recycle();
    }

    public DotSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotSetView(Context context) {
        this(context, null);
    }

    protected ImageView createDotImageView() {
        ImageView v = new ImageView(this.context);
        LayoutParams lp =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        v.setBackgroundResource(normalResId);
        v.setPadding(0, 0, 0, 0);

        LayoutParams lp2 = (LayoutParams) v.getLayoutParams();
        // Margins are in pixels; every dot, the first one included, gets 12 px on its left.
        lp2.setMargins(12, 0, 0, 0);
        v.setLayoutParams(lp2);

        return v;
    }

    public void setCount(int nCount) {
        // Zero or negative counts leave the current dots and selection untouched.
        if (nCount <= 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < nCount; i++) {
            ImageView v = createDotImageView();
            addView(v);
        }
        currentSel = 0;
        View v = getChildAt(currentSel);
        v.setBackgroundResource(selectedResId);
    }

    public void selected(int nSel) {
        // Out-of-range indexes are ignored, and before setCount there are no children, so every
        // call returns here. Example: after setCount(3), selected(2) resets dot 0 to normal,
        // highlights dot 2 and stores 2.
        if (nSel < 0 || nSel >= getChildCount()) {
            return;
        }
        View v = getChildAt(currentSel);
        v.setBackgroundResource(normalResId);
        v = getChildAt(nSel);
        v.setBackgroundResource(selectedResId);
        currentSel = nSel;
    }

}
