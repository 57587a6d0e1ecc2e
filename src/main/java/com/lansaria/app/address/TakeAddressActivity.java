/*
 * Lists the signed-in user's saved addresses of one type at a time. The user can add, edit, delete
 * or set a default address, and when opened with flag "0" can pick one to return to the caller.
 * onCreate sends users with no stored token to LoginActivity; otherwise initUI reads the "flag"
 * and "expresstype" extras to choose the starting tab. comLeft sets addressType to 1 and comRight
 * sets it to 2. Every fetch goes through getData, and every server reply arrives in
 * returnJsonResult, told apart by request code 1 (list), 2 (set default) or 3 (remove), with the
 * shared list field backing LoadAdapter.
 */
package com.lansaria.app.address;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AddressList;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TakeAddressActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    TextView tv_xian16, tv_right1, tv_left, tv_left_tag, tv_right_tag, tv_type_s;
    RelativeLayout r_right, r_left, r_emty_address;
    ImageView iv_left, iv_right;
    PullToRefreshListView mListView;
    LoadAdapter loadAdapter;

    private int peagNo = 1;
    private int pageSize = 10;

    private PopupWindow popupAddress;
    View viewAddress;
    LinearLayout line_head;
    /**
     * Rows shown by LoadAdapter. Each fetch path clears it first, and each successful list reply
     * replaces its whole contents.
     */
    List<AddressBean> list = new ArrayList<>();

    /**
     * id is the address id that getDelete sends; the row listeners set it just before calling
     * getDelete. flag "0" is picker mode, where tabs are locked to expresstype and tapping a row
     * returns it; flag "1" lets both tabs switch freely and routes "add" through the type popup.
     */
    private String id, flag;
    /**
     * Holds "1" or "2", and falls back to "1" when the extra is missing or empty. In picker mode
     * it decides which tab may be selected and which kind of address "add" creates.
     */
    public String expresstype = "";
    /**
     * Sent to the server as is. It stays -1 if neither comLeft nor comRight runs, for example when
     * flag is "0" and expresstype is neither "1" nor "2".
     */
    public int addressType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_address);
        // finish() inside onCreate makes Android go straight to onDestroy, so neither initUI nor
        // the fetch in onStart runs for a logged-out user.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            initUI();
        }
    }

    private void initUI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("地址管理");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        r_emty_address = (RelativeLayout) findViewById(R.id.r_emty_address);
        tv_type_s = (TextView) findViewById(R.id.tv_type_s);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right1);
        tv_left_tag = (TextView) findViewById(R.id.tv_left_tag);
        tv_right_tag = (TextView) findViewById(R.id.tv_right_tag);

        r_right = (RelativeLayout) findViewById(R.id.r_right);
        r_right.setOnClickListener(this);

        r_left = (RelativeLayout) findViewById(R.id.r_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        r_left.setOnClickListener(this);
        tv_right1 = (TextView) findViewById(R.id.tv_right1);
        flag = getIntent().getStringExtra("flag");

        // The default is applied both after a normal read and in the catch, so expresstype is
        // never left empty on either path.
        try {
            expresstype = getIntent().getStringExtra("expresstype");
            if (TextUtils.isEmpty(expresstype)) {
                expresstype = "1";
            }
        } catch (Exception e) {
            if (TextUtils.isEmpty(expresstype)) {
                expresstype = "1";
            }
            e.printStackTrace();
        }
        line_head = (LinearLayout) findViewById(R.id.line_head);
        // Chooses the starting tab. In picker mode expresstype picks the tab and the "add" label;
        // flag "1" always starts on the mailing tab. The fetch itself is left to onStart, which
        // runs after this with the chosen addressType.
        if (flag.equals("0")) {
            if (expresstype.equals("1")) {
                tv_type_s.setText("+ 新增邮寄地址");
                comLeft();
            } else if (expresstype.equals("2")) {
                tv_type_s.setText("+ 新增外卖地址");
                comRight();
            }
        } else if (flag.equals("1")) {
            comLeft();
        }
        // The title-bar button is hidden; adding goes through rl_address instead.
        tv_right.setVisibility(View.GONE);
        tv_right.setText("添加");

        RelativeLayout rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.lv);
        // Only pull-down is enabled, which is why the pull-up handler below is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A fresh adapter is attached before the fetch so stale rows disappear at once.
                // returnJsonResult later ends the spinner and fills the new adapter.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                list.clear();
                loadAdapter = new LoadAdapter();
                mListView.setAdapter(loadAdapter);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        // The popup is built once here and later shown by rl_address only in flag "1" mode.
        createDialogAdress();
    }

    /**
     * 邮寄地址
     */
    public void comLeft() {
        // Marks tab 1 as active: dark text and a visible tag on the left, grey text and a hidden
        // tag on the right, with the right icon faded. It does not fetch; callers run getData
        // afterwards so the list matches the new addressType.
        addressType = 1;
        tv_left.setTextColor(Color.parseColor("#222222"));
        tv_right1.setTextColor(Color.parseColor("#999999"));
        tv_left_tag.setVisibility(View.VISIBLE);
        tv_right_tag.setVisibility(View.GONE);
        setSaturation(iv_right, 0.75f);
        setSaturation(iv_left, 1f);
    }

    /**
     * 外卖地址
     */
    public void comRight() {
        addressType = 2;
        tv_right1.setTextColor(Color.parseColor("#222222"));
        tv_left.setTextColor(Color.parseColor("#999999"));
        tv_right_tag.setVisibility(View.VISIBLE);
        tv_left_tag.setVisibility(View.GONE);
        setSaturation(iv_right, 1f);
        setSaturation(iv_left, 0.75f);
    }

    // 设置图片饱和度
    public void setSaturation(ImageView view, float a) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.setSaturation(a);
        view.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    /**
     * Any earlier popup is dismissed before being replaced. Each option dismisses the popup and
     * opens AddAddressActivity with "addressType" set to the string "1" or "2"; the close icon
     * only dismisses it.
     */
    private void createDialogAdress() {
        if (popupAddress != null) {
            popupAddress.dismiss();
        }
        viewAddress = getLayoutInflater().inflate(R.layout.item_addresstype_pop, null);
        ImageView iv_close = (ImageView) viewAddress.findViewById(R.id.iv_close);
        RelativeLayout r_one = (RelativeLayout) viewAddress.findViewById(R.id.r_one);
        RelativeLayout r_two = (RelativeLayout) viewAddress.findViewById(R.id.r_two);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupAddress != null) {
                    popupAddress.dismiss();
                }
            }
        });
        r_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupAddress != null) {
                    popupAddress.dismiss();
                }
                Intent i = new Intent(TakeAddressActivity.this, AddAddressActivity.class);
                //普通地址
                i.putExtra("addressType", "1");
                startActivity(i);
            }
        });
        r_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupAddress != null) {
                    popupAddress.dismiss();
                }
                Intent i = new Intent(TakeAddressActivity.this, AddAddressActivity.class);
                //外卖地址
                i.putExtra("addressType", "2");
                startActivity(i);
            }
        });

        // Full width, content height and focusable. On older Android versions, a PopupWindow
        // closes on an outside touch only when it has a background drawable.
        popupAddress = new PopupWindow(viewAddress, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupAddress.setBackgroundDrawable(new BitmapDrawable());
        popupAddress.setAnimationStyle(R.style.MyPopAnimation3);
    }


    @Override
    protected void onStart() {
        // Refetches each time the screen becomes visible, so addresses added or edited in the add
        // and update screens appear on return. It uses the current addressType, so the selected
        // tab is kept.
        list.clear();
        getData();
        super.onStart();
    }

    private void getData() {
        // Posts the token, userId and current addressType. Request code 1 sends the reply to the
        // list branch of returnJsonResult.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("addressType", String.valueOf(addressType));
        util.post("https://app.shop.example/app/address/list", this, 1, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
                // In picker mode, add goes straight to the type of the current order; in flag "1"
                // mode the popup lets the user choose the type.
                if (flag.equals("0")) {
                    if (expresstype.equals("1")) {
                        Intent i = new Intent(TakeAddressActivity.this, AddAddressActivity.class);
                        //普通地址
                        i.putExtra("addressType", "1");
                        startActivity(i);
                    } else if (expresstype.equals("2")) {
                        Intent i = new Intent(TakeAddressActivity.this, AddAddressActivity.class);
                        //外卖地址
                        i.putExtra("addressType", "2");
                        startActivity(i);
                    }
                } else if (flag.equals("1")) {
                    popupAddress.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_left:
                // In picker mode, the mailing tab can be selected only for expresstype "1";
                // otherwise a toast explains the restriction. Switching resets the refresh mode,
                // restyles the tabs, clears the rows, attaches a fresh adapter and fetches, the
                // same sequence as pull-down.
                if (flag.equals("0")) {
                    if (expresstype.equals("1")) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        comLeft();
                        list.clear();
                        loadAdapter = new LoadAdapter();
                        mListView.setAdapter(loadAdapter);
                        getData();
                    } else {
                        ToastUtils.showCustomToast(TakeAddressActivity.this, "外卖订单,只能选择外卖地址!");
                    }
                } else if (flag.equals("1")) {
                    //邮寄地址
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    comLeft();
                    list.clear();
                    loadAdapter = new LoadAdapter();
                    mListView.setAdapter(loadAdapter);
                    getData();
                }
                break;
            case R.id.r_right:
                // Mirrors the r_left case: the delivery tab is allowed in picker mode only for
                // expresstype "2".
                if (flag.equals("0")) {
                    if (expresstype.equals("2")) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        comRight();
                        list.clear();
                        loadAdapter = new LoadAdapter();
                        mListView.setAdapter(loadAdapter);
                        getData();
                    } else {
                        ToastUtils.showCustomToast(TakeAddressActivity.this, "邮寄订单,只能选择邮寄地址!");
                    }
                } else if (flag.equals("1")) {
                    //外卖地址
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    comRight();
                    list.clear();
                    loadAdapter = new LoadAdapter();
                    mListView.setAdapter(loadAdapter);
                    getData();
                }
                break;
        }
    }

    @Override
    public void returnJsonResult(String result, int msg) {
        // The spinner is ended for every reply, including failures, so a pull-down never stays
        // stuck refreshing.
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        // An empty reply shows a generic failure toast and leaves the current rows on screen.
        if (MyUtils.isEmptyString(result)) {
            ToastUtils.showCustomToast(this, "获取数据失败");
        } else {
            switch (msg) {
                case 1:
                    // On success, the rows are replaced. For example, three addresses show the
                    // list with three rows and hide the empty view, while zero addresses hide the
                    // list and show r_emty_address. The adapter is created on first load and only
                    // notified after that. An unsuccessful reply changes nothing.
                    AddressList p = JSON.parseObject(result, AddressList.class);
                    if (p.isSuccess()) {
                        list.clear();
                        list.addAll(p.getData());
                        if (list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            r_emty_address.setVisibility(View.GONE);
                            if (loadAdapter == null) {
                                loadAdapter = new LoadAdapter();
                                mListView.setAdapter(loadAdapter);
                            } else {
                                loadAdapter.notifyDataSetChanged();
                            }
                        } else if (list.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            r_emty_address.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // Set-default and remove replies work alike. On success they toast and
                    // refetch, so the default marker moves or the row vanishes. On failure they
                    // show the server's message, and JSON errors are only logged.
                    try {
                        JSONObject job = new JSONObject(result);
                        if (job.getBoolean("success")) {
                            ToastUtils.showCustomToast(this, "设置成功");
                            list.clear();
                            getData();
                        } else {
                            ToastUtils.showCustomToast(this, job.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject job = new JSONObject(result);
                        if (job.getBoolean("success")) {
                            ToastUtils.showCustomToast(this, "删除成功");
                            list.clear();
                            getData();
                        } else {
                            ToastUtils.showCustomToast(this, job.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Asks for confirmation, then deletes whichever address id was last stored in the id field;
     * the dialog's value is ignored.
     */
    public void showCancleOrder() {
        DialogUtil.creatiShiDialog(TakeAddressActivity.this, "温馨提示", "是否要删除", new DialogUtil.ResultListener() {
            @Override
            public void result(Object value) {
                getDelete();
            }
        }, "", "");
    }

    private void getDelete() {
        // Request code 3 sends the reply to the remove branch of returnJsonResult.
        MyPostUtil util = MyUtils.creat();
        util.pS("id", String.valueOf(id));
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/address/remove", this, 3, this, true);
    }

    /**
     * Reads the activity's list directly, so its count follows whatever the list holds when the
     * ListView asks. Rebuilding the adapter elsewhere creates a new instance with isOpen reset to
     * false.
     */
    class LoadAdapter extends BaseAdapter {
        boolean isOpen = false;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the listeners
            // below are always bound to a fresh view for this position.
            View view = getLayoutInflater().inflate(R.layout.item_address, null);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            TextView tv_phone = (TextView) MyUtils.getViewFromVH(view, R.id.tv_phone);
            TextView tv_moren = (TextView) MyUtils.getViewFromVH(view, R.id.tv_moren);
            TextView tv_address = (TextView) MyUtils.getViewFromVH(view, R.id.tv_address);
            ImageView iv_edit = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_edit);
            TextView tv_state = (TextView) MyUtils.getViewFromVH(view, R.id.tv_state);
            ImageView iv_state = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_state);
            TextView tv_xian16 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian16);
            TextView tv_defaut = (TextView) MyUtils.getViewFromVH(view, R.id.tv_defaut);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            RelativeLayout r_delete = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_delete);

            final AddressBean addressBean = list.get(position);
            // The name line shows both the name and the number; the number is also written to
            // tv_phone.
            tv_name.setText(addressBean.name + " " + addressBean.mobileNumber);
            tv_phone.setText(addressBean.mobileNumber);
            // The default marker is shown for "1" and hidden for "0"; any other value leaves the
            // layout's own visibility.
            if (addressBean.isDefault.equals("1")) {
                tv_defaut.setVisibility(View.VISIBLE);
            } else if (addressBean.isDefault.equals("0")) {
                tv_defaut.setVisibility(View.GONE);
            }
            // Makes this row's address the default with request code 2; the reply triggers a
            // refetch that redraws the markers.
            tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPostUtil util = MyUtils.creat();
                    util.pS("token", SPUtils.getTK());
                    util.pS("userId", SPUtils.getSValues("userId"));
                    util.pS("id", addressBean.id);
                    util.post("https://app.shop.example/app/address/default/update", TakeAddressActivity.this, 2, TakeAddressActivity.this, true);
                }
            });
            // Opens the update screen with this row's type and id converted to strings.
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TakeAddressActivity.this, UpdateAddressActivity.class);
                    i.putExtra("addressType", addressBean.addressType + "");
                    i.putExtra("id", addressBean.id + "");
                    startActivity(i);
                }
            });
            // Deletes at once with no confirmation, unlike the long press below. id is set first
            // because getDelete reads that field rather than a parameter.
            r_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = addressBean.id;
                    getDelete();
                }
            });
            LinearLayout conversatinListview_front = (LinearLayout) MyUtils.getViewFromVH(view, R.id.conversatinListview_front);//前布局
            // Tapping the front layout rebuilds the adapter only when isOpen is true, which
            // redraws every row from the current list.
            conversatinListview_front.setOnClickListener(v1 -> {
                if (isOpen) {
                    loadAdapter = new LoadAdapter();
                    mListView.setAdapter(loadAdapter);
                }
            });
            LinearLayout conversatinListview_back = (LinearLayout) MyUtils.getViewFromVH(view, R.id.conversatinListview_back);//后布局
            // For type 1, the text is province, city and district joined without spaces, then a
            // space and the detail: "A", "B", "C" and "12" give "ABC 12". For type 2 it is the
            // location followed directly by the detail. For any other type, the text is left
            // unset.
            if (addressBean.addressType == 1) {
                //普通地址
                tv_address.setText(addressBean.province + addressBean.city + addressBean.district + " " + addressBean.address);
            } else if (addressBean.addressType == 2) {
                //外卖地址
                tv_address.setText(addressBean.addressLocation + addressBean.address);
            }
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only picker mode returns the tapped address, as RESULT_OK
                    // with the bean under "addressBean".
                    if (flag.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("addressBean", addressBean);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            });
            r.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press deletes only after the delete dialog's confirmation, storing
                    // this row's id just before calling getDelete.
                    DialogUtil.DelDialog(TakeAddressActivity.this,
                            new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object value) {
                                    id = addressBean.id;
                                    getDelete();
                                }
                            });
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

}
