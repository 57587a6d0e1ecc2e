/*
 * Exercises the wallet jobs against a local shop server logged in before each test: the balance
 * and ledger, month sums and the six-month chart, a recharge, the payment-password form, a
 * recipient lookup raced by an edit, an out-of-range tier index, and a pull-down reload.
 * walletPaid puts wallet-paid orders into the user's records under the server's lock, dated
 * relative to the current month so the tests do not age. Tests wait with await for replies, and
 * call settle before checking that something did not happen.
 */
package com.lansaria.app.wallet;

import static com.lansaria.app.Screens.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.user.WalletPwdActivity;
import com.lansaria.app.util.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class WalletJobsTest {

    private ShopServer server;
    /**
     * The logged-in user; tests read its id, balance and records.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** The month, months back from now, as SimpleDateFormat writes it. */
    private static String month(int back, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -back);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /** An order that the order area paid from the wallet, on the 3rd of the month. */
    private void walletPaid(String amount, int monthsBack) {
        synchronized (server) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "W" + server.store().nextId());
            order.put("orderState", 2);
            order.put("activityType", "0");
            order.put("payType", "2");
            order.put("payAmt", amount);
            order.put("discountBalance", amount);
            // Day 03 exists in every month, so the built time is valid whatever month is current.
            order.put("payTime", month(monthsBack, "yyyy-MM") + "-03 10:00:00");
            order.put("createTime", month(monthsBack, "yyyy-MM") + "-03 09:58:00");
            server.store().records(user, "orders").add(order);
        }
    }

    @Test
    public void walletShowsTheBalanceAndTheLedgerOfWalletPayments() throws Exception {
        // The balance of 88 is expected back with two decimals as 88.00.
        server.setBalance(user.id, new BigDecimal("88"));
        walletPaid("30.00", 0);
        walletPaid("12.50", 1);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        ListView rows = wallet.findViewById(R.id.listview);
        // One order falls in this month and one in last month; row 0 holds this month's 30.00.
        ShopServerSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        assertEquals("88.00", ((TextView) wallet.findViewById(R.id.tv_price)).getText().toString());
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_money);
        assertEquals("- ¥30.00", first.getText().toString());
    }

    @Test
    public void ledgerSumsFollowTheMonthChosenAndTheChartShowsSixMonths() throws Exception {
        // This month holds 30.00 + 5.00 = 35.00 and last month 12.50; with flag 1 the ledger shows
        // the current month, so there are 2 rows and 35.00 spent.
        walletPaid("30.00", 0);
        walletPaid("5.00", 0);
        walletPaid("12.50", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletDetailedActivity.class)
                .putExtra("flag", "1").putExtra("bonusLevel", "0");
        MyWalletDetailedActivity detail = Robolectric.buildActivity(MyWalletDetailedActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> detail.tv_memo_statistic.getText().toString().startsWith("支出")
                && detail.list.size() == 2);
        assertEquals("支出 ¥ 35.00   收入 ¥ 0.00", detail.tv_memo_statistic.getText().toString());
        ListView rows = detail.listView.getRefreshableView();
        // getChildAt counts header views, so the first ledger row sits after them.
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertNotNull("a ledger row shows in the list", row);
        assertTrue(row.getHeight() > 0);

        // The chart opens from the intent this click started, carrying whatever the ledger passed.
        detail.findViewById(R.id.tv_statistics).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        StatisticsColumnarActivity chart = Robolectric.buildActivity(StatisticsColumnarActivity.class, open).setup().get();
        // tv_pay_btn switches the chart to spending, which counts this month's 2 orders totalling
        // 35.00.
        chart.findViewById(R.id.tv_pay_btn).performClick();
        TextView count = chart.findViewById(R.id.tv_count_num);
        ShopServerSupport.await(() -> count.getText().toString().startsWith("共支出"));
        assertEquals("共支出2笔，合计", count.getText().toString());
        assertEquals("35.00", ((TextView) chart.findViewById(R.id.tv_count_money)).getText().toString());
        // Six monthly bars, oldest first: index 5 is the current month and is marked isDeep 1, and
        // index 4 is last month's 12.50.
        assertEquals(6, chart.showBar.size());
        assertEquals("12.50", chart.showBar.get(4).amountTotal);
        assertEquals(month(0, "yyyy-MM"), chart.showBar.get(5).yearMonth);
        assertEquals("1", chart.showBar.get(5).isDeep);
    }

    @Test
    public void rechargeGoesToWeChatPayAndStaysUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWalletActivity.class).putExtra("pos", "0");
        RechargeWalletActivity recharge = Robolectric.buildActivity(RechargeWalletActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> recharge.isclick);
        // flagType is reset first, so reaching 101 can only come from this submit.
        Constans.flagType = 0;
        recharge.findViewById(R.id.tv_sumbit).performClick();
        ShopServerSupport.await(() -> Constans.flagType == 101);
        // Exactly one order exists, of 200.00, still in state 1, and the balance remains zero
        // because nothing was paid.
        List<Map<String, Object>> orders = server.store().records(user, "orders");

        // Server threads write these records, so they are read under the same lock.
        synchronized (server) {
            assertEquals(1, orders.size());
            assertEquals("200.00", orders.get(0).get("totalAmt"));
            assertEquals(1, orders.get(0).get("orderState"));
            assertEquals(0, user.balance.signum());
        }
        // With flag 5 the list shows the 200.00 recharge record while the spending and income sums
        // stay at 0.00.
        Intent records = new Intent(RuntimeEnvironment.getApplication(), MyWalletDetailedActivity.class)
                .putExtra("flag", "5").putExtra("bonusLevel", "0");
        MyWalletDetailedActivity detail = Robolectric.buildActivity(MyWalletDetailedActivity.class, records).setup().get();
        ShopServerSupport.await(() -> detail.list.size() == 1 && detail.tv_memo_statistic.getText().toString().startsWith("支出"));
        assertEquals("200.00", detail.list.get(0).amount);
        assertEquals("支出 ¥ 0.00   收入 ¥ 0.00", detail.tv_memo_statistic.getText().toString());

        // A number with no user puts the not-found message in tv_phone and leaves isclick false.
        recharge.et.setText("13700000000");
        ShopServerSupport.await(() -> "抱歉，找不到该用户！".equals(recharge.tv_phone.getText().toString()));
        assertTrue(recharge.tv_phone.isShown());
        assertFalse(recharge.isclick);
    }

    @Test
    public void paymentPasswordNeedsSixCharactersAndTheSmsCode() throws Exception {
        WalletPwdActivity pwd = Robolectric.buildActivity(WalletPwdActivity.class).setup().get();
        TextView phone = pwd.findViewById(R.id.edt_zhuce_zhanghao);
        ShopServerSupport.await(() -> phone.getText().toString().contains("13800138000"));
        pwd.findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma).performClick();
        ShopServerSupport.await(() -> "获取验证码成功,请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pwd.findViewById(R.id.edt_zhuce_yanzhengma)).setText(server.smsCode("13800138000"));
        ((EditText) pwd.findViewById(R.id.edt_zhuce_mima)).setText("12345");
        ((EditText) pwd.findViewById(R.id.et_sure_mima)).setText("12345");
        // A five-digit password is rejected before any request is made, which is why the toast is
        // checked without waiting.
        pwd.findViewById(R.id.lay_shoujizhaohui_tijiao).performClick();
        assertEquals("请输入6位纯数字", ShadowToast.getTextOfLatestToast());

        ((EditText) pwd.findViewById(R.id.edt_zhuce_mima)).setText("123456");
        ((EditText) pwd.findViewById(R.id.et_sure_mima)).setText("123456");
        pwd.findViewById(R.id.lay_shoujizhaohui_tijiao).performClick();
        ShopServerSupport.await(() -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the screen finishes itself.
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void aLookupAnsweredAfterTheNumberWasEditedChoosesNoRecipient() throws Exception {
        // Adding this user makes the first full number a real match, so only the edit can stop it
        // from being chosen.
        synchronized (server) {
            server.store().addUser("13900000009");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWalletActivity.class).putExtra("pos", "0");
        RechargeWalletActivity recharge = Robolectric.buildActivity(RechargeWalletActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> recharge.isclick);
        recharge.et.setText("13900000009");
        // The dialog shown for the lookup is captured before the edit, so its closing marks that
        // the reply was handled.
        Dialog lookup = ShadowDialog.getLatestDialog();
        recharge.et.setText("1390000000"); // edited before the lookup's reply is handled
        ShopServerSupport.await(() -> !lookup.isShowing());
        ShopServerSupport.settle();

        // The reply was for the old number, so no recipient is chosen and the submit that follows
        // creates no order.
        assertFalse(recharge.isclick);
        recharge.findViewById(R.id.tv_sumbit).performClick();
        ShopServerSupport.settle();
        synchronized (server) {
            assertTrue(server.store().records(user, "orders").isEmpty());
        }
    }

    @Test
    public void aTierIndexPastTheTiersShowsTheFirstTier() throws Exception {
        // Index 3 lies past the single loaded tier, so the button falls back to the first tier's
        // 200.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWalletActivity.class).putExtra("pos", "3");
        RechargeWalletActivity recharge = Robolectric.buildActivity(RechargeWalletActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> recharge.list.size() == 1);
        ShopServerSupport.settle();
        assertEquals("立即支付200元", ((TextView) recharge.findViewById(R.id.tv_sumbit)).getText().toString());
    }

    @Test
    public void aPullDownOnTheLedgerKeepsTheListInStepWithItsRows() throws Exception {
        walletPaid("30.00", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletDetailedActivity.class)
                .putExtra("flag", "1").putExtra("bonusLevel", "0");
        MyWalletDetailedActivity detail = Robolectric.buildActivity(MyWalletDetailedActivity.class, intent).setup().get();
        ListView rows = detail.listView.getRefreshableView();
        ShopServerSupport.await(() -> detail.list.size() == 1 && rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        synchronized (server) { // the reload stays unanswered while the list is checked
            pullDown(detail.listView);
            ShopServerSupport.settle();
            // After the pull-down, the ListView's count still matches its adapter while the reload
            // waits on the lock.
            assertEquals(rows.getAdapter().getCount(), rows.getCount());
        }
    }
}
