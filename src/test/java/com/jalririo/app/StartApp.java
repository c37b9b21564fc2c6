/*
 * Runs the app from its launcher intent through each activity it goes on to start, on a
 * Robolectric host with the test backend up, and writes a PNG of every screen shown. For each
 * intent the start method builds the activity, runs the main looper, saves the screen and takes
 * the next started intent. It stops when an activity starts nothing, even after one more simulated
 * second. TestBackend.start comes first so the app reads the host properties, and stop sits in
 * finally so the singletons are dropped even when a screen fails.
 */
package com.jalririo.app;

import android.app.Activity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app on the Robolectric host from its launcher intent,
 * against the backend stand-in, and saves a PNG of each screen it shows under target/screens.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        TestBackend.start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.jalririo.app");
            int n = 0;
            while (intent != null) {
                Activity screen = (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                shadowOf(getMainLooper()).idle();
                save(screen, ++n);
                // The next intent is checked before and again after a simulated second, so a
                // screen that starts the next one on a timer is still followed.
                intent = shadowOf(screen).getNextStartedActivity();
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (intent == null) {
                    intent = shadowOf(screen).getNextStartedActivity();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            TestBackend.stop();
        }
    }

    private static void save(Activity activity, int n) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter prefix, as in 1-BaseWebActivity.png, keeps the files in the order shown and
        // apart when the same activity class comes back.
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
