package com.garneren.brightest.led.flash.light.Model;

import android.graphics.drawable.Drawable;

/**
 * One launchable app: package, label, icon and whether its notifications flash the torch.
 * The icon is transient, so the JSON form from Base leaves it out.
 */
public class InstalledAppsData extends Base {
    String packageName;
    String appName;
    transient Drawable appIcon;
    boolean defaultValue;

    public InstalledAppsData(String packageName, String appName, Drawable appIcon, boolean defaultValue) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.defaultValue = defaultValue;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
