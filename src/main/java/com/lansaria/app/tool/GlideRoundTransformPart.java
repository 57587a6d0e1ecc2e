/*
 * Glide bitmap transformation that copies the source into a same-sized ARGB_8888 bitmap with
 * rounded top corners: the whole image is painted as a rounded rectangle, then its part from y =
 * 100 px down is painted again as a plain rectangle, squaring the bottom corners.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransformPart extends BitmapTransformation {
    /**
     * Static, so every instance draws with and reports the radius of the most recently constructed
     * one.
     */
    private static float radius = 0f;

    public GlideRoundTransformPart(Context context) {
        this(context, 4);
    }

    public GlideRoundTransformPart(Context context, int dp) {
        super(context);
        // Pixels from dp using the system density; for example 4 dp at density 3 gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        RectF recFoot = new RectF(0f, 100f, source.getWidth(), source.getHeight());
        //下方区域不做圆角
        canvas.drawRect(recFoot, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide keys the transformation by this id, such as the class name plus 12 for a 12 px
        // radius.
        return getClass().getName() + Math.round(radius);
    }
}
