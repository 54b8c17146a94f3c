package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceInfoActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyNewActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.reservation.ArriveTimeSelectActivity_;
import com.galdetec.drjing.moudle.reservation.ServiceWayActivity_;
import com.galdetec.drjing.moudle.reservation.StoresListActivity_;
import com.galdetec.drjing.moudle.reservation.entity.StoreEntity;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Booking a store visit from the home portal: by time (store assigns or pick a beautician), by beautician, submit. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookingTest {

    /**
     * The account Backend.loggedIn signs in; the first test logs it in only after its first submit
     * asks for a login.
     */
    private static final String PHONE = "13800000000";
    /** Day cell 3 of the time screen: three days from today, no seeded orders then. */
    private static final int DAY = 3;
    /** Tomorrow: 李芳 (staff 2, 丽颜美容·西湖店) has a seeded in-store order 14:00-15:00. */
    private static final int TOMORROW = 1;

    /**
     * Fresh per test from Backend.reset; submit() and store() read its orders and stores tables.
     */
    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    /** Home portal → arriveShop → store list → the named store's row → ServiceWayActivity. */
    private ServiceWayActivity_ chooseStore(String name) throws Exception {
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        // Drains the main looper so the home screen's startup work is done before the portal link
        // is followed.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.portalLink(home, "arriveShop");
        StoresListActivity_ stores = open(StoresListActivity_.class, next(home, StoresListActivity_.class));
        ListView list = (ListView) stores.findViewById(R.id.fragment_nearby_listview);
        // Waits for at least one store row, since the search below would otherwise run over an
        // empty adapter and fail.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((StoreEntity) list.getAdapter().getItem(i)).getName())) {
                // Clicks by adapter position with a freshly bound row view; the first name match
                // wins.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return open(ServiceWayActivity_.class, next(stores, ServiceWayActivity_.class));
            }
        }
        // Reached only when no row's StoreEntity name equals the given name.
        throw new AssertionError("no row for " + name);
    }

    /**
     * Pops the next started intent, so each call consumes one; a null intent, or one for another
     * class, fails with the expected class named.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + to.getSimpleName(), intent);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity is
     * fully on screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static JSONObject store(StubState backend, String name) {
        for (JSONObject s : backend.table("stores")) {
            if (name.equals(s.getString("name"))) {
                return s;
            }
        }
        throw new AssertionError(name);
    }

    /** Unix seconds of hh:mm on the day `day` days from today. */
    static long at(int day, int hour, int minute) {
        // Uses the default time zone and lets Calendar roll over month and year ends. at(1, 14, 0)
        // is tomorrow at 14:00:00.000 local time, divided by 1000 into seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The time screen once the free slots arrived, with the day cell `day` chosen. */
    private static GridView slotsOfDay(ArriveTimeSelectActivity_ time, int day) {
        GridView days = (GridView) time.findViewById(R.id.gridview1);
        // Eight day cells mark the slots as arrived; the day is then chosen by position, with no
        // view.
        Backend.idleUntil(() -> days.getAdapter().getCount() == 8);
        days.performItemClick(null, day, day);
        return (GridView) time.findViewById(R.id.gridview2);
    }

    /** Texts of the enabled (free) half-hour cells, bound one after another to one reused cell as a scrolled grid does. */
    private static List<String> free(GridView slots) {
        List<String> free = new ArrayList<>();
        View reused = null;
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            // Passing the previous view back as convertView makes the adapter rebind one cell for
            // every position, so a disabled state left over from an earlier position would show up
            // as a wrong count.
            reused = slots.getAdapter().getView(i, reused, slots);
            TextView cell = (TextView) reused.findViewById(R.id.item_content);
            if (cell.isEnabled()) {
                free.add(cell.getText().toString());
            }
        }
        return free;
    }

    private static void tapSlot(GridView slots, String text) {
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            // Each position gets a fresh view (null convertView) and the first cell whose text
            // matches is clicked, so each time label is expected to appear once.
            TextView cell = (TextView) slots.getAdapter().getView(i, null, slots).findViewById(R.id.item_content);
            if (text.equals(cell.getText().toString())) {
                slots.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills name and phone, submits; returns the order the stand-in stored. */
    private JSONObject submit(OrderServiceInfoActivity_ info) {
        // The new order is expected to be appended, so its index is the old size.
        int before = backend.table("orders").size();
        ((EditText) info.findViewById(R.id.txtUserName)).setText("到店客人");
        ((EditText) info.findViewById(R.id.txtUserPhone)).setText("13911112222");
        info.findViewById(R.id.button_sure).performClick();
        // The info screen finishing is what marks the submit as done.
        Backend.idleUntil(() -> info.isFinishing());
        assertEquals(before + 1, backend.table("orders").size());
        return backend.table("orders").get(before);
    }

    /** Back on the launcher, on the appointments tab. */
    private static void assertBackOnAppointments(Activity from) {
        HomeBarActivity_ home = open(HomeBarActivity_.class, next(from, HomeBarActivity_.class));
        shadowOf(Looper.getMainLooper()).idle();
        // order_content being shown is what marks the appointments tab as current.
        assertTrue(home.findViewById(R.id.order_content).isShown());
    }

    private static void assertOrder(JSONObject order, int staffId, long start, long end) {
        // Type 1 is the value every in-store booking here must carry; the name and mobile are the
        // ones submit() typed.
        assertEquals(1, order.getIntValue("type"));
        assertEquals(staffId, order.getIntValue("staffId"));
        assertEquals(start, order.getLongValue("startTime"));
        assertEquals(end, order.getLongValue("endTime"));
        assertEquals("到店客人", order.getString("customerName"));
        assertEquals("13911112222", order.getString("mobile"));
    }

    @Test
    public void byTimeTheStoreAssignsAFreeBeauticianAndTheTimeIsTakenAfterwards() throws Exception {
        JSONObject store = store(backend, "丽颜美容·滨江店");
        ServiceWayActivity_ way = chooseStore(store.getString("name"));
        way.findViewById(R.id.service_layout_time).performClick();
        Intent toTime = next(way, ArriveTimeSelectActivity_.class);
        ArriveTimeSelectActivity_ time = open(ArriveTimeSelectActivity_.class, toTime);
        GridView slots = slotsOfDay(time, DAY);
        // All 24 cells are free on DAY, which has no seeded orders.
        assertEquals(24, free(slots).size());
        tapSlot(slots, "10:00");
        tapSlot(slots, "11:00");
        // Tapping 10:00 and then 11:00 spans three cells. The end shows 11:29, the last minute of
        // the 11:00 cell, while the stored end below is 11:30.
        assertEquals("10:00-", text(time, R.id.door_starTime));
        assertEquals("11:29", text(time, R.id.door_endTime));

        time.findViewById(R.id.service_layout_door).performClick();
        // peekNextStartedActivity leaves the intent queued for next() below.
        Backend.idleUntil(() -> shadowOf(time).peekNextStartedActivity() != null);
        OrderServiceInfoActivity_ info = open(OrderServiceInfoActivity_.class, next(time, OrderServiceInfoActivity_.class));
        assertEquals(store.getString("name"), text(info, R.id.txtStoreName));
        // This is staff 4 in the stored order checked below, assigned without the user picking
        // anyone.
        assertEquals("陈雪", text(info, R.id.txtTeacherName));
        // Logged out: the submit asks for login first and stores nothing; after it, submit again.
        ((EditText) info.findViewById(R.id.txtUserName)).setText("到店客人");
        ((EditText) info.findViewById(R.id.txtUserPhone)).setText("13911112222");
        info.findViewById(R.id.button_sure).performClick();
        Intent login = next(info, LoginActivity_.class);
        int orders = backend.table("orders").size();
        Backend.loggedIn(PHONE);
        // Delivers result code 1005 from the login screen with no data; the count check below
        // shows that this return alone stores no order.
        shadowOf(info).receiveResult(login, 1005, null);
        assertEquals(orders, backend.table("orders").size());
        JSONObject order = submit(info);
        // The cells 10:00, 10:30 and 11:00 become 10:00 to 11:30 local time, in seconds.
        assertOrder(order, 4, at(DAY, 10, 0), at(DAY, 11, 30));
        assertEquals(store.getString("name"), order.getString("address"));
        assertBackOnAppointments(info);

        // The store's only in-store beautician is busy then: those slots are no longer offered.
        List<String> after = free(slotsOfDay(open(ArriveTimeSelectActivity_.class, toTime), DAY));
        // The time screen is rebuilt from the same intent so free cells are fetched again after
        // the booking: 24 free before, minus the booked 10:00, 10:30 and 11:00, leaves 21.
        assertEquals(21, after.size());
        assertFalse(after.contains("10:00") || after.contains("10:30") || after.contains("11:00"));
    }

    @Test
    public void byTimeTheBeauticiansFreeInTheChosenRangeAreListedToPickFrom() throws Exception {
        Backend.loggedIn(PHONE);
        ServiceWayActivity_ way = chooseStore("丽颜美容·西湖店");
        way.findViewById(R.id.service_layout_time).performClick();
        ArriveTimeSelectActivity_ time = open(ArriveTimeSelectActivity_.class, next(way, ArriveTimeSelectActivity_.class));
        GridView slots = slotsOfDay(time, TOMORROW);
        tapSlot(slots, "14:00");
        tapSlot(slots, "14:30");
        time.findViewById(R.id.commit).performClick();
        OrderStyNewActivity_ staff = open(OrderStyNewActivity_.class, next(time, OrderStyNewActivity_.class));
        ListView list = (ListView) staff.findViewById(R.id.order_sty_listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        // 李芳 is busy from 14:00 to 15:00 tomorrow in the seed, so only 王美丽 is offered for this
        // range.
        assertEquals(Arrays.asList("王美丽"), names(list));
        list.performItemClick(null, 1, 1); // the footer below her
        assertNull(shadowOf(staff).getNextStartedActivity());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderServiceInfoActivity_ info = open(OrderServiceInfoActivity_.class, next(staff, OrderServiceInfoActivity_.class));
        assertEquals("王美丽", text(info, R.id.txtTeacherName));
        // Staff 1 is 王美丽; the cells 14:00 and 14:30 cover 14:00 to 15:00.
        assertOrder(submit(info), 1, at(TOMORROW, 14, 0), at(TOMORROW, 15, 0));
        assertBackOnAppointments(info);

        // the footer's change-staff lists the store's beauticians at any time instead, each once
        staff.findViewById(R.id.layout_change_staff).performClick();
        // Waits for more than one name, since the list first still holds the single name from the
        // range.
        Backend.idleUntil(() -> names(list).size() > 1);
        assertEquals(Arrays.asList("王美丽", "李芳"), names(list));
        // The footer stays single after the list is refilled.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getFootersCount());
    }

    /**
     * Skips every row that is not a StaffDetail, such as the footer.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof StaffDetail) {
                names.add(((StaffDetail) row).getName());
            }
        }
        return names;
    }

    /** The chosen beautician's own free slots: 李芳's seeded order keeps 14:00 and 14:30 out. */
    private ArriveTimeSelectActivity_ timesOfLiFang() throws Exception {
        ServiceWayActivity_ way = chooseStore("丽颜美容·西湖店");
        way.findViewById(R.id.service_layout_teacher).performClick();
        OrderStyNewActivity_ staff = open(OrderStyNewActivity_.class, next(way, OrderStyNewActivity_.class));
        ListView list = (ListView) staff.findViewById(R.id.order_sty_listView);
        // At least two rows are awaited so that 李芳 can be among them; the first StaffDetail with
        // her name is clicked.
        Backend.idleUntil(() -> list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof StaffDetail && "李芳".equals(((StaffDetail) row).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return open(ArriveTimeSelectActivity_.class, next(staff, ArriveTimeSelectActivity_.class));
            }
        }
        throw new AssertionError("李芳 not listed");
    }

    @Test
    public void byBeauticianTheirFreeSlotsAreOfferedAndTheOrderIsTheirs() throws Exception {
        Backend.loggedIn(PHONE);
        ArriveTimeSelectActivity_ time = timesOfLiFang();
        GridView slots = slotsOfDay(time, TOMORROW);
        List<String> free = free(slots);
        // With 24 cells in the day, as on DAY, her two busy cells 14:00 and 14:30 leave 22.
        assertEquals(22, free.size());
        assertFalse(free.contains("14:00") || free.contains("14:30"));
        tapSlot(slots, "15:00");
        tapSlot(slots, "15:30");
        time.findViewById(R.id.commit).performClick();
        OrderServiceInfoActivity_ info = open(OrderServiceInfoActivity_.class, next(time, OrderServiceInfoActivity_.class));
        assertEquals("李芳", text(info, R.id.txtTeacherName));
        // Staff 2 is 李芳; the cells 15:00 and 15:30 give 15:00 to 16:00.
        assertOrder(submit(info), 2, at(TOMORROW, 15, 0), at(TOMORROW, 16, 0));
        assertBackOnAppointments(info);
    }

    @Test
    public void aRangeOverATakenSlotIsNotTakenAsStartToEnd() throws Exception {
        Backend.loggedIn(PHONE);
        ArriveTimeSelectActivity_ time = timesOfLiFang();
        GridView slots = slotsOfDay(time, TOMORROW);
        tapSlot(slots, "13:30");
        tapSlot(slots, "15:00");
        // 14:00-14:30 are taken: the second tap starts a new range instead of ending this one.
        assertEquals("15:00", text(time, R.id.door_starTime));
        // The new range has no end yet, which the commit below must reject with a toast.
        assertEquals("", text(time, R.id.door_endTime));
        time.findViewById(R.id.commit).performClick();
        assertEquals("请选择到店服务结束时间", ShadowToast.getTextOfLatestToast());
        // Nothing may be started while the range is unfinished.
        assertEquals(null, shadowOf(time).getNextStartedActivity());
    }
}
