/*
 * Pairs a Bitmap with a page position for the banner's first-frame cache.
 */
package com.garlelor.container.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BannerBitmap implements Serializable  {
    public int pos;
    public Bitmap bitmap;
}
