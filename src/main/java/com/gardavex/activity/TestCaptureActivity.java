/*
 * Builds the screen in code: a SurfaceView filling the window and a hint label at its bottom. The
 * camera opens only once a surface exists. mHasSurface links the surface callbacks to the resume
 * and pause cycle, so onResume either opens the camera at once or waits for surfaceCreated.
 * onPause always releases the camera, so each resume reopens it. The first preview frame that
 * decodes ends the activity, and a camera that fails to open shows a toast and ends it too.
 */
package com.gardavex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardavex.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner: shows the camera's preview, decodes its frames with zxing and, at the first code
 * found, returns its text in SCAN_RESULT with result code 9999.
 */
public class TestCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Callers check for this code in onActivityResult rather than RESULT_OK.
     */
    public static final int RESULT_CODE_SCAN = 9999;
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * One reader serves all frames; the finally block resets it after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean mHasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入取景框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setShadowLayer(2, 0, 0, Color.BLACK);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface survived the pause, so no surfaceCreated will come to open the camera.
        if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        } else {
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // With a surface the callback stays registered and onResume does not add it again; without
        // one it is removed here and added back on resume, keeping a single registration.
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Makes repeat calls from onResume and surfaceCreated harmless.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed a later step, before the activity finishes.
            closeCamera();
            ToastUtils.getInstance().showToast("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared first so no frame arrives after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each preview frame (NV21: its luminance first) is searched for a QR code; frames without
     * one are passed over.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame from 0,0, without horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Closing before finish stops later frames from delivering a second result.
            closeCamera();
            setResult(RESULT_CODE_SCAN, new Intent().putExtra(SCAN_RESULT, text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
    }
}
