package com.lansaria.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A one-line news ticker: shows its views one at a time, each sliding up out of sight as the next
 * slides in from below, every few seconds, round and round.
 */
public class UPMarqueeView extends ViewFlipper {

    /**
     * Time each line stays, and the slide's length, in ms.
     */
    private static final int INTERVAL = 3000;
    /**
     * The 500 ms slide fits well inside the 3000 ms each line stays.
     */
    private static final int ANIM_DURATION = 500;

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The values are fractions of the view's own height. The incoming line starts one height
        // below and ends in place, while the outgoing line moves from its place to one height
        // above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    /**
     * Replaces the lines shown with views and starts turning them when there is more than one.
     */
    public void setViews(List<View> views) {
        // Flipping is stopped first so it never runs while the children are replaced.
        stopFlipping();
        removeAllViews();
        // A null list leaves the ticker empty.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view.getParent() != null) {
                // A line kept from an earlier call is still a child of this view.
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        // A single line stays still, and an empty list shows nothing.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
