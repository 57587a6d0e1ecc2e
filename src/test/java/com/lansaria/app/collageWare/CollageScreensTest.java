/*
 * Opens each group-buying screen with the extras its caller gives it, against a running ShopServer
 * with a logged-in user. After the server's answers arrive, each screen must still find its title
 * back view. Screens.intent builds each intent with its target component, and screenClass recovers
 * the activity class from that component so one loop can build every screen.
 */
package com.lansaria.app.collageWare;

import static org.junit.Assert.assertNotNull;
import static com.lansaria.app.Screens.intent;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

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
public class CollageScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** Each group-buying screen, opened as its caller opens it, finds every view it looks up and takes the server's answers. */
    @Test
    public void groupBuyingScreensInflateAndTakeTheirAnswers() throws Exception {
        // Extras are given as alternating key and value strings after the class.
        Intent[] intents = {
                intent(CollageListActivity.class),
                intent(CollageDetailActivity.class, "commanderId", "1"),
                intent(MyCollageActivity.class),
                intent(MyCollageListActivity.class),
                intent(UserListActivity.class, "goodId", "1", "number", "2"),
        };
        for (Intent intent : intents) {
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            // settle lets the screen's requests finish and be handled before the check, so errors
            // raised while handling an answer show up in this test.
            ShopServerSupport.settle();
            // The short class name labels the failure with the screen that lacks the view.
            assertNotNull(intent.getComponent().getShortClassName(), screen.findViewById(R.id.ima_title_back));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component; the cast is unchecked because every
        // intent here targets an Activity subclass.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
