/*
 * Sets up MainActivity under native graphics, runs its queued main-thread work and draws the decor
 * view into an ARGB_8888 bitmap of the window's size. That bitmap is written as a PNG at quality
 * 100, then the activity finishes.
 */
package com.garneren.brightest.led.flash.light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garneren.brightest.led.flash.light.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: `mvn -B test -Pstart` starts the app as Android would, through the launcher's whole
 * start-up, and writes a picture of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The size comes from the decor view's layout, and createBitmap throws if either side is
        // zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The picture system property, if set, replaces the default output path.
        File file = new File(System.getProperty("picture", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + "; its window is in " + file.getAbsolutePath());
        activity.finish();
    }
}
