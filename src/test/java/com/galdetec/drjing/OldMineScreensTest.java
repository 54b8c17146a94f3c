/*
 * Checks the messages list and the member-card screens that the old Mine tab opens for a logged-in
 * user, comparing what the lists show with rows read straight from the stub backend's tables.
 * Setup resets the backend, logs the user in and waits for the old Mine tab to load. messages()
 * rebuilds the order the list should show. Each test changes the tables directly, then triggers a
 * refresh or a resume and waits for the list to catch up.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.BindVipActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.MyMsgActivity;
import com.galdetec.drjing.activity.MyVipActivity;
import com.galdetec.drjing.moudle.personalcenter.activity.MsgDetailActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages and member cards, opened from the old Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class OldMineScreensTest {

    private StubState backend;
    /**
     * The old home on its Mine tab, already showing the user's points.
     */
    private MainActivity home;

    @Before
    public void openTheOldMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(OldMineTest.PHONE);
        home = OldMineTest.oldMineTab();
    }

    private int userId() {
        // Read from the user record on each call, so it matches whatever id the reset backend
        // holds.
        return backend.user(OldMineTest.PHONE).getIntValue("id");
    }

    /** The user's messages, newest first, as the list shows them. */
    private List<JSONObject> messages() {
        // Keeps only this user's rows, in table order before the sort below.
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : backend.table("messages")) {
            if (m.getIntValue("userId") == userId()) {
                rows.add(m);
            }
        }
        // Comparing b before a sorts newest first; rows with the same addTime keep their table
        // order because List.sort is stable.
        rows.sort((a, b) -> Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")));
        return rows;
    }

    private static List<String> subNames(List<JSONObject> messages) {
        List<String> names = new ArrayList<>();
        // Rows without a subName add null, in the same position.
        messages.forEach(m -> names.add(m.getString("subName")));
        return names;
    }

    @Test
    public void messagesShowTheFirstPageRefreshAndOpenOne() {
        MyMsgActivity msgs = MineScreens.open(home, R.id.mine_msg_textView, MyMsgActivity.class);
        ListView list = msgs.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        // The whole list must match, so all of the user's starting messages fit on the first page.
        assertEquals(subNames(messages()), rows(list, R.id.subName_textView));

        // The added messages get addTime now+1 to now+10, all newer than the newest stored one, so
        // the message with now+10 sorts first.
        long now = messages().get(0).getLongValue("addTime");
        for (int i = 1; i <= 10; i++) {
            // Ids 101 to 110, one per message, in the same columns the stored messages use.
            backend.table("messages").add(JSONObject.parseObject("{\"id\":" + (100 + i) + ",\"userId\":" + userId()
                    + ",\"subName\":\"通知" + i + "\",\"content\":\"内容" + i + "\",\"isread\":0,\"addTime\":" + (now + i) + "}"));
        }
        // Called directly, as a pull to refresh would call it.
        msgs.onRefresh();
        Backend.idleUntil(() -> "通知10".equals(rows(list, R.id.subName_textView).get(0)));
        // After the refresh only the ten added messages show, so a page holds ten rows and the
        // refresh starts again from the first page.
        assertEquals(subNames(messages().subList(0, 10)), rows(list, R.id.subName_textView));

        MineScreens.click(list, 0);
        MsgDetailActivity_ detail = started(msgs, MsgDetailActivity_.class);
        // The first row is the newest added message, so its detail shows that message's content.
        assertEquals("内容10", text(detail, R.id.content));
        // Opening the detail marks the message as read in the backend.
        Backend.idleUntil(() -> messages().get(0).getIntValue("isread") == 1);
    }

    @Test
    public void memberCardsShowTheBalanceDeleteTheCardAndBindAnother() {
        home.findViewById(R.id.mine_vip_textView).performClick();
        // The activity is built from the intent the click started, and the controller is kept so
        // the screen can be paused and resumed later.
        ActivityController<MyVipActivity> controller = Robolectric.buildActivity(MyVipActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MyVipActivity cards = controller.get();
        ListView list = cards.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The single card shows its number and a balance of 1000.
        assertEquals(Collections.singletonList("6222000011112222"), rows(list, R.id.vip_textView));
        assertEquals(Collections.singletonList("1000"), rows(list, R.id.cashBalance_textView));
        // With a card already bound, add shows a toast that only one card can be bound.
        cards.findViewById(R.id.menu_add).performClick();
        assertEquals("目前只能绑定一张会员卡\n长按当前会员卡可删除", ShadowToast.getTextOfLatestToast());

        // Calls the long-click listener directly with the first row's view, position 0 and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, MineScreens.row(list, 0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> list.getAdapter().getCount() == 0);
        // Deleting unbinds the card by dropping userId from its record; the record stays in the
        // table.
        assertFalse(backend.table("memberCards").get(0).containsKey("userId"));

        // With no card bound now, add opens the bind screen.
        BindVipActivity bind = MineScreens.open(cards, R.id.menu_add, BindVipActivity.class);
        ((TextView) bind.findViewById(R.id.vipNumber_editText)).setText("6222000033334444");
        ((TextView) bind.findViewById(R.id.phone_editText)).setText(OldMineTest.PHONE);
        ((TextView) bind.findViewById(R.id.password_editText)).setText("654321");
        bind.findViewById(R.id.enter_button).performClick();
        // The bind screen finishes only once the backend accepts the card.
        Backend.idleUntil(bind::isFinishing);
        // Pausing and resuming makes the cards screen reload its list.
        controller.pause().resume();
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("6222000033334444"), rows(list, R.id.vip_textView));
        // The balance comes from the newly bound card's record, 300.
        assertEquals(Arrays.asList("300"), rows(list, R.id.cashBalance_textView));
    }
}
