package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceStartActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppointmentsBase {

    /**
     * Takes the next activity the caller started, so it must not have been consumed before, and
     * checks that it is the comment screen for that order id.
     */
    private static void assertOpensCommentOn(Activity caller, int orderId) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(OrderAddCommentActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, ((OrderEntity) next.getSerializableExtra("orderEntity")).getId());
    }

    @Test
    public void doorServiceStartsCountsDownTheProjectAndEnds() {
        OrderDoorConfirmActivity_ confirm = open(tapRow("D0000003"), OrderDoorConfirmActivity_.class);
        confirm.findViewById(R.id.btnOrderConfirm).performClick();
        OrderServiceStartActivity_ start = open(confirm, OrderServiceStartActivity_.class);
        // Waits for the project time to appear before the other fields are read.
        Backend.idleUntil(() -> "60分钟".equals(text(start, R.id.txtProjectTime)));
        assertEquals("面部深层清洁", text(start, R.id.txtProjectName));
        assertEquals(View.GONE, start.findViewById(R.id.layoutTimeTask).getVisibility());

        start.findViewById(R.id.button_sure).performClick();
        // A countdown text beginning with "59:" shows the timer has started from the project time
        // checked above.
        Backend.idleUntil(() -> text(start, R.id.txtTimeCount).startsWith("59:"));
        assertEquals(2, order(3).getIntValue("status"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.layoutTimeTask).getVisibility());
        start.finish();

        // back on the list, the order is in service and its row goes on with the countdown
        tab(1);
        Backend.idleUntil(() -> list().getCount() > 0);
        assertEquals("正在服务", status("D0000003"));
        OrderServiceStartActivity_ again = open(tapRow("D0000003"), OrderServiceStartActivity_.class);
        Backend.idleUntil(() -> text(again, R.id.txtTimeCount).startsWith("59:"));
        again.findViewById(R.id.button_sure).performClick();
        // peek leaves the started intent queued, so assertOpensCommentOn can still take it after
        // finish().
        Backend.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        again.finish();

        assertOpensCommentOn(again, 3);
        assertEquals(3, order(3).getIntValue("status"));
    }

    @Test
    public void storeServiceIsConfirmedDoneOnceItsTimeHasCome() {
        OrderServiceConfirmActivity_ waiting = open(tapRow("S0000004"), OrderServiceConfirmActivity_.class);
        assertFalse(waiting.findViewById(R.id.button_sure).isEnabled());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.layoutOrderCancel).getVisibility());

        backend.advance(order(4).getLongValue("startTime") - backend.now() + 60);
        // Reopens the tab and waits for rows, so the second confirm screen is opened only after
        // the clock change.
        tab(1);
        Backend.idleUntil(() -> list().getCount() > 0);
        OrderServiceConfirmActivity_ confirm = open(tapRow("S0000004"), OrderServiceConfirmActivity_.class);
        assertTrue(confirm.findViewById(R.id.button_sure).isEnabled());
        assertEquals("丽颜美容·西湖店", text(confirm, R.id.txtStoreName));
        confirm.findViewById(R.id.button_sure).performClick();
        Backend.idleUntil(confirm::isFinishing);

        assertOpensCommentOn(confirm, 4);
        assertEquals(3, order(4).getIntValue("status"));
    }
}
