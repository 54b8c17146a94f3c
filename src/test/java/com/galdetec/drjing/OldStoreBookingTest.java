/*
 * Walks the old store booking with Robolectric, from the store list down to a submitted
 * reservation, against a reset stub backend. storeTab, storePage, tomorrow and reservation each
 * build on the one before, so each test starts at the step it checks. The steps checked are the
 * list's two tabs and paging, the store page and its beauticians, the time grid's rule of two or
 * more adjacent free half hours, and the reservation form's login, contact pick and refusals. cell
 * finds a time box in the grid, PickedPhone answers the form's contact lookup, and km recomputes
 * the distance a row shows.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.galdetec.drjing.BMapActivity;
import com.galdetec.drjing.activity.LoginActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.StoreDetailActivity;
import com.galdetec.drjing.activity.StoreListActivity;
import com.galdetec.drjing.activity.StoreReservationActivity;
import com.galdetec.drjing.activity.StoreSelectTimeActivity;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.stub.server.StubState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old store booking, from StoreListActivity's intent: store list, store page, time, reservation. */
@RunWith(RobolectricTestRunner.class)
public class OldStoreBookingTest {

    /**
     * The reset stub state; tests edit its tables directly before the screens load them.
     */
    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    /** The store list on the tab, once its first page is shown. */
    private static ListView storeTab(StoreListActivity stores, int tab) {
        ((ViewPager) stores.findViewById(R.id.storeList_viewPager)).setCurrentItem(tab, false);
        // After setCurrentItem without smooth scrolling, the page is taken by the pager child
        // whose index equals the tab.
        ListView list = (ListView) ((ViewPager) stores.findViewById(R.id.storeList_viewPager)).getChildAt(tab)
                .findViewById(R.id.listView);
        // Returns only once the tab's first page has rows.
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void storeListPagesBothTabsWithDistances() {
        // Six copies of the first store, with ids 10 to 15 and latitudes 30.30 to 30.35 in steps
        // of 0.01, give the nearby tab more stores than one page holds.
        for (int i = 0; i < 6; i++) {
            JSONObject copy = backend.table("stores").get(0).clone();
            copy.put("id", 10 + i);
            copy.put("name", "分店" + i);
            copy.put("latitude", 30.3 + i * 0.01);
            backend.table("stores").add(copy);
        }
        Backend.loggedIn(OldMineTest.PHONE);
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ListView nearby = storeTab(stores, 0);
        // The first page holds 5 rows; selecting its last row, row 4, is followed by the wait for
        // more than 5.
        assertEquals(5, nearby.getAdapter().getCount());
        nearby.setSelection(4);
        Backend.idleUntil(() -> nearby.getAdapter().getCount() > 5);
        List<String> names = rows(nearby, R.id.item_storeList_storeName_textView);
        // After paging there are 9 rows, all distinct, so no page was added twice; the first is
        // the original store, and its distance text matches km.
        assertEquals(9, names.size());
        assertEquals(9, new HashSet<>(names).size());
        assertEquals("丽颜美容·西湖店", names.get(0));
        assertEquals(km(backend.table("stores").get(0)), rows(nearby, R.id.item_storeList_range_textView).get(0));

        // The second tab lists exactly these two stores, in this order.
        ListView booked = storeTab(stores, 1);
        assertEquals(Arrays.asList("丽颜美容·西湖店", "丽颜美容·滨江店"), rows(booked, R.id.item_storeList_storeName_textView));
    }

    /** Store list → the first nearby store's page, once its beauticians are shown. */
    private StoreDetailActivity storePage() {
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        MineScreens.click(storeTab(stores, 0), 0);
        StoreDetailActivity store = started(stores, StoreDetailActivity.class);
        ListView staff = store.findViewById(R.id.storeDetails_master_listView);
        Backend.idleUntil(() -> staff.getAdapter().getCount() > 0 && !text(store, R.id.storeDetails_address_textView).isEmpty());
        return store;
    }

    @Test
    public void storePageShowsTheStoreAndItsBeauticians() {
        // The first store loses its cover images and the second beautician her avatar and work
        // years, so the page must cope with empty values.
        backend.table("stores").get(0).put("coverImage", new JSONArray());
        backend.table("staff").get(1).put("avatar", new JSONArray());
        backend.table("staff").get(1).put("workYear", 0);
        StoreDetailActivity store = storePage();
        assertEquals("杭州市 西湖区 文三路100号", text(store, R.id.storeDetails_address_textView));
        assertEquals("电话：0571-88880001", text(store, R.id.storeDetails_phoneNumber_textView));
        ListView staff = store.findViewById(R.id.storeDetails_master_listView);
        assertEquals(Arrays.asList("王美丽", "李芳"), rows(staff, R.id.item_masterList_name_textView));
        // 李芳 (no picture, no years) in the row that showed 王美丽
        View recycled = staff.getAdapter().getView(1, staff.getAdapter().getView(0, null, staff), staff);
        // Row 1 is drawn into the view made for row 0, so the experience text must be empty and
        // the face the placeholder, with nothing left over from row 0.
        assertEquals("", ((TextView) recycled.findViewById(R.id.item_masterList_experience_textView)).getText().toString());
        assertEquals(R.drawable.img_placeholder, shadowOf(((ImageView) recycled.findViewById(R.id.item_masterList_face_imageView)).getDrawable()).getCreatedFromResId());

        // The go-here button starts BMapActivity with the store entity under
        // public_id_store_entity.
        store.findViewById(R.id.storeDetails_goHere_imageButton).performClick();
        Intent map = shadowOf(store).getNextStartedActivity();
        assertEquals(BMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("丽颜美容·西湖店", ((StoreEntity) map.getParcelableExtra("public_id_store_entity")).getName());

        // Tapping 李芳 opens her time screen with her name and the store's street address.
        MineScreens.click(staff, 1);
        StoreSelectTimeActivity time = started(store, StoreSelectTimeActivity.class);
        assertEquals("李芳", text(time, R.id.storeSelectTime_cosmetologistName_textView));
        assertEquals("文三路100号", text(time, R.id.storeSelectTime_storeAddress_textView));
    }

    /** Store page → 李芳 → her time screen on tomorrow, when she has an in-store order 14:00-15:00. */
    private StoreSelectTimeActivity tomorrow() {
        StoreDetailActivity store = storePage();
        MineScreens.click(store.findViewById(R.id.storeDetails_master_listView), 1);
        StoreSelectTimeActivity time = started(store, StoreSelectTimeActivity.class);
        ListView days = time.findViewById(R.id.lv_day);
        Backend.idleUntil(() -> days.getAdapter().getCount() > 0);
        // at returns seconds, so it is scaled by 1000 to milliseconds; tomorrow's 12:00 formatted
        // as yyyy-MM-dd is the day row to click.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(StoreBookingTest.at(1, 12, 0) * 1000));
        int row = 0;
        // Rows are stepped through until one's item equals that date string.
        while (!day.equals(days.getAdapter().getItem(row))) {
            row++;
        }
        MineScreens.click(days, row);
        return time;
    }

    /** The grid's cell of that time ("HH:mm"). */
    private static CheckBox cell(StoreSelectTimeActivity time, String at) {
        // Each cell is inflated fresh with a null convertView, so its checked and enabled state
        // comes from the adapter rather than a reused view; a time that no cell's text ends with
        // fails the test.
        GridView grid = time.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CheckBox box = grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_time);
            if (box.getText().toString().endsWith(at)) {
                return box;
            }
        }
        throw new AssertionError("no time " + at);
    }

