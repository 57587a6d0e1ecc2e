/*
 * Binds order entries to reusable list rows, showing or hiding each action button by the order's
 * state, delivery type and activity type, and by the entry flag given at construction. getView
 * first hides every optional control, then the switch on orderState turns on the ones that state
 * allows. A final block of overrides after the item thumbnails can hide logistics and reorder
 * again, and on the self-pickup screen it swaps the status text for the pickup store name. Taps
 * either start another activity with the order number and id as extras, or call back into
 * whichever host activity the constructor took from the context.
 */
package com.lansaria.app.order.adapt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.lansaria.app.order.DistributionActivity;
import com.lansaria.app.order.EvaluateActivity;
import com.lansaria.app.order.LogisticsActivity;
import com.lansaria.app.order.MyOderDetailActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.order.PayActivity;
import com.lansaria.app.order.SelfOrderActivity;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.DialogUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapt extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so getCount and getView read it live and the
     * caller must call notifyDataSetChanged after changing it.
     */
    List<OrderList> mList;
    /**
     * At most one of these two host references is set, picked by enterFlag in the constructor, and
     * the other stays null; click handlers choose which one to call by testing enterFlag again.
     */
    MyOrderActivity myOrderActivity;
    SelfOrderActivity selfOrderActivity;
    /**
     * "0" means the all-orders screen and any other value the self-pickup screen; equals is called
     * on it in the constructor and in several handlers, so it must not be null.
     */
    public String enterFlag;
    /**
     * Passed on to the detail screen as an extra; when non-empty it also hides the reorder button
     * for every state.
     */
    public String activityType;

    @Override
    public int getCount() {
        return mList.size();
    }

    public MyOrderAdapt(Context mContext, List<OrderList> data, String activityType, String enterFlag) {
        super();
        this.mContext = mContext;
        this.mList = data;
        this.enterFlag = enterFlag;
        this.activityType = activityType;
        // A context of the other activity type than the flag expects leaves both host references
        // null.
        if (enterFlag.equals("0")) {
            //全部
            if (mContext instanceof MyOrderActivity) {
                myOrderActivity = (MyOrderActivity) mContext;
            }
        } else {
            //自提
            if (mContext instanceof SelfOrderActivity) {
                selfOrderActivity = (SelfOrderActivity) mContext;
            }
        }
    }


    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // Rows are recycled, so a reused view still carries visibility, text and listeners from
        // the order it showed before; the resets below depend on this.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_item, null);
        } else {
            view = convertView;
        }
        final OrderList orderList = mList.get(position);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        TextView tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
        TextView tv_countdown_time = (TextView) view.findViewById(R.id.tv_countdown_time);
        TextView tv_order_coming = (TextView) view.findViewById(R.id.tv_order_coming);
        TextView tv_pay_order = (TextView) view.findViewById(R.id.tv_pay_order);
        TextView tv_cancle_order = (TextView) view.findViewById(R.id.tv_cancle_order);
        TextView tv_evalute = (TextView) view.findViewById(R.id.tv_evalute);
        TextView tv_select_logistic = (TextView) view.findViewById(R.id.tv_select_logistic);
        TextView tv_apply_tuikuan = (TextView) view.findViewById(R.id.tv_apply_tuikuan);
        TextView tv_delete_order = (TextView) view.findViewById(R.id.tv_delete_order);
        TextView tv_confirm_receive = (TextView) view.findViewById(R.id.tv_confirm_receive);
        TextView tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        TextView tv_peisong = (TextView) view.findViewById(R.id.tv_peisong);
        TextView tv_kefu = (TextView) view.findViewById(R.id.tv_kefu);
        LinearLayout ly_bottom = (LinearLayout) view.findViewById(R.id.ly_bottom);
        TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        TextView tv_enty = (TextView) view.findViewById(R.id.tv_enty);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_time.setText("下单时间: " + orderList.createTime);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.linearLayout17);

        // Returns the row to its base state: only the reorder button starts visible, and the
        // switch below then turns on the controls for each state; without these resets a recycled
        // row could show another order's buttons.
        tv_countdown_time.setVisibility(View.GONE);
        tv_pay_order.setVisibility(View.GONE);
        tv_cancle_order.setVisibility(View.GONE);
        tv_evalute.setVisibility(View.GONE);
        tv_select_logistic.setVisibility(View.GONE);
        tv_apply_tuikuan.setVisibility(View.GONE);
        tv_delete_order.setVisibility(View.GONE);
        tv_peisong.setVisibility(View.GONE);
        tv_shop_name.setVisibility(View.GONE);
        tv_get_code.setVisibility(View.GONE);
        tv_kefu.setVisibility(View.GONE);
        tv_enty.setVisibility(View.GONE);
        tv_order_coming.setVisibility(View.VISIBLE);


        // The end marker goes only on the last row, and only while the static
        // MyOrderActivity.isbottom flag is set; this adapter reads that flag but never writes it.
        if (MyOrderActivity.isbottom) {
            if (position == mList.size() - 1) {
                tv_enty.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the row opens the order detail with orderNo, orderId and activityType, the same
        // extras that the thumbnails and the non-courier details button send.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyOderDetailActivity.class);
                intent.putExtra("orderNo", orderList.orderNo);
                intent.putExtra("orderId", orderList.id);
                intent.putExtra("activityType", activityType);
                mContext.startActivity(intent);
            }
        });
        tv_evalute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EvaluateActivity.class);
                intent.putExtra("orderId", orderList.id);
                intent.putExtra("orderNo", orderList.orderNo);
                mContext.startActivity(intent);
            }
        });

        tv_peisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery type "3" opens DistributionActivity with only the order number; any
                // other type falls back to the order detail screen.
                if (orderList.deliveryType.equals("3")) {
                    Intent intent = new Intent(mContext, DistributionActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MyOderDetailActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("orderId", orderList.id);
                    intent.putExtra("activityType", activityType);
                    mContext.startActivity(intent);
                }
            }
        });

        // Confirm-receipt is reset here rather than in the block above; only state 3 on the
        // all-orders screen turns it back on.
        tv_confirm_receive.setVisibility(View.GONE);

        // A non-empty activityType hides reorder before the switch, whatever the state; an order
        // with activityType "2" and state 0, for instance, shows no reorder button.
        if(!TextUtils.isEmpty(activityType)){
            tv_order_coming.setVisibility(View.GONE);
        }

        // The states handled are 0 cancelled, 1 awaiting payment, 2 awaiting shipment, 3 awaiting
        // receipt, 4 awaiting review and 5 completed; for any other value the switch leaves
        // tv_status untouched.
        switch (orderList.orderState) {
            case 0://取消
                tv_status.setText("已取消");
                tv_delete_order.setVisibility(View.VISIBLE);

                break;
            case 1://待支付
                // Only a positive time shows the countdown, and it is multiplied by 1000 before
                // going to MyUtils.timeParse, so a time of 90 is passed on as 90000.
                long ti = orderList.time;
                if (ti > 0) {
                    tv_countdown_time.setVisibility(View.VISIBLE);
                    if (ti <= 0) {
                        tv_countdown_time.setText("支付剩余时间:00:00");
                    } else {
                        tv_countdown_time.setText("支付剩余时间: " + MyUtils.timeParse(ti * 1000));
                    }
                }
                tv_status.setText("待付款");
                tv_pay_order.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.VISIBLE);
                tv_kefu.setVisibility(View.VISIBLE);

                // This listener is set only in the awaiting-payment state, and it sends the
                // order's own activityType as the "type" extra, not the adapter's activityType
                // field.
                tv_pay_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext, PayActivity.class);
                        intent.putExtra("id", orderList.id);
                        intent.putExtra("orderNo", orderList.orderNo);
                        intent.putExtra("type", orderList.activityType);
                        mContext.startActivity(intent);
                    }
                });

                // Cancel goes through myOrderActivity, which is null when the adapter was
                // built for the self-pickup screen, so the tap does nothing there.
                tv_cancle_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myOrderActivity != null) {
                            myOrderActivity.showCancleOrder(orderList.orderNo);
                        }
                    }
                });

                break;
            case 2://待发货

                tv_status.setText("待发货");
                tv_apply_tuikuan.setVisibility(View.GONE);
                tv_kefu.setVisibility(View.VISIBLE);
                break;
            case 3://待收货
                // Both checks can match: a non-empty activityType overwrites the delivery-details
                // label with the view-details label even for delivery type "3". With an empty
                // activityType, type "3" keeps the delivery label and type "0" gets the details
                // label.
                if (orderList.deliveryType.equals("3")) {
                    tv_peisong.setVisibility(View.VISIBLE);
                    tv_peisong.setText("配送详情");
                }
                if (!TextUtils.isEmpty(activityType) || orderList.deliveryType.equals("0")) {
                    tv_peisong.setVisibility(View.VISIBLE);
                    tv_peisong.setText("查看详情");
                }

                tv_status.setText("待收货");
                // The all-orders screen offers confirm-receipt; the pickup screen instead offers a
                // code button, labelled as a pickup code when orderDetailType is "0" and as a meal
                // pickup code otherwise.
                if (enterFlag.equals("0")) {
                    tv_confirm_receive.setVisibility(View.VISIBLE);
                } else {
                    tv_get_code.setVisibility(View.VISIBLE);
                    if (orderList.orderDetailType.equals("0")) {
                        tv_get_code.setText("提货码");
                    } else {
                        tv_get_code.setText("取餐码");
                    }

                    tv_get_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DialogUtil dal = new DialogUtil();

                            // The cast requires the adapter to have been built with an Activity
                            // context; the popup shows the order's checkCode.
                            dal.showDrinkPop((Activity) mContext, orderList.checkCode, "请找店员进行提货");
                        }
                    });

                }

                tv_apply_tuikuan.setVisibility(View.GONE);

                // Logistics is turned on here, but the overrides after the switch hide it again
                // for delivery types "0" and "3".
                tv_select_logistic.setVisibility(View.VISIBLE);

                break;
            case 4://待评价

                // The bottom bar is set visible only in this state.
                ly_bottom.setVisibility(View.VISIBLE);
                tv_status.setText("待评价");
                tv_delete_order.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(activityType)){
                    tv_order_coming.setVisibility(View.GONE);
                }
                tv_apply_tuikuan.setVisibility(View.GONE);
                tv_evalute.setVisibility(View.VISIBLE);

                // Only delivery types "1" and "2" get the logistics button in the awaiting-review
                // state.
                if (orderList.deliveryType.equals("1") || orderList.deliveryType.equals("2")) {
                    tv_select_logistic.setVisibility(View.VISIBLE);
                }
                break;
            case 5://已完成

                tv_delete_order.setVisibility(View.VISIBLE);
                tv_status.setText("已完成");
                break;
            default:

                break;
        }

        // This listener and those below are attached on every bind, whatever the state; whether
        // they can be tapped depends only on the visibility set above. Confirm-receipt is visible
        // only on the all-orders screen, where myOrderActivity is set.
        tv_confirm_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderActivity.showupdateOrder(orderList.orderNo);
            }
        });

        tv_select_logistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no logistics entries a toast is shown; with more than one, the host's
                // chooser dialog takes the whole order; with exactly one, LogisticsActivity opens
                // directly. That direct path reads details.get(0), so the order must have at least
                // one item line.
                if (orderList.logistics.size() > 0) {

                    if (orderList.logistics.size() > 1) {
                        myOrderActivity.creatiShiDialog(orderList);
                    } else {
                        Intent intent = new Intent(mContext, LogisticsActivity.class);
                        intent.putExtra("pic", orderList.details.get(0).picUrl);
                        // With two or more item lines the first item's name gets an "and more
                        // items" suffix; a single line sends its name unchanged.
                        if (orderList.details.size() > 1)
                            intent.putExtra("warename", orderList.details.get(0).goodName + "等多件商品");
                        else
                            intent.putExtra("warename", orderList.details.get(0).goodName);
                        intent.putExtra("com", orderList.logistics.get(0).deliveryCom);
                        intent.putExtra("no", orderList.logistics.get(0).deliveryNo);
                        mContext.startActivity(intent);
                    }
                } else {
                    ToastUtils.showCustomToast(mContext, "暂无物流");
                }
            }
        });
        tv_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete goes to the host that matches enterFlag, so the flag and the context
                // passed to the constructor must agree.
                if (enterFlag.equals("0")) {

                    myOrderActivity.showDelteOrder(orderList.orderNo);
                } else {
                    selfOrderActivity.showDelteOrder(orderList.orderNo);
                }
            }
        });
        tv_apply_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The thumbnail strip is cleared and rebuilt on every bind because a recycled row still
        // holds the previous order's item views.
        ll.removeAllViews();
        int numCount = 0;
        List<BarCodeBean> list = new ArrayList<>();
        list.clear();
        list.addAll(orderList.details);
        for (int j = 0; j < list.size(); j++) {

            View vi = LayoutInflater.from(mContext).inflate(R.layout.item_order_pic, null);

            TextView tvname = (TextView) vi.findViewById(R.id.tv_name);
            ImageView iv = (ImageView) vi.findViewById(R.id.iv);


            // numCount adds up item quantities, not lines: two lines with num 2 and 3 give 5,
            // which the count label below shows.
            numCount = numCount + list.get(j).num;
            tvname.setVisibility(View.GONE);

            // The item name shows only when the order has exactly one line; orders with more lines
            // show pictures only.
            if (list.size() == 1)
                tvname.setVisibility(View.VISIBLE);
            tvname.setText(list.get(j).goodName);

            // picUrl is treated as a path joined to a fixed image host, and the same default image
            // covers both loading and failure.
            Glide.with(mContext).load("https://picture.shop.example" + list.get(j).picUrl).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MyOderDetailActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("orderId", orderList.id);
                    intent.putExtra("activityType", activityType);
                    mContext.startActivity(intent);
                }
            });
            ll.addView(vi);
        }

        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.Dial(mContext, "4001234567");
            }
        });
        // mList.get(position) is the same entry as orderList, so the price and the rest of the row
        // come from one order.
        tv_total_price.setText("¥ " + mList.get(position).totalPayAmt);
        tv_total_count.setText("共" + numCount + "件商品 ");

        tv_order_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (enterFlag.equals("0")) {

                    myOrderActivity.addShop(orderList.orderNo);
                } else {
                    selfOrderActivity.addShop(orderList.orderNo);

                }
            }
        });

        // These overrides run after the switch and win over it: delivery types "0" and "3" never
        // show logistics, and activity types "1" and "5" never show reorder. equals is called on
        // both fields, so neither may be null.
        if (orderList.deliveryType.equals("0") || orderList.deliveryType.equals("3")) {
            tv_select_logistic.setVisibility(View.GONE);
        }
        if (orderList.activityType.equals("1") || orderList.activityType.equals("5")) {
            tv_order_coming.setVisibility(View.GONE);

        }
        // On the pickup screen the store name takes the place of the status label; on the
        // all-orders screen the store name stays hidden by the reset near the top.
        if (enterFlag.equals("1")) {
            tv_shop_name.setVisibility(View.VISIBLE);
            tv_shop_name.setText("自提门店: " + orderList.shopName);
            tv_status.setVisibility(View.GONE);
        }
        return view;
    }
}
