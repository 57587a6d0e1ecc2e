/*
 * Binds gift-order entries to recycled rows that show an order time, a sender avatar and name, a
 * status label, totals and a strip of item thumbnails. getView first sets a default visibility and
 * lets the orderState switch choose between the time layout and the sender layout. It then
 * replaces the status text from aftersaleState, and finally sets the layout again from the type
 * passed to the constructor. Thumbnail taps open the gift order detail screen with the order
 * number, id and type.
 */
package com.lansaria.app.order.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.order.GiftOrderDetailActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyOrderGiftAdapt extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    List<OrderList> mList;
    MyOrderActivity myOrderActivity;
    /**
     * Type 1 selects the time-and-price layout and any other value the sender layout; it is also
     * sent to the detail screen as a string.
     */
    public int type;

    @Override
    public int getCount() {
        return mList.size();
    }

    public MyOrderGiftAdapt(Context mContext, List<OrderList> data, int type) {
        super();
        this.mContext = mContext;
        this.mList = data;
        this.type = type;
        if (mContext instanceof MyOrderActivity) {
            myOrderActivity = (MyOrderActivity) mContext;
        }
    }


    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // Rows are recycled, so the visibility calls below must set every control again rather
        // than assume the freshly inflated state.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_gift_item, null);
        } else {
            view = convertView;
        }
        final OrderList orderList = mList.get(position);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        TextView tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
        CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        TextView tv_heji = (TextView) view.findViewById(R.id.tv_heji);
        TextView tv_status1 = (TextView) view.findViewById(R.id.tv_status1);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_time.setText("下单时间: " + orderList.createTime);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.linearLayout17);
        tv_time.setVisibility(View.GONE);
        tv_name.setVisibility(View.GONE);
        iv_head.setVisibility(View.GONE);
        tv_status1.setVisibility(View.GONE);
        tv_heji.setVisibility(View.VISIBLE);
        tv_total_price.setVisibility(View.VISIBLE);
        // The avatar and sender name are bound on every row before the switch, whether or not they
        // end up visible; a failed avatar load shows the default image.
        Glide.with(mContext).load(orderList.sendUserAvatar).error(R.mipmap.moren).into(iv_head);
        tv_name.setText(orderList.sendUserName);
        // States 0 cancelled, 1 awaiting payment, 6 in progress and 7 failed and refunded use the
        // time layout; states 2 awaiting shipment, 3 awaiting receipt, 4 awaiting review and 5
        // completed use the sender layout and hide the totals.
        switch (orderList.orderState) {
            case 0://取消
                tv_time.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
                iv_head.setVisibility(View.GONE);
                tv_status1.setVisibility(View.GONE);
                tv_status.setText("已取消");

                break;
            case 1://待支付
                tv_time.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
                iv_head.setVisibility(View.GONE);
                tv_status1.setVisibility(View.GONE);
                tv_status.setText("待付款");


                break;
            case 2://待发货

                tv_status.setText("待发货");

                tv_time.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                iv_head.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.VISIBLE);
                tv_heji.setVisibility(View.GONE);
                tv_total_price.setVisibility(View.GONE);
                break;
            case 3://待收货

                tv_time.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                iv_head.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.VISIBLE);
                tv_heji.setVisibility(View.GONE);
                tv_total_price.setVisibility(View.GONE);
                tv_status.setText("待收货");


                break;
            case 4://待评价

                tv_time.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                iv_head.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.VISIBLE);
                tv_heji.setVisibility(View.GONE);
                tv_total_price.setVisibility(View.GONE);
                tv_status.setText("待评价");


                break;
            case 5://已完成
                tv_time.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                iv_head.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.VISIBLE);
                tv_heji.setVisibility(View.GONE);
                tv_total_price.setVisibility(View.GONE);
                tv_status.setText("已完成");

                break;
            case 6://进行中
                tv_time.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
                iv_head.setVisibility(View.GONE);
                tv_status1.setVisibility(View.GONE);
                tv_status.setText("进行中");

                break;
            case 7://失败已退款
                tv_time.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
                iv_head.setVisibility(View.GONE);
                tv_status1.setVisibility(View.GONE);
                tv_status.setText("失败已退款");

                break;
            default:

                break;
        }

        // This runs after the switch and replaces its label: aftersaleState 6 shows the
        // failed-and-refunded text for any state. For 7, only states 2 and 3 get a partial-refund
        // label, so state 3 with aftersale 7 reads as awaiting receipt with a partial refund,
        // while other states keep the switch's text.
        if (orderList.aftersaleState == 6) {
            tv_status.setText("失败已退款");
        } else if (orderList.aftersaleState == 7) {
            if (orderList.orderState == 2) {
                tv_status.setText("待发货部分退款");
            } else if (orderList.orderState == 3) {
                tv_status.setText("待收货部分退款");
            }

        }


        // The constructor's type sets visibility last, so it replaces whatever the state switch
        // chose: type 1 shows the time, total label and price, and any other type shows the
        // avatar, name and tv_status1 and hides the totals.
        if (type == 1) {
            tv_time.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            iv_head.setVisibility(View.GONE);
            tv_status1.setVisibility(View.GONE);
            tv_heji.setVisibility(View.VISIBLE);
            tv_total_price.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.VISIBLE);
            tv_status1.setVisibility(View.VISIBLE);
            tv_heji.setVisibility(View.GONE);
            tv_total_price.setVisibility(View.GONE);
        }


        // The strip is cleared before the loop so a recycled row does not keep the previous
        // order's thumbnails.
        ll.removeAllViews();
        int numCount = 0;
        List<BarCodeBean> list = new ArrayList<>();
        list.addAll(orderList.details);
        for (int j = 0; j < list.size(); j++) {

            View vi = LayoutInflater.from(mContext).inflate(R.layout.item_order_pic, null);

            TextView tvname = (TextView) vi.findViewById(R.id.tv_name);
            ImageView iv = (ImageView) vi.findViewById(R.id.iv);


            // numCount adds up item quantities, so lines with num 1 and 4 give 5; item names stay
            // hidden for every line in this adapter.
            numCount = numCount + list.get(j).num;
            tvname.setVisibility(View.GONE);

            // GlideRoundTransform is given 15 and applied to each thumbnail, with the same default
            // image for loading and failure.
            Glide.with(mContext).load("https://picture.shop.example" + list.get(j).picUrl).transform(new GlideRoundTransform(mContext, 15)).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GiftOrderDetailActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("orderId", orderList.id);
                    // Type goes out as a string, so type 1 is sent as "1".
                    intent.putExtra("type", "" + type);
                    mContext.startActivity(intent);
                }
            });
            ll.addView(vi);
        }


        // The price text is set even when the type has hidden it.
        tv_total_price.setText("¥ " + mList.get(position).totalPayAmt);
        // The count sentence is passed through MyUtils.setNumberTextColor with the text_color
        // resource before being set.
        tv_total_count.setText(MyUtils.setNumberTextColor("共 " + numCount + " 件商品 ", mContext, R.color.text_color));

        return view;
    }
}
