/*
 * Drives the address book screens under Robolectric against a ShopServer started fresh for each
 * test, and checks both what the screens show and the logged-in user's "addresses" records on the
 * server. start runs the server and logs in a user before each test, and stop shuts the server
 * down after it. seed writes records directly, in the shape the add form saves, so the edit,
 * default and delete flows can begin without going through the form. Screens pass control to each
 * other through getNextStartedActivity, receiveResult and getResultIntent, following the
 * platform's start-for-result chain.
 */
package com.lansaria.app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.Place.SelectPlaceActivity;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.AddressBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

/** The address book's screens against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class AddressScreensTest {

    /**
     * Created anew in start for each test, so no records carry over between tests.
     */
    private ShopServer server;
    /**
     * The account whose "addresses" records every assertion reads; it comes from logging in with a
     * fixed mobile number.
     */
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        // Logging in needs a running server, so this step comes after start.
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /**
     * Returns the records in the order they were added, so get(0) is the first address saved or
     * seeded.
     */
    private List<Map<String, Object>> stored() {
        // Every direct read or write of the store in this class holds the server's monitor; the
        // lock is reentrant, so seed can call stored() inside its own synchronized block.
        synchronized (server) {
            return server.store().records(user, "addresses");
        }
    }

    /** A mail address as AddAddressActivity saves it. */
    private String seed(String name, String isDefault) {
        synchronized (server) {
            Map<String, Object> a = new LinkedHashMap<>();
            // The id comes from the store's counter and is kept as a string, like userId, because
            // tests compare it with string ids such as the edit intent's "id" extra.
            String id = String.valueOf(server.store().nextId());
            a.put("id", id);
            a.put("userId", String.valueOf(user.id));
            // Type 1 matches the "addressType" extra "1" that the book passes to the add form and
            // that the edit tests pass to UpdateAddressActivity.
            a.put("addressType", 1);
            // "1" marks the default address and "0" any other; the default/remove test seeds one
            // of each.
            a.put("isDefault", isDefault);
            a.put("name", name);
            a.put("mobileNumber", "13900001111");
            a.put("province", "广东省");
            a.put("city", "广州市");
            a.put("district", "天河区");
            a.put("address", "体育西路1号");
            stored().add(a);
            return id;
        }
    }

    @Test
    public void aMailAddressAddedThroughTheRegionPickerIsPickedForTheOrder() throws Exception {
        // With flag "0", tapping a row hands the address back as the book's result; the end of
        // this test relies on that.
        TakeAddressActivity book = Robolectric.buildActivity(TakeAddressActivity.class,
                new Intent().putExtra("flag", "0")).setup().get();
        // Tapping rl_address starts the add form, and the next assertion checks that it is asked
        // for a mail address.
        book.findViewById(R.id.rl_address).performClick();
        Intent adding = shadowOf(book).getNextStartedActivity();
        assertEquals("1", adding.getStringExtra("addressType"));
        // The form is built from the exact intent the book started, so it receives the same extras
        // a real launch would.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, adding).setup().get();

        // The region field opens SelectPlaceActivity, and its intent is kept so that the result
        // can be delivered against it.
        form.findViewById(R.id.tv_city).performClick();
        Intent picking = shadowOf(form).getNextStartedActivity();
        SelectPlaceActivity place = Robolectric.buildActivity(SelectPlaceActivity.class, picking).setup().get();
        pick(place, R.id.lv_province, 0);
        pick(place, R.id.lv_city, 0);
        pick(place, R.id.lv_xian, 1);
        assertTrue(place.isFinishing());
        // Stands in for onActivityResult; without this step the form has no region and refuses to
        // save, as the empty-field test shows.
        shadowOf(form).receiveResult(picking, Activity.RESULT_OK, shadowOf(place).getResultIntent());

        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900002222");
        ((EditText) form.findViewById(R.id.et_xiangxi)).setText("天河路2号");
        form.findViewById(R.id.r_save).performClick();
        // Saving goes through the server asynchronously, so the test waits until the form closes
        // itself.
        ShopServerSupport.await(form::isFinishing);
        assertEquals("天河区", stored().get(0).get("district"));
        // The first address saved becomes the default even though nothing in the form set that.
        assertEquals("1", stored().get(0).get("isDefault"));

        // A new book instance loads the list again and now sees the saved address.
        book = Robolectric.buildActivity(TakeAddressActivity.class, new Intent().putExtra("flag", "0")).setup().get();
        ListView rows = book.mListView.getRefreshableView();
        // book is assigned twice, so a lambda cannot capture it; this effectively final copy is
        // what the await lambda uses.
        TakeAddressActivity shown = book;
        ShopServerSupport.await(() -> shown.list.size() == 1);
        // getView builds row 0 directly from the adapter, and a tap on its R.id.r area returns the
        // address as an "addressBean" extra.
        shown.loadAdapter.getView(0, null, rows).findViewById(R.id.r).performClick();
        AddressBean chosen = (AddressBean) shadowOf(book).getResultIntent().getSerializableExtra("addressBean");
        assertEquals("李四", chosen.name);
        // The four parts are concatenated with no separator, so the check also proves that none of
        // them carries extra spacing.
        assertEquals("广东省广州市天河区天河路2号", chosen.province + chosen.city + chosen.district + chosen.address);
    }

    /**
     * The province, city and district lists fill from server answers, so each pick waits until the
     * list has more than row entries and then clicks that position, passing it as both position
     * and id.
     */
    private static void pick(SelectPlaceActivity place, int list, int row) throws Exception {
        ListView view = place.findViewById(list);
        ShopServerSupport.await(() -> view.getAdapter().getCount() > row);
        view.performItemClick(null, row, row);
    }

    @Test
    public void editingSettingTheDefaultAndRemovingChangeTheStoredBook() throws Exception {
        // Seeded in this order, the default address sits at index 0 and the other address at index
        // 1 of the stored list.
        seed("张三", "1");
        String office = seed("王五", "0");
        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class,
                new Intent().putExtra("id", office).putExtra("addressType", "1")).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        // The record loads asynchronously; the seeded name must appear before the field is edited.
        ShopServerSupport.await(() -> "王五".equals(name.getText().toString()));
        name.setText("王五公司");
        edit.findViewById(R.id.r_save).performClick();
        ShopServerSupport.await(edit::isFinishing);
        // The edit changes the record in place, so it stays at index 1.
        assertEquals("王五公司", stored().get(1).get("name"));

        TakeAddressActivity book = Robolectric.buildActivity(TakeAddressActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ShopServerSupport.await(() -> book.list.size() == 2);
        ListView rows = book.mListView.getRefreshableView();
        // Row 1 is the non-default address; tapping its state view makes it the default.
        book.loadAdapter.getView(1, null, rows).findViewById(R.id.tv_state).performClick();
        // The list reloads with the new default first, so the test waits for both the count and
        // the new order.
        ShopServerSupport.await(() -> book.list.size() == 2 && book.list.get(0).id.equals(office));
        // The former default is cleared, which leaves exactly one default.
        assertEquals("0", stored().get(0).get("isDefault"));

        book.loadAdapter.getView(1, null, rows).findViewById(R.id.r_delete).performClick();
        ShopServerSupport.await(() -> book.list.size() == 1);
        assertEquals(office, stored().get(0).get("id"));
    }

    @Test
    public void aFormWithAnEmptyFieldIsRefusedBeforeAnythingIsSaved() throws Exception {
        // The form is opened directly, with no region picked.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("addressType", "1")).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        form.findViewById(R.id.r_save).performClick();
        // With the name filled and the phone empty, the phone check fires first; the region check
        // comes only once a phone is given.
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_phone)).setText("13900002222");
        form.findViewById(R.id.r_save).performClick();
        assertEquals("选择省市区！", ShadowToast.getTextOfLatestToast());
        // settle lets any request already sent finish, so an empty store proves that neither
        // refused save reached the server.
        ShopServerSupport.settle();
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aCityWithoutDistrictsStillHandsBackItsProvinceAndCityIds() throws Exception {
        // An empty intent is enough: the picker starts at the province list.
        SelectPlaceActivity place = Robolectric.buildActivity(SelectPlaceActivity.class, new Intent()).setup().get();
        pick(place, R.id.lv_province, 0);   // 广东省
        pick(place, R.id.lv_city, 2);       // 东莞市: no districts
        // A city with no districts ends the picker after the city pick, once its empty district
        // answer arrives, so the test waits for it to finish.
        ShopServerSupport.await(place::isFinishing);
        Intent picked = shadowOf(place).getResultIntent();
        // The result carries the city name under "cnm" together with the province and city ids,
        // even though no district was chosen.
        assertEquals("东莞市", picked.getStringExtra("cnm"));
        assertEquals("440000", picked.getStringExtra("provinceId"));
        assertEquals("441900", picked.getStringExtra("cityId"));
    }

    @Test
    public void savingAnAddressThatCouldNotBeLoadedDoesNothing() throws Exception {
        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class,
                new Intent().putExtra("id", "404").putExtra("addressType", "1")).setup().get();   // server: 地址不存在
        // The failed load must answer before the fields are filled, so that it cannot overwrite
        // them.
        ShopServerSupport.settle();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900002222");
        ((TextView) edit.findViewById(R.id.tv_city)).setText("广东省 广州市 天河区");
        ((EditText) edit.findViewById(R.id.et_xiangxi)).setText("天河路2号");
        // With every field filled but no record loaded, save must neither close the form nor store
        // anything.
        edit.findViewById(R.id.r_save).performClick();
        ShopServerSupport.settle();
        assertFalse(edit.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
