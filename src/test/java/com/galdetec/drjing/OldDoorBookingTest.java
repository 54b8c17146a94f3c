/*
 * Robolectric tests that book a door visit in the old version against a stub backend. The route
 * runs from the project page through the place and beautician screens to the reservation form, its
 * time picker and the pay screen, and the tests then check the orders table. reservation builds
 * that route up to the form. day and time locate a slot in the picker, fillIn uses them to
 * complete the form, and slotStart computes the same slot's Unix seconds, so the expected order
 * times match the buttons pressed. TempEntity is reset before each test because its state is
 * static.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.DtdReservationActivity;
import com.galdetec.drjing.activity.DtdSelectTimeActivityNew;
import com.galdetec.drjing.activity.LoginActivity;
import com.galdetec.drjing.activity.MyCouponActivity;
import com.galdetec.drjing.activity.PayActivity;
import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.activity.ProjectIntroduceActivity;
import com.galdetec.drjing.activity.StaffListActivity;
import com.galdetec.drjing.entity.CouponEntity;
import com.galdetec.drjing.entity.ScheduleEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.stub.server.StubState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking a door visit in the old version: from the home's project tile through the project page, the
 * place, the beautician, the reservation form and its time picker, to paying the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDoorBookingTest {

    /**
     * Stub server state. Tests add rows to its tables before acting, and read the orders the app
     * creates from it.
     */
    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        // TempEntity's static state would otherwise carry over from an earlier test into the form
        // and pay screens.
        TempEntity.initEntity();
    }

    /** The reservation form for project 2 (90 minutes) with 王美丽, after the place was picked. */
    private static ActivityController<DtdReservationActivity> reservation() {
        ProjectIntroduceActivity project = OldHomeTest.projectPage(1);
        // The booking button starts two screens: the staff list first, then the place search.
        List<Intent> booking = OldHomeTest.starts(project, project.findViewById(R.id.projectIntroduce_enterButton_textView));
        StaffListActivity staff = Robolectric.buildActivity(StaffListActivity.class, booking.get(0)).setup().get();
        // starts only records intents, so each screen is built from its intent here.
        PlaceSuggesstionActivity place = Robolectric.buildActivity(PlaceSuggesstionActivity.class, booking.get(1)).setup().get();
        ((EditText) place.findViewById(R.id.editText)).setText("西湖");
        ListView places = (ListView) place.findViewById(R.id.listView);
        Backend.idleUntil(() -> places.getAdapter().getCount() > 0);
        // Picking the first suggestion and then entering the door number gives the address that
        // the booking test expects on the form.
        places.performItemClick(null, 0, 0);
        ((EditText) place.findViewById(R.id.detail_editText)).setText("3号楼101室");
        place.findViewById(R.id.enter_button).performClick();
        assertTrue(place.isFinishing());
        // This takes row 0 of the beautician list's first tab, once at least two rows show.
        // Clicking it starts the reservation form, whose intent is checked and then built.
        MineScreens.click(OldHomeTest.tabList(staff, 0, 2), 0);
        Intent form = shadowOf(staff).getNextStartedActivity();
        assertEquals(DtdReservationActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(DtdReservationActivity.class, form).setup();
    }

    /** The day tab of the time picker for the day `days` from today, once the schedule is shown. */
    private static Fragment day(DtdSelectTimeActivityNew picker, int days) {
        // Tabs are matched by date text, so the picker's first slot on the target day is formatted
        // the same way its ScheduleEntity reports its day.
        String dayStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(slotStart(days, 0) * 1000));
        Fragment host = picker.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Child fragments appear only after the schedule has loaded, so looking them up too early
        // would find no tab.
        Backend.idleUntil(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        for (Fragment tab : host.getChildFragmentManager().getFragments()) {
            // Each tab carries its slots as arguments, and the first slot's day identifies the
            // tab.
            List<ScheduleEntity> slots = tab.getArguments().getParcelableArrayList("public_id_array_list");
            if (slots.get(0).getDayStr().equals(dayStr)) {
                return tab;
            }
        }
        // If no tab has the date, for example a day outside the picker's range, the test fails
        // with that date.
        throw new AssertionError("no tab for " + dayStr);
    }

    /** The time button of the tab's slot i (09:30 + i half hours). */
    private static Button time(Fragment day, int i) {
        ViewGroup rows = (ViewGroup) day.getView().findViewById(R.id.activity_time_button_tableLayout);
        // The grid has four buttons per row. For slot 5 that is row 1, column 1 (12:00); slot 4 is
        // row 1, column 0 (11:30).
        return (Button) ((ViewGroup) rows.getChildAt(i / 4)).getChildAt(i % 4);
    }

    /** Fills in name and phone and picks the slot i of the day `days` from today; back on the form. */
    private static void fillIn(ActivityController<DtdReservationActivity> form, int days, int slot) {
        DtdReservationActivity screen = form.get();
        ((EditText) screen.findViewById(R.id.dtdReservation_name_editText)).setText("张三");
        ((EditText) screen.findViewById(R.id.dtdReservation_phoneNumber_editText)).setText("13911112222");
        DtdSelectTimeActivityNew picker = MineScreens.open(screen, R.id.dtdReservation_selectTime_textView, DtdSelectTimeActivityNew.class);
        time(day(picker, days), slot).performClick();
        // Picking a time closes the picker.
        assertTrue(picker.isFinishing());
        // Pausing and resuming brings the test back to the form. The booking test then checks that
        // the chosen time is shown on it.
        form.pause().resume();
    }

    /** Unix seconds of slot i (09:30 + i half hours) on the day `days` from today. */
    private static long slotStart(int days, int slot) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 9);
        // Calendar is lenient by default, so overflowing minutes roll into hours. Slot 4 gives
        // minute 150, which becomes 11:30; slot 6 becomes 12:30.
        c.set(Calendar.MINUTE, 30 + 30 * slot);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Milliseconds are divided by 1000 to get the seconds the orders table stores.
        return c.getTimeInMillis() / 1000;
    }

    private JSONObject lastOrder() {
        List<JSONObject> orders = backend.table("orders");
        // New orders are appended, so the last row is the one just created.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void doorVisitIsBookedAtAFreeTimeAndPaidByCardWithTheSmsCode() {
        Backend.loggedIn(OldMineTest.PHONE);
        ActivityController<DtdReservationActivity> form = reservation();
        // The form's address joins the district, the picked place and the door number.
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", text(form.get(), R.id.dtdReservation_address_editText));
        DtdSelectTimeActivityNew picker = MineScreens.open(form.get(), R.id.dtdReservation_selectTime_textView, DtdSelectTimeActivityNew.class);
        // Two days ahead, the stub already has a booking for this beautician. Slot 0 (09:30) is
        // still free, but slots 1 to 3 (10:00 to 11:00) are disabled.
        Fragment taken = day(picker, 2);
        assertTrue(time(taken, 0).isEnabled());
        assertFalse(time(taken, 1).isEnabled() || time(taken, 2).isEnabled() || time(taken, 3).isEnabled());
        // Slot 4 is 11:30, the first free time after the taken block.
        fillIn(form, 2, 4);
        assertTrue(text(form.get(), R.id.dtdReservation_selectTime_textView).endsWith("11:30"));

        PayActivity pay = MineScreens.open(form.get(), R.id.dtdReservation_enter_TextView, PayActivity.class);
        // The fee shown is the project's price of 158.
        assertEquals("158", text(pay, R.id.pay_rmb_textView));
        OldPayServiceTest.payWith(pay, R.id.pay_vip_radioButton);
        Backend.idleUntil(() -> pay.findViewById(R.id.ic_fL).isShown());
        // order is the row held in the stub table, so the status checks after each submit see the
        // server's updates.
        JSONObject order = lastOrder();
        assertEquals(1, order.getIntValue("staffId"));
        assertEquals(2, order.getIntValue("projectId"));
        assertEquals(0, order.getIntValue("type"));
        assertEquals(slotStart(2, 4), order.getLongValue("startTime"));
        assertEquals("张三", order.getString("customerName"));
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", order.getString("address"));
        String code = backend.lastSmsCode(OldMineTest.PHONE);
        TextView input = (TextView) pay.findViewById(R.id.editText);
        // The wrong code always differs from the real one: 2222 if the real code is 1111,
        // otherwise 1111.
        input.setText(code.equals("1111") ? "2222" : "1111");
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
        Backend.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // A wrong code leaves the order unpaid.
        assertEquals(0, order.getIntValue("status"));

        input.setText(code);
        pay.findViewById(R.id.pay_enterButton_textView).performClick();
        Backend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(1, order.getIntValue("status"));
        // After the right code, the next screen is started with public_id_activity 1.
        assertEquals(1, shadowOf(pay).getNextStartedActivity().getIntExtra("public_id_activity", 0));
    }

    @Test
    public void formWantsItsFieldsAndATimeAndAlipayLeavesTheOrderUnpaidLessThePickedCoupon() {
        Backend.loggedIn(OldMineTest.PHONE);
        ActivityController<DtdReservationActivity> form = reservation();
        ((EditText) form.get().findViewById(R.id.dtdReservation_name_editText)).setText("张三");
        ((EditText) form.get().findViewById(R.id.dtdReservation_phoneNumber_editText)).setText("13911112222");
        form.get().findViewById(R.id.dtdReservation_enter_TextView).performClick();
        // Submitting without a time shows this toast.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        fillIn(form, 3, 0);
        ((EditText) form.get().findViewById(R.id.dtdReservation_name_editText)).setText("");
        form.get().findViewById(R.id.dtdReservation_enter_TextView).performClick();
        // With the name cleared, submitting starts nothing even though a time is set.
        assertNull(shadowOf(form.get()).getNextStartedActivity());

        ((EditText) form.get().findViewById(R.id.dtdReservation_name_editText)).setText("张三");
        PayActivity pay = MineScreens.open(form.get(), R.id.dtdReservation_enter_TextView, PayActivity.class);
        // The pay screen's coupon field opens the coupon list; the logged-in user has one coupon.
        MyCouponActivity coupons = MineScreens.open(pay, R.id.pay_couponInput_editText, MyCouponActivity.class);
        ListView list = coupons.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1);
        MineScreens.click(list, 0);
        // Clicking a coupon picks it and closes the list.
        Backend.idleUntil(coupons::isFinishing);
        // Alipay cannot complete under the test, so the toast reports a cancel and the order stays
        // at status 0.
        OldPayServiceTest.payWith(pay, R.id.pay_alipay_radioButton);
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals(0, lastOrder().getIntValue("status"));
        assertEquals(1, lastOrder().getIntValue("payType"));
        assertEquals(1, lastOrder().getIntValue("couponId"));
        // The fee left to pay is 158 minus the 20 off from the picked coupon, which is 138.
        assertEquals(138, lastOrder().getIntValue("lastFee"));
    }

    @Test
    public void aCouponPickedAndDroppedAgainLeavesTheFullFeeToPay() {
        Backend.loggedIn(OldMineTest.PHONE);
        // The clone gives the user a second coupon row with its own id.
        JSONObject free = backend.table("customerCoupons").get(0).clone();
        free.put("id", 2);
        free.put("couponId", 3); // 体验全免券: covers the whole 158
        backend.table("customerCoupons").add(free);
        ActivityController<DtdReservationActivity> form = reservation();
        fillIn(form, 3, 0);
        form.get().findViewById(R.id.dtdReservation_enter_TextView).performClick();
        // A controller is kept so the pay screen can be paused and resumed after the coupon list
        // closes.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(form.get()).getNextStartedActivity()).setup();
        MyCouponActivity coupons = MineScreens.open(pay.get(), R.id.pay_couponInput_editText, MyCouponActivity.class);
        ListView list = coupons.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The test picks whichever row has price 200, because the list order is not fixed. Its
        // final fee of 0 shows that this coupon covers the whole 158.
        int row = ((CouponEntity) list.getAdapter().getItem(0)).getPrice() == 200 ? 0 : 1;
        MineScreens.click(list, row);
        Backend.idleUntil(coupons::isFinishing);
        // The resume path is where the pay screen shows the picked coupon's effect.
        pay.pause().resume();
        assertEquals("0", text(pay.get(), R.id.pay_finalRmb_textView));

        // The refresh button drops the picked coupon.
        pay.get().findViewById(R.id.pay_refresh_imageButton).performClick();
        OldPayServiceTest.payWith(pay.get(), R.id.pay_alipay_radioButton);
        // Either toast ends the wait, so a fee wrongly left at zero makes the assertions fail
        // instead of leaving the wait hanging.
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消") || ShadowToast.showedToast("订单提交成功"));
        assertEquals(158, lastOrder().getIntValue("lastFee"));
        assertFalse(ShadowToast.showedToast("订单提交成功"));
    }

    @Test
    public void aTimeTakenMeanwhileIsRefused() {
        Backend.loggedIn(OldMineTest.PHONE);
        ActivityController<DtdReservationActivity> form = reservation();
        // Slot 4 (11:30) three days ahead is picked while it is still free.
        fillIn(form, 3, 4);
        int orders = backend.table("orders").size();
        // After the pick, another user's order is added for the same 11:30 to 12:30 window, copied
        // from an existing order.
        JSONObject other = backend.table("orders").get(1).clone();
        other.put("id", 50);
        other.put("userId", 2);
        other.put("startTime", slotStart(3, 4));
        other.put("endTime", slotStart(3, 6));
        backend.table("orders").add(other);

        PayActivity pay = MineScreens.open(form.get(), R.id.dtdReservation_enter_TextView, PayActivity.class);
        OldPayServiceTest.payWith(pay, R.id.pay_vip_radioButton);
        Backend.idleUntil(() -> ShadowToast.showedToast("该时间段美容师已有预约，请重新选择"));
        // The only new row is the one the test added; the refused booking creates no order.
        assertEquals(orders + 1, backend.table("orders").size());
        DtdSelectTimeActivityNew picker = MineScreens.open(form.get(), R.id.dtdReservation_selectTime_textView, DtdSelectTimeActivityNew.class);
        // When reopened, the picker shows the slot as taken.
        assertFalse(time(day(picker, 3), 4).isEnabled());
    }

    @Test
    public void loggedOutTheFormOpensTheLoginFirst() {
        // A staff id is set but nobody is logged in, and the form is built without an intent.
        TempEntity.setStaffId(1);
        DtdReservationActivity form = Robolectric.buildActivity(DtdReservationActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
