/*
 * Robolectric tests that open the old home screen on its Discover tab against a stub backend,
 * which is reset before each test, and check several flows: category tabs, paged article lists,
 * pull to refresh, offline and refused requests, the article page with its WeChat share menu, and
 * the coupon share screen. The helpers build on each other. discoverTab sets the home and tabs
 * fields and waits for the tab strip. list reaches into the pager's fragments for a page's
 * ListView. firstPage combines both and waits for the first five rows. Any call to list needs
 * discoverTab to have run first.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.DiscoverTest.articles;
import static com.galdetec.drjing.DiscoverTest.frames;
import static com.galdetec.drjing.DiscoverTest.pullDown;
import static com.galdetec.drjing.DiscoverTest.pullInANewFirstArticle;
import static com.galdetec.drjing.DiscoverTest.shown;
import static com.galdetec.drjing.MineScreens.click;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.android.http.ShowHtml;
import com.galdetec.drjing.activity.ActivityShareWx;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.ShareCouponActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.stub.server.StubState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The old version's Discover tab (MainActivity's intent with public_id_activity 2), its article page and shares. */
@RunWith(RobolectricTestRunner.class)
public class OldDiscoverTest {

    /**
     * Stub server state that each test reads its expected rows from; it is replaced in setUp so
     * every test starts from the same tables.
     */
    private StubState backend;
    private MainActivity home;
    private ViewGroup tabs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    /** The old home on its Discover tab, once the categories are its tabs. */
    private void discoverTab() {
        home = OldMineTest.oldHome(2);
        // The strip of tab views is the first child of discover_tabs, so child i of tabs is the
        // tab for category i.
        tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.discover_tabs)).getChildAt(0);
        // Waiting for one tab per categories row means the strip is complete before any test
        // indexes into it.
        Backend.idleUntil(() -> tabs.getChildCount() == backend.table("categories").size());
    }

    /** The list of the category's page, once the page has been laid out. */
    private ListView list(int page) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.discover_viewPager);
        // The page fragment must already have its view, because getView returns null before the
        // fragment is laid out; that is why callers wait for the tab strip first.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.discover_listView);
    }

    /** The first category's list with its first page of 5 rows. */
    private ListView firstPage() {
        discoverTab();
        ListView list = list(0);
        // Five rows is the size of the first page the list loads.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 5);
        return list;
    }

    @Test
    public void categoriesAreTabsWhoseArticlesPageAndRefresh() throws Exception {
        ListView list = firstPage();
        List<JSONObject> categories = backend.table("categories");
        for (int i = 0; i < categories.size(); i++) {
            // Tabs follow the categories table in order: tab i shows the name of row i.
            assertEquals(categories.get(i).getString("name"), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The expected rows are the category's articles by their summary field, in the order the
        // shared helper returns them.
        List<String> all = articles(backend, categories.get(0).getIntValue("id"), "summary");
        assertEquals(all.subList(0, 5), shown(list));
        // The loop selects the last row, draws frames so the list reaches its end and asks for the
        // next page, then waits for the count to grow. For example, the first pass has last 4 and
        // before 5; after the load, last becomes count minus 1. The loop stops once every article
        // is shown.
        for (int last = 4; list.getAdapter().getCount() < all.size(); last = list.getAdapter().getCount() - 1) {
            list.setSelection(last);
            frames(home.getWindow().getDecorView());
            // The value is copied into a final local so the lambda can capture it.
            int before = last + 1;
            Backend.idleUntil(() -> list.getAdapter().getCount() > before);
        }
        // One more round of frames lets the last page's rows be drawn before shown reads them.
        frames(home.getWindow().getDecorView());
        assertEquals(all, shown(list));

        // The shared helper pulls to refresh and checks that a newly added article appears first,
        // with a page size of 5.
        pullInANewFirstArticle(backend, list, "summary", all, 5);
    }

    @Test
    public void anEmptyCategoryShowsNoRows() {
        discoverTab();
        // The last tab's category is expected to have no articles, and the next assertion confirms
        // this in the stub data.
        int last = tabs.getChildCount() - 1;
        int category = backend.table("categories").get(last).getIntValue("id");
        assertTrue(articles(backend, category, "title").isEmpty());
        tabs.getChildAt(last).performClick();
        frames(home.getWindow().getDecorView());
        // The wait ends only once the article request for this category id is logged. An empty
        // list can then be told apart from one that has not loaded yet.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("xyz").stream()
                .anyMatch(log -> log.msg.startsWith("articleList") && log.msg.contains("\"categoryId\":" + category)));
        assertEquals(0, list(last).getAdapter().getCount());
        // An empty category is not a failure, so no toast is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutNetworkPullingKeepsTheListAndStopsTheSpinner() throws Exception {
        ListView list = firstPage();
        List<String> before = shown(list);
        ConnectivityManager network = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(network).setActiveNetworkInfo(null);
        pullDown((ViewGroup) list.getParent());
        // Pulling with no network must stop the spinner and leave the rows as they were.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        assertEquals(before, shown(list));
    }

    @Test
    public void aRefusedCategoryListLeavesNoTabsAndSaysSo() {
        Backend.loggedIn(OldMineTest.PHONE);
        // The stub does not know this session code for the phone, so the category request is
        // refused.
        AppContext.getInstance().setSessionCode("stale");
        MainActivity home = OldMineTest.oldHome(2);
        Backend.idleUntil(() -> ShadowToast.showedToast("数据获取失败，请检查网络"));
        // After the failure toast, the tab strip has no tabs.
        assertEquals(0, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.discover_tabs)).getChildAt(0)).getChildCount());
    }

    @Test
    public void anArticleOpensInShowHtmlAndItsShareMenuSharesItToWeChat() throws Exception {
        ListView list = firstPage();
        JSONObject article = backend.table("articles").get(0);
        click(list, 0);
        ShowHtml page = started(home, ShowHtml.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The article URL is built from the first article's id.
        assertEquals("http://www.shop.example/article/" + article.getIntValue("id") + ".htm", url);
        // Fetching the URL from the stub must return a page whose heading is the article's title.
        assertTrue(HomePortalTest.fetch(url, null).contains("<h3>" + article.getString("title") + "</h3>"));

        ActivityShareWx share = MineScreens.open(page, R.id.menu_share, ActivityShareWx.class);
        assertEquals("分享本文到", text(share, R.id.textView));
        // Both buttons send a share, one after the other.
        share.findViewById(R.id.chatButton_textView).performClick();
        share.findViewById(R.id.enterButton_textView).performClick();
        // Each share reaches the WeChat SDK, which without a WeChat app sends nothing.
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(log -> log.msg.startsWith("sendReq")).count());
        // Sharing starts no other screen and leaves the share screen open.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
    }

    @Test
    public void shareCouponShowsTheCodeAndItsShareCallsTheServer() {
        Backend.loggedIn(OldMineTest.PHONE);
        Intent intent = new Intent(AppContext.getInstance(), ShareCouponActivity.class)
                .putExtra("public_id_string", "NEW20").putExtra("public_id_integer", 20);
        ShareCouponActivity screen = Robolectric.buildActivity(ShareCouponActivity.class, intent).setup().get();
        assertEquals("NEW20", text(screen, R.id.couponCode_textView));
        screen.findViewById(R.id.msm_textView).performClick();
        // The SMS button starts a chooser; the intent it wraps in EXTRA_INTENT holds the message
        // text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        int userId = backend.user(OldMineTest.PHONE).getIntValue("id");
        // The message is passed as the assertion text, so a failure prints what was sent; it must
        // name the code and amount and end with the user's id.
        assertTrue(sent, sent.contains("NEW20，可以抵扣 20元") && sent.endsWith("M/c.do?f=" + userId));
        // The share is also recorded by the server, as one couponShares row for this user.
        Backend.idleUntil(() -> backend.table("couponShares").size() == 1);
        assertEquals(userId, backend.table("couponShares").get(0).getIntValue("userId"));
    }
}
