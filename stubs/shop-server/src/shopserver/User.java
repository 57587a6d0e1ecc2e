/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): a shopper's account.
 */
package shopserver;

import java.math.BigDecimal;

public final class User {

    public final long id;
    public final String mobile;
    /** The login name; the mobile number the account was made with. */
    public String userName;
    /** Hex MD5 of the password, as loginByPwd sends it; null until one is set. */
    public String pwdMd5;
    public String nickName;
    public String avatar = "";
    /** 0 undisclosed, 1 male, 2 female. */
    public int gender;
    public String height = "";
    public String weight = "";
    /** yyyy-MM-dd, or "" when not given. */
    public String birthday = "";
    public String areaProvince = "";
    public String areaCity = "";
    public String areaDistrict = "";
    /** 1 once the shopper qualifies for the friends' rewards. */
    public int friendsQualified;
    /** The wallet; starts at 0, and only a test's own call (ShopServer.setBalance) sets it. */
    public BigDecimal balance = BigDecimal.ZERO;

    public User(long id, String mobile) {
        this.id = id;
        this.mobile = mobile;
        this.userName = mobile;
    }
}
