/*
 * Fills the window with one plain view at full screen brightness and paints it from colours. When
 * there is more than one colour, run reposts itself on the handler every 500 ms, stepping current
 * round the array, and onDestroy removes the pending callback so nothing runs after the screen is
 * gone.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * The screen as a light at full brightness: white here; the subclasses cycle their own colours
 * every half second.
 */
public class Screen_Light extends AppCompatActivity implements Runnable {
    int[] colours = {Color.WHITE};
    int current;
    View light;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(attributes);
        light = new View(this);
        setContentView(light);
        run();
    }

    @Override
    public void run() {
        light.setBackgroundColor(colours[current]);
        // The index advances after painting and wraps, so with two colours the next run paints
        // colours[1], then colours[0] again.
        current = (current + 1) % colours.length;
        // A single colour is painted once and never rescheduled.
        if (colours.length > 1) {
            handler.postDelayed(this, 500);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
