/*
 * Covers the Mine tab's feedback, about, coupon and address rows, each opened from a freshly built
 * tab after a backend reset. Tests that need a session call loggedIn themselves, so the about test
 * runs without one. Expected lists are computed from backend tables, using the same filters and
 * order the screens apply, and are compared row by row with what the lists render. After each
 * action a test waits on an adapter count, a toast or the screen finishing before checking tables.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.mineTab;
import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.FeedBackActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MyAboutActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's other rows: feedback, about, coupons, addresses; and the portal's links to its screens. */
@RunWith(RobolectricTestRunner.class)
public class MineRowsTest {

    /**
     * The account every logged-in test uses; userId() resolves it to its backend id.
     */
    private static final String PHONE = "13800000000";

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    private int userId() {
        return backend.user(PHONE).getIntValue("id");
    }

    private FeedBackActivity_ sendFeedback(String text) {
        // The session is set before mineTab builds the tab inside open.
        Backend.loggedIn(PHONE);
        FeedBackActivity_ feedback = open(mineTab(), R.id.mine_feedback, FeedBackActivity_.class);
        ((TextView) feedback.findViewById(R.id.txt_feedback)).setText(text);
        feedback.findViewById(R.id.btn_feedback).performClick();
        return feedback;
    }

    @Test
    public void feedbackTextIsStoredAndTheScreenCloses() {
        FeedBackActivity_ feedback = sendFeedback("预约时间能否更灵活一些");
        // The screen finishing is the sign that the send came back.
        Backend.idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one row: the table is empty after reset, as the empty-feedback test also relies
        // on.
        assertEquals(1, backend.table("feedback").size());
        JSONObject row = backend.table("feedback").get(0);
        assertEquals("预约时间能否更灵活一些", row.getString("content"));
        assertEquals(userId(), row.getIntValue("userId"));
    }

