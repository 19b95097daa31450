/*
 * Opens the camera while the activity is resumed and releases it on pause, shows the preview on
 * the SurfaceView, and decodes each preview frame until one succeeds. The preview display can be
 * attached only when both the camera and the surface exist. Because onResume and surfaceCreated
 * can happen in either order, each checks for the other before calling setPreviewDisplay.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.talvatra.zwsaleticket.R;

import java.io.IOException;
import java.util.List;

/**
 * 相机扫码：预览的每一帧交给zxing识别二维码/条码，识别成功后以RESULT_OK返回，结果放在"result"中
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader is reused for every frame, and reset after each attempt clears its per-frame
     * state.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() takes the first back-facing camera; onPause releases it so that the next
        // resume can open it again.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        previewSize = parameters.getPreviewSize();
        // 竖屏显示，预览画面转90度
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            setPreviewDisplay();
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before stopping, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int width = previewSize.width;
        int height = previewSize.height;
        // NV21的前width*height字节是亮度，转90度与屏幕上看到的方向一致，横放的条码才能识别
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns the frame clockwise: source pixel (x, y) goes to row x, column height-1-y
                // of an image that is height pixels wide. In a 4x3 frame, the top-left pixel (0,0)
                // lands at index 0*3+2 = 2, the right end of the first row.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // The rotated buffer is height pixels wide and width pixels tall, hence the swapped sizes.
        // The whole image is the crop area, and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Removing the callback stops further frames from being decoded, so only the first
            // result is returned.
            camera.setPreviewCallback(null);
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // 本帧没有可识别的码，等下一帧
        } finally {
            // Runs after every attempt, successful or not, so state from one frame never carries
            // into the next.
            reader.reset();
        }
    }
}
