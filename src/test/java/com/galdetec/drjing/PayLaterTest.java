/*
 * Checks paying later from the newer order detail with Robolectric, on the appointments list set
 * up by AppointmentsBase. One test marks order 2 as booked with a coupon and insurance, opens its
 * detail from the list row and pays with Alipay, which ends cancelled. It then checks that the
 * order was saved again, still unpaid, with its fee and coupon intact. The other removes the order
 * from the backend after its row is tapped and checks that the detail still shows the order number
 * from the list.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.orderservice.activity.OrderPayActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayLaterTest extends AppointmentsBase {

    @Test
    public void detailShowsTheUnpaidOrderAndItsPayGoesThroughSave() {
        // order 2 was booked with the user's 20 yuan coupon and insurance
        JSONObject coupon = backend.table("customerCoupons").get(0);
        // The coupon is marked used by order 2 and the order points at it, so both the detail and
        // the second save can be checked to keep it.
        coupon.put("status", 1);
        coupon.put("orderId", 2);
        JSONObject unpaid = order(2);
        unpaid.put("couponId", coupon.getIntValue("id"));
        unpaid.put("lastFee", 138.0);
        unpaid.put("insure", 1);
        // updateTime is set one below backend.now(), so a later value proves the pay flow saved
        // the order again.
        long updated = backend.now() - 1;
        unpaid.put("updateTime", updated);
        tab(0);
        // The first tab must list all five orders before a row is tapped.
        Backend.idleUntil(() -> list().getCount() == 5);

        OrderServiceDetailActivity_ detail = open(tapRow("D0000002"), OrderServiceDetailActivity_.class);
        Backend.idleUntil(() -> "肩颈舒缓按摩".equals(text(detail, R.id.txtServiceName)));
        assertEquals("90分钟", text(detail, R.id.txtServiceTime));
        assertEquals("王美丽", text(detail, R.id.txtTeacherName));
        assertEquals("D0000002", text(detail, R.id.txtOrderId));
        // The detail shows the fee of 138.0, the coupon's 20 as '已减20', and the insurance row.
        assertEquals("￥138.0", text(detail, R.id.txtOrderPrice));
        assertEquals("已减20", text(detail, R.id.txtDiscount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutInsure).getVisibility());

        detail.findViewById(R.id.btnOrderPay).performClick();
        OrderPayActivity_ pay = open(detail, OrderPayActivity_.class);
        assertEquals("肩颈舒缓按摩", text(pay, R.id.txtServiceName));
        assertEquals("￥138.0", text(pay, R.id.txtPresentPrice));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imgSelectAli).getVisibility());
        // Alipay is preselected; paying ends in '支付取消', and the order stays at status 0 with
        // payType 1, fee 138.0 and its coupon.
        pay.findViewById(R.id.btnPay).performClick();
        // Alipay's stand-in never confirms: the order was saved again and stays unpaid
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals(0, order(2).getIntValue("status"));
        assertEquals(1, order(2).getIntValue("payType"));
        assertEquals(138.0, order(2).getDoubleValue("lastFee"), 0);
        assertEquals(coupon.getIntValue("id"), order(2).getIntValue("couponId"));
        assertTrue(order(2).getLongValue("updateTime") > updated);
    }

    @Test
    public void detailOfAnOrderTheServerNoLongerHasKeepsWhatTheListShowed() {
        // The row's intent is taken before order 2 is removed, so the detail asks for an order the
        // server no longer has; after the 'onSuccess1' log the order id carried from the list
        // still shows.
        Intent toDetail = tapRow("D0000002");
        backend.table("orders").remove(order(2));
        OrderServiceDetailActivity_ detail = open(toDetail, OrderServiceDetailActivity_.class);
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("OrderServiceDetailActivity").stream().anyMatch(l -> l.msg.startsWith("onSuccess1")));
        assertEquals("D0000002", text(detail, R.id.txtOrderId));
    }
}
