/*
 * Drives the old order screens through Robolectric against the stubbed backend: an unpaid door
 * order is paid later from its detail, and door and in-store orders are served, rated and closed.
 * Each test reaches its screen through the detail helper inherited from OldOrdersBase and acts by
 * clicking views. It waits on Backend.idleUntil for the asynchronous replies, then checks both the
 * screen and the rows the backend stored. payScreen and payWith are shared by the two pay tests,
 * and payWith needs a pay screen that is already open.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.ActivityShareWx;
import com.galdetec.drjing.activity.DtdOrderDetailActivity;
import com.galdetec.drjing.activity.DtdServiceActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.PayActivity;
import com.galdetec.drjing.activity.StoreOrderDetailActivity;
import com.galdetec.drjing.activity.StoreServiceActivity;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid old order later, and the door and in-store service screens, from the old Orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OldPayServiceTest extends OldOrdersBase {

    /** The pay screen of unpaid door order 2, opened from its detail. */
    static PayActivity payScreen() {
        DtdOrderDetailActivity door = detail(2, DtdOrderDetailActivity.class);
        // The pay button is waited for before open clicks it, so the click lands on a shown view
        // rather than one still hidden while the detail loads.
        Backend.idleUntil(() -> door.findViewById(R.id.dtdOrderDetail_pay_textView).isShown());
        PayActivity pay = open(door, R.id.dtdOrderDetail_pay_textView, PayActivity.class);
        // The project name and the 158 price confirm the pay screen was handed order 2; the member
        // card test relies on this 158.
        assertEquals("肩颈舒缓按摩", text(pay, R.id.pay_projectName_textView));
        assertEquals("158", text(pay, R.id.pay_rmb_textView));
        return pay;
    }

    /**
     * Checks the radio button whose id is way, then confirms; the order matters, since confirming
     * with nothing checked only gives the '请选择支付方式' toast.
     */
    static void payWith(PayActivity pay, int way) {
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
    }

    @Test
    public void alipayAnswersUnpaidAndWechatIsInert() {
        PayActivity pay = payScreen();
        // Confirming before any method is picked must be refused with a toast and no payment.
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
        assertTrue(ShadowToast.showedToast("请选择支付方式"));
        payWith(pay, R.id.pay_alipay_radioButton);
        // Alipay answers '支付取消', so the stored order keeps status 0 while its payType records 1
        // for the Alipay choice.
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals(0, stored("orders", 2).getIntValue("status"));
        assertEquals(1, stored("orders", 2).getIntValue("payType"));
        // A fresh home screen's orders tab, in its first list, still labels order 2 '待支付'.
        assertEquals("待支付", state(list(ordersTab(OldMineTest.oldHome(1)), 0), 2));

        // WeChat gets its own fresh pay screen on the same order 2.
        PayActivity wechat = payScreen();
        payWith(wechat, R.id.pay_wechat_radioButton);
        // WeChat only relabels the button '订单已提交' and records payType 2; status stays 0 and no
        // further screen is started.
        Backend.idleUntil(() -> "订单已提交".equals(text(wechat, R.id.pay_enterButton_textView)));
        assertEquals(0, stored("orders", 2).getIntValue("status"));
        assertEquals(2, stored("orders", 2).getIntValue("payType"));
        assertNull(shadowOf(wechat).getNextStartedActivity());
    }

    @Test
    public void memberCardPaysWithTheSmsCodeAndTheOrdersTabShowsItPaid() {
        PayActivity pay = payScreen();
        payWith(pay, R.id.pay_vip_radioButton);
        // Waits for the ic_fL code panel, after which the backend's last SMS code for the test
        // phone is read.
        Backend.idleUntil(() -> pay.findViewById(R.id.ic_fL).isShown());
        String code = backend.lastSmsCode(OldMineTest.PHONE);
        TextView input = (TextView) pay.findViewById(R.id.editText);
        // Enters a code sure to differ from the real one: if the SMS code is '1111' the input gets
        // '2222', otherwise '1111'.
        input.setText(code.equals("1111") ? "2222" : "1111");
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
        Backend.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertEquals(0, stored("orders", 2).getIntValue("status"));
        // A wrong code leaves the order unpaid and the card balance at 1000.
        assertEquals(1000, stored("memberCards", 1).getIntValue("balance"));

        input.setText(code);
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
        // With the right code the order reaches status 1 and the card is charged the order's 158:
        // 1000 - 158 = 842.
        Backend.idleUntil(() -> stored("orders", 2).getIntValue("status") == 1);
        assertEquals(842, stored("memberCards", 1).getIntValue("balance"));
        Backend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent home = shadowOf(pay).getNextStartedActivity();
        // The started intent carries public_id_activity 1; a MainActivity built from it lists
        // order 2 on its orders tab as '待服务'.
        assertEquals(1, home.getIntExtra("public_id_activity", 0));
        assertEquals("待服务", state(list(ordersTab(Robolectric.buildActivity(MainActivity.class, home).setup().get()), 0), 2));
    }

    @Test
    public void doorServiceStartsEndsWithStarsAndCommentThenOffersTheShare() {
        // Order 3 is the door order ready to be served; the first press of the service screen's
        // button starts the service.
        DtdOrderDetailActivity door = detail(3, DtdOrderDetailActivity.class);
        Backend.idleUntil(() -> door.findViewById(R.id.dtdOrderDetail_enter_textView).isShown());
        DtdServiceActivity service = open(door, R.id.dtdOrderDetail_enter_textView, DtdServiceActivity.class);
        TextView enter = (TextView) service.findViewById(R.id.dtdService_enterButton_textView);
        enter.performClick();
        Backend.idleUntil(() -> service.findViewById(R.id.service_comment_page_linearLayout).isShown());
        // Starting moves order 3 to status 2 with a clockTimeStart above zero, and leaves the
        // button disabled.
        assertEquals(2, stored("orders", 3).getIntValue("status"));
        assertTrue(stored("orders", 3).getLongValue("clockTimeStart") > 0);
        assertFalse(enter.isEnabled());

        // dtd_heart4 gives four stars, stored as judge 4, with the typed comment stored as
        // judgeContent.
        service.findViewById(R.id.dtd_heart4).performClick();
        ((TextView) service.findViewById(R.id.dtdService_comment_editText)).setText("手法很专业");
        // The second press ends the service: status 3, the button reads '回到首页', and wxShareStatus
        // is 0.
        enter.performClick();
        Backend.idleUntil(() -> "回到首页".equals(enter.getText().toString()));
        JSONObject order = stored("orders", 3);
        assertEquals(3, order.getIntValue("status"));
        assertEquals(4, order.getIntValue("judge"));
        assertEquals("手法很专业", order.getString("judgeContent"));
        assertEquals(0, order.getIntValue("wxShareStatus"));

        // Ending also starts ActivityShareWx; pressing its chat and confirm buttons starts no
        // further activity.
        ActivityShareWx share = started(service, ActivityShareWx.class);
        share.findViewById(R.id.chatButton_textView).performClick();
        share.findViewById(R.id.enterButton_textView).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void storeServiceTakesStarsAndCommentThenTheDrawOpensTheGiftPage() {
        StoreOrderDetailActivity store = detail(4, StoreOrderDetailActivity.class);
        Backend.idleUntil(() -> store.findViewById(R.id.orderDetail_enterButton_textView).isShown());
        StoreServiceActivity service = open(store, R.id.orderDetail_enterButton_textView, StoreServiceActivity.class);
        Backend.idleUntil(() -> stored("orders", 4).getIntValue("status") == 2);
        assertEquals("演示用户13800000000", text(service, R.id.storeService_userNameAndPhone_textView));
        TextView enter = (TextView) service.findViewById(R.id.storeService_enterButton_textView);
        assertFalse(enter.isEnabled());

        service.findViewById(R.id.storeService_heart5).performClick();
        ((TextView) service.findViewById(R.id.storeService_comment_editText)).setText("环境很好");
        enter.performClick();
        assertFalse(enter.isEnabled()); // no second order while the first is posted
        Backend.idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        JSONObject order = stored("orders", 4);
        assertEquals(3, order.getIntValue("status"));
        assertEquals(5, order.getIntValue("judge"));
        assertEquals("环境很好", order.getString("judgeContent"));
        Intent gift = shadowOf(service).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getStringExtra("url"), gift.getStringExtra("url").endsWith("API/lotto/userlotto.do?userId=1&orderId=4"));
        assertEquals("回到首页", enter.getText().toString());
        assertTrue(enter.isEnabled());
    }

    @Test
    public void aDoorServiceLeftWhileRunningStopsItsClock() {
        // DtdServiceActivity is built with an ActivityController from the started intent rather
        // than through open, so the test can drive it through pause, stop and destroy.
        DtdOrderDetailActivity door = detail(3, DtdOrderDetailActivity.class);
        Backend.idleUntil(() -> door.findViewById(R.id.dtdOrderDetail_enter_textView).isShown());
        door.findViewById(R.id.dtdOrderDetail_enter_textView).performClick();
        ActivityController<DtdServiceActivity> service = Robolectric.buildActivity(DtdServiceActivity.class,
                shadowOf(door).getNextStartedActivity()).setup();
        service.get().findViewById(R.id.dtdService_enterButton_textView).performClick();
        Backend.idleUntil(() -> service.get().findViewById(R.id.service_comment_page_linearLayout).isShown());
        TextView clock = (TextView) service.get().findViewById(R.id.dtdService_duration_textView);
        // After destroy the duration view is overwritten with 'left' and two seconds of main
        // looper time are run; the text surviving shows no clock tick writes to the view once the
        // screen is gone.
        service.pause().stop().destroy();
        clock.setText("left");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("left", clock.getText().toString());
    }
}
