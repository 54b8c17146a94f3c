/*
 * Robolectric tests of the member card screen, opened from the Mine tab through MineScreens after
 * the seeded user logs in. shown reads the card number and balance text of each row, and bound
 * builds the same strings from this user's rows in the backend's memberCards table, so the two
 * lists can be compared directly. deleteFirst long-presses row 0 and clicks a dialog button by its
 * text. openBinding and fill drive BindVipActivity, resetting the toast before each submit. The
 * pay-mode test builds its own screen with isPay and orderId extras and holds a finger on a row
 * with real touch events.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.BindVipActivity;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Member cards from the Mine tab: the list with balances, delete by long press, bind one more. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

    private static final String PHONE = "13800000000";

    private StubState backend;
    /**
     * Numeric id of the logged-in user, matched against each card's userId to tell which cards are
     * bound to this user.
     */
    private int userId;
    private MemberCardListActivity_ cards;
    private ListView list;

    @Before
    public void openTheCardsFromTheMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(PHONE);
        userId = backend.user(PHONE).getIntValue("id");
        cards = MineScreens.open(MineScreens.mineTab(), R.id.fragment_mine_layout_card, MemberCardListActivity_.class);
        list = cards.findViewById(R.id.listMemberCard);
        // The list's adapter is set when the cards arrive, so the test waits for it before any row
        // is read.
        Backend.idleUntil(() -> list.getAdapter() != null);
    }

    private JSONObject card(String number) {
        // First card with this number; get() throws when there is none, which fails the test.
        return backend.table("memberCards").stream().filter(c -> c.getString("cardId").equals(number)).findFirst().get();
    }

    /** The rows the list shows, "card number / balance", and the same worked out from the stand-in's cards. */
    private List<String> shown() {
        List<String> rows = MineScreens.rows(list, R.id.txt_card_id);
        List<String> balances = MineScreens.rows(list, R.id.txt_card_balance);
        // Pairs the two columns by index, e.g. a row "卡号：X" with balance "余额：50元" becomes "卡号：X /
        // 余额：50元".
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " / " + balances.get(i));
        }
        return rows;
    }

    private List<String> bound() {
        List<String> rows = new ArrayList<>();
        for (JSONObject c : backend.table("memberCards")) {
            // A card without a userId key is unbound; containsKey is checked first because
            // fastjson's getIntValue reads a missing key as 0.
            if (c.containsKey("userId") && c.getIntValue("userId") == userId) {
                // Formatted the way the list shows a row, with the balance as an integer followed
                // by 元.
                rows.add("卡号：" + c.getString("cardId") + " / 余额：" + c.getIntValue("balance") + "元");
            }
        }
        return rows;
    }

    /** Long-presses the first card and answers the question with this button. */
    private void deleteFirst(String answer) {
        // Calls the long-click listener directly with row 0's view, position 0 and id 0, bypassing
        // touch handling.
        list.getOnItemLongClickListener().onItemLongClick(list, MineScreens.row(list, 0), 0, 0);
        ArrayList<View> buttons = new ArrayList<>();
        // Finds dialog views by their visible text and clicks the first match, so the answer must
        // be the first such text in the dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, answer, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private BindVipActivity openBinding() {
        return MineScreens.open(cards, R.id.btnAddCard, BindVipActivity.class);
    }

    private static void fill(BindVipActivity bind, String number, String phone, String password) {
        ((TextView) bind.findViewById(R.id.vipNumber_editText)).setText(number);
        ((TextView) bind.findViewById(R.id.phone_editText)).setText(phone);
        ((TextView) bind.findViewById(R.id.password_editText)).setText(password);
        // Reset so that each submit's toast can be read on its own.
        ShadowToast.reset();
        bind.findViewById(R.id.enter_button).performClick();
    }

    @Test
    public void bindingACardReturns1006AndTheListShowsItWithItsBalance() {
        // The list must start with the single card seeded for this user.
        assertEquals(bound(), shown());
        assertEquals(1, shown().size());

        BindVipActivity bind = openBinding();
        fill(bind, "6222000033334444", PHONE, "654321");
        Backend.idleUntil(bind::isFinishing);
        assertEquals(1006, shadowOf(bind).getResultCode());
        assertEquals("会员卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, card("6222000033334444").getIntValue("userId"));

        // The result is delivered to the list screen by hand, after which the list must reload to
        // two rows.
        shadowOf(cards).receiveResult(bind.getIntent(), 1006, null);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(bound(), shown());
    }

    @Test
    public void bindingRefusalsKeepTheFormOpen() {
        BindVipActivity bind = openBinding();
        // An empty phone is refused on the form itself with 请填写完整.
        fill(bind, "6222000055556666", "", "111111");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        // A phone that does not match the card's reserved one, and then a wrong password, are
        // refused, and neither card gets a userId.
        fill(bind, "6222000055556666", PHONE, "111111");
        Backend.idleUntil(() -> ShadowToast.showedToast("手机号与会员卡预留手机号不符"));

        fill(bind, "6222000033334444", PHONE, "000000");
        Backend.idleUntil(() -> ShadowToast.showedToast("会员卡密码错误"));
        assertFalse(bind.isFinishing());
        assertFalse(card("6222000055556666").containsKey("userId"));
        assertFalse(card("6222000033334444").containsKey("userId"));
    }

    @Test
    public void longPressDeletesTheLastCardAndTheListEmpties() {
        assertEquals(1, list.getAdapter().getCount());
        // Pulls the card number back out of the bound() row with a regex that captures the digits
        // after 卡号：.
        String number = bound().get(0).replaceFirst("卡号：(\\d+) .*", "$1");
        // Cancelling closes the dialog and leaves the card bound to this user.
        deleteFirst("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, card(number).getIntValue("userId"));

        ShadowToast.reset();
        deleteFirst("确定");
        Backend.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(card(number).containsKey("userId"));
        // Deleting the last card must start no other screen.
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void inPayModeAHeldFingerOnACardAsksToDeleteItAndPaysNothing() {
        MemberCardListActivity_ paying = Robolectric.buildActivity(MemberCardListActivity_.class,
                new Intent().putExtra("isPay", true).putExtra("orderId", 1)).setup().get();
        ListView rows = paying.findViewById(R.id.listMemberCard);
        Backend.idleUntil(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // Touch point at the centre of the row in list coordinates: half its width across, and its
        // top plus half its height down.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper by twice the long-press timeout while the finger is still down,
        // so the long press fires before ACTION_UP.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // In pay mode a held press must open the delete question and start no payment screen.
        assertNull(shadowOf(paying).getNextStartedActivity());
    }
}
