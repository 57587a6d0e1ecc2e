/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, builds the avatar-source
 * popup, the gender popup and the qr-code dialog, and requests the profile; replies to these
 * requests come back through returnJsonResult, which branches on the integer tag passed with each
 * request. Saving posts the nickname (tag 9), and only when that succeeds does it post the other
 * properties (tag 6), after which the screen closes. A new avatar goes from camera or gallery
 * through onActivityResult to an upload (tag 12), and the returned file path is then saved as the
 * avatar URL (tag 10). The fields jsonObject1, paths, gender and the address strings carry state
 * between these steps.
 */
package com.lansaria.app.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.Place.SelectPlaceActivity;
import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.andrew.datechoosewheelviewdemo.DateChooseWheelViewDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {


    EditText et_name;
    TextView tv_phone;
    TextView tv_code;
    /**
     * Profile object from the tag-4 reply; null until that reply succeeds, and both save requests
     * read its "id".
     */
    JSONObject jsonObject1;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    private int PHOTO_PICKED_WITH_DATA = 6;
    /**
     * True on API 20 (KITKAT_WATCH) and above; it selects MyUtils.getRealFilePath over the
     * content-type check when resolving a picked image.
     */
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    /**
     * Gender code: -1 unset, 0 "保密", 1 "男", 2 "女"; set by the gender popup or from the profile,
     * and sumbit sends it as an empty string while it is -1.
     */
    int gender = -1;
    TextView tv_birth_day;
    TextView tv_sex;
    EditText et_stature;
    EditText et_weight;
    TextView tv_save;
    /**
     * Raw value from the birth-date dialog; only its yyyy-MM-dd form reaches the screen and the
     * save request.
     */
    private String strTime;
    /**
     * Name of the camera output file in the external cache dir on API 24+, read back in
     * onActivityResult to rebuild the photo's path.
     */
    private String fileName;
    /**
     * Label chosen in the gender popup, which the confirm button writes to tv_sex.
     */
    private String sexStr;
    TextView tv_address;
    RelativeLayout r_address;
    /**
     * Address parts come from the place picker or the profile; sumbit sends the names, and the ids
     * are only stored.
     */
    private String provice;
    private String provinceId;
    private String city;
    private String cityId;
    private String area;
    private String districtId;
    /**
     * Local path of the image to upload; set before the camera launches and by the gallery result.
     */
    private String paths;
    /**
     * Server file path returned by the upload; it is appended to the picture host to form the
     * avatar URL.
     */
    public String pic;
    /**
     * Dialog showing the avatar, name and qr code, built once in initPop.
     */
    Dialog dlgm;
    CircleImageView iv_head_pop;
    TextView tv_name_pop;
    ImageView iv_code_pop,iv_weixin;
    /**
     * Server-relative qr image path from the profile, used both to show the code and to save it.
     */
    private String qrCode;
    private PopupWindow mPopupWindow;
    CircleImageView iv_head;
    PopupWindow popupWindow_pic;
    /**
     * Birthday from the profile; once it is non-empty, the date picker no longer opens.
     */
    private String birth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        UI();
    }

    /**
     * Binds views and listeners, then builds the avatar popup, requests the profile, and builds
     * the gender popup and qr dialog, whose views the profile reply also fills.
     */
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_stature = (EditText) findViewById(R.id.et_stature);
        et_weight = (EditText) findViewById(R.id.et_weight);
        findViewById(R.id.r_sex).setOnClickListener(this);
        findViewById(R.id.r_birth).setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_address = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.r_code).setOnClickListener(this);
        findViewById(R.id.r_address).setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_titleitem.setText("个人信息");

        mapPop();//弹出头像
        getUser_2();
        creatPop();//弹出性别

        initPop();
    }

    /**
     * Fetches the profile for the stored userId with the token, tagged 4 so that returnJsonResult
     * fills the form from it.
     */
    private void getUser_2() {
        MyPostUtil p = MyUtils.creat();
        p.pS("token", SPUtils.getTK());

        p.post("https://app.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);
    }

    /**
     * Request 1 is the address picker, PHOTO_PICKED_WITH_DATA is the gallery and TAKE_PIC_XJ is the
     * camera. The same paths field carries the chosen image into sumbitpic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address picker result: stores the names and ids and shows the names separated by spaces.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            provice = data.getStringExtra("pnm").toString();
            provinceId = data.getStringExtra("provinceId");
            city = data.getStringExtra("cnm").toString();
            cityId = data.getStringExtra("cityId");
            area = data.getStringExtra("anm").toString();
            districtId = data.getStringExtra("districtId");
            tv_address.setText(provice + " " + city + " " + area);
        }
        // Gallery result: resolves the content URI to a file path, then uploads it.
        if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
            //获取图片路径
            Uri uri_ = data.getData();//返回的结果无绝对路径
            //适配Android 4.4
            if (mIsKitKat) {
                paths = MyUtils.getRealFilePath(PersonInfoActivity.this, uri_);
                MyUtils.getImageFileFromPath(paths);
            } else {
                String type = getContentResolver().getType(uri_);
                if (!TextUtils.isEmpty(type) && type.startsWith("image")) {//若为视频不处理
                    paths = MyUtils.UriString(uri_, PersonInfoActivity.this);
                    MyUtils.getImageFileFromPath(paths);
                }

            }
            // Runs for every successful gallery result; sumbitpic itself skips an empty path.
            sumbitpic(paths);
        }
        //相机
        if (requestCode == Constans.TAKE_PIC_XJ && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
            // On API 24+ the photo was written to the cache dir under fileName, so paths is
            // rebuilt from getExternalCacheDir and fileName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File outputImage = new File(getExternalCacheDir() + "/" +fileName );
                FileProvider.getUriForFile(this, "com.lansaria.app.fileprovider", outputImage);
                paths = outputImage + "";
            }
            MyUtils.getImageFileFromPath(paths);
            sumbitpic(paths);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the image at the given path as the "file" part, with token, userId and code "4",
     * tagged 12; an empty path sends nothing.
     */
    private void sumbitpic(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            MyPostUtil p = MyUtils.creat();
            p.pF("file", MyUtils.getImageFileFromPath(paths));
            p.pS("token", SPUtils.getTK());
            p.pS("userId", SPUtils.getSValues("userId"));
            p.pS("code", "4");
            p.upFile("https://api.example/upload/save", this, 12, this, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // Shows the avatar-source popup (camera, gallery, cancel) built by mapPop.
            case R.id.iv_head:
                popupWindow_pic.showAtLocation(new TextView(this), Gravity.NO_GRAVITY, 0, 0);
                break;

            // dlgm is built in UI before any click can arrive, so show() always has a dialog to
            // open.
            case R.id.r_code:
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                dlgm.show();
                break;
            case R.id.r_address:
                // The picker's result returns through request code 1, handled at the top of
                // onActivityResult.
                Intent intent = new Intent(this, SelectPlaceActivity.class);
                startActivityForResult(intent, 1);
                break;
            // A non-empty nickname starts the save chain: tag 9 saves the nickname, then
            // returnJsonResult calls sumbit for the other properties.
            case R.id.tv_save:
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtils.showCustomToast(PersonInfoActivity.this, "请输入昵称");
                } else {
                    sumbitUser(9);
                }
                break;
            case R.id.r_sex:
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.r_birth:
                try {
                    // The picker opens only when no birthday came from the profile; the callback
                    // formats the chosen value to yyyy-MM-dd, and sumbit sends that shown text.
                    if (TextUtils.isEmpty(birth)){
                        final DateChooseWheelViewDialog dateChooseDialog = new DateChooseWheelViewDialog(this,
                                "0",
                                "", new DateChooseWheelViewDialog.DateChooseInterface() {

                            @Override
                            public void getDateTime(String time, boolean longTimeChecked) {
                                strTime = time;
                                tv_birth_day.setText(MyUtils.StrToDateStr( strTime,"yyyy-MM-dd"));
                            }

                        });
                        dateChooseDialog.setDateDialogTitle("出生日期");
                        dateChooseDialog.showDateChooseDialog(v);

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * The camera and gallery buttons follow one pattern. If the permission is missing, a stored
     * "1" flag (written by onDenied) together with no pending rationale means the user chose not
     * to be asked again, so the dialog sends them to the app's settings page; otherwise the
     * dialog's agree button requests the permission. If the permission is already granted, the
     * action starts at once and the popup closes.
     */
    private void mapPop() {
        View view = getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否拒绝过
                    boolean isRefuse4Two = ActivityCompat.shouldShowRequestPermissionRationale(PersonInfoActivity.this, "android.permission.CAMERA");
                    List<String> pList = new ArrayList<>();
                    pList.add("android.permission.CAMERA");
                    if(MyUtils.lacksPermissions(PersonInfoActivity.this,pList.toArray(new String[]{}))) {
                        // Android's rationale check returns false both before the first request
                        // and after a permanent denial; the "camera" flag, set only after a
                        // denial, tells the two apart.
                        if(!TextUtils.isEmpty(SPUtils.getSValues("camera")) && SPUtils.getSValues("camera").equals("1") && !isRefuse4Two){
                            DialogUtil.creatiShiDialog_q(PersonInfoActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object s) {
                                    Uri packageURI = Uri.parse("package:com.lansaria.app");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);//跳转到app设置界面
                                    startActivity(intent);
                                }

                            }, "", "去打开");
                        }else {
                            DialogUtil.creatiShiDialog_q(PersonInfoActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object s) {
                                    permissionCamera();
                                    popupWindow_pic.dismiss();
                                }

                            }, "", "同意");
                        }
                    }else {
                        permissionCamera();
                        popupWindow_pic.dismiss();
                    }
            }
        });
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery asks for both storage permissions but judges a permanent denial by
                // the read permission alone, together with the "album" flag.
                String [] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if(MyUtils.lacksPermissions(PersonInfoActivity.this,permissions)){
                        boolean isRefuse4Two = ActivityCompat.shouldShowRequestPermissionRationale(PersonInfoActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE);
                        if(!TextUtils.isEmpty(SPUtils.getSValues("album")) && SPUtils.getSValues("album").equals("1") && !isRefuse4Two){

                            DialogUtil.creatiShiDialog_q(PersonInfoActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object s) {
                                    Uri packageURI = Uri.parse("package:com.lansaria.app");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);//跳转到app设置界面
                                    startActivity(intent);
                                }

                            }, "", "去打开");
                        }else {
                            DialogUtil.creatiShiDialog_q(PersonInfoActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object s) {
                                    permissionPoto();
                                    popupWindow_pic.dismiss();
                                }

                            }, "", "同意");
                        }
                    }else {
                    permissionPoto();
                    popupWindow_pic.dismiss();
                }
            }
        });
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_pic.dismiss();
            }
        });
        // Full-width popup, focusable so that it takes touches and the back key while shown.
        popupWindow_pic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_pic.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_pic.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * On grant, this creates Constans.DIR_IMAGE and a timestamped .jpg there. Before API 24 the
     * camera writes to that file through a file URI. From API 24 on, a separate cache-dir file
     * shared through FileProvider is used, because passing a file URI to another app there raises
     * FileUriExposedException. In both cases the result comes back as TAKE_PIC_XJ.
     */
    private void permissionCamera() {
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                new File(Constans.DIR_IMAGE).mkdirs();
                File file = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");


                // Recorded before launching so the TAKE_PIC_XJ result check finds a non-empty path.
                paths =file.getPath();
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // A second timestamp, so fileName may differ from the name in paths;
                    // onActivityResult rebuilds paths from fileName.
                    fileName  = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File outputImage = new File(getExternalCacheDir(), fileName);
                    Intent intent_01 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = FileProvider.getUriForFile(PersonInfoActivity.this, "com.lansaria.app.fileprovider", outputImage);
                    intent_01.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent_01, Constans.TAKE_PIC_XJ);

                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, Constans.TAKE_PIC_XJ);
                }

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Records the denial so that a later camera tap can route to settings when no
                // rationale is due.
                SPUtils.setValues("camera","1");
                for (String permission : deniedPermission) {
                    ActivityCompat.shouldShowRequestPermissionRationale(PersonInfoActivity.this, permission);
                    MyUtils.lacksPermission(PersonInfoActivity.this, permission);
                }
            }
        });
    }
    /**
     * Opens the gallery with request code PHOTO_PICKED_WITH_DATA once both storage permissions are
     * granted; a denial sets the "album" flag that mapPop reads.
     */
    public void permissionPoto() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                MyUtils.doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA, PersonInfoActivity.this);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                SPUtils.setValues("album","1");
                for (String permission : deniedPermission) {
                }
            }
        });
    }

    /**
     * Saves the qr image to the device. Glide's blocking get() runs on a new thread because it
     * must not run on the main thread. The dialog closes and the success toast appears at once,
     * without waiting for that thread to finish.
     */
    public void permissionPotosave() {
        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
               new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap= null;
                        try {
                            bitmap = Glide.with(PersonInfoActivity.this).load("https://picture.example" + qrCode).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            MyUtils.saveImage(PersonInfoActivity.this, bitmap, "_info_qrcode", "qrcode");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

                if (dlgm!= null)
                    dlgm.dismiss();
                ToastUtils.showCustomToast(PersonInfoActivity.this, "保存成功");
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Shows one toast per refused permission.
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(PersonInfoActivity.this, "被拒绝的权限：" + permission);

                }
            }
        });
    }

    /**
     * Builds the qr dialog with close, save and share buttons; the profile reply fills its avatar,
     * name and code views.
     */
    private void initPop() {
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.item_info_code, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save);
        iv_head_pop = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name_pop = (TextView) view.findViewById(R.id.tv_name);

        iv_code_pop = (ImageView) view.findViewById(R.id.iv_code);
        iv_head_pop = (CircleImageView) view.findViewById(R.id.iv_head);
        iv_weixin= (ImageView) view.findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Shares a page path that carries the user id, together with a logo bitmap decoded
                // from a raw resource.
                String a="pages/index/index?userId="+ SPUtils.getSValues("userId");//首页
                Bitmap bmp= BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.baner_logo123));
                WeixinTool.ShareXiao(PersonInfoActivity.this,a,bmp,"吃得开心,活得快乐。","",270);
            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPotosave();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null)
                    dlgm.dismiss();
            }
        });
        dlgm.setContentView(view);
    }

    /**
     * Second step of the save chain, run after the nickname save succeeds. It sends the id and
     * userName from the loaded profile plus the form fields; empty fields go as empty strings,
     * except birthday, which is left out when blank. For example, gender 1 with a blank weight
     * sends gender "1" and weight "". The request is tagged 6. If jsonObject1 is null or lacks a
     * key, the exception is caught and nothing is posted.
     */
    private void sumbit() {
        try {
                MyPostUtil p = MyUtils.creat();
                p.pS("token", SPUtils.getTK());
                p.pS("id", jsonObject1.getString("id"));
                p.pS("userName", jsonObject1.getString("userName"));
                if (gender != -1) {
                    p.pS("gender", String.valueOf(gender));
                } else {
                    p.pS("gender", "");
                }
                if (!TextUtils.isEmpty(et_stature.getText().toString())) {
                    p.pS("height", et_stature.getText().toString());
                } else {
                    p.pS("height", "");
                }
                if (!TextUtils.isEmpty(et_weight.getText().toString())) {
                    p.pS("weight", et_weight.getText().toString());
                } else {
                    p.pS("weight", "");
                }
                if (!TextUtils.isEmpty(provice)) {
                    p.pS("areaProvince", provice);
                } else {
                    p.pS("areaProvince", "");
                }
                if (!TextUtils.isEmpty(city)) {
                    p.pS("areaCity", city);
                } else {
                    p.pS("areaCity", "");
                }
                if (!TextUtils.isEmpty(area)) {
                    p.pS("areaDistrict", area);
                } else {
                    p.pS("areaDistrict", "");
                }
                if (!TextUtils.isEmpty(tv_birth_day.getText().toString())) {
                    p.pS("birthday", tv_birth_day.getText().toString());
                }
                p.post("https://app.example/app/user/property/update", this, 6, this, true);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the user-info save endpoint with the profile id; id 9 adds nickName, and id 10 adds
     * the full avatar URL built from pic. The same id is the reply tag, so a reply to 9 continues
     * into sumbit and a reply to 10 only shows a toast. If the profile has not loaded, the
     * exception is caught and nothing is sent.
     */
    public void sumbitUser(int id) {
        try {
            MyPostUtil p = MyUtils.creat();
            p.pS("token", SPUtils.getTK());
            p.pS("userId", jsonObject1.getString("id"));
            if (id == 9 && !TextUtils.isEmpty(et_name.getText().toString())) {
                p.pS("nickName", et_name.getText().toString());
            }
            if (id == 10) {
                p.pS("avatarUrl", "https://picture.example" + pic);
            }
            p.post("https://app.example/app/user/info/save", this, id, this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gender popup: each of the three options sets gender and sexStr, shows the label and closes
     * the popup; the confirm button only re-shows sexStr, which stays null until an option is
     * chosen.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.item_sex, null);
        TextView tv_sq = view.findViewById(R.id.tv_sumbit);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_baomi = view.findViewById(R.id.tv_baomi);
        TextView tv_boy = view.findViewById(R.id.tv_boy);
        TextView tv_gril = view.findViewById(R.id.tv_gril);
        tv_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText(sexStr);
                mPopupWindow.dismiss();
            }
        });
        tv_baomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexStr = "保密";
                gender = 0;
                tv_sex.setText(sexStr);
                mPopupWindow.dismiss();
            }
        });
        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                sexStr = "男";
                tv_sex.setText(sexStr);
                mPopupWindow.dismiss();
            }
        });
        tv_gril.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                sexStr = "女";
                tv_sex.setText(sexStr);
                mPopupWindow.dismiss();
            }
        });
        // 取消
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击取消的时候，让pop窗口消失
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 动画效果必须要设置否则没有动画效果
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);

    }

    /**
     * Routes replies by tag: 4 is the profile load, 6 the property update, 9 the nickname save, 10
     * the avatar URL save and 12 the upload. An empty reply is ignored.
     */
    @Override
    public void returnJsonResult(String s, int requestType) {
        if (MyUtils.isEmptyString(s)) {
            return;
        }
        switch (requestType) {
            case 6:
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改成功");
                        // Final step of the save chain, so the screen closes.
                        finish();
                    } else {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject js = new JSONObject(s);
                    boolean success = js.getBoolean("success");
                    if (success) {
                        // Kept for later saves, which read its id and userName.
                        jsonObject1 = js.getJSONObject("data");
                        Glide.with(PersonInfoActivity.this).load(js.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
                        Glide.with(PersonInfoActivity.this).load(js.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head_pop);
                        et_name.setText(js.getJSONObject("data").getString("nickName"));
                        tv_name_pop.setText(js.getJSONObject("data").getString("nickName"));
                        // A missing "mobile", "qrCode", "id" or "gender" key makes getString throw
                        // into the outer catch, which leaves every later field unfilled.
                        if (!TextUtils.isEmpty(jsonObject1.getString("mobile"))) {
                            tv_phone.setText(jsonObject1.getString("mobile"));
                        } else {
                            tv_phone.setText("--");
                        }


                        qrCode = js.getJSONObject("data").getString("qrCode");
                        // The qr image is loaded from the picture host into the dialog;
                        // permissionPotosave reuses the same path.
                        Glide.with(PersonInfoActivity.this).load("https://picture.example" + qrCode).error(R.mipmap.moren).into(iv_code_pop);
                        tv_code.setText(jsonObject1.getString("id"));
                        // optInt returns -1 when the key is missing or not a number, which matches
                        // the unset value that sumbit checks. The labels below use the string
                        // form, so an unknown code such as "3" leaves tv_sex unchanged.
                        gender = jsonObject1.optInt("gender", -1);
                        if (!TextUtils.isEmpty(jsonObject1.getString("gender"))) {
                            if (jsonObject1.getString("gender").equals("0")) {
                                tv_sex.setText("保密");
                            } else if (jsonObject1.getString("gender").equals("1")) {
                                tv_sex.setText("男");
                            } else if (jsonObject1.getString("gender").equals("2")) {
                                tv_sex.setText("女");
                            }
                        }
                        // Height, weight, birthday and address each sit in their own try, so a
                        // missing key there skips only that field.
                        try {
                            if (!TextUtils.isEmpty(jsonObject1.getString("height"))) {
                                et_stature.setText(jsonObject1.getString("height"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (!TextUtils.isEmpty(jsonObject1.getString("weight"))) {
                                et_weight.setText(jsonObject1.getString("weight"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!TextUtils.isEmpty(jsonObject1.getString("birthday"))){
                                tv_birth_day.setText(jsonObject1.getString("birthday"));
                                birth=jsonObject1.getString("birthday");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        try {
                            provice = jsonObject1.getString("areaProvince");
                            city = jsonObject1.getString("areaCity");
                            area = jsonObject1.getString("areaDistrict");
                            // The parts are joined without separators, unlike the picker result,
                            // which puts spaces between them.
                            tv_address.setText(provice + city + area);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    JSONObject js = new JSONObject(s);
                    boolean success = js.getBoolean("success");
                    if (success) {
                        // "files" holds the server path of the upload; it is shown at once and
                        // then saved as the avatar URL through tag 10.
                        pic = js.getJSONObject("data").getString("files");
                        Glide.with(this).load("https://picture.example" + pic).error(R.mipmap.moren).into(iv_head);
                        sumbitUser(10);
                    } else {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    JSONObject js = new JSONObject(s);
                    boolean success = js.getBoolean("success");
                    if (success) {
                        // Nickname saved; now the remaining properties are sent.
                        sumbit();
                    } else {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject js = new JSONObject(s);
                    boolean success = js.getBoolean("success");
                    if (success) {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改成功");
                    } else {
                        ToastUtils.showCustomToast(PersonInfoActivity.this, "修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
