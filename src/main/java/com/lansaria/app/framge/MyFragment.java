/*
 * Shows the signed-in user's account page: profile header, order-state badges, a member-privilege
 * pager, a gift banner, a function grid and several pop-up dialogs. onCreateView inflates the
 * layout once and caches it, and initViews binds views, fills the function grid and requests gift
 * banners. onResume sends the profile, order-count, coupon and savings requests when a token is
 * stored; otherwise it resets the header to the non-member state. Every request passes this
 * fragment as listener plus an integer code, and returnJsonResult switches on that code to update
 * views and fields such as bonusLevel, ismenbel and friendsQualifiedLevel. Click handlers and
 * dialogs later read those fields, so their result depends on which replies have already arrived.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseFramge;
import com.lansaria.app.bean.BannerBean;
import com.lansaria.app.bean.LabelBean;
import com.lansaria.app.bean.MyFunctionBean;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.bean.PicBean;
import com.lansaria.app.bean.PicData;
import com.lansaria.app.biaoqiang.ViewPagerAdapter;
import com.lansaria.app.collageWare.MyCollageActivity;
import com.lansaria.app.collageWare.MyCollageListActivity;
import com.lansaria.app.coupon.MyCouponActivity;
import com.lansaria.app.drink.DrinkOrderActivity;
import com.lansaria.app.friend.InvitationFriendActivity;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.order.GiftOrderActivity;
import com.lansaria.app.order.LuckyOrderActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.order.SelfOrderActivity;
import com.lansaria.app.peas.PeasListActivity;
import com.lansaria.app.refund.RefundListActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ScreenUtil;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.BillListActivity;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.MyTeamActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.user.PersonInfoActivity;
import com.lansaria.app.user.SetActivity;
import com.lansaria.app.user.SuggestionActivity;
import com.lansaria.app.user.UserGrowhActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.MyWalleActivity2;
import com.lansaria.app.wallet.MyWalletActivity;
import com.lansaria.app.ware.FootMarkActivity;
import com.lansaria.app.ware.WareCollectActivity;
import com.lansaria.app.webview.WebviewActivity;
import com.lansaria.app.xbanner.XBanner;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garlelor.container.banner.BannerItemData;
import com.garlelor.container.banner.BannerViewPager;
import com.garlelor.container.banner.BannerViewPagerAdapter;
import com.garlelor.container.common.DotSetView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both the click listener for every wired view and the JSON callback for every request it
 * sends, so a new request needs an unused code and a matching case in returnJsonResult.
 */
