/*
 * Checks that each user-area screen opens from the extras its callers pass. Screens.openUnder
 * takes an expected title or null, the activity class, and extras as alternating key/value
 * strings, run against a local shop server logged in as a fixed user.
 */
package com.lansaria.app.user;

import static com.lansaria.app.Screens.openUnder;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class UserScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void userScreensOpenFromTheirCallersIntents() throws Exception {
        // MyInfoActivity gets its whole profile through extras, including an empty avatar.
        openUnder("用户信息", MyInfoActivity.class, "nickName", "Ann", "payAmtTotal", "12.5", "orderTotal", "3",
                "userLevel", "1", "loginTime", "2026-12-01 10:00:00", "createTime", "2026-11-01 10:00:00",
                "finallyOrderTime", "2026-12-01 12:00:00", "avatar", "", "friendsQualified", "1",
                "userId", "2", "mobile", "13800000002");
        openUnder("我的统计", MyStatisticsActivity.class);
        openUnder("我的团队", MyTeamActivity.class);
        openUnder("更新日志", LogListActivity.class);
        openUnder("更新详情", LogDetailActivity.class, "id", "1");
        openUnder("发票与报销", BillListActivity.class);
        openUnder("我的业绩", MyAchievementActivity.class);
        openUnder("个人信息", PersonInfoActivity.class);
        openUnder("意见反馈", SuggestionActivity.class);
        openUnder("反馈记录", SuggestionRecordActivity.class);
        openUnder("成长值明细", UserGrowhActivity.class);
        openUnder("会员权益", VipQuanActivity.class);
        openUnder("钱包密码设置", WalletPwdActivity.class);
        // This call and the last pass null in place of a title.
        openUnder(null, OpenMemberShipActivity.class, "title", "开通会员");
        // Both leave the user logged out, so they come last.
        openUnder("找回密码", ForgetPasswordActivity.class, "title", "找回密码", "flag", "0");
        openUnder(null, LoginActivity.class);
    }
}
