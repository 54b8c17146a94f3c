/*
 * Walks the door-service booking flow screen by screen under Robolectric, with the backend reset
 * and a user logged in before each test. Each screen is built from the intent the previous one
 * started: open takes that intent off the queue, checks its target class and builds the activity
 * with it. returnResult then hands a finished screen's result back to the screen that asked for
 * it. The private helpers chain in flow order (openDoorService, serviceInfo, pickAddress or
 * fillIn, chooseFirstBeautician), so each test starts at the step it checks. Tests add or change
 * backend rows directly and read rows back after the app's requests; PhoneContacts serves the
 * address book for the contact pick.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.doorservice.activity.AddCommonAddress_;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.doorservice.activity.DetailActivity_;
import com.galdetec.drjing.moudle.doorservice.activity.DoorServiceSelectTime_;
import com.galdetec.drjing.moudle.doorservice.activity.ImageActivity_;
import com.galdetec.drjing.moudle.doorservice.activity.SelectOnMapActivity;
import com.galdetec.drjing.moudle.doorservice.activity.ServiceInfoActivity_;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderCommentActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderPayActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardPayActivity_;
import com.galdetec.drjing.stub.server.StubServer;
import com.galdetec.drjing.stub.server.StubState;
import com.galdetec.drjing.util.SelectTimeUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
/** Door-service booking from the home portal's upDoor to the payment. */
@RunWith(RobolectricTestRunner.class)
public class DoorBookingTest {

    /**
     * The logged-in number; the pay screen shows it as the order's contact phone.
     */
    private static final String PHONE = "13800000000";

