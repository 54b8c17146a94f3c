/*
 * Cancels orders from the screens their rows open, then checks the backend record and the reloaded
 * list. cancelFrom taps the cancel entry, checks that the cancel screen was asked for result 2000
 * with the order id, and keeps the started intent. confirm sends the reason and then hands results
 * back by hand: 1003 to the calling screen, which is expected to close, then a cancelled result to
 * the launcher, after which the list reloads. The tests cover an unpaid order becoming status -1,
 * a paid door order going to review at -2, and refusals for a missing reason and for a service
 * already begun.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceDetailActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceCancelActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelTest extends AppointmentsBase {

    /**
     * Set by cancelFrom and read by confirm, so confirm must follow cancelFrom in the same test.
     */
    private Intent cancelRequest;

    /** Taps the screen's cancel entry; returns the cancel screen (asked for result 2000, with the order). */
    private OrderServiceCancelActivity_ cancelFrom(Activity screen, int orderId) {
        screen.findViewById(R.id.layoutOrderCancel).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2000, next.requestCode);
        assertEquals(orderId, next.intent.getIntExtra("orderId", 0));
        // receiveResult looks up the request code by this intent, so the copy popped from the
        // plain queue is kept for confirm.
        cancelRequest = shadowOf(screen).getNextStartedActivity();
        return open(next.intent, OrderServiceCancelActivity_.class);
    }

    /** Sends the reason; the cancel screen returns 1003, its caller closes and the list is reloaded. */
    private void confirm(OrderServiceCancelActivity_ cancel, Activity caller, Intent callerRequest) {
        cancel.findViewById(R.id.btn_sure).performClick();
        // The cancel screen is expected to finish once the backend answers, so waiting on
        // isFinishing covers the request.
        Backend.idleUntil(cancel::isFinishing);
        assertEquals(1003, shadowOf(cancel).getResultCode());
        // Robolectric does not route activity results, so each hop is delivered by hand.
        shadowOf(caller).receiveResult(cancelRequest, 1003, null);
        assertTrue(caller.isFinishing());
        // The launcher gets RESULT_CANCELED; the test expects the list to reload anyway.
        shadowOf(home).receiveResult(callerRequest, Activity.RESULT_CANCELED, null);
        // Five rows means the list has reloaded, with the cancelled order still in it.
        Backend.idleUntil(() -> list().getCount() == 5);
    }

    @Test
    public void unpaidOrderIsCancelled() {
        Intent request = tapRow("D0000002");
        OrderServiceDetailActivity_ detail = open(request, OrderServiceDetailActivity_.class);
        OrderServiceCancelActivity_ cancel = cancelFrom(detail, 2);
        cancel.findViewById(R.id.txtReason1).performClick();
        // The tapped preset's text is what the backend is expected to store.
        String reason = text(cancel, R.id.txtReason1);
        confirm(cancel, detail, request);

        assertEquals(-1, order(2).getIntValue("status"));
        assertEquals(reason, order(2).getString("cancelReason"));
        assertEquals("取消订单", status("D0000002"));
        // A cancelled order's row passes index -1 to the detail screen.
        assertEquals(-1, tapRow("D0000002").getIntExtra("index", 0));
    }

    @Test
    public void paidOrderGoesToRefundReview() {
        Intent request = tapRow("D0000003");
        OrderDoorConfirmActivity_ door = open(request, OrderDoorConfirmActivity_.class);
        OrderServiceCancelActivity_ cancel = cancelFrom(door, 3);
        ((TextView) cancel.findViewById(R.id.txtReason)).setText("临时有事");
        confirm(cancel, door, request);

        assertEquals(-2, order(3).getIntValue("status"));
        assertEquals("临时有事", order(3).getString("cancelReason"));
        assertEquals("取消订单审核中", status("D0000003"));
        OrderServiceDetailActivity_ detail = open(tapRow("D0000003"), OrderServiceDetailActivity_.class);
        assertEquals("取消订单审核中", text(detail, R.id.btnOrderCancel));
    }

    @Test
    public void cancelNeedsAReasonAndIsRefusedOnceTheServiceBegan() {
        OrderServiceConfirmActivity_ store = open(tapRow("S0000004"), OrderServiceConfirmActivity_.class);
        OrderServiceCancelActivity_ cancel = cancelFrom(store, 4);
        // No reason chosen yet: the screen refuses with a toast and stays open.
        cancel.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());

        // the screen was left open while the booked time came
        backend.advance(order(4).getLongValue("startTime") - backend.now() + 60);
        cancel.findViewById(R.id.txtReason2).performClick();
        cancel.findViewById(R.id.btn_sure).performClick();
        // Waiting for the button to be enabled again marks the end of the request.
        Backend.idleUntil(() -> cancel.findViewById(R.id.btn_sure).isEnabled());

        assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        // The refused cancel leaves order 4 at status 2 in the backend.
        assertEquals(2, order(4).getIntValue("status"));
    }
}
