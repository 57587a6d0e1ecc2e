/*
 * Drives a membership screen that shows the signed-in user's level, growth progress, bean balance
 * and expiry notice, plus a row of coupons, a grid of benefits and an optional gift banner.
 * onResume checks for a stored token and then fires POST requests, each tagged with a numeric
 * request type. returnJsonResult switches on that type to fill shared fields and views. Tapping a
 * benefit opens a paged benefit dialog whose page comes from the tapped index. When the expiry
 * offset is in range, a reminder dialog is shown once, with its own dot-indicated pager built from
 * the same benefit labels.
 */
package com.lansaria.app.framge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseFramge;
import com.lansaria.app.bean.BannerBean;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.LabelBean;
import com.lansaria.app.bean.MyConponData;
import com.lansaria.app.bean.PicBean;
import com.lansaria.app.bean.PicData;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.VipBean;
import com.lansaria.app.biaoqiang.ViewPagerAdapter;
import com.lansaria.app.coupon.CouponCenterActivity;
import com.lansaria.app.drink.DrinkActivity;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.peas.ObtainSignActivity;
import com.lansaria.app.peas.PeasExChangeActivity;
import com.lansaria.app.peas.SignNewActivity;
import com.lansaria.app.recommend.RecommendActivity;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ScreenUtil;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.MyTeamActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.RechargeWalletActivity;
import com.lansaria.app.webview.WebviewActivity;
import com.lansaria.app.xbanner.XBanner;
import com.alibaba.fastjson.JSON;
import com.garlelor.container.banner.BannerItemData;
import com.garlelor.container.banner.BannerViewPager;
import com.garlelor.container.banner.BannerViewPagerAdapter;
import com.garlelor.container.common.DotSetView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the network callback and the click handler for every view wired in UI, so
 * request results and taps all land in this one object and share its fields.
 */
