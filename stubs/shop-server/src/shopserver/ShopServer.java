/*
 * Stand-in for the shop's server (https://app.shop.example and its sibling hosts, which can't be
 * had here): a small HTTP server on the JDK's com.sun.net.httpserver. Its answers are worked out
 * from the data set in stubs/shop-server/data and from what the app posts, kept in memory.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import shopserver.account.AccountArea;
import shopserver.address.AddressArea;
import shopserver.feedback.FeedbackArea;
import shopserver.goods.GoodsArea;
import shopserver.group.GroupArea;
import shopserver.order.OrderArea;
import shopserver.version.VersionArea;
import shopserver.vip.BeanArea;
import shopserver.vip.VipArea;
import shopserver.wallet.TeamArea;
import shopserver.wallet.WalletArea;

/**
 * Routes a path (the host is not looked at) to its area's handler and answers in the envelope.
 * A form posted as MyPostUtil.post posts it must carry a valid timestamp and sign; uploads
 * (multipart), JSON bodies and GETs are sent unsigned by MyPostUtil. A token that the server
 * doesn't know is answered with code 1012 on any path.
 */
public class ShopServer {

    /** One per area; a new area adds itself here. */
    static final Area[] AREAS = {
        new AccountArea(),
        new GoodsArea(),
        new AddressArea(),
        new OrderArea(),
        new VipArea(),
        new BeanArea(),
        new WalletArea(),
        new TeamArea(),
        new GroupArea(),
        new FeedbackArea(),
        new VersionArea(),
    };

    private final Store store = new Store();
    private final DataSet data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final List<BiConsumer<User, Map<String, Object>>> userFields = new ArrayList<>();
    private HttpServer http;
    private Random random = new Random();

    /** Reads the data set from stubs/shop-server/data under the working directory. */
    public ShopServer() {
        this(Paths.get(System.getProperty("shop.server.data", "stubs/shop-server/data")));
    }

    public ShopServer(Path dataDir) {
        data = new DataSet(dataDir);
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one) and answers the port taken. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** What the app's shop.server property is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public DataSet data() {
        return data;
    }

    /** Each path has one handler: an area that takes a path another area has is a mistake. */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("two areas answer " + path);
        }
    }

    /** A path that ends in a parameter, e.g. "/app/user/get/" for /app/user/get/{userId}. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Lets an area add its own fields to the user object that /app/user/get answers. */
    public void addUserFields(BiConsumer<User, Map<String, Object>> fields) {
        userFields.add(fields);
    }

    public List<BiConsumer<User, Map<String, Object>>> userFields() {
        return userFields;
    }

    /** For tests: the SMS code last "sent" to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** For tests only (no path sets a balance): the user's wallet balance. */
    public synchronized void setBalance(long userId, BigDecimal balance) {
        store.userById(userId).balance = balance;
    }

    /** The chance behind draws (the lottery's prizes by their odds). */
    public Random random() {
        return random;
    }

    /** For tests only: a seeded Random makes the draws repeatable. */
    public synchronized void setRandom(Random random) {
        this.random = random;
    }

    /** Prints a line to the server's log. */
    public void log(String line) {
        System.out.println("[shop-server] " + line);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Call.Upload> files = new LinkedHashMap<>();
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            boolean signed = type.startsWith("application/x-www-form-urlencoded");
            if (signed) {
                decodeForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                decodeMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), params, files);
            }
            synchronized (this) {
                answer = answer(path, params, files, signed);
            }
            if (answer == null) {
                status = 404;
                answer = Envelope.fail(Envelope.REFUSED, "no such path: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = Envelope.fail(Envelope.REFUSED, "server error: " + e);
        }
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The envelope for the call; null when no route takes the path. */
    private Map<String, Object> answer(String path, Map<String, String> params, Map<String, Call.Upload> files,
                                       boolean signed) {
        Handler handler = routes.get(path);
        String rest = "";
        if (handler == null) {
            String longest = null;
            for (String prefix : prefixRoutes.keySet()) {
                if (path.startsWith(prefix) && (longest == null || prefix.length() > longest.length())) {
                    longest = prefix;
                }
            }
            if (longest == null) {
                return null;
            }
            handler = prefixRoutes.get(longest);
            rest = path.substring(longest.length());
        }
        if (signed && !Signature.valid(params)) {
            return Envelope.fail(Envelope.REFUSED, "签名错误");
        }
        String token = params.get("token");
        if (token != null && !token.isEmpty() && store.userByToken(token) == null) {
            return Envelope.fail(Envelope.LOST_LOGIN, "登录已失效，请重新登录");
        }
        try {
            return Envelope.ok(handler.handle(new Call(this, path, rest, params, files)));
        } catch (Refused refused) {
            Map<String, Object> answer = Envelope.fail(refused.code, refused.getMessage());
            answer.put("data", refused.data);
            return answer;
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params, file parts (those with a filename) to files. */
    private static void decodeMultipart(byte[] body, String contentType, Map<String, String> params,
                                        Map<String, Call.Upload> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start + 2, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName == null) {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    String partType = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            partType = line.substring("content-type:".length()).trim();
                        }
                    }
                    files.put(name, new Call.Upload(fileName, partType, bytes));
                }
            }
            at = next + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        String marker = key + "=\"";
        int from = 0;
        while (true) {
            int i = headers.indexOf(marker, from);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ' ' : headers.charAt(i - 1);
            if (before == ' ' || before == ';') {
                int end = headers.indexOf('"', i + marker.length());
                String raw = headers.substring(i + marker.length(), end);
                return new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            from = i + marker.length();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** java shopserver.ShopServer PORT [DATA_DIR] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = args.length > 1 ? new ShopServer(Paths.get(args[1])) : new ShopServer();
        server.start(port);
        server.log("listening on " + server.url());
    }
}
