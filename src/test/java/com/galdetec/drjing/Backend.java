package com.galdetec.drjing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.stub.server.StubServer;
import com.galdetec.drjing.stub.server.StubState;
import com.galdetec.drjing.util.SharedPrefsUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in in this JVM, which the app reaches through the JVM's proxy
 * setting. Started once, reset before each test.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the stand-in once, points the app at it, restores its seed; returns its state. */
    public static StubState reset() throws Exception {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        StubServer.reset();
        // DrJingUserPreferences keeps its store in a static made for an earlier test's
        // application: make a new one for this test's application.
        Field instance = DrJingUserPreferences.class.getDeclaredField("drJingUserPreferences");
        instance.setAccessible(true);
        instance.set(null, null);
        Field held = DrJingApplication.class.getDeclaredField("drJingUserPreferences");
        held.setAccessible(true);
        held.set(AppContext.getInstance(), DrJingUserPreferences.getInstance(AppContext.getInstance()));
        return StubServer.state();
    }

    /** Runs the main looper until the condition holds (the app's reply has arrived); 30 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a link of the home portal as the page's script does: the `mobilejs` bridge method by name. */
    public static void portalLink(HomeBarActivity_ home, String method) {
        Object bridge = shadowOf((WebView) home.findViewById(R.id.home_page_web)).getJavascriptInterface("mobilejs");
        try {
            Method link = bridge.getClass().getMethod(method);
            if (!link.isAnnotationPresent(JavascriptInterface.class)) {
                throw new AssertionError(method + " is not open to the page's script");
            }
            link.setAccessible(true);
            link.invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as left by an earlier login of this mobile: the stand-in's session, stored as LoginActivity stores it. */
    public static void loggedIn(String mobile) {
        JSONObject session = StubServer.state().login(mobile);
        AppContext app = AppContext.getInstance();
        app.setUserId(session.getString("userId"));
        app.setSessionCode(session.getString("sessionCode"));
        SharedPrefsUtil.getInstance().putIntValue(app, "UserId", session.getIntValue("userId"));
        SharedPrefsUtil.getInstance().putBooleanValue(app, "AutoLogin", true);
    }
}