    /** Tomorrow 10:00 and 10:30 picked, on to the reservation form. */
    private StoreReservationActivity reservation() {
        StoreSelectTimeActivity time = tomorrow();
        cell(time, "10:00").setChecked(true);
        cell(time, "10:30").setChecked(true);
        time.findViewById(R.id.storeSelectTime_enterButton_textView).performClick();
        return started(time, StoreReservationActivity.class);
    }

    @Test
    public void timeChoiceOffersTwoOrMoreFreeTimesInARow() {
        StoreSelectTimeActivity time = tomorrow();
        // 14:00 and 14:30 fall inside 李芳's 14:00-15:00 order and are disabled.
        assertFalse(cell(time, "14:00").isEnabled());
        assertFalse(cell(time, "14:30").isEnabled());
        TextView next = time.findViewById(R.id.storeSelectTime_enterButton_textView);
        // One picked time keeps next disabled; the check surviving a fresh getView shows the
        // adapter holds it.
        cell(time, "10:00").setChecked(true);
        assertFalse(next.isEnabled());
        assertTrue(cell(time, "10:00").isChecked()); // scrolled off and back
        // 10:00 with 11:00 skips 10:30, so next stays disabled; unchecking 11:00 and checking
        // 10:30 gives two times in a row and enables it.
        CheckBox gap = cell(time, "11:00");
        gap.setChecked(true);
        assertFalse(next.isEnabled());
        gap.setChecked(false);
        cell(time, "10:30").setChecked(true);
        assertTrue(next.isEnabled());
        next.performClick();
        Intent form = shadowOf(time).getNextStartedActivity();
        assertEquals(StoreReservationActivity.class.getName(), form.getComponent().getClassName());
        // The form receives two consecutive slot ids, n and n+1, and TempEntity's scheduled ids
        // equal their list text, '[n, n+1]'.
        ArrayList<Integer> ids = form.getIntegerArrayListExtra("public_id_array_list");
        assertEquals(2, ids.size());
        assertEquals(ids.get(0) + 1, (int) ids.get(1));
        assertEquals(ids.toString(), TempEntity.getScheduledIds());
    }