public class MyFragment extends BaseFramge implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    TextView tv_pintuan;
    XBanner mbanner3;
    TextView tv_count_price;
    TextView tv_save_money;
    TextView tv_label;
    TextView tv_time1;

    TextView tv_seven;

    TextView tv_five;
    TextView tv_six;
    TextView tv_four;
    TextView tv_three;
    TextView tv_two;
    TextView tv_one;
    TextView tv_level;
    CircleImageView iv_head;
    /**
     * Container for the gift banner; the code-9 reply shows it only when at least one banner item
     * came back, and a tap on it opens the peas list.
     */
    RelativeLayout r78;

    GridView gridview_function;
    GridView gvLabel;

    TextView tv_self_y;

    TextView tv_time;
    TextView tv_label2;
    RelativeLayout r_code;
    RelativeLayout r_kk;
    RelativeLayout r_gg;
    RelativeLayout r_bg;
    RelativeLayout r_banner;
    RelativeLayout r7;

    private View mLayout;

    /**
     * Taken from the profile reply; a value of 1 or more opens the second wallet screen and makes
     * the shown balance include extractable and blocked money. Stays 0 until that reply arrives.
     */
    int bonusLevel;
    /**
     * Set back to 0 whenever the label pager is rebuilt.
     */
    private int current = 0;
    private LinearLayout layout_point;
    /**
     * One GridView per page of privilege labels, rebuilt by Init_viewPager; its size also sets the
     * number of dots Init_Point creates.
     */
    private List<View> pageViews;
    private ViewPager vp_face;
    /**
     * Indicator dots, one per page, in the same order as pageViews.
     */
    private ArrayList<ImageView> pointViews;

    RelativeLayout r_choujian;
    TextView tv_name;
    TextView tv_draw_num;
    TextView tv_money_lingshi;
    TextView tv_rebatemoney;
    TextView tv_money1;

    TextView tv_sort;
    TextView tv_cishu;
    TextView tv_nine;
    /**
     * Avatar URL from the profile reply, handed to the user-code dialog.
     */
    String headStr;
    ImageView iv_edit;
    ImageView iv_level;
    public int growth;
    public String intimacyNumber;
    RelativeLayout r55;
    ImageView iv1;
    /**
     * Coupon count from the code-6 reply, shown in the account-logoff dialog; it keeps its
     * previous value if the number fails to parse.
     */
    public int CouponNum;
    TextView tv55;
    /**
     * Written by the code-37 reply from the first element of its data array.
     */
    double bonusRatio;
    /**
     * Money total shown in the logoff dialog; the profile reply sets it to the same sum shown in
     * tv_one_price.
     */
    public double log_count_money;
    TextView tv_one_price;
    TextView tv_two_price;
    TextView tv_three_price;
    TextView tv_data;
    TextView tv_four_price;
    TextView tv_money;
    TextView tv_count_money;
    TextView tv_label3;
    TextView tv_putong;
    TextView tv_is_login;
    TextView tv_xufei;
    /**
     * Flat list of privilege labels; NoVip or the member branch of the profile reply clears it and
     * adds four entries, then setData splits it into pages.
     */
    List<LabelBean> labelBeanList = new ArrayList<>();
    /**
     * Pages of labelBeanList, each up to pageSize long, built by setData.
     */
    public List<List<LabelBean>> labels = new ArrayList<>();
    /**
     * Savings summary dialog built once by pop(); the code-12 reply fills its text views, and
     * tapping linearLayout3 shows it.
     */
    Dialog popDialog;
    TextView tv_name12;

    Dialog bannerDialog;
    /**
     * Days from the profile reply; while not a member, a value above 0 makes the savings row
     * visible.
     */
    private int overdueDay = 0;
    /**
     * Shared by label paging, where it is both page length and grid column count, and by the
     * group-booking request limit. It starts at 5 and becomes 4 once NoVip or the member branch
     * runs.
     */
    int pageSize = 5;
    LinearLayout linearLayout3;
    TextView tv_code;
    public List<MyFunctionBean> myFunctionBeans = new ArrayList<>();
    /**
     * Adapters for each label page, rebuilt together with pageViews.
     */
    List<LabelAdatpter> labelAdatpters;
    /**
     * Taken from the profile reply; values 1 to 3 choose the level icon and are passed to the
     * user-code dialog, where any other value is passed as 0.
     */
    private int friendsQualifiedLevel;
    /**
     * Gift banner items built from picBeans in the code-9 reply and shown by initViewPage.
     */
    List<BannerItemData> datas = new ArrayList<>();

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        // Each case maps a view id to a screen or request; ids that were wired in initViews but
        // have no case here do nothing.
        switch (view.getId()) {
            case R.id.linearLayout3:
                // popDialog is created in pop() during the first onCreateView, so it is only null
                // before the layout exists.
                if (popDialog != null) {
                    popDialog.show();
                }
                break;
            case R.id.tv_is_login:
                // Only acts when no token is stored: it opens login, stops the home timer and
                // finishes the home activity so login replaces the home screen; with a token the
                // tap does nothing.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);

                    startActivity(intent1);

                    if (HomeFragment.timer != null) {
                        HomeFragment.timer.cancel();

                    }


                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.finish();
                    }

                }
                break;
            case R.id.r_code:

                // The code dialog opens only when the code-16 reply arrives, not here.
                getCode();
                break;

            case R.id.r_daifu:
                // MyOrderActivity is given a flag; the all-orders row passes 0 and each
                // order-state row passes its own value from 1 to 4.
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 1);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.r_daifa:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.r_daishouhuo:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 3);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.r_daipingjia:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 4);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.r_shouhuo:

                startActivity(new Intent(getActivity(), RefundListActivity.class));
                break;
            case R.id.r78:
                startActivity(new Intent(getActivity(), PeasListActivity.class));
                break;
            case R.id.r_duihuan:
                startActivity(new Intent(getActivity(), PeasListActivity.class));
                break;
            case R.id.r_huiyuan:

                Intent intent1 = new Intent(getActivity(), OpenMemberShipActivity.class);
                // ismenbel comes from the last profile reply, so before that reply the screen
                // always gets the open-membership title rather than the renewal title.
                if (ismenbel) {
                    intent1.putExtra("title", "续费会员");
                } else {
                    intent1.putExtra("title", "开通会员");
                }
                startActivity(intent1);

                break;

            case R.id.r19:
                startActivity(new Intent(getActivity(), GiftOrderActivity.class));
                break;

            case R.id.r_dui:
                // Same screen as the all-orders row (flag 0) with an extra activityType of "4".
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 0);
                bundle.putString("activityType", "4");
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.r_wallet:

                // return in place of break has the same effect here, since nothing runs after the
                // switch.
                if (bonusLevel >= 1) {
                    startActivity(new Intent(getActivity(), MyWalleActivity2.class));
                    return;
                }
                startActivity(new Intent(getActivity(), MyWalletActivity.class));

                break;

            case R.id.r_songli:
                startActivity(new Intent(getActivity(), GiftOrderActivity.class));

                break;

            case R.id.r_youhui:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.r20:
                startActivity(new Intent(getActivity(), UserGrowhActivity.class));
                break;
            case R.id.tv_name:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.r_yinpin:
                startActivity(new Intent(getActivity(), DrinkOrderActivity.class));//饮品
                break;
            case R.id.iv_edit:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;

            case R.id.iv_head:
                // Same logged-out path as tv_is_login; a signed-in user tapping the avatar gets no
                // action.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (HomeFragment.timer != null) {
                        HomeFragment.timer.cancel();
                    }

                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.finish();
                    }
                }


                break;

            case R.id.r_kk:
                // Opens the privilege carousel at its first page.
                creatPop(0);
                break;

            case R.id.r_self:
                startActivity(new Intent(getActivity(), SelfOrderActivity.class));

                break;

            case R.id.r_choujian:
                startActivity(new Intent(getActivity(), LuckyOrderActivity.class));
                break;
            case R.id.r_my_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                bundle = new Bundle();
                bundle.putInt("flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.r_pintuan:
                // Which screen opens is decided by the code-36 reply, based on whether the list
                // comes back empty.
                getOrdercollage();
                break;
        }
    }

    //拼团
    public void getOrdercollage() {
        // Token and userId are added only when a token is stored; the list is asked for from
        // offset 0 with pageSize as the limit, so the limit is 5 before the label pager has been
        // set up and 4 afterwards.
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("offset", "0");
        util.pS("limit", String.valueOf(pageSize));
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.shop.example/app/order/getMyGroupBookingList", this, 36, getActivity(), true);
    }


    /**
     * Appends one entry to the function grid; FunctionAdpter dispatches clicks by position, so the
     * call order sets each entry's action.
     */
    public void comFunction(int src, String name) {
        MyFunctionBean bean = new MyFunctionBean();
        bean.src = src;
        bean.name = name;
        myFunctionBeans.add(bean);
    }

    @Override
    public void onResume() {
        // A stored token is the only signed-in test: it reveals the profile widgets, starts page
        // tracking and sends the order-count (13), profile (4), coupon (6) and savings (12)
        // requests, whose replies fill the views in no fixed order.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            tv_is_login.setVisibility(View.GONE);
            iv_edit.setVisibility(View.VISIBLE);
            iv_level.setVisibility(View.GONE);
            r_code.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            tv_level.setVisibility(View.VISIBLE);
            MyUtils.StartPage(getActivity(), "我的");
            Constans.isx = false;
            getCount();
            getUser();
            getCompon();
            getFavorableStatistics();
        } else {

            // Signed out, every badge and the edit icon are hidden, the avatar is reset to the
            // default, and NoVip rebuilds the non-member privilege pager.
            iv_head.setImageResource(R.mipmap.defaulthead_icon);
            tv_name.setVisibility(View.GONE);
            tv_level.setVisibility(View.GONE);
            tv_one.setVisibility(View.GONE);
            tv_two.setVisibility(View.GONE);
            tv_three.setVisibility(View.GONE);
            tv_four.setVisibility(View.GONE);
            tv_five.setVisibility(View.GONE);
            tv_six.setVisibility(View.GONE);
            tv_seven.setVisibility(View.GONE);
            tv_is_login.setVisibility(View.VISIBLE);
            iv_level.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
            tv_pintuan.setVisibility(View.GONE);
            r_code.setVisibility(View.INVISIBLE);
            NoVip();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // EndPage runs on every pause, while StartPage in onResume runs only when a token is
        // stored.
        MyUtils.EndPage(getActivity(), "我的");
        super.onPause();
    }

    private void pop() {
        // Runs once from onCreateView; the text views bound here belong to the dialog's own
        // layout, not the fragment layout, and tv_name12 is a separate view from the header's
        // tv_name.
        popDialog = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_my, null);
        ((TextView) view.findViewById(R.id.tv_know)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popDialog != null) {
                    popDialog.dismiss();
                }
            }
        });
        // These fields are written by the code-12 and code-4 replies, which can only arrive after
        // onResume, so they are already bound by then.
        tv_cishu = view.findViewById(R.id.tv_cishu);
        tv_sort = view.findViewById(R.id.tv_sort);
        tv_money_lingshi = view.findViewById(R.id.tv_money_lingshi);
        tv_rebatemoney = view.findViewById(R.id.tv_rebatemoney);
        tv_money1 = view.findViewById(R.id.tv_money1);
        tv_name12 = view.findViewById(R.id.tv_name);
        tv_data = view.findViewById(R.id.tv_date);
        popDialog.setContentView(view);
    }

    private void getCode() {
        // Sends token and userId without a stored-token check; the reply is handled as code 16.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/user/getUserCode", this, 16, getActivity(), true);
    }

    private void getFavorableStatistics() {
        // Reply code 12 fills both the page's total-spend and savings texts and the summary
        // dialog.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/user/memberFavorableStatistics", this, 12, getActivity(), true);
    }

    /**
     * Pages of the privilege carousel, cleared and refilled each time creatPop runs, so the loader
     * in initBanner always reads the current four pages.
     */
    List<BannerBean> datas1 = new ArrayList<>();

    private void creatPop(final int position) {
        // Without this clear, each time the carousel opened the four pages would be added again
        // after the old ones.
        datas1.clear();
        // A new dialog and banner are created on every call; the old bannerDialog reference is
        // simply replaced.
        bannerDialog = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_banner, null);


        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerDialog != null) {
                    bannerDialog.dismiss();
                }
            }
        });


        mbanner3 = view.findViewById(R.id.banner3);
        // Sets the banner's page binder, which reads datas1 by position, so datas1 must be filled
        // before the banner binds its pages.
        initBanner(mbanner3);
        // Arguments in order: card image, title image, subtitle (meno), two lines of text that
        // hide when empty, and two lines of detail. The call order sets the page index, so this
        // first call is page 0.
        comBean(R.mipmap.kapian_huiyuan, R.mipmap.huiyuanzhuanjia, "最高立省50%", "轻松省钱", "每一笔为你精打细算", "专享价是在市场价基础上的专享低价，以超低价格让利给Demo会员。\n", "1.专享价仅会员结算时默认使用;\n2.专享价可与其他促销优惠叠加使用。");
        comBean(R.mipmap.kapian_ruhuiliquan, R.mipmap.ruhui, "送您的见面礼", "入会立享福利", "随心所欲，想吃就吃", "成为一年会员获得10元福利券包\n", "成为会员后可在【我的优惠券】中查看。");
        // This call and the next pass an empty second text line, so on pages 2 and 3 the loader
        // hides tv_text1.
        comBean(R.mipmap.kapian_qinmidoutequan, R.mipmap.qinmi, "会员专享", "下单即可获得亲密豆", "", "每消费1元=1个豆\n", "1.亲密豆按实收金额等比例赠送;\n2.亲密豆可用于抵扣商品金额、订单运费。");
        comBean(R.mipmap.zhuanshu_maiguibipei, R.mipmap.zhuanshu2, " 限定特权开放", "亲密豆抵扣商品金额", "", "1.日常200亲密豆=1元\n2.会员日200亲密豆=3元", "1.日常每人每天最多可使用400亲密豆");

        mbanner3.setBannerData(R.layout.item_pop_295, datas1);
        // position picks the first page shown: 0 from the r_kk row, or the tapped label's index
        // from LabelAdatpter.
        mbanner3.setBannerCurrentItem(position);


        // Fixes the carousel at full width and 400dp tall, converted to pixels for the current
        // screen density.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dp2px(getActivity(), 400));
        mbanner3.setLayoutParams(layoutParams);


        bannerDialog.setContentView(view);

        bannerDialog.show();


    }

    /**
     * Builds one carousel page and appends it to datas1; the BannerBean is made with an empty
     * string argument, and every field used by the loader is then set here.
     */
    private void comBean(int src, int title, String meno, String title1, String title2, String title3, String title4) {
        BannerBean bean = new BannerBean("");
        bean.src = src;
        bean.title = title;
        bean.meno = meno;
        bean.title1 = title1;
        bean.title2 = title2;
        bean.title3 = title3;
        bean.title4 = title4;
        datas1.add(bean);
    }


    private void initBanner(XBanner banner) {
        // Taps on a carousel page do nothing; only the dialog's close button reacts.
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

            }
        });

        // Binds each carousel page from datas1 at the same position, filling texts and images in
        // the page layout set by setBannerData.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Debug log of the page index, real page count, model and view id on every bind.
                Log.e("canshushi", "\nposition=" + position + "\nbanner=" + banner.getRealCount() + "\nmodel=" + model.toString() + "\nview=" + view.getId());

                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_meno = view.findViewById(R.id.tv_meno);
                TextView tv_text = view.findViewById(R.id.tv_text);
                TextView tv_text1 = view.findViewById(R.id.tv_text1);
                TextView tv_text3 = view.findViewById(R.id.tv_text3);
                TextView tv_text4 = view.findViewById(R.id.tv_text4);
                ImageView iv_1 = view.findViewById(R.id.iv_1);
                ImageView iv_title = view.findViewById(R.id.iv_title);
                ImageView iv_title1 = view.findViewById(R.id.iv_title1);

                // Picks which title image holds datas1[position].title; the block below then hides
                // all four title views and shows exactly one, so only the image set here carries
                // over.
                if (position == 7) {
                    iv_title1.setVisibility(View.VISIBLE);
                    iv_title.setVisibility(View.GONE);
                    iv_title1.setImageResource(datas1.get(position).title);
                } else {
                    iv_title.setVisibility(View.VISIBLE);
                    iv_title1.setVisibility(View.GONE);
                    iv_title.setImageResource(datas1.get(position).title);
                }


                ImageView iv_title2 = view.findViewById(R.id.iv_title2);
                ImageView iv_title3 = view.findViewById(R.id.iv_title3);
                iv_title2.setVisibility(View.GONE);
                iv_title.setVisibility(View.GONE);
                iv_title1.setVisibility(View.GONE);
                iv_title3.setVisibility(View.GONE);

                // Final title view by position: 2 uses iv_title1, 3, 4 and 7 use iv_title3, and
                // any other index uses iv_title. For example, page 0 shows iv_title and page 2
                // shows iv_title1.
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


                // Main card image for this page.
                iv_1.setImageResource(datas1.get(position).src);

                // Both optional lines hide when their text is empty, so a page built with ""
                // (pages 2 and 3 for title2) drops that line instead of leaving a blank gap.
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
                // The two detail lines are always set, even when empty.
                tv_text3.setText(datas1.get(position).title3);
                tv_text4.setText(datas1.get(position).title4);
                tv_name.setText(datas1.get(position).title);

                // An empty meno hides its view; all four pages built in creatPop pass a non-empty
                // one.
                if (TextUtils.isEmpty(datas1.get(position).meno)) {
                    tv_meno.setVisibility(View.GONE);
                } else {
                    tv_meno.setVisibility(View.VISIBLE);
                    tv_meno.setText(datas1.get(position).meno);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is cached for the fragment's lifetime; when the view is created
        // again it is first detached from its old parent, since a view can only have one parent.
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        } else {
            // initViews and pop() run only on the first inflation, so listeners, the function grid
            // and the gift-banner request are set up once per cached layout.
            mLayout = inflater.inflate(R.layout.my_fragment, container, false);
            initViews();
            pop();
        }
        return mLayout;


    }

    private void setData() {
        // Pages are rebuilt from labelBeanList, then grids, dots and adapter in that order:
        // Init_Point sizes the dots from pageViews and Init_Data highlights pointViews.get(0).
        labels.clear();

        // With the four labels both callers add and pageSize 4, page is 1 and a single page of
        // four is built.
        int page = (int) Math.ceil(labelBeanList.size() / pageSize);
        for (int i = 0; i < page; i++) {
            // Each page is a new sublist copy from getData(int), covering labelBeanList from
            // i*pageSize.
            labels.add(getData(i));
        }
        Init_viewPager();
        Init_Point();
        Init_Data();

    }


    /**
     * Overload for the privilege labels: appends an icon and name to labelBeanList, not to the
     * carousel's datas1.
     */
    private void comBean(int i, String string) {
        LabelBean bean = new LabelBean();
        bean.src = i;
        bean.name = string;
        labelBeanList.add(bean);
    }

    private void Init_Point() {
        // Clearing the old dots first keeps repeated setData calls from adding a second row of
        // dots.
        pointViews = new ArrayList<>();
        layout_point.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView mImageView = new ImageView(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(lp);
            // Each dot is 15 by 15 pixels with 10 pixels on either side; these are raw pixels, not
            // dp.
            wrapParams.leftMargin = 10;
            wrapParams.rightMargin = 10;
            wrapParams.width = 15;
            wrapParams.height = 15;


            layout_point.addView(mImageView, wrapParams);

            // All dots start unselected; Init_Data then marks the first one.
            mImageView.setBackgroundResource(R.mipmap.dian2);
            pointViews.add(mImageView);
        }
    }

    private void initViews() {
        // Binds every field to the cached layout and wires click handlers; onClick depends on
        // these registrations, and a view not registered here never reaches it.
        tv_money = mLayout.findViewById(R.id.tv_money);

        tv_putong = mLayout.findViewById(R.id.tv_putong);
        iv_level = mLayout.findViewById(R.id.iv_level);
        tv_code = mLayout.findViewById(R.id.tv_code);
        r_gg = mLayout.findViewById(R.id.r_gg);
        r_kk = mLayout.findViewById(R.id.r_kk);
        r_kk.setOnClickListener(this);
        gridview_function = mLayout.findViewById(R.id.gridview_function);
        mLayout.findViewById(R.id.r_self).setOnClickListener(this);
        tv_self_y = mLayout.findViewById(R.id.tv_self_y);
        r_choujian = mLayout.findViewById(R.id.r_choujian);
        r_choujian.setOnClickListener(this);
        tv_draw_num = mLayout.findViewById(R.id.tv_draw_num);
        tv_is_login = mLayout.findViewById(R.id.tv_is_login);
        tv_is_login.setOnClickListener(this);
        r_code = mLayout.findViewById(R.id.r_code);
        r_bg = mLayout.findViewById(R.id.r_bg);
        iv_edit = mLayout.findViewById(R.id.iv_edit);
        tv_pintuan = mLayout.findViewById(R.id.tv_pintuan);
        iv_edit.setOnClickListener(this);
        linearLayout3 = mLayout.findViewById(R.id.linearLayout3);
        linearLayout3.setOnClickListener(this);
        tv_count_price = mLayout.findViewById(R.id.tv_count_price);
        tv_save_money = mLayout.findViewById(R.id.tv_save_money);
        mLayout.findViewById(R.id.iv_shezhi).setOnClickListener(this);
        mLayout.findViewById(R.id.r20).setOnClickListener(this);
        mLayout.findViewById(R.id.r_yinpin).setOnClickListener(this);
        mLayout.findViewById(R.id.tv_name).setOnClickListener(this);
        mLayout.findViewById(R.id.r_huiyuan).setOnClickListener(this);
        mLayout.findViewById(R.id.r19).setOnClickListener(this);
        mLayout.findViewById(R.id.r11).setOnClickListener(this);
        mLayout.findViewById(R.id.r_dui).setOnClickListener(this);
        mLayout.findViewById(R.id.r18).setOnClickListener(this);
        mLayout.findViewById(R.id.r12).setOnClickListener(this);
        mLayout.findViewById(R.id.r14).setOnClickListener(this);
        mLayout.findViewById(R.id.r15).setOnClickListener(this);
        mLayout.findViewById(R.id.r_songli).setOnClickListener(this);
        mLayout.findViewById(R.id.r_count).setOnClickListener(this);
        mLayout.findViewById(R.id.r_wallet).setOnClickListener(this);
        mLayout.findViewById(R.id.r_growh).setOnClickListener(this);
        tv_label3 = mLayout.findViewById(R.id.tv_label3);
        mLayout.findViewById(R.id.r_youhui).setOnClickListener(this);
        mLayout.findViewById(R.id.r_my_order).setOnClickListener(this);
        mLayout.findViewById(R.id.r_daifu).setOnClickListener(this);
        mLayout.findViewById(R.id.r_daifa).setOnClickListener(this);
        mLayout.findViewById(R.id.r_daishouhuo).setOnClickListener(this);
        mLayout.findViewById(R.id.r_daipingjia).setOnClickListener(this);
        mLayout.findViewById(R.id.r_shouhuo).setOnClickListener(this);
        mLayout.findViewById(R.id.r_code).setOnClickListener(this);
        mLayout.findViewById(R.id.r_duihuan).setOnClickListener(this);


        tv_count_money = mLayout.findViewById(R.id.tv_count_money);


        mLayout.findViewById(R.id.r16).setOnClickListener(this);
        r55 = mLayout.findViewById(R.id.r55);

        vp_face = (ViewPager) mLayout.findViewById(R.id.vp_contains);
        tv_six = mLayout.findViewById(R.id.tv_six);
        tv_nine = mLayout.findViewById(R.id.tv_nine);
        tv_seven = mLayout.findViewById(R.id.tv_seven);

        tv_label = mLayout.findViewById(R.id.tv_label);


        tv_time1 = mLayout.findViewById(R.id.tv_time1);
        tv_label2 = mLayout.findViewById(R.id.tv_label2);

        tv_one = mLayout.findViewById(R.id.tv_one);
        tv_two = mLayout.findViewById(R.id.tv_two);
        tv_three = mLayout.findViewById(R.id.tv_three);
        tv_four = mLayout.findViewById(R.id.tv_four);
        tv_five = mLayout.findViewById(R.id.tv_five);

        layout_point = mLayout.findViewById(R.id.iv_image);
        r78 = mLayout.findViewById(R.id.r78);
        r7 = mLayout.findViewById(R.id.r7);
        r78.setOnClickListener(this);
        iv_head = mLayout.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        tv_name = mLayout.findViewById(R.id.tv_name);
        tv_level = mLayout.findViewById(R.id.tv_level);
        // tv_time is bound to the same tv_time1 view, so the bindTime text from the profile reply
        // and the expiry date set through tv_time1 write to one TextView, and the later write
        // wins.
        tv_time = mLayout.findViewById(R.id.tv_time1);
        iv1 = mLayout.findViewById(R.id.iv1);
        tv_one_price = mLayout.findViewById(R.id.tv_one_price);
        tv_two_price = mLayout.findViewById(R.id.tv_two_price);
        tv_three_price = mLayout.findViewById(R.id.tv_three_price);
        tv_four_price = mLayout.findViewById(R.id.tv_four_price);
        mLayout.findViewById(R.id.r_pintuan).setOnClickListener(this);

        tv_xufei = mLayout.findViewById(R.id.tv_xufei);


        // These eleven calls fix grid positions 0 to 10 that FunctionAdpter's click dispatch
        // relies on; adding or reordering an entry shifts every action after it.
        comFunction(R.mipmap.yaoqinghaoyou, "邀请好友");
        comFunction(R.mipmap.wodtudui, "我的团队");
        comFunction(R.mipmap.dizhiguanli, "地址管理");
        comFunction(R.mipmap.shouhuodizhi, "企业团购");
        comFunction(R.mipmap.muy_collection_icon, "我的收藏");
        comFunction(R.mipmap.wodezuji, "我的足迹");
        comFunction(R.mipmap.fapiaobaoxiao, "发票与报销");
        comFunction(R.mipmap.lianxikefu, "联系客服");
        comFunction(R.mipmap.yijianfan, "意见反馈");
        comFunction(R.mipmap.zhuxiao, "账号注销");
        comFunction(R.mipmap.banben, "设置");
        gridview_function.setAdapter(new FunctionAdpter());
        // Requests gift banners (code 9) whether or not a user is signed in, because the token is
        // optional in that request.
        getData();
    }

    private void comPu(int user_name_color, int code_bg, int width, int heiht) {
        // Restyles the user-code button: text color, size in dp converted to pixels, and
        // background. The member style uses 90 by 41 dp and the non-member style 84 by 33 dp.
        tv_code.setTextColor(user_name_color);

        // r_code's layout params are modified in place and set back so the new size is applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) r_code.getLayoutParams();
        layoutParams.width = MyUtils.dp2px(getActivity(), width);
        layoutParams.height = MyUtils.dp2px(getActivity(), heiht);
        r_code.setLayoutParams(layoutParams);

        r_code.setBackgroundResource(code_bg);


    }

    public void LogDalogPop() {
        // The agreement check always starts unticked when the dialog opens, so submit is blocked
        // until the user ticks it again.
        islogbl = false;
        final Dialog logoffDialog = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_logoff_pop, null);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_log_money = view.findViewById(R.id.tv_log_money);
        TextView tv_log_group = view.findViewById(R.id.tv_log_group);
        TextView tv_log_intimate = view.findViewById(R.id.tv_log_intimate);
        TextView tv_log_coupon_num = view.findViewById(R.id.tv_log_coupon_num);
        // The coupon count, money, intimacy count and growth come from the latest coupon and
        // profile replies; before those arrive they show 0, 0, null and 0.
        tv_log_coupon_num.setText(String.valueOf(CouponNum) + "张");
        final TextView tv_log_sumbit = view.findViewById(R.id.tv_log_sumbit);
        final ImageView iv_log_check = view.findViewById(R.id.iv_log_check);
        // format1 is given the string form of the double, the same way the profile reply formats
        // the balance.
        tv_log_money.setText(MyUtils.format1(String.valueOf(log_count_money)) + "元");
        tv_log_intimate.setText(intimacyNumber + "个");
        tv_log_group.setText(String.valueOf(growth));
        iv_log_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the agreement flag and swaps both the checkbox image and the submit
                // button's background to match.
                if (islogbl) {
                    islogbl = false;
                    iv_log_check.setImageResource(R.mipmap.log_t);
                    tv_log_sumbit.setBackgroundResource(R.mipmap.log_sumbit);
                } else {
                    islogbl = true;
                    iv_log_check.setImageResource(R.mipmap.log_t1);
                    tv_log_sumbit.setBackgroundResource(R.mipmap.log_sumbit1);
                }
            }
        });
        tv_log_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting without agreement only shows a toast; with agreement a confirm dialog
                // appears and its callback closes this dialog and sends the logoff request.
                if (!islogbl) {
                    ToastUtils.showCustomToast(getActivity(), "请先同意账号注销说明!");
                    return;
                }
                DialogUtil.creatiShiDialog(getActivity(), "温馨提示", "是否注销!", new DialogUtil.ResultListener() {
                    @Override
                    public void result(Object obj) {
                        if (logoffDialog != null) {
                            logoffDialog.dismiss();
                        }
                        sumbitLog();
                    }
                }, "取消", "确定");
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoffDialog != null) {
                    logoffDialog.dismiss();
                }
            }
        });

        logoffDialog.setContentView(view);
        logoffDialog.dismiss();
        logoffDialog.show();
    }


    /**
     * Reply code 19: success clears the stored session and returns to login; failure shows the
     * server message through LogOrderPop.
     */
    public void sumbitLog() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/user/userLogOff", this, 19, getActivity(), true);
    }


    /**
     * Agreement state for the logoff dialog, shared between its checkbox and submit handlers.
     */
    boolean islogbl = false;

    public void LogOrderPop(String women) {
        // Shows a message, here the logoff failure reason from the server, in a dialog whose two
        // buttons both simply close it.
        final Dialog orderRemindDialog = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_remind, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_exit = view.findViewById(R.id.tv_exit);
        TextView tv = view.findViewById(R.id.tv99);
        tv.setText(women);


        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderRemindDialog != null) {
                    orderRemindDialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderRemindDialog != null) {
                    orderRemindDialog.dismiss();
                }
            }
        });
        orderRemindDialog.setContentView(view);
        orderRemindDialog.dismiss();
        orderRemindDialog.show();
    }

    private void getCount() {
        // Reply code 13 sets the order-state badges.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/countOrderStateNum", this, 13, getActivity(), true);
    }

    private void getData() {
        // Token and userId are optional; type is sent as "2" and the reply arrives as code 9.
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }


        util.pS("type", String.valueOf(2));
        util.post("https://app.shop.example/app/good/getGoodGifts", this, 9, getActivity(), true);
    }


    private void getUser() {
        // The userId goes into the request path rather than a form field; the reply is handled as
        // code 4.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, getActivity(), true);
    }


    private void getCompon() {
        // Reply code 6 sets the coupon count shown on the page and in the logoff dialog.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/coupons/getCouponsUserNumber", this, 6, getActivity(), true);
    }


    /**
     * Gift banner pager, set up again by initViewPage on each non-empty code-9 reply.
     */
    BannerViewPager vp;
    List<PicBean> picBeans = new ArrayList<>();

    private void initViewPage() {
        // Dot count is taken from datas before the adapter is attached, so it matches the banner
        // items.
        DotSetView dotSetView = (DotSetView) mLayout.findViewById(R.id.dots);
        dotSetView.setCount(datas.size());
        vp = (BannerViewPager) mLayout.findViewById(R.id.my_viapger);
        BannerViewPagerAdapter bannerViewPagerAdapter = new BannerViewPagerAdapter(getActivity(), datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
            @Override

            public void onStartDetailActivity(String title, int position) {
                // A banner tap hands its item and the current bonusLevel to GoBannar, so the value
                // in effect at tap time is the one used.
                MyUtils.GoBannar(getActivity(), datas.get(position), bonusLevel);
            }
        }, 2, 1);

        vp.setAdapter(bannerViewPagerAdapter);
        vp.setDotSetView(dotSetView);
        // Starts the pager's timer once the adapter and dots are attached.
        vp.startTimer();
    }

    private void Init_viewPager() {
        // Builds a fresh list of page grids and adapters, so views from an earlier call are
        // dropped.
        pageViews = new ArrayList<View>();

        labelAdatpters = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++) {
            GridView view = new GridView(getActivity());
            int total = labels.get(i).size();

            LabelAdatpter labelAdatpter = new LabelAdatpter(getActivity(), labels.get(i));

            view.setAdapter(labelAdatpter);
            labelAdatpters.add(labelAdatpter);
            // Column count equals the page length, so each page fits one row; with pageSize 4 a
            // page of four labels fills the row.
            view.setNumColumns(pageSize);
            view.setBackgroundColor(Color.TRANSPARENT);
            // Spacing and padding are raw pixel values; selector and cache hint are transparent so
            // tapped items get no highlight.
            view.setHorizontalSpacing(24);
            view.setVerticalSpacing(24);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);

            // 添加到集合
            pageViews.add(view);
        }
    }

    private List<LabelBean> getData(int i) {
        // Worked case: pageSize 4, page 0 covers [0,4); with six labels page 1 starts at 4 and its
        // end of 8 is clamped to 6.
        int startIndex = i * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > labelBeanList.size()) {
            endIndex = labelBeanList.size();
        }

        List<LabelBean> page = new ArrayList<>();

        // The sublist is copied into a new list, so the page does not stay tied to labelBeanList
        // when it is later cleared.
        page.addAll(labelBeanList.subList(startIndex, endIndex));

        return page;

    }

    private void Init_Data() {
        // pointViews.get(0) needs at least one page, so labelBeanList must be non-empty before
        // setData; both callers add four labels first.
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(0);
        pointViews.get(0).setBackgroundResource(R.mipmap.dian1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            /*
             * 而当viewpager某一个page被选中时，就用到了。position是被选中的页面的位置
             */
            @Override
            public void onPageSelected(int position) {
                // After draw_Point, the loop below repaints every dot, index 0 included, so
                // exactly the selected one is marked.
                draw_Point(position);
                vp_face.setCurrentItem(position);// 通过代码设置viewpager当前展示的页面给position位置
                for (int i = 0; i < pointViews.size(); i++) {
                    if (position == i) {
                        pointViews.get(position).setBackgroundResource(R.mipmap.dian1);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.mipmap.dian2);
                    }
                }

            }
        });
    }

    public void draw_Point(int index) {
        // Marks the dot at index as selected and the others as plain, starting from index 1; dot 0
        // is handled by the loop in onPageSelected.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.dian1);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.dian2);
            }
        }
    }

    private void get() {
        // Asks for at most two bonus entries from offset 0; the code-37 reply reads only the
        // first.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("offset", String.valueOf(0));
        util.pS("limit", String.valueOf(2));
        util.post("https://app.shop.example/app/userProperty/userBonusList", this, 37, getActivity(), true);
    }


    /**
     * Adapter for one page of privilege labels; the list it holds is the page copy made by
     * getData(int).
     */
    class LabelAdatpter extends BaseAdapter {
        Context context;
        List<LabelBean> list = new ArrayList<>();

        LabelAdatpter(Context context, List<LabelBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a cell only when no recycled view is given; either way the icon, name
                // and click listener are reset for this position.
                convertView = getLayoutInflater().inflate(R.layout.item_my_, null);
            }

            ImageView iv_ = MyUtils.getViewFromVH(convertView, R.id.iv_);
            TextView tv_name = MyUtils.getViewFromVH(convertView, R.id.tv_name);
            iv_.setImageResource(list.get(position).src);
            tv_name.setText(list.get(position).name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Labels are matched by their displayed name to fixed carousel pages 4 to 7,
                    // and any other name opens the carousel at the label's position within its
                    // page. Both label sets are built with empty names, so a tap on the second
                    // icon opens creatPop(1).
                    if (tv_name.getText().toString().equals("每月会员日")) {
                        creatPop(4);
                    } else if (tv_name.getText().toString().equals("亲密豆特权")) {
                        creatPop(5);

                    } else if (tv_name.getText().toString().equals("生日特权")) {
                        creatPop(6);
                    } else if (tv_name.getText().toString().equals("买贵必赔")) {
                        creatPop(7);
                    } else {
                        creatPop(position);
                    }


                }
            });
            return convertView;
        }
    }


    /**
     * Adapter for the function grid; it reads myFunctionBeans directly, so its order sets each
     * entry's action.
     */
    class FunctionAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return myFunctionBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return myFunctionBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_function, null);
            }

            ImageView iv_ = MyUtils.getViewFromVH(convertView, R.id.iv_1);
            TextView tv_name = MyUtils.getViewFromVH(convertView, R.id.tv_name);
            iv_.setImageResource(myFunctionBeans.get(position).src);
            tv_name.setText(myFunctionBeans.get(position).name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Actions are chosen by grid position, matching the order of the comFunction
                    // calls in initViews.
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), InvitationFriendActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {

                        Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {

                        Intent intent = new Intent(getActivity(), TakeAddressActivity.class);
                        // The address screen receives flag "1".
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", "https://mp.weixin.qq.com/s/ku4y_6a7XDBmpDGP-chM2g");
                        intent.putExtra("title", "企业团购");
                        startActivity(intent);
                    } else if (position == 4) {
                        Intent intent = new Intent(getActivity(), WareCollectActivity.class);
                        startActivity(intent);
                    } else if (position == 5) {
                        Intent intent = new Intent(getActivity(), FootMarkActivity.class);
                        startActivity(intent);
                    } else if (position == 6) {
                        Intent intent = new Intent(getActivity(), BillListActivity.class);
                        startActivity(intent);
                    } else if (position == 7) {
                        MyUtils.Dial(getActivity(), "12345678901");
                    } else if (position == 8) {
                        Intent intent = new Intent(getActivity(), SuggestionActivity.class);
                        startActivity(intent);
                    } else if (position == 9) {

                        // The account-logoff entry sends a signed-out user to login, using the
                        // same timer-cancel and home-finish steps as the header, and shows the
                        // logoff dialog to a signed-in user.
                        if (TextUtils.isEmpty(SPUtils.getTK())) {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);

                            startActivity(intent1);
                            if (HomeFragment.timer != null) {
                                HomeFragment.timer.cancel();
                            }

                            if (HomeActivity.homeActivity != null) {
                                HomeActivity.homeActivity.finish();
                            }

                        } else {
                            LogDalogPop();
                        }
                    } else if (position == 10) {
                        Intent intent = new Intent(getActivity(), SetActivity.class);
                        startActivity(intent);
                    }

                }
            });
            return convertView;
        }
    }

    @Override
    public void returnJsonResult(final String json, final int what) {

        // Empty replies and the literal text "null" are dropped before any case runs, so none of
        // the handlers sees them.
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }

        switch (what) {
            case 13:
                try {
                    JSONObject jsonObject = new JSONObject(json);


                    if (jsonObject.getBoolean("success")) {
                        // Each badge follows one rule: 0 hides it, 1 to 99 shows the number, above
                        // 99 shows "99+". For example, waitPayNum 120 shows "99+" on tv_one and 5
                        // shows "5".
                        if (jsonObject.getJSONObject("data").getInt("waitPayNum") > 0) {
                            tv_one.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("waitPayNum") > 99) {
                                tv_one.setText("99+");
                            } else {
                                tv_one.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("waitPayNum")));
                            }
                        } else {
                            tv_one.setVisibility(View.GONE);
                        }
                        // Key to badge: waitSendnum to tv_two, wantSignNum to tv_three,
                        // waitEvalNum to tv_four, aftersaleNum to tv_five, giftUnderwayNum to
                        // tv_six, exchangeNum to tv_seven, puzzlePieceNum to tv_pintuan,
                        // awardOrderNum to tv_draw_num and waitCheckNum to tv_self_y.
                        if (jsonObject.getJSONObject("data").getInt("waitSendnum") > 0) {
                            tv_two.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("waitSendnum") > 99) {
                                tv_two.setText("99+");
                            } else {
                                tv_two.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("waitSendnum")));
                            }
                        } else {
                            tv_two.setVisibility(View.GONE);
                        }
                        if (jsonObject.getJSONObject("data").getInt("wantSignNum") > 0) {
                            tv_three.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("wantSignNum") > 99) {
                                tv_three.setText("99+");
                            } else {
                                tv_three.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("wantSignNum")));
                            }

                        } else {
                            tv_three.setVisibility(View.GONE);
                        }
                        if (jsonObject.getJSONObject("data").getInt("waitEvalNum") > 0) {
                            tv_four.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("waitEvalNum") > 99) {
                                tv_four.setText("99+");
                            } else {
                                tv_four.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("waitEvalNum")));
                            }
                        } else {
                            tv_four.setVisibility(View.GONE);
                        }
                        if (jsonObject.getJSONObject("data").getInt("aftersaleNum") > 0) {
                            tv_five.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("aftersaleNum") > 99) {
                                tv_five.setText("99+");
                            } else {
                                tv_five.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("aftersaleNum")));
                            }
                        } else {
                            tv_five.setVisibility(View.GONE);
                        }
                        if (jsonObject.getJSONObject("data").getInt("giftUnderwayNum") > 0) {
                            tv_six.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("giftUnderwayNum") > 99) {
                                tv_six.setText("99+");
                            } else {
                                tv_six.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("giftUnderwayNum")));
                            }
                        } else {
                            tv_six.setVisibility(View.GONE);
                        }


                        if (jsonObject.getJSONObject("data").getInt("exchangeNum") > 0) {
                            tv_seven.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("exchangeNum") > 99) {
                                tv_seven.setText("99+");
                            } else {
                                tv_seven.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("exchangeNum")));
                            }
                        } else {
                            tv_seven.setVisibility(View.GONE);
                        }

                        if (jsonObject.getJSONObject("data").getInt("puzzlePieceNum") > 0) {
                            tv_pintuan.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("puzzlePieceNum") > 99) {
                                tv_pintuan.setText("99+");
                            } else {
                                tv_pintuan.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("puzzlePieceNum")));
                            }
                        } else {
                            tv_pintuan.setVisibility(View.GONE);
                        }

                        if (jsonObject.getJSONObject("data").getInt("awardOrderNum") > 0) {
                            tv_draw_num.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("awardOrderNum") > 99) {
                                tv_draw_num.setText("99+");
                            } else {
                                tv_draw_num.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("awardOrderNum")));
                            }
                        } else {
                            tv_draw_num.setVisibility(View.GONE);
                        }
                        if (jsonObject.getJSONObject("data").getInt("waitCheckNum") > 0) {
                            tv_self_y.setVisibility(View.VISIBLE);
                            if (jsonObject.getJSONObject("data").getInt("waitCheckNum") > 99) {
                                tv_self_y.setText("99+");
                            } else {
                                tv_self_y.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("waitCheckNum")));
                            }
                        } else {
                            tv_self_y.setVisibility(View.GONE);
                        }
                    }


                } catch (Exception e) {
                    // A missing key throws, and the catch leaves that badge and all badges after
                    // it unchanged.
                    e.printStackTrace();
                }
                break;

            case 16:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        // The data object is parsed again with fastjson to read the QR image and
                        // user code.
                        com.alibaba.fastjson.JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));

                        String str = jsonObject1.getString("userCodeQr");
                        String str1 = jsonObject1.getString("userCode");
                        // The dialog is fed values read back from the header views (name, level,
                        // expiry text, growth) plus headStr, so it shows whatever the last profile
                        // reply wrote.
                        if (friendsQualifiedLevel == 1 || friendsQualifiedLevel == 2 || friendsQualifiedLevel == 3) {
                            new DialogUtil().showUser(getActivity(), tv_name.getText().toString(), levelStr, tv_time.getText().toString(), tv_two_price.getText().toString(), str, str1, headStr, friendsQualifiedLevel, ismenbel);
                        } else {
                            new DialogUtil().showUser(getActivity(), tv_name.getText().toString(), levelStr, tv_time.getText().toString(), tv_two_price.getText().toString(), str, str1, headStr, 0, ismenbel);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        // The nickname appears both in the savings dialog's greeting and in the
                        // header.
                        tv_name12.setText("Hi , " + jsonObject.getJSONObject("data").getString("nickName"));

                        tv_name.setText(jsonObject.getJSONObject("data").getString("nickName"));

                        try {
                            // The global Constans.isNewF flag chooses which field becomes the
                            // level text: memberLevel or intimacyName.
                            if (Constans.isNewF) {
                                levelStr = jsonObject.getJSONObject("data").getString("memberLevel");//会员等级
                            } else {
                                levelStr = jsonObject.getJSONObject("data").getString("intimacyName");//会员等级
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Caught on its own, so a missing bonusLevel keeps the previous value
                            // and the rest of the reply is still handled.
                            bonusLevel = jsonObject.getJSONObject("data").getInt("bonusLevel");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        tv_level.setText(levelStr);

                        try {
                            tv_time.setText(jsonObject.getJSONObject("data").getString("bindTime") + "到期");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // friendsQualified is stored and then read back from storage, so the field
                        // holds exactly what SPUtils saved.
                        SPUtils.setValues("friendsQualified", jsonObject.getJSONObject("data").getString("friendsQualified"));
                        friendsQualified = SPUtils.getSValues("friendsQualified");
                        friendsQualifiedLevel = jsonObject.getJSONObject("data").getInt("friendsQualifiedLevel");
                        userId = SPUtils.getSValues("userId");


                        // Worked case: balance 10.5, canExtractMoney 2 and blockedBalances 1 give
                        // 13.5 when bonusLevel is 1 or more; otherwise only the 10.5 balance is
                        // used. The same sum is kept for the logoff dialog.
                        if (bonusLevel >= 1) {
                            log_count_money = jsonObject.getJSONObject("data").getDouble("balance") + jsonObject.getJSONObject("data").getDouble("canExtractMoney") + jsonObject.getJSONObject("data").getDouble("blockedBalances");
                            tv_one_price.setText(MyUtils.format1(String.valueOf(jsonObject.getJSONObject("data").getDouble("balance") + jsonObject.getJSONObject("data").getDouble("canExtractMoney") + jsonObject.getJSONObject("data").getDouble("blockedBalances"))));
                        } else {
                            log_count_money = jsonObject.getJSONObject("data").getDouble("balance");
                            tv_one_price.setText(MyUtils.format1(String.valueOf(jsonObject.getJSONObject("data").getDouble("balance"))));
                        }
                        tv_two_price.setText(jsonObject.getJSONObject("data").getString("growth"));
                        tv_four_price.setText(jsonObject.getJSONObject("data").getString("intimacyNumber"));

                        // Kept as strings for the logoff dialog; growth is read as an int and
                        // would throw, skipping the rest, if it were not numeric.
                        intimacyNumber = jsonObject.getJSONObject("data").getString("intimacyNumber");
                        SPUtils.setValues("nickName", jsonObject.getJSONObject("data").getString("nickName"));
                        growth = jsonObject.getJSONObject("data").getInt("growth");


                        // ismenbel is true only when friendsQualified is non-empty and not "0".
                        if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                            ismenbel = true;

                        } else {
                            ismenbel = false;
                        }
                        iv_level.setVisibility(View.GONE);
                        tv_level.setVisibility(View.VISIBLE);

                        if (ismenbel) {
                            // Member layout: the card area is 360dp tall, the open-membership row
                            // is hidden, the member row is shown, and four labels are paged four
                            // at a time before the member card background is set.
                            labelBeanList.clear();

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) r7.getLayoutParams();
                            layoutParams.height = MyUtils.dp2px(getActivity(), 360.0F);
                            r7.setLayoutParams(layoutParams);
                            r_kk.setVisibility(View.GONE);
                            r_gg.setVisibility(View.VISIBLE);
                            comBean(R.mipmap.one_my, "");
                            comBean(R.mipmap.two_my, "");
                            comBean(R.mipmap.qinmmidou, "");
                            comBean(R.mipmap.four_my, "");
                            pageSize = 4;
                            tv_putong.setVisibility(View.GONE);
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_xufei.setText("立即续费");
                            setData();
                            r_bg.setBackgroundResource(R.mipmap.huiyuanka_yikaitong);
                        } else {
                            NoVip();
                        }


                        iv_level.setVisibility(View.GONE);
                        headStr = jsonObject.getJSONObject("data").getString("avatar");
                        // Glide loads the avatar, falling back to the default image if loading
                        // fails.
                        Glide.with(getActivity()).load(jsonObject.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);


                        try {
                            // An empty or non-numeric overdueDay returns from the whole case here,
                            // so memberExpireTime, the level and code styling, and the
                            // member-since date below are not updated.
                            if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("overdueDay"))) {
                                return;
                            }
                            // A positive overdueDay only matters for non-members, where it reveals
                            // the savings row that NoVip hid.
                            overdueDay = Integer.parseInt(jsonObject.getJSONObject("data").getString("overdueDay"));
                            if (!ismenbel && (overdueDay > 0)) {
                                linearLayout3.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }


                        try {
                            memberExpireTime = jsonObject.getJSONObject("data").getString("memberExpireTime");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {


                            // Members get the dark level color, the member code-button style and
                            // an expiry date formatted from memberExpireTime.
                            if (ismenbel) {
                                comLevel(Color.parseColor("#3A2723"), R.mipmap.lv2, tv_level.getText().toString());
                                comPu(Color.parseColor("#404040"), R.mipmap.lv2yonghuma, 90, 41);
                                tv_time1.setText(MyUtils.StrToDateStr(memberExpireTime, "yyyy-MM-dd") + "到期");


                            } else {


                                // Non-members with friendsQualifiedLevel 1, 2 or 3 get the
                                // matching gray level icon; other values leave the level styling
                                // as it was, but the non-member code-button style is always
                                // applied.
                                if (friendsQualifiedLevel == 1) {
                                    comLevel(Color.parseColor("#999999"), R.mipmap.lv1_g, tv_level.getText().toString());
                                } else if (friendsQualifiedLevel == 2) {
                                    comLevel(Color.parseColor("#999999"), R.mipmap.lv2_g, tv_level.getText().toString());

                                } else if (friendsQualifiedLevel == 3) {
                                    comLevel(Color.parseColor("#999999"), R.mipmap.lv3_g, tv_level.getText().toString());
                                }
                                comPu(Color.parseColor("#555555"), R.mipmap.yonghuma_feihuiyuan_bg, 84, 33);


                            }


                            // An empty memberBecomeTime leaves the dialog's member-since line
                            // unchanged.
                            if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("memberBecomeTime"))) {
                                return;
                            }
                            tv_data.setText("自" + MyUtils.StrToDateStr(jsonObject.getJSONObject("data").getString("memberBecomeTime"), "yyyy年MM月dd日") + "成为会员");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 6:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        try {
                            // The count is parsed separately, so a non-numeric value still shows
                            // as text on the page while CouponNum keeps its old value.
                            CouponNum = Integer.parseInt(jsonObject.getJSONObject("data").getString("number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_three_price.setText(jsonObject.getJSONObject("data").getString("number"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                // Parsed with fastjson into PicData; unlike the other cases there is no try block
                // here.
                PicData picData = com.alibaba.fastjson.JSON.parseObject(json, PicData.class);
                if (picData.isSuccess()) {
                    // picBeans is only appended to, and datas is rebuilt from the whole of
                    // picBeans; getData runs once per cached layout, so this normally happens
                    // once.
                    picBeans.addAll(picData.data);
                    datas.clear();
                    for (int i = 0; i < picBeans.size(); i++) {
                        // Each image URL is the fixed picture host followed by the relative
                        // giftsImageUrl; type and link are passed through.
                        datas.add(new BannerItemData(picBeans.get(i).bannerType, "https://picture.shop.example" + picBeans.get(i).giftsImageUrl, picBeans.get(i).giftsUrl));
                    }
                    if (datas.size() > 0) {
                        r78.setVisibility(View.VISIBLE);
                        initViewPage();
                    } else {
                        r78.setVisibility(View.GONE);
                    }


                }
                break;

            case 12:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        // Total spend goes to the page header; order count, SKU count, saved money
                        // and rebate go to the summary dialog built by pop().
                        tv_count_price.setText("¥" + MyUtils.format1(jsonObject.getJSONObject("data").getString("sumMoney")));
                        tv_cishu.setText(jsonObject.getJSONObject("data").getString("orderNumber") + "次");
                        tv_sort.setText(jsonObject.getJSONObject("data").getString("skuNumber") + "种");
                        tv_money_lingshi.setText("¥ " + MyUtils.format1(jsonObject.getJSONObject("data").getString("saveMoney")));
                        tv_rebatemoney.setText("¥ " + MyUtils.format1(jsonObject.getJSONObject("data").getString("rebateMoney")));
                        // Total savings is saveMoney plus rebateMoney, for example 12.3 + 4.7 =
                        // 17.0 before format1, written to both the dialog and the page.
                        tv_money1.setText(" ¥" + MyUtils.format1("" + (Double.parseDouble(jsonObject.getJSONObject("data").getString("saveMoney")) + Double.parseDouble(jsonObject.getJSONObject("data").getString("rebateMoney")))));
                        tv_save_money.setText(" ¥" + MyUtils.format1("" + (Double.parseDouble(jsonObject.getJSONObject("data").getString("saveMoney")) + Double.parseDouble(jsonObject.getJSONObject("data").getString("rebateMoney")))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 19://注销账号
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        // Every listed session and shop key is overwritten with an empty string,
                        // so SPUtils.getTK() is empty afterwards and the app treats the user as
                        // signed out.
                        SPUtils.setValues("token", "");
                        SPUtils.setValues("userId", "");
                        SPUtils.setValues("shopId", "");
                        SPUtils.setValues("shopName", "");
                        SPUtils.setValues("time", "");
                        SPUtils.setValues("distance", "");
                        SPUtils.setValues("startTime", "");
                        SPUtils.setValues("endTime", "");
                        SPUtils.setValues("latitude", "");
                        SPUtils.setValues("longitude", "");
                        SPUtils.setValues("deliveryArea", "");
                        SPUtils.setValues("deliveryStartTime", "");
                        SPUtils.setValues("deliveryEndTime", "");
                        SPUtils.setValues("friendsQualified", "");
                        SPUtils.setValues("intimacyNumber", "");
                        SPUtils.setValues("nickName", "");
                        ToastUtils.showCustomToast(getActivity(), "注销成功!");

                        // The home timer is stopped and the app-wide exit and home finish run
                        // before login starts, so login becomes the visible screen.
                        if (HomeFragment.timer != null) {
                            HomeFragment.timer.cancel();
                        }

                        AiYiApplication.exit();


                        if (HomeActivity.homeActivity != null) {
                            HomeActivity.homeActivity.finish();
                        }


                        startActivity(new Intent(getActivity(), LoginActivity.class));


                    } else {
                        // On failure the server's message is shown in the reminder dialog and the
                        // session is kept.
                        LogOrderPop(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 36:
                OrderListResult orderListResult = JSON.parseObject(json, OrderListResult.class);
                if (orderListResult.isSuccess()) {
                    // An empty group-booking list opens the list screen and a non-empty one opens
                    // the collage screen; a failed reply opens nothing.
                    if (orderListResult.getData().size() == 0) {
                        startActivity(new Intent(getActivity(), MyCollageListActivity.class));

                    } else {
                        startActivity(new Intent(getActivity(), MyCollageActivity.class));

                    }


                }
                break;

            case 37:
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        // Only the first bonus entry's ratio is kept; an empty array throws and
                        // leaves bonusRatio unchanged.
                        bonusRatio = object.getJSONArray("data").getJSONObject(0).getDouble("bonusRatio");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    private void novip() {
        // Switches the header texts to the expired-member wording and shows the expiry date
        // formatted from memberExpireTime.
        r55.setVisibility(View.GONE);
        tv_label.setText("会员已过期");
        tv_time1.setText(MyUtils.StrToDateStr(memberExpireTime, "yyyy-MM-dd") + "到期");
        tv_label2.setText("，续费重获特权");
        tv_label3.setText("过去共为你节省");
    }

    public void comLevel(int user_name_color, int iv_level_id, String user_level) {
        // Sets the level text color and text and the level icon; the profile reply passes
        // tv_level's current text, so only the color and icon change.
        tv_level.setTextColor(user_name_color);
        tv_level.setText(user_level);
        iv_level.setImageResource(iv_level_id);

    }

    /**
     * Empty until the profile reply sets it; the user-code dialog reads it.
     */
    private String levelStr = "";
    /**
     * Null until a profile reply with a non-empty overdueDay reaches the expiry read.
     */
    private String memberExpireTime;


    public void NoVip() {
        // Non-member layout, used when signed out and when the profile reply shows no membership:
        // the card area is 320dp tall, the open-membership row is shown, and four labels are paged
        // four at a time.
        labelBeanList.clear();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) r7.getLayoutParams();
        layoutParams.height = MyUtils.dp2px(getActivity(), 320.0F);
        r7.setLayoutParams(layoutParams);


        r_kk.setVisibility(View.VISIBLE);
        r_gg.setVisibility(View.GONE);

        comBean(R.mipmap.one_my, "");

        comBean(R.mipmap.two_my, "");
        comBean(R.mipmap.qinmmidou, "");
        comBean(R.mipmap.tuijian8, "");
        // Hides the savings row and sets the open-membership button text; a later profile reply
        // with a positive overdueDay can show the row again.
        linearLayout3.setVisibility(View.GONE);
        tv_xufei.setText("立即开通");
        pageSize = 4;
        tv_putong.setVisibility(View.GONE);
        setData();

        r_bg.setBackgroundResource(R.mipmap.huiyuan_weikaitong);
        // Applies the same non-member code-button style as the profile reply's non-member branch.
        comPu(Color.parseColor("#555555"), R.mipmap.yonghuma_feihuiyuan_bg, 84, 33);


    }

}
