/*
 * Exercises the home activity's Discover tab under Robolectric against the shared backend state.
 * Before each test the backend is reset, the Discover button is clicked, and setup waits until
 * there is one tab per row of the categories table. Expected content comes from the backend's
 * articles table, filtered by category and sorted by sortNum. It is compared with what the list
 * shows by building every row through the list's adapter. frames and pullDown drive the main
 * looper, drawing and touch input so that scrolling and pull-to-refresh take effect. The article
 * test follows the started intent into WebActivity_.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Discover tab: a tab per category, its articles page by page, reading and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Rows the tests add here are what the app is expected to load on its next request, as
     * pullInANewFirstArticle relies on.
     */
    private StubState backend;
    private HomeBarActivity_ home;
    private ViewPager pager;
    /**
     * The tab TextViews are the children of the first child of discover_tabs, one per category in
     * table order.
     */
    private ViewGroup tabs;

    @Before
    public void openDiscoverTab() throws Exception {
        backend = Backend.reset();
        home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        home.findViewById(R.id.home_information_btn).performClick();
        // The Discover views exist only after the tab switch has run, so each lookup below waits
        // for this; findViewById returns null before.
        Backend.idleUntil(() -> home.findViewById(R.id.discover_tabs) != null);
        tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.discover_tabs)).getChildAt(0);
        pager = (ViewPager) home.findViewById(R.id.discover_viewPager);
        // Tests index tabs and pages by category position, so setup waits until the tab count
        // equals the categories row count.
        Backend.idleUntil(() -> tabs.getChildCount() == backend.table("categories").size());
    }

    /** The list of the category's page in the pager. */
    private ListView list(int page) {
        // The adapter is set once the categories are in. The list is then found in the view of the
        // fragment returned for the page, so that fragment must already have its view, or the
        // findViewById call fails on null.
        Backend.idleUntil(() -> pager.getAdapter() != null);
        View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (ListView) v.findViewById(R.id.discover_listView);
    }

    /** A field (title, summary) of the category's articles in the stand-in's order. */
    static List<String> articles(StubState backend, int category, String field) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : backend.table("articles")) {
            if (a.getIntValue("categoryId") == category) {
                rows.add(a);
            }
        }
        // Ascending by sortNum, and List.sort is stable, so rows with equal sortNum keep their
        // table order. A row with sortNum 0 comes before every row with a higher value.
        rows.sort((a, b) -> a.getIntValue("sortNum") - b.getIntValue("sortNum"));
        List<String> titles = new ArrayList<>();
        rows.forEach(a -> titles.add(a.getString(field)));
        return titles;
    }

    /**
     * Each row is built with a null convertView, so every position is inflated and read, rows off
     * screen included, whatever the list's layout.
     */
    static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.item_discover_textView)).getText().toString());
        }
        return titles;
    }

    /** A second of the display: frames drawn every 16 ms, so scrolls and animations run on. */
    private void frames() throws Exception {
        frames(home.getWindow().getDecorView());
    }

    static void frames(View root) {
        // The bitmap takes the root's current size, so the root must already be laid out, since
        // Bitmap.createBitmap rejects a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 steps of 16 ms advance the main looper by 640 ms in all, drawing after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /**
     * Drags the list's refresh layout down as a finger would; returns once its spinner has moved into
     * place, which is when the layout calls its refresh listener.
     */
    static void pullDown(View v) throws Exception {
        // Every event carries the same time t. The gesture is a press at y 10, then 50 moves in
        // steps of 20 px down to y 1000, then a release there: a drag of 990 px.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The layout must already be refreshing on release; frames then lets the spinner animation
        // run.
        assertTrue(((SwipeRefreshLayout) v).isRefreshing());
        frames(v.getRootView());
        // Robolectric runs the spinner's animation but not the view's end of animation, where the
        // layout tells its listener: end it as the framework does.
        View spinner = ((ViewGroup) v).getChildAt(1);
        // onAnimationEnd is protected in View, so it is reached reflectively; Method.invoke still
        // dispatches to an override in the spinner's class.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    @Test
    public void categoriesShowTheirArticlesPageByPageAndRefresh() throws Exception {
        List<JSONObject> categories = backend.table("categories");
        for (int i = 0; i < categories.size(); i++) {
            // Tab i must show the name of category row i.
            assertEquals(categories.get(i).getString("name"), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ListView list = list(0);
        List<String> all = articles(backend, categories.get(0).getIntValue("id"), "title");
        // More than one page of 10 is needed, so that the first load can be told apart from the
        // full list.
        assertTrue(all.size() > 10);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(all.subList(0, 10), shown(list));

        // Selecting row 9, the last of the first page, and drawing frames brings the list's end
        // into view, which is expected to load the rest. The second frames call lets the new rows
        // lay out before they are read.
        list.setSelection(9);
        frames();
        Backend.idleUntil(() -> list.getAdapter().getCount() == all.size());
        frames();
        assertEquals(all, shown(list));

        pullInANewFirstArticle(backend, list, "title", all, 10);
    }

    /** Adds an article that sorts first, pulls the list down: it shows its first page of pageSize anew, the new one on top. */
    static void pullInANewFirstArticle(StubState backend, ListView list, String field, List<String> all, int pageSize) throws Exception {
        // The copy keeps article 0's categoryId, so it lands in the same category. Id 99 makes it
        // a new row, and sortNum 0 sorts it ahead of rows with a higher sortNum.
        JSONObject added = backend.table("articles").get(0).clone();
        added.put("id", 99);
        added.put(field, "新文章");
        added.put("sortNum", 0);
        backend.table("articles").add(added);
        // SwipeRefreshLayout starts a pull only when its child cannot scroll further up, so the
        // list is moved to the top and frames let the scroll finish before the drag.
        list.setSelection(0);
        frames(list.getRootView());
        // The drag goes to the list's parent, the SwipeRefreshLayout that pullDown casts it to.
        pullDown((View) list.getParent());
        // The refresh must reset the list to one page: exactly pageSize rows, with the new article
        // first.
        Backend.idleUntil(() -> list.getAdapter().getCount() == pageSize && "新文章".equals(shown(list).get(0)));
        // The rest is the old order shifted by one: with pageSize 10, shown rows 1 to 9 must equal
        // old titles 0 to 8.
        assertEquals(all.subList(0, pageSize - 1), shown(list).subList(1, pageSize));
    }

    @Test
    public void leavingBeforeTheCategoriesArriveEndsQuietly() {
        // Old log lines are cleared, so only this activity's fragment can satisfy the final wait.
        ShadowLog.clear();
        ActivityController<HomeBarActivity_> left = Robolectric.buildActivity(HomeBarActivity_.class).setup();
        left.get().findViewById(R.id.home_information_btn).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions(); // the categories are asked for
        // The activity is destroyed before the looper handles the categories reply. The wait ends
        // only if the fragment still logs its onSuccess1 line after destroy, so handling a late
        // reply must not throw.
        left.pause().stop().destroy();
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("DiscoverFragment").stream().anyMatch(log -> log.msg.startsWith("onSuccess1")));
    }

    @Test
    public void emptyCategoryShowsNoRows() throws Exception {
        int last = tabs.getChildCount() - 1;
        // The last category must have no articles in the backend for this check to mean anything.
        assertTrue(articles(backend, backend.table("categories").get(last).getIntValue("id"), "title").isEmpty());
        tabs.getChildAt(last).performClick();
        // Frames let the pager move to the clicked tab, so that its fragment makes its request.
        frames();
        ListView list = list(last);
        // For a category id of 5 this is the text "categoryId":5. It picks out this category's
        // reply log from other pages' replies.
        String category = "\"categoryId\":" + backend.table("categories").get(last).getIntValue("id");
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("DiscoverTabFragment").stream()
                .anyMatch(log -> log.msg.startsWith("onSuccess1") && log.msg.contains(category)));
        // Only after that reply is handled does a count of 0 mean an empty result rather than a
        // list not loaded yet.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void articleOpensAndSharesThenBackReturnsToDiscover() throws Exception {
        ListView list = list(0);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        String title = shown(list).get(0);
        // Clicking the first row must start WebActivity_, and the activity is then built from that
        // very intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), next.getComponent().getClassName());
        WebActivity_ web = Robolectric.buildActivity(WebActivity_.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("文章详情", ((TextView) web.findViewById(R.id.activity_title)).getText().toString());
        // The page the WebView loaded is fetched again and must carry the clicked title in an h3
        // heading.
        assertTrue(HomePortalTest.fetch(url, null).contains("<h3>" + title + "</h3>"));

        View panel = web.findViewById(R.id.layout_parent);
        // Each share target, and the blank area after them, must close the panel that img_share
        // opened, while the page stays open.
        for (int target : new int[]{R.id.layout_friend, R.id.layout_relationship}) {
            web.findViewById(R.id.img_share).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            web.findViewById(target).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertFalse(web.isFinishing());
        }
        web.findViewById(R.id.img_share).performClick();
        web.findViewById(R.id.view_blank).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Back finishes the page without starting another screen and leaves the home activity
        // running.
        web.findViewById(R.id.activity_back).performClick();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
