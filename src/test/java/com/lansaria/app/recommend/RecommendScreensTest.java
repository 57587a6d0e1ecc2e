/*
 * Checks that four recommender and invitation screens open from the extras their callers pass.
 * Each screen is handed to Screens.openUnder with its class, a label and, for the detail screen,
 * extra key-value pairs. A shop server is started and a user logged in before the test, and the
 * server is stopped after it.
 */
package com.lansaria.app.recommend;

import static com.lansaria.app.Screens.openUnder;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.friend.InvitationFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class RecommendScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so nothing one test stores can be seen by another.
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void recommendAndInviteScreensOpenFromTheirCallersIntents() throws Exception {
        openUnder("申请成为推荐官", RecommendActivity.class);
        // The detail screen needs a change type and an order number in its intent, given here as
        // alternating keys and values.
        openUnder("推广奖励金详情", RecommendDetailActivity.class, "changeType", "1", "orderNo", "O20261201001");
        openUnder("推荐官说明", RecommendRuleActivity.class);
        openUnder("邀请好友", InvitationFriendActivity.class);
    }
}
