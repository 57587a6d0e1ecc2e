/*
 * Shows an after-sale refund/return form for one order, lets the user choose which items and how
 * many to return, takes a reason and up to three photos, and posts the application. getData
 * fetches the order by orderNo, and the reply (code 5) fills list_ware, selects every item at full
 * quantity and prices it through comAll and count. The type field, each item's isXz and returnNum,
 * and countMoney are shared state that the row buttons, comAll/comBu and chechIsAllChecj keep in
 * step, always ending with resh and count. Photos are taken or picked, uploaded at once (code 12),
 * and their returned paths are kept in the static Constans.publish_pics, which the grid and the
 * submit (code 1) both read.
 */
package com.lansaria.app.refund;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.RefundBean;
import com.lansaria.app.collageWare.CollageOrderActivity;
import com.lansaria.app.order.MyOderDetailActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.tool.ILUtil;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 申请退款/退货
 */
public class RefundGoodAcitivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ListView listview;
    ImageView iv_all_refund;
    TextView tv_all_refund;
    TextView tv_save;
    public String orderId;
    public String orderNo;
    TextView tv_price;
    ImageView iv_bufen_check;
    TextView tv_bufen;
    /**
     * Items of the fetched order; each row's isXz flag (selected) and returnNum (quantity to
     * return) are edited in place by the list buttons and read by count and sumbit.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();
    Loadpter loadpter;
    /**
     * Refund total last computed by count; sent as aftersaleMoney after passing through
     * MyUtils.format1.
     */
    public double countMoney;
    /**
     * Refund mode: -1 until the order loads (tv_save then refuses to submit), 1 when every item is
     * selected at full quantity, 2 otherwise.
     */
    int type = -1;
    EditText edt_content;

    /**
     * When true a grid tap removes that picture instead of opening the viewer; this class only
     * ever sets it to false.
     */
    private boolean isDelModel;
    private MyAdapter adapter;
    private GridView gv_publish_pics;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    private PopupWindow mPopupWindow;
    private InputMethodManager imm;
    /**
     * Local path of the last photo taken or picked; also serves as the non-empty marker that the
     * camera result check needs.
     */
    private String paths;
    /**
     * Name of the camera output file in the external cache dir on API 24 and up, so
     * onActivityResult can rebuild the same File.
     */
    private String fileName;

    /**
     * Request code for the gallery pick, compared against requestCode in onActivityResult.
     */
    private int PHOTO_PICKED_WITH_DATA = 6; // 手机相册

    /**
     * True from API 20 (KITKAT_WATCH) up; picks the gallery path lookup in onActivityResult.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    /**
     * Image addresses handed to ImagePagerActivity; rebuilt from Constans.publish_pics before each
     * use.
     */
    String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_good_acitivity);
        imm = AiYiApplication.getImm();
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        // publish_pics is a static list shared with other screens, so it is emptied here;
        // otherwise pictures left from an earlier screen would show in the grid and be sent with
        // this application.
        Constans.publish_pics.clear();
        UI();
    }

    public void UI() {
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        TextView tv_title = findViewById(R.id.tv_titleitem);
        View ima_title_back = findViewById(R.id.ima_title_back);
        ima_title_back.setOnClickListener(this);

        listview = findViewById(R.id.listview);
        iv_all_refund = findViewById(R.id.iv_all_refund);
        iv_all_refund.setOnClickListener(this);
        iv_bufen_check = findViewById(R.id.iv_bufen_check);
        findViewById(R.id.tv_detail).setOnClickListener(this);

        iv_bufen_check.setOnClickListener(this);
        tv_all_refund = findViewById(R.id.tv_all_refund);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_all_refund.setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv_bufen = findViewById(R.id.tv_bufen);
        tv_bufen.setOnClickListener(this);
        edt_content = findViewById(R.id.edt_content);
        // inputFilters is declared further down but is an instance field initializer, so it is
        // already built when onCreate runs.
        edt_content.setFilters(inputFilters);
        gv_publish_pics = findViewById(R.id.gv_publish_pics);

        gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid position, which matches the index in publish_pics because
                // picture tiles come first and the plus tile last.
                if (isDelModel) {
                    Constans.publish_pics.remove(position);
                    refreshAdapter();
                } else {
                    // Server paths are relative, so each one is prefixed with the picture host
                    // before it goes to the viewer.
                    urls = new String[Constans.publish_pics.size()];
                    for (int i = 0; i < Constans.publish_pics.size(); i++)
                        urls[i] = "https://picture.shop.example" + Constans.publish_pics.get(i);

                    Intent intent = new Intent(RefundGoodAcitivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        // The popup must exist before the grid is drawn, because the plus tile's click shows
        // mPopupWindow.
        mapPop();
        tv_title.setText("退款/货");
        // The request is asynchronous; the list fills later in returnJsonResult case 5, while
        // refreshAdapter below draws the photo grid right away with only the plus tile.
        getData();
        refreshAdapter();
    }

    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("orderNo", orderNo);
        // Request code 5 routes the reply to the order-loading branch of returnJsonResult.
        post.post("https://app.shop.example/app/order/get", this, 5, this, true);
    }

    /**
     * Builds the camera / gallery / cancel popup once; each choice first shows an explanation
     * dialog if the permission is missing, then asks for it and dismisses the popup.
     */
    private void mapPop() {
        View view = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        View camare = view.findViewById(R.id.item_popupwindows_camera);
        camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.lacksPermissions(RefundGoodAcitivity.this, new String[]{Manifest.permission.CAMERA})) {
                    DialogUtil.creatiShiDialog_q(RefundGoodAcitivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、上传照片识别商品、评价晒单。", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object o) {
                            permissionCamera();
                            mPopupWindow.dismiss();
                        }
                    }, "", "知道了");
                } else {
                    permissionCamera();
                    mPopupWindow.dismiss();
                }
            }
        });

        View Photo = view.findViewById(R.id.item_popupwindows_Photo);
        Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.lacksPermissions(RefundGoodAcitivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    DialogUtil.creatiShiDialog_q(RefundGoodAcitivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object o) {
                            permissionPoto();
                            mPopupWindow.dismiss();
                        }
                    }, "", "知道了");
                } else {
                    permissionPoto();
                    mPopupWindow.dismiss();
                }
            }
        });

        View Cancel = view.findViewById(R.id.item_popupwindows_cancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // The last argument makes the popup focusable, and the empty BitmapDrawable background
        // lets a touch outside close it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * After storage permission is granted, the gallery picker is started with request code
     * PHOTO_PICKED_WITH_DATA (6).
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, RefundGoodAcitivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(RefundGoodAcitivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    private void permissionCamera() {
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // paths is set even on newer versions, because the result check for request TAKE_PIC_XJ
                // needs it non-empty. The path itself is replaced there.
                new File(Constans.DIR_IMAGE).mkdirs();
                File file = new File(Constans.DIR_IMAGE, System.currentTimeMillis() + ".jpg");
                paths = file.getPath();
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileName = System.currentTimeMillis() + ".jpg";
                    File outputImage = new File(getExternalCacheDir(), fileName);
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri2 = FileProvider.getUriForFile(RefundGoodAcitivity.this, "com.lansaria.app.fileprovider", outputImage);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
                    startActivityForResult(intent2, Constans.TAKE_PIC_XJ);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, Constans.TAKE_PIC_XJ);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(RefundGoodAcitivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the picked content Uri is turned into a file path, which sumbitpic then
        // uploads.
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
            Uri originalUri = data.getData(); // 获得图片的uri

            if (mIsKitKat) {
                paths = MyUtils.getRealFilePath(this, originalUri);
                MyUtils.getImageFileFromPath(paths);
            } else {
                // Before API 20 the Uri's MIME type is checked first, so only types starting with
                // "image" set a new path.
                final String type = getContentResolver().getType(originalUri);
                if (!TextUtils.isEmpty(type) && type.startsWith("image")) { // 如果是图片
                    paths = MyUtils.UriString(originalUri, RefundGoodAcitivity.this);
                    MyUtils.getImageFileFromPath(paths);
                }
            }
            sumbitpic(paths);
        }

        // Camera result; the paths check keeps this from running when no capture was started on
        // this screen.
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up the photo was written to externalCacheDir/fileName, so paths is
                // pointed at that file in place of the DIR_IMAGE path set before capture.
                File file = new File(getExternalCacheDir() + "/" + fileName);
                FileProvider.getUriForFile(this, "com.lansaria.app.fileprovider", file);
                paths = "" + file;
            }
            MyUtils.getImageFileFromPath(paths);
            sumbitpic(paths);
        }

        // Request code TAKE_PIC_XC only needs the grid redrawn from the shared list.
        if (requestCode == Constans.TAKE_PIC_XC) {
            refreshAdapter();
        }
        urls = new String[Constans.publish_pics.size()];
        for (int i = 0; i < Constans.publish_pics.size(); i++)
            urls[i] = "file://" + Constans.publish_pics.get(i);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the grid adapter on the first call and only notifies it after that; both paths read
     * Constans.publish_pics live.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter();
            gv_publish_pics.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads one image with request code 12; nothing is added to the grid until the reply in
     * returnJsonResult supplies the server path. An empty path sends nothing.
     */
    private void sumbitpic(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            MyPostUtil post = MyUtils.creat();
            File imageFileFromPath = MyUtils.getImageFileFromPath(paths);
            post.pF("file", imageFileFromPath);
            post.pS("token", SPUtils.getTK());
            post.pS("userId", SPUtils.getSValues("userId"));
            post.upFile("https://api.shop.example/upload/save", this, 12, this, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all_refund:
                comAll();
                break;
            case R.id.tv_all_refund:
                comAll();
                break;
            case R.id.iv_bufen_check:
                comBu();
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(RefundGoodAcitivity.this, RefundDetailsActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                break;

            case R.id.tv_bufen:
                comBu();
                break;
            case R.id.tv_save:
                // Stays -1 until the order reply has run comAll, so this also blocks submitting
                // before the items have loaded.
                if (type == -1) {
                    ToastUtils.showCustomToast(RefundGoodAcitivity.this, "请选择退货方式");
                    return;
                }
                sumbit();
                break;
            case R.id.ima_title_back:
                finish();
                break;

        }
    }

    /**
     * Sets the selection flag on every item, then redraws and re-prices; on an empty list only the
     * redraw and a zero total happen.
     */
    public void setIsAllCheck(boolean b) {
        for (int i = 0; i < list_ware.size(); i++) {
            list_ware.get(i).isXz = b;
        }
        resh();
        count();
    }

    /**
     * Full refund: every quantity is reset to what was bought, both icons are updated and every
     * item is selected, so count uses the mode 1 formula.
     */
    public void comAll() {
        type = 1;
        for (int i = 0; i < list_ware.size(); i++) {
            list_ware.get(i).returnNum = list_ware.get(i).num;
        }
        iv_all_refund.setImageResource(R.mipmap.selection1);
        iv_bufen_check.setImageResource(R.mipmap.unchecked1);
        setIsAllCheck(true);

    }

    /**
     * Partial refund clears every selection but keeps each returnNum, so the total drops to 0
     * until rows are ticked again.
     */
    public void comBu() {
        type = 2;
        iv_all_refund.setImageResource(R.mipmap.unchecked1);
        iv_bufen_check.setImageResource(R.mipmap.selection1);

        setIsAllCheck(false);
    }

    /**
     * Like refreshAdapter, builds the list adapter once and later only notifies it; the height
     * helper runs after both.
     */
    public void resh() {
        if (loadpter == null) {
            loadpter = new Loadpter();
            listview.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
        MyListView.setListViewHeightBasedOnChildren(listview);
    }

    /**
     * Reused for each submit; cleared first so earlier attempts leave no rows behind.
     */
    List<RefundBean> datas = new ArrayList<>();

    /**
     * Collects the selected rows as RefundBean entries with their return quantities, checks that
     * at least one is selected and a reason is given, then posts the application with request code
     * 1.
     */
    private void sumbit() {
        datas.clear();
        for (int i = 0; i < list_ware.size(); i++) {
            if (list_ware.get(i).isXz) {
                RefundBean refundBean = new RefundBean();
                refundBean.id = list_ware.get(i).id;
                refundBean.skuId = list_ware.get(i).skuId;
                refundBean.num = list_ware.get(i).returnNum;
                refundBean.orderNo = orderNo;
                datas.add(refundBean);
            }
        }
        // The item check comes before the reason check, so with nothing selected and no reason
        // only the item message shows.
        if (datas.size() <= 0) {
            ToastUtils.showCustomToast(this, "请选择商品!");
            return;
        }

        if (TextUtils.isEmpty(edt_content.getText().toString().trim())) {
            ToastUtils.showCustomToast(this, "请输入退款原因");
            return;
        }
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("orderNo", orderNo);
        // Sent as fixed values: aftersaleType 2 and aftersaleState 0.
        post.pS("aftersaleType", String.valueOf(2));
        post.pS("aftersaleState", String.valueOf(0));
        post.pS("aftersaleRemark", edt_content.getText().toString());

        post.pS("aftersaleMoney", MyUtils.format1(String.valueOf(countMoney)));

        // Joins the uploaded paths with commas and no trailing comma: ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg", and an empty list gives "".
        String details = "";
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            if (i == Constans.publish_pics.size() - 1) {
                details += Constans.publish_pics.get(i);
            } else {
                details += Constans.publish_pics.get(i) + ",";
            }
        }

        post.pS("aftersaleImages", details);
        // The selected items go as a JSON array of RefundBean objects built by fastjson.
        post.pS("aftersaleDetail", JSON.toJSONString(datas));
        post.post("https://app.shop.example/app/order/applyForAftersale", this, 1, this, true);
    }

    /**
     * Sums, over selected items only, the per-unit share of what was paid times the quantity being
     * returned, then shows the total; when type is -1 nothing is added and the total is 0.
     */
    public void count() {
        countMoney = 0;
        for (int i = 0; i < list_ware.size(); i++) {
            if (list_ware.get(i).isXz) {
                if (type == 1) {

                    // Full mode: avgPayAmt 30, avgBalance 6, num 3, returnNum 2 gives (30+6)/3 =
                    // 12.0, which goes to format3 as the string "12.0" and whose result is
                    // multiplied by 2.
                    countMoney += MyUtils.format3(String.valueOf((list_ware.get(i).avgPayAmt + list_ware.get(i).avgBalance) / list_ware.get(i).num)) * list_ware.get(i).returnNum;


                } else if (type == 2) {


                    // Partial mode takes refundFreight off first: 30 + 6 - 6 = 30, divided by num
                    // 3 gives 10.0, then times returnNum.
                    countMoney += MyUtils.format3(String.valueOf((list_ware.get(i).avgPayAmt + list_ware.get(i).avgBalance - list_ware.get(i).refundFreight) / list_ware.get(i).num)) * list_ware.get(i).returnNum;

                }
            }
        }
        // The total is shown through format1, the same formatting used for aftersaleMoney in
        // sumbit.
        tv_price.setText(" ¥" + MyUtils.format1(countMoney + ""));
    }


    @Override
    public void returnJsonResult(String json, int requstCode) {
        // Empty replies and the literal text "null" are dropped before any parsing.
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }
        switch (requstCode) {
            // Submit reply: on success shows a toast, opens the review screen and closes the order
            // screens that registered static instances, then this one.
            case 1:
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        ToastUtils.showCustomToast(RefundGoodAcitivity.this, "提交申请成功");
                        // Static flag set for other screens to read; this class only sets it.
                        Constans.isev = true;

                        Intent intent = new Intent(this, ExamineActivity.class);

                        intent.putExtra("orderId", orderId);
                        intent.putExtra("aftersaleType", "2");
                        intent.putExtra("aftersaleState", "1");
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                        // Each order screen is only finished if its static instance reference is
                        // set, so screens not in the back stack are skipped.
                        if (MyOderDetailActivity.myOderDetailActivity != null) {
                            MyOderDetailActivity.myOderDetailActivity.finish();
                        }
                        if (CollageOrderActivity.collageOrderActivity != null) {
                            CollageOrderActivity.collageOrderActivity.finish();
                        }
                        if (MyOrderActivity.myOrderActivity != null) {
                            MyOrderActivity.myOrderActivity.finish();
                        }
                        finish();
                    } else {
                        ToastUtils.showCustomToast(RefundGoodAcitivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Order reply: each detail row gets returnNum = num before it is added, so the form
            // starts with full quantities.
            case 5:
                OrderDetailResult orderDetailResult = JSON.parseObject(json, OrderDetailResult.class);
                if (orderDetailResult.isSuccess()) {

                    // Cleared first so a repeated load replaces the list instead of adding to it.
                    list_ware.clear();
                    for (int i = 0; i < orderDetailResult.data.detailList.size(); i++) {
                        orderDetailResult.data.detailList.get(i).returnNum = orderDetailResult.data.detailList.get(i).num;
                        list_ware.add(orderDetailResult.data.detailList.get(i));
                    }
                    resh();
                    // Selects everything as a full refund, which sets type to 1 and computes the
                    // first total.
                    comAll();
                }

                break;
            // Upload reply: the server path in data.files is added to the shared list and the grid
            // is redrawn; a failed reply or missing key changes nothing.
            case 12:
                try {
                    JSONObject imgAddress = new JSONObject(json);
                    if (imgAddress.getBoolean("success")) {

                        JSONObject data = imgAddress.getJSONObject("data");
                        String files = data.getString("files");
                        Constans.publish_pics.add(files);
                        refreshAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Rows of the item list, read straight from list_ware; each button changes the item and calls
     * chechIsAllChecj, which redraws every row and re-prices.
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

            // Recycled rows are reused as they come, so every view and listener below is reset for
            // the current position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_resturn_ware, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);
            final ImageView iv_check = MyUtils.getViewFromVH(convertView, R.id.iv_check);
            TextView tv_mater = MyUtils.getViewFromVH(convertView, R.id.tv_mater);
            ImageView iv_reduce = MyUtils.getViewFromVH(convertView, R.id.iv_reduce);
            ImageView iv_add = MyUtils.getViewFromVH(convertView, R.id.iv_add);

            TextView tv_zengpin = MyUtils.getViewFromVH(convertView, R.id.tv_zengpin);
            TextView tv_input_number = MyUtils.getViewFromVH(convertView, R.id.tv_input_number);

            Glide.with(RefundGoodAcitivity.this).load("https://picture.shop.example" + list_ware.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);

            tv_title.setText(list_ware.get(position).goodName);
            tv_input_number.setText(String.valueOf(list_ware.get(position).returnNum));
            tv_num.setText("x" + list_ware.get(position).num);
            tv_spec.setText("规格: " + list_ware.get(position).propertyValues);
            tv_spec.setVisibility(View.VISIBLE);
            // Goods of type 2 or 3 show no spec line; the line is made visible again first, since
            // a recycled row may have hidden it.
            if (list_ware.get(position).goodType == 2 || list_ware.get(position).goodType == 3) {
                tv_spec.setVisibility(View.GONE);
            }
            // ismenbel chooses getRealPrice over getOriginPrice for the price shown.
            if (ismenbel) {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getRealPrice());
            } else {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getOriginPrice());
            }

            tv_mater.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(list_ware.get(position).material)) {
                tv_mater.setVisibility(View.VISIBLE);
                tv_mater.setText("辅料: " + list_ware.get(position).material);
            }


            // Toggles the item's selection and updates the icon at once; chechIsAllChecj then
            // re-derives the mode from all rows.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (list_ware.get(position).isXz) {
                        list_ware.get(position).isXz = false;
                        iv_check.setImageResource(R.mipmap.unchecked1);
                    } else {
                        list_ware.get(position).isXz = true;
                        iv_check.setImageResource(R.mipmap.selection1);
                    }
                    chechIsAllChecj();
                }
            });
            // The icon is set from the data on every bind, so recycled rows never show another
            // item's check state.
            if (list_ware.get(position).isXz) {
                iv_check.setImageResource(R.mipmap.selection1);
            } else {
                iv_check.setImageResource(R.mipmap.unchecked1);
            }
            // The gift note is shown only for a non-zero presenterNum.
            if (list_ware.get(position).presenterNum == 0) {
                tv_zengpin.setVisibility(View.GONE);
            } else {
                tv_zengpin.setText("(含赠品 " + "x" + list_ware.get(position).presenterNum + ")");
                tv_zengpin.setVisibility(View.VISIBLE);
            }
            tv_input_number.setText(String.valueOf(list_ware.get(position).returnNum));
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the quantity at what was bought: with num 3 and returnNum 3, pressing
                    // add only shows the toast.
                    if (list_ware.get(position).returnNum + 1 > list_ware.get(position).num) {
                        ToastUtils.showCustomToast(RefundGoodAcitivity.this, "商品退货数量不能大于购买数量");
                        return;
                    }
                    list_ware.get(position).returnNum++;
                    chechIsAllChecj();
                }
            });

            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the quantity at least 1: with returnNum 1, 1 - 1 = 0 fails the check
                    // and the value stays 1.
                    if (list_ware.get(position).returnNum - 1 <= 0) {
                        ToastUtils.showCustomToast(RefundGoodAcitivity.this, "商品数量必须大于1");
                    } else {
                        list_ware.get(position).returnNum--;
                        chechIsAllChecj();
                    }
                }
            });


            return convertView;
        }
    }

    /**
     * Applied in order: the emoji pattern check, the character-type check, then a 200 character
     * limit.
     */
    private InputFilter[] inputFilters = {new EmojiIntputFilter(), new ChineseOnlyInputFilter(), new InputFilter.LengthFilter(200)};

    /**
     * Mode becomes 1 only if every item is selected and returning its full quantity; one
     * unselected or reduced item makes it 2. An empty list keeps 1. The icons, list and total are
     * then refreshed.
     */
    public void chechIsAllChecj() {
        int type = 1;
        for (BarCodeBean barCodeBean : list_ware) {

            // Example: items (selected, 2 of 2) and (selected, 1 of 3) give mode 2; raising the
            // second to 3 gives mode 1.
            if (barCodeBean.isXz && barCodeBean.returnNum == barCodeBean.num) {


            } else {
                type = 0;
            }
        }
        // The local type shadows the field, so the field is set through this.type.
        if (type != 0) {
            this.type = 1;
            iv_all_refund.setImageResource(R.mipmap.selection1);
            iv_bufen_check.setImageResource(R.mipmap.unchecked1);
        } else {
            this.type = 2;
            iv_all_refund.setImageResource(R.mipmap.unchecked1);
            iv_bufen_check.setImageResource(R.mipmap.selection1);
        }
        resh();
        count();
    }

    /**
     * Photo grid of uploaded pictures followed by one plus tile while fewer than three exist.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Counts: 0 pictures gives 1 (plus tile only), 2 gives 3, 3 gives 3 with no plus tile.
         */
        @Override
        public int getCount() {
            // 最多三张
            return Constans.publish_pics.size() == 3 ? 3 : Constans.publish_pics.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, so no listener or visibility carries over
            // between positions.
            convertView = getLayoutInflater().inflate(R.layout.item_pic1, null);
            final XCRoundRectImageView iv_simple = convertView.findViewById(R.id.iv_simple);
            ImageView iv_delpic = convertView.findViewById(R.id.iv_delpic);

            // 最后加号显示
            if (position == Constans.publish_pics.size() && Constans.publish_pics.size() < 3) {
                iv_simple.setBackgroundResource(R.mipmap.pinjiatu_icon);
                iv_simple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Constans.publish_pics.size() >= 3) {
                            ToastUtils.showCustomToast(RefundGoodAcitivity.this, "最多只能选3张图片！");
                            return;
                        }
                        isDelModel = false;
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        Constans.pic_tag = 2;
                        Constans.current.clear();
                        if (Constans.publish_pics.size() > 0) {
                            Constans.current.addAll(Constans.publish_pics);
                        }
                        mPopupWindow.showAtLocation(new TextView(RefundGoodAcitivity.this), 0, 0, 0);
                    }
                });
            } else {
                // Deleting removes the entry by position and redraws, which shifts later pictures
                // down one slot.
                iv_delpic.setVisibility(View.VISIBLE);
                iv_delpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constans.publish_pics.remove(position);
                        refreshAdapter();
                    }
                });
                // The stored path goes into the tag and, with the picture host prefix, to the
                // image loader.
                if (position < 3) {
                    String url = Constans.publish_pics.get(position);
                    iv_simple.setTag(url);
                    imageLoder.displayImage("https://picture.shop.example" + url, iv_simple, options);
                } else {
                    iv_delpic.setVisibility(View.GONE);
                    iv_simple.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }


    // 禁止输入表情
    class EmojiIntputFilter implements InputFilter {
        /**
         * Matches surrogate pairs whose high half is U+D83C or U+D83D, and single characters from
         * U+2600 to U+27FF.
         */
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            Matcher emoji_matcher = emoji.matcher(source);
            // Returning "" drops the whole inserted text if any of it matches; null keeps the
            // input as typed.
            if (emoji_matcher.find()) {
                ToastUtils.showCustomToast(RefundGoodAcitivity.this, "不支持输入表情");
                return "";
            }
            return null;
        }
    }

    // 禁止输入符号和代理字符（表情）
    class ChineseOnlyInputFilter implements InputFilter {
        /**
         * Rejects the insertion if any character in start..end is a surrogate half or of the
         * OTHER_SYMBOL category, catching characters the pattern above does not cover.
         */
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    ToastUtils.showCustomToast(RefundGoodAcitivity.this, "不支持输入表情");
                    return "";
                }
            }
            return null;
        }
    }

}
