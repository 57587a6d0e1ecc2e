/*
 * Replaces ProgressBar's own drawing with a ring. onDraw never calls super. On each draw it fits
 * the largest square in the view, centres it and insets it by half the stroke width, so the stroke
 * stays inside the view. It then draws a full grey circle and, over it, a red arc clockwise from
 * twelve o'clock for the share of progress in max.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar drawn as a ring: a grey track with an arc from the top, clockwise, for
 * getProgress() out of getMax().
 */
public class RoundProgressBar extends ProgressBar {

    /**
     * Ring width in dp.
     */
    private static final int RING_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float ring = RING_DP * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Example: a 100x60 view at density 2 gives ring 6 and size 60, so left = 20 + 3 = 23 and
        // top = 3, and the oval spans 23 to 77 by 3 to 57.
        float left = (getWidth() - size) / 2f + ring / 2f;
        float top = (getHeight() - size) / 2f + ring / 2f;
        oval.set(left, top, left + size - ring, top + size - ring);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(oval, 0, 360, false, paint);
        // A max of 0 skips the arc and avoids dividing by zero. A progress of 30 with a max of 120
        // sweeps 90 degrees from -90, ending at three o'clock.
        if (getMax() > 0) {
            paint.setColor(Color.parseColor("#FF5A5A"));
            canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
        }
    }
}
