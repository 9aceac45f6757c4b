package com.garneren.brightest.led.flash.light;

import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for what the app's background tasks do, running the main looper meanwhile.
 */
public final class Await {
    private Await() {
    }

    public static <T> T until(Supplier<T> value) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /**
     * The colour of the (one-colour) GIF that Glide shows in the view, once it is shown.
     */
    public static int shownColour(ImageView view) {
        GlideBitmapDrawable shown = until(() -> view.getDrawable() instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) view.getDrawable() : null);
        return shown.getBitmap().getPixel(1, 1);
    }
}
