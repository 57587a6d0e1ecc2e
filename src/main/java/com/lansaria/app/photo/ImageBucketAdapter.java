/*
 * Shows a replaceable list of folders; getCount treats a null list as empty. The cover is
 * imageList's first entry, which, in the newest-first order AlbumHelper builds, is the folder's
 * newest picture.
 */
package com.lansaria.app.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansaria.app.R;

import java.io.File;
import java.util.List;

/**
 * Grid of picture folders: each cell shows the folder's first picture, its name and its count.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Context context;
    private List<ImageBucket> list;

    public ImageBucketAdapter(Context context, List<ImageBucket> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows another list of folders.
     */
    public void refreshAD(List<ImageBucket> list) {
        // Keeps the caller's list itself rather than a copy.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false applies the layout's own size without attaching the
            // view twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_bucket, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_album_bucket);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_album_bucket_name);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_album_bucket_count);
        ImageBucket bucket = list.get(position);
        tvName.setText(bucket.bucketName);
        tvCount.setText(String.valueOf(bucket.count));
        // A folder with a null or empty imageList gets the default picture directly.
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            // Loads from the local file path, not from a url.
            Glide.with(context).load(new File(bucket.imageList.get(0).imagePath))
                    .placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv);
        } else {
            iv.setImageResource(R.mipmap.moren);
        }
        return convertView;
    }
}
