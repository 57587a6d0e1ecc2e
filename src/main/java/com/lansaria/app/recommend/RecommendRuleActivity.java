/*
 * Shows four fixed help topics as an accordion in which at most one row is open at a time. pos
 * holds the open row's index, or -1 when no row is open. Tapping a row updates pos and redraws the
 * list, and getView rebuilds each row's visibility from pos alone. Open rows show fixed image
 * paths in grids through MyAdapterPic, and tapping an image opens ImagePagerActivity with all
 * images of that grid and the tapped index.
 */
package com.lansaria.app.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecommendRuleActivity extends BaseActivity implements View.OnClickListener {

    ListView listview;
    List<String> strs = new ArrayList<>();
    /**
     * Index of the single expanded row, or -1 for none. Because only one value is kept, opening a
     * row closes any other.
     */
    int pos = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_rule);
        UI();
    }

    private void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);

        findViewById(R.id.ima_title_back).setOnClickListener(this);

        tv_titleitem.setText("推荐官说明");

        listview = findViewById(R.id.listview);

        // The order matters because getView picks each row's content by index: 0 is the rules
        // block, 1 and 2 show one image grid each, and 3 shows two grids.
        strs.add("推荐官规则");
        strs.add("如何查看推广奖励金明细？");
        strs.add("如何查看我的下级好友?");
        strs.add("如何邀请下级好友？");
        listview.setAdapter(new Loadpter());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return strs.size();
        }

        @Override
        public Object getItem(int position) {
            return strs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_recommend_rule, null);
            }

            View include1 = MyUtils.getViewFromVH(convertView, R.id.include1);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            ImageView iv_status = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_status);
            View include2 = MyUtils.getViewFromVH(convertView, R.id.include2);
            TextView tv_one_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_one_name);
            TextView tv_two_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_two_name);
            ComputeHeightGrideView gv_one = (ComputeHeightGrideView) MyUtils.getViewFromVH(convertView, R.id.gv_one);
            ComputeHeightGrideView gv_two = (ComputeHeightGrideView) MyUtils.getViewFromVH(convertView, R.id.gv_two);

            tv_name.setText(strs.get(position));
            // Every row is reset to its collapsed state first, because rows are reused; only the
            // row matching pos is then opened.
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.GONE);
            iv_status.setImageResource(R.mipmap.icon_xiala);
            if (position == pos) {

                iv_status.setImageResource(R.mipmap.icon_xiala2);

                if (pos == 0) {
                    include1.setVisibility(View.VISIBLE);
                }
                // Rows 1 and 2 share the same include and hide the captions and the second grid,
                // so only gv_one shows.
                if (pos == 1 || pos == 2) {

                    include2.setVisibility(View.VISIBLE);
                    tv_one_name.setVisibility(View.GONE);
                    tv_two_name.setVisibility(View.GONE);
                    gv_two.setVisibility(View.GONE);
                    gv_one.setVisibility(View.VISIBLE);

                    if (pos == 1) {

                        List<String> ss = new ArrayList<>();
                        ss.add("/pictures/category/1609895559485.png");
                        ss.add("/pictures/category/1618795298046.png");
                        ss.add("/pictures/category/1618804874653.jpg");
                        ss.add("/pictures/category/1618795445240.png");

                        gv_one.setAdapter(new MyAdapterPic(ss));
                    } else if (pos == 2) {

                        List<String> ss = new ArrayList<>();
                        ss.add("/pictures/category/1631671190688.jpg");
                        ss.add("/pictures/category/1597735031471.png");
                        ss.add("/pictures/category/1597053694240.png");
                        ss.add("/pictures/category/1597735075444.png");

                        gv_one.setAdapter(new MyAdapterPic(ss));
                    }
                }

                // Row 3 turns on both captions and both grids, each grid with its own four images.
                if (pos == 3) {
                    include2.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.VISIBLE);
                    tv_one_name.setVisibility(View.VISIBLE);
                    tv_two_name.setVisibility(View.VISIBLE);
                    gv_two.setVisibility(View.VISIBLE);
                    gv_one.setVisibility(View.VISIBLE);

                    List<String> ss = new ArrayList<>();
                    ss.add("/pictures/category/1609896404039.png");
                    ss.add("/pictures/category/1609896461272.png");
                    ss.add("/pictures/category/1609896478720.png");
                    ss.add("/pictures/category/1609896502410.png");

                    gv_one.setAdapter(new MyAdapterPic(ss));

                    List<String> ss2 = new ArrayList<>();
                    ss2.add("/pictures/category/1609896589462.png");
                    ss2.add("/pictures/category/1609896613654.png");
                    ss2.add("/pictures/category/1609896633228.png");
                    ss2.add("/pictures/category/1609896654204.png");

                    gv_two.setAdapter(new MyAdapterPic(ss2));
                }

            }

            // The listener is reattached on each bind so that it captures this row's position.
            // Tapping the open row sets pos back to -1, and tapping another row moves pos there;
            // for example, with row 1 open, tapping row 3 gives pos 3 and row 1 closes.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pos == position) {

                        pos = -1;
                    } else {

                        pos = position;
                    }

                    // Redraws every row, since both the previously open row and the newly open row
                    // change.
                    notifyDataSetChanged();

                }
            });


            return convertView;
        }
    }

    //传入图片地址即可显示图片
    class MyAdapterPic extends BaseAdapter {

        /**
         * Image paths relative to the host. The field is replaced by the list passed to the
         * constructor, which is stored as given, not copied.
         */
        List<String> list_pic = new ArrayList<String>();

        public MyAdapterPic(List<String> ss) {
            this.list_pic = ss;
        }

        @Override
        public int getCount() {
            return list_pic.size();
        }

        @Override
        public Object getItem(int position) {
            return list_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // No row reuse here: a new item view is inflated on every call.
            convertView = getLayoutInflater().inflate(R.layout.item_image_child, null);

            ImageView iv_image = convertView.findViewById(R.id.iv_image);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds full URLs for the whole grid, not only the tapped image, so the pager
                    // can swipe through all of them starting at the tapped position. For example,
                    // tapping the third image sends index 2.
                    String[] ss = new String[list_pic.size()];
                    for (int i = 0; i < list_pic.size(); i++) {

                        ss[i] = "https://api.mall.example" + list_pic.get(i);
                    }
                    Intent intent = new Intent(RecommendRuleActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", ss);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });


            // Uses the same host prefix as the pager URLs, and moren is shown while loading and on
            // failure.
            Glide.with(RecommendRuleActivity.this).load("https://api.mall.example" + list_pic.get(position)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_image);

            return convertView;
        }
    }

}
