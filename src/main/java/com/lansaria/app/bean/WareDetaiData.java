package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail; each trailing comment gives the server field name beside the Java name.
 */
public class WareDetaiData implements Serializable {
    public String id;//	String	id	商品id
    public String   quantity	;//" String	quantity	数量
    public String   superscriptTopUrl;//	String	superscript_top_url	角标顶部Url
    public String   superscriptUrl;//String	superscript_url	角标内部Url
    public String   goodName;//" :"String	good_name	商品名称
    public String   recommendedText;//" String	recommended_text	推荐语
    public String   favoriteId;//" String	favorite_id	收藏id
    public String   commentNum;//	String	commentNum	评价数量
    /**
     * Here 2 means not new, whereas WareBean marks not new with 0.
     */
    public String   isNewGoods;//	is_new_goods	1新品 2否
    /**
     * sku has no default and may be null; every list below starts empty.
     */
    public SkuBean  sku;//	Object	sku	商品规格
    public List<PicBean>   goodPicList=new ArrayList<>();//	Array	good_pic_ls	商品图片列表
    public List<PicBean>   videoList=new ArrayList<>();//	video_ls	视频列别
    public List<EvaluteWareDetailBean>   picList=new ArrayList<>();//	Array	pic_ls	评论图片列表
    public List<ParamBean>   paramList=new ArrayList<>();// paramLs	参数列表
}
