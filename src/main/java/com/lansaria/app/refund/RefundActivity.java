/*
 * Builds a refund request screen for one order. It loads the order's lines by order number and
 * shows them with a refund total, lets the user write an explanation and attach up to three
 * photos, then posts the request. Photos come from the gallery or the camera through a popup; each
 * one is uploaded as soon as it is picked, and the server path it returns is appended to the
 * shared Constans.publish_pics list, which the photo grid reads directly. All three network calls
 * report to returnJsonResult and are told apart by tag: 5 for order details, 12 for a photo upload
 * and 1 for the refund submission.
 */
package com.lansaria.app.refund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.OrderDetailResult;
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

public class RefundActivity extends BaseActivity implements OnClickListener, MyPostUtil.OnJsonResultListener {

    EditText edt_content;
    GridView gv_publish_pics;
    TextView tv_num, tv_save, tv_price;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    private PopupWindow mPopupWindow;
    /**
     * Request code for the gallery picker; onActivityResult matches on it to tell a gallery result
     * from a camera one.
     */
    private int PHOTO_PICKED_WITH_DATA = 6;
    /**
     * Local path of the latest image to upload. The camera branch sets it before launch, and the
     * gallery result sets it when the picker returns.
     */
    private String paths;//图片路径
    private InputMethodManager imm;
    /**
     * fileName names the cache file the camera writes to on API 24 and above, so the path can be
     * rebuilt when the photo comes back. orderNo keys both server requests, and orderId is only
     * passed on to ExamineActivity.
     */
    private String fileName, orderId, orderNo;
    /**
     * When true, tapping a grid cell removes that photo instead of opening the pager. The add cell
     * sets it to false before the picker popup opens.
     */
    private boolean isDelModel;
    MyAdapter adapter;
    Loadpter loadpter;
    /**
     * Order lines from the detail response. Both Loadpter and count read this list.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();
    ListView listview;
    public double countMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        UI();

    }

    /**
     * Reads the order extras and wires every view before the grid adapter, the detail request and
     * the popup are created. The network callbacks and the grid cells use these fields, so this
     * must run first.
     */
    public void UI() {
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        imm = AiYiApplication.getImm();
        // publish_pics is a static list shared through Constans. Clearing it here keeps photos
        // left from another screen out of this grid and out of the submitted request.
        Constans.publish_pics.clear();
        TextView title = (TextView) findViewById(R.id.tv_titleitem);
        tv_price = (TextView) findViewById(R.id.tv_price);
        title.setText("退款");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        edt_content = (EditText) findViewById(R.id.edt_content);
        edt_content.addTextChangedListener(mTextWatcher);
        // The three filters below run in array order on every insertion.
        edt_content.setFilters(this.inputFilters);
        gv_publish_pics = (GridView) findViewById(R.id.gv_publish_pics);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
                if (isDelModel) {
                    Constans.publish_pics.remove(position);
                    refreshAdapter();
                } else {
                    // Builds full image addresses by prefixing the picture host to each stored
                    // server path. The tapped position becomes the pager's starting index.
                    urls = new String[Constans.publish_pics.size()];
                    for (int i = 0; i < Constans.publish_pics.size(); i++) {
                        String url = "https://picture.shopapp.example" + Constans.publish_pics.get(i);
                        urls[i] = url;
                    }
                    Intent intent = new Intent(RefundActivity.this,
                            ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        // The first call creates the grid adapter, because adapter is still null at this point.
        refreshAdapter();
        getData();
        mapPop();
    }

    String[] urls;

    /**
     * Posts the token and orderNo with tag 5. The response fills list_ware in returnJsonResult.
     */
    private void getData() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("orderNo", orderNo);
        creat.post("https://app.shopapp.example/app/order/get", this, 5, this, true);
    }


    //popwindow初始化
    private void mapPop() {
        // Popup with camera, gallery and cancel items. It is shown by the grid's add cell.
        View pop = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        pop.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If the camera permission is missing, a notice dialog explains why it is needed
                // first, and its confirm callback then starts the runtime request. If the
                // permission is already held, the request starts at once.
                if (MyUtils.lacksPermissions(RefundActivity.this, new String[]{"android.permission.CAMERA"})) {
                    DialogUtil.creatiShiDialog_q(RefundActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、上传照片识别商品、评价晒单。",
                            new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object result) {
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
        pop.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.lacksPermissions(RefundActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                    DialogUtil.creatiShiDialog_q(RefundActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用保存图片或视频到相册服务。",
                            new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object result) {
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
        pop.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();// 取消
            }
        });
        // The popup is focusable and fills the screen width. The non-null background lets a touch
        // outside it dismiss it on older platform versions.
        mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * Asks for storage permissions. On grant it opens the gallery with PHOTO_PICKED_WITH_DATA; on
     * denial it shows one toast per denied permission.
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionListener() {
            @Override
            public void onGranted() {
                // 表示该权限已经被授予
                MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, RefundActivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(RefundActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    /**
     * Asks for the camera permission. On grant it starts a capture whose output file is chosen per
     * API level; results come back under Constans.TAKE_PIC_XJ.
     */
    private void permissionCamera() {
        requestRunPermisssion(new String[]{"android.permission.CAMERA"}, new PermissionListener() {
            @Override
            public void onGranted() {
                // 表示该权限已经被授予
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 下面这句指定调用相机拍照后的照片存储的路径
                new File(Constans.DIR_IMAGE).mkdirs();// 创建文件夹
                File file = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
                // paths is set here for every API level. The result handler for request TAKE_PIC_XJ does
                // nothing while paths is empty, so this line has to run before the camera starts.
                paths = file.getPath();
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File outputImage = new File(getExternalCacheDir(), fileName);
                    Intent intentro = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri1 = FileProvider.getUriForFile(RefundActivity.this,
                            "com.lansaria.app.fileprovider", outputImage);
                    intentro.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
                    startActivityForResult(intentro, Constans.TAKE_PIC_XJ);
                } else {
                    // Below API 24 the camera writes straight to the timestamped file under
                    // Constans.DIR_IMAGE, whose path is already in paths.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, Constans.TAKE_PIC_XJ);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(RefundActivity.this, "被拒绝的权限：" + permission);
                }
            }
        });
    }

    /**
     * Creates the grid adapter once, then only notifies it. Every later change to publish_pics has
     * to come through here to show up.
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
     * Grid cells for the uploaded photos plus one trailing add cell while there are fewer than
     * three photos.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Worked values: 0 photos give 1 cell (only the add cell), 2 photos give 3 cells, and
            // 3 photos give 3 cells with no add cell.
            return Constans.publish_pics.size() == 3 ? Constans.publish_pics.size() : Constans.publish_pics.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // A fresh view is inflated on every call and convertView is ignored. Each cell's
            // listeners therefore capture the position from the latest data refresh.
            View view = getLayoutInflater().inflate(R.layout.item_pic1, null);
            XCRoundRectImageView iv = (XCRoundRectImageView) view.findViewById(R.id.iv_simple);
            final ImageView iv_del = (ImageView) view.findViewById(R.id.iv_delpic);

            // The add cell is the slot just past the last photo, and it exists only below the
            // limit of three.
            if (position == Constans.publish_pics.size() && Constans.publish_pics.size() < 3) {
                iv.setBackgroundResource(R.mipmap.pinjiatu_icon);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the limit again at tap time, because the list may have grown
                        // since the cell was drawn.
                        if (Constans.publish_pics.size() >= 3) {
                            ToastUtils.showCustomToast(RefundActivity.this, "最多只能选3张图片！");
                        } else {
                            isDelModel = false;
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            // Sets shared Constans state before the pick: pic_tag becomes 2 and
                            // current becomes a copy of the present photos. Nothing in this class
                            // reads them back.
                            Constans.pic_tag = 2;
                            Constans.current.clear();
                            if (Constans.publish_pics.size() > 0) {
                                Constans.current.addAll(Constans.publish_pics);
                            }
                            mPopupWindow.showAtLocation(new TextView(RefundActivity.this), Gravity.NO_GRAVITY, 0, 0);
                        }

                    }
                });
            } else {
                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the photo at the captured position. refreshAdapter then rebuilds
                        // every cell, so the remaining cells get their new positions.
                        Constans.publish_pics.remove(position);
                        refreshAdapter();
                    }
                });
                // Only the first three slots can hold a photo; any other slot hides both its image
                // and its delete icon.
                if (position < 3) {
                    String url = Constans.publish_pics.get(position);
                    iv.setTag(url);
                    String imgUrl = "https://picture.shopapp.example" + url;
                    imageLoder.displayImage(imgUrl, iv, options);
                } else {
                    iv_del.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * Refuses to submit while the explanation is blank after trimming, but sends the untrimmed
     * text. The request carries aftersaleType 1 and is tagged 1.
     */
    private void sumbit() {
        if (TextUtils.isEmpty(edt_content.getText().toString().trim())) {
            ToastUtils.showCustomToast(RefundActivity.this, "请输入退款说明");
            return;
        }

        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("userId", SPUtils.getSValues("userId"));
        creat.pS("orderNo", orderNo);
        creat.pS("aftersaleType", String.valueOf(1));
        creat.pS("aftersaleRemark", edt_content.getText().toString());//退款说明
        String pic = "";
        // Joins photo paths with commas and no trailing comma. For example ["a.jpg","b.jpg"]
        // becomes "a.jpg,b.jpg", and an empty list leaves an empty string.
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            if (i == (Constans.publish_pics.size() - 1)) {
                pic = pic + Constans.publish_pics.get(i);
            } else {
                pic = pic + Constans.publish_pics.get(i) + ",";
            }
        }
        creat.pNoValieS("aftersaleImages", pic);
        creat.post("https://app.shopapp.example/app/order/refund", this, 1, this, true);
    }

    @Override
    public void returnJsonResult(String jsonObject, int tag) {
        // Empty bodies and the literal text "null" are dropped for every tag, so no branch runs
        // and no message is shown.
        if (TextUtils.isEmpty(jsonObject) || "null".equals(jsonObject)) return;
        switch (tag) {
            case 1:
                try {
                    JSONObject object = new JSONObject(jsonObject);
                    // On success it marks Constans.isev and opens ExamineActivity with type and
                    // state "1". It then finishes the order detail, collage order and order list
                    // screens if their static instances are set, and finally finishes itself. Any
                    // false success gets the same special-character toast.
                    if (object.getBoolean("success")) {
                        Constans.isev = true;
                        ToastUtils.showCustomToast(RefundActivity.this, "提交申请成功");
                        Intent intent = new Intent(this, ExamineActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("aftersaleType", "1");
                        intent.putExtra("aftersaleState", "1");
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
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
                        ToastUtils.showCustomToast(RefundActivity.this, "提交失败,退款说明含有特殊符号!");
                    }
                } catch (Exception e) {
                    // A malformed response is only logged; the user sees no message.
                    e.printStackTrace();
                }
                break;
            case 5:
                OrderDetailResult result = JSON.parseObject(jsonObject, OrderDetailResult.class);
                if (result.isSuccess()) {
                    list_ware.clear();
                    for (int i = 0; i < result.data.detailList.size(); i++) {
                        // Each line's returnNum starts at its full purchased quantity. The list is
                        // rebuilt from scratch, then redrawn and re-totalled.
                        result.data.detailList.get(i).returnNum = result.data.detailList.get(i).num;
                        list_ware.add(result.data.detailList.get(i));
                    }
                    resh();
                    count();
                }
                break;
            case 12:
                try {
                    JSONObject object = new JSONObject(jsonObject);
                    if (object.getBoolean("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String files = data.getString("files");
                        // The server path from the upload is appended to publish_pics, so the list
                        // holds server paths, not local files. That is why the grid and pager
                        // prefix the picture host.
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
     * Sets or refreshes the order-lines adapter, then calls
     * MyListView.setListViewHeightBasedOnChildren on the list after every data change.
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
     * Read-only rows for the order lines in list_ware. No quantity controls are wired here.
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
            // Row views are recycled, and each child lookup goes through MyUtils.getViewFromVH on
            // the recycled view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_resturn_ware, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            ImageView iv_check = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_check);
            RelativeLayout r_shop = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_shop);
            ImageView iv_jian = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_reduce);
            ImageView iv_jia = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_add);
            TextView tv_zengpin = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_zengpin);
            TextView tv_input_number = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_input_number);

            Glide.with(RefundActivity.this)
                    .load("https://picture.shopapp.example" + list_ware.get(position).picUrl)
                    .placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren)
                    .into(iv_ware);


            tv_title.setText(list_ware.get(position).goodName);
            tv_input_number.setText(String.valueOf(list_ware.get(position).returnNum));

            tv_num.setText("x" + list_ware.get(position).num);
            // The shop header and check box are always hidden. The spec line is hidden for
            // goodType 2 or 3.
            r_shop.setVisibility(View.GONE);
            //sku信息
            tv_spec.setText("规格: " + list_ware.get(position).propertyValues);
            tv_spec.setVisibility(View.VISIBLE);
            if (list_ware.get(position).goodType == 2 || list_ware.get(position).goodType == 3) {
                tv_spec.setVisibility(View.GONE);
            }
            // ismenbel chooses between the line's real price and its origin price.
            if (ismenbel) {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getRealPrice());
            } else {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getOriginPrice());
            }
            iv_check.setVisibility(View.GONE);
            // A gift note appears only when presenterNum is non-zero, for example "(含赠品 x2)" for
            // 2.
            if (list_ware.get(position).presenterNum == 0) {
                tv_zengpin.setVisibility(View.GONE);
            } else {
                tv_zengpin.setText("(含赠品 x" + String.valueOf(list_ware.get(position).presenterNum) + ")");
                tv_zengpin.setVisibility(View.VISIBLE);
            }
            tv_input_number.setText(String.valueOf(list_ware.get(position).returnNum));
            return convertView;
        }
    }

