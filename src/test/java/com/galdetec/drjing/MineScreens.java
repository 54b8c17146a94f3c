package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test support for the Mine tab's jobs: open the tab, follow the screens it starts, read list rows. */
final class MineScreens {

    private MineScreens() {
    }

    /** The launcher as it starts, on the home portal tab. */
    static HomeBarActivity_ launcher() {
        HomeBarActivity_ home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        Backend.idleUntil(() -> home.findViewById(R.id.home_page_web) != null);
        return home;
    }

    /** The launcher with the Mine tab selected. */
    static HomeBarActivity_ mineTab() {
        HomeBarActivity_ home = launcher();
        home.findViewById(R.id.home_qna_btn).performClick();
        Backend.idleUntil(() -> home.findViewById(R.id.tv_name) != null);
        return home;
    }

    /** Clicks a view of the screen, checks which screen that starts and builds it. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return started(from, screen);
    }

    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The text of one view in each row of the list. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
