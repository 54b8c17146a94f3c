/*
 * Reviews the finished, unreviewed order 5 from the "to review" tab. openComment opens its comment
 * screen and waits for the label tags to load, and label finds one tag by its text. One test rates
 * the order, writes text, checks two labels and sends. It then expects the backend order to hold
 * the rating and the text joined to the labels with "#", and the gift page to open for this user
 * and order. The other test checks the refusals for a missing rating and for empty text.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity_;
import com.galdetec.drjing.widget.TagListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppointmentsBase {

    /** The comment screen of the finished, unreviewed order 5 (beautician 张静), from the "to review" tab. */
    private OrderAddCommentActivity_ openComment() {
        tab(2);
        Backend.idleUntil(() -> list().getCount() > 0);
        OrderAddCommentActivity_ comment = open(tapRow("D0000005"), OrderAddCommentActivity_.class);
        TagListView tags = (TagListView) comment.findViewById(R.id.tagListView);
        // The tags arrive after the screen opens; a child count above zero means setTags has run.
        Backend.idleUntil(() -> tags.getChildCount() > 0);
        return comment;
    }

    private static TextView label(OrderAddCommentActivity_ comment, String name) {
        TagListView tags = (TagListView) comment.findViewById(R.id.tagListView);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // TagViews are CheckBoxes, so a TextView cast reads their text.
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(name)) {
                return (TextView) tags.getChildAt(i);
            }
        }
        throw new AssertionError("no label " + name);
    }

    @Test
    public void ratingTextAndLabelsAreStoredThenTheGiftPageOpens() {
        OrderAddCommentActivity_ comment = openComment();
        assertEquals("张静", text(comment, R.id.txtName));
        assertEquals("上门护理，手法轻柔", text(comment, R.id.txtIntroduction));
        assertEquals(5, ((TagListView) comment.findViewById(R.id.tagListView)).getChildCount());

        ((RatingBar) comment.findViewById(R.id.ratingBarScore)).setRating(4);
        ((TextView) comment.findViewById(R.id.txtComment)).setText("很放松");
        // performClick toggles the tag, and TagListView stores the new state in its Tag.
        label(comment, "手法专业").performClick();
        label(comment, "态度亲切").performClick();
        comment.findViewById(R.id.btnSure).performClick();
        Backend.idleUntil(comment::isFinishing);

        assertEquals(4, order(5).getIntValue("judge"));
        // The text comes first, followed by each checked label, joined with "#".
        assertEquals("很放松#手法专业#态度亲切", order(5).getString("judgeContent"));
        WebActivity_ gift = open(comment, WebActivity_.class);
        String url = shadowOf((WebView) gift.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the end of the URL is checked, so the host does not matter; userId 1 and orderId 5
        // tie the page to this user and order.
        assertTrue(url.endsWith("API/lotto/userlotto.do?userId=1&orderId=5"));
    }

    @Test
    public void commentNeedsARatingAndSomeWords() {
        OrderAddCommentActivity_ comment = openComment();
        ((TextView) comment.findViewById(R.id.txtComment)).setText("很放松");
        comment.findViewById(R.id.btnSure).performClick();
        // The rating is checked first: text is set here but no rating is yet.
        assertEquals("评价分数不能为空，请重新输入", ShadowToast.getTextOfLatestToast());

        ((RatingBar) comment.findViewById(R.id.ratingBarScore)).setRating(5);
        ((TextView) comment.findViewById(R.id.txtComment)).setText("");
        comment.findViewById(R.id.btnSure).performClick();
        assertEquals("评价不能为空，请重新输入", ShadowToast.getTextOfLatestToast());

        assertFalse(comment.isFinishing());
        // The backend record is still without a rating after both refusals.
        assertEquals(0, order(5).getIntValue("judge"));
    }
}
