/*
 * Checks the QR scanner: the screen opened as the cart opens it ignores a camera frame with no
 * code, then finishes with RESULT_OK and the decoded text once a frame holds a QR code. The helper
 * frame builds NV21 preview data at the camera's preview size and draws a ZXing-encoded matrix
 * into its luminance plane. The frames are pushed through the shadow camera's preview callback.
 */
package com.lansaria.app.zxing.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lansaria.app.util.Constans;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** An NV21 frame of the camera's preview size: white, with the code drawn in its luminance. */
    private static byte[] frame(Camera.Size size, BitMatrix code) {
        // NV21 is a full-size luminance plane plus an interleaved chroma plane at half the pixel
        // count. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // Chroma bytes of 128 mean no colour, so only the luminance plane carries the picture.
        Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        // A null code leaves the frame blank white.
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each set module becomes a black luminance byte at the top-left of the frame;
                    // the row stride is the preview width.
                    data[y * size.width + x] = 0;
                }
            }
        }
        return data;
    }

    @Test
    public void returnsTheTextOfTheFirstFrameThatHoldsACode() throws Exception {
        Constans.is_scan = "2"; // as the cart opens it
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The activity's camera field is read directly so the test can feed frames through its
        // shadow.
        Camera camera = activity.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame holds no code, so the screen must stay open.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        assertFalse(activity.isFinishing());

        // The code is sized to the shorter side so that every row and column of it fits inside the
        // frame.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("6970410581434", BarcodeFormat.QR_CODE, side, side);
        shadowOf(camera).invokePreviewCallback(frame(size, code));

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The decoded text comes back in the result intent under "result".
        assertEquals("6970410581434", shadow.getResultIntent().getStringExtra("result"));
    }
}
