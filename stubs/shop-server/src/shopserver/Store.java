/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): everything it keeps,
 * in memory, for as long as it runs.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users, their tokens, the SMS codes sent, the uploaded files, and per user the records that the
 * areas keep (addresses, cart, orders, favourites, footprints, coupons held, beans and sign-ins,
 * feedback, invoices), each a list under its own kind. The server handles one call at a time.
 */
public final class Store {

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private long lastUserId = 10000;
    private long lastId;

    public User userById(long id) {
        return users.get(id);
    }

    /** Every user, in the order they joined. */
    public Collection<User> users() {
        return users.values();
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public User addUser(String mobile) {
        User user = new User(++lastUserId, mobile);
        users.put(user.id, user);
        return user;
    }

    /** Closes the account: it and its tokens are gone, its mobile number is free again. */
    public void removeUser(User user) {
        users.remove(user.id);
        tokens.values().removeIf(id -> id == user.id);
    }

    public User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A new token for the user; the earlier ones stay valid. */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    public void keepSmsCode(String phone, String code) {
        smsCodes.put(phone, code);
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    public boolean takeSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public void keepUpload(String path, byte[] bytes) {
        uploads.put(path, bytes);
    }

    public byte[] upload(String path) {
        return uploads.get(path);
    }

    /** A fresh id for any record. */
    public long nextId() {
        return ++lastId;
    }

    /** The user's records of one kind, e.g. "addresses"; the list is kept and may be changed. */
    public List<Map<String, Object>> records(User user, String kind) {
        return records.computeIfAbsent(user.id + "/" + kind, k -> new ArrayList<>());
    }
}
