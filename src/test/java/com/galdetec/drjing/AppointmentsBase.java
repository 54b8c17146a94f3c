/*
 * Shared setup and helpers for tests that start on the launcher's appointments tab. Before each
 * test it resets the backend, stores a login for PHONE, builds the launcher, opens appointments
 * and waits until the order list has rows. The helpers find the visible order list, switch status
 * tabs, read codes and status words by order code, tap a row and return the intent it started, and
 * open the next activity from an intent. order() reads records straight from the backend's orders
 * table.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The appointments tab of the launcher with the seed user logged in, and the moves a user makes
 * from it: seed orders 1-5 (1 finished and reviewed, 2 unpaid, 3 door waiting, 4 in-store
 * tomorrow 14:00, 5 finished without review).
 */
abstract class AppointmentsBase {

    static final String PHONE = "13800000000";
    /**
     * Tab buttons by index; the tests use tab(1) as "in service" and tab(2) as "to review".
     */
    static final int[] TABS = {R.id.tv_guid1, R.id.tv_guid2, R.id.tv_guid3};

    StubState backend;
    HomeBarActivity_ home;

    @Before
    public void openAppointments() throws Exception {
        // Must come first: it points the app at the backend and rebuilds the preferences before
        // the login below writes to them.
        backend = Backend.reset();
        Backend.loggedIn(PHONE);
        home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        home.findViewById(R.id.home_subscibe_btn).performClick();
        // list() is null until a list is shown, so it is checked before getCount.
        Backend.idleUntil(() -> list() != null && list().getCount() > 0);
    }

    /** The order list on screen. */
    ListView list() {
        // Looked up on every call because each tab has its own list; only the one on screen is
        // returned.
        return shown(home.getWindow().getDecorView());
    }

    private static ListView shown(View v) {
        // isShown needs the view and all its ancestors to be visible, so lists with this id on
        // hidden tabs are skipped. The search is depth first and returns the first match.
        if (v.getId() == R.id.order_manage_listView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shown(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void tab(int index) {
        home.findViewById(TABS[index]).performClick();
        // Waits only for a visible list, not for rows; callers wait for the rows they need.
        Backend.idleUntil(() -> list() != null);
    }

    /** The order codes the list shows, top down. */
    String codes() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            // Codes are joined with single spaces, so an empty list gives "".
            s.append(s.length() == 0 ? "" : " ").append(((OrderEntity) list().getAdapter().getItem(i)).getCode());
        }
        return s.toString();
    }

    int position(String code) {
        for (int i = 0; i < list().getCount(); i++) {
            if (((OrderEntity) list().getAdapter().getItem(i)).getCode().equals(code)) {
                return i;
            }
        }
        // The failure message lists the codes on screen, which shows what was there instead.
        throw new AssertionError(code + " not listed: " + codes());
    }

    /** The status word the row of this order shows. */
    String status(String code) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
        // scrolled out of view can still be checked.
        View row = list().getAdapter().getView(position(code), null, list());
        return ((TextView) row.findViewById(R.id.order_manage_service_status)).getText().toString();
    }

    /** Taps the row; returns the screen it asked for (started for result 1002). */
    Intent tapRow(String code) {
        int p = position(code);
        list().performItemClick(list().getAdapter().getView(p, null, list()), p, p);
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits; a request started from a support fragment carries the
        // fragment's index in the upper bits.
        assertEquals(1002, next.requestCode & 0xffff);
        // This also pops the same intent from the plain started-activity queue, so a later
        // open(home, …) does not pick it up.
        assertEquals(next.intent, shadowOf(home).getNextStartedActivity());
        return next.intent;
    }

    /** Opens the screen the caller started next, checking its class. */
    static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // Pops the caller's next started intent, so each started screen can be opened only once.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static <T extends Activity> T open(Intent next, Class<T> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Returns the record held in the backend table, so it shows changes the app has made. Returns
     * null if no order has that id.
     */
    JSONObject order(int id) {
        for (JSONObject o : backend.table("orders")) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
