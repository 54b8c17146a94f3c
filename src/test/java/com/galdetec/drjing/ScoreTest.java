package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.click;
import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.NurseActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.PointDetailActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Points: the Mine tab's score row, the company switch, point activities and the care-point ledger. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /**
     * Refreshed in each setup; every expected value below is read from its tables, so changing the
     * seed moves the expectations with it.
     */
    private StubState backend;
    private ScoreActivity_ score;
    private ListView activities;

    @Before
    public void openScoreFromTheMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn("13800000000");
        score = open(MineScreens.mineTab(), R.id.fragment_mine_layout_score, ScoreActivity_.class);
        activities = score.findViewById(R.id.listview);
        // Tests start only once the activity list has an adapter.
        Backend.idleUntil(() -> activities.getAdapter() != null);
    }

    /**
     * Takes the first row with that id; a missing id throws NoSuchElementException from get()
     * rather than returning null.
     */
    private JSONObject row(String table, int id) {
        return backend.table(table).stream().filter(r -> r.getIntValue("id") == id).findFirst().get();
    }

    private int company(int index) {
        // The index is a position in the companies table, not an id; company(0) is the first
        // seeded company, which the screen must open on.
        return backend.table("companies").get(index).getIntValue("id");
    }

    /** The user's finished orders at a company: they earn its points. */
    private List<JSONObject> finished(int company) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject o : backend.table("orders")) {
            // The chain runs order to staff to store, and the store's companyid decides which
            // company the order counts for.
            JSONObject store = row("stores", row("staff", o.getIntValue("staffId")).getIntValue("storeId"));
            // Only the test user's orders with status 3 count; all others are skipped.
            if (o.getIntValue("userId") == backend.user("13800000000").getIntValue("id")
                    && o.getIntValue("status") == 3 && store.getIntValue("companyid") == company) {
                orders.add(o);
            }
        }
        return orders;
    }

    private List<String> titles(int company) {
        List<String> titles = new ArrayList<>();
        backend.table("pointActivities").stream().filter(a -> a.getIntValue("companyId") == company)
                .forEach(a -> titles.add(a.getString("title")));
        return titles;
    }

    /** Care points are the fees of finished orders, interaction points 10 per review. */
    private void assertShowsCompany(int company) {
        int care = 0;
        int interaction = 0;
        for (JSONObject o : finished(company)) {
            // Math.round yields a long, which the compound += narrows back to int. For finished
            // orders with lastFee 99.5 (judge 4) and 120.4 (judge 0), care is 100 + 120 = 220 and
            // interaction is 10, so the total shown must be 230.
            care += Math.round(o.getDoubleValue("lastFee"));
            interaction += o.getIntValue("judge") > 0 ? 10 : 0;
        }
        assertEquals(row("companies", company).getString("gname"), text(score, R.id.companytxt));
        assertEquals(String.valueOf(care + interaction), text(score, R.id.mine_score_tv_allscore));
        assertEquals(String.valueOf(care), text(score, R.id.mine_score_tv_hlscore));
        assertEquals(String.valueOf(interaction), text(score, R.id.mine_score_tv_hdscore));
        assertEquals(titles(company), rows(activities, R.id.title));
    }

    @Test
    public void scoreShowsTheFirstCompanysPointsAndActivitiesAndOpensOne() {
        assertShowsCompany(company(0));
        // Row 1 must be the company's second activity in table order, since the lookup below
        // matches on that title.
        click(activities, 1);
        PointDetailActivity_ detail = started(score, PointDetailActivity_.class);
        JSONObject activity = backend.table("pointActivities").stream()
                .filter(a -> a.getString("title").equals(titles(company(0)).get(1))).findFirst().get();
        assertEquals(activity.getString("title"), text(detail, R.id.title));
        assertEquals(activity.getString("author"), text(detail, R.id.author));
    }

    /** Taps the company name; returns its popup. */
    private static PopupWindow popup(ScoreActivity_ screen) throws Exception {
        screen.findViewById(R.id.companytxt).performClick();
        // getDeclaredField sees only fields declared by the class it is asked, so it is asked of
        // ScoreActivity rather than ScoreActivity_. setAccessible then lets the private value be
        // read.
        Field field = ScoreActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        return (PopupWindow) field.get(screen);
    }

    private List<String> companyNames() {
        List<String> names = new ArrayList<>();
        backend.table("companies").forEach(c -> names.add(c.getString("gname")));
        return names;
    }

    @Test
    public void companyPopupSwitchesPointsAndActivities() throws Exception {
        PopupWindow popup = popup(score);
        ListView companies = popup.getContentView().findViewById(R.id.pop_listview);
        assertEquals(companyNames(), rows(companies, R.id.txt_group_name));

        click(companies, 1);
        // Waits for the second company's titles before checking, so the totals are not compared
        // while the first company is still shown.
        Backend.idleUntil(() -> rows(activities, R.id.title).equals(titles(company(1))));
        assertShowsCompany(company(1));
        // Picking a company must also close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void companyPopupOpenedBeforeThePointsArriveListsThemWhenOpenedAgain() throws Exception {
        HomeBarActivity_ mine = MineScreens.mineTab();
        mine.findViewById(R.id.fragment_mine_layout_score).performClick();
        // Only create() runs here, so the popup is opened and dismissed before start, resume and
        // the wait for the list's adapter.
        ActivityController<ScoreActivity_> opening = Robolectric.buildActivity(ScoreActivity_.class,
                shadowOf(mine).getNextStartedActivity()).create();
        ScoreActivity_ early = opening.get();
        popup(early).dismiss(); // tapped before the points arrive
        opening.start().resume().visible();
        ListView list = early.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // Opened again after the list arrived, the popup must list every company in table order.
        ListView companies = popup(early).getContentView().findViewById(R.id.pop_listview);
        assertEquals(companyNames(), rows(companies, R.id.txt_group_name));
    }

    @Test
    public void careRowOpensTheCarePointLedgerOfTheShownAccount() {
        NurseActivity_ nurse = open(score, R.id.hlscore, NurseActivity_.class);
        ListView ledger = nurse.findViewById(R.id.fragment_nearby_listview);
        Backend.idleUntil(() -> ledger.getAdapter() != null);

        List<String> orders = new ArrayList<>();
        List<String> fees = new ArrayList<>();
        int care = 0;
        for (JSONObject o : finished(company(0))) {
            orders.add(o.getString("code"));
            fees.add(String.valueOf(Math.round(o.getDoubleValue("lastFee"))));
            care += Math.round(o.getDoubleValue("lastFee"));
        }
        assertEquals(String.valueOf(care), text(nurse, R.id.mine_score_tv_allscore));
        // The ledger's row order is not asserted, so codes and fees are compared after sorting.
        assertEquals(sorted(orders), sorted(rows(ledger, R.id.order_num)));
        assertEquals(sorted(fees), sorted(rows(ledger, R.id.add_num)));
    }

    /**
     * Sorts the passed list in place by natural order (the null comparator) and returns that same
     * list.
     */
    private static List<String> sorted(List<String> texts) {
        texts.sort(null);
        return texts;
    }
}
