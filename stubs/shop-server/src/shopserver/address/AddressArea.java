/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the address book's paths.
 */
package shopserver.address;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.User;

/**
 * The shopper's addresses, kept in Store records of kind "addresses", one each, with the fields of
 * the app's AddressBean: addressType 1 (mail) or 2 (takeaway), isDefault "1" for the one default
 * address of each type. TakeAddressActivity, AddAddressActivity and UpdateAddressActivity post them.
 */
public class AddressArea implements Area {

    public static final String KIND = "addresses";

    private static final String[] FIELDS = {"name", "mobileNumber", "province", "city", "district",
            "provinceId", "cityId", "districtId", "streetId", "address", "addressLocation", "latitude",
            "longitude", "zipcode"};

    @Override
    public void register(ShopServer server) {
        server.route("/app/address/list", this::list);
        server.route("/app/address/default", this::defaultAddress);
        server.route("/app/address/get", this::get);
        server.route("/app/address/save", this::save);
        server.route("/app/address/default/update", this::setDefault);
        server.route("/app/address/remove", this::remove);
    }

    /** addressType: that type's addresses, the default first. */
    private Object list(Call call) {
        String type = call.param("addressType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> address : call.store().records(call.user(), KIND)) {
            if (type == null || type.equals(address.get("addressType").toString())) {
                if ("1".equals(address.get("isDefault"))) {
                    list.add(0, address);
                } else {
                    list.add(address);
                }
            }
        }
        return list;
    }

    /** addressType: the default address of that type, or null when there is none. */
    private Object defaultAddress(Call call) {
        String type = call.require("addressType", "地址类型不能为空");
        for (Map<String, Object> address : call.store().records(call.user(), KIND)) {
            if (type.equals(address.get("addressType").toString()) && "1".equals(address.get("isDefault"))) {
                return address;
            }
        }
        return null;
    }

    private Object get(Call call) {
        return find(call.user(), call, call.require("id", "地址id不能为空"));
    }

    /**
     * A new address, or with id the edited one, of which only the fields posted change (the
     * takeout map posts just the new place). A new one needs name, number, region or map place and
     * the detail, as the forms check them; isDefault "1" takes the default from the others of its
     * type, and the first address of a type is the default.
     */
    private Object save(Call call) {
        User user = call.user();
        String id = call.param("id");
        Map<String, Object> address = id == null ? null : find(user, call, id);
        if (address == null) {
            call.require("name", "收货人名称不能为空");
            call.require("mobileNumber", "手机号码不能为空");
        }
        String mobile = call.param("mobileNumber");
        if (mobile != null && !mobile.matches("1\\d{10}")) {
            throw new Refused("请填写正确的手机号码");
        }
        String type = call.param("addressType");
        if (address == null) {
            call.require("address", "详细地址不能为空");
            type = call.require("addressType", "地址类型不能为空");
        } else if (type == null) {
            type = address.get("addressType").toString();
        }
        if (!type.equals("1") && !type.equals("2")) {
            throw new Refused("地址类型有误");
        }
        if (address == null && (type.equals("2") ? call.param("addressLocation") == null : call.param("district") == null)) {
            throw new Refused(type.equals("2") ? "请选择地图地址" : "请选择省市区");
        }
        List<Map<String, Object>> addresses = call.store().records(user, KIND);
        if (address == null) {
            address = new LinkedHashMap<>();
            address.put("id", String.valueOf(call.store().nextId()));
            address.put("userId", String.valueOf(user.id));
            address.put("state", "1");
            address.put("isDefault", "0");
            addresses.add(address);
        }
        address.put("addressType", Integer.parseInt(type));
        for (String field : FIELDS) {
            if (id == null || call.param(field) != null) {
                address.put(field, call.param(field) == null ? "" : call.param(field));
            }
        }
        boolean first = true;
        for (Map<String, Object> other : addresses) {
            if (other != address && type.equals(other.get("addressType").toString())) {
                first = false;
            }
        }
        if ("1".equals(call.param("isDefault")) || first) {
            makeDefault(addresses, address);
        } else if (call.param("isDefault") != null) {
            address.put("isDefault", "0");
        }
        return address.get("id");
    }

    private Object setDefault(Call call) {
        User user = call.user();
        makeDefault(call.store().records(user, KIND), find(user, call, call.require("id", "地址id不能为空")));
        return null;
    }

    private Object remove(Call call) {
        User user = call.user();
        call.store().records(user, KIND).remove(find(user, call, call.require("id", "地址id不能为空")));
        return null;
    }

    private static void makeDefault(List<Map<String, Object>> addresses, Map<String, Object> address) {
        for (Map<String, Object> other : addresses) {
            if (other.get("addressType").equals(address.get("addressType"))) {
                other.put("isDefault", other == address ? "1" : "0");
            }
        }
    }

    /** The user's address of that id; another's or a removed one is refused. */
    public static Map<String, Object> find(User user, Call call, String id) {
        for (Map<String, Object> address : call.store().records(user, KIND)) {
            if (address.get("id").equals(id)) {
                return address;
            }
        }
        throw new Refused("地址不存在");
    }
}
