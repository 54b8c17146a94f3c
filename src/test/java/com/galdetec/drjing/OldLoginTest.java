/*
 * Drives the SMS-code login screen that the old home's Mine tab opens while logged out, against a
 * stub backend that Backend.reset rebuilds before each test. Setup builds MainActivity on the
 * Orders tab, switches to Mine and clicks a user-data row so that LoginActivity starts. The tests
 * then type into the screen's fields, click its buttons and wait with Backend.idleUntil for a
 * toast or for the screen to finish. sendCode and logIn are shared steps, and logIn is
 * package-visible so that other tests can log in through the real screen. One test swaps the stub
 * server for a failing HTTP server on the same port and restarts the stub afterwards.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.LoginActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.stub.server.StubServer;
import com.galdetec.drjing.stub.server.StubState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old LoginActivity, opened from the old Mine tab while logged out: SMS code login for both versions. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    /**
     * The same number as in OldMineTest, so backend.user(PHONE) in the assertions returns the
     * record of the user who logs in here.
     */
    private static final String PHONE = OldMineTest.PHONE;

    /**
     * Rebuilt for each test and read by the assertions: the user record and the sms table.
     */
    private StubState backend;
    /**
     * The controller is kept, not only the activity, because the first test steps home through
     * stop and restart to make the Orders tab reload.
     */
    private ActivityController<MainActivity> home;
    private LoginActivity login;

    @Before
    public void openTheLoginFromTheOldMineTab() throws Exception {
        // Reset comes first so that every request the home screen sends reaches fresh state.
        backend = Backend.reset();
        // the Orders tab is made first, while logged out
        home = OldMineTest.oldHomeShown(1);
        // Idling the main looper runs the queued tab switch, so the Mine tab's rows exist before
        // one of them is clicked.
        home.get().findViewById(R.id.main_mine_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the coupon row is one of the rows that start LoginActivity, so open returns
        // that screen.
        login = open(home.get(), R.id.mine_coupon_textView, LoginActivity.class);
    }

    /**
     * Sets the text directly, as typing would leave it, without key events.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * Returns the code the stub server recorded for PHONE, so the caller never needs to know how
     * codes are made.
     */
    private static String sendCode(LoginActivity login) {
        type(login, R.id.et_login_mobile, PHONE);
        login.findViewById(R.id.login_getMessage_textView).performClick();
        // The wait ends on the app's toast, not on the stub, so the app has handled the response
        // before the code is read.
        Backend.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return StubServer.lastSmsCode(PHONE);
    }

    /** Logs in with the code the stand-in sent, as a user types it. */
    static void logIn(LoginActivity login) {
        // Each call asks for a new code, so each call adds another SMS to the backend.
        type(login, R.id.et_login_mobile_code, sendCode(login));
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen, so finishing is the signal to stop idling.
        Backend.idleUntil(login::isFinishing);
    }

    @Test
    public void rightCodeLogsInAndTheOldOrdersTabAndTheCurrentMineTabFollow() {
        logIn(login);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject user = backend.user(PHONE);
        AppContext app = AppContext.getInstance();
        // The id and session code stored in AppContext must equal the backend record, which shows
        // the login response was saved.
        assertEquals(user.getString("id"), app.getUserId_2());
        assertEquals(user.getString("sessionCode"), app.getSessionCode());
        assertTrue(app.getAutoLogin());
        // the old Orders tab made before the login reloads when the old home shows again
        assertEquals(0, OldOrdersBase.list(home.get(), 0).getCount());
        // Stopping and restarting the controller makes the old home show again; the list fills
        // once its reload returns.
        home.pause().stop().restart().start().resume();
        Backend.idleUntil(() -> OldOrdersBase.list(home.get(), 0).getCount() > 0);
        // The current version's Mine tab should show the user's realname once its own request
        // answers.
        HomeBarActivity_ current = MineScreens.mineTab();
        Backend.idleUntil(() -> user.getString("realname").equals(text(current, R.id.tv_name)));
    }

    @Test
    public void wrongCodeOrNoBackendIsRefusedAndNoSessionIsStored() throws Exception {
        String code = sendCode(login);
        // Picks a code that cannot match: if the sent code is 1234 it types 4321, otherwise it
        // types 1234.
        type(login, R.id.et_login_mobile_code, code.equals("1234") ? "4321" : "1234");
        login.findViewById(R.id.btn_login).performClick();
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the backend is down for maintenance: 503, with no body to the login, a text to the code
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        StubServer.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        down.createContext("/", ex -> {
            // The codeVerify.do path gets an empty body and every other path gets a text body, as
            // the comment above describes.
            byte[] body = ex.getRequestURI().getPath().endsWith("codeVerify.do") ? new byte[0] : "维护中".getBytes("UTF-8");
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body.
            ex.sendResponseHeaders(503, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        down.start();
        try {
            // This time the right code, so any refusal comes from the failing server and not from
            // the code.
            type(login, R.id.et_login_mobile_code, code);
            login.findViewById(R.id.btn_login).performClick();
            Backend.idleUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // Asking for a code against the failing server ends in a different toast from the
            // login's.
            login.findViewById(R.id.login_getMessage_textView).performClick();
            Backend.idleUntil(() -> "返回的数据不符合规范".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even when a wait above fails, so the stub server is back on its port for
            // whatever runs next.
            down.stop(0);
            StubServer.start(port);
        }
        // A refused login leaves the screen open, no user id stored and auto-login off.
        assertFalse(login.isFinishing());
        assertEquals("", AppContext.getInstance().getUserId_2());
        assertFalse(AppContext.getInstance().getAutoLogin());
    }

    @Test
    public void emptyMobileOrCodeIsCaughtBeforeAnyRequest() {
        // With no phone number, both buttons show the same prompt; once a number is typed, the
        // login button asks for the code instead.
        login.findViewById(R.id.login_getMessage_textView).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_mobile, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // An empty sms table shows that none of these clicks reached the backend.
        assertTrue(backend.table("sms").isEmpty());
    }
}
