/*
 * Supplies an AdapterView with one ImageView per ChatEmoji, showing the drawable resource returned
 * by its getId. Rows reuse inflated views through a ViewHolder kept in the view tag.
 */
package com.lansaria.app.biaoqiang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansaria.app.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {


    private List<ChatEmoji> data;
    private LayoutInflater inflater;
    /**
     * Snapshot of data.size() taken in the constructor; getCount returns it even if the list
     * changes later.
     */
    private int size=0;

    public FaceAdapter(Context context,List<ChatEmoji> data) {
        inflater = LayoutInflater.from(context);
        this.data=data;
        size = data.size();
    }
    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatEmoji emoji=  data.get(position);
        ViewHolder vHolder;
        // Inflate only when no recycled view is given; the holder kept in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_face, null);
            vHolder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so a reused row shows this emoji rather than the
        // one it held before.
        vHolder.iv_face.setImageResource(emoji.getId());
        return convertView;
    }
    class ViewHolder {
        public ImageView iv_face;
    }
}
