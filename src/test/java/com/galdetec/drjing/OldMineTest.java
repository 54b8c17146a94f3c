/*
 * Opens MainActivity through its public_id_activity extra and checks the old version's Mine tab,
 * for a user logged in and for one logged out. The static helpers PHONE, oldHomeShown, oldHome and
 * oldMineTab are shared with the other old-version tests, which call them to build the home on a
 * chosen tab. The tests check the points text and unread badges, the background reset under native
 * graphics, and which screen each row starts. A helper clicks a row and reads back the intent it
 * started, so every row can be checked in a single pass.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galdetec.drjing.activity.LoginActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.MyCouponActivity;
import com.galdetec.drjing.activity.MyMsgActivity;
import com.galdetec.drjing.activity.MyPersonalActivity;
import com.galdetec.drjing.activity.MyVipActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.personalcenter.activity.MyAboutActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old version's Mine tab, reached by MainActivity's intent with public_id_activity 3, and the rows it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldMineTest {

    /**
     * The user that Backend.loggedIn logs in and that backend.user looks up in this test class and
     * the others.
     */
    static final String PHONE = "13800000000";

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts from fresh backend state; the tests that need a login call
        // Backend.loggedIn themselves.
        backend = Backend.reset();
    }

    /** MainActivity started as a shortcut would, on the given tab. */
    static ActivityController<MainActivity> oldHomeShown(int tab) {
        // The extra selects the tab; callers pass 1 for Orders and 3 for Mine.
        Intent intent = new Intent(AppContext.getInstance(), MainActivity.class).putExtra("public_id_activity", tab);
        // setup carries the activity through to resumed, and the controller is returned so callers
        // can drive the lifecycle further.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity oldHome(int tab) {
        return oldHomeShown(tab).get();
    }

    /** The old home on its Mine tab, once user/me.do has answered. */
    static MainActivity oldMineTab() {
        MainActivity home = oldHome(3);
        // The tab's view may not exist yet, hence the null check; the points text stays empty
        // until user/me.do answers, so non-empty text marks the load.
        Backend.idleUntil(() -> home.findViewById(R.id.points_textView) != null && !text(home, R.id.points_textView).isEmpty());
        return home;
    }

    @Test
    public void mineTabShowsTheUserPointsAndTheUnreadBadge() {
        Backend.loggedIn(PHONE);
        MainActivity home = oldMineTab();
        // The label must be followed by digits only.
        assertTrue(text(home, R.id.points_textView).matches("积分：\\d+"));
        // The Mine view is the one showing and the welcome view is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_mine).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_welcome).getVisibility());
        // Both unread badges show here; rowsOpenTheirScreens checks that opening messages hides
        // them.
        assertEquals(View.VISIBLE, home.findViewById(R.id.red_point).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_red_point).getVisibility());
    }

    /** Native graphics: the legacy mode makes a bitmap of any resource, even one no image decoder reads. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundRestoredToTheDefaultShowsThePlaceholder() {
        // Logged out: the background dialog works without a user.
        MainActivity home = oldHome(3);
        ImageView background = home.findViewById(R.id.mine_bg);
        // The click opens a dialog whose negative button restores the default background.
        background.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each poll also advances the paused clock, and the wait ends once the ImageView holds a
        // drawable.
        Backend.idleUntil(() -> {
            // Picasso hands over its results in batches, 200 ms later on the paused clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return background.getDrawable() != null;
        });
    }

    /** Clicks a row of the screen; the name of the screen it starts. */
    private static String opened(MainActivity home, int row) {
        home.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only what its
        // own row started, or null if the row started nothing.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        Backend.loggedIn(PHONE);
        MainActivity home = oldMineTab();
        home.findViewById(R.id.mine_face_imageView).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        // The avatar opens the personal screen and passes the user's realname as an extra.
        assertEquals(MyPersonalActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(backend.user(PHONE).getString("realname"), info.getStringExtra("realname"));
        assertEquals(MyMsgActivity.class.getName(), opened(home, R.id.mine_msg_textView));
        // Opening messages hides both unread badges.
        assertEquals(View.GONE, home.findViewById(R.id.red_point).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_red_point).getVisibility());
        assertEquals(MyVipActivity.class.getName(), opened(home, R.id.mine_vip_textView));
        assertEquals(MyCouponActivity.class.getName(), opened(home, R.id.mine_coupon_textView));
        assertEquals(CommonAddressSelect_.class.getName(), opened(home, R.id.mine_address_textView));
        assertEquals(MyAboutActivity_.class.getName(), opened(home, R.id.mine_about_textView));
        // The points row starts nothing and shows a toast instead.
        assertNull(opened(home, R.id.mine_points_textView));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTheRowsOfTheUsersDataOpenTheLogin() {
        MainActivity home = oldHome(3);
        // Logged out, the tab shows a login prompt toast and leaves the points text empty.
        Backend.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(home, R.id.points_textView));
        // Every row that shows the user's data starts the login screen instead of its own screen.
        for (int row : new int[]{R.id.mine_face_imageView, R.id.mine_msg_textView, R.id.mine_vip_textView,
                R.id.mine_coupon_textView, R.id.mine_address_textView}) {
            assertEquals(LoginActivity.class.getName(), opened(home, row));
        }
        // The about row needs no login and opens as usual.
        assertEquals(MyAboutActivity_.class.getName(), opened(home, R.id.mine_about_textView));
    }
}
