/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the check of the
 * signature that MyPostUtil.commonParameter puts on every form it posts.
 */
package shopserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * sign = hex MD5 of "timestamp=T&" followed by every other field as key=value& in sorted key
 * order, the last & removed; timestamp and sign are sent as fields of their own.
 */
public final class Signature {

    private Signature() {
    }

    public static String sign(Map<String, String> fields, String timestamp) {
        StringBuilder text = new StringBuilder("timestamp=").append(timestamp).append('&');
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("timestamp") && !e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.deleteCharAt(text.length() - 1);
        return md5(text.toString());
    }

    public static boolean valid(Map<String, String> fields) {
        String timestamp = fields.get("timestamp");
        String sign = fields.get("sign");
        return timestamp != null && sign != null && sign.equalsIgnoreCase(sign(fields, timestamp));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