    @Test
    public void emptyFeedbackIsCaughtBeforeAnyRequest() {
        // Whitespace-only text counts as empty. The screen refuses it with a toast, keeps the
        // button enabled and stores nothing.
        FeedBackActivity_ feedback = sendFeedback("   ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.btn_feedback).isEnabled());
        assertFalse(feedback.isFinishing());
        // An empty table shows that no request reached the backend.
        assertTrue(backend.table("feedback").isEmpty());
    }

    @Test
    public void aboutOpensFromTheMineTabAlsoLoggedOut() {
        // There is no loggedIn call here, so the about screen opens without a session.
        MyAboutActivity_ about = open(mineTab(), R.id.layout_about_us, MyAboutActivity_.class);
        assertEquals(about.getString(R.string.app_name), MineScreens.text(about, R.id.txt_app_name));
        assertEquals("版本 1.0", MineScreens.text(about, R.id.txt_version));
    }

    private ListView coupons() {
        Backend.loggedIn(PHONE);
        OrderDiscountActivity_ screen = open(mineTab(), R.id.layout_discount, OrderDiscountActivity_.class);
        ListView list = screen.findViewById(R.id.listDiscount);
        // The adapter may still be null while the first load runs, so both conditions are checked.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Prices of the user's unused, unexpired coupons, soonest to expire first. */
    private List<String> held() {
        List<JSONObject> coupons = new ArrayList<>();
        for (JSONObject b : backend.table("customerCoupons")) {
            // Finds each binding's template by couponId. get() fails the test if a binding points
            // at no template.
            JSONObject t = backend.table("couponTemplates").stream().filter(c -> c.getIntValue("id") == b.getIntValue("couponId")).findFirst().get();
            // Keeps the user's bindings with status 0 whose template endTime is still ahead.
            // endTime is in seconds, so endTime 100 is compared with the clock as 100000 ms.
            if (b.getIntValue("userId") == userId() && b.getIntValue("status") == 0 && t.getLongValue("endTime") * 1000 > System.currentTimeMillis()) {
                coupons.add(t);
            }
        }
        // Ascending endTime puts the coupon that expires soonest first.
        coupons.sort((a, b) -> Long.compare(a.getLongValue("endTime"), b.getLongValue("endTime")));
        List<String> prices = new ArrayList<>();
        coupons.forEach(t -> prices.add(t.getString("price")));
        return prices;
    }

    private static void redeem(ListView list, String code) {
        // The code field and commit button sit on the same screen as the list, and are reached
        // through the list's root view.
        View screen = list.getRootView();
        ((TextView) screen.findViewById(R.id.txtCodeDiscount)).setText(code);
        // Toasts are reset before each click, so the latest toast belongs to this redeem.
        ShadowToast.reset();
        screen.findViewById(R.id.txtCommit).performClick();
    }

    @Test
    public void redeemingAValidCodeAddsItsCouponToTheList() {
        ListView list = coupons();
        assertEquals(held(), rows(list, R.id.txtPrice));
        int before = list.getAdapter().getCount();

        redeem(list, "SPA50");
        // A valid code adds exactly one row.
        Backend.idleUntil(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(held(), rows(list, R.id.txtPrice));
        // The redeemed coupon is listed with price 50.
        assertTrue(held().contains("50"));
    }

    @Test
    public void emptyOrExpiredCodesAreRefusedAndTheListStays() {
        ListView list = coupons();
        List<String> before = rows(list, R.id.txtPrice);
        // The binding count is taken first, to prove that neither code created a binding.
        int bindings = backend.table("customerCoupons").size();
        // A blank code is refused with a toast at once, so no wait is needed before the check.
        redeem(list, "  ");
        assertEquals("优惠码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        redeem(list, "OLD10");
        // The expired code goes to the backend, so the test waits for its toast.
        Backend.idleUntil(() -> ShadowToast.showedToast("优惠码已过期"));
        assertEquals(bindings, backend.table("customerCoupons").size());
        assertEquals(before, rows(list, R.id.txtPrice));
    }

    /** Address rows as the list shows them, from the stand-in's rows. */
    private List<String> addresses() {
        List<String> rows = new ArrayList<>();
        for (JSONObject a : backend.table("addresses")) {
            if (a.getIntValue("userId") == userId()) {
                // Expected row text: name, then mobile, then city and address joined to the detail
                // by two spaces. This matches the three list fields that shown concatenates.
                rows.add(a.getString("name") + a.getString("mobile") + a.getString("city") + a.getString("address") + "  " + a.getString("addressDetail"));
            }
        }
        return rows;
    }

    private static List<String> shown(ListView list) {
        List<String> rows = rows(list, R.id.item_address_list_name);
        List<String> mobiles = rows(list, R.id.item_address_list_mobile);
        List<String> places = rows(list, R.id.item_address_list_addressdetails);
        // Joins the three fields of each row, so every row compares as one string with
        // addresses().
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + mobiles.get(i) + places.get(i));
        }
        return rows;
    }

    @Test
    public void addressesAreListedATapPicksNothingAndDeleteRemovesOne() {
        Backend.loggedIn(PHONE);
        CommonAddressSelect_ screen = open(mineTab(), R.id.layout_address, CommonAddressSelect_.class);
        ListView list = screen.findViewById(R.id.addr_listView);
        // Only a non-null adapter is waited for, because the user may have no addresses.
        Backend.idleUntil(() -> list.getAdapter() != null);
        List<String> before = addresses();
        assertEquals(before, shown(list));
        // Opened from the Mine tab, a tap on a row picks nothing: the screen stays open and sets
        // no result.
        MineScreens.click(list, 0);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());

        // The delete button inside the first row, with the row built fresh through row().
        MineScreens.row(list, 0).findViewById(R.id.item_address_list_btn_delete).performClick();
        Backend.idleUntil(() -> list.getAdapter().getCount() == before.size() - 1);
        // The first address is gone, and the remaining ones keep their order.
        assertEquals(before.subList(1, before.size()), addresses());
        assertEquals(addresses(), shown(list));
    }
}
