/*
 * Checks the appointments list against the seed orders. The first test covers the "all" tab's
 * order and status words, the "to review" and "in service" filters, a pull to refresh after the
 * backend clock passes an in-store order's start, and paging when the list is scrolled to its end.
 * The second test taps each row and checks which screen and extras it asks for. shownList finds
 * the visible OrderManageFragment so its refresh and scroll callbacks can be called directly.
 * replies counts its logged success lines to tell when an answer has arrived, even an empty one.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.ordermanage.fragment.OrderManageFragment;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceDetailActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppointmentsBase {

    /** The list on screen, as its pull-to-refresh and scroll listener. */
    private OrderManageFragment shownList() {
        // The list fragment is a child of a top-level fragment, so both levels are searched. Only
        // a visible one counts, since each tab has its own.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof OrderManageFragment && child.isVisible()) {
                    return (OrderManageFragment) child;
                }
            }
        }
        throw new AssertionError("no order list shown");
    }

    private static long replies() {
        // Counts log lines under the fragment's tag that start with onSuccess1; the test treats
        // each as one reply.
        return ShadowLog.getLogsForTag("OrderManageFragment").stream().filter(l -> l.msg.startsWith("onSuccess1")).count();
    }

    @Test
    public void tabsListTheUsersOrdersByStatusRefreshAndPage() {
        assertEquals("S0000004 D0000003 D0000002 D0000005 D0000001", codes());
        assertEquals("待服务", status("S0000004"));
        assertEquals("未支付", status("D0000002"));
        assertEquals("待评价", status("D0000005"));
        assertEquals("服务完成", status("D0000001"));

        // "to review" leaves the reviewed order out
        tab(2);
        Backend.idleUntil(() -> list().getCount() > 0);
        assertEquals("D0000005", codes());

        // "in service" is empty until the in-store order's time has come; a pull reloads it
        long replies = replies();
        tab(1);
        Backend.idleUntil(() -> replies() > replies);
        assertEquals("", codes());
        // Advances the backend clock by the gap to order 4's start plus 60, which puts "now" just
        // past that start.
        backend.advance(order(4).getLongValue("startTime") - backend.now() + 60);
        shownList().onRefresh();
        Backend.idleUntil(() -> list().getCount() > 0);
        assertEquals("S0000004", codes());
        assertEquals("正在服务", status("S0000004"));

        // an older sixth order comes on the next page once the list is scrolled to its end
        JSONObject older = (JSONObject) order(1).clone();
        older.put("id", 6);
        older.put("code", "D0000006");
        older.put("addTime", order(1).getLongValue("addTime") - 3600);
        backend.table("orders").add(older);
        tab(0);
        // The first page holds the five seed orders; the added sixth waits for the next page.
        Backend.idleUntil(() -> list().getCount() == 5);
        list().setSelection(4);
        // The test waits for the last row to be laid out before it signals the scroll stop.
        Backend.idleUntil(() -> list().getLastVisiblePosition() == 4);
        // Calls the fragment directly, as the list's scroll listener would when scrolling stops.
        shownList().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.idleUntil(() -> list().getCount() == 6);
        assertEquals("S0000004 D0000003 D0000002 D0000005 D0000001 D0000006", codes());

        // page 2 was not full: a further stop at the end asks for no page past it
        list().setSelection(5);
        Backend.idleUntil(() -> list().getLastVisiblePosition() == 5);
        // The count is taken before and after the stop; an equal count means no request was sent.
        int asked = ShadowLog.getLogsForTag("xyz").size(); // one "userId is" line a request
        shownList().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(asked, ShadowLog.getLogsForTag("xyz").size());
    }

    @Test
    public void rowOpensTheScreenItsStatusAndTypeCallFor() {
        assertEquals(OrderServiceDetailActivity_.class.getName(), tapRow("D0000002").getComponent().getClassName());
        assertEquals(OrderDoorConfirmActivity_.class.getName(), tapRow("D0000003").getComponent().getClassName());
        Intent store = tapRow("S0000004");
        assertEquals(OrderServiceConfirmActivity_.class.getName(), store.getComponent().getClassName());
        assertFalse(store.getBooleanExtra("isStart", false));
        assertEquals(OrderAddCommentActivity_.class.getName(), tapRow("D0000005").getComponent().getClassName());
        Intent reviewed = tapRow("D0000001");
        assertEquals(OrderServiceDetailActivity_.class.getName(), reviewed.getComponent().getClassName());
        assertEquals(3, reviewed.getIntExtra("index", 0));

        // Same clock move as in the first test, so order 4 falls under "in service".
        backend.advance(order(4).getLongValue("startTime") - backend.now() + 60);
        tab(1);
        Backend.idleUntil(() -> list().getCount() > 0);
        Intent inService = tapRow("S0000004");
        assertEquals(OrderServiceConfirmActivity_.class.getName(), inService.getComponent().getClassName());
        // isStart tells an in-service order from a waiting one on the same confirm screen.
        assertTrue(inService.getBooleanExtra("isStart", false));
    }
}
