/*
 * Collects invoice details for the orders named in the intent extras `orderNos` and `countMoney`,
 * then submits them after the user confirms a summary dialog. The user picks a personal header
 * (`comType` 1) or a company header (`comType` 2), and one of three invoice options that set
 * `invoiceType`. The click handlers write these two fields, and validation, the dialog and the
 * request all read them. The flow runs in this order: `onCreate`, `UI` (which defaults to company
 * mode), a tap on `tv_save` (validation), `pop`, confirm, `sumbit`, and finally `returnJsonResult`
 * with request code 4, which closes the screen on success.
 */
package com.lansaria.app.bill;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OpenBillActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_one, tv_two, tv_three, tv_qiye, tv_personal,
            tv81, tv_titleitem, tv_price;
    ImageView iv_personal_check, iv_qiye_check;
    /**
     * 1 means personal header and 2 means company header; only 2 requires, displays and sends the
     * taxpayer number.
     */
    private int comType = 2;
    /**
     * Holds 2, 3 or 4 for `tv_one`, `tv_two` or `tv_three`. Switching header mode resets it to 2,
     * and it is sent as a string.
     */
    public int invoiceType = 2;
    LinearLayout l_qi;
    EditText et_name, et_email, et_na;
    RelativeLayout r_na;
    /**
     * Raw amount string from the intent, used only for display through `MyUtils.format1`; it is
     * not part of the request.
     */
    private String countMoney;
    /**
     * Passed to the request unchanged as the `orderNos` parameter.
     */
    private String orderNos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_bill);
        UI();
    }

    private void UI() {
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("发票申请");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        iv_personal_check = (ImageView) findViewById(R.id.iv_personal_check);
        iv_personal_check.setOnClickListener(this);
        iv_qiye_check = (ImageView) findViewById(R.id.iv_qiye_check);
        l_qi = (LinearLayout) findViewById(R.id.l_qi);
        tv81 = (TextView) findViewById(R.id.tv81);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_one.setOnClickListener(this);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two.setOnClickListener(this);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_three.setOnClickListener(this);
        iv_qiye_check.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_na = (EditText) findViewById(R.id.et_na);
        findViewById(R.id.tv_save).setOnClickListener(this);
        r_na = (RelativeLayout) findViewById(R.id.r_na);
        tv_price = (TextView) findViewById(R.id.tv_price);
        // `getStringExtra` returns null when the extra is absent, and that null reaches `format1`
        // and the request.
        countMoney = getIntent().getStringExtra("countMoney");
        orderNos = getIntent().getStringExtra("orderNos");
        tv_qiye = (TextView) findViewById(R.id.tv_qiye);
        tv_qiye.setOnClickListener(this);
        tv_personal = (TextView) findViewById(R.id.tv_personal);
        tv_personal.setOnClickListener(this);
        tv_price.setText(MyUtils.format1(countMoney));
        // `comQiYe` sets `comType` itself and also highlights `tv_one`, so the screen opens in
        // company mode with the first invoice option selected.
        comType = 2;
        comQiYe();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // The check image and its label both switch mode, so either one works as a tap target.
            case R.id.iv_personal_check:
                comPerson();
                break;
            case R.id.tv_personal:
                comPerson();
                break;
            case R.id.iv_qiye_check:
                comQiYe();
                break;
            case R.id.tv_qiye:
                comQiYe();
                break;
            // Each of these three cases repaints all three options, so only the chosen one looks
            // selected. `tv_two` uses solid colours, while `tv_one` and `tv_three` use drawable
            // backgrounds when selected.
            case R.id.tv_two:
                invoiceType = 3;
                tv_one.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_one.setTextColor(Color.parseColor("#999999"));
                tv_two.setBackgroundColor(Color.parseColor("#FF7E67"));
                tv_two.setTextColor(Color.parseColor("#ffffff"));
                tv_three.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_three.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.tv_one:
                invoiceType = 2;
                tv_one.setBackgroundResource(R.drawable.drawsearchead27);
                tv_one.setTextColor(Color.parseColor("#ffffff"));
                tv_two.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_two.setTextColor(Color.parseColor("#999999"));
                tv_three.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_three.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.tv_three:
                invoiceType = 4;
                tv_one.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_one.setTextColor(Color.parseColor("#999999"));
                tv_two.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_two.setTextColor(Color.parseColor("#999999"));
                tv_three.setBackgroundResource(R.drawable.drawsearchead28);
                tv_three.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tv_save:
                // Checks run in a fixed order: header name, then taxpayer number (company only),
                // then email presence, then email format. The first failure shows its toast and
                // returns, so at most one message appears.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    if (comType == 1) {
                        ToastUtils.showCustomToast(this, "请输入姓名");
                    } else {
                        ToastUtils.showCustomToast(this, "请填写公司名称");
                    }

                    return;
                }
                if (comType == 2) {
                    if (TextUtils.isEmpty(et_na.getText().toString())) {
                        ToastUtils.showCustomToast(this, "请填写纳税人识别号");
                        return;
                    }
                }
                if (TextUtils.isEmpty(et_email.getText().toString())) {
                    ToastUtils.showCustomToast(this, "请填写电子邮箱");
                    return;
                }
                if (!isEmail(et_email.getText().toString())) {
                    ToastUtils.showCustomToast(this, "电子邮箱格式错误");
                    return;
                }
                // Nothing is sent here; the request goes out only from the dialog's confirm
                // button.
                pop();

                break;
        }
    }

    /**
     * Builds the confirmation dialog from the field values at the moment of the call. The local
     * `tv_one` to `tv_three` belong to the dialog layout and hide the activity's invoice-option
     * fields of the same names.
     */
    public void pop() {
        final Dialog dlgm = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_bill_pop, null);
        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
        TextView tv_four = (TextView) view.findViewById(R.id.tv_four);
        TextView tv_pp = (TextView) view.findViewById(R.id.tv_pp);
        tv_one.setText("发票抬头: " + et_name.getText().toString());
        // The taxpayer line is hidden for a personal header, but its text is still filled in
        // below.
        if (comType == 1) {
            tv_two.setVisibility(View.GONE);
        } else {
            tv_two.setVisibility(View.VISIBLE);
        }
        // The type label is fixed text and does not change with `invoiceType`.
        tv_pp.setText("发票类型: " + "数电普票");
        tv_two.setText("纳税人识别号: " + et_na.getText().toString());
        tv_three.setText("电子邮件: " + et_email.getText().toString());
        tv_four.setText("开票金额: " + MyUtils.format1(countMoney) + "元");
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_go_exchange = (TextView) view.findViewById(R.id.tv_go_exchange);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        // Confirm dismisses the dialog and then sends the request, while cancel only dismisses;
        // neither changes any entered data.
        tv_go_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                sumbit();
            }
        });
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        dlgm.setContentView(view);
        dlgm.dismiss();
        dlgm.show();
    }

    /**
     * Switches to personal mode: hides the company block `l_qi` and the taxpayer row `r_na`, and
     * shows `tv81`. Text already typed into `et_na` stays, but it is neither validated nor sent
     * while `comType` is 1.
     */
    public void comPerson() {
        comType = 1;
        invoiceType = 2;
        l_qi.setVisibility(View.GONE);
        tv81.setVisibility(View.VISIBLE);
        iv_personal_check.setImageResource(R.mipmap.selection1);
        iv_qiye_check.setImageResource(R.mipmap.unchecked1);
        tv_personal.setTextColor(Color.parseColor("#FF7E67"));
        tv_qiye.setTextColor(Color.parseColor("#999999"));
        et_name.setHint("填写姓名(必填)");
        r_na.setVisibility(View.GONE);
    }

    /**
     * Besides switching to company mode, repaints the three invoice options so the highlight
     * matches the reset `invoiceType` of 2.
     */
    public void comQiYe() {
        comType = 2;
        invoiceType = 2;
        tv_one.setBackgroundResource(R.drawable.drawsearchead27);
        tv_one.setTextColor(Color.parseColor("#ffffff"));
        tv_two.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_two.setTextColor(Color.parseColor("#999999"));
        tv_three.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_three.setTextColor(Color.parseColor("#999999"));
        l_qi.setVisibility(View.VISIBLE);
        tv81.setVisibility(View.GONE);
        iv_personal_check.setImageResource(R.mipmap.unchecked1);
        iv_qiye_check.setImageResource(R.mipmap.selection1);
        tv_qiye.setTextColor(Color.parseColor("#FF7E67"));
        tv_personal.setTextColor(Color.parseColor("#999999"));
        et_name.setHint("填写公司名称,限100字符(必填)");
        r_na.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the form parameters and posts them. The token and `userId` come from `SPUtils`, and
     * the bank and delivery-address keys are sent as empty strings.
     */
    public void sumbit() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("invoiceType", String.valueOf(invoiceType));
        util.pS("invoiceHeader", et_name.getText().toString());
        // In company mode, `registrationNumber` is always present, as "" when blank; in personal
        // mode the key is left out entirely.
        if (comType == 2) {
            if (!TextUtils.isEmpty(et_na.getText().toString())) {
                util.pS("registrationNumber", et_na.getText().toString());
            } else {
                util.pS("registrationNumber", "");
            }
        }
        util.pS("bankName", "");
        util.pS("bankAccount", "");
        util.pS("ticketType", "");
        util.pS("consignee", "");
        util.pS("phone", "");
        util.pS("province", "");
        util.pS("city", "");
        util.pS("area", "");
        util.pS("address", "");
        util.pS("comType", String.valueOf(comType));
        util.pS("email", et_email.getText().toString());
        util.pS("orderNos", orderNos);
        util.pS("userId", SPUtils.getSValues("userId"));
        // Request code 4 is the value that `returnJsonResult` checks to handle this response.
        util.post("https://api.mall.example/app/invoice/saveInvoice", this, 4, this, true);
    }

    /**
     * Returns false for null; otherwise the whole string must match, because `matches()` anchors
     * both ends. The pattern is compiled again on every call.
     */
    public static boolean isEmail(String strEmail) {
        if (strEmail == null) return false;
        String strPattern = "^([a-z0-9A-Z_+]+[-|\\.]?)+[a-z0-9A-Z_+]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void returnJsonResult(String result, int requestCode) {
        // An empty or literal "null" reply is ignored without any message, and the screen stays
        // open.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        if (requestCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // On success, the screen finishes and a toast confirms it; otherwise the server's
                // `message` is shown. A malformed reply or a missing key is only logged, with no
                // toast.
                if (jsonObject.getBoolean("success")) {
                    finish();
                    ToastUtils.showCustomToast(this, "提交成功");
                } else {
                    ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
