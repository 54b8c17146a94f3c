/*
 * Robolectric tests for the old home tab and the screens it opens, against a stub backend reset
 * before each test. The tests cover the banners, project tiles, the project page with its panel,
 * the beautician list and detail page with paged reviews, and the place search with saved
 * addresses. The static helpers are also used by the door booking tests. homeTab waits for the
 * home to load. starts clicks a view and drains every started intent in start order. tile and
 * projectPage build on starts. tabList finds a child fragment's list and waits for rows. Screens
 * are never launched for real: each one is built from a recorded intent.
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.android.http.ShowHtml;
import com.galdetec.drjing.activity.ImageActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.activity.ProjectIntroduceActivity;
import com.galdetec.drjing.activity.StaffDetailActivity;
import com.galdetec.drjing.activity.StaffListActivity;
import com.galdetec.drjing.activity.StoreListActivity;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.stub.server.StubState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.next.slidebottompanel.SlideBottomPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old version's Home tab (MainActivity, tab 0) and the screens it leads to: projects, beauticians, the service place. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        TempEntity.initEntity();
    }

    /** The old home on tab 0 once its banners and its four project tiles have loaded. */
    static MainActivity homeTab() {
        // This opens the old MainActivity on tab 0.
        MainActivity home = OldMineTest.oldHome(0);
        ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.main_index_linearLayout);
        // The project tiles come first, whether the three placeholders were laid before or after them.
        Backend.idleUntil(() -> banners.getAdapter() != null && tiles.getChildCount() >= 4 && tiles.getChildAt(3).getTag() != null);
        return home;
    }

    /** Clicks the view; the screens it starts, in the order started. */
    static List<Intent> starts(android.app.Activity screen, View view) {
        view.performClick();
        List<Intent> started = new ArrayList<>();
        // The shadow hands out the most recently started intent first, so each one is inserted at
        // the front to restore start order. If A then B were started, B is taken first and ends at
        // index 1. Any intent still pending from before the click is collected too.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    /** Clicks the home's project tile; the first screen it starts. */
    static Intent tile(MainActivity home, int i) {
        // Only the first started screen is returned. Tile 0 starts two screens, and this returns
        // the staff list.
        return starts(home, ((ViewGroup) home.findViewById(R.id.main_index_linearLayout)).getChildAt(i)).get(0);
    }

    /** The project page of the home's tile i (i > 0) once it has loaded. */
    static ProjectIntroduceActivity projectPage(int i) {
        // Each call opens a new home, so TempEntity ends up with the project of this tile.
        Intent next = tile(homeTab(), i);
        ProjectIntroduceActivity page = Robolectric.buildActivity(ProjectIntroduceActivity.class, next).setup().get();
        // The enter button becomes enabled only once the project has loaded.
        Backend.idleUntil(() -> page.findViewById(R.id.projectIntroduce_enterButton_textView).isEnabled());
        return page;
    }

    /** The list of the child page `tab` of the fragment in the screen's container, once it shows rows. */
    static ListView tabList(android.support.v4.app.FragmentActivity screen, int tab, int rows) {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The list is taken from the child page at index tab under the container's fragment, so
        // that page's view must already exist.
        ListView list = (ListView) host.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
        // Drawing frames lays out the list before the wait starts counting its rows.
        DiscoverTest.frames(screen.getWindow().getDecorView());
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    @Test
    public void homeTabShowsBannersAndTilesThatOpenTheirScreensThenTheWelcomeGoes() {
        // With the first-start flag set, the welcome overlay shows until 1.5 seconds of main
        // looper time have passed.
        DrJingApplication.isTheFirstStart = true;
        MainActivity home = homeTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_welcome).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, home.findViewById(R.id.main_welcome).getVisibility());

        ViewGroup banners = (ViewGroup) home.findViewById(R.id.viewPager);
        // Two banners are expected. Their targets are collected in a set because their order is
        // not fixed.
        assertEquals(2, banners.getChildCount());
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // getShortClassName drops the package only for classes in the app's own package. That
            // is why ShowHtml appears with its full name and the project page with a leading dot.
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("public_id_url"));
        }
        assertEquals(new HashSet<>(Arrays.asList(ShowHtml.class.getName() + " http://www.shop.example/article/1.htm",
                ".activity.ProjectIntroduceActivity null")), opened);
        // The banner that opens a project page also stores project 2 in TempEntity.
        assertEquals(2, TempEntity.getProjectId());

        // Tile 0 starts the staff list and then the place search; tile 3 opens project 4's page.
        List<Intent> first = starts(home, ((ViewGroup) home.findViewById(R.id.main_index_linearLayout)).getChildAt(0));
        assertEquals(StaffListActivity.class.getName(), first.get(0).getComponent().getClassName());
        assertEquals(PlaceSuggesstionActivity.class.getName(), first.get(1).getComponent().getClassName());
        assertEquals(ProjectIntroduceActivity.class.getName(), tile(home, 3).getComponent().getClassName());
        assertEquals(4, TempEntity.getProjectId());
        // The circle button leads to the store list.
        home.findViewById(R.id.index_circle_linearLayout).performClick();
        assertEquals(StoreListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void projectPageShowsTheProjectItsImagesAndDetailPanelAndBooksIt() {
        ProjectIntroduceActivity page = projectPage(1);
        assertEquals("肩颈舒缓按摩", text(page, R.id.projectIntroduce_name_textView));
        assertEquals("RMB 158", text(page, R.id.projectIntroduce_rmb_textView));
        assertEquals("90", text(page, R.id.projectIntroduce_serveTime_textView));
        assertEquals("销量  1", text(page, R.id.projectIntroduce_sales_textView));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.projectIntroduce_product_linearLayout)).getChildCount());
        // The steps row opens the image screen with the project's step image URLs.
        page.findViewById(R.id.projectIntroduce_step_linearLayout).performClick();
        Intent images = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(Arrays.asList("http://www.shop.example/img/project2_step1.png"), images.getStringArrayListExtra("public_id_array_list"));

        SlideBottomPanel panel = (SlideBottomPanel) page.findViewById(R.id.sbv);
        // The detail HTML is loaded into the WebView as data with a base URL.
        assertEquals("<p>肩颈舒缓按摩</p>", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap, which opens the bottom panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(panel.isPanelShowing());
        // The HTML button passes the same HTML as the text extra.
        page.findViewById(R.id.showHtml_textView).performClick();
        assertEquals("<p>肩颈舒缓按摩</p>", shadowOf(page).getNextStartedActivity().getStringExtra("text"));

        List<Intent> booking = starts(page, page.findViewById(R.id.projectIntroduce_enterButton_textView));
        assertEquals(StaffListActivity.class.getName(), booking.get(0).getComponent().getClassName());
        Intent place = booking.get(1);
        assertEquals(PlaceSuggesstionActivity.class.getName(), place.getComponent().getClassName());
        // The place search receives the project with its price of 158, and the same price is
        // stored in TempEntity.
        assertEquals(158, ((ProjectEntity) place.getParcelableExtra("public_id_project_entity")).getPrice());
        assertEquals(158, TempEntity.getProjectPrice());
        // A single back press both closes the panel and finishes the page.
        page.onBackPressed();
        assertTrue(!panel.isPanelShowing() && page.isFinishing());
    }

    @Test
    public void beauticiansNearTheLocationOpenHerPageWithHerProjectsAndReviewsPagedWithoutRepeats() {
        // Six more reviews are cloned from order 0 with ids 10 to 15, each judged one minute
        // earlier than the last. Together with the original that makes seven, more than the first
        // page of five.
        for (int i = 0; i < 6; i++) {
            JSONObject review = backend.table("orders").get(0).clone();
            review.put("id", 10 + i);
            review.put("customerName", "顾客" + i);
            review.put("judgeTime", review.getLongValue("judgeTime") - i * 60);
            backend.table("orders").add(review);
        }
        StaffListActivity staff = Robolectric.buildActivity(StaffListActivity.class, tile(homeTab(), 0)).setup().get();
        ListView list = tabList(staff, 0, 2);
        assertEquals(Arrays.asList("王美丽", "张静"), rows(list, R.id.item_masterList_name_textView));
        MineScreens.click(list, 1);
        // The second beautician is out of service range for the location, so clicking her shows a
        // toast and opens nothing.
        assertEquals("很遗憾，您已超出服务范围", ShadowToast.getTextOfLatestToast());
        backend.table("projects").get(1).put("advertImage", new JSONArray());
        MineScreens.click(list, 0);
        StaffDetailActivity detail = started(staff, StaffDetailActivity.class);
        // The detail page has loaded once it shows her name.
        Backend.idleUntil(() -> "王美丽".equals(text(detail, R.id.projectList_name_textView)));
        assertEquals("西湖区", text(detail, R.id.projectList_serviceArea_textView));
        assertEquals("6", text(detail, R.id.projectList_experience_textView));

        // Projects are in the first child page and reviews in the second, and both use
        // android.R.id.list.
        ListView projects = (ListView) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        Backend.idleUntil(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == 3);
        assertEquals("肩颈舒缓按摩", rows(projects, R.id.item_projectList_projectName_textView).get(1));
        ListView reviews = (ListView) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().getFragments().get(1).getView().findViewById(android.R.id.list);
        Backend.idleUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() >= 5);
        // Selecting row 4 at the end of the first page and drawing frames makes the list load the
        // next page.
        reviews.setSelection(4);
        DiscoverTest.frames(detail.getWindow().getDecorView());
        Backend.idleUntil(() -> reviews.getAdapter().getCount() == 7);
        DiscoverTest.frames(detail.getWindow().getDecorView());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
            ids.add(((OrderEntity) reviews.getAdapter().getItem(i)).getId());
        }
        // Seven distinct ids among seven rows means paging added only the two missing reviews and
        // repeated none.
        assertEquals(7, new HashSet<>(ids).size());
        assertEquals(7, reviews.getAdapter().getCount());

        // Project row 2 opens its page and stores project 3 in TempEntity.
        MineScreens.click(projects, 2);
        assertEquals(ProjectIntroduceActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, TempEntity.getProjectId());
    }

    /** The place screen once the search for this text has answered. */
    private static PlaceSuggesstionActivity searched(String query) {
        PlaceSuggesstionActivity place = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        ((EditText) place.findViewById(R.id.editText)).setText(query);
        ListView list = (ListView) place.findViewById(R.id.listView);
        // The search has answered once the list has at least one suggestion.
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        return place;
    }

    @Test
    public void placeIsSearchedPickedAndConfirmedWithItsDoorNumber() {
        PlaceSuggesstionActivity nowhere = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        ((EditText) nowhere.findViewById(R.id.editText)).setText("不存在的地方");
        // A query with no match shows a toast instead of suggestions.
        Backend.idleUntil(() -> ShadowToast.showedToast("未搜索到该地址，请重新输入"));
        PlaceSuggesstionActivity place = searched("西湖");
        ListView list = (ListView) place.findViewById(R.id.listView);
        assertEquals("西湖文化广场", rows(list, R.id.name_textView).get(0));
        list.performItemClick(null, 0, 0);
        place.findViewById(R.id.enter_button).performClick();
        // Confirming a picked place without a door number is refused with this toast.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        ((EditText) place.findViewById(R.id.detail_editText)).setText("3号楼101室");
        place.findViewById(R.id.enter_button).performClick();
        assertTrue(place.isFinishing());
        // Confirming stores the joined address in TempEntity and the place's latitude on the
        // application.
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", TempEntity.getAddress());
        assertEquals("30.277", DrJingApplication.getInstance().getLat());
    }

    @Test
    public void myAddressesButtonTakesBackThePickedAddress() {
        Backend.loggedIn(OldMineTest.PHONE);
        PlaceSuggesstionActivity place = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        // The add button opens the saved-address list with the boolean extra flag set to true.
        place.findViewById(R.id.menu_add).performClick();
        Intent request = shadowOf(place).peekNextStartedActivity();
        assertTrue(request.getBooleanExtra("flag", false));
        CommonAddressSelect_ addresses = started(place, CommonAddressSelect_.class);
        ListView rows = (ListView) addresses.findViewById(R.id.addr_listView);
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        // The two screens are built separately, so the address screen's result is handed back to
        // the place screen by hand.
        shadowOf(place).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        // The picked address fills in the door number. Confirming then stores the full address and
        // the contact name in TempEntity.
        assertEquals("3号楼101室", text(place, R.id.detail_editText));
        place.findViewById(R.id.enter_button).performClick();
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", TempEntity.getAddress());
        assertEquals("演示用户", TempEntity.getName());
    }
}
