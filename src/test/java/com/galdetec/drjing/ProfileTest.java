package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String PHONE = "13800000000";

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    /**
     * Callers get the home activity only once tv_name exists, which the tap on home_qna_btn is
     * expected to bring into the layout.
     */
    private HomeBarActivity_ openMineTab() {
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        home.findViewById(R.id.home_qna_btn).performClick();
        Backend.idleUntil(() -> home.findViewById(R.id.tv_name) != null);
        return home;
    }

    /**
     * Counts the user's rows with isread 0. Rows (userId 5, isread 0), (5, 1) and (6, 0) give 1
     * for user 5, and an empty table gives 0.
     */
    private int unread(String table, int userId) {
        int n = 0;
        for (JSONObject row : backend.table(table)) {
            n += row.getIntValue("userId") == userId && row.getIntValue("isread") == 0 ? 1 : 0;
        }
        return n;
    }

    /** The session was stored by a login in an earlier run of the app: it still counts after the restart. */
    @Test
    public void mineTabShowsNameAndBadgesOfTheUserLoggedInBefore() {
        Backend.loggedIn(PHONE);
        JSONObject user = backend.user(PHONE);
        HomeBarActivity_ home = openMineTab();
        TextView name = (TextView) home.findViewById(R.id.tv_name);
        Backend.idleUntil(() -> user.getString("realname").equals(name.getText().toString()));

        int account = unread("accountMessages", user.getIntValue("id"));
        int messages = unread("messages", user.getIntValue("id"));
        // Without unread rows in the seed, both badges could pass merely by being hidden.
        assertTrue(account + messages > 0);
        assertBadge(home, R.id.mine_heart, account);
        assertBadge(home, R.id.mine_bubble, messages);
    }

    /**
     * A zero count needs the badge GONE, with its text unchecked; any other count needs it VISIBLE
     * and showing exactly that number.
     */
    private static void assertBadge(HomeBarActivity_ home, int id, int count) {
        TextView badge = (TextView) home.findViewById(id);
        if (count == 0) {
            assertEquals(View.GONE, badge.getVisibility());
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(String.valueOf(count), badge.getText().toString());
        }
    }

    @Test
    public void requestWithAWrongTokenIsRefused() {
        Backend.loggedIn(PHONE);
        // Replaces the session code stored by Backend.loggedIn, so the tab's request carries a
        // different value.
        AppContext.getInstance().setSessionCode("not-the-session");
        HomeBarActivity_ home = openMineTab();
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("MineFragment").stream()
                .anyMatch(log -> log.msg.startsWith("onSuccess1")));

        String reply = ShadowLog.getLogsForTag("MineFragment").get(0).msg;
        assertTrue(reply.contains("\"errorcode\":0"));
        assertNotEquals(backend.user(PHONE).getString("realname"),
                ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }
}
