/*
 * Builds each activity with Robolectric in turn and follows only the first activity that each one
 * starts. It then lets about three seconds of wall-clock time pass before dumping visible text and
 * drawing the decor view. Native graphics mode makes the drawing produce real pixels, and the
 * qualifier fixes the screen at 360×640 dp.
 */
package com.dravalio.huipinzhe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravalio.huipinzhe.app.HygApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test (README): stubs/server on 127.0.0.1 and the app from its launcher activity in Robolectric.
 * It follows the activities that the app starts, lets the last one load, prints what its screen shows and writes it
 * to target/start.png. -Dshowsplash=true starts as on a later run, with the guide already seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.server();
        // Boolean.getBoolean reads the system property and is true only for "true" in any letter
        // case; without the property the flag is false.
        HygApplication.getApplication().getSpUtil().setShowSplash(Boolean.getBoolean("showsplash"));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Each followed intent must name its component; an implicit intent would stop the run
            // with a NullPointerException at getComponent.
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("started " + screen.getSimpleName());
            // getNextStartedActivity takes the oldest intent this activity started, and it is
            // asked only once per activity, so only that intent is followed; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Three seconds of wall-clock time, with waitFor called on an always-true condition about
        // every 50 ms in between.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            TestSupport.waitFor(() -> true);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, which at xhdpi's scale of 2 is 720×1280
        // px if the decor fills the 360×640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it;
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    private static void print(View view) {
        // A hidden or not-shown view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
