/*
 * Starts Background_service whenever this receiver gets a broadcast. From Android 8.0 it uses
 * startForegroundService, because apps in the background may no longer start plain services; older
 * versions use startService.
 */
package com.garneren.brightest.led.flash.light.Broadcast_Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garneren.brightest.led.flash.light.Service.Background_service;

public class BootReceiver extends BroadcastReceiver{
    Context mycontext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mycontext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, Background_service.class));
        } else {
            context.startService(new Intent(context, Background_service.class));
        }
    }
}
