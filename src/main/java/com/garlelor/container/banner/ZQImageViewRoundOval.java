/*
 * Clips the image's drawing to a shape built again on each draw from the view's current width,
 * height and type, so a size change needs no extra call. The shape is a rounded rectangle for
 * TYPE_ROUND or otherwise a centred circle, and setType redraws only when the type really changes.
 */
package com.garlelor.container.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (TYPE_CIRCLE) or with rounded corners (TYPE_ROUND), for banner
 * pictures.
 */
public class ZQImageViewRoundOval extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Corner radius in dp for TYPE_ROUND.
     */
    private static final int ROUND_RADIUS_DP = 10;

    private int type = TYPE_CIRCLE;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        if (type == TYPE_ROUND) {
            // The radius is converted from dp to pixels, e.g. at density 3 it is 30 px.
            float r = ROUND_RADIUS_DP * getResources().getDisplayMetrics().density;
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        } else {
            // Any type other than TYPE_ROUND gives a circle touching the shorter sides, e.g. 200
            // by 100 px gives radius 50 centred at (100, 50).
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Restoring to the saved count keeps the clip from reaching whatever is drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
