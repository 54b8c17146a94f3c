package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity_;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home portal's links into the Mine tab's screens (points, coupons, care account, cards). */
@RunWith(RobolectricTestRunner.class)
public class PortalMineBridgeTest {

    private static final String[] LINKS = {"jiFenDH", "youHuiMa", "woDeZH", "bangDingCard"};
    private static final Class<?>[] SCREENS = {ScoreActivity_.class, OrderDiscountActivity_.class,
            HeartActivity_.class, MemberCardListActivity_.class};

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /** Calls each link as the portal page does and returns the screens they start. */
    private String[] follow() throws Exception {
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        Backend.idleUntil(() -> home.findViewById(R.id.home_page_web) != null);
        Object bridge = shadowOf((WebView) home.findViewById(R.id.home_page_web)).getJavascriptInterface("mobilejs");
        String[] started = new String[LINKS.length];
        for (int i = 0; i < LINKS.length; i++) {
            Method link = bridge.getClass().getMethod(LINKS[i]);
            link.setAccessible(true);
            link.invoke(bridge);
            started[i] = shadowOf(home).getNextStartedActivity().getComponent().getClassName();
        }
        return started;
    }

    @Test
    public void linksOpenTheirScreensWhenLoggedInAndTheLoginOtherwise() throws Exception {
        String[] loggedOut = follow();
        Backend.loggedIn("13800000000");
        String[] loggedIn = follow();
        for (int i = 0; i < LINKS.length; i++) {
            assertEquals(LINKS[i], LoginActivity_.class.getName(), loggedOut[i]);
            assertEquals(LINKS[i], SCREENS[i].getName(), loggedIn[i]);
        }
    }
}
