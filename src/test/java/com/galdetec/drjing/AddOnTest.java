/*
 * Drives the add-on flow from the appointments list: the confirm screen of the waiting door order
 * 3 leads to its beautician's project list and then to a pay screen. payForAddOn walks that path,
 * checks the listed names and returns the pay screen. Both tests then tap pay and inspect the
 * backend's orders table. One expects a sixth order tied to order 3 that starts at its end time.
 * The other first books that slot with a cloned order for another user and expects a refusal toast
 * and no new order.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderPayActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddOnTest extends AppointmentsBase {

    /** From the waiting door order 3 through "add a project" to the pay screen of project `name`. */
    private OrderPayActivity_ payForAddOn(String name) {
        // tapRow also asserts that the list started this screen for result.
        OrderDoorConfirmActivity_ confirm = open(tapRow("D0000003"), OrderDoorConfirmActivity_.class);
        // Waits until the screen's load shows the add entry and the order's service name, so the
        // click below reaches a visible view.
        Backend.idleUntil(() -> confirm.findViewById(R.id.layoutOrderMore).getVisibility() == View.VISIBLE
                && "面部深层清洁".equals(text(confirm, R.id.txtServiceName)));
        confirm.findViewById(R.id.layoutOrderMore).performClick();
        // open pops the intent that the click started, so it must follow performClick.
        SubscribeActivity_ projects = open(confirm, SubscribeActivity_.class);
        ListView list = (ListView) projects.findViewById(R.id.subscibe_listView);
        // The project list fills after the screen opens; reading it earlier would see no rows.
        Backend.idleUntil(() -> list.getCount() > 0);
        StringBuilder names = new StringBuilder();
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String n = ((ProjectDetail) list.getAdapter().getItem(i)).getName();
            names.append(names.length() == 0 ? "" : ",").append(n);
            // The last match wins. If no name matches, pick stays -1, so name must be one of the
            // two names asserted just below.
            pick = n.equals(name) ? i : pick;
        }
        // the projects of that order's beautician (staff 3)
        assertEquals("面部深层清洁,肩颈舒缓按摩", names.toString());
        // Passes the row view the adapter builds, as a tap would, with the position also used as
        // the id.
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        return open(projects, OrderPayActivity_.class);
    }

    @Test
    public void projectAddedToAWaitingDoorOrderIsBookedRightAfterIt() {
        OrderPayActivity_ pay = payForAddOn("肩颈舒缓按摩");
        assertEquals("肩颈舒缓按摩", text(pay, R.id.txtServiceName));
        assertEquals("￥158.0", text(pay, R.id.txtPresentPrice));
        pay.findViewById(R.id.btnPay).performClick();
        // The test waits for this toast as the sign that the pay request has finished.
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消"));
        // The five seed orders plus the add-on.
        assertEquals(6, backend.table("orders").size());
        JSONObject addOn = order(6);
        assertEquals(3, addOn.getIntValue("parentOrderId"));
        assertEquals(2, addOn.getIntValue("projectId"));
        assertEquals(3, addOn.getIntValue("staffId"));
        // Back to back: the add-on starts exactly where the parent order ends.
        assertEquals(order(3).getLongValue("endTime"), addOn.getLongValue("startTime"));
        assertEquals(0, addOn.getIntValue("status"));
        assertEquals(158.0, addOn.getDoubleValue("lastFee"), 0);
    }

    @Test
    public void addOnIsRefusedWhenTheBeauticianIsBookedRightAfter() {
        // The clone keeps order 3's beautician and is moved to start at order 3's end, so it takes
        // the slot an add-on would need.
        JSONObject other = (JSONObject) order(3).clone();
        other.put("id", 6);
        other.put("userId", 2);
        other.put("code", "D0000006");
        other.put("startTime", order(3).getLongValue("endTime"));
        other.put("endTime", order(3).getLongValue("endTime") + 3600);
        backend.table("orders").add(other);

        OrderPayActivity_ pay = payForAddOn("面部深层清洁");
        pay.findViewById(R.id.btnPay).performClick();
        Backend.idleUntil(() -> ShadowToast.showedToast("该时间段美容师已有预约，请重新选择"));
        // Still six: the order added above, and none from the refused add-on.
        assertEquals(6, backend.table("orders").size());
        // The pay screen is expected to stay open after the refusal.
        assertFalse(pay.isFinishing());
    }
}
