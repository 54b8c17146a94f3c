/*
 * Opens the city picker from the launcher, taps the last city in the grid, and checks that the
 * application and the launcher's city label both show it. The expected cities come from the
 * backend's stores table, de-duplicated in first-seen order, so the test follows the seed data
 * rather than fixed names.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderSelectCityActivity_;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void cityPickedFromTheLauncherIsStoredAndShown() throws Exception {
        StubState backend = Backend.reset();
        // LinkedHashSet keeps first-seen order, so its size is the grid's expected count. last
        // holds the store that first named the final city.
        Set<String> cities = new LinkedHashSet<>();
        JSONObject last = null;
        for (JSONObject store : backend.table("stores")) {
            if (cities.add(store.getString("city"))) {
                last = store;
            }
        }

        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        home.findViewById(R.id.layout_select_city).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderSelectCityActivity_.class.getName(), next.getComponent().getClassName());
        OrderSelectCityActivity_ picker = Robolectric.buildActivity(OrderSelectCityActivity_.class, next).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid_city);
        // The grid fills from the backend, so the test waits for an adapter with the full count.
        Backend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cities.size());

        // The test expects the grid in the set's order, so the last position maps to last's city.
        int position = cities.size() - 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Picking a city is expected to close the picker at once.
        assertEquals(true, picker.isFinishing());
        assertEquals(last.getString("city"), AppContext.getInstance().getCity());
        // The province is read from the same store record as the city.
        assertEquals(last.getString("province"), AppContext.getInstance().getProvince());

        // The result is handed back by hand; the launcher is expected to refresh its label even on
        // RESULT_CANCELED.
        shadowOf(home).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals(last.getString("city"), ((TextView) home.findViewById(R.id.txt_city)).getText().toString());
    }
}
