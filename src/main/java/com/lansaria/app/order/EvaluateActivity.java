/*
 * Screen where the user rates and reviews each line of an order, plus the delivery's packaging and
 * speed. It loads the order lines into the shared list with request code 1. Loadpter rows then
 * display them and write typed text, star ratings and photo paths straight back into those list
 * entries. Photos come from the camera or gallery through a popup and are uploaded with code 12,
 * and the returned server path is appended to the line stored in picPos. Submitting builds one
 * EvaleBean per line and posts them as JSON under code 13, which all return through
 * returnJsonResult keyed by that code.
 */
package com.lansaria.app.order;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.EvaleBean;
import com.lansaria.app.bean.EvlationBean;
import com.lansaria.app.collageWare.CollageOrderActivity;
import com.lansaria.app.tool.ILUtil;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.util.ComputeHeightGrideView;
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

import org.json.JSONObject;

/**
 * 商品和物流评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    ListView listView;
    /**
     * Stays null until the first detail response or photo upload creates it, which is why both
     * paths check for null before notifying.
     */
    Loadpter loadpter;
    private InputMethodManager imm;
    RatingBar ware_rating;//包装
    RatingBar goods_rating;//速度
    private PopupWindow mPopupWindow;
    private DisplayImageOptions options;
    /**
     * Request code for the gallery pick; onActivityResult compares against it to choose the
     * gallery branch.
     */
    private int PHOTO_PICKED_WITH_DATA = 6;
    /**
     * True from API 20 (KITKAT_WATCH) upward; it selects how a gallery URI is turned into a file
     * path.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    /**
     * Local path of the latest photo: set when the camera is launched, replaced when a gallery or
     * camera result arrives, then handed to sumbitpic.
     */
    private String paths;
    /**
     * Set only on the API 24+ camera route; it names the file in the external cache dir that
     * onActivityResult reads back after capture.
     */
    private String fileName;
    private ImageLoader imageLoder;
    private int pos; //当前晒图浏览索引
    private int picPos; //当前上传图片所属的商品索引
    String[] urls;//查看大图传递集合
    private boolean isDelModel; //是否是删除
    private String orderId;
    public String orderNo;
    /**
     * Both stars start at 5 and the bar listeners never let them drop below 1, so the submitted
     * values stay between 1 and the bar's maximum.
     */
    int deliveryPackageStar = 5;    //包装评分
    int deliverySpeedStar = 5;      //速度评分

    /**
     * Cleared and refilled on every submit, one bean per order line.
     */
    List<EvaleBean> evaleBeans = new ArrayList<>();
    /**
     * Order lines from the detail response; both adapters index into it by position and mutate its
     * fields in place.
     */
    List<BarCodeBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        imm = AiYiApplication.getImm();
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        // The popup is built before the list exists, so any add-photo tap later finds mPopupWindow
        // already set.
        mapPop();
        UI();
    }

    /**
     * 界面加载
     */
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("评价");
        orderId = getIntent().getStringExtra("orderId");
        // orderNo is what the detail request sends and what every submitted EvaleBean carries.
        orderNo = getIntent().getStringExtra("orderNo");
        listView = (ListView) findViewById(R.id.listview);
        ware_rating = (RatingBar) findViewById(R.id.ware_rating);
        goods_rating = (RatingBar) findViewById(R.id.goods_rating);
        findViewById(R.id.tv_save).setOnClickListener(this);
        ware_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // A rating of 1 or less, including 0 from dragging to empty, snaps back to 1;
                // higher values are truncated, so 3.5 stars is stored as 3.
                if (ware_rating.getRating() > 1) {
                    deliveryPackageStar = (int) ware_rating.getRating();
                } else {
                    ware_rating.setRating(1);
                    deliveryPackageStar = 1;
                }
            }
        });
        goods_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Same clamp as the packaging bar: 0 or 1 becomes 1, and 4.5 becomes 4.
                if (goods_rating.getRating() > 1) {
                    deliverySpeedStar = (int) goods_rating.getRating();
                } else {
                    goods_rating.setRating(1);
                    deliverySpeedStar = 1;
                }
            }
        });
        // Runs last because the request needs orderNo, which is read from the intent above.
        getData();
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("orderNo", orderNo);
        // The response returns to returnJsonResult with code 1.
        postUtil.post("https://app.shop.example/app/order/detail/get", this, 1, this, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_save:
                if (loadpter != null) {
                    // Redraws the rows from list before the payload is built; the typed text is
                    // already in list through each row's TextWatcher.
                    loadpter.notifyDataSetChanged();
                }
                sumbit();
                break;
        }
    }

    /**
     * 提交评论内容
     */
    private void sumbit() {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("deliveryPackageStar", String.valueOf(deliveryPackageStar));
        postUtil.pS("deliverySpeedStar", String.valueOf(deliverySpeedStar));
        // Cleared first so that repeated taps on save do not stack beans from earlier attempts.
        evaleBeans.clear();
        boolean isFull = true;
        for (int i = 0; i < list.size(); i++) {
            EvaleBean evaleBean = new EvaleBean();
            evaleBean.content = list.get(i).content;

            // Any line with empty text, or text whose trimmed length is under 10, blocks the post.
            // For example "  good job " trims to 8 characters and fails, while exactly 10
            // characters passes.
            if (TextUtils.isEmpty(list.get(i).content)) {
                isFull = false;
            }
            if (!TextUtils.isEmpty(list.get(i).content) && list.get(i).content.trim().length() < 10) {
                isFull = false;
            }
            evaleBean.goodId = list.get(i).goodId;
            String path = "";
            // Joins the photo paths with commas and no trailing comma: [a, b, c] becomes "a,b,c",
            // and an empty list leaves "".
            for (int j = 0; j < list.get(i).publish_pics.size(); j++) {
                if (j == list.get(i).publish_pics.size() - 1) {
                    path += list.get(i).publish_pics.get(j);
                } else {
                    path += list.get(i).publish_pics.get(j) + ",";
                }
            }
            evaleBean.imageUrls = path;
            evaleBean.orderDetailId = list.get(i).id;
            evaleBean.orderNo = orderNo;
            evaleBean.userId = SPUtils.getSValues("userId");
            // Per-line stars come from the row's rating bar through its listener in Loadpter.
            evaleBean.satisfactionStar = list.get(i).Rating;

            evaleBeans.add(evaleBean);

        }
        // The JSON is attached either way, but the request is only sent when every line passed the
        // length check.
        postUtil.pS("goodCommentVos", JSON.toJSONString(evaleBeans));
        if (isFull) {
            postUtil.post("https://app.shop.example/app/order/comment/save", this, 13, this, true);
        } else {
            ToastUtils.showCustomToast(EvaluateActivity.this, "请输入您要评价的内容且必须大于10个字以上!");
        }
    }

    @Override
    public void returnJsonResult(String result, int resultCode) {
        // Empty results and the literal string "null" are ignored for every request code.
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (resultCode) {
                case 1://请求订单数据
                    EvlationBean evlationBean = JSON.parseObject(result, EvlationBean.class);
                    if (evlationBean.isSuccess()) {
                        // Appends the returned lines to list, then creates the adapter on the
                        // first load or redraws it otherwise.
                        list.addAll(evlationBean.data);
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 12://上传图片回调
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // The server path of the uploaded file, stored as is and prefixed with
                            // the picture host only when MyAdapter displays it.
                            String files = jsonObject1.getString("files");
                            // Attaches the uploaded file to the line stored in picPos when the
                            // picker was opened.
                            list.get(picPos).publish_pics.add(files);
                            // Rebuilding the rows also rebuilds each line's photo grid, so the new
                            // picture appears.
                            refreshAdapter();//刷新适配器
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:

                    //提交评论回调

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            // On success, order screens held in static fields are closed, two
                            // static flags are set for other screens to read, and this screen
                            // finishes.
                            if (MyOderDetailActivity.myOderDetailActivity != null) {
                                MyOderDetailActivity.myOderDetailActivity.finish();
                            }
                            if (GiftOrderDetailActivity.giftOrderDetailActivity != null) {
                                GiftOrderDetailActivity.giftOrderDetailActivity.finish();
                            }
                            if (CollageOrderActivity.collageOrderActivity != null) {
                                CollageOrderActivity.collageOrderActivity.finish();
                            }
                            GiftOrderActivity.flag = true;
                            Constans.isev = true;
                            finish();
                        } else {
                            // On failure the server's message is shown and the user can edit and
                            // submit again.
                            ToastUtils.showCustomToast(EvaluateActivity.this, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 选择图片来源的pop
     */
    private void mapPop() {
        // Popup offering camera, gallery or cancel; each choice dismisses it.
        View view = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //权限
                if (MyUtils.lacksPermissions(EvaluateActivity.this, new String[]{Manifest.permission.CAMERA})) {
                    DialogUtil.creatiShiDialog_q(EvaluateActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、上传照片识别商品、评价晒单。", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object object) {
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
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission gets the same explain-then-request flow before the gallery
                // opens.
                if (MyUtils.lacksPermissions(EvaluateActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    DialogUtil.creatiShiDialog_q(EvaluateActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object object) {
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
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // Focusable with a background drawable set, so touches outside the popup and the back key
        // dismiss it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * 调动摄像头，并保存调用
     */
    private void permissionCamera() {
        // Only if permission is granted does onGranted start the camera; denial shows the denied
        // permissions.
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                new File(Constans.DIR_IMAGE).mkdirs(); // 创建照片的存储目录
                // The file is named by the current milliseconds under Constans.DIR_IMAGE, and
                // paths is set to it on every API level, so the camera result check on non-empty
                // paths passes.
                File file = new File(Constans.DIR_IMAGE, System.currentTimeMillis() + ".jpg");
                paths = file.getPath();
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileName = System.currentTimeMillis() + ".jpg";
                    //fileName 保证包含 .jpg
                    File file1 = new File(getExternalCacheDir(), fileName);
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动相机程序
                    uri = FileProvider.getUriForFile(EvaluateActivity.this, "com.lansaria.app.fileprovider",// 参数2 必须和清单文件中配置的一致
                            file1);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Both routes use the same request code, so onActivityResult handles the
                    // capture the same way.
                    startActivityForResult(intent2, Constans.TAKE_PIC_XJ);
                } else {
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(mIntent, Constans.TAKE_PIC_XJ);
                }

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // One toast per denied permission.
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(EvaluateActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {

            @Override
            public void onGranted() {
                // Opens the gallery with request code 6, handled in onActivityResult.
                MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, EvaluateActivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(EvaluateActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            // On API 20+ the URI is resolved directly to a file path; older versions accept it
            // only when the content resolver reports an image MIME type.
            if (mIsKitKat) {
                paths = MyUtils.getRealFilePath(EvaluateActivity.this, uri);
                MyUtils.getImageFileFromPath(paths);
            } else {
                String filePath = EvaluateActivity.this.getContentResolver().getType(uri);
                if (!TextUtils.isEmpty(filePath) && filePath.startsWith("image")) {
                    paths = MyUtils.UriString(uri, EvaluateActivity.this);
                    MyUtils.getImageFileFromPath(paths);
                }
            }
            // sumbitpic sends nothing when paths is empty.
            sumbitpic(paths);
        }
        // Camera results need paths to have been set at launch; on API 24+ paths is then repointed
        // to the cache file the camera actually wrote.
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(getExternalCacheDir() + "/" + fileName);
                FileProvider.getUriForFile(EvaluateActivity.this, "com.lansaria.app.fileprovider", file);//这里要和provider 的路径一致
                paths = "" + file;
            }
            MyUtils.getImageFileFromPath(paths);
            sumbitpic(paths);
        }
        // Returning from TAKE_PIC_XC only redraws the list.
        if (requestCode == Constans.TAKE_PIC_XC) {
            //刷新adapter
            refreshAdapter();
        }
        //获取晒图路径集合
        if (pos < list.size()) {
            urls = new String[list.get(pos).publish_pics.size()];
            for (int i = 0; i < list.get(pos).publish_pics.size(); i++) {
                urls[i] = "file://" + list.get(pos).publish_pics.get(i);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void sumbitpic(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            MyPostUtil postUtil = MyUtils.creat();
            // The file is sent as multipart field "file" together with token and userId.
            File file = MyUtils.getImageFileFromPath(paths);
            postUtil.pF("file", file);
            postUtil.pS("token", SPUtils.getTK());
            postUtil.pS("userId", SPUtils.getSValues("userId"));
            // The upload result comes back to returnJsonResult with code 12.
            postUtil.upFile("https://api.shop.example/upload/save", this, 12, this, false);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        // An upload can finish before the detail response, so the adapter may not exist yet.
        if (loadpter == null) {
            loadpter = new Loadpter();
            listView.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter over list: one product line per row with name, spec, image, star bar, review
     * text and photo grid.
     */
    class Loadpter extends BaseAdapter {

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
            // A fresh view is inflated for every row without reusing convertView, so each listener
            // captures the current position.
            View view = LayoutInflater.from(EvaluateActivity.this).inflate(R.layout.item_evaluate, null);
            TextView tv_ware_name = MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            TextView tv_spec = MyUtils.getViewFromVH(view, R.id.tv_spec);
            RatingBar ware_rating = MyUtils.getViewFromVH(view, R.id.ware_rating);

            ImageView iv_ware = MyUtils.getViewFromVH(view, R.id.iv_ware);
            EditText edt_content = (EditText) view.findViewById(R.id.edt_content);

            tv_ware_name.setText(list.get(position).goodName);
            tv_spec.setText("规格: " + list.get(position).propertyValues);
            // picUrl is a relative path and is prefixed with the picture host; the default image
            // shows while loading and on error.
            Glide.with(EvaluateActivity.this).load("https://picture.shop.example" + list.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);// 加载图片

            ComputeHeightGrideView gv_publish_pics = MyUtils.getViewFromVH(view, R.id.gv_publish_pics);

            ware_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Same clamp as the delivery bars, but the value is stored on this row's line
                    // as Rating.
                    if (ware_rating.getRating() > 1) {
                        list.get(position).Rating = (int) ware_rating.getRating();
                    } else {
                        ware_rating.setRating(1);
                        list.get(position).Rating = 1;
                    }
                }
            });
            // Text is restored before the watcher is attached, so restoring it does not write back
            // into list.
            edt_content.setText(list.get(position).content);
            // Each row's grid gets its own MyAdapter bound to this row's index.
            gv_publish_pics.setAdapter(new MyAdapter(position));
            edt_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Every keystroke copies the full text into the line, so list stays current
                    // even after rows are re-inflated.
                    list.get(position).content = edt_content.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            edt_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching a row's text box also moves pos to that row.
                    pos = position;
                    // Returning false lets the EditText still take focus and place the cursor.
                    return false;
                }
            });
            return view;
        }
    }

    /**
     * Photo grid for one order line: stored photos with delete buttons, plus one add tile until
     * the line holds 6 photos.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Index into list of the line this grid belongs to.
         */
        public int pos2;

        public MyAdapter(int pos) {
            this.pos2 = pos;
        }

        @Override
        public int getCount() {
            // Shows one extra cell for the add tile until 6 photos exist: 2 photos give 3 cells, 5
            // give 6, and 6 give exactly 6.
            return list.get(pos2).publish_pics.size() != 6 ? list.get(pos2).publish_pics.size() + 1 : 6;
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
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            View v = getLayoutInflater().inflate(R.layout.item_pic, null);
            XCRoundRectImageView iv_simple = (XCRoundRectImageView) v.findViewById(R.id.iv_simple);
            ImageView iv_delpic = (ImageView) v.findViewById(R.id.iv_delpic);
            // The cell just past the last photo is the add tile, which exists only while there are
            // fewer than 6.
            if (pos == list.get(pos2).publish_pics.size() && list.get(pos2).publish_pics.size() < 6) {
                iv_simple.setBackgroundResource(R.mipmap.tianjaitupian);
                iv_simple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guard against the 6-photo limit.
                        if (list.get(pos2).publish_pics.size() >= 6) {
                            ToastUtils.showCustomToast(EvaluateActivity.this, "最多只能选6张图片！");
                        } else {
                            isDelModel = false;
                            // Stores the line index in pos and in picPos; the upload callback
                            // appends the returned path to the line at picPos.
                            EvaluateActivity.this.pos = pos2;
                            picPos = pos2;
                            // Hides the keyboard so it does not cover the popup.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // Constans.current is shared static state, cleared and then refilled
                            // with this line's photos.
                            Constans.pic_tag = 2;
                            Constans.current.clear();
                            if (list.get(pos2).publish_pics.size() > 0) {
                                Constans.current.addAll(list.get(pos2).publish_pics);//始终保持当前选中是该商品晒图
                            }
                            mPopupWindow.showAtLocation(new TextView(EvaluateActivity.this), Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
            } else {
                iv_delpic.setVisibility(View.VISIBLE);
                iv_delpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the photo at this cell's index and redraws only this grid.
                        list.get(pos2).publish_pics.remove(pos);
                        notifyDataSetChanged();
                    }
                });
                // With at most 6 photos, each photo cell index is below 6, so this branch loads
                // the image.
                if (pos < 6) {
                    String urlpath = list.get(pos2).publish_pics.get(pos);
                    iv_simple.setTag(urlpath);
                    // The stored path is relative, so the picture host is prepended; the path is
                    // also kept as the view's tag.
                    imageLoder.displayImage("https://picture.shop.example" + urlpath, iv_simple, options);
                } else {
                    iv_delpic.setVisibility(View.GONE);
                    iv_simple.setVisibility(View.GONE);
                }
            }
            return v;
        }
    }
}
