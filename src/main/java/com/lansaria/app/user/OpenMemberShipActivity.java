/*
 * Lets a logged-in user buy or renew a membership package and pay for it. On every resume the
 * profile is loaded (request 4), and that handler fetches the package rules (request 13), which
 * fill the selectable package list. Tapping pay, once the terms box is ticked, opens a sheet for
 * choosing WeChat or the wallet; its confirm button checks the choice and places an order (request
 * 6). A WeChat order is paid through request 7 and handed to the WeChat SDK, while a wallet order
 * collects a six-digit password, verifies it (16), pays (17), builds the coupon rows and reloads
 * the profile (14) to show a result dialog. The fields type, isBalance, totalAmt, ruleId and
 * balance carry the choice between these steps, and every response comes back through
 * returnJsonResult, keyed by its request code.
 */
package com.lansaria.app.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.base.RequestParameter;
import com.lansaria.app.bean.BannerBean;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.YearBean;
import com.lansaria.app.bean.YearData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ScreenUtil;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.lansaria.app.xbanner.XBanner;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员
 */
public class OpenMemberShipActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Toggled by iv_check in onClick; the page's pay button refuses to open the payment sheet
     * while this is false.
     */
    boolean agreeChecked = false;
    /**
     * Grid of six cells that mirrors how many password digits have been typed; myAdater draws it
     * from mimaArrayList.
     */
    private GridView mima;
    private MyAdater myAdater;
    /**
     * Payment-method sheet built once in createDialogType and shown from the page's pay button;
     * the WeChat payment and wallet payment handlers dismiss it.
     */
    private PopupWindow popupWindowType;
    View viewType;
    /**
     * Benefit carousel dialog, created anew by creatPop on each tap of a benefit tile.
     */
    Dialog memberDialog;
    /**
     * Result dialog built once in creatShipPop; the request 14 handler fills and shows it after a
     * wallet payment succeeds.
     */
    Dialog shipDialog;
    ListView listview;
    GridView gridView;
    TextView tv_pay;
    TextView tv_money, tv_count_money;
    /**
     * The four benefit tiles in the order they are added; the carousel also reads its page names
     * from here by position, so tile index and page index must line up.
     */
    List<SortBean> list = new ArrayList<>();
    /**
     * Price of the selected package as a string; the wallet logic parses it with
     * Double.parseDouble, so it must stay numeric. It stays "0" until the rules response picks a
     * package.
     */
    private String totalAmt = "0";
    TextView tvTitle;
    /**
     * Set from the profile; the request 14 handler runs it through Integer.parseInt when writing
     * the bean total into the result dialog.
     */
    public String intimacyNumber;
    CircleImageView iv_head;
    ImageView iv_check;
    private View popView;
    private PopupWindow popupWindow;
    TextView tv_name;
    ImageView iv_head_pop;
    TextView tv_name_pop;
    TextView tv_meno_pop;
    ImageView iv_weixin_check;
    ImageView iv_zhifubao_check;
    ImageView iv_wallet_check;
    TextView tv_wallet_money;
    /**
     * Packages offered to this user, refilled by request 13; the confirm button also checks that
     * ruleId is still among them before ordering.
     */
    public List<YearBean> yearBeans = new ArrayList<>();
    /**
     * Digits typed on the keypad, capped at six by the key handlers; cleared after submission, on
     * a verification reply and on forgot-password.
     */
    private ArrayList<String> mimaArrayList = new ArrayList<String>();
    /**
     * Wallet balance string from the profile, compared numerically with totalAmt in comSetdeWallet
     * and in the WeChat row handler.
     */
    public String balance = "0";
    /**
     * Profile flag; "0" makes the confirm button send the user to WalletPwdActivity instead of
     * paying from the wallet.
     */
    private String hasConsumePwd;
    ImageView iv_level_new;
    TextView tv_time, tv_level_new;
    TextView tv_meno_num;
    TextView tv_money_meno;
    TextView expireTipView;
    /**
     * Growth value from the profile, compared with the "min~max" level ranges by CalculationAmong.
     */
    int growth;
    RelativeLayout cardLayout;
    public String title;
    /**
     * Coupons of the package just paid for, rebuilt in the request 17 handler to fill
     * linearLayout17 in the result dialog.
     */
    public List<ConponBean> conponBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_member_ship);
        // Without a token the user is sent to login and this activity finishes; the return skips
        // the static reference and all view setup.
        if(TextUtils.isEmpty(SPUtils.getTK())){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Publishes the live instance through the static field below, assigned only once the login
        // check has passed.
        openMemberShipActivity = this;
        initWX();
        initViews();
    }

    public static OpenMemberShipActivity openMemberShipActivity;

    /**
     * Builds the page and then, once, the payment sheet, the keypad popup and the result dialog.
     * Response handlers for requests 4, 6, 14 and 17 write into views created here, so this has to
     * run before the first request, which onResume sends.
     */
    private void initViews() {
        tvTitle = findViewById(R.id.tv_titleitem);
        try{
            // A missing extra leaves title null; the profile handlers replace the title with the
            // open or renew text once they succeed.
            title = getIntent().getStringExtra("title");
        }catch (Exception e){
            e.printStackTrace();
        }
        tvTitle.setText(title);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_money = findViewById(R.id.tv_money);
        tv_pay = findViewById(R.id.tv_pay);
        gridView = findViewById(R.id.gridview);
        tv_pay.setOnClickListener(this);
        iv_check = findViewById(R.id.iv_check);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        listview = findViewById(R.id.listview);
        openTipView = findViewById(R.id.tv2);
        expireTipView = findViewById(R.id.tv3);
        findViewById(R.id.tv_click_xieyi).setOnClickListener(this);
        iv_check.setOnClickListener(this);
        // Call order fixes tile positions 0 to 3, which creatPop uses as the starting carousel
        // page and which match its four pages in the same order.
        comBean(R.mipmap.huiyuanjia, "会员价");
        comBean(R.mipmap.ruhuiliquan, "入会礼券");
        comBean(R.mipmap.qinmidoutequan, "消费攒亲密豆");
        comBean(R.mipmap.huodong00, "亲密豆抵现");
        gridView.setAdapter(new SortAdpt());
        createDialogType();
        initPopupWindow();
        creatShipPop();
    }
    RelativeLayout levelPanel;
    LinearLayout linearLayout17;
    TextView levelTipView;
    /**
     * Inflates the result dialog and keeps references to the views the request 14 and 17 handlers
     * fill: level text, expiry time, bean count, coupon value, the coupon row container, level
     * icon and card background.
     */
    public void creatShipPop() {
        shipDialog = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_ship_new_result_pop, null);
        levelPanel = (RelativeLayout) view.findViewById(R.id.l_p);
        RelativeLayout r_use = (RelativeLayout) view.findViewById(R.id.r_use);
        RelativeLayout r_order = (RelativeLayout) view.findViewById(R.id.r_order);
        levelTipView = view.findViewById(R.id.tv888);
        tv_level_new = view.findViewById(R.id.tv_level);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_meno_num = (TextView) view.findViewById(R.id.tv_meno_num);
        tv_money_meno = (TextView) view.findViewById(R.id.tv_money_meno);
        linearLayout17 = (LinearLayout) view.findViewById(R.id.linearLayout17);
        iv_level_new = (ImageView) view.findViewById(R.id.iv_level);
        cardLayout = (RelativeLayout) view.findViewById(R.id.r111);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The use and order buttons behave the same way: dismiss, set Constans.isSort, then call
        // AiYiApplication.exit.
        r_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipDialog != null) {
                    shipDialog.dismiss();
                }
                Constans.isSort = true;
                AiYiApplication.exit();
            }
        });
        r_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipDialog != null) {
                    shipDialog.dismiss();
                }
                Constans.isSort = true;
                AiYiApplication.exit();
            }
        });
        // Closing sets Constans.isVip instead of isSort before the same exit call.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipDialog != null) {
                    shipDialog.dismiss();
                }
                Constans.isVip = true;
                AiYiApplication.exit();
            }
        });
        shipDialog.setContentView(view);
    }

    /**
     * Splits a "min~max" range and reports whether growth lies inside it, both ends included. With
     * "0~999", growth 500 gives true and growth 1000 gives false. A range with no "~" or with
     * non-numeric parts throws, and the caller's try then skips the rest of that response branch.
     */
    private boolean CalculationAmong( String range) {
        String[] ns = range.split("~");
        return Integer.parseInt(ns[0]) <= growth && Integer.parseInt(ns[1]) >= growth;
    }

    @Override
    public void onResume() {
        getUser_2();
        super.onResume();
    }

    /**
     * Builds the payment sheet. The WeChat row and the wallet toggle are routed to onClick, and
     * the confirm button gets its own listener below that runs all checks before ordering.
     */
    private void createDialogType() {
        if (popupWindowType != null)
            popupWindowType.dismiss();
        viewType = getLayoutInflater().inflate(R.layout.item_ship_menber_pop, null);
        ImageView iv_close = viewType.findViewById(R.id.iv_close_pop);
        // A local that shadows the tv_pay field: this one is the sheet's confirm button, while the
        // field is the pay button on the page.
        TextView tv_pay = viewType.findViewById(R.id.tv_pay_pop);
        iv_wallet_check = viewType.findViewById(R.id.iv_wallet_check);
        RelativeLayout r_weixin = viewType.findViewById(R.id.r_weixin);
        r_weixin.setOnClickListener(this);
        iv_wallet_check.setOnClickListener(this);
        iv_weixin_check = viewType.findViewById(R.id.iv_weixin_check);
        tv_wallet_money = viewType.findViewById(R.id.tv_wallet_money);
        iv_zhifubao_check = viewType.findViewById(R.id.iv_zhifubao_check);
        RelativeLayout r_zhifubao = viewType.findViewById(R.id.r_zhifubao);
        r_zhifubao.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_count_money = viewType.findViewById(R.id.tv_count_money);
        // Replaces the activity listener assigned to this button just above, since a view keeps
        // only its latest click listener. The checks run in this order: wallet with no method, no
        // method at all, wallet with no password, no package, a renewal of package "3", and a
        // package no longer offered.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type is -1 while no method is selected; combined with the wallet toggle on, the
                // toast asks the user to add another method.
                if (type == -1 && isBalance == 1) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "余额不足,请结合其他种支付方式!");
                    return;
                }
                if (type == -1) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "请选择支付方式!");
                    return;
                }
                // type 2 is set only by comSetdeWallet when the balance covers the whole price.
                // With no payment password the user is sent to set one, and onResume reloads the
                // flag on return.
                if (type == 2 && hasConsumePwd.equals("0")) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "请先设置支付密码");
                    Intent intent = new Intent(OpenMemberShipActivity.this, WalletPwdActivity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(ruleId)) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "请选择套餐!");
                    return;
                }
                // A non-empty memberBecomeTime means the profile reported a join time; package "3"
                // is then refused, the same rule the rules handler uses to hide it.
                if (!TextUtils.isEmpty(memberBecomeTime)) {
                    if (ruleId.equals("3")) {
                        ToastUtils.showCustomToast(OpenMemberShipActivity.this, "此套餐不支持续费!");
                        return;
                    }
                }
                // Confirms ruleId still matches a package in the current list before any order is
                // created.
                boolean isNumber = false;
                for (int i = 0; i < yearBeans.size(); i++) {
                    if (yearBeans.get(i).id.equals(ruleId)) {
                        isNumber = true;
                    }
                }
                if (!isNumber) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "请重新选择套餐!");
                    return;
                }
                getOrder();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowType != null) {
                    popupWindowType.dismiss();
                }
            }
        });
        // Focusable so taps outside the sheet and the back key reach it; giving it a background
        // drawable is what lets a PopupWindow react to outside touches on older Android versions.
        popupWindowType = new PopupWindow(viewType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowType.setBackgroundDrawable(new BitmapDrawable());
        popupWindowType.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * Tip line shown only to non-members by the profile handlers.
     */
    TextView openTipView;


    /**
     * 密码键盘弹窗初始化
     **/
    private void initPopupWindow() {
        // Keypad popup: the ten digit keys, delete and forgot-password go to onClick, while cancel
        // and the empty area above the keypad only dismiss it.
        popView = getLayoutInflater().inflate(R.layout.qianbaozhifu_pop, null);
        View viewById1 = popView.findViewById(R.id.student_share_dingdankongbai);
        mima = popView.findViewById(R.id.gv_liuweimima);

        popView.findViewById(R.id.tv_yi).setOnClickListener(this);
        popView.findViewById(R.id.tv_er).setOnClickListener(this);
        popView.findViewById(R.id.tv_san).setOnClickListener(this);
        popView.findViewById(R.id.tv_si).setOnClickListener(this);
        popView.findViewById(R.id.tv_wu).setOnClickListener(this);
        popView.findViewById(R.id.tv_liu).setOnClickListener(this);
        popView.findViewById(R.id.tv_qi).setOnClickListener(this);
        popView.findViewById(R.id.tv_ba).setOnClickListener(this);
        popView.findViewById(R.id.tv_jiu).setOnClickListener(this);
        popView.findViewById(R.id.tv_o).setOnClickListener(this);
        popView.findViewById(R.id.rl_shanchu).setOnClickListener(this);
        popView.findViewById(R.id.tv_zhifumima_wangjimima).setOnClickListener(this);
        popView.findViewById(R.id.r_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        myAdater = new MyAdater();
        mima.setAdapter(myAdater);

        viewById1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Full-screen and focusable; the order handler shows it from the bottom when the wallet
        // alone pays.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Six fixed cells, each showing "*" once a digit exists at its index. Submission also happens
     * here: when six digits are present and cell 5 is drawn, the digits are joined and verified.
     */
    class MyAdater extends BaseAdapter {


        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.adapter_qianbamima, null);
            TextView comView = MyUtils.getViewFromVH(convertView, R.id.tv_qrdd_qianbaomima);
            // Cells at or after the typed count stay blank; with three digits, cells 0 to 2 show
            // "*" and cells 3 to 5 are empty.
            if (position >= mimaArrayList.size()) {
                comView.setText("");
            } else {
                comView.setText("*");
            }
            // 六位输满后，在绘制最后一格时提交校验
            if (mimaArrayList.size() == 6) {
                // Digits 1,2,3,4,5,6 are joined into "123456" and sent. The list is cleared before
                // the redraw, so the next pass shows six empty cells and, with a size of zero,
                // does not submit again.
                if (position == 5) {
                    String qianbaomima = "";
                    for (int i = 0; i < mimaArrayList.size(); i++) {
                        qianbaomima = qianbaomima + mimaArrayList.get(i);
                    }
                    vailpwd(qianbaomima);
                    mimaArrayList.clear();
                    myAdater.notifyDataSetChanged();
                }
            }
            return convertView;
        }
    }

    /**
     * 验证支付密码
     */
    public void vailpwd(String pay_password) {
        // Sends the typed password with the token and user id; the reply comes back as request 16.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("password", pay_password);
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post("https://app.snackshop.example/app/user/password/valid", OpenMemberShipActivity.this, 16,
                OpenMemberShipActivity.this,  true);
    }

    /**
     * Sets the page loader for the carousel. For each page it hides all four title images and then
     * shows one chosen by position, and it fills text fields from datas1 at the same position.
     */
    private void initBanner(XBanner mbanner3) {
        mbanner3.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

            }
        });
        mbanner3.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_meno = view.findViewById(R.id.tv_meno);
                TextView tv_text = view.findViewById(R.id.tv_text);
                TextView tv_text1 = view.findViewById(R.id.tv_text1);
                TextView tv_text3 = view.findViewById(R.id.tv_text3);
                TextView tv_text4 = view.findViewById(R.id.tv_text4);
                ImageView iv_1 = view.findViewById(R.id.iv_1);
                ImageView iv_title = view.findViewById(R.id.iv_title);
                ImageView iv_title1 = view.findViewById(R.id.iv_title1);
                ImageView iv_title2 = view.findViewById(R.id.iv_title2);
                ImageView iv_title3 = view.findViewById(R.id.iv_title3);
                iv_title2.setVisibility(View.GONE);
                iv_title.setVisibility(View.GONE);
                iv_title1.setVisibility(View.GONE);
                iv_title3.setVisibility(View.GONE);
                // Position 2 uses iv_title1; positions 3, 4 and 7 use iv_title3; every other
                // position uses iv_title.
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
                iv_1.setImageResource(datas1.get(position).src);
                // Empty optional texts hide their views rather than showing blank lines, and
                // visibility is set both ways because page views can be reused.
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
                // The page name comes from the tile list, not from datas1, so both lists must hold
                // the same pages in the same order; each holds four.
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

    XBanner mbanner3;
    List<BannerBean> datas1 = new ArrayList<>();

    /**
     * Builds a new carousel dialog on each tile tap, with four fixed benefit pages, opens it at
     * the tapped tile's index, and fixes the carousel height at 400dp through ScreenUtil.dp2px.
     */
    private void creatPop(int position) {
        // Clearing first keeps datas1 at exactly four pages; without it, each tap would append
        // another four.
        datas1.clear();
        memberDialog = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_my_banner, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberDialog != null) {
                    memberDialog.dismiss();
                }
            }
        });
        mbanner3 = view.findViewById(R.id.banner3);
        // The page loader is registered before the page data is set.
        initBanner(mbanner3);
        // Arguments follow the seven-argument comBean order: page image, title image, meno, then
        // title1 to title4.
        comBean(R.mipmap.kapian_huiyuan, R.mipmap.huiyuanzhuanjia,
                "最高立省50%", "轻松省钱", "每一笔为你精打细算",
                "专享价是在市场价基础上的专享低价，以超低价格让利给星禾小铺会员。\n",
                "1.专享价仅会员结算时默认使用;\n" +
                        "2.专享价可与其他促销优惠叠加使用。");
        comBean(R.mipmap.kapian_ruhuiliquan, R.mipmap.ruhui,
                "送您的见面礼", "入会立享福利", "随心所欲，想吃就吃",
                "成为一年会员获得10元福利券包",
                "成为会员后可在【我的优惠券】中查看。");

        comBean(R.mipmap.kapian_qinmidoutequan, R.mipmap.qinmi,
                "会员专享", "下单即可获得亲密豆", "",
                "每消费1元=1个豆\n",
                "1.亲密豆按实收金额等比例赠送;\n" +
                        "2.亲密豆可用于抵扣商品金额、订单运费。");
        comBean(R.mipmap.zhuanshu_maiguibipei, R.mipmap.zhuanshu2,
                " 限定特权开放", "亲密豆抵扣商品金额", "", "1.日常200亲密豆=1元\n" +
                        "2.会员日200亲密豆=3元", "1.日常每人每天最多可使用400亲密豆");
        mbanner3.setBannerData(R.layout.item_pop_295, datas1);
        mbanner3.setBannerCurrentItem(position);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(this, 400));
        mbanner3.setLayoutParams(linearParams);
        memberDialog.setContentView(view);
        memberDialog.show();
    }

    /**
     * Appends one benefit tile; its index is the order of the call.
     */
    public void comBean(int pic, String categoryName) {
        SortBean sortBean = new SortBean();
        sortBean.pic = pic;
        sortBean.setCategoryName(categoryName);
        list.add(sortBean);
    }

    /**
     * Benefit tile grid; tapping a tile opens creatPop at that tile's position.
     */
    public class SortAdpt extends BaseAdapter {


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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(OpenMemberShipActivity.this).inflate(R.layout.item_vip_logo, null);
            ImageView iv = convertView.findViewById(R.id.iv);
            TextView title = convertView.findViewById(R.id.tv_sort_name);
            iv.setImageResource(list.get(position).pic);
            title.setText(list.get(position).getCategoryName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    creatPop(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Requests the package rules; the reply arrives as request 13, and both profile handlers call
     * this after they set memberBecomeTime.
     */
    public void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post("https://app.snackshop.example/app/user/wxUserMemberRuleNew", OpenMemberShipActivity.this, 13,
                OpenMemberShipActivity.this,  true);
    }

    /**
     * Builds one carousel page field by field and appends it to datas1.
     */
    private void comBean(int src, int title, String meno, String title1, String title2, String title3, String title4) {
        BannerBean bannerBean = new BannerBean("");
        bannerBean.src = src;
        bannerBean.title = title;
        bannerBean.meno = meno;
        bannerBean.title1 = title1;
        bannerBean.title2 = title2;
        bannerBean.title3 = title3;
        bannerBean.title4 = title4;
        datas1.add(bannerBean);
    }

    /**
     * Payment method sent as payType by PayOrder: -1 for none, 1 for WeChat, 2 for a wallet
     * balance that covers the whole price.
     */
    private int type = -1;
    /**
     * 1 while the wallet toggle is on, otherwise 0; sent as isBalance by PayOrder.
     */
    private int isBalance = 0;

    /**
     * Resets the sheet to WeChat at full price with the wallet off. The page's pay button calls it
     * each time the sheet opens, so every opening starts from WeChat.
     */
    public void comSetUI() {
        type = 1;
        isBalance = 0;
        tv_count_money.setText(totalAmt);
        iv_wallet_check.setImageResource(R.mipmap.yuanju1);
        iv_weixin_check.setImageResource(R.mipmap.selection1);
    }

    /**
     * Decides what turning the wallet on means. With totalAmt "99" and balance "120", the wallet
     * pays alone: type 2 and "0.00" left to pay. With balance "30", format1 receives "69.0" and
     * WeChat covers the rest through weixincheck. With balance "0", only a toast appears and type
     * and isBalance stay unchanged. Values that are not numbers throw here, uncaught.
     */
    public void comSetdeWallet() {
        if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) >= Double.parseDouble(totalAmt)) {
            type = 2;
            isBalance = 1;
            tv_count_money.setText("0.00");
            iv_wallet_check.setImageResource(R.mipmap.btn_onswitch);
            iv_weixin_check.setImageResource(R.mipmap.unchecked1);
            iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
        } else if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) > 0) {
            type = -1;
            isBalance = 1;
            tv_count_money.setText(MyUtils.format1((Double.parseDouble(totalAmt) - Double.parseDouble(balance)) + ""));
            iv_wallet_check.setImageResource(R.mipmap.btn_onswitch);
            iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
            iv_weixin_check.setImageResource(R.mipmap.unchecked1);
            weixincheck();
        } else {
            tv_count_money.setText(totalAmt);
            // The fallback shows one of three toasts: balance exactly zero, balance negative, or,
            // when the balance is positive, an order amount of zero or less.
            if (Double.parseDouble(balance) <= 0) {
                if (Double.parseDouble(balance) == 0) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "钱包余额0!");
                } else {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "钱包余额小于0!");
                }
            } else {
                ToastUtils.showCustomToast(OpenMemberShipActivity.this, "订单金额是0!");
            }
        }
    }

    /**
     * Selects WeChat without touching isBalance or the wallet icon, so it serves both for WeChat
     * alone and for WeChat covering a wallet shortfall.
     */
    public void weixincheck() {
        type = 1;
        iv_weixin_check.setImageResource(R.mipmap.selection1);
        iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_check:
                if (agreeChecked) {
                    iv_check.setImageResource(R.mipmap.gouxuan3);
                    agreeChecked = false;
                } else {
                    iv_check.setImageResource(R.mipmap.gouxuan4);
                    agreeChecked = true;
                }
                break;
            case R.id.r_weixin:
                // Acts only when the price is above zero. If the wallet alone could pay, choosing
                // WeChat turns the wallet off and shows the full price; otherwise WeChat is
                // selected and the wallet state is kept.
                if (Double.parseDouble(totalAmt) > 0) {
                    if (Double.parseDouble(totalAmt) > 0 && (Double.parseDouble(balance) >= Double.parseDouble(totalAmt))) {
                        type = 1;
                        isBalance = 0;
                        iv_wallet_check.setImageResource(R.mipmap.yuanju1);
                        iv_weixin_check.setImageResource(R.mipmap.selection1);
                        iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
                        tv_count_money.setText(totalAmt);
                        return;
                    }
                    weixincheck();
                }
                break;
            case R.id.iv_wallet_check:
                // Toggles the wallet: off goes through comSetdeWallet, which may refuse by toast,
                // and on goes back to WeChat at full price through comSetUI.
                if (isBalance == 0) {
                    comSetdeWallet();
                } else if (isBalance == 1) {
                    tv_count_money.setText(totalAmt);
                    comSetUI();
                }
                break;
            case R.id.tv_pay:
                // The terms must be agreed before the sheet opens, and comSetUI resets the method
                // each time it does.
                if (!agreeChecked) {
                    ToastUtils.showCustomToast(OpenMemberShipActivity.this, "请阅读并同意星禾小铺会员服务协议");
                    return;
                }
                comSetUI();
                popupWindowType.showAtLocation(tv_pay, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_click_xieyi:
                Intent referee1 = new Intent(OpenMemberShipActivity.this, WebviewActivity.class);
                referee1.putExtra("url", "https://api.snackshop.example/staticDist/xieyi.html?type=1");
                referee1.putExtra("title", "星禾小铺会员服务协议");
                startActivity(referee1);
                break;
            case R.id.tv_yi:
                // Each digit key appends only while fewer than six digits are held. The redraw
                // that reaches six triggers verification in MyAdater.getView.
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("1");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_er:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("2");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_san:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("3");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_si:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("4");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_wu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("5");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_liu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("6");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_qi:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("7");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_ba:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("8");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_jiu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("9");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_o:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("0");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.rl_shanchu:
                // Removes the last digit; ignored when nothing has been typed.
                if (mimaArrayList.size() > 0) {
                    mimaArrayList.remove(mimaArrayList.size() - 1);
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_zhifumima_wangjimima:

                // Opens password setup, drops the typed digits and closes the keypad; onResume
                // reloads the profile on return.
                startActivity(new Intent(OpenMemberShipActivity.this, WalletPwdActivity.class));
                mimaArrayList.clear();
                myAdater.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 用户详情
     */
    private void getUser_2() {
        // Profile request answered as request 4, which refreshes the page.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.snackshop.example/app/user/get/" + SPUtils.getSValues("userId"),
                OpenMemberShipActivity.this, 4, OpenMemberShipActivity.this, true);//等级

    }

    /**
     * Same profile request but answered as request 14, whose handler also fills and shows the
     * result dialog.
     */
    private void getResult() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.snackshop.example/app/user/get/" + SPUtils.getSValues("userId"),
                OpenMemberShipActivity.this, 14, OpenMemberShipActivity.this, true);//等级

    }

    /**
     * 下单
     */
    public void getOrder() {
        // Creates an order for the selected ruleId with orderSource "3"; the reply is request 6.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("ruleId", ruleId);
        myPostUtil.pS("orderSource", "3");
        myPostUtil.post("https://app.snackshop.example/app/user/memberCard",
                OpenMemberShipActivity.this, 6, OpenMemberShipActivity.this, true);//下单
    }

    /**
     * Requests payment of the given order with payType 1 and isBalance 0 whatever the sheet shows;
     * the reply is request 7, which goes through WeChat handling.
     */
    public void sumbitPay(String orderNo) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("orderSource", "3");
        myPostUtil.pS("orderNo", orderNo);
        myPostUtil.pS("payType", String.valueOf(1));
        myPostUtil.pS("isBalance", "0");
        myPostUtil.post("https://app.snackshop.example/app/order/pay", OpenMemberShipActivity.this, 7,
                OpenMemberShipActivity.this, true);
    }

    /**
     * Set by the order handler and read by PayOrder.
     */
    public String orderNo;

    /**
     * 支付
     */
    public void PayOrder(int type_rec) {
        // Sends the current type and isBalance fields; type_rec is only the reply code, 7 on the
        // WeChat path and 17 on the wallet path. With the wallet paying in full, payType is "2",
        // isBalance is "1" and the reply comes as 17.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("orderSource", "3");
        myPostUtil.pS("orderNo", orderNo);
        myPostUtil.pS("payType", String.valueOf(type));
        myPostUtil.pS("isBalance", String.valueOf(isBalance));
        myPostUtil.post("https://app.snackshop.example/app/order/pay", OpenMemberShipActivity.this, type_rec,
                OpenMemberShipActivity.this, true);
    }

    /**
     * Orders packages by money from highest to lowest: "99" comes before "49", and equal prices
     * compare as 0. Money that is not a number throws from parseDouble.
     */
    class SortBy2 implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            YearBean s1 = (YearBean) o1;
            YearBean s2 = (YearBean) o2;
            if (Double.parseDouble(s1.money) < Double.parseDouble(s2.money)) {
                return 1;
            } else if (Double.parseDouble(s1.money) == Double.parseDouble(s2.money)) {
                return 0;
            } else {
                return -1;
            }

        }
    }

    /**
     * Parsed from the profile; the expiry tip shows its absolute value.
     */
    public int overdueDay;

    @Override
    public void returnJsonResult(String json, int requestCode) {
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }
        switch (requestCode) {
            case 6://下单
                try {
                    JSONObject o = new JSONObject(json);
                    // Success with data.result "0" stores orderNo both in Constans and here; any
                    // other result shows data.hint, and a failed request shows message.
                    if (o.getBoolean("success")) {
                        if (o.getJSONObject("data").getString("result").equals("0")) {
                            Constans.orderNo = o.getJSONObject("data").getString("orderNo");
                            orderNo = o.getJSONObject("data").getString("orderNo");
                            // The local named type is the reply code, not the payment method.
                            // Method 1 pays at once; method 2 clears old digits and opens the
                            // keypad; any other value does nothing.
                            if (type == 1) {
                                int type = 7;
                                PayOrder(type);
                            } else if (type == 2) {
                                mimaArrayList.clear();
                                popupWindow.setAnimationStyle(R.style.popWindow_animation);
                                popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                            }

                        } else {
                            String stringmess = o.getJSONObject("data").getString("hint");
                            ToastUtils.showCustomToast(OpenMemberShipActivity.this, stringmess);
                        }
                    } else {
                        String stringmess = o.getString("message");
                        ToastUtils.showCustomToast(OpenMemberShipActivity.this, stringmess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to the profile reload after a wallet payment: parses the same fields as
            // request 4, then fills the result dialog and shows it.
            case 14:
                try {
                    JSONObject o = new JSONObject(json);
                    if (o.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified", o.getJSONObject("data").getString("friendsQualified"));
                        friendsQualified = SPUtils.getSValues("friendsQualified");
                        userId = SPUtils.getSValues("userId");
                        balance = o.getJSONObject("data").getString("balance");
                        hasConsumePwd = o.getJSONObject("data").getString("hasConsumePwd");
                        growth = o.getJSONObject("data").getInt("growth");
                        tv_level_new.setText(o.getJSONObject("data").getString("memberLevel"));
                        intimacyNumber = o.getJSONObject("data").getString("intimacyNumber");
                        tv_wallet_money.setText("余额 ¥" + balance);
                        tv_name.setText(o.getJSONObject("data").getString("nickName"));
                        tv_money.setText("¥ " + o.getJSONObject("data").getString("memberPrice"));
                        memberBecomeTime = "";
                        try {
                            if (!o.getJSONObject("data").isNull("memberBecomeTime")) {
                                memberBecomeTime = (o.getJSONObject("data").getString("memberBecomeTime"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Shows the beans earned for the paid package, for example "+100(总亲密豆:
                        // 2500)" when intimacyStart is 100 and intimacyNumber is "2500". The start
                        // or continue value and the background below follow ismenbel as set by the
                        // previous profile load, because ismenbel is only recomputed further down.
                        for (int i = 0; i < yearBeans.size(); i++) {
                            if (ruleId.equals(yearBeans.get(i).id)) {
                                if (ismenbel) {
                                    tv_meno_num.setText("+" + yearBeans.get(i).intimacyContinue + "(总亲密豆: " + Integer.parseInt(intimacyNumber) + ")");
                                } else {
                                    tv_meno_num.setText("+" + yearBeans.get(i).intimacyStart + "(总亲密豆: " + Integer.parseInt(intimacyNumber) + ")");
                                }
                            }
                        }
                        if (ismenbel) {
                            levelPanel.setBackgroundResource(R.mipmap.new_bg_8);
                        } else {
                            levelPanel.setBackgroundResource(R.mipmap.new_vip_bg);
                        }
                        Glide.with(this).load(o.getJSONObject("data").getString("avatar")).
                                error(R.mipmap.moren).
                                into(iv_head);
                        overdueDay = Integer.parseInt(o.getJSONObject("data").getString("overdueDay"));
                        // An empty or "0" friendsQualified counts as not a member; anything else
                        // counts as a member.
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            ismenbel = false;
                        } else {
                            ismenbel = true;
                        }
                        if (ismenbel) {
                            tvTitle.setText("续费会员");
                        } else {
                            tvTitle.setText("开通会员");
                        }
                        // Refetches the rules using the memberBecomeTime just set, so package "3"
                        // is filtered correctly.
                        getData();
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            openTipView.setVisibility(View.VISIBLE);
                            expireTipView.setVisibility(View.VISIBLE);
                            openTipView.setText("开通会员");
                        } else {
                            openTipView.setVisibility(View.GONE);
                            expireTipView.setText(MyUtils.setNumberTextColor("   您的会员将于"+Math.abs(Integer.parseInt(o.getJSONObject("data").getString("overdueDay")))+"天后到期",
                                    OpenMemberShipActivity.this,R.color.text_color2));
                        }
                        try {
                            // A date that fails to reformat leaves tv_time unchanged and does not
                            // stop the rest of the branch.
                            String time = MyUtils.StrToDateStr(o.getJSONObject("data").getString("memberExpireTime"), "yyyy年MM月dd日");
                            tv_time.setText("会员" + time + "到期");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Picks the card by growth: with level1 "0~999" and level2 "1000~4999",
                        // growth 1500 falls in the second and gets v21 on yinka; growth outside
                        // both gets v33 on kko.
                        if (CalculationAmong(o.getJSONObject("data").getString("level1"))) {
                            iv_level_new.setImageResource(R.mipmap.v1);
                            cardLayout.setBackgroundResource(R.mipmap.tongka);
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                        } else if (CalculationAmong(o.getJSONObject("data").getString("level2"))) {
                            iv_level_new.setImageResource(R.mipmap.v21);
                            cardLayout.setBackgroundResource(R.mipmap.yinka);
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                        } else {
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                            iv_level_new.setImageResource(R.mipmap.v33);
                            cardLayout.setBackgroundResource(R.mipmap.kko);
                        }
                        // shipDialog was built in initViews, so it is non-null here; dismissing
                        // before showing means it is shown once, with the refreshed content.
                        if (shipDialog != null)
                            shipDialog.dismiss();
                        shipDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // On success it closes the payment sheet, sets Constans.flagType to 100 and passes the
            // whole reply to wxPay; on failure it shows message.
            case 7://微信支付
                try {
                    JSONObject o = new JSONObject(json);
                    if (o.getBoolean("success")) {
                        if (popupWindowType != null) {
                            popupWindowType.dismiss();
                        }
                        Constans.flagType = 100;
                        wxPay(o);
                    } else {
                        String stringmess = o.getString("message");
                        ToastUtils.showCustomToast(OpenMemberShipActivity.this, stringmess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13://会员规则
                // fastjson maps the reply to YearData; the list and adapter change only when the
                // reply reports success.
                YearData yearData = JSON.parseObject(json, YearData.class);
                if (yearData.isSuccess()) {
                    yearBeans.clear();
                    for (int i = 0; i < yearData.data.size(); i++) {
                        // 已入会的用户不展示 id 为 3 的套餐
                        if (yearData.data.get(i).id.equals("3")) {
                            if (TextUtils.isEmpty(memberBecomeTime)) {
                                yearBeans.add(yearData.data.get(i));
                            }
                        } else {
                            yearBeans.add(yearData.data.get(i));
                        }

                    }
                    // A ruleId that is still offered keeps its place and takes its current price.
                    // One that is not, for example "3" once memberBecomeTime is set, falls back to
                    // the first package. An empty list leaves ruleId and totalAmt as they were.
                    if(yearBeans.size()>0){
                        if(TextUtils.isEmpty(ruleId)){
                            totalAmt = yearBeans.get(0).money;
                            ruleId = yearBeans.get(0).id;
                        }else {
                            boolean isLegal =false;
                            for (int i = 0; i < yearBeans.size(); i++) {
                                if(yearBeans.get(i).id.equals(ruleId)){
                                    totalAmt = yearBeans.get(i).money;
                                    ruleId = yearBeans.get(i).id;
                                    isLegal = true;
                                }
                            }
                            if(!isLegal){
                                totalAmt = yearBeans.get(0).money;
                                ruleId = yearBeans.get(0).id;
                            }
                        }
                    }
                    // A new adapter is set on each load, so rows are rebuilt from the fresh
                    // yearBeans and every isopen flag starts from the value in the reply.
                    listview.setAdapter(new Loadpter());
                }
                break;
            // Page refresh: stores the wallet balance, the password flag, growth and the bean
            // count, and updates the name, price, avatar, title, tips and level card.
            case 4://钱包余额
                try {
                    JSONObject o = new JSONObject(json);
                    if (o.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified", o.getJSONObject("data").getString("friendsQualified"));
                        friendsQualified = SPUtils.getSValues("friendsQualified");
                        userId = SPUtils.getSValues("userId");
                        balance = o.getJSONObject("data").getString("balance");
                        hasConsumePwd = o.getJSONObject("data").getString("hasConsumePwd");
                        growth = o.getJSONObject("data").getInt("growth");
                        tv_level_new.setText(o.getJSONObject("data").getString("memberLevel"));
                        intimacyNumber = o.getJSONObject("data").getString("intimacyNumber");
                        tv_wallet_money.setText("余额 ¥" + balance);
                        tv_name.setText(o.getJSONObject("data").getString("nickName"));
                        tv_money.setText("¥ " + o.getJSONObject("data").getString("memberPrice"));
                        // Reset first so a JSON null leaves it "" rather than a stale value; the
                        // confirm checks and the rules filter treat "" as not yet joined.
                        memberBecomeTime = "";
                        try {
                            if (!o.getJSONObject("data").isNull("memberBecomeTime")) {
                                memberBecomeTime = (o.getJSONObject("data").getString("memberBecomeTime"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Glide.with(this).load(o.getJSONObject("data").getString("avatar")).
                                error(R.mipmap.moren).
                                into(iv_head);
                        overdueDay = Integer.parseInt(o.getJSONObject("data").getString("overdueDay"));
                        // Drives the page title, the tips and which coupon list Loadpter shows.
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            ismenbel = false;
                        } else {
                            ismenbel = true;
                        }
                        if (ismenbel) {
                            tvTitle.setText("续费会员");
                        } else {
                            tvTitle.setText("开通会员");
                        }
                        getData();
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            openTipView.setVisibility(View.VISIBLE);
                            expireTipView.setVisibility(View.VISIBLE);
                            openTipView.setText("开通会员");
                        } else {
                            openTipView.setVisibility(View.GONE);
                            // overdueDay is shown as an absolute value, so "-5" and "5" both read
                            // as 5 days.
                            expireTipView.setText(MyUtils.setNumberTextColor("   您的会员将于"+Math.abs(Integer.parseInt(o.getJSONObject("data").getString("overdueDay")))+"天后到期",
                                    OpenMemberShipActivity.this,R.color.text_color2));
                        }
                        try {
                            String time = MyUtils.StrToDateStr(o.getJSONObject("data").getString("memberExpireTime"), "yyyy年MM月dd日");
                            tv_time.setText("会员" + time + "到期");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (CalculationAmong(o.getJSONObject("data").getString("level1"))) {
                            iv_level_new.setImageResource(R.mipmap.v1);
                            cardLayout.setBackgroundResource(R.mipmap.tongka);
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                        } else if (CalculationAmong(o.getJSONObject("data").getString("level2"))) {
                            iv_level_new.setImageResource(R.mipmap.v21);
                            cardLayout.setBackgroundResource(R.mipmap.yinka);
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                        } else {
                            tv_time.setTextColor(Color.parseColor("#3A2723"));
                            iv_level_new.setImageResource(R.mipmap.v33);
                            cardLayout.setBackgroundResource(R.mipmap.kko);
                        }
                        // The level icon is hidden on the page after the card has been chosen.
                        iv_level_new.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Digits are cleared and the keypad closed whatever the outcome; only a successful
            // check moves on to paying with reply code 17.
            case 16://密码校验
                try {
                    JSONObject o = new JSONObject(json);
                    mimaArrayList.clear();
                    myAdater.notifyDataSetChanged();
                    popupWindow.dismiss();
                    if (o.getBoolean("success")) {
                        int type = 17;
                        PayOrder(type);
                    } else {
                        String stringmess = o.getString("message");
                        ToastUtils.showCustomToast(OpenMemberShipActivity.this, stringmess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // After a wallet payment succeeds, closes the sheet, collects the coupons of the paid
            // package, rebuilds the coupon rows, then reloads the profile as request 14 so the
            // result dialog appears.
            case 17://密码支付
                try {
                    JSONObject o = new JSONObject(json);
                    if (o.getBoolean("success")) {
                        if (popupWindowType != null) {
                            popupWindowType.dismiss();
                        }
                        conponBeans.clear();
                        for (int i = 0; i < yearBeans.size(); i++) {
                            if (ruleId.equals(yearBeans.get(i).id)) {
                                // Members get the renewal value and couponsListContinue; others
                                // get the first-time value and couponsListStart. A null list adds
                                // nothing.
                                if (ismenbel) {
                                    tv_money_meno.setText("价值" + MyUtils.Integerbl(yearBeans.get(i).renewCouponsMoney) + "元");
                                    if (yearBeans.get(i).couponsListContinue != null) {
                                        conponBeans.addAll(yearBeans.get(i).couponsListContinue);
                                    }
                                } else {
                                    tv_money_meno.setText("价值" + MyUtils.Integerbl(yearBeans.get(i).firstCouponsMoney) + "元");
                                    if (yearBeans.get(i).couponsListStart != null) {
                                        conponBeans.addAll(yearBeans.get(i).couponsListStart);
                                    }
                                }
                            }
                        }
                        // Old rows are removed first so repeated payments do not stack coupon
                        // rows.
                        linearLayout17.removeAllViews();
                        for (int i = 0; i < conponBeans.size(); i++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.item_vip_new_conpon, null);
                            TextView tv_title = view.findViewById(R.id.tv_title);
                            TextView tv_meno_v = view.findViewById(R.id.tv_meno_v);
                            tv_title.setText("满" + MyUtils.Integerbl(conponBeans.get(i).minimumCharge) + "-"
                                    + MyUtils.Integerbl(conponBeans.get(i).deduction));
                            tv_meno_v.setVisibility(View.GONE);
                            // Pattern "1" gets the goods deduction label and "2" the store-wide
                            // label; any other pattern keeps the label hidden.
                            if (conponBeans.get(i).couponsPattern.equals("1")) {
                                tv_meno_v.setVisibility(View.VISIBLE);
                                tv_meno_v.setText("商品抵扣");
                            } else if (conponBeans.get(i).couponsPattern.equals("2")) {
                                tv_meno_v.setVisibility(View.VISIBLE);
                                tv_meno_v.setText("全场抵扣");
                            }
                            linearLayout17.addView(view);
                        }
                        getResult();
                    } else {
                        String stringmess = o.getString("message");
                        ToastUtils.showCustomToast(OpenMemberShipActivity.this, stringmess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Package list rows: title, price, remark, a savings badge, the selection highlight and an
     * expandable coupon grid.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return yearBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return yearBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_open_member, null);
            TextView tv_name = MyUtils.getViewFromVH(convertView, R.id.tv_name);
            TextView meno = MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            RelativeLayout r = MyUtils.getViewFromVH(convertView, R.id.r);
            ImageView iv_shengqian = MyUtils.getViewFromVH(convertView, R.id.iv_shengqian);
            ImageView iv_huiyuan = MyUtils.getViewFromVH(convertView, R.id.iv_huiyuan);
            ComputeHeightGrideView gridView = MyUtils.getViewFromVH(convertView, R.id.gridview);
            TextView tv_look = MyUtils.getViewFromVH(convertView, R.id.tv_look);
            ImageView iv_state_open = MyUtils.getViewFromVH(convertView, R.id.iv_state_open);
            // These are reset on every draw because a reused row may have had them hidden by the
            // coupon checks below.
            tv_look.setVisibility(View.VISIBLE);
            iv_state_open.setVisibility(View.VISIBLE);
            tv_name.setText(yearBeans.get(position).title);
            tv_price.setText(yearBeans.get(position).money + "");
            iv_shengqian.setVisibility(View.GONE);
            meno.setText(yearBeans.get(position).remark);
            // The savings badge shows only for package id "2".
            if (!yearBeans.get(position).id.equals("1")) {
                if (yearBeans.get(position).id.equals("2")) {
                    iv_shengqian.setVisibility(View.VISIBLE);
                }
            }
            iv_huiyuan.setVisibility(View.GONE);
            // The row whose id equals ruleId is highlighted. Tapping a row makes it the selection
            // with its price and redraws the list, so the highlight moves.
            if (yearBeans.get(position).id.equals(ruleId)) {
                r.setBackgroundResource(R.drawable.grad_round210);
                iv_huiyuan.setVisibility(View.VISIBLE);
            } else {
                r.setBackgroundResource(R.drawable.grad_round212);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ruleId = yearBeans.get(position).id;
                    totalAmt = yearBeans.get(position).money;
                    notifyDataSetChanged();
                }
            });
            // isopen lives on the bean, so the expanded state survives redraws; the arrow and the
            // look text both toggle it.
            if (yearBeans.get(position).isopen) {
                iv_state_open.setImageResource(R.mipmap.zhankai_v);
                gridView.setVisibility(View.VISIBLE);
            } else {
                iv_state_open.setImageResource(R.mipmap.v_more12);
                gridView.setVisibility(View.GONE);
            }
            iv_state_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yearBeans.get(position).isopen) {
                        yearBeans.get(position).isopen = false;
                    } else {
                        yearBeans.get(position).isopen = true;
                    }
                    notifyDataSetChanged();
                }
            });
            tv_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yearBeans.get(position).isopen) {
                        yearBeans.get(position).isopen = false;
                    } else {
                        yearBeans.get(position).isopen = true;
                    }
                    notifyDataSetChanged();
                }
            });
            // Members see couponsListContinue and others couponsListStart. A null or empty list,
            // or an error while setting the grid, hides the grid and both expand controls.
            if (ismenbel) {
                try {
                    if (yearBeans.get(position).couponsListContinue != null) {
                        if (yearBeans.get(position).couponsListContinue.size() > 0) {
                            gridView.setAdapter(new GrivewAdpter(yearBeans.get(position).couponsListContinue));
                        } else {
                            tv_look.setVisibility(View.GONE);
                            iv_state_open.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }
                    } else {
                        tv_look.setVisibility(View.GONE);
                        iv_state_open.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tv_look.setVisibility(View.GONE);
                    iv_state_open.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else {
                try {
                    if (yearBeans.get(position).couponsListStart != null) {
                        if (yearBeans.get(position).couponsListStart.size() > 0) {
                            gridView.setAdapter(new GrivewAdpter(yearBeans.get(position).couponsListStart));
                        } else {
                            tv_look.setVisibility(View.GONE);
                            iv_state_open.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }
                    } else {
                        tv_look.setVisibility(View.GONE);
                        iv_state_open.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tv_look.setVisibility(View.GONE);
                    iv_state_open.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            return convertView;
        }
    }

    /**
     * Coupon grid for one package; the field holds whichever list it was given, renewal or
     * first-time, despite its name. Rows match the layout the request 17 handler inflates.
     */
    class GrivewAdpter extends BaseAdapter {
        public List<ConponBean> couponsListStart = new ArrayList<>();

        public GrivewAdpter(List<ConponBean> couponsListStart) {
            this.couponsListStart = couponsListStart;
        }

        @Override
        public int getCount() {
            return couponsListStart.size();
        }

        @Override
        public Object getItem(int position) {
            return couponsListStart.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_vip_new_conpon, null);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_meno_v = MyUtils.getViewFromVH(convertView, R.id.tv_meno_v);
            tv_title.setText("满" + MyUtils.Integerbl(couponsListStart.get(position).minimumCharge) + "-"
                    + MyUtils.Integerbl(couponsListStart.get(position).deduction));
            tv_meno_v.setVisibility(View.GONE);
            if (couponsListStart.get(position).couponsPattern.equals("1")) {
                tv_meno_v.setVisibility(View.VISIBLE);
                tv_meno_v.setText("商品抵扣");
            } else if (couponsListStart.get(position).couponsPattern.equals("2")) {
                tv_meno_v.setVisibility(View.VISIBLE);
                tv_meno_v.setText("全场抵扣");
            }
            return convertView;
        }
    }

    /**
     * Selected package id, null until the first rules reply picks one; TextUtils.isEmpty treats
     * null and "" alike in the confirm checks.
     */
    public String ruleId;
    /**
     * Join time from the profile: null before the first profile reply and "" for non-members
     * afterwards, both treated as not joined.
     */
    public String memberBecomeTime;


    private IWXAPI msgApi;
    PayReq req;

    /**
     * The PayReq is created once and refilled on each payment; the API object is created with a
     * null app id.
     */
    private void initWX() {
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    /**
     * Copies the seven fields of the reply's data object, including the server-provided sign, into
     * the PayReq and sends it to the WeChat app. The six-entry parameter list only goes to the
     * OtherUtils.customE log call and plays no part in the sign.
     */
    private void wxPay(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject dataJsonObj = JSON.parseObject(jsonObject.getString("data"));
        req.appId = dataJsonObj.getString("appid");
        req.partnerId = dataJsonObj.getString("partnerid");
        req.prepayId = dataJsonObj.getString("prepayid");
        req.packageValue = dataJsonObj.getString("package");
        req.nonceStr = dataJsonObj.getString("noncestr");
        req.timeStamp = dataJsonObj.getString("timestamp");
        req.sign = dataJsonObj.getString("sign");
        List<RequestParameter> signParams = new LinkedList<RequestParameter>();
        signParams.add(new RequestParameter("appid", req.appId));
        signParams.add(new RequestParameter("noncestr", req.nonceStr));
        signParams.add(new RequestParameter("package", req.packageValue));
        signParams.add(new RequestParameter("partnerid", req.partnerId));
        signParams.add(new RequestParameter("prepayid", req.prepayId));
        signParams.add(new RequestParameter("timestamp", req.timeStamp));

        msgApi.sendReq(req);
        OtherUtils.customE("orion", signParams.toString());
    }
}
