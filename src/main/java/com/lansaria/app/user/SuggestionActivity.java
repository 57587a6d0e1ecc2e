/*
 * Runs a feedback form for a signed-in user, or sends the user to the login screen and closes when
 * no stored token exists. The user picks one of four categories in a horizontal chip list, types
 * the feedback with a live character count, gives an 11-character phone number that is prefilled
 * from the profile request, and attaches up to six images. Each image is taken with the camera or
 * picked from the gallery through a popup with runtime permission handling, and it is uploaded
 * right away. The returned server path is appended to the static list Constans.publish_pics, which
 * backs the image grid and the final submit. Every network reply comes back through
 * returnJsonResult, which picks a handler by the tag given to the request: 1 for submit, 4 for
 * profile and 12 for upload.
 */
package com.lansaria.app.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.util.HorizontalListView;
import com.lansaria.app.tool.ILUtil;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers itself as the result listener on every request, so each reply lands in
 * returnJsonResult with the integer tag passed to post or upFile.
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Holds the image URLs handed to the full-screen viewer; a grid tap rebuilds it before use.
     */
    String[] urls;

    EditText edt_phone;
    EditText edt_content;
    private GridView gv_publish_pics;
    private ImageLoader imageLoder;
    private DisplayImageOptions options;
    private MyAdapter adapter;
    private PopupWindow mPopupWindow;
    private InputMethodManager imm;
    /**
     * When true, a grid tap removes that image instead of opening the viewer.
     */
    private boolean isDelModel;
    int pos = 0;
    /**
     * Local file path of the image about to be uploaded; permissionCamera sets it before the
     * camera opens, and the gallery result sets it after the pick.
     */
    private String paths;
    /**
     * Cache file name for camera output on Android N and later; it must survive until
     * onActivityResult so the same File can be rebuilt there.
     */
    private String fileName;
    List<String> list = new ArrayList<>();
    HorizontalListView hor_listview;
    /**
     * Currently selected category label. It starts as the first list entry and is only reassigned
     * from list entries, so sumbit always maps it to a code.
     */
    private String str = "产品问题";
    /**
     * Request code for gallery picks, matched in onActivityResult.
     */
    private int PHOTO_PICKED_WITH_DATA = 6;
    TextView tv_num;
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than s, so the counter shows the full text length: a
            // grey colour while empty and a brown colour once at least one character exists.
            if (edt_content.getText().toString().length() == 0) {
                tv_num.setTextColor(Color.parseColor("#D7DADE"));
                tv_num.setText(edt_content.getText().toString().length() + "");
            } else {
                tv_num.setTextColor(Color.parseColor("#84513C"));
                tv_num.setText(edt_content.getText().toString().length() + "");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int
                count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Without a token the activity redirects and finishes before initUI, so no views or
        // adapters are set up in that case.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            imm = AiYiApplication.getImm();
            // Order here is the display order of the chips; sumbit maps these same labels to
            // feedbackType codes 1 to 4.
            list.add("产品问题");
            list.add("软件问题");
            list.add("物流问题");
            list.add("其他问题");
            // The popup must exist before the grid is shown, because the add cell's click calls
            // mPopupWindow.showAtLocation.
            mapPop();
            imageLoder = ILUtil.getImageLoder();
            options = ILUtil.getOptionsSquere();
            // Both lists are static and shared with other screens; clearing them before initUI
            // stops earlier images from showing up, since the grid adapter reads publish_pics
            // directly.
            Constans.current.clear();
            Constans.publish_pics.clear();
            initUI();
        }

    }

    /**
     * True on API 20 and above; onActivityResult uses it to choose how a gallery Uri is turned
     * into a file path. It is set at construction, before onCreate runs.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;

    private void initUI() {
        hor_listview = (HorizontalListView) findViewById(R.id.hor_listview);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        edt_content = (EditText) findViewById(R.id.edt_content);
        edt_content.addTextChangedListener(mTextWatcher);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.r_queding).setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_titleitem.setText("意见反馈");
        // Starts the profile request (tag 4), whose reply writes into edt_phone, so it runs after
        // edt_phone has been looked up.
        getUser_2();
        gv_publish_pics = (GridView) findViewById(R.id.gv_publish_pics);

        gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDelModel) { // 如果是删除模式
                    Constans.publish_pics.remove(position);
                    refreshAdapter();
                } else {
                    // 进入查看大图页面

                    urls = new String[Constans.publish_pics.size()];
                    for (int i = 0; i < Constans.publish_pics.size(); i++) {
                        urls[i] = "https://picture.shop.example" + Constans.publish_pics.get(i);

                    }
                    Intent intent = new Intent(SuggestionActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        hor_listview.setAdapter(new Loadpter());
        refreshAdapter();
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls just notify it, and
     * getCount re-reads publish_pics.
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
     * Checks run in this order: content non-empty, phone non-empty, phone exactly 11 characters.
     * The first failure shows a toast and nothing is sent; digits are not checked.
     */
    private void sumbit() {
        String content = edt_content.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCustomToast(SuggestionActivity.this, "意见内容不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCustomToast(SuggestionActivity.this, "预留手机号码不能为空");
        } else if (phone.length() != 11) {
            ToastUtils.showCustomToast(SuggestionActivity.this, "请填写正确的手机号码！");
        } else {
            MyPostUtil myhttp = MyUtils.creat();
            myhttp.pS("token", SPUtils.getTK());
            myhttp.pS("userId", SPUtils.getSValues("userId"));
            myhttp.pS("content", content);
            myhttp.pS("contact", phone);
            // Maps the label in str to the category code the server expects: product 1, software
            // 2, logistics 3, other 4.
            if (str.equals("产品问题")) {
                myhttp.pS("feedbackType", "1");
            } else if (str.equals("软件问题")) {
                myhttp.pS("feedbackType", "2");
            } else if (str.equals("物流问题")) {
                myhttp.pS("feedbackType", "3");
            } else if (str.equals("其他问题")) {
                myhttp.pS("feedbackType", "4");
            }
            // Joins the paths with commas and no trailing comma; for example, ["a.jpg","b.jpg"]
            // gives "a.jpg,b.jpg", and no images gives an empty string.
            String images = "";
            for (int i = 0; i < Constans.publish_pics.size(); i++) {
                if (i == Constans.publish_pics.size() - 1) {
                    images += Constans.publish_pics.get(i);
                } else {
                    images += Constans.publish_pics.get(i) + ",";
                }

            }
            myhttp.pS("images", images);
            // Tag 1 routes the reply to the submit case in returnJsonResult.
            myhttp.post("https://app.shop.example/app/user/saveFeedback", this, 1, this, true);
        }

    }

    /**
     * Grid adapter that shows one cell per uploaded image plus a trailing add cell while fewer
     * than six images exist.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // With 3 images this returns 4, the last being the add cell; at 6 images it returns
            // exactly 6 and no add cell appears.
            if (Constans.publish_pics.size() != 6) {
                return Constans.publish_pics.size() + 1;
            } else {
                return 6;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView, so click listeners that
            // capture position are always rebuilt with the current index.
            View v = getLayoutInflater().inflate(R.layout.item_pic, null);
            XCRoundRectImageView iv_simple = (XCRoundRectImageView) v.findViewById(R.id.iv_simple); // 图片展示
            final ImageView iv_delpic = (ImageView) v.findViewById(R.id.iv_delpic);
            // Only the cell just past the last image, and only while the limit isn't reached, acts
            // as the add button.
            if (position == Constans.publish_pics.size() && Constans.publish_pics.size() < 6) {

                iv_simple.setBackgroundResource(R.mipmap.tianjaitupian);
                iv_simple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the six-image cap at click time so the picker can't open once
                        // the grid is full.
                        if (Constans.publish_pics.size() >= 6) {
                            ToastUtils.showCustomToast(SuggestionActivity.this, "最多只能选6张图片！");
                            return;
                        }
                        isDelModel = false;
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        Constans.pic_tag = 2;
                        // 拷贝数据
                        Constans.current.clear();
                        if (Constans.publish_pics.size() > 0) {
                            Constans.current.addAll(Constans.publish_pics);
                        }
                        // 弹出拍摄选择框
                        mPopupWindow.showAtLocation(new TextView(SuggestionActivity.this), Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            } else {
                iv_delpic.setVisibility(View.VISIBLE);
                iv_delpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing by index shifts later images down; refreshAdapter makes getView
                        // run again, so every delete button then captures its new position.
                        Constans.publish_pics.remove(position);
                        refreshAdapter();
                    }
                });
                if (position < 6) {
                    String url = Constans.publish_pics.get(position);
                    // The tag keeps the server-relative path, and the loader fetches it with the
                    // image host prefixed.
                    iv_simple.setTag(url);
                    imageLoder.displayImage("https://picture.shop.example" + url, iv_simple, options);

                } else {
                    iv_delpic.setVisibility(View.GONE);
                    iv_simple.setVisibility(View.GONE);
                }
            }

            return v;
        }
    }

    /**
     * Adapter for the category chips; the one chip whose label equals str is highlighted.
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_text, null);
            }
            TextView tv_text = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_text);
            tv_text.setText(list.get(position));
            // Highlight is decided by comparing labels, so it always follows the current value of
            // str.
            if (list.get(position).equals(str)) {
                tv_text.setTextColor(Color.parseColor("#F98B77"));
                tv_text.setBackgroundResource(R.mipmap.yijianafankui_xuanzhong);
            } else {
                tv_text.setTextColor(Color.parseColor("#222222"));
                tv_text.setBackgroundResource(R.mipmap.fankui_weixuanzhong);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: str is reassigned, then notifyDataSetChanged redraws every
                    // chip so only the new one stays highlighted.
                    str = list.get(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Uploads one local image; an empty path sends nothing. The tag 12 reply appends the server
     * path to publish_pics and refreshes the grid.
     */
    private void sumbitpic(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            MyPostUtil myhttp = MyUtils.creat();
            myhttp.pF("file", MyUtils.getImageFileFromPath(paths));
            myhttp.pS("token", SPUtils.getTK());
            myhttp.pS("userId", SPUtils.getSValues("userId"));
            myhttp.upFile("https://api.shop.example/upload/save", this, 12, this, false);
        }
    }

    /**
     * 运行时权限
     */
    private void permissionCamera() {
        // On grant, before Android N the camera writes to a timestamped file in Constans.DIR_IMAGE
        // through a file Uri. From N on it writes to a cache file exposed through FileProvider,
        // since plain file Uris can't be shared with another app there. paths is set in both
        // branches, and onActivityResult requires it to be non-empty.
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                new File(Constans.DIR_IMAGE).mkdirs();
                File fff = new File(Constans.DIR_IMAGE, System.currentTimeMillis() + ".jpg");
                paths = fff.getPath();
                Uri uri = Uri.fromFile(fff);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File file = new File(getExternalCacheDir(), fileName);
                    Intent intent_24 = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent_24.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(SuggestionActivity.this, "com.lansaria.app.fileprovider", file));
                    startActivityForResult(intent_24, Constans.TAKE_PIC_XJ);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, Constans.TAKE_PIC_XJ);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // Stores a denial flag that mapPop reads to decide whether to send the user to the
                // app settings page.
                SPUtils.setValues("camera", "1");
                for (String deniedPermission : deniedPermissions) {

                }
            }
        });
    }

    /**
     * Asks for storage read and write access; on grant it opens the gallery with request code
     * PHOTO_PICKED_WITH_DATA.
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, SuggestionActivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                for (String deniedPermission : deniedPermissions) {

                }
                // Stores the album denial flag used by the photo button in mapPop.
                SPUtils.setValues("album", "1");
            }
        });
    }

    @Override
    public void returnJsonResult(String jsonString, int tag) {
        // Replies that are empty or the literal text "null" are ignored; JSON errors in each case
        // are printed and swallowed.
        if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonobject = new JSONObject(jsonString);
                        // Only a true success flag shows the toast and closes the screen;
                        // otherwise the form stays as it was with no message.
                        if (jsonobject.getBoolean("success")) {
                            ToastUtils.showCustomToast(SuggestionActivity.this, "意见反馈成功");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (pos == Constans.publish_pics.size()) {
                        finish();
                    }
                    break;
                case 4:
                    try {
                        JSONObject jsonobject = new JSONObject(jsonString);
                        if (jsonobject.getBoolean("success")) {

                            // Prefills the contact field with data.mobile from the profile reply.
                            edt_phone.setText(jsonobject.getJSONObject("data").getString("mobile"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 12:
                    try {
                        JSONObject jsonobject = new JSONObject(jsonString);
                        if (jsonobject.getBoolean("success")) {
                            JSONObject jsonDate = jsonobject.getJSONObject("data");
                            // The server path returned for the upload is what the grid displays
                            // and what sumbit later joins into images.
                            String files = jsonDate.getString("files");
                            Constans.publish_pics.add(files);

                            refreshAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 拍摄的popupwindow
     */
    private void mapPop() {

        // Builds the picker popup with camera, album and cancel buttons; each button that starts a
        // capture also dismisses the popup.
        View cameraPop = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        View camera = cameraPop.findViewById(R.id.item_popupwindows_camera);// 拍照按钮

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is missing and the user denied before while the system offers no
                // rationale, the dialog leads to the app settings page. Otherwise it explains why
                // and then requests the permission. When permission is already held, capture
                // starts at once.
                if (MyUtils.lacksPermissions(SuggestionActivity.this, new String[]{Manifest.permission.CAMERA})) {
                    if (!TextUtils.isEmpty(SPUtils.getSValues("camera"))
                            && SPUtils.getSValues("camera").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(SuggestionActivity.this,
                            Manifest.permission.CAMERA)) {
                        DialogUtil.creatiShiDialog_q(SuggestionActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。",
                                new DialogUtil.ResultListener() {
                                    @Override
                                    public void result(Object result) {
                                        // Opens the system details page for this app's package,
                                        // where permissions can be switched on by hand.
                                        Uri packageURI = Uri.parse("package:" + "com.lansaria.app");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                    }
                                }, "", "去打开");
                    } else {
                        DialogUtil.creatiShiDialog_q(SuggestionActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。",
                                new DialogUtil.ResultListener() {
                                    @Override
                                    public void result(Object result) {
                                        permissionCamera();
                                        mPopupWindow.dismiss();
                                    }
                                }, "", "知道了");
                    }
                } else {
                    permissionCamera();
                    mPopupWindow.dismiss();
                }
            }
        });
        View photo = cameraPop.findViewById(R.id.item_popupwindows_Photo); // 相册按钮
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.lacksPermissions(SuggestionActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // Same flow as the camera button, but the rationale check uses
                    // READ_EXTERNAL_STORAGE and the denial flag stored under "album".
                    if (!TextUtils.isEmpty(SPUtils.getSValues("album"))
                            && SPUtils.getSValues("album").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(SuggestionActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        DialogUtil.creatiShiDialog_q(SuggestionActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。",
                                new DialogUtil.ResultListener() {
                                    @Override
                                    public void result(Object result) {
                                        Uri packageURI = Uri.parse("package:" + "com.lansaria.app");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                    }
                                }, "", "去打开");
                    } else {
                        DialogUtil.creatiShiDialog_q(SuggestionActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。",
                                new DialogUtil.ResultListener() {
                                    @Override
                                    public void result(Object result) {
                                        permissionPoto();
                                        mPopupWindow.dismiss();
                                    }
                                }, "", "知道了");
                    }
                } else {
                    permissionPoto();
                    mPopupWindow.dismiss();
                }
            }
        });
        View cancel = cameraPop.findViewById(R.id.item_popupwindows_cancel); // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Created as focusable so back and outside taps reach it; the non-null background lets
        // outside touches dismiss it on older platform versions.
        mPopupWindow = new PopupWindow(cameraPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On API 20 and above the path is resolved directly from the Uri; below that, only content
        // whose MIME type starts with "image" sets paths.
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (mIsKitKat) {
                paths = MyUtils.getRealFilePath(this, uri);
                // 获取图片
                MyUtils.getImageFileFromPath(paths);
            } else {
                ContentResolver resolver = getContentResolver();
                String type = resolver.getType(uri);// 获取的图片的类型 image/jpeg image/png
                // 判断获取的是否是图片
                if (!TextUtils.isEmpty(type) && type.startsWith("image")) {
                    paths = MyUtils.UriString(uri, SuggestionActivity.this);
                    // 获取图片
                    MyUtils.getImageFileFromPath(paths);
                }
            }
            sumbitpic(paths);
        }
        // 拍照
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && (resultCode == RESULT_OK)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rebuilds the cache file from fileName so paths becomes the absolute path of the
                // picture that was just taken.
                File f = new File(getExternalCacheDir() + "/" + fileName);
                FileProvider.getUriForFile(this, "com.lansaria.app.fileprovider", f);
                paths = "" + f;
            }
            // 获取图片
            MyUtils.getImageFileFromPath(paths);
            sumbitpic(paths);

        }
        if (requestCode == Constans.TAKE_PIC_XC) { // 选择图片返回
            refreshAdapter();
        }
        urls = new String[Constans.publish_pics.size()];
        for (int i = 0; i < Constans.publish_pics.size(); i++) {
            urls[i] = "file://" + Constans.publish_pics.get(i);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back closes the screen, confirm submits, and the record link
        // opens the feedback history.
        int i = v.getId();
        if (i == R.id.ima_title_back) {
            finish();
            // 提交
        } else if (i == R.id.r_queding) {
            sumbit();
            // 意见记录
        } else if (i == R.id.tv_feedback) {
            startActivity(new Intent(SuggestionActivity.this, SuggestionRecordActivity.class));
        }
    }

    private void getUser_2() {
        MyPostUtil myhttp = MyUtils.creat();
        myhttp.pS("token", SPUtils.getTK());
        // Tag 4 request with the stored userId appended to the path; its reply prefills the phone
        // field.
        myhttp.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);
    }

}
