/*
 * Robolectric tests of the light screens. They cover the Colors_Act panel that changes colour as a
 * finger drags across it, the white full-brightness Screen_Light, and the Police_Lights and
 * Traffic_Lights subclasses, whose colours are sampled every 500 ms of main-looper time. Colours
 * are read from the view's ColorDrawable background.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {

    static int colour(View view) {
        // A view with no background counts as colour 0.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Builds a one-pointer event with y fixed at 100 and equal down and event times, so only
        // the action and x differ between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void colourPanelChangesOnDragsOverFiftyPixelsAndBackFinishes() {
        Colors_Act activity = Robolectric.setupActivity(Colors_Act.class);
        int start = colour(activity.mainlayout);
        touch(activity.mainlayout, MotionEvent.ACTION_DOWN, 100);
        // A move of 50 pixels from the down point is not yet enough to change colour, and the hint
        // stays visible.
        touch(activity.mainlayout, MotionEvent.ACTION_MOVE, 150);
        assertEquals(start, colour(activity.mainlayout));
        assertEquals(View.VISIBLE, activity.hint.getVisibility());

        // At 60 pixels the threshold is passed: the colour changes and the hint is hidden.
        touch(activity.mainlayout, MotionEvent.ACTION_MOVE, 160);
        int right = colour(activity.mainlayout);
        assertNotEquals(start, right);
        assertEquals(View.GONE, activity.hint.getVisibility());

        // Moving back left to the starting x also changes the colour, so leftward drags count too.
        touch(activity.mainlayout, MotionEvent.ACTION_MOVE, 100);
        assertNotEquals(right, colour(activity.mainlayout));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Presses at x = 1600 and moves steps times by by pixels each, ending 25 × 60 = 1500 pixels
     * away in the tests below, then returns the colour after the last move.
     */
    static int drag(View view, int steps, float by) {
        touch(view, MotionEvent.ACTION_DOWN, 1600);
        for (int i = 1; i <= steps; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 1600 + i * by);
        }
        return colour(view);
    }

    @Test
    public void colourPanelTurnsRedIntoGreenBlueAndBackWithinRange() {
        Colors_Act activity = Robolectric.setupActivity(Colors_Act.class);
        // Going by these results, a rightward drag steps green, blue, red in turn and a leftward
        // one steps back; each colour has the value 250 in its channel.
        assertEquals(Color.rgb(0, 250, 0), drag(activity.mainlayout, 25, 60));
        assertEquals(Color.rgb(0, 0, 250), drag(activity.mainlayout, 25, 60));
        assertEquals(Color.rgb(250, 0, 0), drag(activity.mainlayout, 25, 60));
        assertEquals(Color.rgb(0, 0, 250), drag(activity.mainlayout, 25, -60));
        assertEquals(Color.rgb(0, 250, 0), drag(activity.mainlayout, 25, -60));
    }

    @Test
    public void screenLightIsWhiteAtFullBrightness() {
        Screen_Light activity = Robolectric.setupActivity(Screen_Light.class);
        assertEquals(Color.WHITE, colour(activity.light));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    static int[] cycle(Screen_Light activity, int steps) {
        int[] seen = new int[steps];
        for (int i = 0; i < steps; i++) {
            seen[i] = colour(activity.light);
            // Samples before advancing the looper, so the first entry is the colour set in
            // onCreate and each later one follows one 500 ms tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return seen;
    }

    @Test
    public void policeLightsAlternateRedAndBlue() {
        assertArrayEquals(new int[]{Color.RED, Color.BLUE, Color.RED, Color.BLUE},
                cycle(Robolectric.setupActivity(Police_Lights.class), 4));
    }

    @Test
    public void trafficLightsCycleRedAmberGreen() {
        int amber = Color.rgb(255, 191, 0);
        assertArrayEquals(new int[]{Color.RED, amber, Color.GREEN, Color.RED},
                cycle(Robolectric.setupActivity(Traffic_Lights.class), 4));
    }
}
