/*
 * Shows the details of one invoice. onCreate reads the invoice id from the launching intent, and
 * UI binds the views before calling getData, which posts that id with the stored token and userId
 * and names this activity as listener under request code 3. returnJsonResult fills the views from
 * the response's data object and keeps its pdfUrl in a field. openPic, reached from iv_back or
 * tv_status, opens that URL in a browser or shows a toast. Views must be bound before a response
 * can arrive, which the UI-then-getData order ensures.
 */
package com.lansaria.app.bill;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;

/**
 * 开票详情
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * iv1 shows the pending icon; iv_back and tv_status are made visible only when openStatus is
     * "1", and both lead to openPic.
     */
    ImageView iv1, iv_back;

    String[] urls;
    TextView tv_type, tv_name, tv_money, tv_time, tv_email, tv_head_time;
    TextView tv8, tv_status;
    public String url;
    /**
     * Invoice id sent as invoiceId; getStringExtra gives null when the launching intent carries no
     * "id" extra.
     */
    private String id;

    TextView tv_bill_code;
    LinearLayout l_bill_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // BillRecordActivity puts the tapped record's id under this same key.
        id = getIntent().getStringExtra("id");

        UI();
    }

    @Override
    public void onClick(View v) {
        // Two different views reach the same PDF action; the title back arrow closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                openPic();
                break;
            case R.id.tv_status:
                openPic();
                break;
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    public void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("开票详情");
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_email = (TextView) findViewById(R.id.tv_email);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv_head_time = (TextView) findViewById(R.id.tv_head_time);

        l_bill_code = (LinearLayout) findViewById(R.id.l_bill_code);
        tv_bill_code = (TextView) findViewById(R.id.tv_bill_code);

        tv8 = (TextView) findViewById(R.id.tv8);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // Called last so every field that returnJsonResult writes to is already assigned when the
        // response comes back.
        getData();
    }

    private void getData() {
        MyPostUtil c = MyUtils.creat();
        c.pS("token", SPUtils.getTK());
        c.pS("userId", SPUtils.getSValues("userId"));
        c.pS("invoiceId", id);
        // Request code 3 is the only code returnJsonResult handles, so it must stay in step with
        // the switch there.
        c.post("https://api.example/app/invoice/getInvoiceDetail", BillDetailActivity.this, 3, BillDetailActivity.this, true);
    }

    /**
     * Null until a successful response assigns it from data.pdfUrl, so tapping before then falls
     * through to the toast.
     */
    public String pdfUrl;


    public void openPic() {
        // Also rejects the literal text "null", because org.json's getString turns a JSON null
        // into that string.
        if (!TextUtils.isEmpty(pdfUrl) && !pdfUrl.equals("null")) {
            openPDFInBrowser(this, pdfUrl);
        } else {
            // The toast tells the user to check their email instead.
            ToastUtils.showCustomToast(this, "请到邮箱查看");
        }
    }

    /**
     * 用浏览器打开pdf文件
     *
     * @param context Context
     * @param pdfUrl  pdf文件的url
     */
    public void openPDFInBrowser(Context context, String pdfUrl) {
        Uri uri = Uri.parse(pdfUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Passing the package name as the application id lets the browser reuse one window for
        // repeated opens from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {

            // If no app can handle the URI, the exception is swallowed and nothing is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可打开的应用时忽略
        }
    }

    @Override
    public void returnJsonResult(String json, int requestCode) {
        switch (requestCode) {
            case 3:
                // An empty body or the literal "null" is ignored and the screen keeps its current
                // text.
                if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
                    JSONObject j = null;
                    try {
                        j = new JSONObject(json);
                        if (j.getBoolean("success")) {

                            // comType "1" hides the registration-number row. "3" and any other
                            // value show it; for example, "2" gets the enterprise-unit label with
                            // the row visible.
                            if (j.getJSONObject("data").getString("comType").equals("1")) {
                                tv_type.setText("个人/非企业单位");
                                l_bill_code.setVisibility(View.GONE);
                            } else if (j.getJSONObject("data").getString("comType").equals("3")) {
                                l_bill_code.setVisibility(View.VISIBLE);
                                tv_type.setText("企业专票");
                            } else {
                                l_bill_code.setVisibility(View.VISIBLE);
                                tv_type.setText("企业单位");
                            }


                            //开票内容
                            if (j.getJSONObject("data").getString("invoiceType").equals("1")) {//纸质
                                //openStatus    开票状态   0待开票   1已开票
                                if (j.getJSONObject("data").getString("openStatus").equals("0")) {
                                    // invoiceType "1" is labelled paper. openStatus "0" gives the
                                    // plain label, and any other status adds the issued suffix.
                                    tv8.setText("纸质发票");

                                } else {
                                    tv8.setText("纸质发票 已开票");
                                }
                            } else if (j.getJSONObject("data").getString("invoiceType").equals("2") || j.getJSONObject("data").getString("invoiceType").equals("3")) {
                                //电子
                                if (j.getJSONObject("data").getString("openStatus").equals("0")) {
                                    // Electronic covers invoiceType "2" or "3". Any other
                                    // invoiceType leaves tv8 untouched.
                                    tv8.setText("电子发票");
                                } else {
                                    tv8.setText("电子发票 已发出");
                                }
                            }


                            // Fields are filled in order, and getString throws on a missing key.
                            // One absent key therefore stops the fill at that point, leaving later
                            // views and pdfUrl unset.
                            tv_bill_code.setText(j.getJSONObject("data").getString("registrationNumber"));
                            tv_name.setText(j.getJSONObject("data").getString("invoiceHeader"));
                            // The unit is appended to the raw amount, so "100.00" becomes
                            // "100.00元".
                            tv_money.setText(j.getJSONObject("data").getString("amount") + "元");
                            tv_time.setText(j.getJSONObject("data").getString("createTime"));
                            tv_head_time.setText(j.getJSONObject("data").getString("createTime"));
                            tv_email.setText(j.getJSONObject("data").getString("email"));
                            pdfUrl = j.getJSONObject("data").getString("pdfUrl");


                            // openStatus "0" shows the pending icon, "1" reveals the PDF entry
                            // points and hides iv1, and any other value changes no visibility.
                            if (j.getJSONObject("data").getString("openStatus").equals("0")) {//待开票
                                iv1.setVisibility(View.VISIBLE);
                                iv1.setImageResource(R.mipmap.invoicedetails_daikaipiao_icon);

                            } else if (j.getJSONObject("data").getString("openStatus").equals("1")) {//已开票
                                iv_back.setVisibility(View.VISIBLE);
                                tv_status.setVisibility(View.VISIBLE);
                                iv1.setVisibility(View.GONE);
                            }


                        } else {
                            // success false shows the server's message and leaves the views
                            // unchanged.
                            ToastUtils.showCustomToast(BillDetailActivity.this, j.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any parse or missing-key error is only printed, so the screen may stay
                        // partly filled.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

}
