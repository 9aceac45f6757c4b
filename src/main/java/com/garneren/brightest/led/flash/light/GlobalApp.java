package com.garneren.brightest.led.flash.light;

import android.app.Application;

import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;

import java.util.ArrayList;

/**
 * Application class; keeps the installed-app list that GetInstalledApps loads, so that screens
 * opened later can use it at once.
 */
public class GlobalApp extends Application {

    ArrayList<InstalledAppsData> installedAppsList;

    public ArrayList<InstalledAppsData> getInstalledAppsList() {
        return installedAppsList;
    }

    public void setInstalledAppsList(ArrayList<InstalledAppsData> installedAppsList) {
        this.installedAppsList = installedAppsList;
    }
}
