/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout, then styles its title and
 * three action labels (one left, two right) from XML attributes. The three-argument constructor
 * does all the setup, and the shorter ones delegate to it with null attributes and a zero default
 * style. After construction, callers attach click handlers through the listener setters and reach
 * the labels through the getters. The setters, getters and listener methods all share the four
 * view fields that the constructor fills.
 */
package com.garlelor.container.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelor.commit_library.R;

/**
 * 通用的TitleBar
 */
@SuppressLint("NewApi")
public class CommonTitleBar extends LinearLayout {
    /**
     * Looked up once by id from the inflated layout; the listener and getter methods act on
     * whatever these fields hold.
     */
    private TextView tvTitle;
    private TextView tvLeftAction1;
    private TextView tvRightAction1;
    private TextView tvRightAction2;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, inflate returns the root it attached to, so mView is this bar
        // itself and the background color below is set on the whole bar.
        View mView = LayoutInflater.from(context).inflate(R.layout.x_common_titlebar, this,
                true);

        // findViewById searches this bar's children, which the inflate call above has just added,
        // so these ids must exist in that layout.
        tvTitle = findViewById(R.id.title);
        tvLeftAction1 = findViewById(R.id.left_action1);
        tvRightAction1 = findViewById(R.id.right_action1);
        tvRightAction2 = findViewById(R.id.right_action2);

        // With null attrs, as from the one-argument constructor, no XML values are read and the
        // defaults below apply unless the theme supplies them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        if (a != null) {
            // titlebar背景色
            mView.setBackgroundColor(a.getColor(
                    R.styleable.CommonTitleBar_backgroundColor, 0xff2ebcf5));

            // 标题及操作文字
            CharSequence txtTitle = a.getText(R.styleable.CommonTitleBar_textTitle);
            // Texts are only set when the attribute is present, so a missing one keeps whatever
            // text the layout file already gives that label.
            CharSequence txtLeftAction1 = a.getText(R.styleable.CommonTitleBar_textLeftAction1);
            CharSequence txtRightAction1 = a.getText(R.styleable.CommonTitleBar_textRightAction1);
            CharSequence txtRightAction2 = a.getText(R.styleable.CommonTitleBar_textRightAction2);
            
            if (txtTitle != null) {
                tvTitle.setText(txtTitle);
            }
            if (txtLeftAction1 != null) {
                tvLeftAction1.setText(txtLeftAction1);
            }
            if (txtRightAction1 != null) {
                tvRightAction1.setText(txtRightAction1);
            }
            if (txtRightAction2 != null) {
                tvRightAction2.setText(txtRightAction2);
            }

            // 标题文字颜色
            int txtColor = a.getColor(R.styleable.CommonTitleBar_textColorTitle,
                    Color.WHITE);
            // Unlike the action labels, the title color is always applied: with no attribute it is
            // set to white, overriding the layout's color.
            tvTitle.setTextColor(txtColor);

            // These are read as state lists so an action label can change color with its state,
            // for example when pressed; a null result leaves the layout's color in place.
            ColorStateList textColorLeftAction1 = a.getColorStateList(R.styleable.CommonTitleBar_textColorLeftAction1);
            ColorStateList textColorRightAction1 = a.getColorStateList(R.styleable.CommonTitleBar_textColorRightAction1);
            ColorStateList textColorRightAction2 = a.getColorStateList(R.styleable.CommonTitleBar_textColorRightAction2);
            
            if (textColorLeftAction1 != null) {
                tvLeftAction1.setTextColor(textColorLeftAction1);
            }
            if (textColorRightAction1 != null) {
                tvRightAction1.setTextColor(textColorRightAction1);
            }
            if (textColorRightAction2 != null) {
                tvRightAction2.setTextColor(textColorRightAction2);
            }

            
            // 标题及操作的图片背景
            Drawable bgTitle = a.getDrawable(R.styleable.CommonTitleBar_backgroundTitle);
            // Same rule as the texts: a background replaces the layout's only when the attribute
            // resolves to a drawable.
            Drawable bgLeftAction1 = a.getDrawable(R.styleable.CommonTitleBar_backgroundLeftAction1);
            Drawable bgRightAction1 = a.getDrawable(R.styleable.CommonTitleBar_backgroundRightAction1);
            Drawable bgRightAction2 = a.getDrawable(R.styleable.CommonTitleBar_backgroundRightAction2);
            if (bgTitle != null) {
                tvTitle.setBackground(bgTitle);
            }
            if (bgLeftAction1 != null) {
                tvLeftAction1.setBackground(bgLeftAction1);
            }
            if (bgRightAction1 != null) {
                tvRightAction1.setBackground(bgRightAction1);
            }
            if (bgRightAction2 != null) {
                tvRightAction2.setBackground(bgRightAction2);
            }
        }

        // Returns the array to the framework once all attributes are read; it must not be used
        // after this call.
        a.recycle();
    }

    // 设置左侧操作1
    public void setLeftActionListener_1(OnClickListener l) {
        // The whole left TextView is the click target; passing null removes the handler.
        tvLeftAction1.setOnClickListener(l);
    }

    // 设置右侧操作1
    public void setRightActionListener_1(OnClickListener l) {
        tvRightAction1.setOnClickListener(l);
    }

    // 设置右侧操作2
    public void setRightActionListener_2(OnClickListener l) {
        tvRightAction2.setOnClickListener(l);
    }

    
    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Replaces only the stored reference: the inflated title view stays in the layout, and later
     * calls to getTvTitle return the passed view.
     */
    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public TextView getTvLeftAction1() {
        return tvLeftAction1;
    }

    /**
     * As with setTvTitle, later calls to setLeftActionListener_1 target the passed view instead of
     * the inflated label.
     */
    public void setTvLeftAction1(TextView tvBack) {
        this.tvLeftAction1 = tvBack;
    }

    public TextView getTvRightAction1() {
        return tvRightAction1;
    }

    public void setTvRightAction1(TextView tvRightAction) {
        this.tvRightAction1 = tvRightAction;
    }

    public TextView getTvRightAction2() {
        return tvRightAction2;
    }

    public void setTvRightAction2(TextView tvRightAction) {
        this.tvRightAction2 = tvRightAction;
    }
    
}
