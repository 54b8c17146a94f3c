package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.click;
import static com.galdetec.drjing.MineScreens.row;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.fragment.order.OrderFragment;
import com.galdetec.drjing.stub.server.StubState;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;

/**
 * The old version's Orders tab (MainActivity, public_id_activity 1) with the seed user logged in,
 * and the screens its rows open: orders 1 and 5 finished, 2 door unpaid, 3 door paid, 4 in store.
 */
abstract class OldOrdersBase {

    StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(OldMineTest.PHONE);
    }

    /** The old home on its Orders tab, once the first page of its first status tab has loaded. */
    static MainActivity ordersTab(MainActivity home) {
        Backend.idleUntil(() -> list(home, 0) != null && list(home, 0).getCount() > 0);
        return home;
    }

    /** The page of status tab `tab` (0 all, 1 not finished, 2 in service), or null before it is made. */
    static Fragment page(MainActivity home, int tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getChildFragmentManager().getFragments().size() > tab) {
                return f.getChildFragmentManager().getFragments().get(tab);
            }
        }
        return null;
    }

    static ListView list(MainActivity home, int tab) {
        Fragment page = page(home, tab);
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listView);
    }

    static int position(ListView list, int orderId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((OrderEntity) list.getAdapter().getItem(i)).getId() == orderId) {
                return i;
            }
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    static Set<Integer> ids(ListView list) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((OrderEntity) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** The status word of the order's row. */
    static String state(ListView list, int orderId) {
        return ((TextView) row(list, position(list, orderId)).findViewById(R.id.item_orderList_orderStatus_textView)).getText().toString();
    }

    JSONObject stored(String table, int id) {
        for (JSONObject o : backend.table(table)) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** Opens the detail of the order from the Orders tab. */
    static <T extends Activity> T detail(int orderId, Class<T> screen) {
        MainActivity home = ordersTab(OldMineTest.oldHome(1));
        ListView list = list(home, 0);
        click(list, position(list, orderId));
        return MineScreens.started(home, screen);
    }
}
