/*
 * Runs a prize-wheel screen. A turntable-list request fills eight prize cells, and a draw request
 * returns the winning award id. Two java.util.Timer loops then move a highlight around the cells
 * until it stops on that award. Every post goes through MyPostUtil with the token and userId, and
 * its answer comes back to returnJsonResult, where the count passed with the post picks the
 * handler: 4 and 7 user beans, 5 and 13 wheel data, 6 draw, 9 win records, 12 marquee, 15 address
 * update. A draw runs as press, draw request, fast lap on time, slow lap on time_End until the
 * award cell, then a user refresh that opens the result dialog, which can draw again, share, or
 * send a delivery address for award type 5.
 */
package com.lansaria.app.turn;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.MarqureeBean;
import com.lansaria.app.bean.MarqureeData;
import com.lansaria.app.bean.ModelCouponBean;
import com.lansaria.app.bean.ModelCouponData;
import com.lansaria.app.bean.ModelCouponResult;
import com.lansaria.app.friend.InvitationFriendActivity;
import com.lansaria.app.order.LuckyOrderActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.UPMarqueeView;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.wallet.DrawRecordActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is both the click listener for its buttons and the result listener for every post
 * it sends, so all server answers arrive in returnJsonResult.
 */
public class TurnTableActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * The eight cells are visited in the order r_one, r_two, r_three, r_five, r_nine, r_seven,
     * r_six, r_four. Award index 0 to 7 maps to that order when the cells are filled in case 5, in
     * both laps and in comver.
     */
    RelativeLayout r_left, r_right, r_one;
    RelativeLayout r_two, r_three, r_four;
    RelativeLayout r_five, r_six, r_seven;
    RelativeLayout r_nine;

    TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven;
    TextView tv_nine;
    TextView tv_dou, tv_meno, tv_titleitem;

    ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six, iv_seven, iv_nine;
    ImageView iv_left, iv_right;

    LinearLayout lin9;
    ListView listview, listview_rule;

    /**
     * modelCouponResult keeps the last parsed list response. modelCouponBeans holds the wheel's
     * awards in lap order and is replaced only in case 5, not in case 13.
     */
    ModelCouponResult modelCouponResult;
    List<ModelCouponBean> modelCouponBeans = new ArrayList<>();
    /**
     * click stays true until the first draw press, so both timers are scheduled once for the life
     * of the activity. click1 is false while a draw is in flight.
     */
    public boolean click = true;
    public boolean click1 = true;

    /**
     * True only during the slow lap. The fast lap sets it at time 1, and it is cleared when the
     * slow lap reaches the award or in case 7. comSumbit sends nothing while it is true.
     */
    public boolean end = false;

    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * 1 while the win-record list is shown, 2 while the rules list is shown. Case 7 reloads
     * records only when this is 1.
     */
    private int type = 1;
    UPMarqueeView upview;

    /**
     * Fast-lap counter. Values 8 down to 1 each highlight one cell, and case 6 sets it to 8 to
     * start a lap. It is decremented on every tick, so between draws it is at or below -1 and has
     * no effect.
     */
    private int time = -1;

    /**
     * Slow-lap counter. It is set to 8 when the fast lap ends and counts down one cell per slow
     * tick.
     */
    private int time_End = -1;

    /**
     * views holds the inflated marquee rows built by setView. list holds the marquee data from
     * case 12.
     */
    List<View> views = new ArrayList<>();
    List<MarqureeBean> list = new ArrayList<>();

    /**
     * drawTimes is the number of free draws left. Oneintimacy is the bean cost of one paid draw.
     * Both are read in cases 5 and 13.
     */
    public int drawTimes = 0;
    public int Oneintimacy = 0;

    /**
     * rules backs ruleAdpter and beanList backs Loapter. Each is cleared and refilled by its
     * response before a new adapter is set.
     */
    List<String> rules = new ArrayList<>();
    List<ModelCouponBean> beanList = new ArrayList<>();

    /**
     * Marquee container. It is shown only when case 12 returns at least one entry.
     */
    RelativeLayout r_scoll;
    /**
     * Views of the result dialog are kept in fields so onActivityResult and case 15 can change the
     * dialog that createPop opened last. They stay null until createPop runs.
     */
    RelativeLayout r_sumbit_address;
    ImageView iv_come;
    TextView tv_bottom;
    ImageView iv_enjoy_pop;
    AddressBean addressBean;
    ImageView iv_jiantou;
    RelativeLayout r_select_address;
    RelativeLayout r_anniu;
    /**
     * Filled from a successful draw response in case 6. awardType uses the same codes that
     * createPop and Loapter branch on.
     */
    String awardId, awardType, intimacy, balance;
    /**
     * Set only when awardType is 5, and sent with the address by UpdateAddress.
     */
    public String orderNo;
    /**
     * The award the slow lap stopped on. createPop reads its prize for the dialog title.
     */
    ModelCouponBean modelCouponBean;

    ScrollView scrollView;
    private String addressId;
    /**
     * Gates address picking and sending. Case 15 sets it false after the address is saved, and
     * createPop sets it true again for each new type 5 award.
     */
    boolean isUpateAddress = true;
    /**
     * Both timers run their tasks on background threads and are cancelled in onDestroy.
     */
    private Timer timer = new Timer();//倒计时
    private Timer timer_end = new Timer();//倒计时

    /**
     * The user's bean balance from case 4 and case 7. It is compared with Oneintimacy before a
     * paid draw.
     */
    int intimacyNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_table);
        UI();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops further ticks from posting UI work to the activity after it
        // is destroyed.
        timer.cancel();
        timer_end.cancel();
        super.onDestroy();
    }

    /**
     * Binds views and wires clicks, then starts the draw-button pulse. It ends by firing three
     * requests whose answers may arrive in any order.
     */
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);

        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        findViewById(R.id.tv_draw_order).setOnClickListener(this);
        iv_six = (ImageView) findViewById(R.id.iv_six);
        r_left = (RelativeLayout) findViewById(R.id.r_left);
        r_right = (RelativeLayout) findViewById(R.id.r_right);
        r_left.setOnClickListener(this);
        r_right.setOnClickListener(this);

        iv_seven = (ImageView) findViewById(R.id.iv_seven);
        iv_nine = (ImageView) findViewById(R.id.iv_nine);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_seven = (TextView) findViewById(R.id.tv_seven);
        tv_nine = (TextView) findViewById(R.id.tv_nine);
        r_one = (RelativeLayout) findViewById(R.id.r_one);
        r_two = (RelativeLayout) findViewById(R.id.r_two);
        findViewById(R.id.tv_invition).setOnClickListener(this);
        r_three = (RelativeLayout) findViewById(R.id.r_three);
        r_four = (RelativeLayout) findViewById(R.id.r_four);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right1);
        listview = (ListView) findViewById(R.id.listview);
        upview = (UPMarqueeView) findViewById(R.id.upview1);
        listview_rule = (ListView) findViewById(R.id.listview_rule);
        tv_meno = (TextView) findViewById(R.id.tv_meno);
        lin9 = (LinearLayout) findViewById(R.id.lin9);
        r_five = (RelativeLayout) findViewById(R.id.r_five);
        r_six = (RelativeLayout) findViewById(R.id.r_six);
        r_seven = (RelativeLayout) findViewById(R.id.r_seven);
        r_nine = (RelativeLayout) findViewById(R.id.r_nine);
        r_scoll = (RelativeLayout) findViewById(R.id.r_scoll);
        r_anniu = (RelativeLayout) findViewById(R.id.r_anniu);
        scrollView = (ScrollView) findViewById(R.id.scollview);
        r_anniu.setOnClickListener(this);
        setdoudong(-12, 12, r_anniu);
        tv_titleitem.setText("Mall开心大转盘");
        tv_dou = (TextView) findViewById(R.id.tv_dou);

        // getData(4) loads the bean balance. getModel(5) fills the cells, draw count, cost and
        // rules, then switches to the rules tab. getTurn loads the winner marquee.
        getData(4);
        getModel(5);
        getTurn();
    }

    /**
     * Builds one marquee row per entry, with a circular avatar and a message, appends the rows to
     * views and hands the whole list to upview. An exception stops the loop, but rows built before
     * it are still passed on, because setViews runs outside the try.
     */
    private void setView(List<MarqureeBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                final LinearLayout inflate = (LinearLayout) LayoutInflater.from(TurnTableActivity.this).inflate(R.layout.item_view, null);
                TextView tv2 = (TextView) inflate.findViewById(R.id.tv2);
                final ImageView iv_head = (ImageView) inflate.findViewById(R.id.iv_head);

                final MarqureeBean beanAdd = list.get(i);
                // Loads the avatar as a center-cropped bitmap with moren as the error image. The
                // custom target wraps the bitmap in a circular RoundedBitmapDrawable before
                // showing it.
                Glide.with(this)
                        .load(beanAdd.avatar).asBitmap().centerCrop().error(R.mipmap.moren)
                        .into(new BitmapImageViewTarget(iv_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                tv2.setText(beanAdd.loMsg);

                View r_item = inflate.findViewById(R.id.rl2);
                r_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                views.add(inflate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upview.setViews(views);
    }

    /**
     * Fast lap: ticks every 250 ms after a 1 s delay. Timer threads cannot touch views, so each
     * tick's work is posted with runOnUiThread. After case 6 sets time to 8, the next eight ticks
     * highlight r_one through r_four in lap order, about 2 s in total. The last tick hands over to
     * the slow lap.
     */
    public void Timer_One() {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 8) {
                            select(r_one, R.mipmap.xuanzhong1);
                        } else if (time == 7) {
                            select(r_two, R.mipmap.xuanzhong2);
                        } else if (time == 6) {
                            select(r_three, R.mipmap.xuanzhong3);
                        } else if (time == 5) {
                            select(r_five, R.mipmap.xuanzhong5);
                        } else if (time == 4) {
                            select(r_nine, R.mipmap.xuanzhong8);
                        } else if (time == 3) {
                            select(r_seven, R.mipmap.xuanzhong7);
                        } else if (time == 2) {
                            select(r_six, R.mipmap.xuanzhong6);
                        } else if (time == 1) {
                            select(r_four, R.mipmap.xuanzhong5);
                            // Arms the slow lap from the first cell. Timer_Two picks it up on its
                            // next tick.
                            time_End = 8;
                            end = true;
                        }
                        // Runs on every tick, idle or not, so only the values 8 down to 1 ever
                        // move the highlight.
                        time--;
                    }
                });
            }
        }, 1000, 250);
    }

    /**
     * Clears all cells, then highlights the cell whose award id equals awardId, checking indexes 0
     * to 7 in lap order. If none matches, all cells stay unselected. It reads eight entries, so
     * modelCouponBeans must hold at least eight.
     */
    public void comver() {
        Qunselect();
        if (modelCouponBeans.get(0).id.equals(awardId)) {
            select(r_one, R.mipmap.xuanzhong1);
        } else if (modelCouponBeans.get(1).id.equals(awardId)) {
            select(r_two, R.mipmap.xuanzhong2);
        } else if (modelCouponBeans.get(2).id.equals(awardId)) {
            select(r_three, R.mipmap.xuanzhong3);
        } else if (modelCouponBeans.get(3).id.equals(awardId)) {
            select(r_five, R.mipmap.xuanzhong5);
        } else if (modelCouponBeans.get(4).id.equals(awardId)) {
            select(r_nine, R.mipmap.xuanzhong8);
        } else if (modelCouponBeans.get(5).id.equals(awardId)) {
            select(r_seven, R.mipmap.xuanzhong7);
        } else if (modelCouponBeans.get(6).id.equals(awardId)) {
            select(r_six, R.mipmap.xuanzhong6);
        } else if (modelCouponBeans.get(7).id.equals(awardId)) {
            select(r_four, R.mipmap.xuanzhong5);
        }
    }

    /**
     * Slow lap: ticks every 500 ms after a 1 s delay and acts only while end is true. Each tick
     * highlights the cell for time_End. If that cell holds awardId, it records the bean, clears
     * end and calls comPost. Example with the award at index 3: time_End 8, 7 and 6 pass over
     * r_one, r_two and r_three, then time_End 5 highlights r_five, matches and stops.
     */
    public void Timer_Two() {
        timer_end.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (end) {
                            if (time_End == 8) {
                                select(r_one, R.mipmap.xuanzhong1);
                                if (modelCouponBeans.get(0).id.equals(awardId)) {
                                    modelCouponBean = modelCouponBeans.get(0);
                                    end = false;
                                    comPost();
                                }
                            } else if (time_End == 7) {
                                select(r_two, R.mipmap.xuanzhong2);
                                if (modelCouponBeans.get(1).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(1);
                                    comPost();
                                }
                            } else if (time_End == 6) {
                                select(r_three, R.mipmap.xuanzhong3);
                                if (modelCouponBeans.get(2).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(2);
                                    comPost();
                                }
                            } else if (time_End == 5) {
                                select(r_five, R.mipmap.xuanzhong5);
                                if (modelCouponBeans.get(3).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(3);
                                    comPost();
                                }
                            } else if (time_End == 4) {
                                select(r_nine, R.mipmap.xuanzhong8);
                                if (modelCouponBeans.get(4).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(4);
                                    comPost();
                                }
                            } else if (time_End == 3) {
                                select(r_seven, R.mipmap.xuanzhong7);
                                if (modelCouponBeans.get(5).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(5);
                                    comPost();
                                }
                            } else if (time_End == 2) {
                                select(r_six, R.mipmap.xuanzhong6);
                                if (modelCouponBeans.get(6).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(6);
                                    comPost();
                                }
                            } else if (time_End == 1) {
                                select(r_four, R.mipmap.xuanzhong5);
                                if (modelCouponBeans.get(7).id.equals(awardId)) {
                                    end = false;
                                    modelCouponBean = modelCouponBeans.get(7);
                                    comPost();

                                }
                            }
                            // Also runs on the matching tick, so time_End ends one below the
                            // matched value. Case 7 then resets it to -1.
                            time_End--;
                        }
                    }
                });
            }
        }, 1000, 500);
    }

    /**
     * Requests user info with count 7. That answer completes the draw by updating beans and
     * opening the result dialog.
     */
    private void comPost() {
        getData(7);
    }

    /**
     * Posts the token and userId to the user endpoint. The count passed in as a decides whether
     * the answer is handled as 4 (startup) or 7 (after a draw), and both branches send the same
     * request.
     */
    private void getData(int a) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        if (a == 7) {
            util.post("https://app.mall.example/app/user/get/" + SPUtils.getSValues("userId"), this, a, this, true);
        } else {
            util.post("https://app.mall.example/app/user/get/" + SPUtils.getSValues("userId"), this, a, this, true);
        }
    }

    /**
     * Loads recent winners for the marquee, handled as count 12.
     */
    public void getTurn() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.mall.example/app/lottery/plturntableWinnerLog", this, 12, this, true);
    }

    /**
     * The count the caller passes decides the handling: 5 refills the cells, rules and labels,
     * while 13 refreshes only the draw count, cost and title.
     */
    private void getModel(int count) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.mall.example/app/lottery/turntableList", this, count, this, true);
    }

    /**
     * Asks for the first four win records (offset 0, limit 4), handled as count 9 and shown by
     * Loapter.
     */
    public void getRecord() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("offset", String.valueOf(0));
        util.pS("limit", String.valueOf(4));
        util.post("https://app.mall.example/app/lottery/turntableWinnerLog", this, 9, this, true);
    }

    /**
     * The first call schedules both timers. They idle until case 6 sets time. A draw is sent only
     * when no slow lap is running and no draw is in flight. Free draws skip the balance check;
     * otherwise intimacyNumber must reach Oneintimacy. Example: cost 10 and balance 8 gives the
     * toast and no request. The toast appears whenever the balance is short, even while a draw is
     * in flight.
     */
    public void comSumbit() {
        if (click) {
            Timer_One();
            Timer_Two();
        }
        click = false;
        if (drawTimes > 0) {
            if (!end && click1) {
                sumbit();
            }
        } else {
            if (!end && click1 && intimacyNumber >= Oneintimacy) {
                sumbit();
            } else if (intimacyNumber < Oneintimacy) {
                ToastUtils.showCustomToast(TurnTableActivity.this, "亲密豆不足");
            }
        }
    }

    /**
     * Dispatches taps: back, draw, invite, rules tab, record tab and the lucky-order list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_anniu:
                comSumbit();
                break;
            case R.id.tv_invition:
                startActivity(new Intent(this, InvitationFriendActivity.class));
                break;
            case R.id.r_right:
                comRight();
                break;
            case R.id.r_left:
                // Record tab: swaps the two tab markers, shows listview and reloads the first four
                // records.
                type = 1;
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
                lin9.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview_rule.setVisibility(View.GONE);
                getRecord();
                break;
            case R.id.tv_draw_order:
                Intent i = new Intent(this, LuckyOrderActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Rules tab: sets type 2 and shows the rules list with a fresh adapter over rules. Case 5 also
     * calls it once the rules are loaded.
     */
    public void comRight() {
        type = 2;
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        lin9.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        listview_rule.setVisibility(View.VISIBLE);
        listview_rule.setAdapter(new ruleAdpter());
    }

    /**
     * click1 is cleared before sending, so repeated presses cannot start a second draw. It is set
     * back to true in case 7, after the wheel has stopped, or in case 6 when the draw is refused
     * or its answer cannot be read. The type sent is 1 while free
     * draws remain and 2 when the draw is paid with beans.
     */
    public void sumbit() {
        click1 = false;
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        if (drawTimes > 0) {
            util.pS("type", String.valueOf(1));
        } else {
            util.pS("type", String.valueOf(2));
        }
        util.post("https://app.mall.example/app/lottery/turntableWinner", this, 6, this, true);
    }

    /**
     * Ignores empty answers and the literal text "null", then branches on the count given to the
     * post that produced the answer.
     */
    @Override
    public void returnJsonResult(String result, int count) {
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (count) {
                case 4:
                    try {
                        JSONObject object0 = new JSONObject(result);
                        if (object0.getBoolean("success")) {
                            // The balance arrives as a string. If it is not a number, the
                            // exception is caught and both the field and the label keep their old
                            // values.
                            intimacyNumber = Integer.parseInt(object0.getJSONObject("data").getString("intimacyNumber"));
                            tv_dou.setText("我的亲密豆: " + object0.getJSONObject("data").getString("intimacyNumber"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // Parsed with fastjson for the awards, then again with org.json for times,
                    // intimacy, activityName and rule. The eight common calls read indexes 0 to 7
                    // and place them in lap order, so index 3 goes to the five cell and index 4 to
                    // the nine cell.
                    modelCouponResult = JSON.parseObject(result, ModelCouponResult.class);
                    if (modelCouponResult.isSuccess()) {
                        modelCouponBeans.clear();
                        modelCouponBeans.addAll(modelCouponResult.data.award);
                        common(tv_one, iv_one, modelCouponBeans.get(0).prize, modelCouponBeans.get(0).image);
                        common(tv_two, iv_two, modelCouponBeans.get(1).prize, modelCouponBeans.get(1).image);
                        common(tv_three, iv_three, modelCouponBeans.get(2).prize, modelCouponBeans.get(2).image);
                        common(tv_five, iv_five, modelCouponBeans.get(3).prize, modelCouponBeans.get(3).image);
                        common(tv_nine, iv_nine, modelCouponBeans.get(4).prize, modelCouponBeans.get(4).image);
                        common(tv_seven, iv_seven, modelCouponBeans.get(5).prize, modelCouponBeans.get(5).image);
                        common(tv_six, iv_six, modelCouponBeans.get(6).prize, modelCouponBeans.get(6).image);
                        common(tv_four, iv_four, modelCouponBeans.get(7).prize, modelCouponBeans.get(7).image);

                        try {
                            JSONObject object = new JSONObject(result);
                            drawTimes = object.getJSONObject("data").getInt("times");
                            Oneintimacy = object.getJSONObject("data").getInt("intimacy");
                            tv_titleitem.setText(object.getJSONObject("data").getString("activityName"));
                            // Shows the free draws left, or the bean price when none are left.
                            // Example: times 0 and intimacy 10 gives "用10亲密豆抽".
                            if (drawTimes > 0) {
                                tv_meno.setText("剩余" + drawTimes + "次");
                            } else {
                                tv_meno.setText("用" + Oneintimacy + "亲密豆抽");
                            }
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("rule");
                            rules.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                rules.add(jsonArray.getString(i));
                            }
                            comRight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    try {
                        JSONObject object1 = new JSONObject(result);
                        if (object1.getBoolean("success")) {
                            // On success, stores the award fields. A missing field throws to the
                            // outer catch, which re-enables click1. awardOrderNo is read only for
                            // type 5, and failing to read it is caught on its own, so the lap
                            // still starts.
                            awardId = object1.getJSONObject("data").getString("awardId");
                            awardType = object1.getJSONObject("data").getString("awardType");
                            intimacy = object1.getJSONObject("data").getString("intimacy");
                            balance = object1.getJSONObject("data").getString("balance");
                            try {
                                if (awardType.equals("5")) {
                                    orderNo = object1.getJSONObject("data").getString("awardOrderNo");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Setting time to 8 starts the fast lap on the next Timer_One tick.
                            // getModel(13) meanwhile refreshes the remaining draws and the cost
                            // label.
                            time = 8;
                            getModel(13);
                        } else {
                            // A refused draw re-enables the button and shows the server message.
                            click1 = true;
                            ToastUtils.showCustomToast(this, object1.getString("message"));
                        }
                    } catch (Exception e) {
                        click1 = true;
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        JSONObject object1 = new JSONObject(result);
                        if (object1.getBoolean("success")) {
                            // Resets the lap state, updates the balance, re-applies the final
                            // highlight, opens the result dialog and allows the next draw. Records
                            // are refreshed only if their tab is showing.
                            end = false;
                            time_End = -1;
                            intimacyNumber = Integer.parseInt(object1.getJSONObject("data").getString("intimacyNumber"));
                            tv_dou.setText("我的亲密豆: " + object1.getJSONObject("data").getString("intimacyNumber"));
                            comver();
                            createPop();
                            click1 = true;
                            if (type == 1) {
                                getRecord();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // Replaces beanList with the returned records and sets a new Loapter over
                    // them.
                    ModelCouponData modelCouponData = JSON.parseObject(result, ModelCouponData.class);
                    if (modelCouponData.isSuccess()) {
                        beanList.clear();
                        beanList.addAll(modelCouponData.data);
                        listview.setAdapter(new Loapter());
                    }
                    break;
                case 13:
                    // Same label refresh as case 5, but the cells, awards and rules are left
                    // untouched.
                    modelCouponResult = JSON.parseObject(result, ModelCouponResult.class);
                    if (modelCouponResult.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(result);
                            drawTimes = object.getJSONObject("data").getInt("times");
                            Oneintimacy = object.getJSONObject("data").getInt("intimacy");
                            tv_titleitem.setText(object.getJSONObject("data").getString("activityName"));
                            if (drawTimes > 0) {
                                tv_meno.setText("剩余" + drawTimes + "次");
                            } else {
                                tv_meno.setText("用" + Oneintimacy + "亲密豆抽");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 12:
                    // Replaces the marquee data. The strip is shown and rows are built only when
                    // the list is non-empty.
                    MarqureeData marqureeData = JSON.parseObject(result, MarqureeData.class);
                    if (marqureeData.isSuccess()) {
                        list.clear();
                        list.addAll(marqureeData.data);
                        if (list.size() > 0) {
                            r_scoll.setVisibility(View.VISIBLE);
                            setView(list);
                        } else {
                            r_scoll.setVisibility(View.GONE);
                        }

                    }
                    break;
                case 15:
                    try {
                        JSONObject justObject = new JSONObject(result);
                        // After the address is saved, isUpateAddress is cleared so the dialog's
                        // address controls stop reacting. The dialog then switches to showing the
                        // saved address and the share and again buttons.
                        if (justObject.getBoolean("success")) {
                            isUpateAddress = false;
                            ToastUtils.showCustomToast(this, "地址添加成功!");
                            r_sumbit_address.setVisibility(View.GONE);
                            r_select_address.setVisibility(View.GONE);
                            iv_enjoy_pop.setVisibility(View.VISIBLE);
                            iv_come.setVisibility(View.VISIBLE);
                            tv_bottom.setVisibility(View.VISIBLE);
                            iv_jiantou.setVisibility(View.GONE);
                            // Joins name, phone and the full address. addressBean comes from
                            // onActivityResult, which runs before the address can be sent.
                            tv_bottom.setText(addressBean.name + " " + addressBean.mobileNumber + " " + addressBean.province + addressBean.city + addressBean.district + addressBean.address);
                        } else {
                            ToastUtils.showCustomToast(this, justObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sets the prize text and loads the image by appending its path to the picture host, with
     * moren as placeholder and error image.
     */
    public void common(TextView tv, ImageView iv, String s, String image) {
        tv.setText(s);
        Glide.with(this)
                .load("https://picture.mall.example" + image)
                .placeholder(R.mipmap.moren)
                .error(R.mipmap.moren)
                .into(iv);
    }

    /**
     * Win-record rows: the prize, the time and an amount chosen by award type.
     */
    class Loapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, so every view state set below must be
            // reset on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_turn, null);
            }
            TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_all = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_all);
            // Hidden first because a recycled row may still show the link from an earlier
            // position.
            tv_all.setVisibility(View.GONE);


            tv_name.setText(beanList.get(position).prize);
            tv_time.setText(beanList.get(position).createTime);
            // The link to the full record list appears only on the last row, and only when exactly
            // four rows came back, that is, when the page getRecord asks for is full.
            if (position == beanList.size() - 1 && beanList.size() == 4) {
                tv_all.setVisibility(View.VISIBLE);
                tv_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TurnTableActivity.this, DrawRecordActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // Reset for recycled rows. Type 3 shows "+ " and the bean amount, types 2 and 5 show
            // "x1", type 4 shows "+" and the balance, and any other type leaves the amount hidden.
            tv_num.setVisibility(View.GONE);
            if (beanList.get(position).awardType.equals("3")) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+ " + beanList.get(position).intimacy);
            } else if (beanList.get(position).awardType.equals("2") || beanList.get(position).awardType.equals("5")) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("x1");
            } else if (beanList.get(position).awardType.equals("4")) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+" + beanList.get(position).balance);
            }

            return convertView;
        }
    }

    /**
     * Rules list: numbers each rule with two digits.
     */
    class ruleAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return rules.size();
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_rule, null);
            }
            TextView tv_xu = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_xu);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);


            // Pads numbers below ten: position 0 shows "01", and position 9 shows "10".
            if (position < 9) {
                tv_xu.setText("0" + String.valueOf(position + 1));
            } else {
                tv_xu.setText(String.valueOf(position + 1));
            }
            tv_name.setText(rules.get(position));

            return convertView;
        }
    }

    /**
     * Builds and shows the result dialog for the award from the last draw. It stores several
     * dialog views in activity fields so later address events can update this dialog.
     */
    public void createPop() {
        final Dialog dlg = new Dialog(this, R.style.mydlgstyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_turn_pop, null);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_sumbit = (TextView) view.findViewById(R.id.tv_sumbit);
        iv_come = (ImageView) view.findViewById(R.id.iv_come);
        // This local tv_meno shadows the activity field, so only the dialog's label is changed
        // below.
        TextView tv_meno = (TextView) view.findViewById(R.id.tv_meno);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
        tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        iv_enjoy_pop = (ImageView) view.findViewById(R.id.iv_enjoy_pop);
        r_select_address = (RelativeLayout) view.findViewById(R.id.r_select_address);
        r_sumbit_address = (RelativeLayout) view.findViewById(R.id.r_sumbit_address);
        RelativeLayout r_thing = (RelativeLayout) view.findViewById(R.id.r_thing);
        // Defaults: the address rows are hidden and the share and draw-again buttons are shown.
        // The award-type branches below adjust from here.
        iv_jiantou.setVisibility(View.GONE);
        r_thing.setVisibility(View.GONE);
        r_select_address.setVisibility(View.GONE);
        r_sumbit_address.setVisibility(View.GONE);
        iv_enjoy_pop.setVisibility(View.VISIBLE);
        iv_come.setVisibility(View.VISIBLE);

        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.linearLayout3);
        iv_enjoy_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a path carrying the userId, a bitmap decoded from the zhuanenjoy
                // resource, a title and the sizes 400 and 307 to WeixinTool.ShareXiaoNew.
                String path = "pages/dial/dial?userId=" + SPUtils.getSValues("userId");
                Bitmap remoteBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.zhuanenjoy));
                WeixinTool.ShareXiaoNew(TurnTableActivity.this, path, remoteBitmap, "抽奖", "", 400, 307);
            }
        });
        tv_bottom.setVisibility(View.GONE);

        // Closes the dialog and runs comSumbit again, so the same free-draw and balance checks
        // apply.
        iv_come.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                comSumbit();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
        // Sends the address only until it has been saved. addressId must already have been set by
        // onActivityResult.
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpateAddress) {
                    UpdateAddress();
                }
            }
        });
        // Type 1 shows the no-win text with the prize name, 2 a coupon, 3 the bean amount and 4
        // the balance amount. Other types keep the defaults and the layout's title text.
        if (awardType.equals("1")) {
            tv_meno.setText("很遗憾,暂未中奖");
            tv_title.setText(modelCouponBean.prize);
        } else if (awardType.equals("2")) {
            tv_meno.setText("恭喜您，中奖了");
            tv_title.setText(modelCouponBean.prize);
            tv_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setText("可在'我的优惠券'查看");
        } else if (awardType.equals("3")) {
            tv_meno.setText("恭喜您，中奖了");
            tv_title.setText("亲密豆:  " + intimacy);
            tv_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setText("亲密豆已发放成功");
        } else if (awardType.equals("4")) {
            tv_meno.setText("恭喜您，中奖了");
            tv_title.setText("红包:  " + balance);
            tv_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setText("已存入您的钱包");
        } else if (awardType.equals("5")) {
            // A physical prize: the address flag is reset for this award, and the share and
            // draw-again buttons are hidden, so only iv_close closes the dialog until case 15
            // shows them again.
            isUpateAddress = true;
            r_thing.setVisibility(View.VISIBLE);
            r_select_address.setVisibility(View.VISIBLE);
            iv_enjoy_pop.setVisibility(View.GONE);
            iv_come.setVisibility(View.GONE);
            tv_meno.setText("恭喜您，中奖了");
            tv_title.setText(modelCouponBean.prize);
        }

        // Both this label and r_select_address open TakeAddressActivity with flag "0" and request
        // code 4, only for type 5 and only before the address is saved.
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardType.equals("5")) {
                    if (isUpateAddress) {
                        Intent intent = new Intent(TurnTableActivity.this, TakeAddressActivity.class);
                        intent.putExtra("flag", "0");
                        startActivityForResult(intent, 4);
                    }
                }
            }
        });

        r_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardType.equals("5")) {
                    if (isUpateAddress) {
                        Intent intent = new Intent(TurnTableActivity.this, TakeAddressActivity.class);
                        intent.putExtra("flag", "0");
                        startActivityForResult(intent, 4);
                    }
                }
            }
        });

        dlg.setCancelable(false);//点击屏幕或物理返回键，dialog不消失
        // Together with setCancelable(false), only iv_close or iv_come can close the dialog.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(view);
        dlg.dismiss();
        dlg.show();
    }

    /**
     * For request code 4 with RESULT_OK, the returned addressBean extra must be present. Its id
     * becomes addressId, and the dialog swaps the pick row for the address text and the submit
     * row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4 && resultCode == RESULT_OK) {//刷新收货地址
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            addressId = addressBean.id;
            r_select_address.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.VISIBLE);
            iv_jiantou.setVisibility(View.VISIBLE);
            tv_bottom.setText(addressBean.name + " " + addressBean.mobileNumber + " " + addressBean.province + addressBean.city + addressBean.district + addressBean.address);
            r_sumbit_address.setVisibility(View.VISIBLE);
        }
        // Called for every result, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the chosen address against orderNo. The answer is handled as count 15.
     */
    public void UpdateAddress() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("addressId", addressId);
        util.pS("orderNo", orderNo);
        util.post("https://app.mall.example/app/awardTurntableOrder/modify", TurnTableActivity.this, 15, TurnTableActivity.this, true);
    }

    /**
     * Clears all eight cells first, so only one cell is ever highlighted.
     */
    public void select(RelativeLayout relativeLayout, int pic) {
        Qunselect();
        relativeLayout.setBackgroundResource(pic);
    }

    public void unselect(RelativeLayout relativeLayout, int pic) {
        relativeLayout.setBackgroundResource(pic);
    }

    /**
     * Renders v into a bitmap of its current size. The view must already be measured, because
     * Bitmap.createBitmap rejects a width or height of zero. The view is laid out at the origin
     * before drawing so its content lands inside the bitmap.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Gives every cell its unselected turn background. r_nine uses turn8, matching its place as
     * award index 4.
     */
    public void Qunselect() {
        unselect(r_one, R.mipmap.turn1);
        unselect(r_two, R.mipmap.turn2);
        unselect(r_three, R.mipmap.turn3);
        unselect(r_four, R.mipmap.turn4);
        unselect(r_five, R.mipmap.turn5);
        unselect(r_six, R.mipmap.turn6);
        unselect(r_seven, R.mipmap.turn7);
        unselect(r_nine, R.mipmap.turn8);
    }

    /**
     * Scales v between 95% and 100% on both axes around the point at 95% of its own width and
     * height. Each pass lasts 1500 ms and it reverses forever, so the view keeps pulsing.
     */
    public void setdoudong(float a, float b, View v) {
        ScaleAnimation animation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.95f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        v.setAnimation(animation);
        animation.start();
    }
}