public class VipFragment extends BaseFramge implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    ImageView iv_right;
    ImageView iv_left;
    RelativeLayout r111;
    ImageView iv_code;
    TextView tv_meno;
    TextView tv_level;
    TextView tv_title;
    ImageView iv_level;
    ProgressBar progressBar;
    GridView gridView;
    MyGridView gridview_kk;
    MyGridView gridview_ho;
    View view;
    ImageView iv_w;
    ImageView iv_bg2;
    RelativeLayout r78;
    ImageView iv_bg7;
    LinearLayout line1;
    TextView tv_title_ov;
    /**
     * Growth value from the user response; used for the progress bar, the growth text and the
     * user-code dialog.
     */
    int growth;
    RelativeLayout r_luck;
    XBanner mbanner3;

    private String name;
    TextView tv_peas_num;
    TextView tv_go_shop;
    TextView tv_vip_rule;
    TextView tv_time;
    RelativeLayout r_sign;
    ImageView iv_bg;

    private LinearLayout layout_point;
    BannerViewPager vp;
    /**
     * Qualification level from the user response; values 1 to 3 make the user-code dialog show the
     * nickname and this level, and any other value shows neither.
     */
    private int friendsQualifiedLevel;

    /**
     * Coupons from the type-14 response, cleared and refilled on each successful reply, and read
     * by CouponAdpt.
     */
    List<ConponBean> listconpons = new ArrayList<>();
    private int current = 0;
    /**
     * Index of the page last selected in the reminder pager; LabelAdatpter adds it times pageSize
     * to map a tapped cell back to an index in labelBeanList.
     */
    private int current1 = 0;
    /**
     * Counts how often InitData has seen an expiry offset at or above -30; the reminder dialog
     * opens only while it is still 0, so it appears once per fragment instance.
     */
    public int count = 0;
    /**
     * Pages of benefit labels for the reminder pager, each holding at most pageSize items cut from
     * labelBeanList by getData(int).
     */
    public List<List<LabelBean>> labels = new ArrayList<>();
    /**
     * Banner items built from the type-9 gift response and shown by the top banner pager; click
     * positions index into this list.
     */
    List<BannerItemData> datas = new ArrayList<>();
    /**
     * Level from the user response, 0 until that reply arrives; a value of 1 or more sends the
     * recommend buttons to the team screen.
     */
    public int bonusLevel = 0;
    /**
     * Cards for the benefit dialog banner; creatPop clears and rebuilds it each time, so it holds
     * exactly four entries while the dialog is open.
     */
    List<BannerBean> datas1 = new ArrayList<>();
    /**
     * Cells per reminder-pager page, also used as the grid column count and in the page-index
     * arithmetic.
     */
    public int pageSize = 3;
    /**
     * Benefit labels for the reminder pager, filled once in UI in the same order as list and
     * datas1, so an index here matches a banner card index.
     */
    List<LabelBean> labelBeanList = new ArrayList<>();

    /**
     * With no stored token, the user is sent to login, the home timer is cancelled and the home
     * activity is closed; otherwise the page view is recorded and the user and coupon data are
     * requested again on every resume.
     */
    @Override
    public void onResume() {
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            if (HomeFragment.timer != null) {
                HomeFragment.timer.cancel();
            }
            if (HomeActivity.homeActivity != null) HomeActivity.homeActivity.finish();
        } else {
            // The same page name is passed to EndPage in onPause, so the two calls pair up.
            MyUtils.StartPage(getActivity(), "会员");
            Constans.isx = false;
            getUser();
            getCoupon();
        }

        super.onResume();
    }

    /**
     * Closes the page tracking that onResume opened under the same name.
     */
    @Override
    public void onPause() {
        MyUtils.EndPage(getActivity(), "会员");
        super.onPause();
    }

    /**
     * Requests the user's code; the reply arrives as type 16 and opens the QR dialog built from
     * the current level, time and growth texts.
     */
    private void getCode() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/user/getUserCode", this, 16, getActivity(), true);
    }

    /**
     * Sort entries for the top benefit grid; positions here must line up with datas1 because the
     * banner's loadBanner reads the name from this list at the banner position.
     */
    List<SortBean> list = new ArrayList<>();

    /**
     * Appends one icon and name to list; called only from UI, which runs once per inflated layout.
     */
    public void comBean(int pic, String name) {
        SortBean bean = new SortBean();
        bean.pic = pic;
        bean.setCategoryName(name);
        list.add(bean);
    }

    /**
     * Requests gift banners with type parameter 2; the token and user id are added only when a
     * token exists, and the reply is handled as type 9.
     */
    private void getData() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("type", String.valueOf(2));
        util.post("https://app.shop.example/app/good/getGoodGifts", this, 9, getActivity(), true);
    }

    /**
     * Raw gift records from the type-9 reply, kept so banner items can be rebuilt from them.
     */
    List<PicBean> picBeans = new ArrayList<>();

    /**
     * Requests coupons of type 7; the token and user id are sent only when present, and the reply
     * is handled as type 14.
     */
    public void getCoupon() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("couponsType", String.valueOf(7));
        util.post("https://app.shop.example/app/coupons/selectCouponsByType", this, 14, getActivity(), true);
    }

    /**
     * Builds the gift banner from datas; the dot view is sized to the current item count, a new
     * adapter is set on each call, and the auto-scroll timer is started.
     */
    private void initViewPage() {
        DotSetView dotView = mLayout.findViewById(R.id.dots);
        dotView.setCount(datas.size());
        vp = mLayout.findViewById(R.id.my_viapger);
        BannerViewPagerAdapter pa = new BannerViewPagerAdapter(getActivity(),
                datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
            @Override
            public void onStartDetailActivity(String url, int pos) {
                // The tapped position indexes datas, and bonusLevel is passed along so the
                // destination can depend on the user's level.
                MyUtils.GoBannar(getActivity(), datas.get(pos), bonusLevel);
            }


        }, 2, 0);
        vp.setAdapter(pa);
        vp.setDotSetView(dotView);
        vp.startTimer();


    }


    /**
     * Root view kept across view recreations so the same inflated layout and its adapters are
     * reused.
     */
    private View mLayout;

    /**
     * On recreation the cached root is detached from its old parent first, because Android throws
     * if a view that still has a parent is added again; UI then runs only on the first inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
            return mLayout;
        }

        // UI runs only after the first inflate because its comBean calls append to lists; running
        // it again would add duplicate benefit entries.
        mLayout = inflater.inflate(R.layout.vip_fragment, container, false);

        UI();
        return mLayout;
    }

    /**
     * Fills the three benefit lists, finds and wires the views, and sets the grid adapters;
     * several ids map to the same destination in onClick.
     */
    public void UI() {

        // These four entries and the four comBean_ov and creatPop cards below are in the same
        // order, so index 0 to 3 means the same benefit in each list.
        comBean(R.mipmap.huiyuanjia, "会员价");
        comBean(R.mipmap.ruhuiliquan, "入会礼券");
        comBean(R.mipmap.qinmidoutequan, "消费攒亲密豆");
        comBean(R.mipmap.huodong00, "亲密豆抵现");
        gridView = (GridView) mLayout.findViewById(R.id.gridview);
        tv_go_shop = (TextView) mLayout.findViewById(R.id.tv_go_shop);
        gridview_kk = (MyGridView) mLayout.findViewById(R.id.gridview_kk);
        tv_go_shop.setOnClickListener(this);
        tv_vip_rule = mLayout.findViewById(R.id.tv_vip_rule);
        tv_vip_rule.setOnClickListener(this);
        tv_name = mLayout.findViewById(R.id.tv_name);
        view = mLayout.findViewById(R.id.view);
        line1 = mLayout.findViewById(R.id.line1);
        r_luck = mLayout.findViewById(R.id.r_luck);
        r_luck.setOnClickListener(this);
        mLayout.findViewById(R.id.tv_go).setOnClickListener(this);
        mLayout.findViewById(R.id.iv_tuijianguan).setOnClickListener(this);
        iv_level = mLayout.findViewById(R.id.iv_level);

        gridview_ho = mLayout.findViewById(R.id.gridview_ho);
        tv_peas_num = mLayout.findViewById(R.id.tv_peas_num);
        tv_title = mLayout.findViewById(R.id.tv_title);
        tv_level = mLayout.findViewById(R.id.tv_level);
        tv_meno = mLayout.findViewById(R.id.tv_meno);
        mLayout.findViewById(R.id.tv_go_shop1).setOnClickListener(this);
        mLayout.findViewById(R.id.r_chongzhi).setOnClickListener(this);
        mLayout.findViewById(R.id.tv_rule).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_duihuan).setOnClickListener(this);
        tv_meno.setOnClickListener(this);
        r78 = mLayout.findViewById(R.id.r78);
        r78.setVisibility(View.GONE);
        iv_w = mLayout.findViewById(R.id.iv_w);
        tv_time = mLayout.findViewById(R.id.tv_time);
        iv_bg2 = mLayout.findViewById(R.id.iv_bg2);
        r111 = mLayout.findViewById(R.id.r111);
        iv_code = mLayout.findViewById(R.id.iv_code);
        iv_bg = mLayout.findViewById(R.id.iv_bg);
        iv_bg7 = mLayout.findViewById(R.id.iv_bg7);
        mLayout.findViewById(R.id.r_money).setOnClickListener(this);
        iv_left = mLayout.findViewById(R.id.iv_left);
        iv_right = mLayout.findViewById(R.id.iv_right);

        r_sign = mLayout.findViewById(R.id.r_sign);
        r_sign.setOnClickListener(this);
        mLayout.findViewById(R.id.r_intimacy).setOnClickListener(this);
        mLayout.findViewById(R.id.r_vouch).setOnClickListener(this);
        mLayout.findViewById(R.id.r_drink).setOnClickListener(this);
        mLayout.findViewById(R.id.iv_code).setOnClickListener(this);
        progressBar = mLayout.findViewById(R.id.progress_bar_h);

        // The sort grid's cells open the benefit dialog at their own position.
        gridView.setAdapter(new SortAdpt());
        mLayout.findViewById(R.id.r_no_luck).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_sign).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_chongzhi).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_vouch).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_intimacy).setOnClickListener(this);
        mLayout.findViewById(R.id.r_no_drink).setOnClickListener(this);
        mLayout.findViewById(R.id.r_duihuan).setOnClickListener(this);
        mLayout.findViewById(R.id.iv_tuijianguan_fei).setOnClickListener(this);
        comBean_ov(R.mipmap.huiyuanjia, "会员价");
        comBean_ov(R.mipmap.ruhuiliquan, "入会礼券");
        comBean_ov(R.mipmap.qinmidoutequan, "消费攒亲密豆");
        comBean_ov(R.mipmap.huodong00, "亲密豆抵现");


        // Six entries for the second grid; empty strings hide the matching subtitle in Loadpter,
        // so each card shows only the texts it was given.
        comBean1(R.mipmap.membershipprice_icon1, "会员专享价", "", "", "最高立省50%");
        comBean1(R.mipmap.fuliquan1, "入会礼券", "赠10元券包", "", "");
        comBean1(R.mipmap.gift_icon00, "17号会员日", "专享折扣券", "", "");
        comBean1(R.mipmap.privilege_icon1, "消费攒亲密豆", "可当钱花", "", "");
        comBean1(R.mipmap.gift_icon1, "亲密豆抵现", "200豆=1元", "", "");
        comBean1(R.mipmap.birthdayprivilege_icon1, "每周四福利日", "下单得双倍亲密豆", "", "");


        gridview_kk.setAdapter(new Loadpter());
    }

    /**
     * Adapter for the list_kk grid; each cell shows an icon, a title and up to three optional
     * subtitles.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_kk.size();
        }

        @Override
        public Object getItem(int i) {
            return list_kk.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_vip_quan, null);
            }
            ImageView iv_logo = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_logo);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(view, R.id.tv_title);

            TextView tv = (TextView) MyUtils.getViewFromVH(view, R.id.tv);
            TextView tv1 = (TextView) MyUtils.getViewFromVH(view, R.id.tv1);
            TextView tv2 = (TextView) MyUtils.getViewFromVH(view, R.id.tv2);
            // Reused cells may still show subtitles from an earlier item, so all three are hidden
            // before each non-empty one is shown again; for the first entry only the third text is
            // non-empty, so only tv2 appears.
            tv.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            iv_logo.setImageResource(list_kk.get(i).pic);
            tv_title.setText(list_kk.get(i).str);
            iv_logo.setImageResource(list_kk.get(i).pic);
            if (!TextUtils.isEmpty(list_kk.get(i).str1)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(list_kk.get(i).str1);
            }
            if (!TextUtils.isEmpty(list_kk.get(i).str2)) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(list_kk.get(i).str2);
            }
            if (!TextUtils.isEmpty(list_kk.get(i).str3)) {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(list_kk.get(i).str3);
            }
            // The click listener has an empty body, so tapping a cell does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }

    TextView tv_name;

    /**
     * Benefit cards for the gridview_kk grid, filled once in UI.
     */
    List<VipBean> list_kk = new ArrayList<>();

    /**
     * Appends one card to list_kk; the three string arguments fill the optional subtitle slots in
     * order.
     */
    public void comBean1(int pic, String name, String title, String title1, String title2) {
        VipBean bean = new VipBean();
        bean.pic = pic;
        bean.str = name;
        bean.str1 = title;
        bean.str2 = title1;
        bean.str3 = title2;
        list_kk.add(bean);
    }

    /**
     * Requests the profile with the user id in the path; the reply, as type 4, feeds InitData,
     * which sets most level-related fields.
     */
    private void getUser() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, getActivity(), true);
    }


    /**
     * Routes every wired view to a screen; many ids share a destination, and some extras come from
     * fields that InitData sets, so their values reflect the last user response.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_code:
                getCode();
                break;
            case R.id.iv_tuijianguan:
                // bonusLevel is 0 before the first user reply, so an early tap opens the recommend
                // screen.
                if (bonusLevel >= 1) {
                    startActivity(new Intent(getActivity(), MyTeamActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RecommendActivity.class));
                }


                break;
            case R.id.iv_tuijianguan_fei:
                if (bonusLevel >= 1) {
                    startActivity(new Intent(getActivity(), MyTeamActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RecommendActivity.class));
                }


                break;
            case R.id.r_luck://抽奖
                startActivity(new Intent(getActivity(), DrinkActivity.class));
                break;
            case R.id.r_no_luck://抽奖
                intent = new Intent(getActivity(), TurnTableActivity.class);
                startActivity(intent);
                break;
            case R.id.r_no_duihuan://兑换
                intent = new Intent(getActivity(), PeasExChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.r_duihuan://兑换
                intent = new Intent(getActivity(), PeasExChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_meno://更多
                intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", "https://api.shop.example/staticDist/memberRules.html");
                intent.putExtra("title", "会员权益说明");

                startActivity(intent);
                break;
            case R.id.tv_rule://说明
                intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", "https://api.shop.example/staticDist/memberRules.html");
                intent.putExtra("title", "会员权益说明");
                startActivity(intent);
                break;
            case R.id.tv_vip_rule://说明

                intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", "https://api.shop.example/staticDist/memberRules.html");
                intent.putExtra("title", "会员权益说明");
                startActivity(intent);
                break;
            case R.id.r_sign://签到
                intent = new Intent(getActivity(), SignNewActivity.class);
                startActivity(intent);
                break;
            case R.id.r_intimacy://亲密豆
            case R.id.r_no_intimacy://亲密豆
                startActivity(new Intent(getActivity(), ObtainSignActivity.class));
                break;
            case R.id.r_no_sign:
                intent = new Intent(getActivity(), SignNewActivity.class);
                startActivity(intent);
                break;
            case R.id.r_no_chongzhi://充值
                intent = new Intent(getActivity(), RechargeWalletActivity.class);
                intent.putExtra("pos", "0");
                startActivity(intent);
                break;
            case R.id.r_chongzhi://充值
                intent = new Intent(getActivity(), RechargeWalletActivity.class);
                intent.putExtra("pos", "0");
                startActivity(intent);
                break;
            case R.id.r_no_vouch:
                startActivity(new Intent(getActivity(), CouponCenterActivity.class));
                break;
            case R.id.r_vouch:
                startActivity(new Intent(getActivity(), CouponCenterActivity.class));
                break;
            // The bean count and expiry offset are passed as extras; overdueDay is sent as a
            // string, while intimacyNumber is sent as an int.
            case R.id.r_drink:
                intent = new Intent(getActivity(), DrinkActivity.class);
                intent.putExtra("intimacyNumber", intimacyNumber);
                intent.putExtra("overdueDay", "" + overdueDay);
                startActivity(intent);
                break;
            case R.id.r_money:
                intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                // ismenbel picks the title: the renew title for qualified members, otherwise the
                // open-membership title.
                if (ismenbel) {
                    intent.putExtra("title", "续费会员");
                } else {
                    intent.putExtra("title", "开通会员");
                }

                startActivity(intent);

                break;
            case R.id.tv_go_shop1:
                startActivity(new Intent(getActivity(), DrinkActivity.class));
                break;
            case R.id.tv_go://升级
                intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                if (ismenbel) {
                    intent.putExtra("title", "续费会员");
                } else {
                    intent.putExtra("title", "开通会员");
                }
                startActivity(intent);
                break;
            case R.id.tv_go_shop:
                intent = new Intent(getActivity(), DrinkActivity.class);
                intent.putExtra("intimacyNumber", intimacyNumber);
                intent.putExtra("overdueDay", "" + overdueDay);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by the request type passed to post: 4 is the profile, 14 coupons, 9 gift banners
     * and 16 the user code. Types 4 and 16 catch their own parse errors, while 14 and 9 are
     * outside any try block.
     */
    @Override
    public void returnJsonResult(String result, int requestType) {
        // An empty body or the literal text "null" is dropped before any parsing.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (requestType) {
            case 4:
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a reply with success true is applied; getBoolean throws if the key is
                    // absent, and the catch below absorbs that.
                    if (object.getBoolean("success")) {
                        InitData(object.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                MyConponData bean = JSON.parseObject(result, MyConponData.class);
                if (bean.isSuccess()) {
                    listconpons.clear();
                    listconpons.addAll(bean.data);
                    // Column count equals the coupon count, so every coupon sits in one row.
                    Columns = listconpons.size();
                    gridview_ho.setNumColumns(Columns);
                    gridview_ho.setAdapter(new CouponAdpt());
                    // 初始化gridview布局显示
                    LinearLayout.LayoutParams gridviewParams;
                    // Width is columns times 120dp so the grid is wide enough for that single row:
                    // 110dp columns plus 10dp spacing; for 3 coupons that is 360dp.
                    gridviewParams = new LinearLayout.LayoutParams(Columns * (MyUtils.dp2px(getActivity(), 120.0F)), LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridview_ho.setLayoutParams(gridviewParams);
                    gridview_ho.setHorizontalSpacing(MyUtils.dp2px(getActivity(), 10.0F));
                    gridview_ho.setColumnWidth(MyUtils.dp2px(getActivity(), 110.0F));
                    gridview_ho.setStretchMode(GridView.NO_STRETCH);
                }
                break;
            case 9:
                PicData bean_pic = JSON.parseObject(result, PicData.class);

                if (bean_pic.isSuccess()) {
                    picBeans.clear();
                    picBeans.addAll(bean_pic.data);
                    datas.clear();
                    for (int i = 0; i < picBeans.size(); i++) {
                        // Image addresses are the gift's relative path appended to a fixed host
                        // prefix; the gift URL is kept as the click target.
                        datas.add(new BannerItemData(picBeans.get(i).bannerType, "https://picture.shop.example" + picBeans.get(i).giftsImageUrl, picBeans.get(i).giftsUrl));
                    }
                    // The banner area is shown and rebuilt only when at least one gift arrived;
                    // otherwise it stays hidden.
                    if (datas.size() > 0) {
                        r78.setVisibility(View.VISIBLE);
                        initViewPage();
                    } else {
                        r78.setVisibility(View.GONE);
                    }
                }
                break;
            case 16:
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        com.alibaba.fastjson.JSONObject dataJSON_t = JSON.parseObject(object.getString("data"));
                        String userCodeQr = dataJSON_t.getString("userCodeQr");
                        String userCode = dataJSON_t.getString("userCode");
                        // Levels 1, 2 and 3 show the nickname and level in the dialog; any other
                        // level passes an empty name and 0.
                        if (friendsQualifiedLevel == 1 || friendsQualifiedLevel == 2 || friendsQualifiedLevel == 3) {
                            new DialogUtil().showUser(getActivity(), name, tv_level.getText().toString(), tv_time.getText().toString(), growth + "", userCodeQr, userCode, headStr, friendsQualifiedLevel, ismenbel);
                        } else {
                            new DialogUtil().showUser(getActivity(), "", tv_level.getText().toString(), tv_time.getText().toString(), growth + "", userCodeQr, userCode, headStr, 0, ismenbel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Expiry offset from the profile: positive means days past expiry, 0 means it ends tomorrow,
     * negative means days left.
     */
    public int overdueDay;
    /**
     * Avatar value from the profile, passed to the user-code dialog.
     */
    String headStr;
    /**
     * Bean balance from the profile, shown in tv_peas_num and passed to the drink screen.
     */
    int intimacyNumber;
    /**
     * Number of columns in the coupon grid, equal to the coupon count from the last reply.
     */
    int Columns = 0;


    /**
     * Applies the profile JSON to fields and views in two parts, so a missing level name does not
     * stop the other updates.
     */
    private void InitData(JSONObject data) {
        // Constans.isNewF picks which key supplies the level label.
        try {
            if (Constans.isNewF) {
                tv_level.setText(data.getString("memberLevel"));
            } else {
                tv_level.setText(data.getString("intimacyName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any missing key or bad number in this block skips every later step, including ismenbel,
        // overdueDay and headStr.
        try {
            bonusLevel = data.getInt("bonusLevel");
            intimacyNumber = data.getInt("intimacyNumber");

            growth = data.getInt("growth");
            friendsQualifiedLevel = data.getInt("friendsQualifiedLevel");
            name = data.getString("nickName");
            tv_peas_num.setText(String.valueOf(intimacyNumber));
            SPUtils.setValues("friendsQualified", data.getString("friendsQualified"));
            // The qualification flag is saved to SPUtils and then read back into the field used
            // below.
            friendsQualified = SPUtils.getSValues("friendsQualified");
            try {
                tv_time.setText("会员" + MyUtils.StrToDateStr(data.getString("memberExpireTime"), "yyyy年MM月dd日") + "到期");
            } catch (Exception ess) {
                ess.printStackTrace();
            }
            r_luck.setVisibility(View.GONE);
            // level2 has the form "low~high" and the high part becomes the bar maximum; with
            // "3000~6000" and growth 4500 the bar is three quarters full. A value without "~"
            // throws and ends the block.
            String[] growth_30009_6000 = data.getString("level2").split("~");
            progressBar.setMax(Integer.parseInt(growth_30009_6000[1]));
            progressBar.setProgress(growth);
            iv_level.setImageResource(R.mipmap.v21);
            tv_time.setTextColor(Color.parseColor("#3A2723"));
            tv_title.setTextColor(Color.parseColor("#744E2C"));
            // The growth text uses the low end of level3; with level3 "6000~9000" and growth 4500
            // it reads 4500/6000.
            String[] greop = data.getString("level3").split("~");
            tv_title.setText("成长值: " + growth + "/" + Integer.parseInt(greop[0]));
            tv_level.setTextColor(Color.parseColor("#744E2C"));
            iv_bg2.setImageResource(R.mipmap.v2_button_lijixufei);
            iv_left.setImageResource(R.mipmap.v2);
            iv_right.setImageResource(R.mipmap.v3);
            r111.setBackgroundResource(R.mipmap.yinka);
            iv_code.setImageResource(R.mipmap.v2_huiyuanma);
            tv_meno.setTextColor(Color.parseColor("#744E2C"));
            iv_w.setImageResource(R.mipmap.v2_explain_icon);
            // The condition reduces to a non-empty flag that is not "0": "1" gives true, while "0"
            // and an empty value give false.
            if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                ismenbel = true;
            } else {
                ismenbel = false;
            }
            // Stored before the branches so the drink-screen extras hold the latest offset.
            overdueDay = data.getInt("overdueDay");
            // Members, and users whose membership has lapsed, see line1; other users see the plain
            // view instead.
            if (ismenbel || data.getInt("overdueDay") > 0) {
                view.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);

                // Offsets from -30 upward get a reminder text; -12 gives the 12-days-left message,
                // 0 the tomorrow message, 5 the expired-5-days message.
                if (data.getInt("overdueDay") >= -30) {//在此区间有过期提醒
                    // overPop must run before the text is set because it creates the dialog and
                    // assigns tv_title_ov; on later calls count is above 0 and the text goes to
                    // the first dialog's view.
                    if (count == 0) {
                        overPop();
                    }
                    count++;
                    if (data.getInt("overdueDay") > 0) {
                        tv_title_ov.setText("您的会员身份已过期" + data.getInt("overdueDay") + "天");
                    } else if (data.getInt("overdueDay") == 0) {
                        tv_title_ov.setText("您的会员身份将于明天过期");
                    } else {
                        tv_title_ov.setText("您的会员身份还有" + Math.abs(data.getInt("overdueDay")) + "天将到期");
                    }
                }
            } else {
                view.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
            }

            headStr = data.getString("avatar");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alternative styling for a top level: the bar maximum and growth text use the high end of
     * level3, then the bar, text and side icons are hidden. It throws JSONException if level3 is
     * missing.
     */
    private void comUI(JSONObject data) throws JSONException {
        r_luck.setVisibility(View.GONE);
        String[] growth_30009_6000 = data.getString("level3").split("~");
        progressBar.setMax(Integer.parseInt(growth_30009_6000[1]));
        progressBar.setProgress(growth);
        progressBar.setVisibility(View.INVISIBLE);
        iv_level.setImageResource(R.mipmap.v33);
        tv_title.setTextColor(Color.parseColor("#F5DBAD"));
        tv_title.setText("成长值: " + growth + "/" + Integer.parseInt(growth_30009_6000[1]));
        tv_title.setVisibility(View.INVISIBLE);
        tv_level.setTextColor(Color.parseColor("#744E2C"));
        iv_bg2.setImageResource(R.mipmap.v3_button_lijixufei);
        iv_left.setVisibility(View.INVISIBLE);
        iv_right.setVisibility(View.INVISIBLE);
        r111.setBackgroundResource(R.mipmap.kko);
        iv_code.setImageResource(R.mipmap.v3_huiyuanma);
        iv_w.setImageResource(R.mipmap.v3_explain_icon);
    }

    /**
     * Tells whether growth falls inside a "low~high" range, both ends included: "3000~6000" gives
     * true for 6000 and false for 6001. A non-number throws NumberFormatException, and a value
     * without "~" throws an index error.
     */
    private boolean CalculationAmong(String bb) {
        String[] s = bb.split("~");
        int yuan = Integer.parseInt(s[0]);
        int yuan1 = Integer.parseInt(s[1]);
        if (yuan <= growth && yuan1 >= growth) {
            return true;
        }

        return false;


    }

    /**
     * Benefit banner dialog, replaced on each creatPop call.
     */
    Dialog dlgm;
    /**
     * Expiry reminder dialog; benefit cells and the upgrade button dismiss it before opening
     * something else.
     */
    Dialog dlgmOver;

    /**
     * Opens the benefit banner dialog at card i, where i is a position in the sort grid or a
     * global index from the reminder pager.
     */
    private void creatPop(int i) {
        // Clearing first keeps datas1 at exactly the four cards below, however often the dialog is
        // opened.
        datas1.clear();
        dlgm = new Dialog(getActivity(), R.style.mydlgstyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_banner, null);

        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        mbanner3 = dialogView.findViewById(R.id.banner3);
        initBanner(mbanner3);
        // Each card has a background, a title image, a tag text, two headline texts, a description
        // and a rules text; empty tag or headline texts are hidden by loadBanner.
        comBean(R.mipmap.kapian_huiyuan, R.mipmap.huiyuanzhuanjia,
                "最高立省50%", "轻松省钱",
                "每一笔为你精打细算", "专享价是在市场价基础上的专享低价，以超低价格让利给Shop会员。\n",
                "1.专享价仅会员结算时默认使用;\n2.专享价可与其他促销优惠叠加使用。");
        comBean(R.mipmap.kapian_ruhuiliquan, R.mipmap.ruhui,
                "送您的见面礼", "入会立享福利",
                "随心所欲，想吃就吃", "成为一年会员获得10元福利券包\n",
                "成为会员后可在【我的优惠券】中查看。");
        comBean(R.mipmap.kapian_qinmidoutequan, R.mipmap.qinmi,
                "会员专享", "下单即可获得亲密豆",
                "", "每消费1元=1个豆\n",
                "1.亲密豆按实收金额等比例赠送;\n2.亲密豆可用于抵扣商品金额、订单运费。");
        comBean(R.mipmap.zhuanshu_maiguibipei, R.mipmap.zhuanshu2,
                " 限定特权开放", "亲密豆抵扣商品金额",
                "", "1.日常200亲密豆=1元\n2.会员日200亲密豆=3元",
                "1.日常每人每天最多可使用400亲密豆");

        // initBanner must run before this call so the item-binding adapter is in place when the
        // cards are bound.
        mbanner3.setBannerData(R.layout.item_pop_295, datas1);
        mbanner3.setBannerCurrentItem(i);


        // The banner height is fixed at 400dp, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getActivity(), 400));
        mbanner3.setLayoutParams(params);
        dlgm.setContentView(dialogView);
        dlgm.show();
    }

    /**
     * Builds the expiry reminder dialog: benefit labels are split into pages, one grid and one dot
     * per page, then the pager is wired to them.
     */
    public void overPop() {
        dlgmOver = new Dialog(getActivity(), R.style.mydlgstyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_ov_pop, null);

        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        TextView tv_go = dialogView.findViewById(R.id.tv_go);

        layout_point = dialogView.findViewById(R.id.iv_image);
        tv_title_ov = dialogView.findViewById(R.id.tv_title);

        ViewPager vp_contains = dialogView.findViewById(R.id.vp_contains);


        // Integer division truncates before ceil, so the check below adds the last partial page: 4
        // labels with pageSize 3 give 1, then 2 pages.
        int x = (int) Math.ceil(labelBeanList.size() / pageSize);
        //剩余的项不满一页时，需要再加一页，以便显示
        if (x * pageSize < labelBeanList.size()) {
            x = x + 1;
        }

        // Pages are appended to labels, which is never cleared here; this runs only while count is
        // 0.
        for (int i = 0; i < x; i++) {
            List<LabelBean> sampleLabels_data = getData(i);
            labels.add(sampleLabels_data);
        }

        // The order matters: Init_viewPager builds pageViews, Init_Point sizes the dots from
        // pageViews, and Init_Data needs both lists.
        Init_viewPager();
        Init_Point();
        Init_Data(vp_contains);

        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                if (ismenbel) {
                    intent.putExtra("title", "续费会员");
                } else {
                    intent.putExtra("title", "开通会员");
                }
                if (dlgmOver != null) {
                    dlgmOver.dismiss();
                }
                startActivity(intent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgmOver != null) {
                    dlgmOver.dismiss();
                }
            }
        });

        dlgmOver.setContentView(dialogView);
        if (dlgmOver != null) {
            dlgmOver.dismiss();
        }
        dlgmOver.show();
    }

    /**
     * Attaches the page grids to the pager, marks the first dot, and keeps the dots and current1
     * in step with page changes.
     */
    private void Init_Data(ViewPager vp_contains) {
        vp_contains.setAdapter(new ViewPagerAdapter(pageViews));
        vp_contains.setCurrentItem(0);
        // Assumes at least one page; with an empty pointViews this get(0) throws.
        pointViews.get(0).setBackgroundResource(R.mipmap.ov_x);
        current = 0;
        vp_contains.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                // Recorded so a tapped cell can turn its page position into a global index.
                current1 = arg0;
                draw_Point(arg0);


                vp_contains.setCurrentItem(arg0);

                // Every dot is redrawn here: the selected page's dot gets the active image and all
                // others the inactive one.
                for (int i = 0; i < pointViews.size(); i++) {

                    if (arg0 == i) {
                        pointViews.get(arg0).setBackgroundResource(R.mipmap.ov_x);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.mipmap.ov_un);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    List<LabelAdatpter> labelAdatpters;
    private List<View> pageViews;

    /**
     * Creates one GridView per label page with pageSize columns, keeping the page views and their
     * adapters in matching order.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        labelAdatpters = new ArrayList<>();
        //为每个ViewPage加入相应的gridview
        for (int i = 0; i < labels.size(); i++) {
            GridView gridView = new GridView(getActivity());

            //每个页面有多少个项
            int itemSum = labels.get(i).size();
            // Each adapter keeps the page list it was given, so changes to labels after this do
            // not reach the grid.
            LabelAdatpter LabelAdatpter = new LabelAdatpter(getActivity(), labels.get(i));
            gridView.setAdapter(LabelAdatpter);
            labelAdatpters.add(LabelAdatpter);

            //水平平面上，设置GridView静态间距，但是只影响控件的内容而不是控件自身大小
            gridView.setHorizontalSpacing(24);
            gridView.setVerticalSpacing(24);

            //列数
            gridView.setNumColumns(pageSize);

            gridView.setBackgroundColor(Color.TRANSPARENT);

            //水平平面上拉伸方式
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            //设置缓存颜色提示
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);

        }

    }

    //取第i页的数据，每页pageSize项
    private List<LabelBean> getData(int i) {

        // Page i covers indexes i*pageSize up to the next multiple; for 4 labels, page 1 is index
        // 3 only because the end is clamped to the size.
        int startIndex = i * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > labelBeanList.size()) {
            endIndex = labelBeanList.size();
        }

        // The items are copied into a new list, so a page does not share subList state with
        // labelBeanList.
        List<LabelBean> list = new ArrayList<LabelBean>();
        list.addAll(labelBeanList.subList(startIndex, endIndex));
        return list;
    }

    /**
     * Appends one reminder-pager label; called only from UI.
     */
    private void comBean_ov(int pic, String str) {
        LabelBean bean = new LabelBean();
        bean.src = pic;
        bean.name = str;
        labelBeanList.add(bean);
    }

    //根据每一页item所对应的下标判断绘制哪一个圆点
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.ov_x);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.ov_un);
            }
        }
    }

    /**
     * One dot per reminder page, in page order.
     */
    private ArrayList<ImageView> pointViews;

    //初始化小圆点
    private void Init_Point() {
        // Adds one inactive dot per page to the dialog's indicator layout; sizes and margins are
        // raw pixels, not dp.
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            margin.leftMargin = 10;
            margin.rightMargin = 10;
            margin.width = 15;
            margin.height = 15;
            layout_point.addView(imageView, margin);
            imageView.setBackgroundResource(R.mipmap.ov_un);
            pointViews.add(imageView);
        }
    }

    /**
     * Appends one benefit card to datas1; title is an image resource id, not text.
     */
    private void comBean(int src, int title, String meno, String title1, String title2, String title3, String title4) {
        BannerBean b5 = new BannerBean("");
        b5.src = src;
        b5.title = title;
        b5.meno = meno;
        b5.title1 = title1;
        b5.title2 = title2;
        b5.title3 = title3;
        b5.title4 = title4;
        datas1.add(b5);
    }

    /**
     * Sets an empty item-click listener and the binding that fills each card from datas1 and the
     * name from list at the same position.
     */
    private void initBanner(XBanner mbanner) {
        mbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

            }
        });

        mbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_meno = view.findViewById(R.id.tv_meno);
                TextView tv_text = view.findViewById(R.id.tv_text);
                TextView tv_text1 = view.findViewById(R.id.tv_text1);
                TextView tv_text3 = view.findViewById(R.id.tv_text3);
                TextView tv_text4 = view.findViewById(R.id.tv_text4);
                ImageView iv_ = view.findViewById(R.id.iv_1);
                ImageView iv_title = view.findViewById(R.id.iv_title);
                ImageView iv_title1 = view.findViewById(R.id.iv_title1);
                ImageView iv_title2 = view.findViewById(R.id.iv_title2);
                ImageView iv_title3 = view.findViewById(R.id.iv_title3);
                // All four title image views are hidden first, so a reused card never keeps the
                // title slot from an earlier position.
                iv_title2.setVisibility(View.GONE);
                iv_title.setVisibility(View.GONE);
                iv_title1.setVisibility(View.GONE);
                iv_title3.setVisibility(View.GONE);
                // The card position picks which title slot is used: 2 uses iv_title1, 3, 4 and 7
                // use iv_title3, and any other position uses iv_title.
                if (position == 2) {
                    iv_title1.setVisibility(View.VISIBLE);
                    iv_title1.setImageResource(datas1.get(position).title);
                } else if (position == 3) {
                    iv_title3.setVisibility(View.VISIBLE);
                    iv_title3.setImageResource(datas1.get(position).title);
                } else if (position == 7 || position == 4) {
                    iv_title3.setVisibility(View.VISIBLE);
                    iv_title3.setImageResource(datas1.get(position).title);
                } else {
                    iv_title.setVisibility(View.VISIBLE);
                    iv_title.setImageResource(datas1.get(position).title);
                }
                iv_.setImageResource(datas1.get(position).src);

                // Empty headline texts hide their views, and non-empty ones are shown again,
                // because card views can be reused.
                if (TextUtils.isEmpty(datas1.get(position).title1)) {
                    tv_text.setVisibility(View.GONE);
                } else {
                    tv_text.setVisibility(View.VISIBLE);
                    tv_text.setText(datas1.get(position).title1);
                }
                if (TextUtils.isEmpty(datas1.get(position).title2)) {
                    tv_text1.setVisibility(View.GONE);
                } else {
                    tv_text1.setVisibility(View.VISIBLE);
                    tv_text1.setText(datas1.get(position).title2);
                }
                tv_text3.setText(datas1.get(position).title3);
                tv_text4.setText(datas1.get(position).title4);

                // The name comes from list, not datas1, so both lists must hold the same entries
                // in the same order.
                tv_name.setText(list.get(position).getCategoryName());
                if (TextUtils.isEmpty(datas1.get(position).meno)) {
                    tv_meno.setVisibility(View.GONE);
                } else {
                    tv_meno.setVisibility(View.VISIBLE);
                    tv_meno.setText(datas1.get(position).meno);

                }
            }
        });
    }


    /**
     * Adapter for the top benefit grid, built from list.
     */
    public class SortAdpt extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_logo, null);
            }
            ImageView iv = view.findViewById(R.id.iv);
            TextView tv_sort_name = view.findViewById(R.id.tv_sort_name);
            iv.setImageResource(list.get(position).pic);
            tv_sort_name.setText(list.get(position).getCategoryName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cell position is passed as the banner index, relying on list and datas1
                    // sharing their order.
                    creatPop(position);

                }
            });
            return view;
        }
    }


    /**
     * Adapter for one reminder-pager page, holding that page's labels.
     */
    class LabelAdatpter extends BaseAdapter {
        List<LabelBean> list = new ArrayList<>();
        Context context;

        LabelAdatpter(Context context, List<LabelBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_vip_t, null);
            }

            ImageView iv_ = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);

            iv_.setImageResource(list.get(i).src);
            tv_name.setText(list.get(i).name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dlgmOver != null) {
                        dlgmOver.dismiss();
                    }
                    // The cell index within its page plus current1 times pageSize gives the global
                    // index; page 1, cell 0 opens card 3. The reminder dialog is dismissed first.
                    creatPop(i + current1 * pageSize);

                }
            });
            return view;
        }
    }

    /**
     * Adapter for the one-row coupon grid, reading listconpons directly.
     */
    public class CouponAdpt extends BaseAdapter {

        @Override
        public int getCount() {
            return listconpons.size();
        }

        @Override
        public Object getItem(int i) {
            return listconpons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_coupon, null);
            }
            TextView tv_coupon_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_coupon_price);
            TextView tv_minimumCharge = (TextView) MyUtils.getViewFromVH(view, R.id.tv_minimumCharge);

            tv_coupon_price.setText(listconpons.get(i).deduction);
            // Builds the minimum-spend line from the coupon's minimumCharge value.
            tv_minimumCharge.setText("满" + listconpons.get(i).minimumCharge + "元可用");
            return view;
        }
    }
}
