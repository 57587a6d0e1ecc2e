/*
 * Checks JsonHttpUtil.getJsonData against a local HTTP server that records the last request URI.
 * Paths starting with /broken get status 500; every other request gets the same JSON success body.
 * The shop.server system property points the utility at that server, and the first test shows that
 * the requested URL's host is replaced while its path and query are kept. The second test covers
 * the fixed marker strings returned for a server error and for a refused connection.
 */
package com.lansaria.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpUtilTest {

    private HttpServer server;
    private String seen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the
        // shop.server property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen = exchange.getRequestURI().toString();
            // For example, "/broken" gets 500 and "/app/shop/list?x=2" gets 200.
            int status = seen.startsWith("/broken") ? 500 : 200;
            byte[] body = "{\"success\":true,\"code\":\"1000\",\"message\":\"成功\"}".getBytes(Charset.forName("UTF-8"));
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            // The length sent is the UTF-8 byte count, which is larger than the character count
            // because the message is not ASCII.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("shop.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The property is cleared so that later tests do not point at this stopped server.
        System.clearProperty("shop.server");
    }

    /**
     * Posts the form body a=1 to the given URL with no activity or dialog, returning whatever
     * string getJsonData produces.
     */
    private String post(String url) {
        return JsonHttpUtil.getInstance().getJsonData(null, new OkHttpClient(),
                new FormBody.Builder().add("a", "1").build(), url);
    }

    @Test
    public void bodyComesBackFromShopServerKeepingPathAndQuery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.show();
        String json = JsonHttpUtil.getInstance().getJsonData(activity, dialog, new OkHttpClient(),
                new FormBody.Builder().add("a", "1").build(), "https://app.shop.example/app/shop/list?x=2");
        // Runs whatever the call queued on the main thread, such as closing the dialog, before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"success\":true,\"code\":\"1000\",\"message\":\"成功\"}", json);
        assertEquals("/app/shop/list?x=2", seen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverErrorAndNoConnectionGiveTheirMarkers() throws Exception {
        assertEquals("服务器异常", post("https://app.shop.example/broken"));

        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the next post is refused and returns the no-connection marker.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("shop.server", "http://127.0.0.1:" + closedPort);
        assertEquals("网络没连接", post("https://app.shop.example/app/shop/list"));
    }
}
