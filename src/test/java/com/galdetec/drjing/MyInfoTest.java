/*
 * Opens the profile screen from a logged-in user's Mine tab and checks name edits and avatar
 * uploads end to end. edit turns on edit mode and types a name. pickAPicture answers the content
 * picker with a PNG written to a temporary folder, then waits for the upload to end. saveAndGoBack
 * saves, checks result code 1005 and the stored name, and feeds that result back to the tab. The
 * failure cases either remove the user's row before uploading or point the HTTP proxy at a dead
 * port.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.activity.MyPersonalActivity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.stub.server.StubState;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My info: the screen the Mine tab's profile row opens changes the name and uploads a picked picture as the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    private static final String PHONE = "13800000000";

    /**
     * Holds the picture file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubState backend;
    /**
     * The backend's own user row, so asserts read the name and avatar as the backend stores them.
     */
    private JSONObject user;
    private HomeBarActivity_ home;
    private MyPersonalActivity info;

    @Before
    public void openMyInfoFromTheMineTab() throws Exception {
        backend = Backend.reset();
        Backend.loggedIn(PHONE);
        user = backend.user(PHONE);
        home = MineScreens.mineTab();
        // The profile opens only after the tab shows the name, that is, after the tab's load.
        Backend.idleUntil(() -> user.getString("realname").equals(MineScreens.text(home, R.id.tv_name)));
        info = MineScreens.open(home, R.id.mine_msg, MyPersonalActivity.class);
        // The profile screen starts with the stored name already in its field.
        assertEquals(user.getString("realname"), text(R.id.myPersonal_name_editText));
    }

    private String text(int id) {
        return MineScreens.text(info, id);
    }

    /** Turns on edit mode and types the name. */
    private void edit(String name) {
        // The same button enters edit mode here and saves in saveAndGoBack.
        info.findViewById(R.id.myPersonal_enterButton_textView).performClick();
        ((TextView) info.findViewById(R.id.myPersonal_name_editText)).setText(name);
    }

    /** Taps the face and answers the picker with a real picture file: the upload runs, then the button is back. */
    private void pickAPicture() throws Exception {
        info.findViewById(R.id.myPersonal_face_imageView).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The face tap starts a content picker; the test answers it below instead of a real
        // picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = folder.newFile("face.png");
        // A 40x30 RGB image with one set pixel, so the file is a decodable PNG with a nonzero
        // size.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xCC3366);
        ImageIO.write(image, "png", picture);
        // Toasts are reset so the caller reads the toast from this upload.
        ShadowToast.reset();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // While the upload runs, the button shows the in-progress label; the wait below shows it
        // is disabled until the upload ends.
        assertEquals("正在上传头像...", text(R.id.myPersonal_enterButton_textView));
        Backend.idleUntil(() -> info.findViewById(R.id.myPersonal_enterButton_textView).isEnabled());
        assertEquals("完成", text(R.id.myPersonal_enterButton_textView));
    }

    /** Saves, returns 1005 to the Mine tab, which reloads: the tab shows the stored name. */
    private void saveAndGoBack(String name) {
        info.findViewById(R.id.myPersonal_enterButton_textView).performClick();
        Backend.idleUntil(info::isFinishing);
        // The tab reloads on this result code in the next step.
        assertEquals(1005, shadowOf(info).getResultCode());
        assertEquals(name, user.getString("realname"));
        shadowOf(home).receiveResult(info.getIntent(), 1005, null);
        Backend.idleUntil(() -> name.equals(MineScreens.text(home, R.id.tv_name)));
    }

    private static String storedHead() {
        // Reads the avatar key from the app's shared preferences; the result is null when nothing
        // was stored.
        return AppContext.getInstance().getSharedPreferences("drjing_prefs", Context.MODE_PRIVATE).getString("user_head", null);
    }

    @Test
    public void newNameAndPickedPictureAreSavedAndTheMineTabShowsThem() throws Exception {
        edit("小林");
        pickAPicture();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.table("uploads").size());
        JSONObject upload = backend.table("uploads").get(0);
        assertEquals(user.getIntValue("id"), upload.getIntValue("userId"));
        // A positive size shows the file body reached the backend.
        assertTrue(upload.getIntValue("size") > 0);

        saveAndGoBack("小林");
        // The upload's fileIndex becomes both the user's avatar and the locally stored head.
        assertEquals(upload.getString("fileIndex"), user.getString("avatar"));
        assertEquals(upload.getString("fileIndex"), storedHead());
    }

    @Test
    public void theTitleBarsMineIconOpensTheHomeScreenOnTheMineTab() {
        info.findViewById(R.id.menu_mine).performClick();
        HomeBarActivity_ again = MineScreens.started(info, HomeBarActivity_.class);
        // Runs pending main-looper tasks so the new home screen has switched tabs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) again.findViewById(R.id.home_qna_btn)).isChecked());
        // isShown proves the Mine tab's content is visible, not only that its radio button is
        // checked.
        assertTrue(again.findViewById(R.id.fragment_mine_layout_msg).isShown());
    }

    @Test
    public void anUploadTheServerRefusesIsAFailure() throws Exception {
        backend.table("users").remove(user); // the server no longer knows the session's account
        edit("小林");
        pickAPicture();
        assertEquals("头像失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadKeepsTheOldAvatarAndStillSavesTheName() throws Exception {
        String avatar = user.getString("avatar");
        edit("小林");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the upload cannot connect
        try {
            pickAPicture();
        } finally {
            // Restores the previous port even if the helper fails. This needs http.proxyPort to be
            // set beforehand, since setProperty rejects a null value.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("头像失败", ShadowToast.getTextOfLatestToast());
        // No upload row: the request never reached the backend.
        assertTrue(backend.table("uploads").isEmpty());

        saveAndGoBack("小林");
        // The name still saves, while the avatar stays as before in both the backend and the
        // preferences.
        assertEquals(avatar, user.getString("avatar"));
        assertEquals(avatar, storedHead());
    }
}
