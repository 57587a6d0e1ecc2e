/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the goods that cart
 * lines and orders name, looked up by SKU in the goods catalogue (data/goods.json).
 */
package shopserver.order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.DataSet;

/**
 * Reads the goods with their SKUs (realPrice the member price, originPrice the list price, stock,
 * props) and materials as the goods area keeps them, and makes the cart line that the app's
 * BarCodeBean reads from a cart record (id, goodId, skuId, num, shopId, materialIds).
 */
public final class Catalogue {

    /** A SKU's bar code is this and its id. */
    private static final String BARCODE = "6900000";

    private final DataSet data;

    public Catalogue(DataSet data) {
        this.data = data;
    }

    /** {good, sku} of that SKU id, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object>[] find(Object skuId) {
        for (Map<String, Object> good : data.list("goods", "goods")) {
            for (Map<String, Object> sku : (List<Map<String, Object>>) good.get("skus")) {
                if (String.valueOf(sku.get("skuId")).equals(String.valueOf(skuId))) {
                    return new Map[]{good, sku};
                }
            }
        }
        return null;
    }

    /**
     * The line of a cart record, or null when its SKU is gone: a line of shop "1" is an online
     * SKU (skuType 1), of any other shop an in-store one (skuType 2), as the cart screen sorts
     * them; its bar code is the one the goods area gives the SKU.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> line(Map<String, Object> record) {
        Map<String, Object>[] found = find(record.get("skuId"));
        if (found == null) {
            return null;
        }
        Map<String, Object> good = found[0];
        Map<String, Object> sku = found[1];
        String shopId = record.get("shopId") == null ? "1" : String.valueOf(record.get("shopId"));
        StringBuilder props = new StringBuilder();
        for (List<Object> prop : (List<List<Object>>) sku.getOrDefault("props", new ArrayList<>())) {
            props.append(props.length() == 0 ? "" : ",").append(prop.get(1));
        }
        List<Map<String, Object>> materials = new ArrayList<>();
        Object materialIds = record.get("materialIds");
        if (materialIds != null) {
            List<String> ids = Arrays.asList(String.valueOf(materialIds).split(","));
            for (Map<String, Object> material : (List<Map<String, Object>>) good.getOrDefault("materials", new ArrayList<>())) {
                if (ids.contains(String.valueOf(material.get("skuId")))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", material.get("skuId"));
                    item.put("goodName", material.get("goodName"));
                    item.put("originPrice", material.get("originPrice"));
                    item.put("realPrice", material.get("realPrice"));
                    materials.add(item);
                }
            }
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", String.valueOf(record.get("id")));
        line.put("goodId", String.valueOf(good.get("id")));
        line.put("skuId", String.valueOf(sku.get("skuId")));
        line.put("goodName", good.get("goodName"));
        line.put("imageUrl", "/pictures/goods/" + good.get("id") + ".jpg");
        line.put("picUrl", line.get("imageUrl"));
        line.put("propertyValues", props.toString());
        line.put("anccCode", BARCODE + sku.get("skuId"));
        line.put("skuType", shopId.equals("1") ? 1 : 2);
        line.put("shopId", shopId);
        line.put("realPrice", String.valueOf(sku.get("realPrice")));
        line.put("originPrice", String.valueOf(sku.get("originPrice")));
        line.put("stock", sku.get("stock"));
        line.put("num", Integer.parseInt(String.valueOf(record.get("num"))));
        line.put("skuState", "1");
        line.put("goodType", good.get("goodType") == null ? 1 : good.get("goodType"));
        line.put("materials", materials);
        line.put("isCoupons", "1");
        line.put("activityType", "0");
        if ("5".equals(record.get("activityType"))) {
            // A group buying line (the group area puts it in the cart): the group's price.
            for (Map<String, Object> offer : data.list("goods", "groupBookings")) {
                if (String.valueOf(offer.get("skuId")).equals(line.get("skuId"))) {
                    line.put("activityType", "5");
                    line.put("groupBookingPrice", String.valueOf(offer.get("groupBookingPrice")));
                    line.put("groupBookingNumber", String.valueOf(offer.get("groupBookingNumber")));
                }
            }
        }
        if (record.get("seckillId") != null) {
            // A flash-sale line (the goods area's cart/tobuy) is sold at its session's price.
            for (Map<String, Object> session : data.list("goods", "seckills")) {
                for (Map<String, Object> entry : (List<Map<String, Object>>) session.get("goods")) {
                    if (session.get("id").equals(record.get("seckillId")) && entry.get("skuId").equals(line.get("skuId"))) {
                        line.put("activityType", "1");
                        line.put("realPrice", String.valueOf(entry.get("price")));
                    }
                }
            }
        }
        line.put("skuActivityType", "0");
        line.put("activityAchieve", "0");
        line.put("activityOfflineAchieve", "0");
        line.put("activityDiscountMoney", "0");
        if (record.get("groupBookingPrice") != null) {
            // A group line (the group area's groupBookingTobuy) is sold at the group's price.
            line.put("groupBookingPrice", record.get("groupBookingPrice"));
            line.put("realPrice", record.get("groupBookingPrice"));
        }
        return line;
    }
}
