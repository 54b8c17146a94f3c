/*
 * Opens old screens straight from their classes with Robolectric, against a reset backend with a
 * logged-in user. The address test fills the form, picks a place on the map screen and hands the
 * map's result back by hand before saving. The other tests check that the points screen logs its
 * points request and that three screens open without finishing.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.AddAddressActivity;
import com.galdetec.drjing.activity.CardsActivity;
import com.galdetec.drjing.activity.DiscoverDetailActivity;
import com.galdetec.drjing.activity.MyPointsActivity;
import com.galdetec.drjing.activity.OrderAddSuccessActivity;
import com.galdetec.drjing.activity.SelectOnMapActivity;
import com.galdetec.drjing.stub.server.StubState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The old screens nothing starts, opened by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * The reset stub state, kept so the address test can read the saved row from its tables.
     */
    private StubState backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly reset stub state, then logs in the shared test phone.
        backend = Backend.reset();
        Backend.loggedIn(OldMineTest.PHONE);
    }

    @Test
    public void addAddressSavesThePlacePickedOnTheMap() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.name_editText)).setText("王女士");
        ((TextView) add.findViewById(R.id.phoneNumber_editText)).setText("13800000009");
        ((TextView) add.findViewById(R.id.detail_editText)).setText("5号楼202室");
        // Name, phone and detail alone are refused with '请填写完整', because the address itself is
        // still empty.
        add.findViewById(R.id.enter_button).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        // Typing '武林' in the map's search field fills the place list, whose first row must be
        // '武林广场'.
        SelectOnMapActivity map = MineScreens.open(add, R.id.address_editText, SelectOnMapActivity.class);
        ((TextView) map.findViewById(R.id.editText)).setText("武林");
        ListView places = map.findViewById(R.id.listView);
        Backend.idleUntil(() -> places.getAdapter().getCount() > 0);
        assertEquals("武林广场", rows(places, R.id.name_textView).get(0));
        MineScreens.click(places, 0);
        // Clicking a place finishes the map screen; Robolectric delivers no result between
        // activities on its own, so the map's result intent is handed to the form with
        // receiveResult.
        assertTrue(map.isFinishing());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(map).getResultIntent());
        assertEquals("武林广场", text(add, R.id.address_editText));

        // Saving finishes the form and appends the address, so the last row of the addresses table
        // is the new one.
        add.findViewById(R.id.enter_button).performClick();
        Backend.idleUntil(add::isFinishing);
        List<JSONObject> addresses = backend.table("addresses");
        JSONObject saved = addresses.get(addresses.size() - 1);
        assertEquals("王女士", saved.getString("name"));
        assertEquals("武林广场", saved.getString("address"));
        assertEquals("5号楼202室", saved.getString("addressDetail"));
        // The latitude of the picked place is carried into the saved row, compared within 1e-6.
        assertEquals(30.274, saved.getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void pointsAsksForTheUsersPoints() {
        // The log is cleared first, so only this screen's own message under tag 'xyz' starting
        // with 'points {' can satisfy the wait.
        ShadowLog.clear();
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        assertEquals("积分", text(points, R.id.tv_title));
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("xyz").stream().anyMatch(l -> l.msg.startsWith("points {")));
    }

    @Test
    public void theEmptyScreensOpen() {
        // Each of the three screens must still be running after setup.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(CardsActivity.class, DiscoverDetailActivity.class,
                OrderAddSuccessActivity.class)) {
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
