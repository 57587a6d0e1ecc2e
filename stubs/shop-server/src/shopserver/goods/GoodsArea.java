/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the catalogue's paths.
 */
package shopserver.goods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import shopserver.DataSet;
import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.User;
import shopserver.group.GroupArea;

/**
 * Categories, goods and their SKUs, shops by distance, banners, the home tab's blocks, search,
 * reviews, favourites and footprints, and adding to the cart. Answered from data/goods.json and
 * the user's records: "cart" (one per line: id, goodId, skuId, num, shopId, materialIds, and
 * seckillId for a flash-sale buy),
 * "favorites" (id, goodId), "footprints" (id, goodId), "likes" (topicId) and "homeCouponsShown"
 * (couponsId); it reads the order area's "orders" (the ticker) and "coupons" (held coupons). Fields
 * answered are those that the home tab, the category, search, list and detail screens read.
 */
public class GoodsArea implements Area {

    private static final String FILE = "goods";

    private ShopServer server;

    @Override
    public void register(ShopServer server) {
        this.server = server;
        // the home tab
        server.route("/app/good/homeRecommend", c -> banners("banners"));
        server.route("/app/banner/juice", c -> banners("juiceBanners").get("recommend1"));
        server.route("/app/category/subList", this::homeCategories);
        server.route("/app/good/specialGoodList", this::specialGoods);
        server.route("/app/good/selectShopJuiceList", this::shopJuices);
        server.route("/app/good/selectGoodList", this::newOrRanked);
        server.route("/app/good/selectGoodWealDetailList", c -> wares(c, filter(g -> g.containsKey("welfare"))));
        server.route("/app/good/selectGoodSeckillDetailList", this::seckills);
        server.route("/app/good/groupBookingGood", this::groupBookings);
        server.route("/app/goodMergeCombination/list", this::combinations);
        server.route("/app/goodMergeCombination/detailList", this::combinationGoods);
        server.route("/app/goodMergeCombination/addCart", this::combinationAdd);
        server.route("/app/goodMergeRanking/listHome", c -> rankings(c, true));
        server.route("/app/goodMergeRanking/list", c -> rankings(c, false));
        server.route("/app/goodMergeRanking/detailList", this::rankingGoods);
        server.route("/app/goodGroup/optionalListHome", this::optionGroups);
        server.route("/app/goodGroup/optionalListMore", this::optionGroups);
        server.route("/app/goodGroup/optionalShoppingAdd", this::optionAdd);
        server.route("/app/good/popupWindow", c -> list("popup").get(0));
        server.route("/app/wxLiveInfo/liveInfoFirstPage", c -> list("live").get(0));
        server.route("/app/order/homeShowOrderList", this::ticker);
        server.route("/app/coupons/homePageCoupons", this::homeCoupons);
        server.route("/app/coupons/getCouponsType", this::centreCoupons);
        server.routePrefix("/app/sys/latestVersion/", c -> version(c, "versionNumber", "versionContent",
                "versionUrl", "versionPrivacyPolicies", "versionPrivacyContent"));
        server.routePrefix("/app/sys/getNewVersion/", c -> version(c, "id", "versionNo", "state", "isCoerce",
                "renewDate", "tips", "renewContent", "dlUrl", "sysType"));
        // shops
        server.route("/app/shop/selectShopList", this::shops);
        server.route("/app/shop/selectForMapList", this::shops);
        // categories and lists
        server.route("/app/category/list", this::categoryTree);
        server.route("/app/category/JuiceList", c -> categories(cat -> cat.containsKey("juice")
                && !"0".equals(cat.get("parentId"))));
        server.route("/app/good/category/list", c -> categories(cat -> "0".equals(cat.get("parentId"))));
        server.route("/app/good/list/category", this::categoryGoods);
        server.route("/app/good/selectGoodJuiceList", this::categoryGoods);
        server.route("/app/good/search", this::search);
        server.route("/app/good/search/word/list", c -> list("hotWords"));
        server.route("/app/good/recommend/list", c -> wares(c, filter(g -> g.containsKey("recommend"))));
        // one good
        server.route("/app/good/detail", this::detail);
        server.route("/app/good/get", this::detail);
        server.route("/app/good/list/specNew", this::spec);
        server.route("/app/good/list/spec", this::skuList);
        server.route("/app/good/sku", this::sku);
        server.route("/app/good/comment/list", this::comments);
        server.route("/app/topic/like", this::like);
        server.route("/app/good/favorite", this::favorite);
        server.route("/app/good/browseGoodDetail", this::browse);
        server.route("/app/user/fav/listByType", c -> ownGoods(c, "favorites"));
        server.route("/app/user/selectPath", c -> ownGoods(c, "footprints"));
        server.route("/app/user/getSharingImgData", this::sharingImage);
        server.route("/app/user/getQrcodeAll", c -> "/qrcode/" + c.user().id + "/"
                + c.require("scene", "scene不能为空").hashCode() + ".png");
        // the cart, as these screens add to it and count it
        server.route("/app/good/cart/save", this::cartSave);
        server.route("/app/good/cart/tobuy", this::cartToBuy);
        server.route("/app/good/cart/scan", this::cartScan);
        server.route("/app/good/cart/count", this::cartCount);
        server.route("/app/good/cart/amount/update", this::cartAmount);
        server.route("/app/good/cart/remove", this::cartRemove);
    }

    // ---- the data set ----

    private List<Map<String, Object>> list(String key) {
        return server.data().list(FILE, key);
    }

