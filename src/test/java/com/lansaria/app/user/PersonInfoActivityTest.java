package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PersonInfoActivityTest {

    private ShopServer server;

    @Before
    public void signIn() throws Exception {
        server = new ShopServer();
        server.start(0);
        System.setProperty("shop.server", server.url());
        User user = server.store().addUser("13900005555");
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
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The profile (no birthday yet) has to be in before the picker opens.
        TextView phone = activity.findViewById(R.id.tv_phone);
        for (int i = 0; i < 100 && phone.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("13900005555", phone.getText().toString());

        activity.findViewById(R.id.r_birth).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1990-05-17", ((TextView) activity.findViewById(R.id.tv_birth_day)).getText().toString());
    }

    /** The year, month and day wheels, in that order. */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
