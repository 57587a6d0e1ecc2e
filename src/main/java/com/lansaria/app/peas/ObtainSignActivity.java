/*
 * Shows a logged-in user's daily check-in record, bean balance (亲密豆) and reward tasks, and lets
 * the user check in, claim a newcomer reward and share or save an invite QR code. Every request
 * goes through MyPostUtil with this activity as listener, and returnJsonResult branches on the
 * request id: 4 sign log, 5 check-in, 6 profile, 7 task rules, 14 task progress, 17 newcomer
 * award. Fields carry state between replies: key and jianliNum come from the rules reply and are
 * read by the progress reply, and qrCode from the profile reply feeds the dialog image and the
 * save action. Several click handlers decide by comparing a button's current text with labels the
 * reply handlers wrote.
 */
package com.lansaria.app.peas;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.SignBean;
import com.lansaria.app.bean.SignResult;
import com.lansaria.app.bean.TaskBean;
import com.lansaria.app.bean.TaskResult;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.user.PersonInfoActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ObtainSignActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * 签到
     */
    TextView tv_sign_sumbit;
    /**
     * Birthday-month button; the profile reply sets its text, and onClick acts only when that text
     * is the order label written for a birthday in the current month.
     */
    TextView tv_open;
    /**
     * 亲密豆个数
     */
    TextView tv_peas_num;
    /**
     * 每月消费进度
     */
    TextView tv_progress;
    /**
     * 签到
     */
    RelativeLayout r_qiandao;
    /**
     * 评价
     */
    TextView tv_pinjia_num;
    /**
     * 新手任务进度条
     */
    TextView tv_one_y, tv_one_x, tv_two_y, tv_two_x, tv_three_y, tv_three_x, tv_four_y, tv_four_x;
    /**
     * 已完成的新手任务数
     */
    int pro = 0;
    /**
     * Texts of the "complete personal info" task row, filled from the rules reply for change type
     * 4, and the button whose label marks it done.
     */
    TextView tv_perfectinformation, tv_perfectinformation_meno, tv_perfectinformation_num, tv_go_perfect;
    /**
     * Avatar, nickname and QR image inside the invite dialog; they are created by initPop and
     * filled by the profile reply.
     */
    CircleImageView iv_head_pop;
    TextView tv_name_pop;
    ImageView iv_code_pop;
    /**
     * 已领
     */
    TextView tv_x;
    /**
     * Receives the reward text of the invite-friend row (change type 30) through comTask.
     */
    TextView tv_friend_num;
    /**
     * Shows how many people the user has invited, from inviteMember in the progress reply.
     */
    TextView tv_friend_num1;
    TextView tv_menber1, tv_menber1_meno, tv_menber1_num;
    TextView tv_city, tv_city_meno, tv_city_num, tv_go_city;
    TextView tv_guanzhu, tv_guanzhu_meno, tv_guanzhu_num;
    TextView tv_shoudan, tv_shoudan_meno, tv_shoudan_num;
    TextView tv_tuijian, tv_tuijian_meno, tv_tuijian_num;
    TextView tv_month, tv_month_meno, tv_month_num;
    TextView tv_friend, tv_friend_meno;
    TextView tv_go_tuijian;
    TextView tv_go_menbel;
    TextView tv_go_guanzhu, tv_go_shoudan, tv_go_month, tv_go_friend;
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv_liwu;
    /**
     * Reward box shown after the four newcomer steps; its image switches between unclaimed and
     * claimed, and tapping it claims only when unclaimed.
     */
    ImageView iv_five;
    /**
     * 续费会员
     */
    TextView tv_xufei_vip;
    /**
     * Share button in the invite dialog that sends a mini-program link through WeixinTool.
     */
    ImageView iv_weixin;
    /**
     * Invite dialog built once in initPop and reused for every show, save and close.
     */
    Dialog codeDialog;
    /**
     * 任务列表
     */
    List<TaskBean> taskBeans = new ArrayList<>();
    /**
     * 签到记录
     */
    List<SignBean> list = new ArrayList<SignBean>();
    /**
     * key is the monthly order target read from the type-51 rule; qrCode is the image path from
     * the profile reply, appended to the image host.
     */
    public String key, qrCode;
    /**
     * Task flags copied from the progress reply; 0 means not done, except noobTask, where 0 means
     * the newcomer reward is still unclaimed. jianliNum is the newcomer reward amount from the
     * type-52 rule.
     */
    public int noobTask, userMemberOrder, becomeRecommend, inviteMember, monthGoodOrderNum, attention, firstOrder, userGoodOrder, perfectData, cityExpert, becomeMember, jianliNum;

    /**
     * Checks the stored token after the layout is set; without a token it opens LoginActivity and
     * finishes, so initViews and all requests are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtain_sign);
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            initViews();
        }
    }

    /**
     * Binds views and listeners, then starts the requests. initPop has to run before getUser_2,
     * because the profile reply writes into the dialog views that initPop creates. getRule also
     * triggers the progress request once its reply arrives.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_titleitem);
        tv_peas_num = (TextView) findViewById(R.id.tv_peas_num);
        title.setText("赚取亲密豆");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        r_qiandao = (RelativeLayout) findViewById(R.id.r_qiandao);
        findViewById(R.id.r_pingjia).setOnClickListener(this);
        findViewById(R.id.r_go_order).setOnClickListener(this);
        // This button shares the check-in row's branch in onClick and opens SignNewActivity.
        findViewById(R.id.tv_go_tuijian).setOnClickListener(this);
        tv_xufei_vip = (TextView) findViewById(R.id.tv_xufei_vip);
        tv_pinjia_num = (TextView) findViewById(R.id.tv_pinjia_num);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);
        r_qiandao.setOnClickListener(this);
        tv_perfectinformation = (TextView) findViewById(R.id.tv_perfectinformation);
        tv_perfectinformation_meno = (TextView) findViewById(R.id.tv_perfectinformation_meno);
        tv_perfectinformation_num = (TextView) findViewById(R.id.tv_perfectinformation_num);
        tv_go_perfect = (TextView) findViewById(R.id.tv_go_perfect);

        tv_x = (TextView) findViewById(R.id.tv_x);
        tv_friend_num = (TextView) findViewById(R.id.tv_friend_num);
        findViewById(R.id.tv_vip).setOnClickListener(this);
        tv_menber1 = (TextView) findViewById(R.id.tv_menber1);
        tv_menber1_meno = (TextView) findViewById(R.id.tv_menber1_meno);
        tv_menber1_num = (TextView) findViewById(R.id.tv_menber1_num);
        tv_city = (TextView) findViewById(R.id.tv_city);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        iv_five.setOnClickListener(this);
        tv_city_meno = (TextView) findViewById(R.id.tv_city_meno);
        tv_city_num = (TextView) findViewById(R.id.tv_city_num);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tv_guanzhu_meno = (TextView) findViewById(R.id.tv_guanzhu_meno);
        tv_guanzhu_num = (TextView) findViewById(R.id.tv_guanzhu_num);
        tv_shoudan = (TextView) findViewById(R.id.tv_shoudan);
        tv_shoudan_meno = (TextView) findViewById(R.id.tv_shoudan_meno);
        tv_shoudan_num = (TextView) findViewById(R.id.tv_shoudan_num);
        tv_friend_num1 = (TextView) findViewById(R.id.tv_friend_num1);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_tuijian_meno = (TextView) findViewById(R.id.tv_tuijian_meno);
        tv_tuijian_num = (TextView) findViewById(R.id.tv_tuijian_num);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month_meno = (TextView) findViewById(R.id.tv_month_meno);
        tv_month_num = (TextView) findViewById(R.id.tv_month_num);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_friend_meno = (TextView) findViewById(R.id.tv_friend_meno);
        tv_go_city = (TextView) findViewById(R.id.tv_go_city);
        tv_go_menbel = (TextView) findViewById(R.id.tv_go_menbel);

        tv_go_guanzhu = (TextView) findViewById(R.id.tv_go_guanzhu);
        tv_go_guanzhu.setOnClickListener(this);
        tv_go_shoudan = (TextView) findViewById(R.id.tv_go_shoudan);
        tv_go_shoudan.setOnClickListener(this);
        tv_go_tuijian = (TextView) findViewById(R.id.tv_go_tuijian);
        tv_go_month = (TextView) findViewById(R.id.tv_go_month);
        tv_go_month.setOnClickListener(this);
        tv_go_friend = (TextView) findViewById(R.id.tv_go_friend);
        tv_go_friend.setOnClickListener(this);
        tv_go_perfect.setOnClickListener(this);
        tv_go_city.setOnClickListener(this);
        tv_go_menbel.setOnClickListener(this);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);
        iv7 = (ImageView) findViewById(R.id.iv7);
        iv_liwu = (ImageView) findViewById(R.id.iv_liwu);

        tv_one_y = (TextView) findViewById(R.id.tv_one_y);
        tv_one_x = (TextView) findViewById(R.id.tv_one_x);
        tv_two_y = (TextView) findViewById(R.id.tv_two_y);
        tv_two_x = (TextView) findViewById(R.id.tv_two_x);
        tv_three_y = (TextView) findViewById(R.id.tv_three_y);
        tv_three_x = (TextView) findViewById(R.id.tv_three_x);
        tv_four_y = (TextView) findViewById(R.id.tv_four_y);
        tv_four_x = (TextView) findViewById(R.id.tv_four_x);
        tv_sign_sumbit = (TextView) findViewById(R.id.tv_sign_sumbit);
        tv_sign_sumbit.setOnClickListener(this);
        initPop();
        getData();
        getUser_2();
        getRule();
    }

    /**
     * Refreshes task progress each time the screen comes back to the foreground, so tasks finished
     * on other screens, such as PersonInfoActivity or OpenMemberShipActivity, change the button
     * states here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getISNo();
    }

    /**
     * Requests task progress; the reply comes back as id 14 and repaints every task button and the
     * four-step newcomer bar.
     */
    private void getISNo() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.pS("userId", SPUtils.getSValues("userId"));
        mPostUtil.post("https://api.shop.example/app/intimacy/userRealizeDegree", this, 14, this, true);
    }

    /**
     * 完成赚豆
     */
    public void sumbitTask() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.pS("userId", SPUtils.getSValues("userId"));
        mPostUtil.post("https://api.shop.example/app/intimacy/newTaskAward", this, 17, this, true);
    }

    /**
     * Requests the sign log and today's sign state; the reply arrives as id 4.
     */
    private void getData() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.pS("userId", SPUtils.getSValues("userId"));
        mPostUtil.post("https://api.shop.example/app/intimacy/signLog", this, 4, this, true);
    }

    /**
     * Requests the task rules that supply row texts, reward amounts, key and jianliNum; the reply
     * arrives as id 7.
     */
    private void getRule() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.pS("userId", SPUtils.getSValues("userId"));
        mPostUtil.post("https://api.shop.example/app/intimacy/rules", this, 7, this, true);
    }


    /**
     * Dispatches taps for every view registered with this listener; dialog buttons use their own
     * listeners in initPop.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_five:
                // Both conditions come from the latest progress reply: pro == 4 means all four
                // newcomer steps are done, and noobTask == 0 means the box is still unclaimed, so
                // a claimed box ignores taps.
                if (noobTask == 0 & pro == 4) {
                    sumbitTask();
                }
                break;
            case R.id.r_go_order:
                // Raises the shared order flag, then calls AiYiApplication.exit and closes this
                // screen. The tv_open branch below does the same.
                Constans.isOrder = true;
                AiYiApplication.exit();
                finish();
                break;
            case R.id.r_pingjia:
                Intent intent2 = new Intent(this, MyOrderActivity.class);
                Bundle data2 = new Bundle();
                // Opens the order list with flag 4 for the photo-review task.
                data2.putInt("flag", 4);
                intent2.putExtras(data2);
                startActivity(intent2);
                break;
            case R.id.r_qiandao:
            case R.id.tv_go_tuijian:
                // The check-in row and the recommend button both open SignNewActivity.
                Intent intent5555 = new Intent(this, SignNewActivity.class);
                startActivity(intent5555);
                break;
            case R.id.tv_vip:
                startActivity(new Intent(this, OpenMemberShipActivity.class));
                break;
            case R.id.tv_go_friend:
                if (codeDialog != null) {
                    codeDialog.dismiss();
                }
                // Shows the invite dialog built in initPop; its QR image and name come from the
                // last profile reply.
                codeDialog.show();
                break;

            case R.id.tv_go_perfect:
                // comCoplete writes this completed label, so once a task is marked done the tap
                // returns without navigating. The info and city tasks both open
                // PersonInfoActivity.
                if (tv_go_perfect.getText().toString().equals("已完成")) {
                    return;
                } else {
                    startActivity(new Intent(this, PersonInfoActivity.class));
                }
                break;
            case R.id.tv_go_city:
                if (tv_go_city.getText().toString().equals("已完成")) {
                    return;
                } else {
                    startActivity(new Intent(this, PersonInfoActivity.class));
                }
                break;
            case R.id.tv_go_menbel:
                if (tv_go_menbel.getText().toString().equals("已完成")) {
                    return;
                } else {
                    startActivity(new Intent(this, OpenMemberShipActivity.class));
                }
                break;

            case R.id.tv_go_guanzhu:
                if (tv_go_guanzhu.getText().toString().equals("已完成")) {
                    return;
                } else {
                    // Opens a fixed article page in WebviewActivity with an empty title for the
                    // follow task.
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", "https://mp.weixin.qq.com/s/YHkp-3eyaLjniZKbZxZtcw");
                    intent.putExtra("title", "");
                    startActivity(intent);
                }

                break;
            case R.id.tv_go_shoudan:
                // The first-order and monthly-order buttons both call AiYiApplication.exit and set
                // Constans.isSort. Neither checks its label, and neither finishes this activity
                // directly.
                AiYiApplication.exit();
                Constans.isSort = true;
                break;
            case R.id.tv_go_month:
                AiYiApplication.exit();
                Constans.isSort = true;
                break;
            case R.id.tv_sign_sumbit:
                // Submits only while the label still reads the sign text; the sign-log reply
                // replaces it once today is signed, so later taps do nothing.
                if (tv_sign_sumbit.getText().toString().equals("签到")) {
                    sumbit();
                }
                break;
            case R.id.tv_open:
                // The profile reply writes this label only when the birthday month equals the
                // current month; with any other label the tap is ignored.
                if (tv_open.getText().toString().equals("去下单")) {
                    Constans.isOrder = true;
                    AiYiApplication.exit();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the QR image after storage permission is granted. The download runs on a new thread
     * because Glide's get() blocks until the bitmap is ready. The dialog is dismissed and the
     * toast shown right after the thread starts, without waiting for the save.
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap;
                            // Integer.MIN_VALUE for both sizes is Glide's original-size value, so
                            // the bitmap keeps the image's own dimensions before MyUtils.saveImage
                            // writes it.
                            bitmap = Glide.with(ObtainSignActivity.this)
                                    .load("https://img.shop.example" + qrCode)
                                    .asBitmap() //必须
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)//原始图片大小
                                    .get(); //获取图片
                            MyUtils.saveImage(ObtainSignActivity.this, bitmap, "_info_qrcode", "qrcode");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                if (codeDialog != null) {
                    codeDialog.dismiss();
                }
                ToastUtils.showCustomToast(ObtainSignActivity.this, "保存成功");
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Shows one toast for each permission the user refused.
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(ObtainSignActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    /**
     * Inflates the invite layout into codeDialog and keeps its avatar, name and QR views in fields
     * so that later profile replies can fill them.
     */
    private void initPop() {
        codeDialog = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_info_code, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView save = (ImageView) view.findViewById(R.id.iv_save);
        iv_head_pop = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name_pop = (TextView) view.findViewById(R.id.tv_name);
        iv_code_pop = (ImageView) view.findViewById(R.id.iv_code);
        iv_head_pop = (CircleImageView) view.findViewById(R.id.iv_head);
        //微信好友
        iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a mini-program page path that carries the stored userId as a query
                // parameter, and shares it with a bundled logo bitmap.
                final String path = "pages/index/index?userId=" + SPUtils.getSValues("userId");
                Bitmap bMap = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.baner_logo123));
                WeixinTool.ShareXiao(ObtainSignActivity.this, path, bMap, "吃得开心,活得快乐。", "", 270);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPoto();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeDialog != null) {
                    codeDialog.dismiss();
                }
            }
        });
        codeDialog.setContentView(view);
    }


    /**
     * Posts today's check-in; the reply arrives as id 5. On success that handler reloads the sign
     * log and profile, so the label and balance update.
     */
    public void sumbit() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.pS("userId", SPUtils.getSValues("userId"));
        mPostUtil.post("https://api.shop.example/app/intimacy/sign", this, 5, this, true);
    }

    /**
     * Loads the profile with userId in the URL path instead of as a parameter; the reply arrives
     * as id 6.
     */
    private void getUser_2() {
        MyPostUtil mPostUtil = MyUtils.creat();
        mPostUtil.pS("token", SPUtils.getTK());
        mPostUtil.post("https://api.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 6, this, false);
    }

    /**
     * Central reply handler. An empty body or the literal string "null" is dropped before any
     * parsing, so none of the branches ever sees it.
     */
    @Override
    public void returnJsonResult(String result, int id) {
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        if (id == 4) {
            // fastjson maps the reply onto SignResult, and the stored log list is replaced with
            // the returned entries rather than appended to.
            SignResult signResult = JSON.parseObject(result, SignResult.class);
            if (signResult.isSuccess()) {
                list.clear();
                list.addAll(signResult.data.signLogs);
                // Only the signed case is handled; when today is not signed the label keeps the
                // text it already has.
                if (signResult.data.todaySigned) {
                    tv_sign_sumbit.setBackgroundResource(R.drawable.textview_login);
                    tv_sign_sumbit.setText("已签到");
                    tv_sign_sumbit.setTextColor(Color.parseColor("#9398A1"));
                }
                // List position i marks day i+1. For example, three log entries mark iv1 to iv3;
                // the seventh also switches the gift icon. Null entries and entries past the
                // seventh are skipped, and icons are only ever set, not cleared.
                for (int i = 0; i < list.size(); i++) {
                    SignBean signBean = list.get(i);
                    if (signBean != null) {
                        switch (i) {
                            case 0:
                                iv1.setImageResource(R.mipmap.selection1);
                                break;
                            case 1:
                                iv2.setImageResource(R.mipmap.selection1);
                                break;
                            case 2:
                                iv3.setImageResource(R.mipmap.selection1);
                                break;
                            case 3:
                                iv4.setImageResource(R.mipmap.selection1);
                                break;
                            case 4:
                                iv5.setImageResource(R.mipmap.selection1);
                                break;
                            case 5:
                                iv6.setImageResource(R.mipmap.selection1);
                                break;
                            case 6:
                                iv_liwu.setImageResource(R.mipmap.signin_gift2_icon);
                                iv7.setImageResource(R.mipmap.selection1);
                                break;
                        }
                    }
                }
            }
        } else if (id == 5) {
            // On success, reloads the sign log and profile so the label, day icons and balance
            // refresh; otherwise shows the server's message. Parse errors are only printed.
            try {
                JSONObject js = new JSONObject(result);
                if (js.getBoolean("success")) {
                    ToastUtils.showCustomToast(this, "签到成功");
                    getData();
                    getUser_2();
                } else {
                    ToastUtils.showCustomToast(this, js.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 6) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")) {
                    // The balance is stored in SPUtils first and then read back from there into
                    // tv_peas_num.
                    SPUtils.setValues("friendsQualified", json.getJSONObject("data").getString("friendsQualified"));
                    SPUtils.setValues("intimacyNumber", json.getJSONObject("data").getString("intimacyNumber"));
                    // qrCode holds a path that is appended to the image host; the same value is
                    // used later by permissionPoto.
                    qrCode = json.getJSONObject("data").getString("qrCode");
                    Glide.with(this)
                            .load("https://img.shop.example" + qrCode)
                            .into(iv_code_pop);
                    tv_peas_num.setText(SPUtils.getSValues("intimacyNumber"));

                    tv_name_pop.setText(json.getJSONObject("data").getString("nickName"));
                    Glide.with(this)
                            .load(json.getJSONObject("data").getString("avatar"))
                            .error(R.mipmap.moren)
                            .into(iv_head_pop);
                    // Birthday is parsed as dash-separated text, and the second part is its month.
                    // For example, "1990-07-15" gives 7, which matches in July because
                    // Calendar.MONTH is zero-based and gets +1. An empty birthday leaves tv_open
                    // unchanged; a malformed one throws and is printed by the inner catch.
                    try {
                        if (TextUtils.isEmpty(json.getJSONObject("data").getString("birthday"))) {

                        } else {
                            Calendar calendar = Calendar.getInstance();
                            int month = calendar.get(Calendar.MONTH) + 1;
                            String input = json.getJSONObject("data").getString("birthday");
                            String[] arr = input.split("-");
                            int biliveMonth = Integer.parseInt(arr[1]);
                            if (biliveMonth == month) {
                                tv_open.setText("去下单");
                            } else {
                                tv_open.setText("暂未开启");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 7) {
            // Each rule's intimacyChangeType picks which row it fills; types with no branch are
            // ignored, and a later rule of the same type overwrites an earlier one's texts.
            TaskResult taskResult = JSON.parseObject(result, TaskResult.class);
            if (taskResult.isSuccess()) {
                taskBeans.clear();
                taskBeans.addAll(taskResult.data);
                for (int i = 0; i < taskBeans.size(); i++) {
                    if (taskBeans.get(i).intimacyChangeType == 4) {
                        comTask(tv_perfectinformation, tv_perfectinformation_meno, tv_perfectinformation_num, taskBeans.get(i).intimacyRuleName, "完善个人信息，可获" + taskBeans.get(i).intimacyNumber + "亲密豆奖励", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 53) {
                        comTask(tv_city, tv_city_meno, tv_city_num, taskBeans.get(i).intimacyRuleName, "完善所在地，可获" + taskBeans.get(i).intimacyNumber + "亲密豆奖励", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 48) {
                        comTask(tv_menber1, tv_menber1_meno, tv_menber1_num, taskBeans.get(i).intimacyRuleName, "首次成为会员，可获" + taskBeans.get(i).intimacyNumber + "亲密豆奖励", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 49) {
                        comTask(tv_guanzhu, tv_guanzhu_meno, tv_guanzhu_num, taskBeans.get(i).intimacyRuleName, "关注公众号，可获" + taskBeans.get(i).intimacyNumber + "亲密豆奖励", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 45) {
                        // Type 45 keeps its thresholds in a JSON string. If it fails to parse,
                        // multiple and minAmt stay empty and the texts are built with blanks.
                        String jsonString2 = taskBeans.get(i).signRule;
                        String fol = "";
                        String fol2 = "";
                        try {
                            JSONObject js = new JSONObject(jsonString2);
                            fol = js.getString("multiple");
                            fol2 = js.getString("minAmt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        comTask(tv_shoudan, tv_shoudan_meno, tv_shoudan_num, taskBeans.get(i).intimacyRuleName, "首次线上实付满" + fol2 + "(外卖或快递邮寄方式)", "下单奖励" + fol + "倍亲密豆");
                    } else if (taskBeans.get(i).intimacyChangeType == 50) {
                        comTask(tv_tuijian, tv_tuijian_meno, tv_tuijian_num, taskBeans.get(i).intimacyRuleName, "成为推荐官，可获" + taskBeans.get(i).intimacyNumber + "亲密豆奖励", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 51) {
                        // Type 51 sets the field key, which the progress reply later parses as the
                        // monthly target; value is the reward shown in the row.
                        String jsonString2 = taskBeans.get(i).signRule;
                        String yu1 = "";
                        try {
                            JSONObject oj1 = new JSONObject(jsonString2);
                            key = oj1.getString("key");
                            yu1 = oj1.getString("value");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        comTask(tv_month, tv_month_meno, tv_month_num, "每月消费" + key + "次(月底获得)", "达到" + key + "次,获得" + yu1 + "亲密豆", "亲密豆 + " + yu1);
                    } else if (taskBeans.get(i).intimacyChangeType == 30) {
                        comTask(tv_friend, tv_friend_meno, tv_friend_num, "邀请好友注册会员", "邀请新人首次注册会员", "亲密豆 + " + taskBeans.get(i).intimacyNumber);
                    } else if (taskBeans.get(i).intimacyChangeType == 44) {
                        tv_xufei_vip.setText("续费会员，奖励" + taskBeans.get(i).intimacyNumber + "亲密豆");
                    } else if (taskBeans.get(i).intimacyChangeType == 33) {
                        tv_pinjia_num.setText("带图评价" + "\n" + "完成可得" + taskBeans.get(i).intimacyNumber + "亲密豆");
                    } else if (taskBeans.get(i).intimacyChangeType == 52) {
                        // jianliNum is kept for the claimed label that the progress reply writes
                        // when noobTask is non-zero.
                        jianliNum = taskBeans.get(i).intimacyNumber;
                        tv_x.setText("领" + jianliNum + "亲密豆");
                    }
                }
                // Progress is requested again only after the rules reply, so key and jianliNum are
                // set before the progress reply reads them.
                getISNo();
            }
        } else if (id == 14) {
            // Each newcomer flag is read in its own try, so a missing field leaves that button
            // unchanged without stopping the rest. pro is reset to 0 on every reply and increases
            // by one for each non-zero flag.
            try {
                JSONObject js = new JSONObject(result);
                if (js.getBoolean("success")) {
                    try {
                        noobTask = js.getJSONObject("data").getInt("noobTask");
                        perfectData = js.getJSONObject("data").getInt("perfectData");
                        pro = 0;
                        if (perfectData == 0) {
                            com(tv_go_perfect);
                        } else {
                            pro = pro + 1;
                            comCoplete(tv_go_perfect);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        cityExpert = js.getJSONObject("data").getInt("cityExpert");
                        if (cityExpert == 0) {
                            com(tv_go_city);
                        } else {
                            pro = pro + 1;
                            comCoplete(tv_go_city);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        becomeMember = js.getJSONObject("data").getInt("becomeMember");
                        if (becomeMember == 0) {
                            com(tv_go_menbel);
                        } else {
                            pro = pro + 1;
                            comCoplete(tv_go_menbel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        attention = js.getJSONObject("data").getInt("attention");
                        if (attention == 0) {
                            com(tv_go_guanzhu);
                        } else {
                            pro = pro + 1;
                            comCoplete(tv_go_guanzhu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // pro picks how many steps to fill. For example, perfectData=1, cityExpert=0,
                    // becomeMember=1, attention=0 gives pro 2: steps one and two are filled and
                    // step three's dot is lit. pro 0 paints nothing, and earlier painting is never
                    // undone.
                    if (pro == 1) {
                        comPro(tv_one_y, tv_one_x);
                        markNextStepDot(tv_two_y);
                    } else if (pro == 2) {
                        comPro(tv_one_y, tv_one_x);
                        comPro(tv_two_y, tv_two_x);
                        markNextStepDot(tv_three_y);
                    } else if (pro == 3) {
                        comPro(tv_one_y, tv_one_x);
                        comPro(tv_two_y, tv_two_x);
                        comPro(tv_three_y, tv_three_x);
                        markNextStepDot(tv_four_y);
                    } else if (pro == 4) {
                        comPro(tv_one_y, tv_one_x);
                        comPro(tv_two_y, tv_two_x);
                        comPro(tv_three_y, tv_three_x);
                        comPro(tv_four_y, tv_four_x);
                        // With all four steps done, noobTask 0 shows the unclaimed box that the
                        // iv_five tap can claim; any other value shows the claimed box and the
                        // "已领" label with jianliNum.
                        if (noobTask == 0) {
                            iv_five.setImageResource(R.mipmap.qinmidou_baoxiang);
                        } else {
                            tv_x.setVisibility(View.VISIBLE);
                            tv_x.setText("已领" + jianliNum + "亲密豆");
                            iv_five.setImageResource(R.mipmap.qinmidou_baoxi);
                        }
                    }
                    // If both order counts are 0, the button stays pending. Otherwise it is marked
                    // done, and when only userGoodOrder is non-zero the button is hidden.
                    firstOrder = js.getJSONObject("data").getInt("firstOrder");
                    userGoodOrder = js.getJSONObject("data").getInt("userGoodOrder");
                    if (firstOrder == 0 & userGoodOrder == 0) {
                        com(tv_go_shoudan);
                    } else {
                        comCoplete(tv_go_shoudan);
                        if (firstOrder == 0) {
                            tv_go_shoudan.setVisibility(View.GONE);
                        }
                    }
                    becomeRecommend = js.getJSONObject("data").getInt("becomeRecommend");
                    if (becomeRecommend == 0) {
                        com(tv_go_tuijian);
                    } else {
                        comCoplete(tv_go_tuijian);
                    }
                    // The row turns done only when the count exceeds key. For example, with key
                    // "5", counts 3 and 5 stay pending and 6 completes; the progress text reads
                    // "进度 3/5".
                    monthGoodOrderNum = js.getJSONObject("data").getInt("monthGoodOrderNum");
                    if (monthGoodOrderNum <= Integer.parseInt(key)) {
                        com(tv_go_month);
                    } else {
                        comCoplete(tv_go_month);
                    }
                    tv_progress.setText("进度 " + monthGoodOrderNum + "/" + key);
                    userMemberOrder = js.getJSONObject("data").getInt("userMemberOrder");
                    inviteMember = js.getJSONObject("data").getInt("inviteMember");
                    // The invite button always keeps the pending style; only the invited count
                    // below it changes.
                    com(tv_go_friend);
                    tv_friend_num1.setText("已邀请" + inviteMember + "位");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 17) {
            try {
                JSONObject js = new JSONObject(result);
                if (js.getBoolean("success")) {
                    getISNo();
                }
                ToastUtils.showCustomToast(this, js.getString("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks a finished newcomer step: fills its circle tv1 and colours the connector tv2 after it.
     */
    public void comPro(TextView tv1, TextView tv2) {
        tv1.setTextColor(Color.parseColor("#FFFFFF"));
        tv1.setBackgroundResource(R.mipmap.ccc1);
        tv2.setBackgroundColor(Color.parseColor("#EC6060"));
    }

    /**
     * Lights only the circle of the next unfinished step, leaving its connector uncoloured.
     */
    public void markNextStepDot(TextView tv1) {
        tv1.setTextColor(Color.parseColor("#FFFFFF"));
        tv1.setBackgroundResource(R.mipmap.ccc1);
    }

    /**
     * Writes the completed label that onClick compares against to ignore taps on done tasks.
     */
    private void comCoplete(TextView tv) {
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setBackgroundResource(R.drawable.red_bg_red_line_corner_border17);
        tv.setText("已完成");
    }

    /**
     * Sets the pending style without touching the text, so a label that comCoplete wrote earlier
     * stays in place.
     */
    private void com(TextView tv) {
        tv.setTextColor(Color.parseColor("#EC6060"));
        tv.setBackgroundResource(R.drawable.red_bg_red_line_corner_border);
    }

    /**
     * Sets a task row's title, description and reward text in that order.
     */
    public void comTask(TextView tv, TextView tv2, TextView tv3, String one, String two, String three) {
        tv.setText(one);
        tv2.setText(two);
        tv3.setText(three);
    }
}