    @Test
    public void reservationLogsInFirstAndEndsOnTheOrdersTab() {
        StoreReservationActivity form = reservation();
        // Without a login the form opens LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // back from the login page without logging in: the button opens it again
        ((TextView) form.findViewById(R.id.storeReservation_name_editText)).setText("张三");
        ((TextView) form.findViewById(R.id.storeReservation_phoneNumber_editText)).setText("13900000001");
        form.findViewById(R.id.storeReservation_enter_TextView).performClick();
        // Logging in on the reopened login page must leave the typed name and phone in the form.
        OldLoginTest.logIn(started(form, LoginActivity.class));
        // The for-other button picks a contact for a result; PickedPhone is registered under the
        // contacts authority, and the result points at phone row 1.
        form.findViewById(R.id.storeReservation_forOther_button).performClick();
        Robolectric.setupContentProvider(PickedPhone.class, ContactsContract.AUTHORITY);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("张三", text(form, R.id.storeReservation_name_editText));
        // The count before submitting is the index the new order must take.
        int before = backend.table("orders").size();
        form.findViewById(R.id.storeReservation_enter_TextView).performClick();
        Backend.idleUntil(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));

        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("public_id_activity", 0));
        List<JSONObject> orders = backend.table("orders");
        // Exactly one order is appended: staff 2, type 1, the typed contact, from tomorrow 10:00
        // to 11:00, the end of the 10:30 half hour.
        assertEquals(before + 1, orders.size());
        JSONObject order = orders.get(before);
        assertEquals(2, order.getIntValue("staffId"));
        assertEquals(1, order.getIntValue("type"));
        assertEquals("张三", order.getString("customerName"));
        assertEquals("13900000001", order.getString("mobile"));
        assertEquals(StoreBookingTest.at(1, 10, 0), order.getLongValue("startTime"));
        assertEquals(StoreBookingTest.at(1, 11, 0), order.getLongValue("endTime"));
        // the orders tab lists it, once: its page 1 is requested once though the login asks for a refresh
        MainActivity tab = OldOrdersBase.ordersTab(Robolectric.buildActivity(MainActivity.class, home).setup().get());
        // Half a second of wall time is idled through, so a refresh asked for by the login can
        // land before the list is counted.
        long settled = System.currentTimeMillis() + 500;
        Backend.idleUntil(() -> System.currentTimeMillis() > settled);
        ListView listed = OldOrdersBase.list(tab, 0);
        // The new order must be found in list 0, and the row count must equal the size of
        // ids(listed), so the order is not listed twice.
        OldOrdersBase.position(listed, order.getIntValue("id"));
        assertEquals(OldOrdersBase.ids(listed).size(), listed.getCount());
    }

    @Test
    public void reservationRefusesEmptyFieldsAndATakenTime() {
        Backend.loggedIn(OldMineTest.PHONE);
        StoreReservationActivity form = reservation();
        // With only the phone filled, the form refuses with '请填写联系人与手机号'.
        int before = backend.table("orders").size();
        ((TextView) form.findViewById(R.id.storeReservation_phoneNumber_editText)).setText("13800000000");
        form.findViewById(R.id.storeReservation_enter_TextView).performClick();
        assertEquals("请填写联系人与手机号", ShadowToast.getTextOfLatestToast());

        // A copy of the last order, saved as id 100 for 李芳 with status 1 from 10:30 to 11:00
        // tomorrow, overlaps the picked 10:00-11:00.
        JSONObject taken = backend.table("orders").get(before - 1).clone();
        taken.put("id", 100);
        taken.put("staffId", 2);
        taken.put("status", 1);
        taken.put("startTime", StoreBookingTest.at(1, 10, 30));
        taken.put("endTime", StoreBookingTest.at(1, 11, 0));
        backend.table("orders").add(taken);
        ((TextView) form.findViewById(R.id.storeReservation_name_editText)).setText("王女士");
        form.findViewById(R.id.storeReservation_enter_TextView).performClick();
        // Submitting now fails with '提交失败，请检查网络'; the table grew only by the taken copy, and no
        // screen was started.
        Backend.idleUntil(() -> "提交失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, backend.table("orders").size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The address book as the form reads a picked phone row: its number, then its name. */
    public static class PickedPhone extends DoorBookingTest.PhoneContacts {
        /**
         * Answers every query with a single row holding a single value: '13900000001' when the
         * first projected column is the phone number, otherwise '张三'.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[0]) ? "13900000001" : "张三"});
            return cursor;
        }
    }

    /** The distance the row shows: from the location stand-in's position, in km with one decimal. */
    private static String km(JSONObject store) {
        // Haversine distance, with an earth radius of 6371000 m, between the store and
        // LocationClient's default position, rounded to whole metres and then to tenths of a km.
        // For example, 1234 m gives 12.34, which rounds to 12 tenths and prints as '1.2公里'.
        double la1 = Math.toRadians(store.getDoubleValue("latitude"));
        double la2 = Math.toRadians(Double.parseDouble(LocationClient.DEFAULT_LAT));
        double dLon = Math.toRadians(Double.parseDouble(LocationClient.DEFAULT_LNG) - store.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        int tenths = Math.round(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))) / 100f);
        return tenths / 10 + "." + tenths % 10 + "公里";
    }
}
