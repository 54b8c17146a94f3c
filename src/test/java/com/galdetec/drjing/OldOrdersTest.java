/*
 * Exercises the old Orders tab through the OldOrdersBase helpers: the paging and refresh of its
 * status lists, row view recycling, the door and store detail screens, the map button and
 * cancelling. The base class's setUp resets the backend and logs the seed user in before each
 * test. Tests add orders by cloning stored rows and changing their id, status or addTime, then
 * open the tab and wait for the lists to load. Assertions compare the screens with the backend's
 * order records through stored().
 */
package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.click;
import static com.galdetec.drjing.MineScreens.open;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.DtdOrderDetailActivity;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.OrderCancelActivity;
import com.galdetec.drjing.activity.StoreOrderDetailActivity;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.TempEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old Orders tab's lists, the order details and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class OldOrdersTest extends OldOrdersBase {

    @Test
    public void statusTabsPageTheOrdersWithoutRepeatsAndRowsOpenTheirDetail() {
        // three more orders of the user than one page of 5 holds
        for (int id = 6; id <= 8; id++) {
            // Orders 6 and 7 clone door order 2 and order 8 clones store order 4, giving eight
            // orders in all.
            JSONObject o = (JSONObject) stored("orders", id == 8 ? 4 : 2).clone();
            o.put("id", id);
            o.put("code", "D000000" + id);
            // addTime now-6, now-7 and now-8 keeps the clones apart in time, with 6 the newest of
            // them.
            o.put("addTime", backend.now() - id);
            backend.table("orders").add(o);
        }
        MainActivity home = ordersTab(OldMineTest.oldHome(1));
        ListView all = list(home, 0);
        // The first page holds 5 of the 8 orders.
        assertEquals(5, all.getCount());
        // Selecting the last row loads the next page; a set of 8 distinct ids shows the pages do
        // not repeat.
        all.setSelection(4);
        Backend.idleUntil(() -> all.getCount() == 8);
        assertEquals(8, ids(all).size());
        // Order 1 shows its finished status and order 2 its unpaid status.
        assertEquals("已评价", state(all, 1));
        assertEquals("待支付", state(all, 2));

        // pull to refresh starts again at page 1
        stored("orders", 3).put("status", 2);
        ((SwipeRefreshLayout.OnRefreshListener) page(home, 0)).onRefresh();
        // The refresh lists 5 orders again, and order 3 shows the status it was just given in the
        // backend.
        Backend.idleUntil(() -> all.getCount() == 5 && "待评价".equals(state(all, 3)));

        // the pager lands on "in service" (no smooth scroll runs here without drawing)
        ((ViewPager) home.findViewById(R.id.tabs_viewPager)).setCurrentItem(2, false);
        // With order 3 now at status 2, the in-service tab lists only that order.
        Backend.idleUntil(() -> list(home, 2).getCount() == 1);
        assertEquals(3, ((OrderEntity) list(home, 2).getAdapter().getItem(0)).getId());

        // Store order 8 opens the store detail and door order 3 the door detail; started fails if
        // another screen starts.
        click(all, position(all, 8));
        MineScreens.started(home, StoreOrderDetailActivity.class);
        click(all, position(all, 3));
        MineScreens.started(home, DtdOrderDetailActivity.class);
    }

    @Test
    public void aRecycledRowShowsItsOwnOrderAndARefreshAtResumeStartsAgainAtPageOne() {
        // Order 6 is a store order at status 0, and it and order 5 get the newest addTime so both
        // land on the first page.
        JSONObject booked = (JSONObject) stored("orders", 4).clone();
        booked.put("id", 6);
        booked.put("status", 0);
        booked.put("addTime", backend.now());
        backend.table("orders").add(booked);
        stored("orders", 5).put("isFree", 1);
        stored("orders", 5).put("addTime", backend.now());
        ActivityController<MainActivity> shown = OldMineTest.oldHomeShown(1);
        ListView all = list(ordersTab(shown.get()), 0);
        // A null convertView builds a fresh row, where free order 5 shows the free icon.
        View free = all.getAdapter().getView(position(all, 5), null, all);
        assertEquals(View.VISIBLE, free.findViewById(R.id.isFree_imageView).getVisibility());
        // Reusing that row for order 6 must hide the icon and clear the status text, so no field
        // of order 5 is left behind.
        View recycled = all.getAdapter().getView(position(all, 6), free, all);
        assertEquals(View.GONE, recycled.findViewById(R.id.isFree_imageView).getVisibility());
        assertEquals("", ((TextView) recycled.findViewById(R.id.item_orderList_orderStatus_textView)).getText().toString());

        // a login meanwhile: the tab resumes and lists page 1 afresh
        JSONObject newer = (JSONObject) booked.clone();
        // Order 9 is newer than the orders already listed.
        newer.put("id", 9);
        backend.table("orders").add(newer);
        // Sets the flag a login sets, so the resume lists page 1 afresh instead of keeping the old
        // rows.
        DrJingApplication.needRefreshOrder = true;
        shown.pause().resume();
        Backend.idleUntil(() -> ids(all).contains(9));
        // Still one page of 5 distinct orders, now including order 9.
        assertEquals(5, all.getCount());
        assertEquals(5, ids(all).size());
    }

    @Test
    public void aDoorOrderWithoutABeauticianYetShowsItsDetail() {
        // A staffId of 0 means no beautician is assigned yet.
        stored("orders", 2).put("staffId", 0);
        // The detail screen is built without an intent, so TempEntity tells it which order to
        // load.
        TempEntity.setOrderId(2);
        DtdOrderDetailActivity door = Robolectric.buildActivity(DtdOrderDetailActivity.class).setup().get();
        Backend.idleUntil(() -> "肩颈舒缓按摩".equals(text(door, R.id.dtdOrderDetail_projectName_textView)));
        // The detail loads without a beautician and still offers payment.
        assertEquals(View.VISIBLE, door.findViewById(R.id.dtdOrderDetail_pay_textView).getVisibility());
    }

    @Test
    public void doorAndStoreDetailsShowTheOrderAndTheMapButtonOpensTheStoreMap() {
        DtdOrderDetailActivity door = detail(2, DtdOrderDetailActivity.class);
        Backend.idleUntil(() -> "肩颈舒缓按摩".equals(text(door, R.id.dtdOrderDetail_projectName_textView)));
        // Address, beautician and final price come from order 2's record.
        assertEquals("杭州市西湖文化广场 3号楼101室", text(door, R.id.dtdOrderDetail_userAddress_textView));
        assertEquals("王美丽", text(door, R.id.dtdOrderDetail_cosmetologistName_textView));
        assertEquals("158", text(door, R.id.dtdOrderDetail_finalRmb_textView));
        // An unpaid door order shows the pay button and hides the enter button.
        assertEquals(View.VISIBLE, door.findViewById(R.id.dtdOrderDetail_pay_textView).getVisibility());
        assertEquals(View.GONE, door.findViewById(R.id.dtdOrderDetail_enter_textView).getVisibility());

        StoreOrderDetailActivity store = detail(4, StoreOrderDetailActivity.class);
        Backend.idleUntil(() -> "丽颜美容·西湖店".equals(text(store, R.id.orderDetail_storeName_textView)));
        assertEquals("杭州市西湖区文三路100号", text(store, R.id.orderDetail_storeAddress_textView));
        assertEquals("李芳", text(store, R.id.orderDetail_cosmetologistName_textView));
        // The go-here button opens the map screen, and its enter button starts an intent for a geo
        // URI.
        BMapActivity map = open(store, R.id.storeDetails_goHere_imageButton, BMapActivity.class);
        map.findViewById(R.id.enterButton_textView).performClick();
        Intent search = shadowOf(map).getNextStartedActivity();
        // The URI is passed as the message so a failure shows it; it starts with the store's
        // coordinates.
        assertTrue(search.getData().toString(), search.getData().toString().startsWith("geo:30.28,120.13?"));
        // The query is the shown store name without its separator character, URI-encoded.
        assertTrue(search.getData().toString().endsWith("q=" + android.net.Uri.encode("丽颜美容西湖店")));
    }

    @Test
    public void cancelWithAReasonIsHeldByTheStandInAndListed() {
        DtdOrderDetailActivity door = detail(2, DtdOrderDetailActivity.class);
        // The button row shows only once the order has loaded.
        Backend.idleUntil(() -> door.findViewById(R.id.dtdOrderDetail_button_linearLayout).isShown());
        OrderCancelActivity cancel = open(door, R.id.dtdOrderDetail_cancel_textView, OrderCancelActivity.class);
        // With no reason chosen, submitting shows a toast and leaves the order at status 0.
        cancel.findViewById(R.id.orderCancel_enterTextView).performClick();
        assertTrue(ShadowToast.showedToast("请选择或填写一个取消原因"));
        assertEquals(0, stored("orders", 2).getIntValue("status"));

        cancel.findViewById(R.id.orderCancel_timeAddressReason_radioButton).performClick();
        ((TextView) cancel.findViewById(R.id.orderCancel_input_editText)).setText("改天再约");
        // A preset reason plus typed text; the saved reason joins the two.
        cancel.findViewById(R.id.orderCancel_enterTextView).performClick();
        Backend.idleUntil(() -> ShadowToast.showedToast("已提交，感谢您的反馈"));
        // A cancelled order is stored at status -1.
        assertEquals(-1, stored("orders", 2).getIntValue("status"));
        assertEquals("时间或地点有变  用户悄悄说：改天再约", stored("orders", 2).getString("cancelReason"));
        // After submitting, the cancel screen starts MainActivity, where order 2 now shows as
        // cancelled.
        MainActivity home = started(cancel, MainActivity.class);
        home.findViewById(R.id.main_order_button).performClick();
        assertEquals("已取消", state(list(ordersTab(home), 0), 2));

        // the same order again, from a screen opened before it was cancelled
        OrderCancelActivity again = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        // Built without an intent, this screen cancels order 2 again, which is already cancelled.
        again.findViewById(R.id.orderCancel_planReason_radioButton).performClick();
        again.findViewById(R.id.orderCancel_enterTextView).performClick();
        // The backend refuses, the submit button is enabled again and the status stays -1.
        Backend.idleUntil(() -> ShadowToast.showedToast("该订单不能取消"));
        assertTrue(again.findViewById(R.id.orderCancel_enterTextView).isEnabled());
        assertEquals(-1, stored("orders", 2).getIntValue("status"));

        // a preset reason alone
        DtdOrderDetailActivity paid = detail(3, DtdOrderDetailActivity.class);
        // Order 3 is a paid door order, and it too offers cancelling.
        Backend.idleUntil(() -> paid.findViewById(R.id.dtdOrderDetail_button_linearLayout).isShown());
        OrderCancelActivity preset = open(paid, R.id.dtdOrderDetail_cancel_textView, OrderCancelActivity.class);
        preset.findViewById(R.id.orderCancel_planReason_radioButton).performClick();
        preset.findViewById(R.id.orderCancel_enterTextView).performClick();
        // With a preset reason alone, the user's part of the stored reason stays empty.
        Backend.idleUntil(() -> stored("orders", 3).getIntValue("status") < 0);
        assertEquals("计划有变，暂不需要  用户悄悄说：", stored("orders", 3).getString("cancelReason"));
    }
}
