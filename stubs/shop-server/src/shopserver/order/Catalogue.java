/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the goods that cart
 * lines and orders name, looked up by SKU.
 */
package shopserver.order;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.DataSet;

/**
 * Reads SKUs (skuId, goodId, goodName, imageUrl, propertyValues, realPrice the member price,
 * originPrice, stock, anccCode the barcode, skuType 1 online or 2 in store, shopId) from a data set
 * list: orders.json's "skus" until the goods catalogue has its own.
 */
public final class Catalogue {

    private final DataSet data;
    private final String file;
    private final String key;

    public Catalogue(DataSet data, String file, String key) {
        this.data = data;
        this.file = file;
        this.key = key;
    }

    private List<Map<String, Object>> skus() {
        return data.list(file, key);
    }

    /** The SKU of that id, or null. */
    public Map<String, Object> sku(Object skuId) {
        for (Map<String, Object> sku : skus()) {
            if (String.valueOf(sku.get("skuId")).equals(String.valueOf(skuId))) {
                return sku;
            }
        }
        return null;
    }

    /** The SKU with that barcode sold by the shop, or null. */
    public Map<String, Object> byBarcode(String anccCode, String shopId) {
        for (Map<String, Object> sku : skus()) {
            if (anccCode.equals(sku.get("anccCode")) && shopId.equals(String.valueOf(sku.get("shopId")))) {
                return sku;
            }
        }
        return null;
    }

    /** The SKUs of the shop that have a promotion (skuActivityType other than "0"). */
    public List<Map<String, Object>> onOffer(String shopId) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> sku : skus()) {
            Object offer = sku.get("skuActivityType");
            if (shopId.equals(String.valueOf(sku.get("shopId"))) && offer != null && !"0".equals(offer)) {
                list.add(sku);
            }
        }
        return list;
    }

    /** A copy of the SKU's fields as the app's BarCodeBean reads them, without promotion. */
    public static Map<String, Object> line(Map<String, Object> sku) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goodId", String.valueOf(sku.get("goodId")));
        line.put("skuId", String.valueOf(sku.get("skuId")));
        line.put("goodName", sku.get("goodName"));
        line.put("imageUrl", sku.get("imageUrl"));
        line.put("picUrl", sku.get("imageUrl"));
        line.put("propertyValues", sku.get("propertyValues"));
        line.put("anccCode", sku.get("anccCode"));
        line.put("skuType", sku.get("skuType"));
        line.put("shopId", String.valueOf(sku.get("shopId")));
        line.put("realPrice", String.valueOf(sku.get("realPrice")));
        line.put("originPrice", String.valueOf(sku.get("originPrice")));
        line.put("stock", sku.get("stock"));
        line.put("skuState", "1");
        line.put("goodType", 1);
        line.put("activityType", "0");
        Object offer = sku.get("skuActivityType");
        line.put("skuActivityType", offer == null ? "0" : offer);
        line.put("activityAchieve", "0");
        line.put("activityOfflineAchieve", "0");
        line.put("activityDiscountMoney", "0");
        return line;
    }
}
