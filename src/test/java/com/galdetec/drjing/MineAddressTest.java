package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Common addresses from the Mine tab: managed there, never picked. */
@RunWith(RobolectricTestRunner.class)
public class MineAddressTest {

    private StubState backend;
    private int userId;
    private CommonAddressSelect_ addresses;
    private ListView list;

    @Before
    public void openTheAddressesFromTheMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn("13800000000");
        userId = backend.user("13800000000").getIntValue("id");
        addresses = MineScreens.open(MineScreens.mineTab(), R.id.layout_address, CommonAddressSelect_.class);
        list = addresses.findViewById(R.id.addr_listView);
        Backend.idleUntil(() -> list.getAdapter() != null);
    }

    private List<JSONObject> mine() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : backend.table("addresses")) {
            if (a.getIntValue("userId") == userId) {
                rows.add(a);
            }
        }
        return rows;
    }

    private List<String> shown() {
        List<String> rows = MineScreens.rows(list, R.id.item_address_list_name);
        List<String> mobiles = MineScreens.rows(list, R.id.item_address_list_mobile);
        List<String> places = MineScreens.rows(list, R.id.item_address_list_addressdetails);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " " + mobiles.get(i) + " " + places.get(i));
        }
        return rows;
    }

    @Test
    public void listsTheUsersAddressesAndATapPicksNothing() {
        List<String> expected = new ArrayList<>();
        for (JSONObject a : mine()) {
            expected.add(a.getString("name") + " " + a.getString("mobile") + " "
                    + a.getString("city") + a.getString("address") + "  " + a.getString("addressDetail"));
        }
        assertEquals(expected, shown());

        MineScreens.click(list, 0);
        assertFalse(addresses.isFinishing());
        assertNull(shadowOf(addresses).getResultIntent());
    }

    @Test
    public void deleteButtonRemovesTheAddressHereAndOnTheServer() {
        int before = mine().size();
        JSONObject first = mine().get(0);
        MineScreens.row(list, 0).findViewById(R.id.item_address_list_btn_delete).performClick();
        Backend.idleUntil(() -> list.getAdapter().getCount() == before - 1);
        assertEquals(before - 1, mine().size());
        assertFalse(mine().contains(first));
    }
}
