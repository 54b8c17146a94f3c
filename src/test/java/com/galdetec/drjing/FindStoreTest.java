/*
 * Robolectric tests for the store list reached from the home portal's arriveShop link. Each test
 * opens the list through openStoreList, then uses loaded to wait until a tab's ListView has an
 * adapter. It checks the rows against the backend state that Backend.reset returns in setUp. names
 * reads each row's StoreEntity name, storeName looks a store's name up by id in the backend's
 * stores table, and button searches a view tree for a button by its label. The position comes from
 * the location.lat and location.lng system properties, which tearDown clears after every test.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.reservation.StoresListActivity_;
import com.galdetec.drjing.moudle.reservation.entity.StoreEntity;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store list the home portal opens: nearby stores, stores booked before, and a row's call and map links. */
@RunWith(RobolectricTestRunner.class)
public class FindStoreTest {

    /**
     * Backend state returned by Backend.reset; its stores table gives the expected names and order
     * of rows.
     */
    private StubState backend;

    /**
     * Runs before each test, so every test starts from the same seeded tables.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so without clearing them the coordinates set by one test
        // would still be there in the next.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Home portal (located by the location stand-in) → arriveShop → the store list. */
    private static StoresListActivity_ openStoreList() throws Exception {
        // setup() drives create, start and resume; idling the main looper then runs work posted
        // during startup before the link is followed.
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.portalLink(home, "arriveShop");
        // The link starts an intent rather than a screen, so the intent is read back from the
        // shadow and its target checked before the list is built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StoresListActivity_.class.getName(), next.getComponent().getClassName());
        // Building the list from that same intent keeps any extras the home screen put on it.
        return Robolectric.buildActivity(StoresListActivity_.class, next).setup().get();
    }

    /**
     * The adapter is checked only for being set, not for rows, so an empty result also ends the
     * wait.
     */
    private static ListView loaded(View tab) {
        ListView list = (ListView) tab.findViewById(R.id.fragment_nearby_listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads the adapter's items rather than child views, so rows that are not laid out still
     * count; every item must be a StoreEntity or the cast fails.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((StoreEntity) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Linear search of the stores table; an id with no row fails the test, e.g. storeName(backend,
     * 9) with no store 9 throws AssertionError(9).
     */
    private static String storeName(StubState backend, int id) {
        for (JSONObject s : backend.table("stores")) {
            if (s.getIntValue("id") == id) {
                return s.getString("name");
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Depth-first search that returns the first Button whose text equals the label exactly, or
     * null when nothing in the tree matches.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void nearbyListsTheCitysStoresNearestFirstWithTheDistanceFromWhereTheUserIs() throws Exception {
        // 0.01° north of 丽颜美容·西湖店 (30.2800, 120.1300): 1.1 km from it.
        System.setProperty("location.lat", "30.2900");
        System.setProperty("location.lng", "120.1300");
        // The province and city set on the AppContext singleton decide which stores are listed;
        // 浙江省 and 杭州市 are expected to give stores 1 and 2.
        AppContext.getInstance().setProvince("浙江省");
        AppContext.getInstance().setCity("杭州市");
        ListView list = loaded(openStoreList().findViewById(R.id.tab_content));

        // Order matters: store 1, the one 1.1 km away, must come before store 2, so the list is
        // sorted nearest first.
        assertEquals(Arrays.asList(storeName(backend, 1), storeName(backend, 2)), names(list));
        // getView with a null convertView inflates a fresh row for position 0, so its text fields
        // can be read without any layout pass.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1.1公里", ((TextView) first.findViewById(R.id.item_store_distance)).getText().toString());
        assertEquals("杭州市 西湖区 文三路100号", ((TextView) first.findViewById(R.id.item_store_address)).getText().toString());
    }

    @Test
    public void aCityWithoutStoresShowsAnEmptyList() throws Exception {
        // For a city with no seeded stores the list must load zero rows and show no failure toast,
        // which tells an empty answer apart from a failed request.
        AppContext.getInstance().setProvince("北京市");
        AppContext.getInstance().setCity("北京市");
        ListView list = loaded(openStoreList().findViewById(R.id.tab_content));
        assertEquals(0, list.getAdapter().getCount());
        assertNotEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyAsksForLoginThenListsTheStoresTheUserBooked() throws Exception {
        StoresListActivity_ stores = openStoreList();
        loaded(stores.findViewById(R.id.tab_content));
        // With no session, tapping viewOrderIng must start LoginActivity_ instead of listing
        // history.
        stores.findViewById(R.id.viewOrderIng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(stores).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());

        // Logging the user in on the backend and then delivering result code 1005 to the list does
        // what a finished login screen would; LoginTest sees 1005 on a successful login.
        Backend.loggedIn("13800000000");
        shadowOf(stores).receiveResult(login, 1005, null);
        // The history tab is the second fragment of the support fragment manager, and it uses the
        // same fragment_nearby_listview id for its list.
        View history = stores.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = (ListView) history.findViewById(R.id.fragment_nearby_listview);
        // Waits for at least one row as well as an adapter, so an adapter that is set before the
        // booked stores arrive does not end the wait.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The seeded orders of user 1 are with staff of stores 1 and 2.
        assertEquals(Arrays.asList(storeName(backend, 1), storeName(backend, 2)), names(list));
    }

    @Test
    public void aRowCallsTheStoreAfterAskingAndOpensItOnTheMap() throws Exception {
        StoresListActivity_ stores = openStoreList();
        ListView list = loaded(stores.findViewById(R.id.tab_content));
        // The expected phone and coordinates come from the first store's own fields, so the test
        // holds for whichever store sorts first.
        StoreEntity store = (StoreEntity) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);

        // Tapping the phone icon only opens a confirmation dialog; its 确定 button is found by label
        // in the dialog's decor view.
        row.findViewById(R.id.img_call).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        Button yes = button(ask.getWindow().getDecorView(), "确定");
        yes.performClick();
        // Not granted yet: the permission is asked for, no call goes out.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(stores).getLastRequestedPermission().requestedPermissions));
        // While the permission is still denied, the next started intent, if there is one, must not
        // be a call.
        Intent asked = shadowOf(stores).getNextStartedActivity();
        assertNotEquals(Intent.ACTION_CALL, asked == null ? null : asked.getAction());
        // After granting through the application shadow, pressing the same button again must give
        // ACTION_CALL with a tel: URI built from the store's phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        yes.performClick();
        Intent call = shadowOf(stores).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + store.getPhone(), call.getData().toString());

        // The map intent is read from the application shadow, not the activity's, because the
        // application shadow is where this link's started intent is expected.
        row.findViewById(R.id.baidumap).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(map);
        Uri geo = map.getData();
        assertEquals("geo", geo.getScheme());
        String where = geo.getSchemeSpecificPart();
        // The geo URI is lat,lng followed by a query. The part before ? must equal the parsed
        // coordinates, e.g. "30.2800" and "120.1300" give "30.28,120.13". The q= value must be the
        // city, district and address joined with no separator.
        assertEquals(Double.parseDouble(store.getLatitude()) + "," + Double.parseDouble(store.getLongitude()), where.replaceFirst("\\?.*", ""));
        assertEquals(store.getCity() + store.getDistrict() + store.getAddress(), where.replaceFirst(".*[?&]q=", ""));
    }
}
