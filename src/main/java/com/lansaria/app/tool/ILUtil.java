/*
 * Returns the shared ImageLoader singleton. Each call builds a new options object that shows the
 * moren placeholder while loading, for an empty URI and on failure, and that caches in memory and
 * on disk.
 */
package com.lansaria.app.tool;

import com.lansaria.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader (set up by AiYiApplication) and its options for square pictures.
 */
public class ILUtil {

    public static ImageLoader getImageLoder() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getOptionsSquere() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.moren)
                .showImageForEmptyUri(R.mipmap.moren)
                .showImageOnFail(R.mipmap.moren)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
