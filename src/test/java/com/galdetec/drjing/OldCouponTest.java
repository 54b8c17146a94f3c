/*
 * Exercises MyCouponActivity in two ways: opened from the old Mine tab with OldMineTest's account,
 * and built directly in pick mode for a payment. Each test waits through loaded for the exact row
 * count it expects, starting from the one coupon the reset backend binds to the user. Pick mode
 * takes its project and fee from TempEntity static fields, which must be set before the screen is
 * built. It writes the picked coupon id and the resulting fee back to TempEntity.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.row;
import static com.galdetec.drjing.MineScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetec.drjing.activity.MyCouponActivity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.stub.server.StubState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old coupon screen (MyCouponActivity): from the old Mine tab, and in its pick mode for a payment. */
@RunWith(RobolectricTestRunner.class)
public class OldCouponTest {

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(OldMineTest.PHONE);
    }

    /**
     * Waits for an exact count rather than just a non-empty list, so the same helper serves after
     * binds and deletes.
     */
    private static ListView loaded(MyCouponActivity coupons, int count) {
        ListView list = coupons.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private MyCouponActivity fromTheMineTab() {
        MyCouponActivity coupons = open(OldMineTest.oldMineTab(), R.id.mine_coupon_textView, MyCouponActivity.class);
        // The reset backend holds one coupon for this user.
        loaded(coupons, 1);
        return coupons;
    }

    private void bind(MyCouponActivity coupons, String code) {
        ((TextView) coupons.findViewById(R.id.editText)).setText(code);
        coupons.findViewById(R.id.enter_button).performClick();
    }

    @Test
    public void listsTheCouponsAndBindsACode() {
        MyCouponActivity coupons = fromTheMineTab();
        ListView list = loaded(coupons, 1);
        assertEquals(Collections.singletonList("NEW20"), rows(list, R.id.couponNumber_textView));
        assertEquals(Collections.singletonList("20"), rows(list, R.id.couponRmb_textView));
        bind(coupons, "SPA50");
        Backend.idleUntil(() -> list.getAdapter().getCount() == 2);
        // A bound code is appended after the existing one, and the input field is cleared.
        assertEquals(Arrays.asList("NEW20", "SPA50"), rows(list, R.id.couponNumber_textView));
        assertEquals("", ((TextView) coupons.findViewById(R.id.editText)).getText().toString());
        assertEquals(2, backend.table("customerCoupons").size());
    }

    @Test
    public void anEmptyCodeSendsNothingAndAnUnknownOneIsRefused() {
        MyCouponActivity coupons = fromTheMineTab();
        ShadowToast.reset();
        bind(coupons, "");
        Backend.idleUntil(() -> true);
        // An empty code shows no toast at all, unlike the blank code on the newer coupon screen.
        assertEquals(0, ShadowToast.shownToastCount());
        bind(coupons, "NOPE");
        Backend.idleUntil(() -> "优惠码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown code leaves the single binding and the single row.
        assertEquals(1, backend.table("customerCoupons").size());
        assertEquals(1, loaded(coupons, 1).getAdapter().getCount());
    }

    @Test
    public void aLongPressDeletesTheCoupon() {
        MyCouponActivity coupons = fromTheMineTab();
        ListView list = loaded(coupons, 1);
        // Calls the long-click listener directly for row 0; the long press deletes without any
        // confirmation step.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("优惠券删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.table("customerCoupons").size());
    }

    /** The screen in pick mode for a payment of project projectId at fee, the user's coupon tapped. */
    private MyCouponActivity pick(int projectId, int fee) {
        // TempEntity is static state, so every field pick mode reads is set, and the coupon id is
        // cleared, before the screen is built.
        TempEntity.setProjectId(projectId);
        TempEntity.setFee(fee);
        TempEntity.setCouponId(null);
        // The public_id_activity extra set to 1 puts the screen into pick mode.
        Intent intent = new Intent(AppContext.getInstance(), MyCouponActivity.class).putExtra("public_id_activity", 1);
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        // Tapping the only row starts the check against the project.
        MineScreens.click(loaded(coupons, 1), 0);
        return coupons;
    }

    @Test
    public void pickModeChecksTheCodeAndReturnsTheCouponForThePayment() {
        MyCouponActivity coupons = pick(1, 128);
        Backend.idleUntil(coupons::isFinishing);
        assertEquals("1", TempEntity.getCouponId());
        // Worked number: a fee of 128 minus the user's 20 coupon leaves 108.
        assertEquals(108, TempEntity.getLastFee());
    }

    @Test
    public void pickModeRefusesACouponThatIsNotForTheProject() {
        // The user's coupon does not cover project 4, so the screen shows a toast, stays open and
        // leaves the coupon id null.
        MyCouponActivity coupons = pick(4, 298);
        Backend.idleUntil(() -> "请输入正确的优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(coupons.isFinishing());
        assertNull(TempEntity.getCouponId());
    }
}