    /**
     * Reset before each test. Rows read from its tables are held as live objects, so a row fetched
     * before an app request shows that request's changes afterwards.
     */
    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(PHONE);
    }

    @Test
    public void projectsPageFiveAtATimeAndADetailShowsItsImageStrips() {
        // City and province are set before the list opens, so that the project list is asked for
        // this city.
        AppContext.getInstance().setProvince("浙江省");
        AppContext.getInstance().setCity("杭州市");
        // Each copy of project 0 gets a new id and name and is added to the first staff row's
        // projectIds, so there is staff to serve it.
        for (int id = 5; id <= 7; id++) { // three more door projects of 王美丽 in 杭州市
            JSONObject project = backend.table("projects").get(0).clone();
            project.put("id", id);
            project.put("name", "项目" + id);
            backend.table("projects").add(project);
            backend.table("staff").get(0).getJSONArray("projectIds").add(id);
        }
        SubscribeActivity_ list = openDoorService();
        ListView rows = (ListView) list.findViewById(R.id.subscibe_listView);
        // The first page holds 5 rows.
        assertEquals(5, rows.getAdapter().getCount());
        // Row 4 is the last one loaded. Selecting it and calling the activity's scroll listener
        // with IDLE is what asks for the next page, which here adds one row, 6 in all.
        rows.setSelection(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertNotEquals("精油SPA", ((ProjectDetail) rows.getAdapter().getItem(i)).getName()); // no door staff in 杭州市
        }

        rows.performItemClick(null, 0, 0);
        DetailActivity_ detail = (DetailActivity_) next(list, DetailActivity_.class);
        detail.onWindowFocusChanged(true);
        // The detail shows project 0's fields: price behind the currency sign, and sales and
        // duration behind their labels.
        assertEquals("面部深层清洁", text(detail, R.id.project_detail_title));
        assertEquals("￥128", text(detail, R.id.project_detail_price));
        assertEquals("销量:2", text(detail, R.id.project_detail_sales));
        assertEquals("时长:60", text(detail, R.id.project_detail_times));
        assertEquals("深层清洁毛孔，去除老化角质", text(detail, R.id.project_detail_content));
        assertEquals("护理前请勿化浓妆", text(detail, R.id.project_detail_notice));
        assertEquals("所有肤质", text(detail, R.id.project_detail_peple));
        // One view per product in layoutInfo and one per step image in layoutStep.
        ViewGroup products = (ViewGroup) detail.findViewById(R.id.layoutInfo);
        assertEquals(1, products.getChildCount());
        ViewGroup steps = (ViewGroup) detail.findViewById(R.id.layoutStep);
        assertEquals(2, steps.getChildCount());

        // Clicking the step strip opens the image viewer with one page per step image.
        steps.performClick();
        ImageActivity_ images = (ImageActivity_) next(detail, ImageActivity_.class);
        ViewPager pager = (ViewPager) images.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Slipping right from page 0 gives 1, a second slip right wraps back to 0, and slipping
        // left from 0 wraps to page 1, the last.
        images.findViewById(R.id.index_slipRight_textView).performClick();
        assertEquals(1, pager.getCurrentItem());
        images.findViewById(R.id.index_slipRight_textView).performClick();
        assertEquals(0, pager.getCurrentItem());
        images.findViewById(R.id.index_slipLeft_textView).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void addressesAreAddedFromAPlaceSearchEditedDeletedAndPicked() {
        ServiceInfoActivity_ info = serviceInfo(openDoorService(), 0);
        info.findViewById(R.id.select_addr).performClick();
        // peekNextStartedActivity leaves the intent queued, so open below can still take it; the
        // peeked intent is the request that returnResult answers at the end.
        Intent pick = shadowOf(info).peekNextStartedActivity();
        ActivityController<CommonAddressSelect_> select = open(info, CommonAddressSelect_.class);
        ListView rows = (ListView) select.get().findViewById(R.id.addr_listView);
        // One address is saved before the test starts.
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        select.get().findViewById(R.id.add_addr_btn).performClick();
        AddCommonAddress_ add = (AddCommonAddress_) next(select.get(), AddCommonAddress_.class);
        ((EditText) add.findViewById(R.id.add_name)).setText("张三");
        ((EditText) add.findViewById(R.id.add_phone)).setText("13911112222");
        ((EditText) add.findViewById(R.id.add_detail)).setText("5楼");
        add.findViewById(R.id.add_service_addr).performClick();
        ((EditText) next(add, SelectOnMapActivity.class).findViewById(R.id.editText)).setText("武林&5楼");
        // A query that matches no place must give the not-found toast.
        Backend.idleUntil(() -> ShadowToast.showedToast("未搜索到该地址，请重新输入")); // no place holds "武林&5楼"
        // searchPlace asserts that no not-found toast was shown since the last reset, so without
        // this reset the toast above would fail it.
        ShadowToast.reset();
        searchPlace(add, "武林");
        // The picked place shows as city plus place name.
        assertEquals("杭州市武林广场", text(add, R.id.add_service_addr));
        add.findViewById(R.id.btn_add_address).performClick();
        // Saving finishes the form; the new row is appended at index 1 with the place name and the
        // coordinates of the picked suggestion.
        Backend.idleUntil(add::isFinishing);
        JSONObject added = backend.table("addresses").get(1);
        assertEquals("武林广场", added.getString("address"));
        assertEquals(30.274, added.getDoubleValue("lat"), 1e-9);
        assertEquals(120.163, added.getDoubleValue("lon"), 1e-9);

        // Pause and resume make the address list load again, which the wait for two rows depends
        // on.
        select.pause().resume();
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 2);
        // Row 1's edit button opens the form filled with that address, the name included.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_address_list_btn_update).performClick();
        AddCommonAddress_ edit = (AddCommonAddress_) next(select.get(), AddCommonAddress_.class);
        assertEquals("张三", text(edit, R.id.add_name));
        ((EditText) edit.findViewById(R.id.add_detail)).setText("B座");
        searchPlace(edit, "银泰");
        edit.findViewById(R.id.btn_add_address).performClick();
        Backend.idleUntil(edit::isFinishing);
        // The count stays 2, and the object added earlier now holds the new place and detail: an
        // edit updates its row in place rather than adding one.
        assertEquals(2, backend.table("addresses").size());
        assertEquals("西湖银泰", added.getString("address"));
        assertEquals("B座", added.getString("addressDetail"));

        // A third row, cloned from row 0 with id 9, gives the paired deletes below a row to remove
        // alongside the first.
        JSONObject third = (JSONObject) backend.table("addresses").get(0).clone();
        third.put("id", 9);
        backend.table("addresses").add(third);
        select.pause().resume();
        // Reloaded row 1 shows city and place name, two spaces, then the detail; waiting for it
        // confirms the list holds the current rows before the deletes.
        Backend.idleUntil(() -> ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.item_address_list_addressdetails)).getText().toString().equals("杭州市西湖银泰  B座"));
        // Rows 0 and 2 are deleted back to back, before either reply is handled. Both must go,
        // leaving the edited row alone in the list and in the table.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_address_list_btn_delete).performClick();
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_address_list_btn_delete).performClick(); // before the first reply
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, backend.table("addresses").size());

        // Picking the one remaining row finishes the select screen, and its result fills the
        // form's address, detail, name and phone.
        rows.performItemClick(null, 0, 0);
        returnResult(info, pick, select.get());
        assertEquals("杭州市西湖银泰", text(info, R.id.tv_service_address));
        assertEquals("B座", text(info, R.id.txt_address_detail));
        assertEquals("张三", text(info, R.id.name));
        assertEquals("13911112222", text(info, R.id.text_phone));
    }

    @Test
    public void theFormTakesAContactAndATimeAfterTheAddressAndBusySlotsAreNotOffered() {
        JSONObject busy = backend.table("orders").get(2).clone(); // 张静 tomorrow 10:00-11:00: 王美丽 too
        busy.put("id", 99);
        // staffId 1 books the first staff member for the copied order's slot.
        busy.put("staffId", 1);
        backend.table("orders").add(busy);
        ServiceInfoActivity_ info = serviceInfo(openDoorService(), 0);
        info.findViewById(R.id.select_server_time).performClick();
        // A time cannot be chosen before an address: a toast shows and no screen starts.
        assertEquals("先选择地址后才能选时间，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).peekNextStartedActivity());

        pickAddress(info);
        // PhoneContacts is registered under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        info.findViewById(R.id.other_order).performClick();
        Intent contact = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, contact.getAction());
        // The pick returns contact 7's URI. The form then shows the name and the number without
        // the provider's spaces: 139 0000 1111 becomes 13900001111.
        shadowOf(info).receiveResult(contact, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("李四", text(info, R.id.name));
        assertEquals("13900001111", text(info, R.id.text_phone));

        info.findViewById(R.id.select_server_time).performClick();
        Intent request = shadowOf(info).peekNextStartedActivity();
        DoorServiceSelectTime_ time = (DoorServiceSelectTime_) next(info, DoorServiceSelectTime_.class);
        GridView days = (GridView) time.findViewById(R.id.gridview1);
        GridView slots = (GridView) time.findViewById(R.id.gridview2);
        // Eight day cells are expected, and cell 1 must show entry 1 of SelectTimeUtil.getTimes().
        Backend.idleUntil(() -> days.getAdapter().getCount() == 8);
        assertEquals(SelectTimeUtil.getTimes().get(1), cell(days, 1).getText().toString());
        // 10:00 is picked on day 3, then day 1 is chosen, where the copied order makes slots 1 and
        // 2 unavailable and leaves slot 3 free.
        click(days, 3);
        click(slots, 1); // 10:00, free that day
        click(days, 1);
        assertEquals("10:00", cell(slots, 1).getText().toString());
        assertFalse(cell(slots, 1).isEnabled());
        assertFalse(cell(slots, 2).isEnabled());
        assertTrue(cell(slots, 3).isEnabled());
        // The enabled view of slot 3 is passed back as convertView for slot 1: the adapter must
        // set the disabled state again on a reused view.
        View free = slots.getAdapter().getView(3, null, slots);
        assertFalse(slots.getAdapter().getView(1, free, slots).findViewById(R.id.item_content).isEnabled()); // row recycled
        click(slots, 1);
        // A disabled slot gives a toast and picks nothing.
        assertEquals("该时间不可选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(time, R.id.date_txt)); // the other day's 10:00 is not kept
        // Committing with no time gives a toast. Once slot 3 is picked, the commit finishes the
        // screen with a result the form shows as day 1's date plus 11:00.
        time.findViewById(R.id.commit).performClick();
        assertEquals("您没有选择上门服务时间，请重新选择", ShadowToast.getTextOfLatestToast());
        click(slots, 3);
        time.findViewById(R.id.commit).performClick();
        returnResult(info, request, time);
        assertEquals(SelectTimeUtil.getTimes().get(1) + " 11:00", text(info, R.id.select_time));
    }

    @Test
    public void beauticiansForTheProjectAndRecommendedStoresAreListedWithTheirReviews() {
        ServiceInfoActivity_ info = fillIn(openDoorService(), 0);
        info.findViewById(R.id.btn_serviceinfo).performClick();
        OrderStyActivity_ sty = (OrderStyActivity_) next(info, OrderStyActivity_.class);
        // Tab 0 lists the project's staff, two of them, in this order.
        ListView staff = staffList(sty, 0);
        assertEquals("王美丽", ((StaffDetail) staff.getAdapter().getItem(0)).getName());
        assertEquals("张静", ((StaffDetail) staff.getAdapter().getItem(1)).getName());
        ViewGroup stores = (ViewGroup) sty.findViewById(R.id.layoutRecommend);
        // Recommended stores arrive separately; once any appear, exactly 3 are expected.
        Backend.idleUntil(() -> stores.getChildCount() > 0);
        assertEquals(3, stores.getChildCount());
        // The second tab's list must be non-empty as well.
        sty.findViewById(R.id.order_sty_mine).performClick();
        assertTrue(staffList(sty, 1).getAdapter().getCount() > 0);

        View row = staff.getAdapter().getView(0, null, staff);
        // Row 0 shows a score of 5.0, and its checked control opens the reviews screen with the
        // same name and score.
        assertEquals("5.0", text(row, R.id.order_sty_points));
        row.findViewById(R.id.order_sty_checked).performClick();
        OrderCommentActivity_ reviews = (OrderCommentActivity_) next(sty, OrderCommentActivity_.class);
        assertEquals("王美丽", text(reviews, R.id.txtName));
        assertEquals("5.0", text(reviews, R.id.txtScore));
        // The served count loads after the screen opens, so it is waited for; the 5 tag views are
        // checked after it.
        Backend.idleUntil(() -> text(reviews, R.id.txtService).equals("30天内为1人服务过"));
        assertEquals(5, ((ViewGroup) reviews.findViewById(R.id.tagView)).getChildCount());
        staff.performItemClick(null, 2, 2); // the recommended stores below the two beauticians
        // Clicking past the staff rows starts no screen.
        assertNull(shadowOf(sty).getNextStartedActivity());

        // Picking the first beautician opens the pay screen, filled from the project, its price,
        // the address picked in fillIn and the logged-in user.
        staff.performItemClick(null, 0, 0);
        OrderPayActivity_ pay = (OrderPayActivity_) next(sty, OrderPayActivity_.class);
        assertEquals("美容师：王美丽", text(pay, R.id.txtTeacherName));
        assertEquals("面部深层清洁", text(pay, R.id.txtServiceName));
        assertEquals("￥128.0", text(pay, R.id.txtPresentPrice));
        assertEquals("预约地址：杭州市西湖文化广场3号楼101室", text(pay, R.id.txtAddress));
        assertEquals("演示用户：13800000000", text(pay, R.id.txtNamePhone));
    }

    @Test
    public void aCouponIsRedeemedAndPickedAndAFreeOrderGoesToTheAppointments() {
        OrderPayActivity_ pay = chooseFirstBeautician(fillIn(openDoorService(), 0));
        OrderDiscountActivity_ coupons = openCoupons(pay);
        ListView rows = (ListView) coupons.findViewById(R.id.listDiscount);
        coupons.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at the end: page 2 is empty
        // Two log lines under this tag mark the replies for page 1 and the empty page 2, so the
        // list has settled before a code is entered.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("ORDER_DISCOUNT_ACTIVITY").size() == 2);
        ((EditText) coupons.findViewById(R.id.txtCodeDiscount)).setText("NOSUCH");
        coupons.findViewById(R.id.txtCommit).performClick();
        // An unknown code gives a toast. A valid code adds its coupon, growing the list to 2 rows,
        // and shows a success toast.
        Backend.idleUntil(() -> ShadowToast.showedToast("优惠码不存在"));
        ((EditText) coupons.findViewById(R.id.txtCodeDiscount)).setText("FREE200");
        coupons.findViewById(R.id.txtCommit).performClick();
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        pickCoupon(pay, coupons, 20);
        // A coupon worth 20 takes the price from 128 down to 108.0.
        assertEquals("￥108.0", text(pay, R.id.txtPresentPrice));

        pickCoupon(pay, openCoupons(pay), 200);
        // A coupon worth 200 is more than the price of 128, and the price shown is 0.0, not a
        // negative amount.
        assertEquals("￥0.0", text(pay, R.id.txtPresentPrice));
        pay.findViewById(R.id.btnPay).performClick();
        // A free order goes straight on to the home screen, where the order content shows once the
        // looper has run.
        HomeBarActivity_ home = (HomeBarActivity_) waitForNext(pay, HomeBarActivity_.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.order_content).isShown());
        // The newest order row is this booking: nothing was charged and it counts as paid.
        JSONObject order = last("orders");
        assertEquals(0, order.getDoubleValue("lastFee"), 0);
        assertEquals(1, order.getIntValue("payStatus"));
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() {
        OrderPayActivity_ pay = chooseFirstBeautician(fillIn(openDoorService(), 0));
        // The first pay option ends in a cancel toast; the order stays unpaid, with payType 1.
        pay.findViewById(R.id.layoutAliPay).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Backend.idleUntil(() -> ShadowToast.showedToast("支付取消"));
        JSONObject order = last("orders");
        assertEquals(1, order.getIntValue("payType"));
        assertEquals(0, order.getIntValue("payStatus"));

        // A second booking is made from scratch for the other option, so last("orders") now
        // returns its row, with payType 2.
        pay = chooseFirstBeautician(fillIn(openDoorService(), 0));
        pay.findViewById(R.id.layoutWxPay).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("OrderPayActivity").stream() // both replies handled
                .filter(log -> log.msg.startsWith("onSuccess1")).count() == 2);
        assertEquals(2, last("orders").getIntValue("payType"));
        assertEquals(0, last("orders").getIntValue("payStatus"));
        // The pay screen stays open and starts nothing.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void doorBookingFromThePortalEndsPaidByMemberCard() {
        OrderPayActivity_ pay = chooseFirstBeautician(fillIn(openDoorService(), 0));
        pay.findViewById(R.id.layoutCardPay).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        // Member-card pay creates the unpaid order first and then opens the card list.
        MemberCardListActivity_ cards = (MemberCardListActivity_) waitForNext(pay, MemberCardListActivity_.class);
        JSONObject order = last("orders");
        assertEquals(0, order.getIntValue("payStatus"));
        assertEquals("面部深层清洁", order.getString("content"));
        assertEquals("杭州市西湖文化广场3号楼101室", order.getString("address"));
        assertTrue(order.getLongValue("startTime") > backend.now());

        ListView cardList = (ListView) cards.findViewById(R.id.listMemberCard);
        Backend.idleUntil(() -> cardList.getAdapter() != null && cardList.getAdapter().getCount() > 0);
        cardList.performItemClick(null, 0, 0);
        MemberCardPayActivity_ code = (MemberCardPayActivity_) next(cards, MemberCardPayActivity_.class);
        // The card and order rows are read again after payment to see the backend change their
        // status and balance in place.
        JSONObject card = backend.table("memberCards").get(0);
        int balance = card.getIntValue("balance");
        // The pay screen has a code sent by SMS to the card's mobile, and the test waits until the
        // backend records it.
        Backend.idleUntil(() -> StubServer.lastSmsCode(card.getString("mobile")) != null);
        String sent = StubServer.lastSmsCode(card.getString("mobile"));
        EditText codeField = (EditText) code.findViewById(R.id.txtCode);
        // The wrong code always differs from the sent one: 1111 if 0000 was sent, otherwise 0000.
        codeField.setText("0000".equals(sent) ? "1111" : "0000");
        code.findViewById(R.id.btnSure).performClick();
        // A wrong code gives a toast and leaves the order unpaid and the screen open.
        Backend.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertEquals(0, order.getIntValue("payStatus"));
        assertFalse(code.isFinishing());

        codeField.setText(sent);
        code.findViewById(R.id.btnSure).performClick();
        waitForNext(code, HomeBarActivity_.class);
        assertEquals(1, order.getIntValue("payStatus"));
        // The balance drops by exactly the order's lastFee.
        assertEquals(balance - order.getIntValue("lastFee"), card.getIntValue("balance"));
    }

    /** The phone's address book: contact 7, 李四, with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries get one NUMBER column, with a row only when the selection is exactly
            // the contact-id clause for 7; any other selection yields an empty cursor.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if ((Phone.CONTACT_ID + " = 7").equals(selection)) {
                    phones.addRow(new Object[]{"139 0000 1111"});
                }
                return phones;
            }
            // Every other URI, the picked contact's included, gets the one contact row, id 7 with
            // its display name, whatever the projection or selection.
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            people.addRow(new Object[]{"7", "李四"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing else is served: there is no type, and inserts, deletes and updates change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- the screens in order ----

    private SubscribeActivity_ openDoorService() {
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        // Waits for the portal web view before following its upDoor link, which must start
        // SubscribeActivity_.
        Backend.idleUntil(() -> home.findViewById(R.id.home_page_web) != null);
        Backend.portalLink(home, "upDoor");
        SubscribeActivity_ list = (SubscribeActivity_) next(home, SubscribeActivity_.class);
        ListView rows = (ListView) list.findViewById(R.id.subscibe_listView);
        // Returns once the first page of projects is in.
        Backend.idleUntil(() -> rows.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Opens project row's detail and confirms it, returning the service form for that project.
     */
    private ServiceInfoActivity_ serviceInfo(SubscribeActivity_ list, int row) {
        ((ListView) list.findViewById(R.id.subscibe_listView)).performItemClick(null, row, row);
        DetailActivity_ detail = (DetailActivity_) next(list, DetailActivity_.class);
        detail.findViewById(R.id.btnSure).performClick();
        return (ServiceInfoActivity_) next(detail, ServiceInfoActivity_.class);
    }

    /** Picks the first saved address. */
    private void pickAddress(ServiceInfoActivity_ info) {
        info.findViewById(R.id.select_addr).performClick();
        // The peeked request is answered with the select screen's result once row 0 is clicked.
        Intent request = shadowOf(info).peekNextStartedActivity();
        CommonAddressSelect_ addresses = (CommonAddressSelect_) next(info, CommonAddressSelect_.class);
        ListView rows = (ListView) addresses.findViewById(R.id.addr_listView);
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        returnResult(info, request, addresses);
    }

    /** Project `row` with the first saved address (and its name and phone) at the first free time. */
    private ServiceInfoActivity_ fillIn(SubscribeActivity_ list, int row) {
        ServiceInfoActivity_ info = serviceInfo(list, row);
        pickAddress(info);
        info.findViewById(R.id.select_server_time).performClick();
        Intent request = shadowOf(info).peekNextStartedActivity();
        DoorServiceSelectTime_ time = (DoorServiceSelectTime_) next(info, DoorServiceSelectTime_.class);
        GridView days = (GridView) time.findViewById(R.id.gridview1);
        GridView slots = (GridView) time.findViewById(R.id.gridview2);
        // The day grid fills after the screen opens.
        Backend.idleUntil(() -> days.getAdapter().getCount() > 0);
        // from the third day on: a slot of today may pass while the order is made, and the seed books the next two
        for (int day = 3; day < days.getAdapter().getCount() && !time.isFinishing(); day++) {
            click(days, day);
            // Each enabled slot is clicked and committed. An accepted commit finishes the screen,
            // which ends both loops; if no day offers a free slot, returnResult's finishing check
            // fails.
            for (int slot = 0; slot < slots.getAdapter().getCount() && !time.isFinishing(); slot++) {
                if (cell(slots, slot).isEnabled()) {
                    click(slots, slot);
                    time.findViewById(R.id.commit).performClick();
                }
            }
        }
        returnResult(info, request, time);
        return info;
    }

    /**
     * Opens the staff screen and picks row 0 of tab 0, returning the pay screen.
     */
    private OrderPayActivity_ chooseFirstBeautician(ServiceInfoActivity_ info) {
        info.findViewById(R.id.btn_serviceinfo).performClick();
        OrderStyActivity_ sty = (OrderStyActivity_) next(info, OrderStyActivity_.class);
        staffList(sty, 0).performItemClick(null, 0, 0);
        return (OrderPayActivity_) next(sty, OrderPayActivity_.class);
    }

    /** The staff list of tab `tab`, once loaded. */
    private static ListView staffList(OrderStyActivity_ sty, int tab) {
        // Running the looper first lets the staff fragments attach. tab indexes getFragments(), so
        // tab i must be the i-th fragment the manager holds.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) sty.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.order_sty_listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Searches the place on the map screen, picks the first suggestion and confirms it. */
    private static void searchPlace(Activity form, String query) {
        form.findViewById(R.id.add_service_addr).performClick();
        Intent request = shadowOf(form).peekNextStartedActivity();
        Activity map = next(form, SelectOnMapActivity.class);
        ListView places = (ListView) map.findViewById(R.id.listView);
        ((EditText) map.findViewById(R.id.editText)).setText(query);
        Backend.idleUntil(() -> places.getAdapter().getCount() > 0);
        // Clearing the log first means the wait below counts only lines from the pick; two place
        // lines under tag xyz mark both searches as done.
        ShadowLog.clear();
        places.performItemClick(null, 0, 0); // the app searches again for the picked city and name
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("xyz").stream().filter(l -> l.msg.startsWith("place")).count() == 2);
        // The toast check covers every toast since the last ShadowToast.reset.
        assertFalse(ShadowToast.showedToast("未搜索到该地址，请重新输入"));
        // Confirming finishes the map screen, and its result fills the form's address.
        map.findViewById(R.id.commit).performClick();
        returnResult(form, request, map);
    }

    private static OrderDiscountActivity_ openCoupons(OrderPayActivity_ pay) {
        pay.findViewById(R.id.layoutAddDiscount).performClick();
        OrderDiscountActivity_ coupons = (OrderDiscountActivity_) open(pay, OrderDiscountActivity_.class).get();
        ListView rows = (ListView) coupons.findViewById(R.id.listDiscount);
        Backend.idleUntil(() -> rows.getAdapter().getCount() > 0);
        return coupons;
    }

    /** Picks the coupon worth `price`. */
    private static void pickCoupon(OrderPayActivity_ pay, OrderDiscountActivity_ coupons, int price) {
        ListView rows = (ListView) coupons.findViewById(R.id.listDiscount);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row whose price equals price is clicked; if none matches, the screen does not
            // finish and returnResult's check fails.
            if (((DiscountDetail) rows.getAdapter().getItem(i)).getPrice() == price) {
                rows.performItemClick(null, i, i);
            }
        }
        // The coupons screen's own intent is the request: the intent the pay screen started it
        // with.
        returnResult(pay, coupons.getIntent(), coupons);
    }

    // ---- helpers ----

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static TextView cell(GridView grid, int position) {
        // Built with a null convertView on each call, so the view reflects the adapter's current
        // state for that position.
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_content);
    }

    private static void click(AdapterView<?> grid, int position) {
        // The freshly built cell is passed as the clicked view, with its position as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened only once; its class is checked before building.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        return open(from, type).get();
    }

    private static Activity waitForNext(Activity from, Class<? extends Activity> type) {
        // Waits with peek, which leaves the intent for next to take.
        Backend.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** The finished child's result handed to the caller that asked for it. */
    private static void returnResult(Activity caller, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        // The child must have finished; its recorded result code and data are delivered to the
        // caller against the caller's own request intent.
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private JSONObject last(String table) {
        List<JSONObject> rows = backend.table(table);
        // Rows are appended, so the last row is the newest; an empty table throws
        // IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }
}