    private List<Map<String, Object>> filter(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> good : list("goods")) {
            if (test.test(good)) {
                out.add(good);
            }
        }
        return out;
    }

    private Map<String, Object> good(String id) {
        for (Map<String, Object> good : list("goods")) {
            if (good.get("id").equals(id)) {
                return good;
            }
        }
        return null;
    }

    private Map<String, Object> goodOrRefuse(String id) {
        Map<String, Object> good = id == null ? null : good(id);
        if (good == null) {
            throw new Refused("商品不存在");
        }
        return good;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skus(Map<String, Object> good) {
        return (List<Map<String, Object>>) good.get("skus");
    }

    /** The good and the SKU of that id, or a refusal. */
    private Object[] skuOrRefuse(String skuId) {
        for (Map<String, Object> good : list("goods")) {
            for (Map<String, Object> sku : skus(good)) {
                if (sku.get("skuId").equals(skuId)) {
                    return new Object[]{good, sku};
                }
            }
        }
        throw new Refused("商品规格不存在");
    }

    private static String anccCode(Object skuId) {
        return "6900000" + skuId;
    }

    private static String pic(Map<String, Object> good) {
        return "/pictures/goods/" + good.get("id") + ".jpg";
    }

    private static int goodType(Map<String, Object> good) {
        Object type = good.get("goodType");
        return type == null ? 1 : ((Number) type).intValue();
    }

    private Map<String, Object> category(Object id) {
        for (Map<String, Object> cat : list("categories")) {
            if (cat.get("id").equals(id)) {
                return cat;
            }
        }
        return null;
    }

    /** The category and, for a top one, its sub-categories. */
    private boolean inCategory(Map<String, Object> good, String categoryId) {
        Object sub = good.get("categoryId");
        if (sub.equals(categoryId)) {
            return true;
        }
        Map<String, Object> cat = category(sub);
        return cat != null && categoryId.equals(cat.get("parentId"));
    }

    // ---- answers ----

    private User userOrNull(Call call) {
        return call.param("token") == null ? null : call.user();
    }

    private int cartCount(User user, Object goodId, Object skuId, String shopId) {
        int count = 0;
        if (user != null) {
            for (Map<String, Object> line : cart(user)) {
                if ((goodId == null || goodId.equals(line.get("goodId"))) && (skuId == null || skuId.equals(line.get("skuId")))
                        && sameShop(line, shopId)) {
                    count += ((Number) line.get("num")).intValue();
                }
            }
        }
        return count;
    }

    private List<Map<String, Object>> cart(User user) {
        return server.store().records(user, "cart");
    }

    private static boolean sameShop(Map<String, Object> line, String shopId) {
        Object lineShop = line.get("shopId");
        return shopId == null ? lineShop == null : shopId.equals(lineShop);
    }

    private Map<String, Object> cartLine(User user, Object skuId, String shopId) {
        if (user != null) {
            for (Map<String, Object> line : cart(user)) {
                if (skuId.equals(line.get("skuId")) && sameShop(line, shopId)) {
                    return line;
                }
            }
        }
        return null;
    }

    /** A good as the lists show it (WareBean, BarCodeBean), with the caller's count in the cart. */
    private Map<String, Object> ware(Map<String, Object> good, User user, String shopId) {
        List<Map<String, Object>> skus = skus(good);
        Map<String, Object> first = skus.get(0);
        StringBuilder skuIds = new StringBuilder();
        int stock = 0;
        for (Map<String, Object> sku : skus) {
            skuIds.append(skuIds.length() == 0 ? "" : ",").append(sku.get("skuId"));
            stock += ((Number) sku.get("stock")).intValue();
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", good.get("id"));
        item.put("goodId", good.get("id"));
        item.put("goodName", good.get("goodName"));
        item.put("picUrl", pic(good));
        item.put("imageUrl", pic(good));
        item.put("recommendedText", good.get("recommendedText"));
        item.put("isNewGoods", good.get("isNewGoods"));
        item.put("goodType", goodType(good));
        // no sales activity on these goods
        item.put("skuActivityType", "0");
        item.put("skuId", first.get("skuId"));
        item.put("skuIds", skuIds.toString());
        item.put("anccCode", anccCode(first.get("skuId")));
        item.put("originPrice", first.get("originPrice"));
        item.put("realPrice", first.get("realPrice"));
        item.put("stock", stock);
        item.put("goodStockTotal", stock);
        item.put("goodsNum", String.valueOf(cartCount(user, good.get("id"), null, shopId)));
        Map<String, Object> line = skus.size() == 1 ? cartLine(user, first.get("skuId"), shopId) : null;
        item.put("shopCartId", line == null ? null : String.valueOf(line.get("id")));
        return item;
    }

    private List<Map<String, Object>> wares(Call call, List<Map<String, Object>> goods) {
        User user = userOrNull(call);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> good : goods) {
            out.add(ware(good, user, call.param("shopId")));
        }
        return out;
    }

    /**
     * filterType: 1 new goods first, 2/3 by sales rising/falling, 4/5 by price rising/falling;
     * 0 and 6 keep the catalogue's order.
     */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> goods, String filterType) {
        List<Map<String, Object>> out = new ArrayList<>(goods);
        Comparator<Map<String, Object>> sales = Comparator.comparingLong(g -> ((Number) g.get("sales")).longValue());
        Comparator<Map<String, Object>> price = Comparator.comparing(g -> new BigDecimal((String) skus(g).get(0).get("originPrice")));
        switch (filterType == null ? "0" : filterType) {
            case "1": out.sort(Comparator.comparing(g -> !"1".equals(g.get("isNewGoods")))); break;
            case "2": out.sort(sales); break;
            case "3": out.sort(sales.reversed()); break;
            case "4": out.sort(price); break;
            case "5": out.sort(price.reversed()); break;
            default: break;
        }
        return out;
    }

    private Map<String, Object> banners(String key) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> banner : list(key)) {
            items.add(DataSet.pick(banner, "id", "url", "bannerType", "jumpAddress"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recommend1", items);
        return data;
    }

    private List<Map<String, Object>> categories(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cat : list("categories")) {
            if (test.test(cat)) {
                out.add(DataSet.pick(cat, "id", "categoryName", "bannerUrl"));
            }
        }
        return out;
    }

    /** The home tab's tiles: the top categories, which the category tab opens. */
    private Object homeCategories(Call call) {
        return categories(cat -> "0".equals(cat.get("parentId")));
    }

    /** [{pidCategory, sunCategory}] for every top category. */
    private Object categoryTree(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> top : list("categories")) {
            if ("0".equals(top.get("parentId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pidCategory", DataSet.pick(top, "id", "categoryName", "bannerUrl"));
                item.put("sunCategory", categories(cat -> top.get("id").equals(cat.get("parentId"))));
                out.add(item);
            }
        }
        return out;
    }

    /** categoryId (a top or a sub one; all goods without it), filterType, offset, limit. */
    private Object categoryGoods(Call call) {
        String categoryId = call.param("categoryId");
        List<Map<String, Object>> goods = filter(g -> categoryId == null || inCategory(g, categoryId));
        return wares(call, call.page(sorted(goods, call.param("filterType"))));
    }

    /**
     * keyWord in the name or the recommendation text, or couponsId: the goods that coupon's
     * special area holds (those of its category, or all); {goods: one page, total: all matches}.
     */
    private Object search(Call call) {
        String couponsId = call.param("couponsId");
        String word = couponsId == null ? call.require("keyWord", "请输入搜索内容") : call.param("keyWord");
        String categoryId = couponsId == null ? null : (String) coupon(couponsId).get("categoryId");
        List<Map<String, Object>> goods = filter(g -> (word == null || String.valueOf(g.get("goodName")).contains(word)
                || String.valueOf(g.get("recommendedText")).contains(word)) && (categoryId == null || inCategory(g, categoryId)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", wares(call, call.page(sorted(goods, call.param("filterType")))));
        data.put("total", goods.size());
        return data;
    }

    /** The special goods under each top category: [{categoryId, specialList, specialGoodNumber}]. */
    private Object specialGoods(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> top : list("categories")) {
            if ("0".equals(top.get("parentId"))) {
                List<Map<String, Object>> special = wares(call, filter(g -> g.containsKey("special")
                        && inCategory(g, (String) top.get("id"))));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("categoryId", DataSet.pick(top, "id", "categoryName", "bannerUrl", "parentId"));
                item.put("specialList", special);
                item.put("specialGoodNumber", String.valueOf(special.size()));
                out.add(item);
            }
        }
        return out;
    }

    /** The drink categories shown on the home tab, each with its goods. */
    private Object shopJuices(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cat : list("categories")) {
            if ("1".equals(cat.get("isHomeShow"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("categoryId", cat.get("id"));
                item.put("categoryName", cat.get("categoryName"));
                item.put("bannerUrl", cat.get("bannerUrl"));
                item.put("isHomeShow", cat.get("isHomeShow"));
                item.put("goods", wares(call, filter(g -> g.get("categoryId").equals(cat.get("id")))));
                out.add(item);
            }
        }
        return out;
    }

    /** type 1 the new goods, type 2 all goods by sales; offset and limit. */
    private Object newOrRanked(Call call) {
        List<Map<String, Object>> goods = "2".equals(call.param("type"))
                ? sorted(list("goods"), "3") : filter(g -> "1".equals(g.get("isNewGoods")));
        return wares(call, call.page(goods));
    }

    /** The flash-sale sessions with their goods at the sale price. */
    @SuppressWarnings("unchecked")
    private Object seckills(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> session : list("seckills")) {
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map<String, Object> entry : (List<Map<String, Object>>) session.get("goods")) {
                Map<String, Object> item = ware(goodOrRefuse((String) entry.get("goodId")), userOrNull(call), call.param("shopId"));
                item.put("skuId", entry.get("skuId"));
                item.put("realPrice", entry.get("price"));
                item.put("seckillId", session.get("id"));
                detail.add(item);
            }
            Map<String, Object> item = DataSet.pick(session, "id", "startTime", "endTime", "imgUrl");
            item.put("detailList", detail);
            out.add(item);
        }
        return out;
    }

    /** {groupBookingList}: the group-buying goods at their group price. */
    private Object groupBookings(Call call) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> entry : list("groupBookings")) {
            Map<String, Object> good = goodOrRefuse((String) entry.get("goodId"));
            Map<String, Object> sku = (Map<String, Object>) skuOrRefuse((String) entry.get("skuId"))[1];
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("goodId", good.get("id"));
            item.put("skuId", sku.get("skuId"));
            item.put("goodName", good.get("goodName"));
            item.put("iconUrl", pic(good));
            item.put("originPrice", sku.get("originPrice"));
            item.put("realPrice", sku.get("realPrice"));
            item.put("groupBookingPrice", entry.get("groupBookingPrice"));
            item.put("groupBookingNumber", entry.get("groupBookingNumber"));
            item.put("participation", String.valueOf(GroupArea.achieved(server, (String) good.get("id"))));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupBookingList", call.page(items));
        return data;
    }

    @SuppressWarnings("unchecked")
    private Object combinations(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> combination : list("combinations")) {
            Map<String, Object> item = DataSet.pick(combination, "id", "combinationName", "iconsImg", "lordImg");
            item.put("goodNum", String.valueOf(((List<Object>) combination.get("goods")).size()));
            out.add(item);
        }
        return out;
    }

    /** The goods of one combination (combinationId), each at the SKU it is sold with. */
    @SuppressWarnings("unchecked")
    private Object combinationGoods(Call call) {
        String id = call.require("combinationId", "组合不存在");
        for (Map<String, Object> combination : list("combinations")) {
            if (combination.get("id").equals(id)) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> entry : (List<Map<String, Object>>) combination.get("goods")) {
                    Object[] found = skuOrRefuse((String) entry.get("skuId"));
                    Map<String, Object> sku = (Map<String, Object>) found[1];
                    Map<String, Object> item = ware((Map<String, Object>) found[0], userOrNull(call), call.param("shopId"));
                    item.put("skuId", sku.get("skuId"));
                    item.put("originPrice", sku.get("originPrice"));
                    item.put("realPrice", sku.get("realPrice"));
                    item.put("stock", sku.get("stock"));
                    item.put("propertyValue", propertyText(sku));
                    out.add(item);
                }
                return out;
            }
        }
        throw new Refused("组合不存在");
    }

    /** goodIds and skuIds, comma-joined in pairs: one of each into the cart. */
    private Object combinationAdd(Call call) {
        User user = call.user();
        String[] goodIds = call.require("goodIds", "请选择商品").split(",");
        String[] skuIds = call.require("skuIds", "请选择商品").split(",");
        if (goodIds.length != skuIds.length) {
            throw new Refused("商品信息有误");
        }
        for (int i = 0; i < goodIds.length; i++) {
            addToCart(user, goodIds[i], skuIds[i], 1, call.param("shopId"), null, null);
        }
        return goodIds.length;
    }

    /** The rankings, on the home tab each with its three best-selling goods (list2). */
    private Object rankings(Call call, boolean withGoods) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ranking : list("rankings")) {
            Map<String, Object> item = DataSet.pick(ranking, "id", "rankingName", "rankingRemo");
            item.put("iconsImg", "/pictures/ranking/" + ranking.get("id") + "-icon.jpg");
            item.put("headImg", "/pictures/ranking/" + ranking.get("id") + "-head.jpg");
            item.put("bottomImg", "/pictures/ranking/" + ranking.get("id") + "-bottom.jpg");
            if (withGoods) {
                item.put("list2", top3(wares(call, rankingGoods(ranking))));
            }
            out.add(item);
        }
        return out;
    }

    private static List<Map<String, Object>> top3(List<Map<String, Object>> wares) {
        return new ArrayList<>(wares.subList(0, Math.min(3, wares.size())));
    }

    private List<Map<String, Object>> rankingGoods(Map<String, Object> ranking) {
        String categoryId = (String) ranking.get("categoryId");
        List<Map<String, Object>> goods = filter(g -> ranking.containsKey("newGoods") ? "1".equals(g.get("isNewGoods"))
                : categoryId == null || inCategory(g, categoryId));
        return sorted(goods, "3");
    }

    /** rankingId, offset, limit: the ranking's goods by sales. */
    private Object rankingGoods(Call call) {
        String id = call.require("rankingId", "榜单不存在");
        for (Map<String, Object> ranking : list("rankings")) {
            if (ranking.get("id").equals(id)) {
                return wares(call, call.page(rankingGoods(ranking)));
            }
        }
        throw new Refused("榜单不存在");
    }

    /** The optional groups: choose howNum of the goods for priceTotal. */
    @SuppressWarnings("unchecked")
    private Object optionGroups(Call call) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> group : list("optionGroups")) {
            Map<String, Object> item = DataSet.pick(group, "groupId", "groupName", "howNum", "priceTotal", "imgUrl");
            List<Map<String, Object>> goods = new ArrayList<>();
            int stock = 0;
            for (Map<String, Object> entry : (List<Map<String, Object>>) group.get("goods")) {
                Object[] found = skuOrRefuse((String) entry.get("skuId"));
                Map<String, Object> good = (Map<String, Object>) found[0];
                Map<String, Object> sku = (Map<String, Object>) found[1];
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", sku.get("skuId"));
                g.put("goodId", good.get("id"));
                g.put("skuId", sku.get("skuId"));
                g.put("anccCode", anccCode(sku.get("skuId")));
                g.put("goodName", good.get("goodName"));
                g.put("picUrl", pic(good));
                g.put("propertyValues", propertyText(sku));
                g.put("stock", sku.get("stock"));
                g.put("groupId", group.get("groupId"));
                g.put("buyQuantity", buyQuantity(entry));
                g.put("isRequired", 0);
                stock += ((Number) sku.get("stock")).intValue();
                goods.add(g);
            }
            item.put("goodList", goods);
            item.put("goodNum", String.valueOf(goods.size()));
            item.put("stock", String.valueOf(stock));
            out.add(item);
        }
        return out;
    }

    /** How many of one good the group lets the shopper take (1 unless the data set says more). */
    private static int buyQuantity(Map<String, Object> entry) {
        Object limit = entry.get("buyQuantity");
        return limit == null ? 1 : ((Number) limit).intValue();
    }

    /** groupId and anccCodes ("code_count,..."), as many goods as the group asks for. */
    @SuppressWarnings("unchecked")
    private Object optionAdd(Call call) {
        User user = call.user();
        String groupId = call.require("groupId", "商品组不存在");
        Map<String, Object> group = null;
        for (Map<String, Object> g : list("optionGroups")) {
            if (g.get("groupId").equals(groupId)) {
                group = g;
            }
        }
        if (group == null) {
            throw new Refused("商品组不存在");
        }
        String codes = call.require("anccCodes", "请选择商品");
        List<String[]> picked = new ArrayList<>();
        int total = 0;
        for (String pair : codes.split(",")) {
            String[] parts = pair.split("_");
            String skuId = null;
            for (Map<String, Object> entry : (List<Map<String, Object>>) group.get("goods")) {
                if (anccCode(entry.get("skuId")).equals(parts[0])) {
                    skuId = (String) entry.get("skuId");
                    if (Integer.parseInt(parts[1]) > buyQuantity(entry)) {
                        throw new Refused("每件商品限购" + buyQuantity(entry) + "件");
                    }
                    picked.add(new String[]{(String) entry.get("goodId"), skuId, parts[1]});
                    total += Integer.parseInt(parts[1]);
                }
            }
            if (skuId == null) {
                throw new Refused("商品不在该商品组中");
            }
        }
        if (total != Integer.parseInt((String) group.get("howNum"))) {
            throw new Refused("请选择" + group.get("howNum") + "件商品");
        }
        for (String[] p : picked) {
            addToCart(user, p[0], p[1], Integer.parseInt(p[2]), call.param("shopId"), null, null);
        }
        return null;
    }

    /**
     * The paid orders of all shoppers (those with one of the good when goodId is sent), newest
     * first, for the ticker: who, when (payTime) and what (the lines' goodName).
     */
    @SuppressWarnings("unchecked")
    private Object ticker(Call call) {
        String goodId = call.param("goodId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (User user : server.store().users()) {
            for (Map<String, Object> order : server.store().records(user, "orders")) {
                Object details = order.get("details");
                String names = "";
                boolean ofGood = goodId == null;
                if (details instanceof List) {
                    for (Map<String, Object> line : (List<Map<String, Object>>) details) {
                        names += (names.isEmpty() ? "" : "、") + line.get("goodName");
                        ofGood |= String.valueOf(line.get("goodId")).equals(goodId);
                    }
                }
                if (ofGood && order.get("payTime") != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("nickName", user.nickName);
                    item.put("avatar", user.avatar);
                    item.put("payTime", order.get("payTime"));
                    item.put("loMsg", "购买了" + names);
                    out.add(item);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> item) -> String.valueOf(item.get("payTime"))).reversed());
        return call.page(out);
    }

    private static final String[] COUPON_FIELDS = {"couponsId", "couponsName", "couponsDescribe", "couponsRemark",
            "deduction", "minimumCharge", "couponsTransfer"};

    private Map<String, Object> coupon(String couponsId) {
        for (Map<String, Object> coupon : list("coupons")) {
            if (coupon.get("couponsId").equals(couponsId)) {
                return coupon;
            }
        }
        throw new Refused("优惠券不存在");
    }

    /** The home tab's coupons not yet shown to the user; each pops up once ("homeCouponsShown"). */
    private Object homeCoupons(Call call) {
        User user = call.user();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> shown = server.store().records(user, "homeCouponsShown");
        for (Map<String, Object> coupon : list("coupons")) {
            if (coupon.containsKey("homePage") && shown.stream().noneMatch(r -> r.get("couponsId").equals(coupon.get("couponsId")))) {
                out.add(DataSet.pick(coupon, COUPON_FIELDS));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("couponsId", coupon.get("couponsId"));
                shown.add(r);
            }
        }
        return call.page(out);
    }

    /**
     * The coupon centre's coupons: how many there are (couponsSum) and how many all users hold
     * (records "coupons" by couponsId); each open to claim (5), or as the user holds it (1, 2 used).
     */
    private Object centreCoupons(Call call) {
        User user = call.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> coupon : list("coupons")) {
            if (coupon.containsKey("centre")) {
                int claimed = 0;
                for (User other : server.store().users()) {
                    claimed += (int) server.store().records(other, "coupons").stream()
                            .filter(r -> String.valueOf(r.get("couponsId")).equals(coupon.get("couponsId"))).count();
                }
                Map<String, Object> held = server.store().records(user, "coupons").stream()
                        .filter(r -> String.valueOf(r.get("couponsId")).equals(coupon.get("couponsId"))).findFirst().orElse(null);
                Map<String, Object> open = DataSet.pick(coupon, COUPON_FIELDS);
                open.put("id", coupon.get("couponsId"));
                open.put("couponsSum", coupon.get("couponsSum"));
                open.put("inOrderToObtainSum", claimed);
                open.put("couponsState", held == null ? "5" : "1".equals(String.valueOf(held.get("state"))) ? "2" : "1");
                out.add(open);
            }
        }
        return call.page(out);
    }

    /** /app/sys/.../{app}: the version record of that app and, on getNewVersion, that type. */
    private Object version(Call call, String... fields) {
        for (Map<String, Object> record : list("versions")) {
            if (record.get("app").equals(call.rest)
                    && (call.param("type") == null || call.param("type").equals(record.get("sysType")))) {
                return DataSet.pick(record, fields);
            }
        }
        throw new Refused("暂无版本信息");
    }

    /** Shops by distance (metres) from longitude/latitude; with userId, those the user ordered from. */
    private Object shops(Call call) {
        double lat = Double.parseDouble(call.require("latitude", "请先定位"));
        double lon = Double.parseDouble(call.require("longitude", "请先定位"));
        List<String> ordered = null;
        if (call.param("userId") != null) {
            ordered = new ArrayList<>();
            for (Map<String, Object> order : server.store().records(call.user(), "orders")) {
                ordered.add(String.valueOf(order.get("shopId")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : list("shops")) {
            // shop "1" is the platform (its lines are the online goods), not a store to choose
            if (!"1".equals(shop.get("id")) && (ordered == null || ordered.contains(shop.get("id")))) {
                Map<String, Object> item = DataSet.pick(shop, "id", "shopName", "latitude", "longitude", "shopAddress",
                        "shopPhone", "shopState", "startTime", "endTime", "deliveryArea", "deliveryStartTime",
                        "deliveryEndTime", "takeoutDeliveryType", "logoImage");
                item.put("time", shop.get("startTime") + "~" + shop.get("endTime"));
                item.put("distance", String.valueOf(Math.round(metres(lat, lon,
                        Double.parseDouble((String) shop.get("latitude")), Double.parseDouble((String) shop.get("longitude"))))));
                out.add(item);
            }
        }
        out.sort(Comparator.comparingLong(s -> Long.parseLong((String) s.get("distance"))));
        return call.page(out);
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- one good ----

    @SuppressWarnings("unchecked")
    private static String propertyText(Map<String, Object> sku) {
        StringBuilder text = new StringBuilder();
        for (List<Object> prop : (List<List<Object>>) sku.get("props")) {
            text.append(text.length() == 0 ? "" : ",").append(prop.get(1));
        }
        return text.toString();
    }

    /** goodId: the detail screen's data, with the caller's favourite (its id, or "0"). */
    @SuppressWarnings("unchecked")
    private Object detail(Call call) {
        Map<String, Object> good = goodOrRefuse(call.param("goodId"));
        User user = userOrNull(call);
        Map<String, Object> first = skus(good).get(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", good.get("id"));
        data.put("goodName", good.get("goodName"));
        data.put("recommendedText", good.get("recommendedText"));
        data.put("isNewGoods", good.get("isNewGoods"));
        data.put("quantity", String.valueOf(good.get("sales")));
        Map<String, Object> favorite = user == null ? null : record(user, "favorites", good.get("id"));
        data.put("favoriteId", favorite == null ? "0" : String.valueOf(favorite.get("id")));
        data.put("commentNum", String.valueOf(commentsOf(good.get("id")).size()));
        Map<String, Object> sku = DataSet.pick(first, "skuId", "originPrice", "realPrice");
        sku.put("goodName", good.get("goodName"));
        sku.put("picUrl", pic(good));
        data.put("sku", sku);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("imageUrl", "/pictures/goods/" + good.get("id") + "-" + i + ".jpg");
            pic.put("goodId", good.get("id"));
            pics.add(pic);
        }
        data.put("goodPicList", pics);
        data.put("videoList", new ArrayList<>());
        List<Map<String, Object>> detailPics = new ArrayList<>();
        Map<String, Object> detailPic = new LinkedHashMap<>();
        detailPic.put("imageUrl", "/pictures/goods/" + good.get("id") + "-detail.jpg");
        detailPics.add(detailPic);
        data.put("picList", detailPics);
        List<Map<String, Object>> params = new ArrayList<>();
        Object given = good.get("params");
        if (given != null) {
            for (List<Object> pair : (List<List<Object>>) given) {
                Map<String, Object> param = new LinkedHashMap<>();
                param.put("paramKey", pair.get(0));
                param.put("paramValue", pair.get(1));
                params.add(param);
            }
        }
        data.put("paramList", params);
        return data;
    }

    /**
     * goodId: one row per property (propertiesName), its values joined by commas, each value
     * written "name@@skuId-n@skuId-n" with the SKUs that have it (list; activityList the same over
     * the SKUs on flash sale or sold in a group, as skuType asks); and the materials that can be
     * added (materialList, each by its skuId).
     */
    @SuppressWarnings("unchecked")
    private Object spec(Call call) {
        Map<String, Object> good = goodOrRefuse(call.param("goodId"));
        List<Map<String, Object>> onSale = new ArrayList<>();
        for (Map<String, Object> sku : skus(good)) {
            // skuType 3 asks for the SKUs on flash sale, 4 for those sold in a group (groupBookings).
            if ("3".equals(call.param("skuType")) && seckill(sku.get("skuId")) != null
                    || "4".equals(call.param("skuType")) && groupBooking(sku.get("skuId")) != null) {
                onSale.add(sku);
            }
        }
        List<Map<String, Object>> materials = new ArrayList<>();
        Object given = good.get("materials");
        if (given != null) {
            for (Map<String, Object> material : (List<Map<String, Object>>) given) {
                materials.add(DataSet.pick(material, "skuId", "goodName", "originPrice", "realPrice"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", specRows(skus(good)));
        data.put("activityList", specRows(onSale));
        data.put("materialList", materials);
        return data;
    }

    /** The group-buying offer of the SKU, or null. */
    private Map<String, Object> groupBooking(Object skuId) {
        for (Map<String, Object> offer : list("groupBookings")) {
            if (offer.get("skuId").equals(skuId)) {
                return offer;
            }
        }
        return null;
    }

    /** The SKU's entry (goodId, skuId, price) in the first flash-sale session that holds it, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> seckill(Object skuId) {
        for (Map<String, Object> session : list("seckills")) {
            for (Map<String, Object> entry : (List<Map<String, Object>>) session.get("goods")) {
                if (entry.get("skuId").equals(skuId)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** The spec rows of the SKUs: each property's values, each value with its SKU ids. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> specRows(List<Map<String, Object>> skus) {
        Map<String, Map<String, StringBuilder>> rows = new LinkedHashMap<>();
        for (Map<String, Object> sku : skus) {
            int n = 0;
            for (List<Object> prop : (List<List<Object>>) sku.get("props")) {
                Map<String, StringBuilder> values = rows.computeIfAbsent((String) prop.get(0), k -> new LinkedHashMap<>());
                StringBuilder value = values.computeIfAbsent((String) prop.get(1), k -> new StringBuilder(k + "@"));
                value.append("@").append(sku.get("skuId")).append("-").append(++n);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, StringBuilder>> row : rows.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("propertiesName", row.getKey());
            item.put("propertiesValue", String.join(",", row.getValue().values()));
            list.add(item);
        }
        return list;
    }

    /** goodId: {list} of its SKUs, each named by its property values (propertiesValue). */
    private Object skuList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sku : skus(goodOrRefuse(call.param("goodId")))) {
            Map<String, Object> item = DataSet.pick(sku, "skuId", "originPrice", "realPrice");
            item.put("propertiesValue", propertyText(sku));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** skuId: the SKU with its price, its costs and their sum, stock and the caller's count in the cart. */
    @SuppressWarnings("unchecked")
    private Object sku(Call call) {
        Object[] found = skuOrRefuse(call.require("skuId", "请选择规格"));
        Map<String, Object> good = (Map<String, Object>) found[0];
        Map<String, Object> sku = (Map<String, Object>) found[1];
        User user = userOrNull(call);
        Map<String, Object> line = cartLine(user, sku.get("skuId"), call.param("shopId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", sku.get("skuId"));
        data.put("goodId", good.get("id"));
        data.put("goodType", goodType(good));
        data.put("anccCode", anccCode(sku.get("skuId")));
        data.put("skuName", propertyText(sku));
        data.put("picUrl", pic(good));
        data.put("originPrice", sku.get("originPrice"));
        // asked for the platform shop, a SKU on flash sale is priced as its session sells it
        Map<String, Object> onSale = "1".equals(call.param("shopId")) ? seckill(sku.get("skuId")) : null;
        data.put("realPrice", onSale == null ? sku.get("realPrice") : onSale.get("price"));
        // the cost breakdown where the data set gives one; a developmentCost of 0 hides it
        BigDecimal costSum = BigDecimal.ZERO;
        for (String cost : new String[]{"developmentCost", "rawMaterialCost", "productionCost", "warehouseWithCost",
                "operationCost", "taxCost"}) {
            data.put(cost, sku.getOrDefault(cost, "0"));
            costSum = costSum.add(new BigDecimal((String) data.get(cost)));
        }
        data.put("costSum", costSum.toPlainString());
        data.put("stock", String.valueOf(sku.get("stock")));
        data.put("goodsNum", line == null ? 0 : line.get("num"));
        data.put("shopCartId", line == null ? null : String.valueOf(line.get("id")));
        data.put("restrictOrderCount", -1);
        data.put("userGoodCount", 0);
        Map<String, Object> offer = groupBooking(sku.get("skuId"));
        if (offer != null) {
            data.put("groupBookingNumber", offer.get("groupBookingNumber"));
            data.put("groupBookingAchieve", GroupArea.achieved(server, (String) good.get("id")));
        }
        return data;
    }

    /**
     * The reviews of a good: the shoppers' own (records "comments" that the order area keeps when
     * an order is reviewed), newest first, then the data set's.
     */
    private List<Map<String, Object>> commentsOf(Object goodId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User user : server.store().users()) {
            for (Map<String, Object> review : server.store().records(user, "comments")) {
                if (goodId.equals(String.valueOf(review.get("goodId")))) {
                    Map<String, Object> comment = DataSet.pick(review, "id", "goodId", "content", "satisfactionStar", "createTime");
                    comment.put("imageUrl", review.get("imageUrls"));
                    comment.put("nickName", user.nickName);
                    comment.put("avatar", user.avatar);
                    comment.put("likeNum", 0);
                    out.add(0, comment);
                }
            }
        }
        for (Map<String, Object> comment : list("comments")) {
            if (comment.get("goodId").equals(goodId)) {
                out.add(comment);
            }
        }
        return out;
    }

    /** goodId, offset, limit: the reviews, with their likes counted and the caller's own. */
    private Object comments(Call call) {
        User user = userOrNull(call);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> comment : commentsOf(goodOrRefuse(call.param("goodId")).get("id"))) {
            Map<String, Object> item = DataSet.pick(comment, "id", "goodId", "nickName", "avatar", "content", "imageUrl",
                    "satisfactionStar", "createTime");
            int likes = ((Number) comment.get("likeNum")).intValue();
            boolean mine = false;
            for (User other : server.store().users()) {
                if (record(other, "likes", comment.get("id")) != null) {
                    likes++;
                    mine |= user != null && user.id == other.id;
                }
            }
            item.put("likeNum", String.valueOf(likes));
            item.put("isLike", mine ? "1" : "0");
            out.add(item);
        }
        return call.page(out);
    }

    /** topicId (a review): likes it, or takes the like back. */
    private Object like(Call call) {
        User user = call.user();
        String topicId = call.require("topicId", "评论不存在");
        boolean known = false;
        for (Map<String, Object> good : list("goods")) {
            known |= commentsOf(good.get("id")).stream().anyMatch(c -> String.valueOf(c.get("id")).equals(topicId));
        }
        if (!"5".equals(call.param("likeType")) || !known) {
            throw new Refused("评论不存在");
        }
        toggle(user, "likes", topicId);
        return null;
    }

    /** The user's record of that kind for a good or topic (key "goodId"/"topicId"), or null. */
    private Map<String, Object> record(User user, String kind, Object id) {
        for (Map<String, Object> r : server.store().records(user, kind)) {
            if (id.equals(r.get("goodId")) || id.equals(r.get("topicId"))) {
                return r;
            }
        }
        return null;
    }

    /** Adds the record, or takes it away when there is one; answers the new id, or null. */
    private Long toggle(User user, String kind, String id) {
        Map<String, Object> existing = record(user, kind, id);
        List<Map<String, Object>> records = server.store().records(user, kind);
        if (existing != null) {
            records.remove(existing);
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        long recordId = server.store().nextId();
        r.put("id", recordId);
        r.put("likes".equals(kind) ? "topicId" : "goodId", id);
        records.add(0, r);
        return recordId;
    }

    /** goodId: favourite on, or off; answers the favourite's id, or "0" when it is off now. */
    private Object favorite(Call call) {
        User user = call.user();
        String goodId = (String) goodOrRefuse(call.param("goodId")).get("id");
        Long id = toggle(user, "favorites", goodId);
        return id == null ? "0" : String.valueOf(id);
    }

    /** goodId: the good goes to the front of the user's footprints. */
    private Object browse(Call call) {
        User user = call.user();
        String goodId = (String) goodOrRefuse(call.param("goodId")).get("id");
        if (record(user, "footprints", goodId) != null) {
            toggle(user, "footprints", goodId);
        }
        toggle(user, "footprints", goodId);
        return null;
    }

    /** The goods of the user's favourites or footprints, newest first; offset and limit. */
    private Object ownGoods(Call call, String kind) {
        User user = call.user();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> r : server.store().records(user, kind)) {
            Map<String, Object> good = good((String) r.get("goodId"));
            if (good != null) {
                goods.add(good);
            }
        }
        return wares(call, call.page(goods));
    }

    /** skuId: the poster of the good that the user shares. */
    @SuppressWarnings("unchecked")
    private Object sharingImage(Call call) {
        User user = call.user();
        Object[] found = skuOrRefuse(call.require("skuId", "请选择规格"));
        Map<String, Object> good = (Map<String, Object>) found[0];
        Map<String, Object> sku = (Map<String, Object>) found[1];
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatarUrl", user.avatar);
        data.put("nickName", user.nickName);
        data.put("goodId", good.get("id"));
        data.put("goodName", good.get("goodName"));
        data.put("goodImgUrl", pic(good));
        data.put("originPrice", sku.get("originPrice"));
        data.put("realPrice", sku.get("realPrice"));
        data.put("qrCodeUrl", "/qrcode/good/" + good.get("id") + ".png");
        return data;
    }

    // ---- the cart, as these screens add to it ----

    /**
     * Adds num of the SKU to the user's line for it in that shop with those materials (and on that
     * flash sale), or makes the line.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addToCart(User user, String goodId, String skuId, int num, String shopId, String materialIds,
                                          String seckillId) {
        Object[] found = skuOrRefuse(skuId);
        if (!((Map<String, Object>) found[0]).get("id").equals(goodId)) {
            throw new Refused("商品规格不存在");
        }
        if (num <= 0) {
            throw new Refused("购买数量有误");
        }
        if (materialIds != null) {
            Object materials = ((Map<String, Object>) found[0]).get("materials");
            for (String materialId : materialIds.split(",")) {
                if (materials == null || ((List<Map<String, Object>>) materials).stream().noneMatch(m -> m.get("skuId").equals(materialId))) {
                    throw new Refused("加料不存在");
                }
            }
        }
        Map<String, Object> line = null;
        for (Map<String, Object> l : cart(user)) {
            if (skuId.equals(l.get("skuId")) && sameShop(l, shopId) && String.valueOf(materialIds).equals(String.valueOf(l.get("materialIds")))
                    && String.valueOf(seckillId).equals(String.valueOf(l.get("seckillId")))) {
                line = l;
                num += ((Number) line.get("num")).intValue();
            }
        }
        if (num > ((Number) ((Map<String, Object>) found[1]).get("stock")).intValue()) {
            throw new Refused("库存不足");
        }
        if (line == null) {
            line = new LinkedHashMap<>();
            line.put("id", server.store().nextId());
            line.put("goodId", goodId);
            line.put("skuId", skuId);
            line.put("shopId", shopId);
            line.put("materialIds", materialIds);
            if (seckillId != null) {
                line.put("seckillId", seckillId);
            }
            cart(user).add(line);
        }
        line.put("num", num);
        return line;
    }

    /** goodId, skuId, num, shopId and materialIds (add-ons, when chosen): answers the line's id. */
    private Object cartSave(Call call) {
        User user = call.user();
        Map<String, Object> line = addToCart(user, call.require("goodId", "商品不存在"), call.require("skuId", "请选择规格"),
                Integer.parseInt(call.require("num", "请选择数量")), call.param("shopId"), call.param("materialIds"), null);
        return String.valueOf(line.get("id"));
    }

    /**
     * Buy now: as cartSave; with activityType 1 and seckillId, on a line of its own for that flash
     * sale, which must hold the SKU and be under way.
     */
    @SuppressWarnings("unchecked")
    private Object cartToBuy(Call call) {
        String seckillId = "1".equals(call.param("activityType")) ? call.require("seckillId", "抢购活动不存在") : null;
        String skuId = call.require("skuId", "请选择规格");
        if (seckillId != null) {
            Map<String, Object> session = list("seckills").stream().filter(x -> x.get("id").equals(seckillId)).findFirst()
                    .orElseThrow(() -> new Refused("抢购活动不存在"));
            if (((List<Map<String, Object>>) session.get("goods")).stream().noneMatch(e -> e.get("skuId").equals(skuId))) {
                throw new Refused("该商品不在抢购活动中");
            }
            String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
            if (now.compareTo((String) session.get("startTime")) < 0 || now.compareTo((String) session.get("endTime")) > 0) {
                throw new Refused("抢购未在进行中");
            }
        }
        Map<String, Object> line = addToCart(call.user(), call.require("goodId", "商品不存在"), skuId,
                Integer.parseInt(call.require("num", "请选择数量")), call.param("shopId"), call.param("materialIds"), seckillId);
        return String.valueOf(line.get("id"));
    }

    /** anccCode (a scanned bar code) and shopId: one more of that SKU; answers 0 when no good has it. */
    private Object cartScan(Call call) {
        User user = call.user();
        String code = call.require("anccCode", "条码不能为空");
        for (Map<String, Object> good : list("goods")) {
            for (Map<String, Object> sku : skus(good)) {
                if (anccCode(sku.get("skuId")).equals(code)) {
                    addToCart(user, (String) good.get("id"), (String) sku.get("skuId"), 1, call.param("shopId"), null, null);
                    return 1;
                }
            }
        }
        return 0;
    }

    /** The number of goods in the user's cart, over all its lines. */
    private Object cartCount(Call call) {
        int count = 0;
        for (Map<String, Object> line : cart(call.user())) {
            count += ((Number) line.get("num")).intValue();
        }
        return count;
    }

    private Map<String, Object> ownLine(User user, String shopCartId) {
        for (Map<String, Object> line : cart(user)) {
            if (String.valueOf(line.get("id")).equals(shopCartId)) {
                return line;
            }
        }
        throw new Refused("购物车中没有该商品");
    }

    /** shopCartId and operType: 1 adds one, 0 takes one away (not below 1). */
    @SuppressWarnings("unchecked")
    private Object cartAmount(Call call) {
        User user = call.user();
        Map<String, Object> line = ownLine(user, call.require("shopCartId", "购物车中没有该商品"));
        int num = ((Number) line.get("num")).intValue() + ("1".equals(call.param("operType")) ? 1 : -1);
        if (num < 1) {
            throw new Refused("数量不能小于1");
        }
        Map<String, Object> sku = (Map<String, Object>) skuOrRefuse(String.valueOf(line.get("skuId")))[1];
        if (num > ((Number) sku.get("stock")).intValue()) {
            throw new Refused("库存不足");
        }
        line.put("num", num);
        return null;
    }

    /** shopCartId: the lines (comma-joined ids) leave the cart. */
    private Object cartRemove(Call call) {
        User user = call.user();
        String ids = call.require("shopCartId", "请选择商品");
        for (String id : ids.split(",")) {
            cart(user).remove(ownLine(user, id));
        }
        return null;
    }
}
