/*
 * Image view whose drawing is clipped to a rectangle with rounded top corners and square bottom
 * corners, so the image ImageView draws takes that shape.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChangeGasStationImageView extends ImageView {
    private float[] rids;

    public ChangeGasStationImageView(Context context) {
        super(context, null);
    }

    public ChangeGasStationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ChangeGasStationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
//      只有上方两个角为圆角
        float rid = OtherUtils.dip2px1(getContext(), 10);
        // Path.addRoundRect reads these as x/y radius pairs for top-left, top-right, bottom-right
        // and bottom-left, so the first four values round the two top corners.
        rids = new float[]{rid, rid, rid, rid, 0, 0, 0, 0};
//      使用路径
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
//      添加圆角矩形
        path.addRoundRect(new RectF(0, 0, width, height), rids, Path.Direction.CW);
//      按照path切割，相当于一个模板一个模板，贴上去切割
        canvas.clipPath(path);
        // Drawn after clipPath, so the image is cut to the path.
        super.onDraw(canvas);
    }
}
