/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): one request as the
 * handlers see it.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The path, the parameters (form fields, multipart text fields or query) and any uploaded files. */
public final class Call {

    /** An uploaded file part. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final ShopServer server;
    public final String path;
    /** What follows a prefix route, e.g. the userId of /app/user/get/{userId}; "" on exact routes. */
    public final String rest;
    public final Map<String, String> params;
    public final Map<String, Upload> files;

    Call(ShopServer server, String path, String rest, Map<String, String> params, Map<String, Upload> files) {
        this.server = server;
        this.path = path;
        this.rest = rest;
        this.params = params;
        this.files = files;
    }

    public Store store() {
        return server.store();
    }

    /** The parameter, or null when it was not sent (MyPostUtil.pS leaves out empty values). */
    public String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The parameter, or a refusal with the given message when it is missing. */
    public String require(String name, String message) {
        String value = param(name);
        if (value == null) {
            throw new Refused(message);
        }
        return value;
    }

    /** The user whose token came with the call; a missing or unknown token is a lost login. */
    public User user() {
        User user = store().userByToken(param("token"));
        if (user == null) {
            throw new Refused(Envelope.LOST_LOGIN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The part of the list that the call's offset and limit ask for (all of it without them). */
    public <T> List<T> page(List<T> all) {
        int offset = param("offset") == null ? 0 : Integer.parseInt(param("offset"));
        int limit = param("limit") == null ? all.size() : Integer.parseInt(param("limit"));
        int from = Math.min(offset, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
