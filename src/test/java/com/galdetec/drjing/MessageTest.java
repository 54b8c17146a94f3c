/*
 * Drives the Mine tab's message list and care-account list, starting each test from a freshly
 * reset backend with one logged-in phone number. Each test builds what a list should show from
 * that user's backend rows, newest first, and compares it with the rendered rows. It then opens a
 * row and waits until the backend row's read flag turns to 1. Finally it returns to the Mine tab
 * through backOnTheMineTab, so the unread badges are checked after the tab has reloaded.
 * Confirming a care message also checks the detail screen's result code and the row's confirmed
 * flag.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.click;
import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartDetailActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MsgDetailActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MsgListActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Messages and the care account, opened from the Mine tab; the badges there follow what was read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Reset in setup. Tests read its tables directly, and the row objects taken from it change
     * when the backend changes them; the waits on isread depend on that.
     */
    private StubState backend;
    private HomeBarActivity_ home;

    @Before
    public void openTheMineTab() throws Exception {
        // Fresh backend first, then a session, then the tab, so the tab's first load sees this
        // test's data.
        backend = Backend.reset();
        Backend.loggedIn("13800000000");
        home = MineScreens.mineTab();
        String name = backend.user("13800000000").getString("realname");
        // The user's real name appearing on the tab signals that the tab's first load has
        // finished, so badge checks in the tests read loaded counts.
        Backend.idleUntil(() -> name.equals(text(home, R.id.tv_name)));
    }

    /** The user's rows of a table, newest first, as the lists show them. */
    private List<JSONObject> mine(String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : backend.table(table)) {
            // Keeps only the logged-in user's rows, matched on the numeric id, which is looked up
            // again for every row.
            if (m.getIntValue("userId") == backend.user("13800000000").getIntValue("id")) {
                rows.add(m);
            }
        }
        // Descending addTime (b compared before a), so rows with addTime 300 and 100 come out as
        // 300 then 100. Positions in this list therefore match positions in the screens' lists.
        rows.sort((a, b) -> Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")));
        return rows;
    }

    private ListView loaded(Activity screen) {
        ListView list = screen.findViewById(R.id.msg_listView);
        // getAdapter() is called without a null check, so the screen must set its adapter when
        // created. The wait ends once the first load puts any row in it.
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Back on the Mine tab from a screen it started for 1005: the tab reloads. */
    private void backOnTheMineTab(Activity screen) {
        // Logs are cleared first, so the wait below only sees a MineFragment entry written by the
        // reload this return triggers.
        ShadowLog.clear();
        screen.finish();
        // Delivers the finished screen's intent back to the tab as a cancelled result; the badge
        // asserts depend on the reload that follows.
        shadowOf(home).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        Backend.idleUntil(() -> !ShadowLog.getLogsForTag("MineFragment").isEmpty());
    }

    private int unread(String table) {
        // Counts rows with isread 0, so the count drops as soon as the backend marks a row read.
        return (int) mine(table).stream().filter(m -> m.getIntValue("isread") == 0).count();
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndTheBadgeDrops() {
        // The badge shows the plain count; for example, two unread rows give the text 2.
        assertEquals(String.valueOf(unread("messages")), text(home, R.id.mine_bubble));
        MsgListActivity_ msgs = open(home, R.id.fragment_mine_layout_msg, MsgListActivity_.class);
        ListView list = loaded(msgs);
        List<String> titles = new ArrayList<>();
        List<String> states = new ArrayList<>();
        for (JSONObject m : mine("messages")) {
            titles.add(m.getString("subName"));
            // Expected label per row: isread 0 maps to the unread label, and any other value maps
            // to the read label.
            states.add(m.getIntValue("isread") == 0 ? "未读" : "已读");
        }
        assertEquals(titles, rows(list, R.id.title));
        assertEquals(states, rows(list, R.id.isread));

        // Index of the first unread row. The seeded data must contain one, or indexOf returns -1
        // and the get below fails.
        int position = states.indexOf("未读");
        // The same index is valid for the backend rows because mine sorts the way the list does,
        // as the asserts above showed.
        JSONObject message = mine("messages").get(position);
        click(list, position);
        MsgDetailActivity_ detail = started(msgs, MsgDetailActivity_.class);
        assertEquals(message.getString("subName"), text(detail, R.id.title));
        assertEquals(message.getString("content"), text(detail, R.id.content));
        // Opening the detail is what marks the row read. The captured object is the backend's own
        // row, so the wait sees the change.
        Backend.idleUntil(() -> message.getIntValue("isread") == 1);
        // The list row relabels without being reopened.
        assertEquals("已读", rows(list, R.id.isread).get(position));

        backOnTheMineTab(msgs);
        assertEquals(0, unread("messages"));
        // Once every message is read, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, home.findViewById(R.id.mine_bubble).getVisibility());
    }

    @Test
    public void openingAMessageAlreadyReadLeavesTheBadge() {
        MsgListActivity_ msgs = open(home, R.id.fragment_mine_layout_msg, MsgListActivity_.class);
        ListView list = loaded(msgs);
        // Index of a row the list already labels as read; its content is looked up by the same
        // index in mine.
        int position = rows(list, R.id.isread).indexOf("已读");
        click(list, position);
        MsgDetailActivity_ detail = started(msgs, MsgDetailActivity_.class);
        assertEquals(mine("messages").get(position).getString("content"), text(detail, R.id.content));
        // There is no flag change to wait for here, so any MsgDetailActivity log entry is taken as
        // the sign the detail request finished.
        Backend.idleUntil(() -> !ShadowLog.getLogsForTag("MsgDetailActivity").isEmpty());

        backOnTheMineTab(msgs);
        // Unread rows remain, so the badge stays visible and shows the same count.
        assertTrue(unread("messages") > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mine_bubble).getVisibility());
        assertEquals(String.valueOf(unread("messages")), text(home, R.id.mine_bubble));
    }

    @Test
    public void confirmingACareMessageReadsItConfirmsItAndTheListAndBadgeFollow() {
        // The care badge shows the unread count of the accountMessages table.
        assertEquals(String.valueOf(unread("accountMessages")), text(home, R.id.mine_heart));
        HeartActivity_ heart = open(home, R.id.fragment_mine_layout_account, HeartActivity_.class);
        ListView list = loaded(heart);
        List<String> titles = new ArrayList<>();
        mine("accountMessages").forEach(m -> titles.add(m.getString("subName")));
        assertEquals(titles, rows(list, R.id.txt_title));
        // Unlike the message test, the unread label is located in the rendered list itself.
        int position = rows(list, R.id.txt_state).indexOf("未读");
        JSONObject message = mine("accountMessages").get(position);

        click(list, position);
        HeartDetailActivity_ detail = started(heart, HeartDetailActivity_.class);
        assertEquals(message.getString("subName"), text(detail, R.id.txt_title));
        assertEquals(message.getString("content"), text(detail, R.id.txt_content));
        Backend.idleUntil(() -> message.getIntValue("isread") == 1);
        assertEquals("已读", rows(list, R.id.txt_state).get(position));
        // Reading a care message marks it read but does not confirm it.
        assertEquals(0, message.getIntValue("confirmed"));

        // The commit button confirms the message; the screen then finishes with result code 1006,
        // and the backend row's confirmed flag becomes 1.
        detail.findViewById(R.id.btn_commit).performClick();
        Backend.idleUntil(detail::isFinishing);
        assertEquals(1006, shadowOf(detail).getResultCode());
        assertEquals(1, message.getIntValue("confirmed"));
        // Passes 1006 back to the care list, which is then waited on to show the row as read.
        shadowOf(heart).receiveResult(detail.getIntent(), 1006, null);
        Backend.idleUntil(() -> "已读".equals(rows(list, R.id.txt_state).get(position)));

        backOnTheMineTab(heart);
        // After the tab reloads, the care badge is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.mine_heart).getVisibility());
    }

    @Test
    public void confirmingACareMessageConfirmedBeforeIsRefusedAndTheScreenStays() {
        HeartActivity_ heart = open(home, R.id.fragment_mine_layout_account, HeartActivity_.class);
        ListView list = loaded(heart);
        int position = rows(list, R.id.txt_state).indexOf("已读");
        // Guards the seeded data: the first read row must already be confirmed for this case to
        // mean anything.
        assertEquals(1, mine("accountMessages").get(position).getIntValue("confirmed"));

        click(list, position);
        HeartDetailActivity_ detail = started(heart, HeartDetailActivity_.class);
        // Toasts are reset so the null check below only covers this click.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_commit).performClick();
        // Waits for a logged response containing errorcode 0 under HeartDetailActivity. Even after
        // it, the screen stays open and shows no toast.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("HeartDetailActivity").stream()
                .anyMatch(l -> l.msg.contains("\"errorcode\":0")));
        assertFalse(detail.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
