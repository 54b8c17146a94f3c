/*
 * Drives the camera scan flow without a real camera. A home-screen tap or the portal link starts
 * the capture activity for a result. capture() feeds that activity one synthetic preview frame
 * holding a QR code and waits for it to finish. returnToHome() passes its result code and intent
 * back to home and opens the WebActivity_ that home starts in response. The checks then compare
 * the page title and the URL the WebView last loaded with the encoded text.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.qrcode.activity.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

/** Scanning a QR code from the launcher's scan button or from the portal's scan link. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * The text encoded into the synthetic frame and the URL the resulting page must load.
     */
    private static final String CODE = "http://www.shop.example/article/13.htm";

    private HomeBarActivity_ home;

    @Before
    public void openHome() throws Exception {
        Backend.reset();
        // Granted up front so camera permission checks in the capture screen succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        Backend.idleUntil(() -> home.findViewById(R.id.home_page_web) != null);
    }

    /** The scan screen reached by the request: its camera shows a frame holding a QR code of the text. */
    private static MipcaActivityCapture capture(Intent request, String text) throws Exception {
        assertEquals(MipcaActivityCapture.class.getName(), request.getComponent().getClassName());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Fires each registered callback's surfaceCreated with the fake holder, so the capture
        // screen proceeds as if its preview surface had been created.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        // The code is drawn at the preview size, so each BitMatrix cell maps to one pixel of the
        // frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Sized for the NV21 preview layout: a full luma plane plus half as many chroma bytes. A
        // 640x480 preview needs 460800 bytes, the first 307200 of them luma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the trailing bytes carry no colour; the loop below overwrites
        // the first width*height bytes with luma.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255, giving the decoder full contrast.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        capture.onPreviewFrame(frame, null);
        Backend.idleUntil(capture::isFinishing);
        return capture;
    }

    /** Hands the scan screen's answer back to the home screen; returns the page it opens. */
    private WebActivity_ returnToHome(ShadowActivity.IntentForResult request, Activity capture) {
        // Home must have asked for the scan with request code 2000; the result is routed back with
        // that same request intent.
        assertEquals(2000, request.requestCode);
        ShadowActivity scan = shadowOf(capture);
        shadowOf(home).receiveResult(request.intent, scan.getResultCode(), scan.getResultIntent());
        // The web page must be started by home itself in reaction to the scan result.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity_.class, next).setup().get();
    }

    private static void assertShowsScanned(WebActivity_ page) {
        assertEquals("扫描详情", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
        assertEquals(CODE, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void scanButtonOpensTheDecodedAddress() throws Exception {
        home.findViewById(R.id.imageButton_subscibe).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        MipcaActivityCapture capture = capture(request.intent, CODE);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertShowsScanned(returnToHome(request, capture));
    }

    @Test
    public void portalScanLinkOpensTheDecodedAddress() throws Exception {
        Backend.portalLink(home, "scan");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertShowsScanned(returnToHome(request, capture(request.intent, CODE)));
    }

    @Test
    public void cancelledScanOpensNothing() throws Exception {
        home.findViewById(R.id.imageButton_subscibe).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup().get();
        // Clears home's queue so the null check below can only see an activity started because of
        // the cancelled result.
        shadowOf(home).clearNextStartedActivities();
        capture.findViewById(R.id.capture_cancel).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // A cancelled scan must hand back a result that makes home start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
