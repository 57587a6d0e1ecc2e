/*
 * Checks that each wallet-area screen opens from the extras its callers pass. It uses
 * Screens.openUnder with an expected title or null and alternating key/value extras, after logging
 * in to a local shop server.
 */
package com.lansaria.app.wallet;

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
public class WalletScreensTest {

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
    public void walletScreensOpenFromTheirCallersIntents() throws Exception {
        openUnder("我的钱包", MyWalleActivity2.class);
        // The same flag and bonusLevel that WalletJobsTest uses for the current-month ledger.
        openUnder("钱包明细", MyWalletDetailedActivity.class, "flag", "1", "bonusLevel", "0");
        // The chart takes its month as text in the year-month form shown, along with itemType and
        // bonusLevel.
        openUnder("钱包明细", StatisticsColumnarActivity.class, "itemType", "1", "time", "2026年12月", "bonusLevel", "0");
        openUnder("中奖记录", DrawRecordActivity.class);
        openUnder("选择好友", FriendActivity.class);
        // This screen is passed null in place of a title and opened from an order number.
        openUnder(null, RechargeDetailActivity.class, "orderNo", "R20261201001");
        openUnder("充值中心", RechargeWalletActivity.class, "pos", "0");
    }
}
