/*
 * Shows SortBean categories as rows, each with a name and an image loaded through Glide that falls
 * back to a default drawable while loading or on error. Tapping a row does not pass arguments: it
 * writes the category id and the isgo flag into static fields of Constans, then switches the
 * shared tab host to tab index 1, where that state is read.
 */
package com.lansaria.app.framge.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.util.Constans;
import com.bumptech.glide.Glide;

import java.util.List;

public class SortAdpt extends BaseAdapter {

	Context context;
	List<SortBean> list ;

	public SortAdpt(Context context, List<SortBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {

		// A recycled row is reused as is; only a null convertView is inflated. The child views are
		// still looked up on every call.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_function_sort, null);
		}

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_sort_name);

		tv_name.setText(list.get(pos).getCategoryName());

		// The listener is set again on every bind, so a recycled row always acts on the position
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is held as a string and must parse as an integer, or the click throws
				// NumberFormatException before any state changes.
				Constans.categoryId = Integer.parseInt(list.get(pos).getId());
				Constans.isgo	=true;
				Constans.mTabHost.setCurrentTab(1);
			}
		});
		// The bean holds only a path, which is appended to the fixed image host.
		Glide.with(context).load( "https://picture.shop.example" + list.get(pos).getBannerUrl()).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivIcon);
		return convertView;
	}

}