    /**
     * Totals avgPayAmt plus avgBalance for every line, formatting each line's sum with format2
     * before adding it. The total is shown through format1. It ignores returnNum, so every line
     * counts in full. For example, a line with avgPayAmt 12.5 and avgBalance 2.5 adds the
     * formatted value of 15.0.
     */
    public void count() {
        countMoney = 0;
        for (int i = 0; i < list_ware.size(); i++) {
            countMoney = countMoney + MyUtils.format2(String.valueOf(list_ware.get(i).avgPayAmt + list_ware.get(i).avgBalance));
        }
        tv_price.setText(" ¥" + MyUtils.format1("" + countMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册获取图片
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == Activity.RESULT_OK) {
            Uri mImageFileUri = data.getData();
            // mIsKitKat is true from API 20. At that level or above, the content Uri is resolved
            // with getRealFilePath. Below it, the path is taken only when the content type starts
            // with "image".
            if (mIsKitKat) {
                paths = MyUtils.getRealFilePath(this, mImageFileUri);
                MyUtils.getImageFileFromPath(paths);
            } else {
                String path = this.getContentResolver().getType(mImageFileUri);
                if (!TextUtils.isEmpty(path) && path.startsWith("image")) {
                    paths = MyUtils.UriString(mImageFileUri, this);
                    MyUtils.getImageFileFromPath(paths);
                }
            }
            sumbitpic(paths);
        }
        // Handles the camera result. On API 24 and above, paths is replaced by the cache file
        // named by fileName, since that is where the camera wrote.
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File outputImage = new File(getExternalCacheDir() + "/" + fileName);
                FileProvider.getUriForFile(RefundActivity.this,
                        "com.lansaria.app.fileprovider", outputImage);
                paths = outputImage + "";
            }
            MyUtils.getImageFileFromPath(paths);
            sumbitpic(paths);
        }
        // A Constans.TAKE_PIC_XC result only redraws the grid.
        if (requestCode == Constans.TAKE_PIC_XC) {
            refreshAdapter();
        }
        urls = new String[Constans.publish_pics.size()];
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            String url = "file://" + Constans.publish_pics.get(i);
            urls[i] = url;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传附件
    private void sumbitpic(String path) {
        // An empty path skips the upload. Otherwise it sends the file with the token and userId
        // under tag 12, and case 12 appends the result to the grid.
        if (!TextUtils.isEmpty(path)) {
            // 上传图片接口
            MyPostUtil creat = MyUtils.creat();
            creat.pF("file", MyUtils.getImageFileFromPath(path));
            creat.pS("token", SPUtils.getTK());
            creat.pS("userId", SPUtils.getSValues("userId"));
            creat.upFile("https://api.shopapp.example/upload/save", this, 12, this, true);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the save button are registered to this listener.
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_save:
                sumbit();
                break;
        }
    }

