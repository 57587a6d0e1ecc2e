/*
 * Tests the invoicing flow from the bill list through the invoice form, then the invoice record
 * list and one record's detail, against orders written straight into the ShopServer store. Of the
 * orders stored, only the one in state 5 is listed for invoicing, and after it is invoiced a new
 * bill list shows its empty view. An order in state 3 sent straight to the form is refused with a
 * toast. Both tests submit the form through apply(), which fills it, saves and confirms the dialog
 * that follows.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bill.BillDetailActivity;
import com.lansaria.app.bill.BillRecordActivity;
import com.lansaria.app.bill.OpenBillActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.util.LinkedHashMap;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class InvoiceJobsTest {

    private ShopServer server;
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

    private Map<String, Object> order(String orderNo, int state, String payAmt) {
        synchronized (server) {
            Map<String, Object> order = new LinkedHashMap<>();
            // The id is orderNo without its first character, so N901 gives 901.
            order.put("id", orderNo.substring(1));
            order.put("orderNo", orderNo);
            order.put("orderState", state);
            order.put("activityType", "0");
            // payAmt is kept as a string; for N901 the invoice detail later shows it as 120.00元.
            order.put("payAmt", payAmt);
            order.put("createTime", "2026-11-05 12:00:00");
            server.store().records(user, "orders").add(order);
            return order;
        }
    }

    /** Fills the company's invoice form, saves and confirms. */
    private static void apply(OpenBillActivity open) {
        ((EditText) open.findViewById(R.id.et_name)).setText("杭州茶友有限公司");
        ((EditText) open.findViewById(R.id.et_na)).setText("91330100MA2AAAAA1X");
        ((EditText) open.findViewById(R.id.et_email)).setText("bill@example.com");
        // Saving brings up a dialog, and its tv_go_exchange button is tapped to go on.
        open.findViewById(R.id.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_exchange).performClick();
    }

    @Test
    public void aReceivedOrderIsInvoicedAndItsRecordOpens() throws Exception {
        order("N901", 5, "120.00");
        order("N902", 2, "80.00");
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        // Of N901 in state 5 and N902 in state 2, only N901 is listed.
        ShopServerSupport.await(() -> bills.list.size() == 1);
        assertEquals("N901", bills.list.get(0).orderNo);

        ListView rows = bills.listView_bill.getRefreshableView();
        // Clicking the row selects it, so tv_go_next then passes its orderNo as the orderNos
        // extra.
        bills.loadpter.getView(0, null, rows).performClick();
        bills.findViewById(R.id.tv_go_next).performClick();
        Intent next = shadowOf(bills).getNextStartedActivity();
        assertEquals("N901", next.getStringExtra("orderNos"));
        OpenBillActivity open = Robolectric.buildActivity(OpenBillActivity.class, next).setup().get();
        // tv_three picks the invoice type that the store then records as invoiceType "4".
        open.findViewById(R.id.tv_three).performClick();
        apply(open);
        // The form finishing is the sign that the submit went through.
        ShopServerSupport.await(open::isFinishing);
        synchronized (server) {
            assertEquals("4", server.store().records(user, "invoices").get(0).get("invoiceType"));
        }

        bills.findViewById(R.id.tv_record).performClick();
        BillRecordActivity record = Robolectric.buildActivity(BillRecordActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        ShopServerSupport.await(() -> record.list.size() == 1);
        ListView records = ((PullToRefreshListView) record.findViewById(R.id.listview)).getRefreshableView();
        // The first record row comes after the header views, so its position is
        // getHeaderViewsCount().
        records.getAdapter().getView(records.getHeaderViewsCount(), null, records).performClick();
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        TextView amount = detail.findViewById(R.id.tv_money);
        // The amount is awaited until it ends in 元 and is then checked against N901's payAmt.
        ShopServerSupport.await(() -> amount.getText().toString().endsWith("元"));
        assertEquals("120.00元", amount.getText().toString());

        BillListActivity again = Robolectric.buildActivity(BillListActivity.class).setup().get();
        // A new bill list shows its empty view, since the invoiced N901 is no longer offered.
        ShopServerSupport.await(() -> again.r_emty.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void anOrderNotYetReceivedIsRefused() throws Exception {
        order("N903", 3, "80.00");
        // The form is opened directly with countMoney and orderNos extras, as the bill list would
        // not offer N903.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBillActivity.class)
                .putExtra("countMoney", "80.0").putExtra("orderNos", "N903");
        OpenBillActivity open = Robolectric.buildActivity(OpenBillActivity.class, intent).setup().get();
        apply(open);
        ShopServerSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal toast names the order number it refused.
        assertEquals("订单N903未完成或已开票，不能开票", ShadowToast.getTextOfLatestToast());
    }
}
