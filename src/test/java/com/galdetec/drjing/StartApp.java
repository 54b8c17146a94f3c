package com.galdetec.drjing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not a test; run with -Dtest=StartApp): starts the backend stand-in,
 * then the application and the launcher activity that the manifest names; prints what the first
 * screen shows and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.reset();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher: " + launcher.activityInfo.name);
        // visible() attaches and lays out the window, so the decor view has the non-zero size that
        // Bitmap.createBitmap requires.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().visible().get();
        // Runs tasks queued on the main looper, so text set after startup is on screen before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("first screen shows:");
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so the picture lands under target only
        // when run from the project root.
        File file = new File("target/start-screen.png");
        OutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false for a view that is hidden or has a hidden ancestor, so the whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
