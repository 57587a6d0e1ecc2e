package com.lansaria.app.scratch;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tea.TeaListActivity;
import com.lansaria.app.ware.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class ScratchTest {
    <T extends Activity> void open(Class<T> c, String k, String v) throws Exception {
        System.out.println("=== OPEN " + c.getSimpleName());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (k != null) i.putExtra(k, v);
        T a = Robolectric.buildActivity(c, i).setup().get();
        for (int n = 0; n < 4; n++) ShopServerSupport.settle();
        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
            if (java.util.List.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                Object l = f.get(a);
                if (l != null) System.out.println("   " + f.getName() + " = " + ((java.util.List<?>) l).size());
            }
        }
        System.out.println("   toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void all() throws Exception {
        ShopServer server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000009");
        open(RankingActivity.class, null, null);
        open(BoardWareActivity.class, "id", "-1");
        open(GroupWareActivity.class, "id", "1");
        open(OptionWareActivity.class, "groupId", "-1");
        open(SpeciallyWareActivity.class, "couponsId", "2");
        open(TeaListActivity.class, null, null);
        open(WareGridActivity.class, "id", "11");
        ShopServerSupport.stop(server);
    }
}
