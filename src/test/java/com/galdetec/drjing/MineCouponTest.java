package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons from the Mine tab: the user's coupons, and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class MineCouponTest {

    private StubState backend;
    private int userId;
    private OrderDiscountActivity_ coupons;
    private ListView list;

    @Before
    public void openTheCouponsFromTheMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn("13800000000");
        userId = backend.user("13800000000").getIntValue("id");
        coupons = MineScreens.open(MineScreens.mineTab(), R.id.layout_discount, OrderDiscountActivity_.class);
        list = coupons.findViewById(R.id.listDiscount);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** Prices of the user's unused, unexpired coupons, soonest to expire first. */
    private List<String> held() {
        List<JSONObject> templates = new ArrayList<>();
        for (JSONObject b : backend.table("customerCoupons")) {
            JSONObject t = template(b.getIntValue("couponId"));
            if (b.getIntValue("userId") == userId && b.getIntValue("status") == 0
                    && t.getLongValue("endTime") * 1000 > System.currentTimeMillis()) {
                templates.add(t);
            }
        }
        templates.sort((a, b) -> Long.compare(a.getLongValue("endTime"), b.getLongValue("endTime")));
        List<String> prices = new ArrayList<>();
        templates.forEach(t -> prices.add(t.getString("price")));
        return prices;
    }

    private JSONObject template(int id) {
        return backend.table("couponTemplates").stream().filter(t -> t.getIntValue("id") == id).findFirst().get();
    }

    private List<String> shown() {
        return MineScreens.rows(list, R.id.txtPrice);
    }

    private void redeem(String code) {
        ((TextView) coupons.findViewById(R.id.txtCodeDiscount)).setText(code);
        ShadowToast.reset();
        coupons.findViewById(R.id.txtCommit).performClick();
    }

    @Test
    public void redeemingAValidCodeAddsItsCouponToTheList() {
        assertEquals(held(), shown());
        int before = shown().size();

        redeem("SPA50");
        Backend.idleUntil(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(held(), shown());
        assertTrue(shown().contains("50"));
    }

    @Test
    public void expiredHeldOrEmptyCodesAreRefusedAndTheListStays() {
        List<String> before = shown();
        int bindings = backend.table("customerCoupons").size();
        redeem("  ");
        assertEquals("优惠码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());

        redeem("OLD10");
        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("优惠码已过期", ShadowToast.getTextOfLatestToast());

        redeem("NEW20");
        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        assertEquals(bindings, backend.table("customerCoupons").size());
        assertEquals(before, shown());
    }
}
