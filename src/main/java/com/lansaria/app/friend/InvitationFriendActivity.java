/*
 * Builds an invitation screen of swipeable share posters that can be saved to the gallery or
 * shared to WeChat. Without a stored token the screen sends the user to login and closes.
 * Otherwise two requests run in a chain. The user request (code 4) stores the nickname, avatar and
 * QR code. Only on success does the share-image request (code 6) follow, turning each image into a
 * BannerBean that carries those user fields; the beans feed both the banner and a one-row GridView
 * of titles. The field pos ties the current banner page, the highlighted title and the poster
 * chosen for saving together.
 */
package com.lansaria.app.friend;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BannerBean;
import com.lansaria.app.bean.InvitationData;
import com.lansaria.app.bean.ViewBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.xbanner.XBanner;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvitationFriendActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    XBanner mbanner3;
    /**
     * The list is filled by the code 6 response and is the data source for both the banner and the
     * title grid, so its indexes match between them.
     */
    List<BannerBean> datas1 = new ArrayList<>();
    TextView tv_name  ;
    GridView  gridView;
    TextView tv_invition;
    TextView tv_fuli  ;
    TextView  tv_invition_tag;
    TextView tv_fuli_tag;
    /**
     * The current page index, written by banner page changes and by title taps, and read by the
     * grid highlight and by the save action.
     */
    int pos = 0;
    HorizontalScrollView horizontalScrollView;
    CircleImageView iv_head;
    /**
     * These three are set by the code 4 response and copied into every banner bean, so they must
     * be set before the code 6 response is handled.
     */
    private String nickName;
    private String avatar;
    private String qrCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friend);
        // The return stops UI() from running on an activity that is already finishing.
        if(TextUtils.isEmpty(SPUtils.getTK())){
            Intent intent=new Intent(InvitationFriendActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        UI();
    }
    public void UI() {
          findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
      horizontalScrollView=(HorizontalScrollView)findViewById(R.id.h1);
        gridView = (GridView) findViewById(R.id.gridview);
        tv_titleitem.setText("邀请好友");
        mbanner3 = (XBanner)findViewById(R.id.banner3);
        findViewById(R.id.r_save).setOnClickListener(this);
        findViewById(R.id.iv_weixin).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridview);
        // Starts the request chain; all content arrives through returnJsonResult.
        getUser_2();
    }

    //获取个人信息
    private void getUser_2(){
         boolean isFinish =true;
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/user/get/"+SPUtils.getSValues("userId"), InvitationFriendActivity.this, 4, this, isFinish);
    }
    /**
     * Runs only after a successful user response, so the QR code, nickname and avatar are already
     * known when its beans are built.
     */
    private void getData(){

        MyPostUtil myPostUtil2 = MyUtils.creat();
        myPostUtil2.pS("token",SPUtils.getTK());
        myPostUtil2.post("https://app.shop.example/app/dict/getShareImage", InvitationFriendActivity.this, 6, this, true);

    }

    /**
     * Sets the banner's listeners and page binder, then loads datas1 with the item_invitation
     * layout and goes back to page pos. It runs after the code 6 response and again after each
     * save.
     */
    private void initBanner(XBanner banner) {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos=position;
                 Log.e("llkkjjhh",pos+"");
               // Scrolls the title strip 320 pixels per page; for example, page 2 gives x = 640.
               horizontalScrollView.scrollTo(pos*320,0);
                // The grid adapter is created the first time it is needed; after that a refresh
                // moves the highlight to the new pos.
                if(headBaseAdapterHead==null){
                    headBaseAdapterHead=new HeadBaseAdapterHead();
                    gridView.setAdapter(headBaseAdapterHead);
                }else {
                    headBaseAdapterHead.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Log.e("canshushi", "\nposition=" + position + "\nbanner=" + banner.getRealCount() + "\nmodel=" + model.toString() + "\nview=" + view.getId());
                ImageView bg  = (ImageView) view.findViewById(R.id.iv_bg);
                ImageView head  = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv = (TextView) view.findViewById(R.id.tv_name);
                TextView tv9 = (TextView) view.findViewById(R.id.tv9);
                TextView tv10= (TextView)view.findViewById(R.id.tv10);
                ImageView iv_qr = (ImageView) view.findViewById(R.id.iv_qr);

                // The code 6 handler puts a default colour in place of an empty one. A malformed
                // colour string makes Color.parseColor throw IllegalArgumentException.
                tv.setTextColor(Color.parseColor(datas1.get(position).textColor));
                tv9.setTextColor(Color.parseColor(datas1.get(position).textColor));
                tv10.setTextColor(Color.parseColor(datas1.get(position).textColor));
                Glide.with(InvitationFriendActivity.this).load("https://picture.shop.example" +datas1.get(position).getImageurl()).error(R.mipmap.moren).into(bg);
                tv.setText(datas1.get(position).getContent());
                // meno holds the avatar URL, loaded without the image-host prefix.
                Glide.with(InvitationFriendActivity.this).load(datas1.get(position).meno).error(R.mipmap.moren).into(head);
                // The QR code is decoded as a bitmap, centre-cropped, and shown through a
                // RoundedBitmapDrawable made circular, instead of being set straight on the
                // ImageView.
                Glide.with(InvitationFriendActivity.this).load("https://picture.shop.example" +datas1.get(position).qrCode).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_qr) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(InvitationFriendActivity.this.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_qr.setImageDrawable(circularBitmapDrawable);
                    }
                });
                ViewBean bean=new ViewBean();
                bean.view=view;
                // Records the position being loaded, so each page view is stored against its own
                // index.
                bean.pos=position;
                // Older entries for the same view or the same position are dropped, so the save
                // action finds the view that currently shows page pos.
                for (int i = layout_view.size() - 1; i >= 0; i--) {
                    if (layout_view.get(i).view == view || layout_view.get(i).pos == position) {
                        layout_view.remove(i);
                    }
                }
                layout_view.add(bean);
            }
        });
        mbanner3.setBannerData(R.layout.item_invitation, datas1);
        mbanner3.setBannerCurrentItem(pos);
    }
    /**
     * One ViewBean per inflated page view, kept current by loadBanner so that saving can find the
     * view for a page index.
     */
    List<ViewBean> layout_view=new ArrayList<>();
    /**
     * Asks for read and write storage permissions. Once they are granted it finds the view stored
     * for page pos; if several match, the last one wins.
     */
    public void permissionPoto() {
                requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        View shown = null;
                        for (ViewBean b : layout_view) {
                            if (b.pos == pos) {
                                shown = b.view;
                            }
                        }
                        // The view is found on the main thread and copied into a final local so
                        // the worker thread can use it.
                        final View saveView = shown;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread with the view looked up for page pos
                                // before the thread started.
                                if (saveView == null) {
                                    return;
                                }
                                Bitmap bitmap1 = loadBitmapFromView(saveView);
                                MyUtils.saveImage(InvitationFriendActivity.this, bitmap1, "invition_pic", "invition");
                            }
                        }).start();
                        // Binds the banner again and returns it to page pos. This runs right after
                        // the thread starts, not after the image is saved.
                        initBanner(mbanner3);
                        ToastUtils.showCustomToast(InvitationFriendActivity.this, "保存成功");
                    }
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // The "album" flag records a denial; onClick uses it to tell a permanent
                        // refusal apart from one that can still be asked about.
                        SPUtils.setValues("album", "1");
                        for (String permission : deniedPermission) {
                        }
                    }

                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_save:
                // If permissions are missing, the flag is "1" and the system gives no rationale,
                // the dialog leads to the app's settings page. In every other case where
                // permissions are missing, the dialog's confirm button asks again through
                // permissionPoto. When permissions are already held, saving starts at once.
                if (MyUtils.lacksPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    if (!TextUtils.isEmpty(SPUtils.getSValues("album")) && SPUtils.getSValues("album").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //已被拒绝且不再询问，跳转到应用设置
                        DialogUtil.creatiShiDialog_q(this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object result) {
                                // The package URI opens the app's details screen in system
                                // settings, where storage access can be granted by hand.
                                Uri packageURI = Uri.parse("package:com.lansaria.app");
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }, "", "去打开");
                        break;
                    } else {
                        //弹窗说明要这个权限的理由
                        DialogUtil.creatiShiDialog_q(this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object result) {
                                permissionPoto();
                            }
                        }, "", "同意");
                    }
                } else {
                    permissionPoto();
                }
                break;
            case R.id.iv_weixin:
                // The bundled logo is decoded as the share thumbnail. The mini-program path
                // carries the stored user id as a query parameter.
                Bitmap bmp = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.baner_logo123));
                WeixinTool.ShareXiao(InvitationFriendActivity.this,"pages/index/index?userId="+SPUtils.getSValues("userId"),bmp,"吃得开心,活得快乐。","",270);
                break;
        }
    }
    /**
     * 把一个View转换成图片
     *
     * @param v
     * @return
     */
    private Bitmap loadBitmapFromView(View v) {
        // The bitmap takes the view's current measured size; a width or height of zero makes
        // Bitmap.createBitmap throw IllegalArgumentException.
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
     * 选中标签的样式
     */
    private void select(TextView v,TextView v2){
        v.setTextColor(Color.parseColor("#222222"));
        v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        v2.setVisibility(View.VISIBLE );
    }
    /**
     * Undoes select: normal weight, the unselected colour, and the tag taken out of the layout.
     */
    private void unselct(TextView v,TextView v2){
        v.setTextColor(Color.parseColor("#AFAFAF"));
        v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        v2.setVisibility(View.GONE);
    }
    @Override
    public void returnJsonResult(String result, int whichRequest) {
          // Empty results and the literal text "null" are ignored, so neither request moves
          // forward.
          if(!MyUtils.isEmptyString(result)&&!"null".equals(result)){
                switch (whichRequest){
                    case 4:
                        try {
                            // getBoolean and getString throw JSONException on missing keys; the
                            // exception is caught and printed, so a partial user record ends the
                            // chain with no share-image request.
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                nickName = jsonObject.getJSONObject("data").getString("nickName");
                                avatar = jsonObject.getJSONObject("data").getString("avatar");
                                qrCode = jsonObject.getJSONObject("data").getString("qrCode");
                                getData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        // Each returned image becomes one bean. An empty title becomes the text
                        // "null" and an empty colour gets a fixed default, so loadBanner always
                        // has a colour to parse. New beans are appended to whatever datas1 already
                        // holds.
                        InvitationData titelbeen = JSON.parseObject(result, InvitationData.class);
                        if (titelbeen.isSuccess()) {
                            for(int i=0;i<titelbeen.data.size();i++){
                                BannerBean bannerBean = new BannerBean(titelbeen.data.get(i).url);
                                bannerBean.qrCode=qrCode;
                                bannerBean.setContent(nickName);
                                if(TextUtils.isEmpty(titelbeen.data.get(i).title)){
                                    bannerBean.title1="null";
                                }else{
                                    bannerBean.title1=titelbeen.data.get(i).title;
                                }
                                bannerBean.meno=avatar;
                                if(TextUtils.isEmpty(titelbeen.data.get(i).textColor)){
                                    bannerBean.textColor="#b22c46";
                                }else{
                                    bannerBean.textColor=titelbeen.data.get(i).textColor;
                                }
                                datas1.add(bannerBean);
                            }
                            initBanner(mbanner3);
                            setGridView();
                        }
                        break;

                }
          }
    }
    /**
     * Gives the grid one column per banner so that it forms a single row inside the horizontal
     * scroll view. Example: 3 banners at density 2.0 make the grid 3 × (120 + 4) × 2 = 744 px
     * wide, with columns 240 px wide.
     */
    private void setGridView(){
        int size = datas1.size();
        int length = 120;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        if(headBaseAdapterHead==null) {
            headBaseAdapterHead=new HeadBaseAdapterHead();
            gridView.setAdapter(headBaseAdapterHead);
        }else {
            headBaseAdapterHead.notifyDataSetChanged();
        }

    }
    HeadBaseAdapterHead headBaseAdapterHead;
    /**
     * Draws one title per banner. Because rows are recycled, each bind first clears the highlight
     * and then applies it only to the row at pos.
     */
    class HeadBaseAdapterHead extends BaseAdapter {

        @Override
        public int getCount() {
            return datas1.size();
        }

        @Override
        public Object getItem(int position) {
            return datas1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_invition_head, null);
            }
            TextView tv_invition = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_invition);
            TextView tv_invition_tag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_invition_tag);
            tv_invition.setText(datas1.get(position).title1);
            unselct(tv_invition,tv_invition_tag);
            if(position==pos){
                select(tv_invition,tv_invition_tag);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting pos before moving the banner keeps the highlight and the save target
                    // on the tapped page; the banner's page listener then refreshes the grid.
                    pos=position;
                    mbanner3.setBannerCurrentItem(position);
                }
            });
            return convertView;
        }
    }

}
