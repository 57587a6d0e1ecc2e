/*
 * Contract for a touch detector that consumes MotionEvents, reports active scaling and notifies a
 * gesture listener.
 */
package com.lansaria.app.photo;

import android.view.MotionEvent;

public interface GestureDetector {
    public void setOnGestureListener(OnGestureListener listener);
    public boolean isScaling();
    public boolean onTouchEvent(MotionEvent ev);
}
