package com.garneren.brightest.led.flash.light.Activities;

import android.graphics.Color;

/**
 * The screen alternates red and blue.
 */
public class Police_Lights extends Screen_Light {
    {
        colours = new int[]{Color.RED, Color.BLUE};
    }
}
