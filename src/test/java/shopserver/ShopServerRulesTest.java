package shopserver;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The shop server stand-in's own rules, through real HTTP. */
public class ShopServerRulesTest {

    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = new ShopServer();
        server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void signatureAsMyPostUtilMakesItIsAcceptedAndAForgedOneRefused() throws Exception {
        // md5("timestamp=1700000000000&phone=13900001111")
        String sign = "8ccef40bd55185548df5fcafc57bd2ac";
        assertEquals("1000", send("/app/login/sendSmsCode",
                "phone=13900001111&timestamp=1700000000000&sign=" + sign).get("code"));
        Map<String, Object> forged = send("/app/login/sendSmsCode",
                "phone=13900002222&timestamp=1700000000000&sign=" + sign);
        assertEquals("签名错误", forged.get("msg"));
    }

    @Test
    public void unknownTokenIsALostLogin() throws Exception {
        assertEquals("1012", post("/app/user/get/10001", "token", "no-such-token").get("code"));
    }

    @Test
    public void registerTakesOnlyTheCodeSentAndLoginOnlyThePasswordSet() throws Exception {
        post("/app/login/sendSmsCode", "phone", "13900003333");
        String code = server.smsCode("13900003333");
        assertEquals("验证码错误", post("/app/login/register", "phone", "13900003333",
                "smsCode", code.equals("000000") ? "111111" : "000000").get("msg"));
        Map<?, ?> data = (Map<?, ?>) post("/app/login/register", "phone", "13900003333", "smsCode", code).get("data");
        assertEquals(1L, ((Map<?, ?>) data.get("wxUser")).get("isNullPwd"));

        assertEquals("1000", post("/app/login/resetPwd", "mobile", "13900003333", "pwd", "secret1",
                "token", (String) data.get("token")).get("code"));
        assertEquals("账号或密码错误", post("/app/login/loginByPwd", "arg", "13900003333",
                "pwd", Signature.md5("secret2")).get("msg"));
        Map<?, ?> login = (Map<?, ?>) post("/app/login/loginByPwd", "arg", "13900003333",
                "pwd", Signature.md5("secret1")).get("data");
        assertEquals(((Map<?, ?>) data.get("wxUser")).get("id"), ((Map<?, ?>) login.get("user")).get("id"));
    }

    /** Posts the fields as MyPostUtil.post does: a form with timestamp and sign. */
    private Map<String, Object> post(String path, String... nameValues) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.put(nameValues[i], nameValues[i + 1]);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        fields.put("timestamp", timestamp);
        fields.put("sign", Signature.sign(fields, timestamp));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return send(path, form.toString());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> send(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return (Map<String, Object>) Json.parse(body.toString(StandardCharsets.UTF_8));
    }
}