    /**
     * Fixed once when the activity instance is built, and chooses the gallery path resolution in
     * onActivityResult.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the character counter current and switches the save button and counter colours
            // between the empty and non-empty states. The count is in chars and is capped at 200
            // by the length filter.
            if (edt_content.getText().toString().length() == 0) {
                tv_save.setBackgroundColor(Color.parseColor("#EFEFEF"));
                tv_num.setTextColor(Color.parseColor("#D7DADE"));
                tv_num.setText(String.valueOf(edt_content.getText().toString().length()));
            } else {
                tv_save.setBackgroundColor(Color.parseColor("#EC6060"));
                tv_num.setTextColor(Color.parseColor("#84513C"));
                tv_num.setText(String.valueOf(edt_content.getText().toString().length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returning "" from a filter discards the whole inserted text, and returning null keeps it as
     * typed. One bad character in a paste therefore drops all of it.
     */
    private InputFilter[] inputFilters = {
            new InputFilter() {
                Pattern emoji = java.util.regex.Pattern.compile(
                        "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // The pattern is tested against the whole source, not just the start to end
                    // range.
                    Matcher emojiMatcher = emoji.matcher(source);
                    if (emojiMatcher.find()) {
                        ToastUtils.showCustomToast(RefundActivity.this, "不支持输入表情");
                        return "";
                    }
                    return null;
                }
            },
            //不能输入代理字符和其他符号
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Rejects the insertion if any character in the range is a surrogate or an
                    // OTHER_SYMBOL. Because every character outside the Basic Multilingual Plane
                    // uses surrogates, all such characters are refused.
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                            ToastUtils.showCustomToast(RefundActivity.this, "不支持输入表情");
                            return "";
                        }
                    }
                    return null;
                }
            },
            new InputFilter.LengthFilter(200),//最大输入长度

    };


}
