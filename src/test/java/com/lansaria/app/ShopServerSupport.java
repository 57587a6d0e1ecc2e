package com.lansaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansaria.app.util.SPUtils;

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
        server.start(0);
        System.setProperty("shop.server", server.url());
        return server;
    }

    public static void stop(ShopServer server) {
        server.stop();
        System.clearProperty("shop.server");
    }

    /** A user of that phone, known to the server, whose token and id the app holds. */
    public static User logIn(ShopServer server, String mobile) {
        User user;
        synchronized (server) {
            user = server.store().userByMobile(mobile);
            if (user == null) {
                user = server.store().addUser(mobile);
            }
            SPUtils.setValues("token", server.store().issueToken(user));
        }
        SPUtils.setValues("userId", String.valueOf(user.id));
        return user;
    }

    /** Runs the main looper, letting request threads answer, until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the requests under way answer: runs the main looper for a short while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
