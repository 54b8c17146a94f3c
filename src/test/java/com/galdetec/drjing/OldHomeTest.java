package com.galdetec.drjing;

import static com.galdetec.drjing.MineScreens.rows;
import static com.galdetec.drjing.MineScreens.started;
import static com.galdetec.drjing.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old version's Home tab (MainActivity, tab 0) and the screens it leads to: projects, beauticians, the service place. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /** The place screen once the search for this text has answered. */
    private static PlaceSuggesstionActivity searched(String query) {
        PlaceSuggesstionActivity place = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        ((EditText) place.findViewById(R.id.editText)).setText(query);
        ListView list = (ListView) place.findViewById(R.id.listView);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        return place;
    }

    @Test
    public void placeIsSearchedPickedAndConfirmedWithItsDoorNumber() {
        PlaceSuggesstionActivity nowhere = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        ((EditText) nowhere.findViewById(R.id.editText)).setText("不存在的地方");
        Backend.idleUntil(() -> ShadowToast.showedToast("未搜索到该地址，请重新输入"));
        PlaceSuggesstionActivity place = searched("西湖");
        ListView list = (ListView) place.findViewById(R.id.listView);
        assertEquals("西湖文化广场", rows(list, R.id.name_textView).get(0));
        list.performItemClick(null, 0, 0);
        place.findViewById(R.id.enter_button).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        ((EditText) place.findViewById(R.id.detail_editText)).setText("3号楼101室");
        place.findViewById(R.id.enter_button).performClick();
        assertTrue(place.isFinishing());
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", TempEntity.getAddress());
        assertEquals("30.277", DrJingApplication.getInstance().getLat());
    }

    @Test
    public void myAddressesButtonTakesBackThePickedAddress() {
        Backend.loggedIn(OldMineTest.PHONE);
        PlaceSuggesstionActivity place = Robolectric.buildActivity(PlaceSuggesstionActivity.class).setup().get();
        place.findViewById(R.id.menu_add).performClick();
        Intent request = shadowOf(place).peekNextStartedActivity();
        assertTrue(request.getBooleanExtra("flag", false));
        CommonAddressSelect_ addresses = started(place, CommonAddressSelect_.class);
        ListView rows = (ListView) addresses.findViewById(R.id.addr_listView);
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        shadowOf(place).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        assertEquals("3号楼101室", text(place, R.id.detail_editText));
        place.findViewById(R.id.enter_button).performClick();
        assertEquals("杭州市下城区 西湖文化广场 3号楼101室", TempEntity.getAddress());
        assertEquals("演示用户", TempEntity.getName());
    }
}
