package com.lansaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.util.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.User;

/**
 * For tests that run screens against the shop server stand-in: starts it on a free port, points
 * the app at it (shop.server), logs a user in as LoginActivity leaves it, and lets background
 * requests answer.
 */
public final class ShopServerSupport {

    private ShopServerSupport() {
    }

    public static ShopServer start() throws Exception {
        ShopServer server = new ShopServer();
        // Port 0 picks a free port, so url() is read only after start.
        server.start(0);
        System.setProperty("shop.server", server.url());
        return server;
    }

    public static void stop(ShopServer server) {
        server.stop();
        // Clearing the property keeps later tests from pointing the app at a stopped server.
        System.clearProperty("shop.server");
    }

    /** A user of that phone, known to the server, whose token and id the app holds. */
    public static User logIn(ShopServer server, String mobile) {
        User user;
        // The store is only read or changed while holding the server's monitor.
        synchronized (server) {
            user = server.store().userByMobile(mobile);
            if (user == null) {
                // A mobile seen before reuses its user; each call still issues a new token.
                user = server.store().addUser(mobile);
            }
            SPUtils.setValues("token", server.store().issueToken(user));
        }
        // The app holds the user id as a string.
        SPUtils.setValues("userId", String.valueOf(user.id));
        return user;
    }

    /** An address that the server keeps for the user, as the address list hands it back to the screen that asked for one. */
    public static AddressBean keepAddress(ShopServer server, User user) {
        // The server's record and the returned bean carry the same address, so what the server
        // lists matches what the screen is handed; LinkedHashMap keeps the field order.
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("id", "a1");
        kept.put("name", "茶友");
        kept.put("mobileNumber", "13800000001");
        kept.put("province", "浙江省");
        kept.put("city", "杭州市");
        kept.put("district", "西湖区");
        kept.put("address", "南山路1号");
        kept.put("addressLocation", "浙江省杭州市西湖区");
        kept.put("addressType", 1);
        kept.put("isDefault", "1");
        synchronized (server) {
            server.store().records(user, "addresses").add(kept);
        }
        AddressBean bean = new AddressBean();
        bean.id = "a1";
        bean.name = "茶友";
        bean.mobileNumber = "13800000001";
        bean.province = "浙江省";
        bean.city = "杭州市";
        bean.district = "西湖区";
        bean.address = "南山路1号";
        return bean;
    }

    /** Runs the main looper, letting request threads answer, until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Runs the looper once before the first check so tasks already queued are handled.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each wait and fails with an AssertionError, not a
            // timeout exception.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * As await, but runs the main looper one task at a time, so that of the replies queued
     * together none after the one that meets the condition is handled yet.
     */
    public static void awaitOneTaskAtATime(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // There is no initial idle; each round runs just one queued task, so replies after the one
        // that meets the condition stay queued.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Lets the requests under way answer: runs the main looper for a short while. */
    public static void settle() throws InterruptedException {
        // Fifteen rounds of 20 ms give about 300 ms with no condition, so a slower reply may still
        // be pending afterwards.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
