/*
 * Callbacks reporting drag offsets, fling start points and velocities, and scale factors with
 * their focus point.
 */
package com.lansaria.app.photo;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
