/*
 * On every draw, clips the canvas to a rounded rectangle the size of the whole view, padding
 * included, then lets ImageView draw the picture inside that clip. The canvas is restored
 * afterwards, so the clip does not leak into later drawing.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (picture thumbnails of reviews, refunds and feedback).
 */
public class XCRoundRectImageView extends ImageView {

    /**
     * Corner radius in dp.
     */
    private static final int RADIUS_DP = 5;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is recomputed on each draw. At density 2 the 5 dp become 10 px.
        float r = RADIUS_DP * getResources().getDisplayMetrics().density;
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        // save and restoreToCount limit the clip to super.onDraw only.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
