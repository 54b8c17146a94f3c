/*
 * Camera access has three preconditions: a preview surface, the CAMERA permission, and no result
 * yet. openCamera is called from surfaceCreated, onResume and a granted permission result, and it
 * checks all three each time, so whichever event comes last opens the camera. Preview frames are
 * posted one at a time to a dedicated decode thread, guarded by the decoding flag. The first
 * successful decode sets done, which stops further frames and reopening. The result then goes back
 * to the UI thread, where the camera is released before the activity finishes. Pausing or losing
 * the surface releases the camera, and a later resume or new surface reopens it.
 */
package com.galdetec.drjing.moudle.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.galdetec.drjing.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: shows the camera preview and decodes QR codes from its frames. The first code read is
 * returned with RESULT_OK and its text in the extra "result"; back or the cancel button returns
 * RESULT_CANCELED. Without a usable camera it says so and closes.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Matched in onRequestPermissionsResult, so results for other request codes are ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Copied from the camera's preview parameters in openCamera, and read on the UI thread when a
     * frame is handed to the decoder.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Used only on the decode thread, one frame at a time, and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /** A frame is being decoded; frames arriving meanwhile are skipped. */
    private volatile boolean decoding;
    /**
     * Set on the decode thread when a code is read. Once true, onPreviewFrame drops every frame
     * and openCamera refuses to reopen, so one scan gives one result.
     */
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.capture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Decoding runs on its own looper thread so the UI thread never blocks on ZXing. The
        // thread is quit in onDestroy.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // No camera is opened here. If the permission is missing, openCamera keeps returning early
        // until onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults array, such as when the request is interrupted, counts as a denial
        // and closes the activity through fail.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            fail();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // Both this and onResume call openCamera. The camera != null check makes the second call a
        // no-op.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // The preview is bound to this surface, so the camera is released with it. A new surface
        // reopens it through surfaceCreated.
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera for other apps while paused. onResume reopens it only if the surface
        // still exists.
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decodeThread.quit();
    }

    /**
     * Opens the back camera once the surface exists and the permission is granted.
     */
    private void openCamera() {
        // Returns silently when any precondition is unmet, or when the camera is already open. A
        // later lifecycle event retries.
        if (camera != null || holder == null || done
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera.
            if (camera == null) {
                fail();
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Rotates only what is shown on screen. The frames passed to onPreviewFrame keep the
            // sensor's orientation and the previewWidth by previewHeight size.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Delivers every preview frame to onPreviewFrame on the thread that opened the camera,
            // here the UI thread.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            fail();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before the preview stops, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void fail() {
        Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || done || data == null) {
            return;
        }
        // Set on the UI thread before posting and cleared in decode's finally block, so at most
        // one frame is queued or being decoded at a time.
        decoding = true;
        // The sizes are captured now, so the decode uses the dimensions that match this frame even
        // if the camera is reopened meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * Runs on the decode thread. A frame without a readable code is simply dropped.
     */
    private void decode(byte[] data, int width, int height) {
        try {
            // The whole frame is used as the crop area. The luminance source reads the first
            // width*height bytes, which are the Y plane of the default NV21 preview format.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // Throws a ReaderException subclass (not found, checksum or format error) when no
            // readable QR code is in the frame.
            final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before posting to the UI thread, so frames arriving in the gap are already
            // dropped.
            done = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deliver(result.getText());
                }
            });
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state before the next frame. It runs after a failure as well as
            // after a success.
            reader.reset();
            decoding = false;
        }
    }

    private void deliver(String text) {
        // Stops preview callbacks before the result is set and the activity finishes.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
