/*
 * Robolectric tests of the launcher and its tab bar. The first test resolves the MAIN/LAUNCHER
 * intent through the package manager, builds whatever activity the manifest names and checks that
 * it is HomeBarActivity_. It then clicks each tab button and uses assertShownAlone to check that
 * only that tab's marker view is shown. The second test recreates the activity while the orders
 * tab is selected and uses shown to check that one top-level fragment and one child fragment
 * inside OrderFragment are visible.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.support.v4.app.Fragment;

import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.home.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromManifestShowsEachTabsFragment() throws Exception {
        Backend.reset();
        // Restricting the intent to this package makes resolveActivity return the app's own
        // launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class is loaded by the name in the manifest entry, so the test follows the manifest
        // rather than a fixed class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        assertTrue(activity instanceof HomeBarActivity_);
        shadowOf(Looper.getMainLooper()).idle();

        // Each click is followed by idling the main looper so the tab switch has run before
        // visibility is checked.
        assertShownAlone(activity, R.id.home_page_web);
        activity.findViewById(R.id.home_subscibe_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShownAlone(activity, R.id.order_content);
        activity.findViewById(R.id.home_information_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShownAlone(activity, R.id.discover_viewPager);
        activity.findViewById(R.id.home_qna_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShownAlone(activity, R.id.tv_name);
        activity.findViewById(R.id.home_homepage_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShownAlone(activity, R.id.home_page_web);
    }

    /** The tab's own view is on screen and the other tabs' views are not. */
    private static void assertShownAlone(Activity activity, int id) {
        // One marker view per tab, in the order of the tab buttons: home, orders, discover and
        // mine (tv_name).
        int[] tabViews = {R.id.home_page_web, R.id.order_content, R.id.discover_viewPager, R.id.tv_name};
        for (int tabView : tabViews) {
            android.view.View view = activity.findViewById(tabView);
            if (tabView == id) {
                // isShown also requires every ancestor to be visible, so a view that can still be
                // found by id fails it when its hidden tab does.
                assertTrue(view != null && view.isShown());
            } else {
                assertFalse(view != null && view.isShown());
            }
        }
    }

    /** The fragments of a manager that show (added and not hidden). */
    private static int shown(java.util.List<Fragment> fragments) {
        // Counts fragments that are added and not hidden, e.g. two added OrderFragments with one
        // of them hidden count as 1.
        return (int) fragments.stream().filter(f -> f.isAdded() && !f.isHidden()).count();
    }

    @Test
    public void turningThePhoneOnTheOrdersTabShowsOneTabWithOneList() throws Exception {
        Backend.reset();
        ActivityController<HomeBarActivity_> home = Robolectric.buildActivity(HomeBarActivity_.class).setup();
        home.get().findViewById(R.id.home_subscibe_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // fragments come back from saved state.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the same tab again after recreation must not show a second fragment beside the
        // restored one.
        home.get().findViewById(R.id.home_subscibe_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(home.get().getSupportFragmentManager().getFragments()));
        for (Fragment tab : home.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof OrderFragment) {
                assertEquals(1, shown(tab.getChildFragmentManager().getFragments()));
            }
        }
    }
}
