/*
 * Covers the coupon screens against a running ShopServer and the user logged in as me: claiming in
 * CouponCenterActivity, redeeming codes and switching tabs in MyCouponActivity, giving a coupon in
 * PresentCouPonActivity and showing its code in CouponDetailActivity. Each flow acts through views
 * and then waits for the screen's lists or toasts with await, because every action answers
 * asynchronously. Results are confirmed in the "coupons" records that held reads for any user.
 * Screens are handed on through the intents they start, so each step opens the next screen exactly
 * as the app would.
 */
package com.lansaria.app.coupon;

import static com.lansaria.app.ShopServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lansaria.app.Screens.intent;
import static com.lansaria.app.Screens.pullDown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class CouponScreensTest {

    private ShopServer server;
    /**
     * The logged-in account whose coupons the tests claim, redeem and give away.
     */
    private User me;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        me = ShopServerSupport.logIn(server, "13900000002");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** The list's row at that position, as its adapter draws it. */
    private static View row(PullToRefreshListView list, int position) {
        ListView view = list.getRefreshableView();
        // The adapter counts header views, such as the pull-to-refresh header, so the data
        // position is shifted past them; without that, position 0 would draw a header.
        return view.getAdapter().getView(view.getHeaderViewsCount() + position, null, view);
    }

    private List<Map<String, Object>> held(User user) {
        synchronized (server) {
            // Direct store reads hold the server's monitor.
            return server.store().records(user, "coupons");
        }
    }

    /** Lays the list out again where it stands, as when the pulled header settles (no new measure). */
    private static void layOut(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Moving the bounds down one pixel at both top and bottom keeps the height unchanged,
        // which forces a layout pass without a new measure.
        rows.layout(rows.getLeft(), rows.getTop() + 1, rows.getRight(), rows.getBottom() + 1);
    }

    /** Each coupon screen, opened as its caller opens it, finds every view it looks up and takes the server's answers. */
    @Test
    public void couponScreensInflateAndTakeTheirAnswers() throws Exception {
        // The detail screen and the give screen get the extras their callers pass; the give
        // screen's text extras feed only its display.
        Intent[] intents = {
                intent(CouponCenterActivity.class),
                intent(MyCouponActivity.class),
                intent(CouponDetailActivity.class, "couponsUserId", "1"),
                intent(PresentCouPonActivity.class, "title", "满减券", "name", "茶饮", "condtion", "满20可用", "price", "5", "userCouponsId", "1"),
        };
        for (Intent intent : intents) {
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            ShopServerSupport.settle();
            assertNotNull(intent.getComponent().getShortClassName(), screen.findViewById(R.id.ima_title_back));
        }
    }

    /**
     * Claim one coupon (a second tap is refused with its reason) and then the rest in the centre,
     * which shows them claimed and counted, see them under my unused coupons, redeem a code, give
     * its coupon to a user found by phone (it leaves my list for theirs), and show a coupon's code
     * as text and QR image.
     */
    @Test
    public void claimRedeemGiveAndShowCoupons() throws Exception {
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, intent(CouponCenterActivity.class)).setup().get();
        // The centre lists two coupons for this user.
        await(() -> centre.listconpons.size() == 2);
        View first = row(centre.listView, 0).findViewById(R.id.tv_ling);
        first.performClick();
        // The second tap comes before the first claim has been answered; the server refuses it
        // with the already-claimed toast.
        first.performClick();
        await(() -> "优惠券已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim, row 0 reloads with state "1", and the list still holds two coupons.
        await(() -> centre.listconpons.size() == 2 && "1".equals(centre.listconpons.get(0).couponsState));
        View claimed = row(centre.listView, 0);
        assertEquals("已领取", ((TextView) claimed.findViewById(R.id.tv_ling)).getText().toString());
        assertEquals("已领取 1", ((TextView) claimed.findViewById(R.id.tv_num)).getText().toString());
        // The progress bar's maximum comes from the coupon data as the server sends it.
        assertEquals(500, ((ProgressBar) claimed.findViewById(R.id.progress_bar_h)).getMax());
        centre.tv_all_key.performClick();
        // tv_all_key claims the remaining coupons and then reads "已领完", so the user holds two.
        await(() -> "已领完".equals(centre.tv_all_key.getText().toString()));
        assertEquals(2, held(me).size());

        centre.findViewById(R.id.tv_my).performClick();
        // The controller is kept, not just the activity, so that the screen can be paused and
        // resumed later to reload its list.
        ActivityController<MyCouponActivity> mine = Robolectric.buildActivity(MyCouponActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        await(() -> mine.get().listconpons.size() == 2);
        mine.get().et_code.setText("TEA2026");
        mine.get().tv_duihuan.performClick();
        // The redeemed coupon joins the two claimed ones and is listed first, at index 0.
        await(() -> mine.get().listconpons.size() == 3);
        assertEquals("兑换码赠券", mine.get().listconpons.get(0).couponsName);

        View given = row(mine.get().listView, 0);
        // A coupon that may be given away shows the give button on its row.
        assertEquals(View.VISIBLE, given.findViewById(R.id.tv_invition).getVisibility());
        given.findViewById(R.id.tv_invition).performClick();
        PresentCouPonActivity present = Robolectric.buildActivity(PresentCouPonActivity.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup().get();
        // The test waits for phone22 to be set before typing a number.
        await(() -> present.phone22 != null);
        present.et.setText("13800138000");
        // A typed number is looked up, and the found user's number appears in tv_phone.
        await(() -> "13800138000".equals(present.tv_phone.getText().toString()));
        present.findViewById(R.id.tv_go).performClick();
        await(present::isFinishing);
        // Pausing and resuming reloads the list, which no longer holds the given coupon.
        mine.pause().resume();
        await(() -> mine.get().listconpons.size() == 2);
        User friend = server.store().userByMobile("13800138000");
        assertEquals("兑换码赠券", held(friend).get(0).get("couponsName"));

        row(mine.get().listView, 0).performClick();
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup().get();
        // After the gift, the first coupon still held is the one whose row 0 was tapped; its
        // "cdkey" is the code the detail screen must show.
        String code = (String) held(me).get(0).get("cdkey");
        await(() -> code.equals(detail.tv_code.getText().toString()));
        // The QR image is drawn from the same code.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_code)).getDrawable());
    }

    /** A code redeems once per user; a coupon that may not be given stays with its holder. */
    @Test
    public void aCodeRedeemsOnceAndAnUntransferableCouponIsKept() throws Exception {
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, intent(MyCouponActivity.class)).setup().get();
        mine.et_code.setText("TEA2026");
        mine.tv_duihuan.performClick();
        await(() -> mine.listconpons.size() == 1);
        // A second redeem of the same code by the same user is refused with a toast, and the list
        // stays at one coupon.
        mine.tv_duihuan.performClick();
        await(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));

        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, intent(CouponCenterActivity.class)).setup().get();
        await(() -> centre.listconpons.size() == 2);
        centre.tv_all_key.performClick();
        await(() -> "已领完".equals(centre.tv_all_key.getText().toString()));
        // The first coupon held after claiming everything is one that the server does not allow to
        // be given.
        String kept = (String) held(me).get(0).get("id");
        PresentCouPonActivity present = Robolectric.buildActivity(PresentCouPonActivity.class,
                intent(PresentCouPonActivity.class, "userCouponsId", kept)).setup().get();
        await(() -> present.phone22 != null);
        present.et.setText("13800138000");
        await(() -> "13800138000".equals(present.tv_phone.getText().toString()));
        present.findViewById(R.id.tv_go).performClick();
        await(() -> "该优惠券不可转赠".equals(ShadowToast.getTextOfLatestToast()));
        // A refused gift leaves the coupon with me, and the friend holds nothing.
        assertEquals(kept, held(me).get(0).get("id"));
        assertTrue(held(server.store().userByMobile("13800138000")).isEmpty());
    }

    /** A number found, then edited to one digit short: send gives the coupon to no one, and it stays mine. */
    @Test
    public void anEditedNumberDoesNotSendToTheUserFoundBefore() throws Exception {
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, intent(MyCouponActivity.class)).setup().get();
        mine.et_code.setText("TEA2026");
        mine.tv_duihuan.performClick();
        await(() -> mine.listconpons.size() == 1);
        String given = (String) held(me).get(0).get("id");
        PresentCouPonActivity present = Robolectric.buildActivity(PresentCouPonActivity.class,
                intent(PresentCouPonActivity.class, "userCouponsId", given)).setup().get();
        await(() -> present.phone22 != null);
        present.et.setText("13800138000");
        await(() -> "13800138000".equals(present.tv_phone.getText().toString()));
        // The field is changed after the lookup to a number one digit short; sending must not fall
        // back on the user found earlier.
        present.et.setText("1380013800");
        present.findViewById(R.id.tv_go).performClick();
        // settle waits out any request before the store is checked.
        ShopServerSupport.settle();
        assertEquals(1, held(me).size());
        assertEquals(given, held(me).get(0).get("id"));
        assertTrue(held(server.store().userByMobile("13800138000")).isEmpty());
    }

    /** The used tab, tapped before the unused list has answered again, shows none of the unused coupons. */
    @Test
    public void theUsedTabShowsNoUnusedCouponsWhenTappedBeforeTheUnusedAnswer() throws Exception {
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, intent(CouponCenterActivity.class)).setup().get();
        await(() -> centre.listconpons.size() == 2);
        centre.tv_all_key.performClick();
        await(() -> "已领完".equals(centre.tv_all_key.getText().toString()));
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, intent(MyCouponActivity.class)).setup().get();
        await(() -> mine.listconpons.size() == 2);
        // The tab taps run back to back, so the used-tab request is sent while the unused-list
        // request is still outstanding.
        mine.findViewById(R.id.r_nouser).performClick();   // the unused list is asked for again...
        mine.findViewById(R.id.r_user).performClick();     // ...and the user moves on before it answers
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));   // both answered
        ShopServerSupport.settle();
        // State "2" is the used tab, which the last tap selected.
        assertEquals("2", mine.state);
        assertTrue(mine.listconpons.isEmpty());            // this user has no used coupons
    }

    /** Pulling the centre down while its coupons show lets the list be laid out before the answer. */
    @Test
    public void pullingDownTheCentreWhileCouponsShowRedrawsBeforeTheAnswer() throws Exception {
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, intent(CouponCenterActivity.class)).setup().get();
        await(() -> centre.listconpons.size() == 2);
        // The list is pulled down while rows show, which starts a refresh.
        pullDown(centre.listView);
        // The list is laid out again while the refresh is pending.
        layOut(centre.listView);
        // The refresh answers with the same two coupons once the layout is done.
        await(() -> centre.listconpons.size() == 2);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component, as in the group-buying screens
        // test.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
