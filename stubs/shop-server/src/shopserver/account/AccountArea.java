/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): the account's paths.
 */
package shopserver.account;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.Signature;
import shopserver.Store;
import shopserver.User;

/**
 * SMS codes, register (log in with an SMS code), log in by password, reset the password, the
 * profile and its editing, the region list and uploads. Fields answered are those that
 * LoginActivity, ForgetPasswordActivity, PersonInfoActivity and SelectPlaceActivity read.
 */
public class AccountArea implements Area {

    private static final String FORGET_PASSWORD = "forgetPasswdMobileValidCode";

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ShopServer server) {
        for (Map<String, Object> seed : server.data().list("users", "users")) {
            User user = server.store().addUser((String) seed.get("mobile"));
            user.nickName = (String) seed.get("nickName");
            user.pwdMd5 = Signature.md5((String) seed.get("password"));
        }
        server.route("/app/login/sendSmsCode", this::sendSmsCode);
        server.route("/app/login/register", this::register);
        server.route("/app/login/loginByPwd", this::loginByPwd);
        server.route("/app/login/resetPwd", this::resetPwd);
        server.routePrefix("/app/user/get/", this::getUser);
        server.route("/app/user/info/save", this::saveInfo);
        server.route("/app/user/property/update", this::updateProperty);
        server.route("/app/area/list", this::areaList);
        server.route("/upload/save", this::upload);
    }

    /** phone, and type forgetPasswdMobileValidCode when the code is for a password reset. */
    private Object sendSmsCode(Call call) {
        String phone = call.require("phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("请填写正确的手机号码");
        }
        if (FORGET_PASSWORD.equals(call.param("type")) && call.store().userByMobile(phone) == null) {
            throw new Refused("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        call.store().keepSmsCode(phone, code);
        call.server.log("SMS to " + phone + ": code " + code);
        return null;
    }

    /** phone and smsCode: makes the account on first use, and logs in. */
    private Object register(Call call) {
        String phone = call.require("phone", "手机号不能为空");
        String smsCode = call.require("smsCode", "短信验证码不能为空");
        Store store = call.store();
        if (!store.takeSmsCode(phone, smsCode)) {
            throw new Refused("验证码错误");
        }
        User user = store.userByMobile(phone);
        if (user == null) {
            user = store.addUser(phone);
            user.nickName = "用户" + phone.substring(phone.length() - 4);
        }
        Map<String, Object> wxUser = loginUser(user);
        wxUser.put("isNullPwd", user.pwdMd5 == null ? 1 : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", store.issueToken(user));
        data.put("wxUser", wxUser);
        return data;
    }

    /** arg (the mobile number) and pwd (hex MD5 of the password). */
    private Object loginByPwd(Call call) {
        String mobile = call.require("arg", "手机号码不能为空");
        String pwd = call.require("pwd", "密码不能为空");
        User user = call.store().userByMobile(mobile);
        if (user == null || user.pwdMd5 == null || !user.pwdMd5.equalsIgnoreCase(pwd)) {
            throw new Refused("账号或密码错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", call.store().issueToken(user));
        data.put("user", loginUser(user));
        return data;
    }

    /**
     * mobile and pwd (in plain text) with either smsCode (forgotten password) or the token of that
     * same account (setting a first password after an SMS login).
     */
    private Object resetPwd(Call call) {
        String mobile = call.require("mobile", "手机号码不能为空");
        String pwd = call.require("pwd", "密码不能为空");
        Store store = call.store();
        User user = store.userByMobile(mobile);
        if (user == null) {
            throw new Refused("该手机号未注册");
        }
        String smsCode = call.param("smsCode");
        if (smsCode != null) {
            if (!store.takeSmsCode(mobile, smsCode)) {
                throw new Refused("验证码错误");
            }
        } else if (call.param("token") == null) {
            throw new Refused("验证码不能为空");
        } else if (call.user() != user) {
            throw new Refused("无权修改该账号的密码");
        }
        user.pwdMd5 = Signature.md5(pwd);
        return null;
    }

    /** /app/user/get/{userId}, the token's own profile. */
    private Object getUser(Call call) {
        User user = ownUser(call, call.rest);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("userName", user.userName);
        data.put("nickName", user.nickName);
        data.put("avatar", user.avatar);
        data.put("mobile", user.mobile);
        data.put("qrCode", "/qrcode/" + user.id + ".png");
        data.put("gender", user.gender);
        data.put("height", user.height);
        data.put("weight", user.weight);
        data.put("birthday", user.birthday);
        data.put("areaProvince", user.areaProvince);
        data.put("areaCity", user.areaCity);
        data.put("areaDistrict", user.areaDistrict);
        for (BiConsumer<User, Map<String, Object>> fields : call.server.userFields()) {
            fields.accept(user, data);
        }
        return data;
    }

    /** userId with nickName or avatarUrl. */
    private Object saveInfo(Call call) {
        User user = ownUser(call, call.param("userId"));
        if (call.param("nickName") != null) {
            user.nickName = call.param("nickName");
        }
        if (call.param("avatarUrl") != null) {
            user.avatar = call.param("avatarUrl");
        }
        return null;
    }

    /**
     * id with any of userName, gender, height, weight, areaProvince, areaCity, areaDistrict and
     * birthday; a field left out (MyPostUtil doesn't send empty ones) stays as it was.
     */
    private Object updateProperty(Call call) {
        User user = ownUser(call, call.param("id"));
        String gender = call.param("gender");
        if (gender != null) {
            if (!gender.matches("[012]")) {
                throw new Refused("性别有误");
            }
            user.gender = Integer.parseInt(gender);
        }
        if (call.param("userName") != null) {
            user.userName = call.param("userName");
        }
        if (call.param("height") != null) {
            user.height = call.param("height");
        }
        if (call.param("weight") != null) {
            user.weight = call.param("weight");
        }
        if (call.param("areaProvince") != null) {
            user.areaProvince = call.param("areaProvince");
        }
        if (call.param("areaCity") != null) {
            user.areaCity = call.param("areaCity");
        }
        if (call.param("areaDistrict") != null) {
            user.areaDistrict = call.param("areaDistrict");
        }
        if (call.param("birthday") != null) {
            user.birthday = call.param("birthday");
        }
        return null;
    }

    /** pid and level: the regions of that level under the parent (pid 0 for provinces). */
    private Object areaList(Call call) {
        String pid = call.require("pid", "pid不能为空");
        String level = call.param("level");
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Map<String, Object> area : call.server.data().list("areas", "areas")) {
            if (pid.equals(String.valueOf(area.get("pid")))
                    && (level == null || level.equals(String.valueOf(area.get("level"))))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", area.get("id"));
                item.put("name", area.get("name"));
                areas.add(item);
            }
        }
        return areas;
    }

    /** A multipart file part "file"; answers its path on the picture host under "files". */
    private Object upload(Call call) {
        User user = call.user();
        Call.Upload file = call.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new Refused("请选择文件");
        }
        String name = file.fileName == null ? "" : file.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String path = "/upload/" + user.id + "/" + call.store().nextId() + ext;
        call.store().keepUpload(path, file.bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("files", path);
        return data;
    }

    /** The token's user, who must be the one the call names. */
    private static User ownUser(Call call, String userId) {
        User user = call.user();
        if (!String.valueOf(user.id).equals(userId)) {
            throw new Refused("用户信息有误");
        }
        return user;
    }

    /** The user object that the login answers carry. */
    private static Map<String, Object> loginUser(User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("mobile", user.mobile);
        map.put("nickName", user.nickName);
        map.put("friendsQualified", user.friendsQualified);
        return map;
    }
}
