/*
 * Each activity is built from the very intent that started it, so its extras arrive as they would
 * on a device, and the chain stops at the first activity that starts nothing. That last activity's
 * decor view is drawn into a bitmap of its own laid-out size, and its path is printed.
 */
package com.obdeto.weighttracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (README): the launcher activity of the manifest, then each
 * activity it starts, and saves the screen it reaches as a PNG under target/. It asserts nothing.
 * Not a test of the suite: run it by name, mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names its activity by class name, which the loop loads by reflection.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(next, intent).setup().get();
            // Idling runs posted work first, so an activity started from a posted task is caught
            // as well.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity takes the intent off the queue; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Named after the activity's simple class name, relative to the working directory, and
        // made absolute for the printed path.
        File file = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app reached " + activity.getClass().getName() + "; its screen: " + file);
    }
}
