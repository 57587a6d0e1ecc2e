/*
 * Drives the feedback screen and the update log the way a user would, against a local shop server
 * started fresh for each test with one user logged in. The feedback test attaches a picture
 * through the gallery popup, sends the form, then opens the records screen and matches the row and
 * the server's stored record. Another test checks the form's content and phone checks. A third
 * goes from settings to the update log and into one version's details. The last walks the camera
 * permission notice through a grant request and a refusal.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

/** Feedback with a picture and its records; the update log from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class FeedbackAndUpdateLogTest {

    /**
     * Started in setUp and stopped in tearDown, so no records carry from one test to the next.
     */
    private ShopServer server;
    /**
     * The logged-in user whose feedback records the tests read back from the server's store.
     */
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

    /**
     * The pull-to-refresh lists wrap their row adapter in a HeaderViewListAdapter, so this unwraps
     * it to count and build the real rows. It returns null while no adapter is set yet, which lets
     * the polling conditions call it before the first response arrives.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void feedbackWithAPictureIsSentAndListedInTheRecords() throws Exception {
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.edt_phone);
        // The phone field is filled from the logged-in profile; waiting for it keeps later steps
        // from racing that load.
        ShopServerSupport.await(() -> phone.getText().toString().equals("13800138000"));

        // With storage access already granted, choosing the photo item goes straight to the picker
        // instead of asking for permission.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView pictures = screen.findViewById(R.id.gv_publish_pics);
        // The cell at position 0 is the one that opens the picture popup.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_simple).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // Captures the gallery request so the test can answer it with its own file.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // An 8×8 PNG in the cache directory gives the upload a real, decodable image.
        File photo = new File(screen.getCacheDir(), "fault.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The uploaded picture's address lands in the shared static list Constans.publish_pics;
        // one entry means the upload has finished.
        ShopServerSupport.await(() -> Constans.publish_pics.size() == 1);
        // Two cells with one picture held: the grid has grown by one.
        assertEquals(2, pictures.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.edt_content)).setText("配送太慢");
        com.lansaria.app.util.HorizontalListView types = screen.findViewById(R.id.hor_listview);
        // Type position 2 is the one whose name the saved record shows below.
        types.getAdapter().getView(2, null, types).performClick();
        screen.findViewById(R.id.r_queding).performClick();
        // The screen finishes only after the server has accepted the feedback.
        ShopServerSupport.await(screen::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());

        SuggestionRecordActivity records = Robolectric.buildActivity(SuggestionRecordActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        // Waits until the records screen has loaded exactly the one feedback sent above.
        ShopServerSupport.await(() -> rows(list) != null && rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("物流问题", ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("配送太慢", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The row's picture grid shows because the record carries an image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.gv_publish_pics).getVisibility());
        List<Map<String, Object>> kept = server.store().records(user, "feedback");
        // The address the client uploaded to is the one the server stored with the feedback.
        assertEquals(Constans.publish_pics.get(0), kept.get(0).get("imgUrl"));
    }

    @Test
    public void feedbackNeedsContentAndAPhoneNumberOfElevenDigits() throws Exception {
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.edt_phone);
        // Waiting for the prefilled phone means the first click fails on the empty content alone.
        ShopServerSupport.await(() -> phone.length() > 0);
        screen.findViewById(R.id.r_queding).performClick();
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edt_content)).setText("很好");
        // Seven digits, so the content check now passes and the phone check fails.
        phone.setText("1380013");
        screen.findViewById(R.id.r_queding).performClick();
        assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
        // Lets anything still pending run before the store is checked, so an empty list really
        // means nothing was sent.
        ShopServerSupport.settle();
        assertTrue(server.store().records(user, "feedback").isEmpty());
    }

    /** The settings screen opens the update log, which keeps only released versions (state "3"); a row opens its details. */
    @Test
    public void updateLogListsReleasedVersionsAndOpensOne() throws Exception {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.tv_log).performClick();
        LogListActivity log = Robolectric.buildActivity(LogListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) log.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> log.list.size() > 0);
        // Only two rows reach the list, matching the released-only rule in the comment above.
        assertEquals(2, rows(list).getCount());
        View first = rows(list).getView(0, null, list);
        // The row title is a fixed label followed by the version number.
        assertEquals("安卓版本 1.12.3", ((TextView) first.findViewById(R.id.tv_version)).getText().toString());

        first.performClick();
        // Built from the intent the log screen started, so the details screen gets the chosen
        // row's extras.
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class,
                shadowOf(log).getNextStartedActivity()).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        ShopServerSupport.await(() -> content.length() > 0);
        assertEquals("新增拼团；修复已知问题", content.getText().toString());
        // The details header puts a "v" before the version and its date in parentheses.
        assertEquals("v1.12.3(2026-11-20)", ((TextView) detail.findViewById(R.id.tv_version)).getText().toString());
    }

    /** The camera needs its permission: the notice asks first; once refused, it offers the app's settings. */
    @Test
    public void cameraWithoutItsPermissionExplainsAsksAndThenOffersTheSettings() throws Exception {
        // No storage or camera permission is granted here, so the camera item must ask first.
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        GridView pictures = screen.findViewById(R.id.gv_publish_pics);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_simple).performClick();
        View camera = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera);
        camera.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        TextView agree = notice.findViewById(R.id.tv_ok);
        assertEquals("同意", agree.getText().toString());
        // Agreeing closes the notice and only then sends the system permission request.
        agree.performClick();
        assertFalse(notice.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The test answers the request itself with a denial, since nothing else replies to it.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // After the refusal, the same item shows a notice whose button leads to the app's settings
        // page.
        camera.performClick();
        TextView open = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok);
        assertEquals("去打开", open.getText().toString());
        open.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
