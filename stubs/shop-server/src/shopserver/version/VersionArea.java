/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the update log.
 */
package shopserver.version;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;

/**
 * The app's versions from data/versionLog.json, each with its versionType (24 for this app),
 * versionNo, state ("3" released; others not yet), renewDate, renewContent, as LogListActivity and
 * LogDetailActivity read them.
 */
public class VersionArea implements Area {

    private static final String[] FIELDS = {"id", "versionNo", "state", "isCoerce", "renewDate", "tips",
            "renewContent", "dlUrl", "sysType"};

    @Override
    public void register(ShopServer server) {
        server.route("/app/sys/getVersionList", this::list);
        server.route("/app/sys/getVersionDetail", this::detail);
    }

    /** versionType, offset, limit: the versions of that type, newest first, whatever their state. */
    private Object list(Call call) {
        String type = call.require("versionType", "版本类型不能为空");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> version : call.server.data().list("versionLog", "versions")) {
            if (type.equals(version.get("versionType"))) {
                rows.add(pick(version));
            }
        }
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int limit = call.param("limit") == null ? rows.size() : Integer.parseInt(call.param("limit"));
        return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
    }

    /** versionId: that version. */
    private Object detail(Call call) {
        String id = call.require("versionId", "版本不存在");
        for (Map<String, Object> version : call.server.data().list("versionLog", "versions")) {
            if (id.equals(version.get("id"))) {
                return pick(version);
            }
        }
        throw new Refused("版本不存在");
    }

    private static Map<String, Object> pick(Map<String, Object> version) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String field : FIELDS) {
            out.put(field, version.get(field));
        }
        return out;
    }
}
