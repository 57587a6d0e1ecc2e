/*
 * Renders a list of province, city or district beans as rows of names, backed by the list the
 * caller passes in. The owning activity changes that list and calls notifyDataSetChanged, and
 * getView picks the name by checking each element's type.
 */
package com.lansaria.app.Place.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.bean.QueryAddrtoolArea;
import com.lansaria.app.bean.QueryAddrtoolCity;
import com.lansaria.app.bean.QueryAddrtoolProvince;

import java.util.List;

public class SelectPlaceAdapt extends BaseAdapter {
    Context mContext;
    List<Object> mList;

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list are
     * what getCount and getView see.
     */
    public SelectPlaceAdapt(Context context, List<Object> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        // Inflates a row only when no recycled view is offered, and caches its name view in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new Viewholder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_select_place_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        Object o = mList.get(position);
        // The element's type decides which getName is called; an element of any other type leaves
        // whatever text the recycled row already had.
        if (o instanceof QueryAddrtoolProvince) {
            QueryAddrtoolProvince p = (QueryAddrtoolProvince) o;
            holder.tv_name.setText(p.getName());

        } else if (o instanceof QueryAddrtoolCity) {
            QueryAddrtoolCity c = (QueryAddrtoolCity) o;
            holder.tv_name.setText(c.getName());

        } else if (o instanceof QueryAddrtoolArea) {
            QueryAddrtoolArea a = (QueryAddrtoolArea) o;
            holder.tv_name.setText(a.getName());
        }


        return convertView;

    }

    class Viewholder {
        TextView tv_name;
    }
}
