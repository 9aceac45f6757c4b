/*
 * Opens the ForService activity when this receiver gets a broadcast. FLAG_ACTIVITY_NEW_TASK is
 * required because a receiver's context is not an activity.
 */
package com.garneren.brightest.led.flash.light.Broadcast_Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garneren.brightest.led.flash.light.Activities.ForService;

public class Button_click extends BroadcastReceiver {
    @Override
    public void onReceive(Context mcontext, Intent intent) {
        Intent in = new Intent(mcontext, ForService.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(in);
    }
}
