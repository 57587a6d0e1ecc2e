/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the envelope of every
 * answer.
 */
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** {"success": ..., "code": ..., "message": ..., "data": ...}. */
public final class Envelope {

    /** Accepted; the code the app checks. */
    public static final String OK = "1000";
    /** Refused: a wrong code, password or parameter; the message says which. */
    public static final String REFUSED = "1001";
    /** A token the server doesn't know: MyPostUtil clears the login and leaves the app. */
    public static final String LOST_LOGIN = "1012";

    private Envelope() {
    }

    public static Map<String, Object> ok(Object data) {
        return ok("操作成功", data);
    }

    public static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("code", OK);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /**
     * A refusal also carries its text under "msg": the login, password, favourites and address
     * screens read it there, the others under "message".
     */
    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("code", code);
        answer.put("message", message);
        answer.put("msg", message);
        answer.put("data", null);
        return answer;
    }
}
