/*
 * Starts a local shop server, logs a phone number in and stores a chosen shop and position in
 * shared preferences before each test, then stops the server after it. The single test builds
 * every goods screen from the intent its caller would send, lets the server's replies settle, and
 * checks that the screen found its back button. A screen that throws on its extras or on a reply
 * fails the loop.
 */
package com.lansaria.app.ware;

import static org.junit.Assert.assertNotNull;
import static com.lansaria.app.Screens.intent;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tea.TeaListActivity;

import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class WareScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, which tearDown stops, so no state carries over between
        // tests.
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800138000");
        // The store that the home tab leaves chosen once the phone is located.
        SPUtils.setValues("shopId", "4");
        SPUtils.setValues("shopName", "西湖店");
        // Coordinates are stored as strings with six decimals, matching the other preference
        // values.
        SPUtils.setValues("latitude", "30.259000");
        SPUtils.setValues("longitude", "120.148000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** Each goods screen, opened as its caller opens it, finds every view it looks up and takes the server's answers. */
    @Test
    public void goodsScreensInflateAndTakeTheirAnswers() throws Exception {
        // Screens.intent takes the screen class and then alternating extra keys and string values.
        // The extras mirror what each caller passes, such as groupId "-1" for the option screen.
        Intent[] intents = {
                intent(WareDetailActivity.class, "goodId", "1", "activityType", "0"),
                intent(WareGroupDetailActivity.class, "goodId", "1"),
                intent(WareGridActivity.class, "id", "1", "url", "/a.png", "title", "茶"),
                intent(BoardWareActivity.class, "id", "1"),
                intent(EvaluteListActivity.class, "goodId", "1", "realPrice", "10", "originPrice", "12", "flag", "1", "commentNum", "0"),
                intent(GroupWareActivity.class, "id", "1", "name", "组合"),
                intent(OptionWareActivity.class, "groupId", "-1"),
                intent(SpeciallyWareActivity.class, "couponsId", "1"),
                intent(FootMarkActivity.class),
                intent(NewWareActivity.class),
                intent(RankingActivity.class),
                intent(SeachWareActivity.class),
                intent(WareCollectActivity.class),
                intent(TeaListActivity.class),
        };
        for (Intent intent : intents) {
            // The screen class is read back from the intent's component, so the array is the only
            // list to edit. setup() drives the activity through create, start and resume.
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            // Lets pending server replies reach the screen before the view is checked, so failures
            // in reply handling surface here.
            ShopServerSupport.settle();
            // The screen's short class name is the assertion message, so a failure names the
            // screen that lacked the back button.
            assertNotNull(intent.getComponent().getShortClassName(), screen.findViewById(R.id.ima_title_back));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked. A component naming a missing class throws ClassNotFoundException
        // and fails the test.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
