package com.garneren.brightest.led.flash.light.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garneren.brightest.led.flash.light.Service.Torch_Service;

/**
 * Opened by the torch button: starts Torch_Service, which turns the torch on or off, and closes.
 */
public class ForService extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, Torch_Service.class));
        finish();
    }
}
