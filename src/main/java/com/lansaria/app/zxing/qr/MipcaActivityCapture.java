/*
 * Opens the camera in onResume, starts the preview once the SurfaceView's surface exists, and
 * decodes each preview frame with one shared ZXing reader. A frame is tried as delivered and,
 * failing that, turned a quarter. The first text read is returned to the caller, and it is also
 * broadcast under Constans.buy_go_shop when Constans.is_scan is "1". The camera is released in
 * onPause, and the static instance is cleared in onDestroy.
 */
package com.lansaria.app.zxing.qr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.util.Constans;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

/**
 * Scans a product's barcode or QR code from the camera's preview frames and hands back its text
 * as the "result" extra with RESULT_OK. Opened from the home page (Constans.is_scan "1", whose
 * page also listens for the Constans.buy_go_shop broadcast) and from the cart ("2").
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    /**
     * Lets the home page close the scanner when its broadcast arrives.
     */
    public static MipcaActivityCapture mipcaActivityCapture;
    Camera camera;
    SurfaceView preview_view;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set when the first code is read, so frames that still arrive before the camera is released
     * neither decode again nor finish twice.
     */
    private boolean hasResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        mipcaActivityCapture = this;
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("扫一扫");
        preview_view = findViewById(R.id.preview_view);
        preview_view.getHolder().addCallback(this);
        // The sensor's frames lie across a portrait screen: a frame with no code is tried again
        // turned a quarter.
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If opening fails, the camera stays null and surfaceCreated skips the preview.
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The preview callback is removed before stopPreview and release, so no frame is delivered
        // to a released camera; the camera is freed on every pause.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A newer scanner may already have taken the static field; only this activity's own
        // reference is cleared.
        if (mipcaActivityCapture == this) {
            mipcaActivityCapture = null;
        }
        super.onDestroy();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Each frame (NV21: its first width*height bytes are the luminance) is decoded; frames with
     * no code are skipped, and the first code found ends the scan.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (hasResult || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is the crop area, unreversed; only its first width*height luminance
        // bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        rotated(data, size.width, size.height))));
            } catch (Exception e2) {
                return;
            }
        } finally {
            // Runs after every attempt, successful or not, so state from one frame never carries
            // into the next.
            reader.reset();
        }
        hasResult = true;
        handleDecode(result.getText());
    }

    private static PlanarYUVLuminanceSource rotated(byte[] data, int width, int height) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height-1-y of a height-wide image: a
                // clockwise quarter turn. Example: width 4, height 3 puts the top-left pixel at
                // index 2, the end of the first row.
                turned[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false);
    }

    private void handleDecode(String text) {
        // The broadcast goes out only for a scan from the home page; the result is set in every
        // case.
        if ("1".equals(Constans.is_scan)) {
            Intent broadcast = new Intent(Constans.buy_go_shop);
            broadcast.putExtra("result", text);
            sendBroadcast(broadcast);
        }
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
