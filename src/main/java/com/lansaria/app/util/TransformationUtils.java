package com.lansaria.app.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide target for detail pictures: shows the bitmap at the ImageView's full width and sets the
 * view's height from the picture's aspect ratio, so a long picture is shown whole.
 */
public class TransformationUtils extends ImageViewTarget<Bitmap> {

    public TransformationUtils(ImageView target) {
        super(target);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        // A null or zero-width bitmap leaves the height as it was. This also keeps the division
        // below from dividing by zero.
        if (resource == null || resource.getWidth() == 0) {
            return;
        }
        // Before layout the width reads as 0.
        int width = view.getWidth();
        if (width <= 0) {
            // Not laid out yet: the detail pictures run the width of the screen.
            width = view.getResources().getDisplayMetrics().widthPixels;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Example: a 750 x 3000 picture in a 1080 px wide view gets a height of 4320.
            params.height = Math.round(width * (float) resource.getHeight() / resource.getWidth());
            view.setLayoutParams(params);
        }
    }
}
