/*
 * Shows one order's details and lets the user act on it: pay, cancel, confirm receipt, request or
 * withdraw a refund, track parcels, reorder, share, evaluate and view a pickup code. On creation
 * the order number from the intent drives two POST requests, the order detail and the courier
 * list, and each request here reports back to returnJsonResult, which branches on the request
 * code. The detail response (code 5) becomes orderList, which the render step in that branch,
 * comLin, the click handlers and the adapters all read afterwards. Rendering first remaps some
 * order states, then sets views by order state, delivery type and after-sale state, with later
 * checks overriding earlier ones. A Timer counts down the auto-close time for unpaid orders and is
 * cancelled in onDestroy.
 */
package com.lansaria.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.CompaniesBean;
import com.lansaria.app.bean.LogisticsBean;
import com.lansaria.app.bean.OptionBarWareBean;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.ShopFlagBean;
import com.lansaria.app.refund.InputLogisticsActivity;
import com.lansaria.app.refund.RefundActivity;
import com.lansaria.app.refund.RefundGoodAcitivity;
import com.lansaria.app.refund.RefundListActivity;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.ListviewForScrollview;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.ware.WareDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the JSON result listener for its own
 * POSTs, so the request code passed with each post is what tells the responses apart.
 */
public class MyOderDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_tea_meno,tv_cancle_order;
    ImageView iv_status;
    TextView  tv_qin;
    TextView tv_order_coming;
    TextView tv_enjoy_order;
    TextView tv790,tv_xu;
    LinearLayout linearLayout18;
    RelativeLayout r_normal,r_zuhe,r_tea2;
    ImageView iv_two_xian,iv_one_xian;
    TextView tv_code_get;
    TextView tv_9999;
    RelativeLayout r_intimacy;
    LinearLayout l_tea1, l_tea2, l_tea3;
    TextView tv_intimacy;
    TextView tv_qinmi;
    TextView tv_show_code;
    TextView tv_zuhe;
    RelativeLayout r_qin;
    /**
     * Order lines copied from orderList.detailList on each detail load; comLin builds its rows
     * from this list, the Loadpter adapter reads it too, and row click handlers index into it with
     * the position captured when the row was built.
     */
    List<BarCodeBean> list_ware=new ArrayList<>();
    private ListviewForScrollview shangpinScrollview;
    ListView myListView_ware;
    Loadpter loadpter;
    LinearLayout ly_bottom;
    RelativeLayout rl_address_alreay;
    TextView tv_detail_address;
    TextView tv_namephone, tv_store_name, tv_meno, tv_money, tv_countyun, tv_youhui, tv_status;
    TextView tv_pay_text, tv_dingdan_count, tv_wallet,tv_manyou;
    RelativeLayout r_wuliu, r_store,r_youhui,r_activity;
    ImageView iv_phone;
    ImageView iv11;
    TextView tv_pay_time, tv_creat_time, tv_weixin_no, tv_order_no, tv_activity;
    TextView tv_pay, tv_frind_num;
    RelativeLayout r_manyou;
    TextView tv_jiaoyi_meno;
    TextView tv_chengjiao_time;
    TextView tv_chehui;
    TextView tv_fahuo_time;
    TextView tv_apply_tuikuan, tv_pay_order, tv_go_pay, tv_confirm_receive, tv_select_logistic,tv_input_logistic;
    //订单1,2,3
    ImageView iv_order_one,iv_order_two,iv_order_three;
    TextView tv_order_one,tv_order_two,tv_order_three;

    //order1,2,3
    ImageView tea_one,tea_two,tea_three;
    TextView  tv_tea_code,tv_evalute;
    View view_tea_head;

    /**
     * Order number from the launching intent; sent with the detail, receipt, cancel, after-sale,
     * refund and reorder requests and put on the pay and evaluate intents.
     */
    private String orderNo;

    /**
     * Order id from the launching intent, passed on to the pay and evaluate screens; the refund
     * screens take orderList.id from the loaded detail instead.
     */
    private String orderId;

    /**
     * Starts as the intent extra and is replaced by orderList.activityType on each detail load;
     * the render code, comLin and Loadpter test it for values such as "4", "1" and "9" to hide the
     * bottom bar or the member price, or to show intimacy totals.
     */
    public String activityType;
    /**
     * Sum over the order lines of exchangeableIntimacy times num, recomputed from zero on each
     * detail load and shown in the intimacy rows for activity types "4" and "9".
     */
    public int exchangeableIntimacyCount;
    public double goodAmt;


    /**
     * Seconds left before the unpaid order closes; replaced from sysdate and createTime during the
     * detail load, and the 90 here is what stays if that computation throws. The countdown task
     * decrements it once per tick.
     */
    private long time = 90;

    /**
     * Created with the activity and cancelled in onDestroy; a cancelled java.util.Timer rejects
     * further schedule calls, so it is not reused after that.
     */
    private Timer timer = new Timer();
    /**
     * Courier list from the code 9 response, as com and no pairs; LoapterLogist matches a parcel's
     * deliveryCom against no to show the com name.
     */
    List<CompaniesBean> companiesBeans=new ArrayList<>();

    /**
     * Points at the most recently created instance; UI finishes the one held here before replacing
     * it, so opening a new detail screen closes the older one.
     */
    public static MyOderDetailActivity myOderDetailActivity;
    /**
     * Parcel picker dialog and the views inside it, set up again by creatiShiDialog each time it
     * opens.
     */
    Dialog dlgm;
    TextView tv_num;
    ListView listView;
    /**
     * Copy of orderList.logistics made when the parcel dialog opens; LoapterLogist reads this
     * list, not orderList, for its rows.
     */
    public List<LogisticsBean> logistics=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_oder_detail);
        UI();
    }

    /**
     * Binds views and listeners, reads the orderNo, orderId and activityType extras, then starts
     * the detail and courier requests; the extras must be read before getData, which sends
     * orderNo.
     */
    private void UI() {
        if (myOderDetailActivity!=null){
            myOderDetailActivity.finish();
        }
        myOderDetailActivity=this;
        tv_evalute=findViewById(R.id.tv_evalute);
        tv_tea_meno=findViewById(R.id.tv_tea_meno);
        tv_code_get =findViewById(R.id.tv_code_get);
        tv_code_get.setOnClickListener(this);

        r_intimacy =findViewById(R.id.r_intimacy);


        l_tea1=findViewById(R.id.l_tea1);
        l_tea2=findViewById(R.id.l_tea2);
        l_tea3=findViewById(R.id.l_tea3);

        tv_intimacy=findViewById(R.id.tv_intimacy);
        tv_show_code=findViewById(R.id.tv_show_code);
        tv_show_code.setVisibility(View.GONE);
        tv_show_code.setOnClickListener(this);
        r_tea2=findViewById(R.id.r_tea2);
        tv790=findViewById(R.id.tv790);
        tv_evalute.setOnClickListener(this);
        tv_confirm_receive=findViewById(R.id.tv_confirm_receive);
        iv_one_xian=findViewById(R.id.iv_one_xian);
        iv_two_xian=findViewById(R.id.iv_two_xian);
        tv_9999=findViewById(R.id.tv_9999);
        iv_order_one=findViewById(R.id.iv_order_one);
        iv_order_two=findViewById(R.id.iv_order_two);
        iv_order_three=findViewById(R.id.iv_order_three);

        tv_order_one=findViewById(R.id.tv_order_one);
        tv_order_two=findViewById(R.id.tv_order_two);
        tv_order_three=findViewById(R.id.tv_order_three);


        tv_tea_code=findViewById(R.id.tv_tea_code);

        tv_confirm_receive.setOnClickListener(this);
        tv_select_logistic=findViewById(R.id.tv_select_logistic);
        linearLayout18=findViewById(R.id.linearLayout18);
        r_zuhe=findViewById(R.id.r_zuhe);
        tea_one=findViewById(R.id.tea_one);
        tea_two=findViewById(R.id.tea_two);
        tea_three=findViewById(R.id.tea_three);

        tv_select_logistic.setOnClickListener(this);
        tv_apply_tuikuan=findViewById(R.id.tv_apply_tuikuan);
        tv_apply_tuikuan.setOnClickListener(this);
        tv_pay_order=findViewById(R.id.tv_pay_order);
        tv_cancle_order=findViewById(R.id.tv_cancle_order);
        tv_zuhe=findViewById(R.id.tv_zuhe);
        tv_order_coming=findViewById(R.id.tv_order_coming);
        r_normal=findViewById(R.id.r_normal);
        view_tea_head=findViewById(R.id.view_tea_head);
        tv_order_coming.setOnClickListener(this);
        findViewById(R.id.r_wuliu).setOnClickListener(this);
        r_qin=findViewById(R.id.r_qin);
        tv_cancle_order.setOnClickListener(this);
        tv_pay_order.setOnClickListener(this);
        tv_go_pay=findViewById(R.id.tv_go_pay);
        tv_qin = findViewById(R.id.tv_qin);
        tv_go_pay.setOnClickListener(this);
        iv_status=findViewById(R.id.iv_status);
        tv_enjoy_order=findViewById(R.id.tv_enjoy_order);
        tv_enjoy_order.setOnClickListener(this);
        ly_bottom = findViewById(R.id.ly_bottom);
        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        activityType = getIntent().getStringExtra("activityType");

        TextView titleView = findViewById(R.id.tv_titleitem);
        tv_input_logistic = findViewById(R.id.tv_input_logistic);
        tv_input_logistic.setOnClickListener(this);
        findViewById(R.id.tv_fuzhi).setOnClickListener(this);
        tv_chehui = findViewById(R.id.tv_chehui);
        tv_chehui.setOnClickListener(this);
        titleView.setText("订单详情");
        tv_status = findViewById(R.id.tv_status);
        tv_pay_text = findViewById(R.id.tv_pay_text);
        findViewById(R.id.tv_phone).setOnClickListener(this);

        tv_meno = findViewById(R.id.tv_meno);
        tv_detail_address = findViewById(R.id.tv_detail_address);
        tv_namephone = findViewById(R.id.tv_namephone);
        rl_address_alreay = findViewById(R.id.rl_address_alreay);
        tv_store_name = findViewById(R.id.tv_store_name);
        r_store = findViewById(R.id.r_store);

        r_wuliu = findViewById(R.id.r_wuliu);

        iv_phone = findViewById(R.id.iv_phone);
        //商品
         tv_money = findViewById(R.id.tv_money);
         tv_countyun = findViewById(R.id.tv_countyun);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_qinmi = findViewById(R.id.tv_qinmi);
        tv_jiaoyi_meno = findViewById(R.id.tv_jiaoyi_meno);
        //时间
        tv_chengjiao_time = findViewById(R.id.tv_chengjiao_time);
        tv_creat_time = findViewById(R.id.tv_creat_time);
        tv_fahuo_time = findViewById(R.id.tv_fahuo_time);
        //订单编号
        tv_weixin_no = findViewById(R.id.tv_weixin_no);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_frind_num = findViewById(R.id.tv_frind_num);
        r_activity = findViewById(R.id.r_activity);
        tv_manyou = findViewById(R.id.tv_manyou);
        r_manyou = findViewById(R.id.r_manyou);
                r_youhui = findViewById(R.id.r_youhui);

        tv_youhui = findViewById(R.id.tv_youhui);
        tv_dingdan_count = findViewById(R.id.tv_dingdan_count);
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_xu=findViewById(R.id.tv_xu);
        //活动
        tv_activity = findViewById(R.id.tv_activity);

        tv_pay = findViewById(R.id.tv_pay);
        myListView_ware = findViewById(R.id.mylistview_ware);
        iv_phone.setOnClickListener(this);
        iv11 = findViewById(R.id.iv11);
        findViewById(R.id.ima_title_back).setOnClickListener(this);

        // Both POSTs are asynchronous and their results can come back in either order; the courier
        // list is only needed once the parcel dialog renders rows, so the detail view does not
        // wait for it.
        getData();
        getExp();

    }

    /**
     * Requests the order detail with the stored token and orderNo under request code 5; it is also
     * called again after a successful after-sale withdrawal to redraw the screen.
     */
    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token",SPUtils.getTK());
        util.pS("orderNo", orderNo);
        util.post("https://app.storefront.example/app/order/get", this, 5, this, true);
    }

    /**
     * Requests the courier company list under request code 9; its result only fills companiesBeans
     * and changes no visible view.
     */
    private void getExp() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.storefront.example/app/order/express/list", this, 9, this, true);
    }

    /**
     * Asks for confirmation first; updateOrder is reached only through the dialog's result
     * callback.
     */
    public void showupdateOrder(final String orderNo) {
        DialogUtil.creatiShiDialog(this, "温馨提示", "是否要确认收货", new DialogUtil.ResultListener() {
            @Override
            public void result(Object obj) {
                updateOrder(orderNo);
            }
        }, "", "");

    }

    /**
     * Sends the receipt confirmation under request code 13; on success the response branch sets
     * Constans.isev and closes this screen.
     */
    private void updateOrder(String orderNo) {
        MyPostUtil util = MyUtils.creat();
        util.pS("orderNo", orderNo + "");
        util.pS("token",SPUtils.getTK());
        util.post("https://app.storefront.example/app/order/sign", this, 13, this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();

        }

    }

    /**
     * Fills the drink progress header from orderList.juice: the serial text, then for state "1",
     * "2" or "3" highlights that many of the three steps, sets both connector images and shows the
     * matching one of tea_one, tea_two and tea_three. For any other state the three tea images
     * stay hidden and the step views keep their previous look. juice.state must be non-null, since
     * equals is called on it.
     */
    public void comOrderTea(){
        //茶饮单号数据
        tv_tea_code.setText(orderList.juice.orderSerialText);

        // All three are hidden first so that only the one for the current state ends up visible.
        tea_one.setVisibility(View.GONE);
        tea_two.setVisibility(View.GONE);
        tea_three.setVisibility(View.GONE);
        if (orderList.juice.state.equals("1")){
            // Example: serialNumber 3 and serialTimes 6 give a line saying three people are ahead
            // and the wait is about six minutes.
            tv_tea_meno.setText("您前面还有"+ orderList.juice.serialNumber+"位，预计等待"+orderList.juice.serialTimes+"分钟");
            iv_one_xian.setImageResource(R.mipmap.tea_xian);
            iv_two_xian.setImageResource(R.mipmap.tea_xian);
            tea_one.setVisibility(View.VISIBLE);

            scomTea(iv_order_one,tv_order_one,R.mipmap.tea_order_one_z,"等待");
            ucomTea(iv_order_two,tv_order_two,R.mipmap.tea_order_two_w,"制作中");
            ucomTea(iv_order_three,tv_order_three,R.mipmap.tea_order_three_w,"完成");
        }else if (orderList.juice.state.equals("2")){
            // State "2": the first connector uses tea_s while the second stays tea_xian, and steps
            // one and two are highlighted with the third greyed.
            iv_one_xian.setImageResource(R.mipmap.tea_s);
            iv_two_xian.setImageResource(R.mipmap.tea_xian);
            tv_tea_meno.setText("您的奶茶已经在制作中，请耐心等待！");
            scomTea(iv_order_one,tv_order_one,R.mipmap.tea_order_one_z,"等待");
            scomTea(iv_order_two,tv_order_two,R.mipmap.tea_order_two_z,"制作中");
            ucomTea(iv_order_three,tv_order_three,R.mipmap.tea_order_three_w,"完成");
            tea_two.setVisibility(View.VISIBLE);
        }else if (orderList.juice.state.equals("3")){
            iv_one_xian.setImageResource(R.mipmap.tea_s);
            iv_two_xian.setImageResource(R.mipmap.tea_s);
            tv_tea_meno.setText("已经制作完成，请您慢慢品尝哦！");
            scomTea(iv_order_one,tv_order_one,R.mipmap.tea_order_one_z,"等待");
            scomTea(iv_order_two,tv_order_two,R.mipmap.tea_order_two_z,"制作中");
            scomTea(iv_order_three,tv_order_three,R.mipmap.tea_order_three_z,"完成");
            tea_three.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Marks a reached step: sets its icon and label and colours the label with the highlight
     * colour; ucomTea does the same with grey for steps not reached yet.
     */
    public void scomTea(ImageView iv, TextView tv, int ima,String meno){
        iv.setImageResource(ima);
        tv.setText(meno);
        tv.setTextColor(Color.parseColor("#ffec6060"));
    }
    public void ucomTea(ImageView iv, TextView tv, int ima,String meno){
        iv.setImageResource(ima);
        tv.setText(meno);
        tv.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Rebuilds the product rows inside linearLayout18 from list_ware, inflating one
     * item_sure_order_ware view per line; group goods (goodType 2 or 3) get an expand toggle over
     * a nested list of their items. It runs at the end of each detail load, after list_ware has
     * been refilled.
     */
    public void comLin() {
        // Clearing first keeps a reload from appending a second copy of every row.
        linearLayout18.removeAllViews();
        for (int i = 0; i < list_ware.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_sure_order_ware, null);
            ImageView iv = view.findViewById(R.id.iv_ware);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_price = view.findViewById(R.id.tv_price);
            TextView tv_menber_price = view.findViewById(R.id.tv_menber_price);
            TextView tv_spec = view.findViewById(R.id.tv_spec);
            TextView tv_meno = view.findViewById(R.id.tv_meno);
            TextView tv_num = view.findViewById(R.id.tv_num);
            TextView tv_mater = view.findViewById(R.id.tv_mater);
            TextView tv_presenternum = view.findViewById(R.id.tv_presenternum);
            RelativeLayout r_open_status = view.findViewById(R.id.r_open_status);
            TextView tv_open_status = view.findViewById(R.id.tv_open_status);
            ImageView iv_open_status = view.findViewById(R.id.iv_open_status);

            tv_title.setText(list_ware.get(i).goodName);
            final ListView mylistview_op_ware = view.findViewById(R.id.mylistview_op_ware);
            //规格
            tv_spec.setText("规格: "+list_ware.get(i).propertyValues);
            tv_spec.setVisibility(View.VISIBLE);
            // Group goods hide the spec line, as their contents are listed in the nested list
            // instead.
            if (list_ware.get(i).goodType==2||list_ware.get(i).goodType==3){
                tv_spec.setVisibility(View.GONE);
            }
            tv_menber_price.setVisibility(View.VISIBLE);
            // Both branches set the same price text from getRealPrice; activity type "4" differs
            // only in hiding the member price, and that visibility is decided again by the lines
            // below.
            if (!TextUtils.isEmpty(activityType)&&activityType.equals("4")){
                tv_menber_price.setVisibility(View.GONE);
                tv_price.setText(" ¥"+list_ware.get(i).getRealPrice());
            }else {
                tv_price.setText(" ¥"+list_ware.get(i).getRealPrice());
            }
            if (ismenbel){
                tv_menber_price.setVisibility(View.VISIBLE);
            }else {
                tv_menber_price.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(list_ware.get(i).material)){
                tv_mater.setVisibility(View.VISIBLE);
                tv_mater.setText("辅料: "+list_ware.get(i).material);
            }else {
                tv_mater.setVisibility(View.GONE);
            }

            // Whatever the checks above chose, the next call hides the member price, so it ends up
            // hidden in these rows; its text and strike-through flag are still set.
            tv_menber_price.setText("¥ " + list_ware.get(i).originPrice);
            tv_menber_price.setVisibility(View.GONE);
            tv_menber_price.getPaint().setAntiAlias(true);//抗锯齿
            tv_menber_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            // The relative picUrl is appended to a fixed image host; moren is shown while loading
            // and if loading fails.
            Glide.with(this).load("https://picture.storefront.example" + list_ware.get(i).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv);
            tv_presenternum.setVisibility(View.GONE);

            // Only a positive presenterNum shows the gift line; for 2 it reads 2 followed by the
            // gift suffix.
            if (list_ware.get(i).presenterNum>0){
                tv_presenternum.setVisibility(View.VISIBLE);
                tv_presenternum.setText(list_ware.get(i).presenterNum+"件为赠品");
            }

            // i is not effectively final, so a final copy is captured for the click listener.
            final int finalI11 = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row opens the product page only for activity types "0" and "12", and not
                    // for goodType 3; other taps do nothing. orderList.activityType must be
                    // non-null here.
                    if (orderList.activityType.equals("0")||orderList.activityType.equals("12")){
                        if (list_ware.get(finalI11).goodType!=3){
                            Intent intent = new Intent(MyOderDetailActivity.this, WareDetailActivity.class);
                            intent.putExtra("goodId", list_ware.get(finalI11).goodId);
                            intent.putExtra("activityType",orderList.activityType);
                            startActivity(intent);
                        }

                    }

                }
            });
            tv_num.setText(list_ware.get(i).num + "");
            // The toggle and nested list start hidden; group goods then show the toggle, but the
            // list stays hidden until the user expands it.
            r_open_status.setVisibility(View.GONE);
            mylistview_op_ware.setVisibility(View.GONE);
            if (list_ware.get(i).goodType==2||list_ware.get(i).goodType==3){
                r_open_status.setVisibility(View.VISIBLE);
                // Group lines get a WareAdpter over groupGoods with the line's num, and the height
                // helper is called once the adapter is attached.
                mylistview_op_ware.setAdapter(new WareAdpter(list_ware.get(i).groupGoods,list_ware.get(i).num));
                MyListView.setListViewHeightBasedOnChildren(mylistview_op_ware);
            }
            final int finalI1 = i;
            r_open_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open flag lives on the BarCodeBean, so the toggle reads and flips the
                    // bean's state; rows rebuilt from a fresh detail load start from whatever the
                    // parsed beans carry.
                    if (list_ware.get(finalI1).isOpen){
                        list_ware.get(finalI1).isOpen=false;
                        mylistview_op_ware.setVisibility(View.GONE);
                        tv_open_status.setText("展开");
                        iv_open_status.setImageResource(R.mipmap.zhangkai1);
                    }else {
                        list_ware.get(finalI1).isOpen=true;
                        mylistview_op_ware.setVisibility(View.VISIBLE);
                        tv_open_status.setText("收起");
                        iv_open_status.setImageResource(R.mipmap.zhangkai4);
                        // Each expand attaches a new adapter and recomputes the height, so the
                        // list reflects the current groupGoods.
                        mylistview_op_ware.setAdapter(new WareAdpter(list_ware.get(finalI1).groupGoods,list_ware.get(finalI1).num));
                        MyListView.setListViewHeightBasedOnChildren(mylistview_op_ware);
                    }
                }
            });
            // Non-group lines keep the nested list hidden; group lines are left as set above.
            if (list_ware.get(i).goodType==2||list_ware.get(i).goodType==3){
            }else {
                mylistview_op_ware.setVisibility(View.GONE);
            }
            linearLayout18.addView(view);
        }

    }

    /**
     * Most branches read orderList, so they assume the detail response has been applied; ids with
     * no case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // Dials the shop phone from the loaded order.
            case R.id.iv_phone:
                MyUtils.Dial(this, orderList.shopPhone);
                break;
            case R.id.r_wuliu:
                // With more than one parcel the user picks one from a dialog; with one, the first
                // parcel and first item are opened directly, and with none nothing is opened; the
                // detail list is expected to be non-empty here.
                if (orderList.logistics.size()>1){
                    creatiShiDialog();
                }else if (!orderList.logistics.isEmpty()){
                    Intent intent=new Intent(this,LogisticsActivity.class);
                    intent.putExtra("pic",orderList.detailList.get(0).picUrl);
                    if (orderList.detailList.size()>1){
                        intent.putExtra("warename",orderList.detailList.get(0).goodName+"等多件商品");
                    }else {
                        intent.putExtra("warename",orderList.detailList.get(0).goodName);
                    }

                    intent.putExtra("com",orderList.logistics.get(0).deliveryCom);
                    intent.putExtra("no",orderList.logistics.get(0).deliveryNo);
                    startActivity(intent);
                }

                break;
            // Pickup orders with orderDetailType "0" refund in place after a confirmation:
            // sumbitre is sent only if the state is still 3, otherwise a toast reports a wrong
            // state. Other orders open RefundActivity in state 2 or RefundGoodAcitivity in state
            // 3, and do nothing in other states.
            case R.id.tv_apply_tuikuan:
                if (orderList.deliveryType.equals("0")&&orderList.orderDetailType.equals("0")){
                    DialogUtil.creatiShiDialog(this, "温馨提示", "您还未取货，退款资金将按原路返回,是否继续退款?", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object obj) {
                            if (orderList.orderState==3){
                                sumbitre();
                            }else {
                                ToastUtils.showCustomToast(MyOderDetailActivity.this,"订单状态不对!");
                            }

                        }
                    }, "",  "");
                }else {
                    // The refund screens get the server id from orderList and the order number
                    // this screen was opened with.
                    if (orderList.orderState == 2) {
                        Intent intent = new Intent(MyOderDetailActivity.this, RefundActivity.class);
                        intent.putExtra("orderId", orderList.id);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else if (orderList.orderState == 3) {
                        Intent intent = new Intent(MyOderDetailActivity.this, RefundGoodAcitivity.class);
                        intent.putExtra("orderId", orderList.id);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    }

                }


                break;
            // Uses the order number from the loaded detail rather than the intent extra.
            case R.id.tv_input_logistic:
                Intent intent = new Intent(MyOderDetailActivity.this, InputLogisticsActivity.class);
                intent.putExtra("orderNo", orderList.orderNo);
                startActivity(intent);
                break;
            case R.id.tv_cancle_order:
                showCancleOrder(orderNo);
                break;
            // Both pay buttons share this branch; the activity type passed on is the loaded one,
            // not the intent extra.
            case R.id.tv_pay_order:
            case R.id.tv_go_pay:
                // intent was declared in the tv_input_logistic case; a switch body is one scope,
                // so later cases reuse the variable after assigning it.
                intent = new Intent(MyOderDetailActivity.this, PayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("id", orderId);
                intent.putExtra("type", orderList.activityType);
                startActivity(intent);
                break;
            // Passes WeixinTool.ShareXiaoNew the order share page path built from userId and
            // orderNo, a thumbnail decoded from the dingd resource and the title text; the two
            // numbers at the end are passed through as given.
            case R.id.tv_enjoy_order:
                WeixinTool.ShareXiaoNew(this, "pages/orderShare/orderShare?userId=" + SPUtils.getSValues("userId") + "&orderNo=" + orderNo, BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.dingd)),
                        "我的清单", "", 400, 300);
                break;
            // Withdrawing an after-sale request is confirmed first; getcancel sends it under code
            // 15, and success reloads the detail.
            case R.id.tv_chehui:
                DialogUtil.creatiShiDialog(this, "温馨提示", "是否要撤销", new DialogUtil.ResultListener() {
                    @Override
                    public void result(Object obj) {
                        getcancel();
                    }
                }, "", "");
                break;
            // Dials a fixed number, not one taken from the order.
            case R.id.tv_phone:
                MyUtils.Dial(this, "12345678901");
                break;
            // Reorder goes through a confirmation, then the anotherList request; the shop screen
            // opens from the code 35 response.
            case R.id.tv_order_coming:
                addShop(orderNo);
                break;
            // Same choice as the r_wuliu case, but the single-parcel path reads logistics.get(0)
            // without an emptiness check, so it needs at least one parcel; detailList must be
            // non-empty in both cases.
            case R.id.tv_select_logistic:
                if (orderList.logistics.size()>1){
                    creatiShiDialog();
                }else {
                    intent=new Intent(this,LogisticsActivity.class);
                    intent.putExtra("pic",orderList.detailList.get(0).picUrl);
                    if (orderList.detailList.size()>1){
                        intent.putExtra("warename",orderList.detailList.get(0).goodName+"等多件商品");
                    }else {
                        intent.putExtra("warename",orderList.detailList.get(0).goodName);
                    }

                    intent.putExtra("com",orderList.logistics.get(0).deliveryCom);
                    intent.putExtra("no",orderList.logistics.get(0).deliveryNo);
                    startActivity(intent);
                }

                break;
            // Both the code button and tv_show_code open the same popup with orderList.checkCode.
            case R.id.tv_code_get:
                DialogUtil util = new DialogUtil();
                util.showDrinkPop(this,orderList.checkCode,"请找店员进行提货");
                break;
            // util is the variable declared in the previous case, reassigned here since cases
            // share the switch scope.
            case R.id.tv_show_code:
                 util = new DialogUtil();
                util.showDrinkPop(this,orderList.checkCode,"请找店员进行提货");
                break;
            case R.id.tv_confirm_receive:
                showupdateOrder(orderNo);
                break;
            // Copies the order number from the loaded detail.
            case R.id.tv_fuzhi:
                MyUtils.copy(this, orderList.orderNo);
                break;
            // The evaluate screen gets the intent's orderId and orderNo.
            case R.id.tv_evalute:
                intent = new Intent(this, EvaluateActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo",orderNo);
                startActivity(intent);
                break;
        }

    }

    /**
     * Confirms before sending the reorder request; oneMoreList runs from the dialog's result
     * callback.
     */
    public void addShop(final String orderNo) {
       DialogUtil.creatiShiDialog(this, "温馨提示", "是否将商品加入购物车再次购买?", new DialogUtil.ResultListener() {
           @Override
           public void result(Object obj) {
               oneMoreList(orderNo);
           }
       }, "", "");

    }

    /**
     * Sends the reorder request under code 35; the code 35 branch only checks success and then
     * builds the cart flags from the already loaded orderList.details.
     */
    private void oneMoreList(String orderNo) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo + "");
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.storefront.example/app/order/anotherList", this, 35, this, true);
    }

    /**
     * Confirms cancellation; CancOrder runs from the dialog's result callback.
     */
    public void showCancleOrder(final String orderNo) {
        DialogUtil.creatiShiDialog(this, "温馨提示", "喜欢的零食可能会被抢空哦～ 确定取消订单？", new DialogUtil.ResultListener() {
            @Override
            public void result(Object obj) {
                CancOrder(orderNo);
            }
        }, "暂不取消", "确定取消");

    }

    /**
     * Stores the number it was given as orderNo, then posts the cancel under code 2; success sets
     * Constans.isev, shows a toast and finishes, failure shows the server message.
     */
    private void CancOrder(String orderNo) {
        this.orderNo = orderNo;
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo + "");
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.storefront.example/app/order/cancel", this, 2, this, true);
    }

    /**
     * Schedules a task that first runs one second from now and then every second, updating tv_meno
     * with the remaining time; the state 1 render branch is where it is started.
     */
    private void refresh() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so the view update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with time 65 the first tick formats 65000 through
                        // MyUtils.timeParse, then time becomes 64; once it reaches 0 the text
                        // switches to the closed message and stays there while time keeps going
                        // negative.
                        if (time <= 0) {
                            tv_meno.setText("订单已关闭");
                        } else {
                            tv_meno.setText("订单将在 " + MyUtils.timeParse(time * 1000) + "后自动关闭");
                        }
                        time--;
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Posts the after-sale withdrawal under code 15 with the token, user id and orderNo.
     */
    private void getcancel() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("orderNo", orderNo);
        util.post("https://app.storefront.example/app/order/cancelAftersale", this, 15, this, true);
    }

    /**
     * Posts a refund with aftersaleType "1", an empty remark and empty images under code 211;
     * success finishes the screen and failure shows the server message.
     */
    public void sumbitre() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("orderNo", orderNo);
        util.pS("aftersaleType", String.valueOf(1));
        util.pS("aftersaleRemark", "");
        util.pNoValieS("aftersaleImages", "");
        util.post("https://app.storefront.example/app/order/refund", this, 211, this, true);
    }

    /**
     * The parsed detail; null until the first successful code 5 response, and replaced on each
     * later one. Click handlers and adapters read it without a null check, so they rely on the
     * detail having loaded.
     */
    OrderList orderList;


    /**
     * Single entry for every POST result: empty bodies and the literal text "null" are dropped,
     * then the request code picks the branch. The org.json branches and the code 9 parse catch and
     * print their exceptions, so a bad body there leaves the screen as it was.
     */
    @Override
    public void returnJsonResult(String result, int requestcode) {
        if (MyUtils.isEmptyString(result)) return;
        if ("null".equals(result)) return;
        if (requestcode==2){
            try {
                JSONObject object  = new JSONObject(result);
                if (object.getBoolean("success")){
                    Constans.isev=true;
                    ToastUtils.showCustomToast(this,"取消成功");
                    finish();
                }else {
                    ToastUtils.showCustomToast(this,object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestcode == 5) {
            // Code 5, the order detail: fastjson maps the body onto OrderDetailResult; an
            // unsuccessful result returns early and leaves the previous orderList and views as
            // they were.
            OrderDetailResult orderDetailResult = JSON.parseObject(result, OrderDetailResult.class);
            if (!orderDetailResult.isSuccess()) {
                return;
            } else {
                orderList = orderDetailResult.data;
            }
            // Reset before summing, because this branch runs again when the detail is reloaded
            // after an after-sale withdrawal.
            exchangeableIntimacyCount=0;
            // From here on activityType follows the loaded order, so later renders and comLin use
            // the server value.
            activityType=orderList.activityType;
            //订单详情
            tv_apply_tuikuan.setVisibility(View.GONE);
            tv_code_get.setVisibility(View.GONE);


            // Example: a line with exchangeableIntimacy 10 and num 2 plus one with 5 and num 1
            // gives 25.
            for (int i = 0; i < orderList.detailList.size(); i++) {
                exchangeableIntimacyCount+=orderList.detailList.get(i).exchangeableIntimacy*orderList.detailList.get(i).num;
            }
            // An unpaid order whose isPaying is "1" is treated as state 0 and rendered as
            // cancelled; isPaying must be non-null when the state is 1.
            if (orderList.orderState == 1&& orderList.isPaying.equals("1")) {
                orderList.orderState =0;
            }
            try {
                // A traded order whose first line has a commentId is shown as state 5. The try
                // covers an empty detailList, where get(0) throws and the state stays 4.
                if (orderList.orderState == 4&&!TextUtils.isEmpty(orderList.detailList.get(0).commentId)) {
                    orderList.orderState =5;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The remaining close time comes from the server clock and the creation time; activity
            // type "5" uses subtractTime2. If either call throws, time keeps its previous value.
            try {
                        if (orderList.activityType.equals("5")) {
                            time = MyUtils.subtractTime2(orderList.sysdate, orderList.createTime);
                        } else {
                            time = MyUtils.subtractTime(orderList.sysdate, orderList.createTime);
                        }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The address block is shown for delivery types "1", "2" and "3", and only when
            // address, consignee and phone are all non-empty.
            if ((orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2")||orderList.deliveryType.equals("3")) &&
                    !TextUtils.isEmpty(orderList.address) &&
                    !TextUtils.isEmpty(orderList.consignee) &&
                    !TextUtils.isEmpty(orderList.phone)) {
                rl_address_alreay.setVisibility(View.VISIBLE);
                tv_detail_address.setText(orderList.address);
                tv_namephone.setText(orderList.consignee + "       " + orderList.phone);
            }

            // Delivery types "0" and "3" show the shop name.
            if (orderList.deliveryType.equals("0")||orderList.deliveryType.equals("3")) {
                r_store.setVisibility(View.VISIBLE);
                tv_store_name.setText(orderList.shopName);
            }

            // Reset before the state switch, which shows these again where they apply.
            tv_go_pay.setVisibility(View.GONE);
            tv_chehui.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            //尝新隐藏底部栏
            if (!TextUtils.isEmpty(activityType)&&(activityType.equals("4")||activityType.equals("1"))){
                ly_bottom.setVisibility(View.GONE);
            }else {
                ly_bottom.setVisibility(View.VISIBLE);
            }
            // The normal header is the default; pickup and drink cases below swap in
            // view_tea_head.
            r_normal.setVisibility(View.VISIBLE);
            view_tea_head.setVisibility(View.GONE);
            tv_order_coming.setVisibility(View.GONE);

            // True when any line has goodType 4; it selects the drink progress header and, in
            // state 3, keeps the pickup refund label from changing.
            boolean isHasTea=false;
            for (int i = 0; i < orderList.detailList.size(); i++) {
                if (orderList.detailList.get(i).goodType==4){
                    isHasTea=true;
                }
            }

            // Renders by the remapped order state; the comments inside each case name the state. A
            // state outside 0 to 5 leaves these texts as they were.
            switch (orderList.orderState) {
                case 0:
                    //已取消
                    tv_status.setText("订单已取消");
                    // Cancelled and unpaid orders show totalAmt; the paid states below show
                    // payAmt.
                    tv_pay_text.setText("需付款");
                    tv_meno.setText("好遗憾，下次再见哟");
                    tv_xu.setText(" ¥" + orderList.totalAmt);
                    iv_status.setImageResource(R.mipmap.dingdan_quhuozhenggong);
                    // Cancelled orders can be reordered, except for activity types "4" and "1"
                    // here and "5" after the switch.
                    tv_order_coming.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(activityType)&&(activityType.equals("4")||activityType.equals("1"))){
                        tv_order_coming.setVisibility(View.GONE);
                    }

                    // The share button is offered for activity type "0" with delivery type "1" or
                    // "2"; the same check repeats in each state.
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    //待付款
                    tv_pay_order.setVisibility(View.VISIBLE);
                    tv_status.setText("等你付款哦～");
                    tv_pay_text.setText("需付款");
                    tv_cancle_order.setVisibility(View.VISIBLE);
                    tv_xu.setText(" ¥" + orderList.totalAmt);
                    tv_go_pay.setVisibility(View.VISIBLE);
                    iv_status.setImageResource(R.mipmap.dingdan_fukuan);
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }
                    // The unpaid state is the one that starts the countdown.
                    refresh();
                    break;
                case 2:
                    //待发货
                    if (!TextUtils.isEmpty(activityType)&&activityType.equals("1")){
                        // Re-shows the bottom bar that the activity type check hid for "1".
                        ly_bottom.setVisibility(View.VISIBLE);
                    }
                    tv_xu.setText(" ¥" + orderList.payAmt);
                    tv_status.setText("等待卖家发货");
                    tv_pay_text.setText("实付款");
                    tv_meno.setText("我正在被打包中哦~ 等我哦~");
                    // In state 2 the refund button reads as a refund request; state 3 labels it a
                    // return, except for pickup orders relabelled below.
                    tv_apply_tuikuan.setVisibility(View.VISIBLE);
                    tv_apply_tuikuan.setText("申请退款");
                    iv_status.setImageResource(R.mipmap.dingdan_quhuozhenggong);
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    //待收货
                    if (!TextUtils.isEmpty(activityType)&&activityType.equals("1")){
                        ly_bottom.setVisibility(View.VISIBLE);
                    }
                    tv_xu.setText(" ¥" + orderList.payAmt);
                    tv_status.setText("等待买家收货");
                    // Awaiting receipt shows tracking, receipt confirmation and the return button;
                    // the delivery type branches below then adjust them.
                    tv_select_logistic.setVisibility(View.VISIBLE);
                    tv_confirm_receive.setVisibility(View.VISIBLE);
                    tv_apply_tuikuan.setVisibility(View.VISIBLE);
                    tv_apply_tuikuan.setText("申请退货");
                    iv_status.setImageResource(R.mipmap.dingdan_daiquhuo);
                    // Activity type "4" pickup shows only the shop hours; plain pickup switches to
                    // the pickup layout, delivery type "3" shows the scheduled time, and the rest
                    // show the on-the-way text.
                    if (!TextUtils.isEmpty(activityType)&&activityType.equals("4")&&orderList.deliveryType.equals("0")){
                        tv_meno.setText("需到店自提,营业时间:"+orderList.shopStartTime+"~"+orderList.shopEndTime);
                    }else if (orderList.deliveryType.equals("0")){
                        tv_status.setText("待取货");
                        // Pickup orders show the code button instead of receipt confirmation.
                        tv_code_get.setVisibility(View.VISIBLE);
                        tv_confirm_receive.setVisibility(View.GONE);
                        tv_meno.setText("自提时间:"+orderList.shopStartTime+"~"+orderList.shopEndTime);
                        // Pickup orders without drinks and with orderDetailType "0" use the refund
                        // label, matching the in-place refund path in onClick.
                        if (orderList.orderDetailType.equals("0")&&!isHasTea){
                            tv_apply_tuikuan.setText("申请退款");
                        }
                        // With juice data and a drink line the tea header shows drink progress,
                        // filled by comOrderTea after the switch; otherwise the same header shows
                        // the pickup code and shop hours with the progress rows hidden.
                        if (orderList.juice!=null&&isHasTea){
                            r_normal.setVisibility(View.GONE);
                            view_tea_head.setVisibility(View.VISIBLE);
                            tv_code_get.setText("取餐码");
                        }else {
                            tv_code_get.setText("提货码");
                            tv790.setText("提货码");
                            tv_tea_code.setText(orderList.checkCode);
                            tv_tea_meno.setText("自提时间: " + orderList.shopStartTime + "~" + orderList.shopEndTime);
                            r_normal.setVisibility(View.GONE);
                            view_tea_head.setVisibility(View.VISIBLE);
                            l_tea1.setVisibility(View.GONE);
                            l_tea2.setVisibility(View.GONE);
                            l_tea3.setVisibility(View.GONE);
                            r_tea2.setVisibility(View.GONE);

                        }

                    } else if (orderList.deliveryType.equals("3")){
                        // Delivery type "3" reads as being delivered, with the scheduled time.
                        iv_status.setImageResource(R.mipmap.dingdan_quhuozhenggong);
                        tv_status.setText("配送中");
                        tv_meno.setText("预计送达时间: "+orderList.scheduledTime);

                    } else {
                        tv_meno.setText("零食正在向你飞奔而来～");
                    }
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }

                    tv_pay_text.setText("实付款");

                    if (orderList.deliveryType.equals("1")){
                        //快递
                    }else if (orderList.deliveryType.equals("2")){
                        //同城

                    }
                    break;
                case 4:
                    //交易成功
                    tv_xu.setText(" ¥" + orderList.payAmt);
                    tv_pay_text.setText("实付款");
                    tv_status.setText("交易成功");
                    // The evaluate button is shown in the state 4 branch and no other; state 5 is
                    // the remapped state for orders whose first line already has a comment.
                    tv_evalute.setVisibility(View.VISIBLE);
                    tv_meno.setText("尽情享受零食带来的幸福感吧～");
                    iv_status.setImageResource(R.mipmap.dingdan_daiquhuo);
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }
                    ly_bottom.setVisibility(View.VISIBLE);
                    //怎么显示奶茶收餐码

                    if (orderList.deliveryType.equals("0")&&orderList.juice!=null&&isHasTea){
                        // Completed pickup orders with drinks keep the drink header visible.
                        r_normal.setVisibility(View.GONE);
                        view_tea_head.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    //已完成
                    tv_xu.setText(" ¥" + orderList.payAmt);
                    tv_pay_text.setText("实付款");
                    tv_meno.setText("尽情享受零食带来的幸福感吧～");
                    tv_status.setText("订单已完成");
                    iv_status.setImageResource(R.mipmap.dingdan_daiquhuo);
                    ly_bottom.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(orderList.activityType)&&orderList.activityType.equals("0")&&(orderList.deliveryType.equals("1")||orderList.deliveryType.equals("2"))){
                        tv_enjoy_order.setVisibility(View.VISIBLE);
                    }
                    //怎么显示奶茶收餐码
                    if (orderList.deliveryType.equals("0")&&orderList.juice!=null&&isHasTea){
                        r_normal.setVisibility(View.GONE);
                        view_tea_head.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Runs whenever juice data exists, in any state, so the drink views are filled even
            // when the tea header stays hidden.
            if (orderList.juice!=null){
                comOrderTea();
            }
            // Activity type "5" never offers reorder, whatever the state branch set.
            if (orderList.activityType.equals("5")) {
                tv_order_coming.setVisibility(View.GONE);
            }
            // Any after-sale state other than 0, 8 and 3 hides the order actions and the note; the
            // after-sale switch below then sets its own texts and buttons.
            if (orderList.aftersaleState != 0 && orderList.aftersaleState != 8&&orderList.aftersaleState != 3) {
                tv_enjoy_order.setVisibility(View.GONE);
                tv_evalute.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.GONE);
                tv_select_logistic.setVisibility(View.GONE);
                tv_apply_tuikuan.setVisibility(View.GONE);
                tv_pay_order.setVisibility(View.GONE);
                tv_meno.setVisibility(View.INVISIBLE);
                tv_chehui.setVisibility(View.GONE);
                // && binds tighter than ||, so this reads as not pickup, or after-sale state other
                // than 7: the normal header returns in each case except a pickup order in state 7,
                // which keeps the pickup header and code button.
                if (!orderList.deliveryType.equals("0")||orderList.deliveryType.equals("0")&&orderList.aftersaleState!=7){
                    r_normal.setVisibility(View.VISIBLE);
                    view_tea_head.setVisibility(View.GONE);
                    tv_code_get.setVisibility(View.GONE);
                }
            }
            // Delivery type "3" never shows the refund button, whatever the branches above set.
            if (orderList.deliveryType.equals("3")){
                tv_apply_tuikuan.setVisibility(View.GONE);
            }


            // Overrides the status texts by after-sale state, with aftersaleType "1" giving refund
            // texts and "2" refund-with-return texts; states with no case leave the order state's
            // texts.
            switch (orderList.aftersaleState){
                case 1:
                    if (orderList.aftersaleType.equals("1")){
                        tv_status.setText("退款中，等待商家处理");
                    }else if (orderList.aftersaleType.equals("2")){
                        r_wuliu.setVisibility(View.GONE);
                        tv_status.setText("退款退货中，等待商家处理");
                    }
                    iv_status.setVisibility(View.GONE);
                    tv_meno.setText("请耐心等待");
                    tv_meno.setVisibility(View.VISIBLE);
                    // While a request is pending the withdraw button is offered.
                    tv_chehui.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The skuType checks read detailList.get(0), so this case needs a non-empty
                    // list. skuType 2 with a return waits; skuTypes 1, 6 and 3 ask for a tracking
                    // number and show the input button.
                    if (orderList.aftersaleType.equals("2")&&orderList.detailList.get(0).skuType==2){
                        iv_status.setVisibility(View.GONE);
                        tv_status.setText("商家同意退款退货");
                        tv_meno.setText("请耐心等待");
                        tv_meno.setVisibility(View.VISIBLE);
                        tv_chehui.setVisibility(View.VISIBLE);
                    }else if (orderList.detailList.get(0).skuType==1||orderList.detailList.get(0).skuType==6||orderList.detailList.get(0).skuType==3){
                        iv_status.setVisibility(View.GONE);
                        tv_chehui.setVisibility(View.VISIBLE);
                        tv_status.setText("商家同意退款退货，请填写物流单号");
                        tv_input_logistic.setVisibility(View.VISIBLE);
                        r_wuliu.setVisibility(View.GONE);
                    }

                    break;
                case 4:
                    // Cases 4 and 5 change the texts only for aftersaleType "2".
                    if (orderList.aftersaleType.equals("2")){
                        iv_status.setVisibility(View.GONE);
                        tv_status.setText("买家已寄回");
                        tv_meno.setText("商家确认收货即可退款");
                        r_wuliu.setVisibility(View.GONE);
                        tv_meno.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    if (orderList.aftersaleType.equals("2")){
                        iv_status.setVisibility(View.GONE);
                        tv_status.setText("商家已收货，等待退款");
                        tv_meno.setText("请耐心等待");
                        tv_meno.setVisibility(View.VISIBLE);
                    }
                    break;
                // States 6 and 7 hide the status image and show a full or partial refund text
                // chosen by aftersaleType.
                case 6:
                    if (orderList.aftersaleType.equals("1")){
                        tv_status.setText("已全额退款");
                    }else if (orderList.aftersaleType.equals("2")){
                        tv_status.setText("已退款退货");
                    }
                    iv_status.setVisibility(View.GONE);
                    break;
                case 7:
                    if (orderList.aftersaleType.equals("1")){
                        tv_status.setText("已部分退款");
                    }else if (orderList.aftersaleType.equals("2")){
                        tv_status.setText("已部分退款退货");
                    }
                    iv_status.setVisibility(View.GONE);
                    break;
            }

            // list_ware is refilled here so comLin, called at the end of this branch, builds the
            // new rows.
            list_ware.clear();
            list_ware.addAll(orderList.detailList);

            r_intimacy.setVisibility(View.GONE);
            // These amount strings are parsed with Double.parseDouble, so they must hold numbers;
            // a discountIntimacyMoney above 0 shows the intimacy discount row.
            if (Double.parseDouble(orderList.discountIntimacyMoney)>0){
                r_intimacy.setVisibility(View.VISIBLE);
                tv_intimacy.setText("-¥ "+orderList.discountIntimacyMoney);
            }

            tv_money.setText("¥ "+orderList.goodAmt);
            tv_countyun.setText("¥ " + orderList.freight);
            //运费
            if (orderList.freightPayType.equals("0")){
                //0为亲蜜抵扣
                tv_qinmi.setText(" - ¥"+orderList.discountIntimacy+"");
            }else {
                // Freight not paid with intimacy shows a zero deduction.
                tv_qinmi.setText(" ¥0");
            }

            // A cart discount above zero shows its row; zero or less hides it.
            if (Double.parseDouble(orderList.discountCart)>0){
                r_manyou.setVisibility(View.VISIBLE);
                tv_manyou.setText(" - ¥"+orderList.discountCart);
            }else {
                r_manyou.setVisibility(View.GONE);
            }

            //亲蜜豆抵扣
            if (!TextUtils.isEmpty(activityType)&&(activityType.equals("4")||activityType.equals("9"))){
                // Activity types "4" and "9" show the intimacy count and a total mixing money and
                // intimacy.
                r_qin.setVisibility(View.VISIBLE);
                tv_qin.setText("-"+exchangeableIntimacyCount);
                // Example: totalAmt "12.5" with 25 gives " ¥12.5+25" followed by the unit text; a
                // totalAmt of "0" or empty gives "25" and the unit text.
                if (!TextUtils.isEmpty(orderList.totalAmt)&&Double.parseDouble(orderList.totalAmt)>0){
                    tv_dingdan_count.setText(" ¥" + orderList.totalAmt+"+"+exchangeableIntimacyCount+"亲密豆");
                }else {
                    tv_dingdan_count.setText(exchangeableIntimacyCount+""+"亲密豆");
                }
            }else {
                tv_dingdan_count.setText(" ¥" + orderList.totalAmt);
            }

            // The group discount is parsed inside a try, so a non-numeric value leaves the row
            // hidden; zero also keeps it hidden, while a negative value shows it.
            try {
                r_zuhe.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(orderList.discountGroup)&&Double.parseDouble(orderList.discountGroup)!=0){
                    r_zuhe.setVisibility(View.VISIBLE);
                    tv_zuhe.setText(" -¥"+orderList.discountGroup);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Coupon and reached-activity discounts show their rows only when above zero.
            if (Double.parseDouble(orderList.discountCoupons)>0){
                r_youhui.setVisibility(View.VISIBLE);
                tv_youhui.setText(" - ¥" + orderList.discountCoupons);
            }else {
                r_youhui.setVisibility(View.GONE);
            }

            if (Double.parseDouble(orderList.achieveDiscountGoodsAmt) > 0) {
                r_activity.setVisibility(View.VISIBLE);
                tv_activity.setText(" -¥" + orderList.achieveDiscountGoodsAmt);
            } else {
                r_activity.setVisibility(View.GONE);
            }

            // An empty payType shows a placeholder text; otherwise it must parse as an int, and
            // codes with no case leave tv_pay unchanged.
            if (TextUtils.isEmpty(orderList.payType)) {
                tv_pay.setText("无");
            } else {
                switch (Integer.parseInt(orderList.payType)) {
                    // Codes 71 and 1 give the same label, as do 72 and 4; code 4 also renames the
                    // trade number caption.
                    case 71:
                        tv_pay.setText("微信支付");
                        break;
                    case 72:
                        tv_pay.setText("支付宝");
                        break;
                    case 1:
                        tv_pay.setText("微信支付");
                        break;
                    case 2:
                        tv_pay.setText("钱包支付");
                        break;
                    case 3:
                        tv_pay.setText("龙支付");
                        break;
                    case 4:
                        tv_pay.setText("支付宝");
                        tv_jiaoyi_meno.setText("支付宝交易号");
                        break;
                    case 5:
                        tv_pay.setText("银联");
                        break;
                    case 6:
                        tv_pay.setText("现金");
                        break;
                    case 7:
                        tv_pay.setText("抖音支付");
                        break;
                }
            }
            //亲友返利
            String payTime = orderList.payTime;
            tv_frind_num.setText(orderList.rebateIntimcay);
            // The wallet amount is written only when above zero; otherwise tv_wallet keeps what it
            // had.
            if (Double.parseDouble(orderList.discountBalance) > 0) {
                tv_wallet.setText("  ¥" + orderList.discountBalance);
            }

            // comStr writes a dash for empty values.
            comStr(tv_order_no, orderList.orderNo);
            comStr(tv_weixin_no, orderList.outTradeNo);
            comStr(tv_creat_time, orderList.createTime);
            // Timestamps appear by state: pay time from state 2, shipping time from state 3 and
            // completion time from state 4, with a dash before that.
            try {
                if (orderList.orderState == 2 || orderList.orderState == 3 || orderList.orderState == 4 || orderList.orderState == 5) {
                    comStr(tv_pay_time, orderList.payTime);
                } else {
                    tv_pay_time.setText("—");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (orderList.orderState == 3 || orderList.orderState == 4 || orderList.orderState == 5) {
                comStr(tv_fahuo_time, orderList.sendOutTime);
            } else {
                tv_fahuo_time.setText("—");
            }
            if (orderList.orderState == 4 || orderList.orderState == 5) {
                comStr(tv_chengjiao_time, orderList.reachTime);
            } else {
                tv_chengjiao_time.setText("—");
            }

            // Pickup and delivery type "3" orders hide tracking, overriding the state 3 branch.
            if (orderList.deliveryType.equals("0")||orderList.deliveryType.equals("3")){
                tv_select_logistic.setVisibility(View.GONE);
            }


            // Rows are built last, after the orderList fields and list_ware are set.
            comLin();

        }else if (requestcode == 9) {
            //获取物流公司数据
            try {
                // Code 9: the data field holds a JSON string that is parsed again to reach the
                // result array; each entry becomes a CompaniesBean of com and no.
                com.alibaba.fastjson.JSONObject pp=JSON.parseObject(result);
                String dd=pp.getString("data");
                pp=JSON.parseObject(dd);
                JSONArray jsonArray = pp.getJSONArray("result");
                // Cleared first so a repeated response does not duplicate entries.
                companiesBeans.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    CompaniesBean companiesBean=new CompaniesBean();
                    companiesBean.com=jsonArray.getJSONObject(i).getString("com");
                    companiesBean.no=jsonArray.getJSONObject(i).getString("no");
                    companiesBeans.add(companiesBean);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (requestcode == 13) {
            // Code 13, receipt confirmed; a false success shows nothing.
            try {
                JSONObject object  = new JSONObject(result);
                if (object.getBoolean("success")){
                    Constans.isev=true;
                    // The toast still shows after finish, which only marks the activity to close.
                    finish();
                    ToastUtils.showCustomToast(this,  "确认收货成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestcode==15){
            // Code 15, after-sale withdrawn: sets RefundListActivity.flag and Constans.isev and
            // reloads the detail, which re-renders through code 5.
            try {
                JSONObject object  = new JSONObject(result);
                if (object.getBoolean("success")){
                    RefundListActivity.flag=true;
                    Constans.isev=true;
                    getData();
                }else {
                    ToastUtils.showCustomToast(this,  object.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestcode == 35) {
            // Code 35, reorder accepted: builds goodId and skuId flags from orderList.details, not
            // detailList, and hands them to ShopActivity.
            try {
                JSONObject object  = new JSONObject(result);
                if (object.getBoolean("success")){
                    List<ShopFlagBean> shopFlagBeans=new ArrayList<>();
                    shopFlagBeans.clear();
                    for (int i = 0; i < orderList.details.size(); i++) {
                        ShopFlagBean shopFlagBean = new ShopFlagBean();
                        shopFlagBean.goodId = orderList.details.get(i).goodId;
                        shopFlagBean.skuId = orderList.details.get(i).skuId;
                        shopFlagBeans.add(shopFlagBean);
                    }
                    Intent intent=new Intent(this,ShopActivity.class);
                    // The ArrayList is passed as Serializable, so ShopFlagBean must be
                    // serializable for the extra to be written.
                    intent.putExtra("shopFlagBeans", (Serializable) shopFlagBeans);
                    startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (requestcode == 211) {
            // Code 211, direct refund: success closes the screen, failure shows the server
            // message.
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    Constans.isev=true;
                    finish();
                } else {
                    ToastUtils.showCustomToast(this,  object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Opens the parcel picker: copies orderList.logistics into logistics before attaching
     * LoapterLogist and shows the parcel count; touches outside do not close it, and iv_cancel
     * dismisses it.
     */
    public void creatiShiDialog() {
        logistics.clear();
        logistics.addAll(orderList.logistics);
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View viewd = LayoutInflater.from(this).inflate(R.layout.item_pop_logistic, null);
        tv_num = viewd.findViewById(R.id.tv_num);
        listView = viewd.findViewById(R.id.listview_logistic);
        tv_num.setText("您好,本订单中有" + logistics.size() + "个物流单号");
        listView.setAdapter(new LoapterLogist());
        viewd.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        dlgm.setContentView(viewd);
        dlgm.setCanceledOnTouchOutside(false);
        dlgm.show();
    }
    /**
     * Adapter over list_ware with the same row layout as comLin, but without the nested group list
     * or toggle; a row opens the product page only for activity type "0".
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_ware.size();
        }

        @Override
        public Object getItem(int position) {
            return list_ware.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the fields set below are rewritten on each bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sure_order_ware, null);
            }
            ImageView iv = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_presenternum = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_presenternum);
            RelativeLayout r_open_status = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_open_status);
            TextView tv_open_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_open_status);
            ImageView iv_open_status = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_open_status);
            tv_title.setText(list_ware.get(position).goodName);
            final ListView mylistview_op_ware = (ListView) MyUtils.getViewFromVH(convertView, R.id.mylistview_op_ware);
            //规格
            tv_spec.setText("规格: "+list_ware.get(position).propertyValues);
            tv_menber_price.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(activityType)&&activityType.equals("4")){
                tv_menber_price.setVisibility(View.GONE);
                tv_price.setText(" ¥"+list_ware.get(position).getRealPrice());
            }else {
                tv_price.setText(" ¥"+list_ware.get(position).getRealPrice());
            }

            if (ismenbel){
                tv_menber_price.setVisibility(View.VISIBLE);
            }else {
                tv_menber_price.setVisibility(View.GONE);
            }

            // As in comLin, the member price is filled but ends hidden.
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            tv_menber_price.setVisibility(View.GONE);
            tv_menber_price.getPaint().setAntiAlias(true);//抗锯齿
            tv_menber_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            Glide.with(MyOderDetailActivity.this).load("https://picture.storefront.example" + list_ware.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv);
            tv_presenternum.setVisibility(View.GONE);

            if (list_ware.get(position).presenterNum>0){
                tv_presenternum.setVisibility(View.VISIBLE);
                tv_presenternum.setText(list_ware.get(position).presenterNum+"件为赠品");
            }

            // The listener is attached on each bind so it carries the current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderList.activityType.equals("0")){
                        Intent intent = new Intent(MyOderDetailActivity.this, WareDetailActivity.class);
                        intent.putExtra("goodId", list_ware.get(position).goodId);
                        intent.putExtra("activityType",orderList.activityType);
                        startActivity(intent);
                    }

                }
            });
            tv_num.setText(list_ware.get(position).num + "");
            return convertView;
        }
    }

    /**
     * Adapter for the parcel dialog rows over logistics; each row shows the courier name and
     * tracking number and opens LogisticsActivity for that parcel.
     */
    class LoapterLogist extends BaseAdapter {

        @Override
        public int getCount() {
            return logistics.size();
        }

        @Override
        public Object getItem(int position) {
            return logistics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOderDetailActivity.this).inflate(R.layout.item_logistic_, null);
            }
            TextView tv_name= (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            TextView tv_logisticno= (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_logisticno);
            // Looks the parcel's deliveryCom up among companiesBeans by no; with no match, such as
            // before the code 9 response arrives, tv_name is not written.
            for (int i = 0; i < companiesBeans.size(); i++) {
                if (logistics.get(position).deliveryCom.equals(companiesBeans.get(i).no)){
                    tv_name.setText("物流公司: "+companiesBeans.get(i).com);
                }
            }
            tv_logisticno.setText(logistics.get(position).deliveryNo);
            // The tracking page gets the first line's picture and name, with the multiple-items
            // suffix when there is more than one line, plus this parcel's courier code and number.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyOderDetailActivity.this,LogisticsActivity.class);
                    intent.putExtra("pic",orderList.detailList.get(0).picUrl);
                    if (orderList.detailList.size()>1){
                        intent.putExtra("warename",orderList.detailList.get(0).goodName+"等多件商品");
                    }else {
                        intent.putExtra("warename",orderList.detailList.get(0).goodName);
                    }

                    intent.putExtra("com",logistics.get(position).deliveryCom);
                    intent.putExtra("no",logistics.get(position).deliveryNo);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Shows a dash for null or empty text, so an unset field still fills its row.
     */
    private void comStr(TextView tv, String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setText("—");
        } else {
            tv.setText(str);
        }
    }




    /**
     * Adapter for a group line's items in the nested list; rows show name, spec, "x" plus
     * buyQuantity, and the picture from the image host.
     */
    class WareAdpter extends BaseAdapter {
        List<OptionBarWareBean> optionBarWareBeans = new ArrayList<>();
        int wareNum;
        /**
         * Keeps the given list itself rather than a copy, so it reflects the bean's groupGoods.
         */
        public WareAdpter(List<OptionBarWareBean> optionBarWareBeans,int wareNum) {
            this.optionBarWareBeans = optionBarWareBeans;
            this.wareNum=wareNum;
        }

        @Override
        public int getCount() {
            return optionBarWareBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return optionBarWareBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_shop_two_ware, null);
            }
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            tv_ware_name.setText(optionBarWareBeans.get(position).goodName);
            tv_spec.setText(optionBarWareBeans.get(position).propertyValues);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("x"+optionBarWareBeans.get(position).buyQuantity);
            Glide.with(MyOderDetailActivity.this).load("https://picture.storefront.example" + optionBarWareBeans.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            return convertView;
        }

    }

}
