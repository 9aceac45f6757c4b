package com.garneren.brightest.led.flash.light.Activities;

import android.graphics.Color;

/**
 * The screen cycles red, amber and green.
 */
public class Traffic_Lights extends Screen_Light {
    {
        colours = new int[]{Color.RED, Color.rgb(255, 191, 0), Color.GREEN};
    }
}
