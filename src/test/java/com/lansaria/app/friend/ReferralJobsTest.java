/*
 * Exercises the invite-a-friend, recommender and wallet screens against a shop server that is
 * started for each test and logged in as one user. Tests seed the server's store or data under its
 * monitor and build activities with Robolectric. They then poll with ShopServerSupport.await until
 * the asynchronous answers show up in fields, views, toasts or SPUtils. The referral test follows
 * one whole path: the qualification flag first blocks and then allows the recommender step, and a
 * team member's finished order yields a bonus that appears in the wallet, its bonus list and its
 * detail screen. The save test catches failures from the saving thread through the default
 * uncaught-exception handler.
 */
package com.lansaria.app.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.recommend.RecommendActivity;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.recommend.RecommendDetailActivity;
import com.lansaria.app.wallet.MyWalleActivity2;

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

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class ReferralJobsTest {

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

    @Test
    public void invitationPicturesCarryTheUsersNameAndQrCode() throws Exception {
        InvitationFriendActivity invite = Robolectric.buildActivity(InvitationFriendActivity.class).setup().get();
        // Share pictures arrive asynchronously; the server serves two unless a test adds more.
        ShopServerSupport.await(() -> invite.datas1.size() == 2);

        assertEquals("邀请有礼", invite.datas1.get(0).title1);
        assertEquals("/share/invite-1.png", invite.datas1.get(0).getImageurl());
        assertEquals("茶友", invite.datas1.get(0).getContent());
        // The QR code path is built from the logged-in user's id, which ties each picture to this
        // user.
        assertEquals("/qrcode/" + user.id + ".png", invite.datas1.get(0).qrCode);
        assertEquals("#b22c46", invite.datas1.get(1).textColor);
    }

    @Test
    public void aMemberBecomesRecommenderAndSeesTheBonusOfATeamOrder() throws Exception {
        RecommendActivity notMember = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // Clicking before the screen has stored the server's flag would act on an old or missing
        // value, so the test waits for "0" first.
        ShopServerSupport.await(() -> "0".equals(SPUtils.getSValues("friendsQualified")));
        notMember.findViewById(R.id.tv_btn).performClick();
        // While unqualified, the button only opens a dialog, and no bonus record is written.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            assertTrue(server.store().records(user, "bonus").isEmpty());
        }

        synchronized (server) {
            // The user is qualified and an order is added under another account found by mobile
            // number. The wallet below shows 3.0 from this 60.00 order, the same 1:20 ratio as 5.0
            // from 100.00 in the next test.
            user.friendsQualified = 1;
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "B700");
            order.put("orderState", 4);
            order.put("activityType", "0");
            order.put("goodAmt", "60.00");
            order.put("payAmt", "60.00");
            order.put("createTime", "2026-11-05 12:00:00");
            server.store().records(server.store().userByMobile("13900000001"), "orders").add(order);
        }
        // A second activity is built so that its setup fetches the flag again, now "1".
        RecommendActivity apply = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ShopServerSupport.await(() -> "1".equals(SPUtils.getSValues("friendsQualified")));
        apply.findViewById(R.id.tv_btn).performClick();
        TextView button = apply.findViewById(R.id.tv_btn);
        // The button text changes only after the server has accepted the application.
        ShopServerSupport.await(() -> "您已是推荐官".equals(button.getText().toString()));

        MyWalleActivity2 wallet = Robolectric.buildActivity(MyWalleActivity2.class).setup().get();
        TextView promotion = wallet.findViewById(R.id.tv_tuiguang);
        ShopServerSupport.await(() -> "3.0".equals(promotion.getText().toString()));
        // r4 switches the wallet's list to bonus rows; one row is expected, one for each bonus.
        wallet.findViewById(R.id.r4).performClick();
        ListView rows = wallet.findViewById(R.id.listview);
        ShopServerSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("+ ¥3.00 >", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_money)).getText().toString());
        rows.getAdapter().getView(0, null, rows).performClick();
        // The detail screen is built from the intent the row click started, so it receives the
        // same extras the app passes.
        RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView bonus = detail.findViewById(R.id.tv_count_price);
        ShopServerSupport.await(() -> "3.00".equals(bonus.getText().toString()));
        assertEquals("小叶", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aFreeBonusIsNotMovedIntoTheWallet() throws Exception {
        synchronized (server) {
            // Besides qualifying the user, this adds a bonus record with bonusLevel 1, the case
            // the test name calls free.
            user.friendsQualified = 1;
            Map<String, Object> bonus = new LinkedHashMap<>();
            bonus.put("bonusLevel", 1);
            server.store().records(user, "bonus").add(bonus);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "B701");
            order.put("orderState", 5);
            // The 100.00 paid on this state-5 order shows up as 5.0 of promotion reward below.
            order.put("payAmt", "100.00");
            order.put("createTime", "2026-11-05 12:00:00");
            server.store().records(server.store().userByMobile("13900000002"), "orders").add(order);
        }
        MyWalleActivity2 wallet = Robolectric.buildActivity(MyWalleActivity2.class).setup().get();
        TextView promotion = wallet.findViewById(R.id.tv_tuiguang);
        ShopServerSupport.await(() -> "5.0".equals(promotion.getText().toString()));
        // tv_into opens a dialog for the amount; 2 is typed and confirmed.
        wallet.findViewById(R.id.tv_into).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShopServerSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("推广奖励金暂不能转入钱包", ShadowToast.getTextOfLatestToast());
        // signum is 0 only for a zero balance, whatever the scale, so nothing was moved in.
        assertEquals(0, user.balance.signum());
    }

    /** Whether the folder holds a picture with something in it. */
    private static boolean written(File folder) {
        // listFiles gives null when the folder is missing, which counts as not written; only the
        // first file's size is checked.
        File[] pictures = folder.listFiles();
        return pictures != null && pictures.length > 0 && pictures[0].length() > 0;
    }

    @Test
    public void savingTheFifthPictureFromTheTabStripSavesIt() throws Exception {
        synchronized (server) {
            // Adds pictures with sort 3 to 5 to the two already served, so five arrive and the
            // fifth sits at index 4.
            List<Map<String, Object>> images = server.data().list("wallet", "shareImages");
            for (int i = 3; i <= 5; i++) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("sort", i);
                image.put("title", "邀请" + i);
                image.put("textColor", "");
                image.put("url", "/share/invite-" + i + ".png");
                images.add(image);
            }
        }
        // Both storage permissions are granted beforehand, so saving proceeds without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InvitationFriendActivity invite = Robolectric.buildActivity(InvitationFriendActivity.class).setup().get();
        ShopServerSupport.await(() -> invite.datas1.size() == 5);
        // A click on tile 4 of the tab strip selects the fifth picture.
        invite.gridView.getAdapter().getView(4, null, invite.gridView).performClick();
        ShopServerSupport.settle();
        // The folder the test expects the saved picture to be written into.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "invition");
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // The previous handler is kept and restored in finally, so exceptions from other tests'
        // threads are not routed into this test's reference.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.set(e));
        try {
            invite.findViewById(R.id.r_save).performClick();
            // The save runs on a thread of its own: wait for its picture or its failure.
            ShopServerSupport.await(() -> failed.get() != null || written(saved));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // No uncaught exception may have come from the saving thread, and exactly one file must be
        // there.
        assertNull(failed.get());
        assertEquals(1, saved.list().length);
    }
}
