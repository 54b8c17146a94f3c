/*
 * Robolectric tests of SMS-code login reached from the Mine tab. The @Before method opens the home
 * screen, switches to the Mine tab, taps mine_msg and builds LoginActivity_ from the intent it
 * starts. Tests fill fields with type and ask for a code, then read back the code the server
 * recorded through StubServer.lastSmsCode. They check either result code 1005 and the session
 * stored in AppContext, or the refusal toasts. stopTheCountdown finishes the screen and waits past
 * one tick so the countdown stops before the next test.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.stub.server.StubServer;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13900001111";

    /**
     * Backend state from Backend.reset, used to read the user row that login creates or to confirm
     * that none exists.
     */
    private StubState backend;
    private LoginActivity_ login;

    @Before
    public void openLoginFromTheMineTab() throws Exception {
        backend = Backend.reset();
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        home.findViewById(R.id.home_qna_btn).performClick();
        // The Mine tab's views exist only once its fragment is attached, so the test waits for
        // mine_msg before tapping it.
        Backend.idleUntil(() -> home.findViewById(R.id.mine_msg) != null);
        home.findViewById(R.id.mine_msg).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * The resend countdown ticks on a Timer until a tick finds the screen finishing: stop it here,
     * or its ticks lay out this test's screen while the next test is being set up.
     */
    @After
    public void stopTheCountdown() throws InterruptedException {
        login.finish();
        // Sleeps just over one second so a tick runs, then idles the main looper to run whatever
        // that tick posted.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeLogsInStoresTheSessionAndReturns1005() {
        type(R.id.login_phone_number, PHONE);
        TextView getCode = (TextView) login.findViewById(R.id.login_get_code);
        getCode.performClick();
        // The code is read from what the server stored for this phone, so the test needs no fixed
        // code.
        Backend.idleUntil(() -> StubServer.lastSmsCode(PHONE) != null);
        // the resend countdown runs
        Backend.idleUntil(() -> "59".equals(getCode.getText().toString()));
        // The button stays disabled while the countdown runs, so a second request cannot be sent.
        assertFalse(getCode.isEnabled());

        type(R.id.login_sign_number, StubServer.lastSmsCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        Backend.idleUntil(login::isFinishing);

        // 1005 is the same result code that FindStoreTest delivers to the store list after logging
        // in.
        assertEquals(1005, shadowOf(login).getResultCode());
        JSONObject user = backend.user(PHONE);
        AppContext app = AppContext.getInstance();
        assertTrue(app.getAutoLogin());
        // The stored user id and session code must match the backend's user row for this phone.
        assertEquals(user.getString("id"), app.getUserId_2());
        assertEquals(user.getString("sessionCode"), app.getSessionCode());
    }

    @Test
    public void wrongCodeShowsTheRefusalAndStoresNoSession() {
        type(R.id.login_phone_number, PHONE);
        login.findViewById(R.id.login_get_code).performClick();
        Backend.idleUntil(() -> !login.findViewById(R.id.login_get_code).isEnabled());
        // Picks a code certain to differ from the real one: 1234, unless the real code is 1234, in
        // which case 4321.
        String wrong = StubServer.lastSmsCode(PHONE).equals("1234") ? "4321" : "1234";
        type(R.id.login_sign_number, wrong);
        // Reset so that the toast read below is the reply to this login and not an earlier toast.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppContext.getInstance().getAutoLogin());
        // With no session the user id getter must return an empty string, not null.
        assertEquals("", AppContext.getInstance().getUserId_2());
    }

    @Test
    public void emptyPhoneIsCaughtBeforeAnyRequest() {
        // With no phone typed, both buttons must stop at the input check; an empty sms table and
        // no user row show that no request went out.
        login.findViewById(R.id.login_get_code).performClick();
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("sms").isEmpty());
        assertNull(backend.user(PHONE));
    }
}
