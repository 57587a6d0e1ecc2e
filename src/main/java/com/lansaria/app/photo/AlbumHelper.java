/*
 * Keeps one lazily created instance. init must be called with a Context before the first
 * getImagesBucketList, because the query runs through the stored ContentResolver. Folders are
 * keyed by BUCKET_ID in a LinkedHashMap, so they keep the order in which the date-descending scan
 * first meets them: the folder holding the newest picture comes first. The map is cached until a
 * caller passes refresh.
 */
package com.lansaria.app.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store and groups them by folder. One shared
 * instance; the folders are read once and again only when asked to refresh.
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    private ContentResolver cr;
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<>();
    /**
     * Set after the first build and never reset, so later calls reuse the map unless refresh is
     * true.
     */
    private boolean hasBuiltImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the first resolver. Later calls with other contexts do not replace it.
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * The picture folders, newest pictures first within each; refresh reads the media store again.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // The first call builds the map even when refresh is false.
        if (refresh || !hasBuiltImagesBucketList) {
            buildImagesBucketList();
        }
        // Returns a new list on each call, so callers that change it leave the cached map
        // untouched. The bucket objects inside are shared.
        return new ArrayList<>(bucketList.values());
    }

    private void buildImagesBucketList() {
        // Cleared first, so a refresh drops folders that no longer have pictures.
        bucketList.clear();
        String[] columns = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // If the query returns null, the map stays empty but is still marked as built below.
        if (cur != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The
                // finally block still closes the cursor.
                int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cur.moveToNext()) {
                    String bucketId = cur.getString(bucketIdColumn);
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        // The name is taken from the first row seen for each folder.
                        bucket.bucketName = cur.getString(nameColumn);
                        bucket.imageList = new ArrayList<>();
                        bucketList.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cur.getString(idColumn);
                    item.imagePath = cur.getString(pathColumn);
                    bucket.imageList.add(item);
                    // Counts rows added to this folder, so it equals imageList's size.
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        // Marked built even when the query returned null, so the query is not retried until a
        // refresh.
        hasBuiltImagesBucketList = true;
    }
}
