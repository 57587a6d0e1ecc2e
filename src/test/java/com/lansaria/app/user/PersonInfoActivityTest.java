/*
 * Tests the personal info screen against a local shop server that this class starts and stops
 * itself, with a user created in its store and logged in through preferences. The tests pick a
 * birthday from the date wheels, save a nickname, save a region chosen on the place picker screen,
 * and upload a gallery picture as the avatar. Each opens the screen through openWithProfile, so
 * the profile has loaded before anything is clicked. Saved values are checked on the server's user
 * object.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansaria.app.Place.SelectPlaceActivity;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PersonInfoActivityTest {

    private ShopServer server;
    private User user;

    @Before
    public void signIn() throws Exception {
        server = new ShopServer();
        // Port 0 lets the server take any free port; its URL is then published through the
        // shop.server system property, which stop clears again.
        server.start(0);
        System.setProperty("shop.server", server.url());
        // The new user's token and id go into preferences, so the screen opens as that user
        // without a login step.
        user = server.store().addUser("13900005555");
        SPUtils.setValues("token", server.store().issueToken(user));
        SPUtils.setValues("userId", String.valueOf(user.id));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("shop.server");
    }

    @Test
    public void dateChosenInThePickerBecomesTheBirthday() throws Exception {
        // The profile (no birthday yet) has to be in before the picker opens.
        PersonInfoActivity activity = openWithProfile();
        assertEquals("13900005555", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.r_birth).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels come out in the dialog's view order, which here is year, month, day.
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(1990);
        // The values 1990, 5 and 17 come back as 1990-05-17, with month and day written as two
        // digits.
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1990-05-17", ((TextView) activity.findViewById(R.id.tv_birth_day)).getText().toString());
    }

    @Test
    public void nicknameIsSaved() throws Exception {
        PersonInfoActivity activity = openWithProfile();
        ((EditText) activity.findViewById(R.id.et_name)).setText("小茶");
        activity.findViewById(R.id.tv_save).performClick();
        ShopServerSupport.await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server's user object now holds the new nickname.
        assertEquals("小茶", user.nickName);
    }

    @Test
    public void regionChosenInSelectPlaceIsSaved() throws Exception {
        PersonInfoActivity activity = openWithProfile();
        activity.findViewById(R.id.r_address).performClick();
        // The region row starts the place picker for a result; the test builds that screen from
        // the same intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        SelectPlaceActivity select = Robolectric.buildActivity(SelectPlaceActivity.class, pick.intent).setup().get();
        // Province, city and district lists load one after another, and choose waits for each name
        // before clicking it.
        choose(select.findViewById(R.id.lv_province), "广东省");
        choose(select.findViewById(R.id.lv_city), "广州市");
        choose(select.findViewById(R.id.lv_xian), "天河区");
        // Picking the district ends the selection, so the picker finishes with its result set.
        assertTrue(select.isFinishing());
        // Hands the picker's result code and intent back to the info screen as the system would.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The three names are joined by single spaces.
        assertEquals("广东省 广州市 天河区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_name)).setText("小茶");
        activity.findViewById(R.id.tv_save).performClick();
        ShopServerSupport.await(activity::isFinishing);
        assertEquals("广东省", user.areaProvince);
        assertEquals("广州市", user.areaCity);
        assertEquals("天河区", user.areaDistrict);
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndSaved() throws Exception {
        PersonInfoActivity activity = openWithProfile();
        // Granting storage up front means the photo item opens the gallery without a permission
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_head).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The toast only shows once the picture has been uploaded and the profile saved.
        ShopServerSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String host = "https://picture.example";
        // The avatar address is the picture host, then /upload/, the user id and a file part; the
        // message shows the actual value if it differs.
        assertTrue(user.avatar, user.avatar.startsWith(host + "/upload/" + user.id + "/"));
        // Removing the host gives the path under which the store keeps the uploaded file.
        assertNotNull(server.store().upload(user.avatar.substring(host.length())));
    }

    /** The screen as the profile shows it, once /app/user/get has answered. */
    private PersonInfoActivity openWithProfile() throws InterruptedException {
        // Waits on the phone label because it only fills once the profile response has been
        // applied.
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone);
        ShopServerSupport.await(() -> phone.getText().length() > 0);
        return activity;
    }

    /** Clicks the row of that name, once the list has it. */
    private static void choose(ListView list, String name) throws InterruptedException {
        // A one-element array lets the lambda hand back the found position; -1 stays if nothing
        // matches.
        int[] position = {-1};
        ShopServerSupport.await(() -> {
            // Rows are rebuilt on every poll, since the list may still be loading.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
                if (name.equals(row.getText().toString())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The position serves as the row id too; no row view is passed.
        list.performItemClick(null, position[0], position[0]);
    }

    /** The year, month and day wheels, in that order. */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        // Walks the view tree depth first, adding NumberPickers in the order they appear in the
        // layout.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
