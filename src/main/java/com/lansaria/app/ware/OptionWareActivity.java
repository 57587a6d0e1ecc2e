/*
 * Shows an "optional pick" promotion for the current store: it loads groups of goods, shows the
 * groups as a horizontal row of tabs, and lists the goods of the selected group. The user selects
 * goods and quantities until their total matches the group's howNum, and then the selection is
 * posted to the cart. The shared field groupId drives everything: "-1" means no group is chosen
 * yet, and setDataWare rebuilds goodList and count from optionDatas for that group before both
 * adapters redraw. Server replies come back through returnJsonResult, keyed by the request code
 * given to post (1 = groups, 6 = cart count, 7 = add to cart).
 */
package com.lansaria.app.ware;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OptionBean;
import com.lansaria.app.bean.OptionData;
import com.lansaria.app.bean.OptionResult;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as the click handler for the title-bar, store, cart and add buttons and as the
 * receiver of every post response started here.
 */
public class OptionWareActivity extends BaseActivity implements OnClickListener, MyPostUtil.OnJsonResultListener{
    TextView tv_store_name,tv11,tv_add_shop,tv_dian;
    ImageView iv_ware,iv_all_check;
    ListView listView_ware;
    HorizontalScrollView horizontalScrollView;
    /**
     * Number of items the selected group requires. It is parsed from that group's howNum string on
     * load and on tab taps, and read by setDataWare and the row check and plus handlers. The
     * add-to-cart branch of onClick uses its own local howNum instead.
     */
    public int howNum;
    WareAdpter wareAdpter;
    /**
     * Lets the tab grid jump to the selected tab only once: the first time the last tab is bound,
     * after which this flag is false.
     */
    public boolean isflag=true;
    /**
     * Current state of the select-all icon; each tap flips it and applies the new state to the
     * current group.
     */
    boolean flagcheck=false;
    TextView tv_num;
    GridView gridView;
    HeadBaseAdapterHead headBaseAdapterHead;
    RelativeLayout r_shop,r_bottom;
    /**
     * Goods gathered by the add-to-cart check; addShops reads it to build the request, so it must
     * be filled first.
     */
    List<OptionBean> arr=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_ware);
        UI();
    }

    /**
     * All groups from the last successful type-1 reply; each group carries its groupId, howNum,
     * stock, imgUrl and goodList.
     */
    List<OptionData> optionDatas=new ArrayList<>();
    /**
     * Goods of the selected group only, rebuilt by setDataWare. List.addAll copies references, so
     * the same OptionBean objects sit in optionDatas, and isXz or shopNum changes made through
     * either list show in both.
     */
    public List<OptionBean> goodList=new ArrayList<>();
    /**
     * "-1" means no group is chosen; the type-1 reply then replaces it with the first group's id.
     */
    public  String groupId="-1";
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem=findViewById(R.id.tv_titleitem);
        tv11=findViewById(R.id.tv11);
        listView_ware=findViewById(R.id.listview_ware);
        tv_add_shop=findViewById(R.id.tv_add_shop);
        tv_add_shop.setOnClickListener(this);
        r_bottom=findViewById(R.id.r_bottom);
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        tv_num=findViewById(R.id.tv_num);
        iv_all_check=findViewById(R.id.iv_all_check);
        r_shop=findViewById(R.id.r_shop);
        iv_ware=findViewById(R.id.iv_ware);
        tv_dian=findViewById(R.id.tv_dian);
        tv_store_name=findViewById(R.id.tv_store_name);
        findViewById(R.id.r3).setOnClickListener(this);
        horizontalScrollView=findViewById(R.id.h1);
        gridView=findViewById(R.id.gridview);
        // Tapping the empty-state area reloads the groups from the first group; comon resets
        // groupId again anyway.
        r_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                groupId="-1";
                comon();
            }
        });
        // The intent's groupId replaces the "-1" default; if the extra is missing the default
        // is kept.
        if(getIntent().getStringExtra("groupId")!=null) groupId=getIntent().getStringExtra("groupId");
        // With a stored shopId its name is shown; otherwise comonLine blanks the stored store
        // values and shows the online-store name.
        if(!TextUtils.isEmpty(SPUtils.getSValues("shopId"))){
            tv_store_name.setText(SPUtils.getSValues("shopName"));
        }else{
            comonLine();
        }
        // The select-all icon toggles between selecting every in-stock good of the current group
        // and clearing them all.
        iv_all_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flagcheck){
                    flagcheck=false;
                    setIsAllCheck(false);
                }else {
                    flagcheck=true;
                    setIsAllCheck(true);
                }

            }
        });
        tv_titleitem.setText("任选活动");
        getWare();
    }

    /**
     * Request code 1, handled in returnJsonResult. Token and userId go only when a token is
     * stored; shopId is always sent.
     */
    public void getWare(){
        MyPostUtil myPostUtil = MyUtils.creat();
        if(!TextUtils.isEmpty(SPUtils.getTK())){
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/goodGroup/optionalListMore", this, 1, this, true);
    }


    //全选
    public void setIsAllCheck(boolean isXz){
        // Only goods of the current group change. With true, goods with stock above 0 are selected
        // and the others cleared (stocks 3, 0, 5 give true, false, true); with false, all are
        // cleared. Quantities and howNum are not checked here, so the add-to-cart check still
        // demands an exact total. Required goods cleared here are selected again by setDataWare if
        // they qualify.
        for (int i = 0; i < optionDatas.size(); i++) {
            if(optionDatas.get(i).groupId.equals(groupId)){
                for (int j = 0; j < optionDatas.get(i).goodList.size(); j++) {
                    if(optionDatas.get(i).goodList.get(j).stock>0&&isXz){
                        optionDatas.get(i).goodList.get(j).isXz=isXz;
                    }else {
                        optionDatas.get(i).goodList.get(j).isXz=false;
                    }
                }
            }
        }
     // The icon shows the requested state, even if no good could be selected.
     if(isXz){
         iv_all_check.setImageResource(R.mipmap.selection1);
     }else {
         iv_all_check.setImageResource(R.mipmap.unchecked1);
     }
     setDataWare();
    }



    /**
     * Request code 6. It runs only when logged in, so when logged out the badge keeps its last
     * state.
     */
    private void getCount() {
        if(!TextUtils.isEmpty(SPUtils.getTK())){
            MyPostUtil myPostUtil = MyUtils.creat();
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("shopId", MyUtils.shop());
            myPostUtil.post("https://app.shop.example/app/good/cart/count", this, 6, this, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge every time the screen comes back, for example after leaving the
        // cart screen.
        getCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r3:
                // Opens the store picker; request code 3 is what onActivityResult waits for.
                Intent intent = new Intent(this, SelectMapActivity.class);
                intent.putExtra("shopId", MyUtils.shop());
                intent.putExtra("flag", "0");
                startActivityForResult(intent, 3);

                break;
            case R.id.r_shop_num://购物车
                startActivity(new Intent(this, ShopActivity.class));
                break;
            case R.id.tv_add_shop:
                // Adding needs a login: without a token the user is sent to login and this screen
                // closes.
                if(TextUtils.isEmpty(SPUtils.getTK())){
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    return;
                }
                // The sold-out label that setDataWare writes on the button doubles as the sold-out
                // flag here.
                if(tv_add_shop.getText().toString().equals("已售罄")){
                    ToastUtils.showCustomToast(this,"已售罄!");
                    return;
                }
                // Validation walks only the current group: it collects the selected goods into arr
                // and sums their shopNum into count. Checks run in order: a selected good out of
                // stock, then a required in-stock good left unselected, then a zero howNum, then
                // an exact total. Example: howNum 3 with A at quantity 2 selected gives count 2
                // and the toast "请再选1件商品"; adding B at quantity 1 gives 3 and calls addShops.
                arr.clear();
                boolean isFlag=false;
                boolean isNo=false;
                int howNum=0;
                int count=0;
                for (int i = 0; i < optionDatas.size(); i++) {
                    if(optionDatas.get(i).groupId.equals(groupId)){
                        // Parsed from the group's string each time. If no group matches groupId it
                        // stays 0 and the zero-howNum toast stops the add.
                        howNum=Integer.parseInt(optionDatas.get(i).howNum);
                        for (int j = 0; j < optionDatas.get(i).goodList.size(); j++) {
                            // A required good that is in stock but unselected blocks the add;
                            // required goods with no stock do not.
                            if(optionDatas.get(i).goodList.get(j).isRequired==1&&!optionDatas.get(i).goodList.get(j).isXz&&optionDatas.get(i).goodList.get(j).stock>0){
                                isNo=true;
                            }
                            if(optionDatas.get(i).goodList.get(j).isXz){
                                if(optionDatas.get(i).goodList.get(j).stock<=0){
                                    isFlag=true;
                                }
                                count+=optionDatas.get(i).goodList.get(j).shopNum;
                                arr.add(optionDatas.get(i).goodList.get(j));
                            }
                        }
                    }
                }

                if(isFlag){
                    ToastUtils.showCustomToast(this,"选中的商品存在库存不足!");
                    return;
                }

                if(isNo){
                    ToastUtils.showCustomToast(this,"必选商品没有选中!");
                    return;
                }

                if(howNum==0){
                    ToastUtils.showCustomToast(this,"任选活动设置有问题!");
                    return;
                }

                if(howNum==count){
                   addShops();
                }else {
                    ToastUtils.showCustomToast(this,"请再选"+(howNum-count)+"件商品");
                }
                break;
        }
    }

    /**
     * Request code 7. Sends each selected good as anccCode_quantity, joined by commas with no
     * trailing comma; for example X at 2 and Y at 1 give "X_2,Y_1". It is reached only when count
     * equals a howNum above 0, so arr is never empty here.
     */
    public void addShops(){
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("token", SPUtils.getTK());
        String anccCodes="";
        for (int i = 0; i < arr.size(); i++) {
            if(i==arr.size()-1){
                anccCodes+=arr.get(i).anccCode+"_"+arr.get(i).shopNum;
            }else {
                anccCodes+=arr.get(i).anccCode+"_"+arr.get(i).shopNum+",";
            }
        }
        myPostUtil.pS("anccCodes", anccCodes);
        myPostUtil.pS("groupId", groupId);
        myPostUtil.post("https://app.shop.example/app/goodGroup/optionalShoppingAdd", this, 7, this, true);
    }

    //店铺
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful store pick is handled; the StoreBean arrives under the "store" extra.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            StoreBean storeBean = (StoreBean) data.getSerializableExtra("store");
            // A picked store with an id is stored in SPUtils and the groups reload from the first
            // group. A store with an empty id falls back to the online store, and the groups
            // reload as well.
            if (!TextUtils.isEmpty(storeBean.id)) {
                tv_store_name.setText(storeBean.shopName);
                SPUtils.setValues("shopId", storeBean.id);
                SPUtils.setValues("shopName", storeBean.shopName);
                SPUtils.setValues("time", storeBean.startTime + "~" + storeBean.endTime);
                SPUtils.setValues("distance", storeBean.distance);
                SPUtils.setValues("startTime", storeBean.startTime);
                SPUtils.setValues("endTime", storeBean.endTime);
                SPUtils.setValues("latitude", storeBean.latitude);
                SPUtils.setValues("longitude", storeBean.longitude);
                SPUtils.setValues("deliveryArea", storeBean.deliveryArea);
                SPUtils.setValues("deliveryStartTime", storeBean.deliveryStartTime);
                SPUtils.setValues("deliveryEndTime", storeBean.deliveryEndTime);
                Constans.isHomeResh = true;
                Constans.isgo = true;
                groupId="-1";
                comon();
            } else {
                groupId="-1";
                comonLine();
                comon();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //重新加载任选列表
    private void comon() {
        // groupId goes back to "-1" so the reply selects the first group; the old groups are
        // dropped before the new request starts.
        groupId="-1";
        optionDatas.clear();
        getWare();
    }

    /**
     * Blanks the stored shopId and other store values, so the next check of shopId in UI takes
     * this same fallback path.
     */
    public void comonLine(){
        tv_store_name.setText("线上旗舰店");
        SPUtils.setValues("shopId","" );
        SPUtils.setValues("shopName","" );
        SPUtils.setValues("time", "");
        SPUtils.setValues("distance", "");
        SPUtils.setValues("startTime", "");
        SPUtils.setValues("endTime", "");
        SPUtils.setValues("latitude","" );
        SPUtils.setValues("longitude", "");
        SPUtils.setValues("deliveryArea", "");
        Constans.isHomeResh=true;
        Constans.isgo=true;
    }


    /**
     * One column per group. The grid width is groups × 119 dp and each column is 115 dp, both
     * converted with the screen density. For example, 3 groups at density 2 give a width of 714 px
     * and columns of 230 px. The adapter is created once and only notified after that.
     */
    private void setGridView() {
        //设置item的总宽度
        int width = optionDatas.size();
        DisplayMetrics dm = new DisplayMetrics();
        //获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        float x = width * 119;//item宽度
        int gridviewWidth = (int) (x*density);
        // -1 is MATCH_PARENT, so the grid fills the height of its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,-1);
        gridView.setLayoutParams(params);
        //设置网格的宽度
        gridView.setColumnWidth((int) (115*density));
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(width);
        if(headBaseAdapterHead==null){
            headBaseAdapterHead=new HeadBaseAdapterHead();
            gridView.setAdapter(headBaseAdapterHead);
        }else {
            headBaseAdapterHead.notifyDataSetChanged();
        }
    }

    public void setDataWare(){
        goodList.clear();
        // count is rebuilt from scratch below, so it always matches the selected goods after this
        // call.
        count=0;
            for (int i = 0; i < optionDatas.size(); i++) {
                if (optionDatas.get(i).groupId.equals(groupId)){
                    // The header image and the button state come from the selected group. A group
                    // with an empty stock string, or stock of 0 or less, shows the sold-out label.
                    Glide.with(OptionWareActivity.this).load("https://picture.shop.example" + optionDatas.get(i).imgUrl).transform(new GlideRoundTransform(this, 5)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                    if(!TextUtils.isEmpty(optionDatas.get(i).stock)&&Integer.parseInt(optionDatas.get(i).stock)>0){
                        tv_add_shop.setText("加入购物车");
                        tv_add_shop.setBackgroundResource(R.drawable.grad_round21);
                    }else {
                        tv_add_shop.setText("已售罄");
                        tv_add_shop.setBackgroundResource(R.drawable.grad_round86);
                    }
                    goodList.addAll(optionDatas.get(i).goodList);
                }
            }
            // A required good with no stock also forces the sold-out label, even if the group
            // itself has stock. Required goods that are in stock and have a buyQuantity above 0
            // are re-selected on every rebuild while howNum is above 0, so they cannot stay
            // cleared.
            for (int i = 0; i < goodList.size(); i++) {
                if(goodList.get(i).stock<=0&&goodList.get(i).isRequired==1){
                    tv_add_shop.setText("已售罄");
                    tv_add_shop.setBackgroundResource(R.drawable.grad_round86);
                }
                if(goodList.get(i).isRequired==1&&goodList.get(i).stock>0&&goodList.get(i).buyQuantity>0&&howNum>0){
                    goodList.get(i).isXz=true;
                }
            }
            // Sums quantities, not rows: selected goods at quantities 2 and 1 give 3.
            for (int i = 0; i < goodList.size(); i++) {
                if(goodList.get(i).isXz){
                    count+=goodList.get(i).shopNum;
                }
            }
            tv11.setText("任选"+howNum+"件 , 已选");
            tv_num.setText(String.valueOf(count));
            if(wareAdpter==null){
                wareAdpter=new WareAdpter();
                listView_ware.setAdapter(wareAdpter);
            }else {
                wareAdpter.notifyDataSetChanged();
            }
        // An empty group shows the r_shop area, whose tap reloads the groups, in place of the
        // list.
        if(goodList.size()>0){
            listView_ware.setVisibility(View.VISIBLE);
            r_shop.setVisibility(View.GONE);
        }else {
            listView_ware.setVisibility(View.GONE);
            r_shop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last cart count parsed from the type-6 reply.
     */
    int flag = 0;

    @Override
    public void returnJsonResult(String response, int type) {
        // Empty replies and the literal text "null" are ignored for every request code.
        if (!MyUtils.isEmptyString(response) && !"null".equals(response)) {
            switch (type){
                case 1:
                    // A reply that is not a success leaves optionDatas and every view unchanged.
                    OptionResult optionResult = com.alibaba.fastjson.JSON.parseObject(response, OptionResult.class);
                    if(optionResult.isSuccess()){
                        optionDatas.clear();
                        optionDatas.addAll(optionResult.data);
                        // Only with no group chosen is the first group taken and the tabs scrolled
                        // back to the start. A groupId from the intent that matches a group keeps
                        // that group selected.
                        if(optionDatas.size()>0&&groupId.equals("-1")){
                            groupId=optionDatas.get(0).groupId;
                            horizontalScrollView.scrollTo(0,0);
                        }
                        // If no group matches groupId, howNum keeps its previous value.
                        for (int i = 0; i < optionDatas.size(); i++) {
                            if(optionDatas.get(i).groupId.equals(groupId)){
                                this.howNum= Integer.parseInt(optionDatas.get(i).howNum);
                            }
                        }
                        // With no groups, the bottom bar, header image and tabs are hidden.
                        if(optionDatas.size()==0){
                            r_bottom.setVisibility(View.GONE);
                            iv_ware.setVisibility(View.GONE);
                            horizontalScrollView.setVisibility(View.GONE);
                        }else {
                            r_bottom.setVisibility(View.VISIBLE);
                            iv_ware.setVisibility(View.VISIBLE);
                            horizontalScrollView.setVisibility(View.VISIBLE);
                        }
                        setGridView();
                        setDataWare();
                    }
                    break;
                case 6:
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            // data is parsed as an int, and a parse error is caught below. A count
                            // of 150 shows "99+", 5 shows " 5 ", and 0 hides the badge.
                            flag = Integer.parseInt(jsonObject.getString("data"));
                            if (flag > 0) {
                                tv_dian.setVisibility(View.VISIBLE);
                                if (flag > 99) {
                                    tv_dian.setText("99+");
                                } else {
                                    tv_dian.setText(" " + flag + " ");
                                }
                            } else {
                                tv_dian.setVisibility(View.GONE);
                            }
                        } else {
                            // A reply that is not a success clears and hides the badge.
                            tv_dian.setText("");
                            tv_dian.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        // On success, every good of the current group is unselected and reset to
                        // quantity 1. The tabs, the list and the badge are then refreshed;
                        // setDataWare selects qualifying required goods again.
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getBoolean("success")){
                            ToastUtils.showCustomToast(this,"加入购物车成功!");
                            for (int i = 0; i < optionDatas.size(); i++) {
                                if(optionDatas.get(i).groupId.equals(groupId)){
                                    for (int j = 0; j < optionDatas.get(i).goodList.size(); j++) {
                                        optionDatas.get(i).goodList.get(j).isXz=false;
                                        optionDatas.get(i).goodList.get(j).shopNum=1;
                                    }
                                }
                            }
                            setGridView();
                            setDataWare();
                            getCount();
                        }else{
                            // On failure, the server's message text is shown as is.
                            ToastUtils.showCustomToast(this,jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //适配器
    class HeadBaseAdapterHead extends BaseAdapter {
        /**
         * Tab adapter over optionDatas. The tab whose groupId equals the current groupId gets
         * white text on grad_round84; the others get dark text on grad_round72.
         */
        @Override
        public int getCount() {
            return optionDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return optionDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_option_head, null);
            }
            TextView tv_label = MyUtils.getViewFromVH(convertView, R.id.tv_label);
            RelativeLayout r_label = MyUtils.getViewFromVH(convertView, R.id.r_label);
            tv_label.setText(optionDatas.get(position).groupName);
            if (optionDatas.get(position).groupId.equals(groupId)){
                tv_label.setTextColor(Color.parseColor("#FFFFFF"));
                r_label.setBackgroundResource(R.drawable.grad_round84);
            }else {
                r_label.setBackgroundResource(R.drawable.grad_round72);
                tv_label.setTextColor(Color.parseColor("#1E1E22"));
            }
            // A tab tap switches groupId and howNum, rebuilds the goods list, then redraws the
            // tabs to move the highlight. Selections in other groups stay in optionDatas.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupId=optionDatas.get(position).groupId;
                    howNum= Integer.parseInt(optionDatas.get(position).howNum);
                    setDataWare();
                    notifyDataSetChanged();
                }
            });
            // Binding the last tab means all tabs have been bound. The scroll uses the index of
            // the last tab matching groupId, times 320 px; index 2 gives scrollTo(640, 0).
            if(position==optionDatas.size()-1){
                if(isflag){
                    int location=0;
                    for (int i = 0; i < optionDatas.size(); i++) {
                        if(optionDatas.get(i).groupId.equals(groupId)){
                            location=i;
                        }
                    }
                    isflag=false;
                    horizontalScrollView.scrollTo(location*320,0);
                }
            }
            return convertView;
        }
    }


   /**
    * Total quantity of the selected goods. setDataWare rebuilds it, and the check and plus
    * handlers recompute it just before they compare it with howNum.
    */
   int count=0;
    /**
     * Row adapter over goodList; each row edits the shared OptionBean directly, then calls
     * setDataWare to refresh totals and the list.
     */
    class WareAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodList.size();
        }
        @Override
        public Object getItem(int position) {
            return goodList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_option_ware, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_ware_name = MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);
            ImageView iv_check = MyUtils.getViewFromVH(convertView, R.id.iv_check);
            TextView tv_status = MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_new_num = MyUtils.getViewFromVH(convertView, R.id.tv_new_num);
            ImageView iv_reduce = MyUtils.getViewFromVH(convertView, R.id.iv_reduce);
            TextView tv_input_number = MyUtils.getViewFromVH(convertView, R.id.tv_input_number);
            ImageView iv_add_shop = MyUtils.getViewFromVH(convertView, R.id.iv_add_shop);
            RelativeLayout r_shop = MyUtils.getViewFromVH(convertView, R.id.r_shop);
            // Each row shows its buyQuantity limit and current shopNum; the r_shop area is visible
            // only while the good is selected.
            tv_new_num.setVisibility(View.VISIBLE);
            tv_new_num.setText("限购"+goodList.get(position).buyQuantity+"件");
            tv_input_number.setText(String.valueOf(goodList.get(position).shopNum));
            r_shop.setVisibility(View.GONE);
            if(goodList.get(position).isXz){
                r_shop.setVisibility(View.VISIBLE);
                iv_check.setImageResource(R.mipmap.selection1);
            }else {
                iv_check.setImageResource(R.mipmap.unchecked1);
            }
            MyUtils.StockStutas(tv_status,goodList.get(position).stock);
            tv_ware_name.setText(goodList.get(position).goodName);
            tv_spec.setText("规格: "+goodList.get(position).propertyValues);
            Glide.with(OptionWareActivity.this).load("https://picture.shop.example" + goodList.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            iv_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local flag is true when any required good is out of stock. Taps are
                    // ignored only when the button reads sold out and no required good is out of
                    // stock, that is, when the group itself is sold out. A missing required good
                    // still lets taps through, so its toast can show.
                    boolean isflag=false;
                    for (int i = 0; i < goodList.size(); i++) {
                        if(goodList.get(i).stock<=0&&goodList.get(i).isRequired==1){
                            isflag=true;
                        }
                    }
                    if(tv_add_shop.getText().toString().equals("已售罄")&&!isflag){
                        return;
                    }
                    if(goodList.get(position).isRequired==0){
                        // Only optional goods toggle here, and shopNum resets to 1 either way.
                        // Selecting needs stock and room below howNum: with howNum 3 and count 2
                        // the good is selected, bringing the total to 3; with count 3 the limit
                        // toast shows instead.
                        count=0;
                        for (int i = 0; i < goodList.size(); i++) {
                            if(goodList.get(i).isXz){
                                count+=goodList.get(i).shopNum;
                            }
                        }
                        goodList.get(position).shopNum=1;
                        if(goodList.get(position).isXz){
                            goodList.get(position).isXz=false;
                            iv_check.setImageResource(R.mipmap.unchecked1);
                        }else {
                            if(goodList.get(position).stock>0&&howNum>count){
                                goodList.get(position).isXz=true;
                                iv_check.setImageResource(R.mipmap.selection1);
                            }else if(goodList.get(position).stock<=0) {
                                ToastUtils.showCustomToast(OptionWareActivity.this,"库存不足!");
                            }else {
                                ToastUtils.showCustomToast(OptionWareActivity.this,"已选商品"+howNum+"件已上限!");
                            }
                        }
                        setDataWare();
                    }else {
                        // Required goods cannot be toggled by hand; the toast says whether the
                        // good is out of stock or just required.
                        if(goodList.get(position).stock<=0&&goodList.get(position).isRequired==1){
                            ToastUtils.showCustomToast(OptionWareActivity.this,"库存不足!");
                        }else {
                            ToastUtils.showCustomToast(OptionWareActivity.this,"当前为必选项!");
                        }

                    }

                }
            });
            iv_reduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity never drops below 1: from 2 a tap gives 1, and from 1 a tap
                    // only shows the toast.
                    if(goodList.get(position).shopNum-1<=0){
                        ToastUtils.showCustomToast(OptionWareActivity.this,"商品数量必须大于1");
                    }else {
                        goodList.get(position).shopNum--;
                        setDataWare();
                    }
                }
            });
            iv_add_shop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus needs shopNum below buyQuantity and the selected total below howNum.
                    // For example, with buyQuantity 2, shopNum 1, howNum 3 and count 2, shopNum
                    // becomes 2; the next tap sees count 3 and shows the limit toast.
                    count=0;
                    for (int i = 0; i < goodList.size(); i++) {
                        if(goodList.get(i).isXz){
                            count+=goodList.get(i).shopNum;
                        }
                    }
                    if(goodList.get(position).buyQuantity>goodList.get(position).shopNum&&howNum>count){
                        goodList.get(position).shopNum++;
                        setDataWare();
                    }else if(count>=howNum) {
                        ToastUtils.showCustomToast(OptionWareActivity.this,"只能选择"+howNum+"件商品");
                    }else {
                        ToastUtils.showCustomToast(OptionWareActivity.this,"商品数量不能大于限购数量");
                    }
                }
            });
            // A tap on the row body does nothing; only the check, minus and plus icons act.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }
}
