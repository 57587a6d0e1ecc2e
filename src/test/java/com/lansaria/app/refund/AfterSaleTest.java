/*
 * Runs whole refund and return journeys against a shop server started for each test with a
 * logged-in user. An order is seeded through MyOrderScreensTest.order, and the refund forms are
 * opened with that order's number and id. Each later screen is built from the intent the previous
 * one started, so the hand-offs between screens are exercised too. Results are checked in the
 * seeded order map, which the server changes in place, and in the static Constans and
 * RefundListActivity fields, which setup resets because they persist across tests.
 */
package com.lansaria.app.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.order.MyOrderScreensTest;
import com.lansaria.app.util.Constans;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shopserver.User;

/** Refunds and returns against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class AfterSaleTest {

    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
        // Static state survives between tests run in the same process, so the picture list and the
        // list screen's flag are reset here to keep one test's values out of the next.
        Constans.publish_pics.clear();
        RefundListActivity.flag = false;
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /**
     * Builds the intent the refund screens read from the order's number and id. Both are cast to
     * String, so the seeded map must hold them as strings or the cast throws ClassCastException.
     */
    private static Intent of(Map<String, Object> order) {
        return new Intent().putExtra("orderNo", (String) order.get("orderNo")).putExtra("orderId", (String) order.get("id"));
    }

    @Test
    public void aReturnWithAPictureIsReviewedAndTheAgreedReturnIsShippedBack() throws Exception {
        Map<String, Object> shipped = MyOrderScreensTest.order(server, user, 3);
        RefundGoodAcitivity form = Robolectric.buildActivity(RefundGoodAcitivity.class, of(shipped)).setup().get();
        TextView amount = form.tv_price;
        // The price text, including its leading space, appears only once the order's details come
        // back, so the test waits for that exact string before typing the reason.
        ShopServerSupport.await(() -> " ¥256.00".equals(amount.getText().toString()));
        ((EditText) form.findViewById(R.id.edt_content)).setText("茶叶受潮");

        // Both storage permissions are granted up front so that the picture flow below runs
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView pictures = form.findViewById(R.id.gv_publish_pics);
        // Clicking the image in the grid's first cell opens a popup window, reached as the latest
        // one shown; tapping its photo item starts the picking activity.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_simple).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        // The picker is answered with a real 40x30 JPEG written to the cache directory and
        // returned with RESULT_OK as a file Uri, the way a gallery answers.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damp.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked picture is handled asynchronously, so the test waits until exactly one path
        // is in publish_pics.
        ShopServerSupport.await(() -> Constans.publish_pics.size() == 1);

        form.findViewById(R.id.tv_save).performClick();
        ShopServerSupport.await(form::isFinishing);
        // Saving finishes the form and starts the review screen; the started intent is read rather
        // than built, so a wrong target fails here.
        assertEquals(ExamineActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shipped.get("aftersaleState"));

        RefundListActivity list = Robolectric.buildActivity(RefundListActivity.class).setup().get();
        // The list is filled from the server's answer, which should contain exactly the one return
        // just submitted.
        ShopServerSupport.await(() -> list.list.size() == 1);
        View row = list.refundAdpter.getView(0, null, list.pullList.getRefreshableView());
        assertEquals("等待审核", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // While the return is under review, the row hides both the delete button and the
        // confirm-receipt button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete_order).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_confirm_receive).getVisibility());

        synchronized (server) {
            // No screen in this flow gives the shop's answer, so state 2 is written straight into
            // the stored map.
            shipped.put("aftersaleState", 2); // the shop agrees to the return
        }
        ExamineActivity agreed = Robolectric.buildActivity(ExamineActivity.class,
                of(shipped).putExtra("aftersaleType", "2").putExtra("aftersaleState", "2")).setup().get();
        TextView refund = agreed.findViewById(R.id.tv_amt);
        // The review screen uses a fullwidth yen sign with no space, unlike the form's price text,
        // and the string must match exactly.
        ShopServerSupport.await(() -> "￥256.00".equals(refund.getText().toString()));
        agreed.findViewById(R.id.tv_input).performClick();
        InputLogisticsActivity shipment = Robolectric.buildActivity(InputLogisticsActivity.class,
                shadowOf(agreed).getNextStartedActivity()).setup().get();
        ShopServerSupport.await(() -> shipment.sp_com.getAdapter() != null);
        ((EditText) shipment.findViewById(R.id.et_no)).setText("SF7654321");
        shipment.findViewById(R.id.tv_sumbit).performClick();
        ShopServerSupport.await(shipment::isFinishing);
        // Submitting the shipment moves the stored state from 2 to 4 and attaches the logistics
        // map to the order.
        assertEquals(4, shipped.get("aftersaleState"));
        assertEquals("SF7654321", ((Map<?, ?>) shipped.get("goodOrderLogisticsAftersale")).get("deliveryNo"));
    }

    @Test
    public void aRefundOfAPaidOrderCanBeWithdrawnWhileUnderReview() throws Exception {
        Map<String, Object> paid = MyOrderScreensTest.order(server, user, 2);
        RefundActivity form = Robolectric.buildActivity(RefundActivity.class, of(paid)).setup().get();
        // No view changes when the form finishes loading, so pending work is settled before the
        // reason is typed, instead of awaiting a condition.
        ShopServerSupport.settle();
        ((EditText) form.findViewById(R.id.edt_content)).setText("不想要了");
        form.findViewById(R.id.tv_save).performClick();
        ShopServerSupport.await(form::isFinishing);

        // The review screen is built from the form's started intent, so it reads the after-sale
        // that the form just created.
        ExamineActivity review = Robolectric.buildActivity(ExamineActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TextView refund = review.findViewById(R.id.tv_amt);
        ShopServerSupport.await(() -> "￥256.00".equals(refund.getText().toString()));
        review.findViewById(R.id.tv_cancel).performClick();
        ShopServerSupport.await(review::isFinishing);
        // Withdrawing sets the stored state to 8, the same value the cancel button produces in
        // AfterSaleScreensTest.
        assertEquals(8, paid.get("aftersaleState"));
        // The remark still holds the reason typed into the form, which shows the review screen
        // loaded that same request.
        assertTrue(((TextView) review.findViewById(R.id.tv_remark)).getText().toString().contains("不想要了"));
    }
}
