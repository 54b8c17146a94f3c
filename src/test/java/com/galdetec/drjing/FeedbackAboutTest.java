package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.moudle.personalcenter.activity.FeedBackActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MyAboutActivity_;
import com.galdetec.drjing.stub.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback and About, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

    private StubState backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
    }

    private <T extends Activity> T openFromTheMineTab(int row, Class<T> screen) {
        return MineScreens.open(MineScreens.mineTab(), row, screen);
    }

    @Test
    public void feedbackTextIsStoredAndTheScreenCloses() {
        Backend.loggedIn("13800000000");
        FeedBackActivity_ feedback = openFromTheMineTab(R.id.mine_feedback, FeedBackActivity_.class);
        ((TextView) feedback.findViewById(R.id.txt_feedback)).setText("预约时间能否更灵活一些");
        feedback.findViewById(R.id.btn_feedback).performClick();
        Backend.idleUntil(feedback::isFinishing);

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.table("feedback").size());
        JSONObject row = backend.table("feedback").get(0);
        assertEquals("预约时间能否更灵活一些", row.getString("content"));
        assertEquals(backend.user("13800000000").getIntValue("id"), row.getIntValue("userId"));
    }

    @Test
    public void emptyFeedbackIsCaughtBeforeAnyRequest() {
        Backend.loggedIn("13800000000");
        FeedBackActivity_ feedback = openFromTheMineTab(R.id.mine_feedback, FeedBackActivity_.class);
        ((TextView) feedback.findViewById(R.id.txt_feedback)).setText("   ");
        feedback.findViewById(R.id.btn_feedback).performClick();

        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.btn_feedback).isEnabled());
        assertFalse(feedback.isFinishing());
        assertTrue(backend.table("feedback").isEmpty());
    }

    @Test
    public void aboutOpensFromTheMineTabAlsoLoggedOut() {
        MyAboutActivity_ about = openFromTheMineTab(R.id.layout_about_us, MyAboutActivity_.class);
        assertEquals(about.getString(R.string.app_name), MineScreens.text(about, R.id.txt_app_name));
        assertEquals("版本 1.0", MineScreens.text(about, R.id.txt_version));
    }
}
