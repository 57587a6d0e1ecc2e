/*
 * Shows each after-sale order as one list row and sends the user to the next screen for that
 * order. It builds the row from view_my_order_item, fills it from the OrderList at its position,
 * and rebuilds a nested strip of goods views from the order's details each time. A switch on
 * aftersaleState sets both the status text and the action button's label. The button's click
 * handler then compares that same label to choose between InputLogisticsActivity,
 * LogisticsActivity and ExamineActivity. The list is the one passed to the constructor, so the
 * caller must call notifyDataSetChanged after changing it.
 */
package com.lansaria.app.refund;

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
import com.lansaria.app.order.LogisticsActivity;
import com.lansaria.app.order.MyOderDetailActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RefundAdpter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference, so rows the caller adds or clears show
     * up here once it calls notifyDataSetChanged.
     */
    List<OrderList> mList;
    private Context mContext;
    /**
     * Assigned only when the constructing context is a MyOrderActivity; with any other context it
     * stays null.
     */
    MyOrderActivity myOrderActivity ;
    @Override
    public int getCount() {
        return mList.size();
    }
    public RefundAdpter(Context context, List<OrderList> list) {
        mContext=context;
        mList=list;
        if (mContext instanceof MyOrderActivity) {
         myOrderActivity = (MyOrderActivity) context ;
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
        // A recycled row keeps the text, visibility and children of the order it showed before,
        // which is why every view below is reset or overwritten.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_item, null);
        }
        //总体
        final OrderList orderList = mList.get(position);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_total_count = convertView.findViewById(R.id.tv_total_count);
        TextView tv_total_price = convertView.findViewById(R.id.tv_total_price);
        TextView tv_countdown_time = convertView.findViewById(R.id.tv_countdown_time);
        final TextView tv_order_coming = convertView.findViewById(R.id.tv_order_coming);
        TextView tv_pay_order = convertView.findViewById(R.id.tv_pay_order);
        TextView tv_cancle_order = convertView.findViewById(R.id.tv_cancle_order);
        TextView tv_evalute = convertView.findViewById(R.id.tv_evalute);
        TextView tv_select_logistic = convertView.findViewById(R.id.tv_select_logistic);
        TextView tv_apply_tuikuan = convertView.findViewById(R.id.tv_apply_tuikuan);
        TextView tv_you = convertView.findViewById(R.id.tv_you);
        TextView tv_status = convertView.findViewById(R.id.tv_status);
        tv_time.setText("订单号: " + orderList.orderNo);

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout17);
        // These controls are hidden on every bind and only the freight line is shown, so a row
        // reused from another layout state never keeps a visible button.
        tv_countdown_time.setVisibility(View.GONE);
        tv_pay_order.setVisibility(View.GONE);
        tv_cancle_order.setVisibility(View.GONE);
        tv_evalute.setVisibility(View.GONE);
        tv_select_logistic.setVisibility(View.GONE);
        tv_apply_tuikuan.setVisibility(View.GONE);
        tv_you.setVisibility(View.VISIBLE);
        // A freightPayType of "0" always shows zero freight, whatever the freight field holds; any
        // other type shows the freight value as it is.
        if (orderList.freightPayType.equals("0")) {
            tv_you.setText("(含运费 ¥0.00)");
        } else {
            tv_you.setText("(含运费 ¥" + orderList.freight + ")");
        }
        //跳转
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOderDetailActivity.class);
                intent.putExtra("orderNo", orderList.orderNo);
                intent.putExtra("orderId", orderList.id);
                mContext.startActivity(intent);
            }
        });
        tv_evalute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ExamineActivity.class);
                intent.putExtra("orderId", orderList.id);
                // Type and state are sent as strings by joining them to an empty string.
                intent.putExtra("aftersaleType", orderList.aftersaleType + "");
                intent.putExtra("aftersaleState", orderList.aftersaleState + "");
                mContext.startActivity(intent);
            }
        });

        // This resets the label before the switch, so states 1 and 8 and any unlisted state keep
        // this default text.
        tv_order_coming.setText("查看详情");
        //退款类型
        switch (orderList.aftersaleState) {
            case 1:
                tv_status.setText("等待审核");
                break;
            case 2:
                tv_status.setText("同意退货");
                tv_order_coming.setText("填写单号");
                break;
            case 3:
                tv_status.setText("拒绝退货");
                tv_order_coming.setText("查看结果");
                break;
            case 4:
                tv_status.setText("待商家收货");
                tv_order_coming.setText("查看物流");
                break;
            case 5:
                tv_status.setText("待商家退款");
                tv_order_coming.setText("查看结果");
                break;
            case 6:
                tv_status.setText("退款成功");
                tv_order_coming.setText("查看结果");
                break;
            case 7:
                tv_order_coming.setText("查看结果");
                tv_status.setText("已部分退款/货");
                break;
            case 8:
                tv_status.setText("取消售后申请");
                break;
            default:
                break;
        }
        tv_select_logistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderList.logistics.size()>1){
                    myOrderActivity.creatiShiDialog(orderList);
                }else{
                    Intent intent = new Intent(mContext, LogisticsActivity.class);
                    intent.putExtra("pic", orderList.details.get(0).picUrl);
                    if(orderList.details.size()>1){
                        intent.putExtra("warename", orderList.details.get(0).goodName+"等多件商品");
                    }else{
                        intent.putExtra("warename",orderList.details.get(0).goodName);
                    }
                    intent.putExtra("com",orderList.logistics.get(position).deliveryCom);
                    intent.putExtra("no",orderList.logistics.get(position).deliveryNo);
                    mContext.startActivity(intent);
                }
            }
        });
        // count adds up the num of every detail. Details with num 2 and 3 give "共5件商品".
        int count = 0;
        List<BarCodeBean> oderdetails = new ArrayList<>();
        oderdetails.clear();
        oderdetails.addAll(orderList.details);
        //商品
        linearLayout.removeAllViews();
        for (int i = 0; i < oderdetails.size(); i++) {
            final View view_Items = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_refund, null);
            ImageView imageView = view_Items.findViewById(R.id.iv);
            TextView tv_name = view_Items.findViewById(R.id.tv_name);
            TextView tv_spec = view_Items.findViewById(R.id.tv_spec);
            tv_name.setVisibility(View.GONE);
            tv_spec.setVisibility(View.GONE);

            // The name and spec lines appear only when the order has exactly one good. With
            // several goods, each child shows only its image.
            if (oderdetails.size() == 1) {
                tv_name.setVisibility(View.VISIBLE);
                tv_spec.setVisibility(View.VISIBLE);
            }
            tv_name.setText(oderdetails.get(i).goodName);
            tv_spec.setText("规格: " + oderdetails.get(i).propertyValues);
            count += oderdetails.get(i).num;
            // The picUrl is appended to a fixed image host. The same default image is used as the
            // placeholder and on load error.
            Glide.with(mContext).load("https://picture.shop.example" + oderdetails.get(i).picUrl).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(imageView);
            // Setting a listener makes each goods view clickable, so it takes the tap itself. It
            // therefore repeats the row's navigation to the order detail screen.
            view_Items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyOderDetailActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("orderId", orderList.id);
                    mContext.startActivity(intent);
                }
            });
            linearLayout.addView(view_Items);
        }

        // This reads the same element as orderList, since both use the adapter position.
        tv_total_price.setText(" ¥ " + mList.get(position).payAmt);
        tv_total_count.setText("共" + count + "件商品 ");
        tv_order_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the button's current text, which the switch above set
                // for this order's aftersaleState.
                if (tv_order_coming.getText().toString().equals("填写单号")) {
                    Intent intent = new Intent(mContext, InputLogisticsActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    mContext.startActivity(intent);
                } else if (tv_order_coming.getText().toString().equals("查看物流")) {
                    Intent intent = new Intent(mContext, LogisticsActivity.class);
                    // The image and name come from the first detail, so this path expects at least
                    // one detail. More than one detail adds the multi-item suffix to the name.
                    intent.putExtra("pic", orderList.details.get(0).picUrl);
                    if(orderList.details.size()>1){
                        intent.putExtra("warename",orderList.details.get(0).goodName+"等多件商品");
                    }else{
                        intent.putExtra("warename",orderList.details.get(0).goodName);
                    }
                    // The courier and tracking number come from the after-sale return shipment
                    // object, not from the order's logistics list.
                    intent.putExtra("com",orderList.goodOrderLogisticsAftersale.deliveryCom);
                    intent.putExtra("no",orderList.goodOrderLogisticsAftersale.deliveryNo);
                    mContext.startActivity(intent);
                } else {
                    // Every other label lands here, and this intent also carries orderNo, which
                    // the tv_evalute intent does not.
                    Intent intent = new Intent(mContext, ExamineActivity.class);
                    intent.putExtra("orderId", orderList.id);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("aftersaleType", orderList.aftersaleType + "");
                    intent.putExtra("aftersaleState", orderList.aftersaleState + "");
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
