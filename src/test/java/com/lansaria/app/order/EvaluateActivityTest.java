/*
 * Drives the order review screen against a fresh server with one logged-in user, each time
 * starting from an order in state 4 made by MyOrderScreensTest.order. Helpers open the screen for
 * an order and wait for its lines, open the gallery from a line's first picture slot through its
 * popup, and write a real JPEG to hand back as the pick. Tests check that a review's text, rating
 * and uploaded picture are saved and linked to the order line, and that text under ten characters
 * is not sent. They also check that a picture stays on the line that asked for it while another
 * line is touched, and that a result arriving before the lines load does no harm.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

/** Reviewing a received order, with a picture from the gallery, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class EvaluateActivityTest {

    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    private EvaluateActivity reviewOf(Map<String, Object> order, int lines) throws Exception {
        EvaluateActivity review = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("orderNo", (String) order.get("orderNo"))).setup().get();
        // lines is the number of order lines expected; the wait ends only when the list holds
        // exactly that many.
        ShopServerSupport.await(() -> review.list.size() == lines);
        return review;
    }

    /** Opens the gallery from the line's first picture slot, as 相册 in its popup does; returns the gallery's intent. */
    private static Intent openGallery(EvaluateActivity review, View line) {
        // Both storage permissions are granted, so choosing the gallery starts it instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView pictures = line.findViewById(R.id.gv_publish_pics);
        // Slot 0 is the line's empty picture slot; clicking it shows the popup.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_simple).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // getNextStartedActivity hands over the gallery intent and removes it from the queue of
        // started intents.
        return shadowOf(review).getNextStartedActivity();
    }

    /** What the gallery hands back: a small JPEG from the cache folder. */
    private static Intent pickedPhoto() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cup.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap at quality 90 gives a small, decodable JPEG, so the upload carries
            // real image bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(Uri.fromFile(photo));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRatingTextAndPictureAreSavedOnTheOrdersLine() throws Exception {
        Map<String, Object> received = MyOrderScreensTest.order(server, user, 4);
        EvaluateActivity review = reviewOf(received, 1);
        View row = review.loadpter.getView(0, null, review.listView);
        ((EditText) row.findViewById(R.id.edt_content)).setText("茶香浓郁，回甘持久，非常满意");
        ((RatingBar) row.findViewById(R.id.ware_rating)).setRating(4);

        // receiveResult answers the exact intent the activity started, so the result arrives with
        // that request's code.
        shadowOf(review).receiveResult(openGallery(review, row), Activity.RESULT_OK, pickedPhoto());
        // The upload finishes asynchronously; the picture joins the line only once the server has
        // answered.
        ShopServerSupport.await(() -> review.list.get(0).publish_pics.size() == 1);

        review.findViewById(R.id.tv_save).performClick();
        ShopServerSupport.await(review::isFinishing);
        Map<String, Object> comment;
        synchronized (server) {
            comment = server.store().records(user, "comments").get(0);
            // The stored imageUrls must point at an upload that holds bytes.
            assertTrue(server.store().upload((String) comment.get("imageUrls")).length > 0);
        }
        assertEquals("茶香浓郁，回甘持久，非常满意", comment.get("content"));
        assertEquals(4L, ((Number) comment.get("satisfactionStar")).longValue());
        // The order's line must now carry the new comment's id.
        assertEquals(comment.get("id"), ((List<Map<String, Object>>) received.get("details")).get(0).get("commentId"));
    }

    @Test
    public void aReviewShorterThanTenCharactersIsNotSent() throws Exception {
        Map<String, Object> received = MyOrderScreensTest.order(server, user, 4);
        EvaluateActivity review = reviewOf(received, 1);
        ((EditText) review.loadpter.getView(0, null, review.listView).findViewById(R.id.edt_content)).setText("很好喝");
        review.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入您要评价的内容且必须大于10个字以上!", ShadowToast.getTextOfLatestToast());
        // settle lets any request that was sent reach the server, so an empty list means none was
        // sent.
        ShopServerSupport.settle();
        synchronized (server) {
            assertTrue(server.store().records(user, "comments").isEmpty());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPictureStaysOnItsLineWhenAnotherLinesTextIsTouchedDuringTheUpload() throws Exception {
        Map<String, Object> received = MyOrderScreensTest.order(server, user, 4);
        synchronized (server) {
            List<Map<String, Object>> details = (List<Map<String, Object>>) received.get("details");
            // A copy of the first line with a new id and name gives the order a second line.
            Map<String, Object> second = new LinkedHashMap<>(details.get(0));
            second.put("id", details.get(0).get("id") + "b");
            second.put("goodName", "碧螺春");
            details.add(second);
        }
        EvaluateActivity review = reviewOf(received, 2);
        View first = review.loadpter.getView(0, null, review.listView);
        View second = review.loadpter.getView(1, null, review.listView);

        // The gallery is opened from the second line, so the picture belongs there.
        Intent gallery = openGallery(review, second);
        Intent picked = pickedPhoto();
        synchronized (server) { // the stand-in answers nothing while the test holds it
            shadowOf(review).receiveResult(gallery, Activity.RESULT_OK, picked);
            // While the picture uploads, the first line's text box is touched.
            first.findViewById(R.id.edt_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        // Waits for the total over both lines, so the wait does not presume which line got the
        // picture.
        ShopServerSupport.await(() -> review.list.get(0).publish_pics.size() + review.list.get(1).publish_pics.size() == 1);

        assertEquals(1, review.list.get(1).publish_pics.size());
        assertEquals(0, review.list.get(0).publish_pics.size());
    }

    @Test
    public void aPictureResultBeforeTheOrderHasLoadedIsHarmless() throws Exception {
        Map<String, Object> received = MyOrderScreensTest.order(server, user, 4);
        // As after a recreation while the gallery was open: the result comes before the lines load.
        EvaluateActivity review;
        synchronized (server) { // the stand-in answers nothing while the test holds it
            // Only create and start are run, with no resume, and the request stays unanswered
            // while the monitor is held. A canceled result with null data, delivered under request
            // code 6, must not throw.
            review = Robolectric.buildActivity(EvaluateActivity.class,
                    new Intent().putExtra("orderNo", (String) received.get("orderNo"))).create().start().get();
            review.onActivityResult(6, Activity.RESULT_CANCELED, null);
        }
        // The lines still load once the server answers.
        ShopServerSupport.await(() -> review.list.size() == 1);
    }
}
