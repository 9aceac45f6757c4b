/*
 * Callback through which a caller passes an ArrayList of InstalledAppsData entries in a single
 * call.
 */
package com.garneren.brightest.led.flash.light.Interface;

import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;

import java.util.ArrayList;

public interface OnApplicationLoadReceiver {
    void onApplicationLoad(ArrayList<InstalledAppsData> allInstalledApps);
}
