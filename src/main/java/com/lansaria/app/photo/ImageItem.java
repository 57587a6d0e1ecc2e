package com.lansaria.app.photo;

import java.io.Serializable;

/**
 * One picture on the phone: its media id and the path of its file. Serializable, as a folder's
 * pictures go to Addpic_Activity as an intent extra.
 */
public class ImageItem implements Serializable {
    /**
     * The media store _ID, as text.
     */
    public String imageId;
    public String imagePath;
}
