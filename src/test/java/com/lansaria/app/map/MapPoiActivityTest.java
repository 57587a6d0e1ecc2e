/*
 * Checks the place search on the POI screen without starting a shop server. search opens the
 * screen with a bare intent, types the keyword, presses search and lets the main looper run a
 * second of queued work before the list is read. One keyword matches several places, and the first
 * four must come back in a fixed order with the first one's full address. The other keyword
 * matches none and must leave the list empty.
 */
package com.lansaria.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MapPoiActivityTest {

    /** Searches the keyword on the screen opened as AddAddressActivity opens it before a region or a point has been picked. */
    private static MapPoiActivity search(String keyword) {
        // No extras are put in, so the screen starts with no region or point picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPoiActivity.class);
        MapPoiActivity activity = Robolectric.buildActivity(MapPoiActivity.class, intent).setup().get();
        // Runs the work setup has posted, so typing and clicking meet a fully started screen.
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) activity.findViewById(R.id.auto_txt_key_word)).setText(keyword);
        activity.findViewById(R.id.iv_seach).performClick();
        // idleFor advances the paused main looper's clock by one second and runs anything posted
        // within it, such as the search's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void searchedKeywordListsThePlacesWhoseNameHoldsIt() {
        MapPoiActivity activity = search("厦门");

        List<String> titles = new ArrayList<>();
        for (PoiItem item : activity.list) {
            titles.add(item.getTitle());
        }
        // Only the first four titles are compared; more may follow them.
        assertEquals(Arrays.asList("厦门大学", "厦门火车站", "厦门高崎国际机场", "厦门北站"), titles.subList(0, 4));
        assertEquals("福建省厦门市思明区思明南路422号", activity.list.get(0).getPrc());
    }

    @Test
    public void aKeywordThatNoPlaceHoldsLeavesTheListEmpty() {
        assertTrue(search("无此地点").list.isEmpty());
    }
}
