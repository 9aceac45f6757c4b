/*
 * Shared base for activities that need the installed-app list. onCreate records the activity as
 * its context and stores the package name, then starts GetInstalledApps with this activity as its
 * receiver. onApplicationLoad marks the list as loaded when the results arrive. Subclasses call
 * super.onCreate first, so the load starts before their own setup, and they override
 * onApplicationLoad to use the list.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;

import com.garneren.brightest.led.flash.light.Interface.OnApplicationLoadReceiver;
import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;
import com.garneren.brightest.led.flash.light.Utils.GetInstalledApps;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements OnApplicationLoadReceiver {

    int currentApiVersion = Build.VERSION.SDK_INT;
    public String PACKAGE_NAME;
    boolean isInstalledAppsLoaded;
    CoordinatorLayout coordinatorLayout;
    GetInstalledApps getInstalledApps;
    public final int PERMISSION_CODE = 2000;
    public static final int MY_PERMISSIONS_REQUEST_RECIEVE_SMS = 110;
    public static final int MY_PERMISSIONS_REQUEST_PHONE = 120;



    /**
     * Camera, phone-state and SMS permissions, kept together so they can be requested as one array
     * under PERMISSION_CODE.
     */
    public final String[] MANIFEST_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS};
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public static final String CAMERA_PREF = "camera_pref";
    public static final String SMS_PREF = "sms_pref";
    public static final String ALLOW_KEY = "ALLOWED";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before GetInstalledApps is built, because its constructor receives getContext(),
        // which returns null until this line runs.
        setContext(this);

        PACKAGE_NAME = getPackageName();
        getInstalledApps = new GetInstalledApps(getContext(), BaseActivity.this);
        getInstalledApps.execute();

    }

    Activity context;

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        this.context = activity;
    }


    /**
     * Receiver callback; the base version only records that loading finished and does nothing with
     * the list itself.
     */
    @Override
    public void onApplicationLoad(ArrayList<InstalledAppsData> installedAppsDataArrayList) {
        isInstalledAppsLoaded = true;
    }

}
