package com.garneren.brightest.led.flash.light;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * A camera that opens but whose preview fails to start, as on a device without torch support.
 */
@Implements(Camera.class)
public class BrokenCamera extends ShadowCamera {
    @Override
    @Implementation
    protected void startPreview() {
        throw new RuntimeException("startPreview failed");
    }
}
