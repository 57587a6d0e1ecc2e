/*
 * Binds one folder's picture paths into a GridView. Each cell's height is set to the grid's column
 * width on every bind, and its checkbox mirrors whether the path is in the shared Constans.current
 * collection. Because the selection lives in that shared collection and not in the adapter, it is
 * kept when another folder's adapter is shown.
 */
package com.lansaria.app.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansaria.app.R;
import com.lansaria.app.util.Constans;

import java.io.File;
import java.util.List;

/**
 * Grid of one folder's pictures to choose from: a tap adds the picture's path to Constans.current,
 * or takes it out if it was there, and the cell's box shows which are chosen. Cells are square,
 * as wide as the grid's columns.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageItem> list;
    /**
     * Kept so the column width can be read when each cell is bound.
     */
    private final GridView gridView;

    public ImageGridAdapter(Context context, List<ImageItem> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image, parent, false);
        }
        int columnWidth = gridView.getColumnWidth();
        // The width is 0 before the grid has been laid out. In that case the cell keeps its layout
        // height.
        if (columnWidth > 0) {
            convertView.getLayoutParams().height = columnWidth;
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_album_image);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_album_image);
        final String path = list.get(position).imagePath;
        Glide.with(context).load(new File(path)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv);
        // Read from the shared selection on every bind, because a recycled cell may have shown
        // another path.
        cb.setChecked(Constans.current.contains(path));
        // A new listener captures this row's path, so a recycled cell toggles its current picture
        // and not the previous one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constans.current.contains(path)) {
                    Constans.current.remove(path);
                } else {
                    Constans.current.add(path);
                }
                // Set from the collection after the toggle. This adapter places no limit on how
                // many paths can be chosen.
                cb.setChecked(Constans.current.contains(path));
            }
        });
        return convertView;
    }
}
