package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old version's Mine tab, reached by MainActivity's intent with public_id_activity 3, and the rows it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldMineTest {

    static final String PHONE = "13800000000";

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    /** MainActivity started as a shortcut would, on the given tab. */
    static MainActivity oldHome(int tab) {
        Intent intent = new Intent(AppContext.getInstance(), MainActivity.class).putExtra("public_id_activity", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The old home on its Mine tab, once user/me.do has answered. */
    static MainActivity oldMineTab() {
        MainActivity home = oldHome(3);
        Backend.idleUntil(() -> home.findViewById(R.id.points_textView) != null && !text(home, R.id.points_textView).isEmpty());
        return home;
    }

    @Test
    public void mineTabShowsTheUserPointsAndTheUnreadBadge() {
        Backend.loggedIn(PHONE);
        MainActivity home = oldMineTab();
        assertTrue(text(home, R.id.points_textView).matches("积分：\\d+"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_mine).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_welcome).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.red_point).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_red_point).getVisibility());
    }
}
