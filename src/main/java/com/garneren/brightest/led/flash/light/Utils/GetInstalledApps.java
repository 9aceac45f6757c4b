/*
 * Loads launchable apps off the main thread and hands them to a listener. doInBackground queries
 * every launcher activity and turns each one into an InstalledAppsData with its label, its icon
 * and a selected flag read from preferences. It leaves out this app's own package and sorts the
 * rest by label, ignoring case. onPostExecute then runs on the main thread, stores the list in the
 * GlobalApp application object and passes it to the listener.
 */
package com.garneren.brightest.led.flash.light.Utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import com.garneren.brightest.led.flash.light.GlobalApp;
import com.garneren.brightest.led.flash.light.Interface.OnApplicationLoadReceiver;
import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GetInstalledApps extends AsyncTask<Void,Void,ArrayList<InstalledAppsData>> {

    Activity context;
    OnApplicationLoadReceiver listener;
    /**
     * The Activity's application object must be a GlobalApp, because onPostExecute casts to it.
     */
    public GetInstalledApps(Activity context, OnApplicationLoadReceiver listener) {
        this.context=context;
        this.listener=listener;
    }


    @Override
    protected ArrayList<InstalledAppsData> doInBackground(Void... voids) {

        return getInstalledApps(context);

    }

    @Override
    protected void onPostExecute(ArrayList<InstalledAppsData> arrayList) {
        super.onPostExecute(arrayList);

        if(arrayList!=null)
        {

            ((GlobalApp) context.getApplicationContext()).setInstalledAppsList(arrayList);
            // The list is stored on GlobalApp before the listener is called, so code reached from
            // the callback already sees the cached list.
            listener.onApplicationLoad(arrayList);

        }

    }


    private ArrayList<InstalledAppsData> getInstalledApps(Activity context) {

        PackageManager mPackageManager = context.getPackageManager();
        Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities with the MAIN action and the LAUNCHER category are returned, and each
        // resolved activity is handled separately in the loop below.
        List listAllApps = mPackageManager.queryIntentActivities(mIntent, 0);
        ArrayList<InstalledAppsData> installedApps = new ArrayList<>();

        Iterator i = listAllApps.iterator();

        while (i.hasNext())
        {

            ResolveInfo info = (ResolveInfo) i.next();

            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1 && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 )
            {
                String strPackageName = info.activityInfo.packageName;
                String appName = info.loadLabel(context.getPackageManager()).toString();
                Drawable appIcon = info.loadIcon(context.getPackageManager());
                // Selection is stored as a boolean preference keyed by the package name, and
                // defaults to false.
                boolean isSelected = Shared.getInstance().getBooleanValueFromPreference(strPackageName,false,context);

                // This app's own launcher entry is left out; package names are compared ignoring
                // case.
                if(!strPackageName.equalsIgnoreCase(context.getPackageName()))
                {
                    installedApps.add(new InstalledAppsData(strPackageName,appName,appIcon,isSelected));
                }

            }
            else {

                // Whatsapp is listed even when it is a system app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    String strPackageName = info.activityInfo.packageName;
                    String appName = info.loadLabel(context.getPackageManager()).toString();
                    Drawable appIcon = info.loadIcon(context.getPackageManager());
                    boolean isSelected = Shared.getInstance().getBooleanValueFromPreference(strPackageName,false,context);

                    // Below Android N this branch adds nothing; on N and later it keeps only the
                    // com.whatsapp package.
                    if(strPackageName.equalsIgnoreCase("com.whatsapp"))
                    {
                        installedApps.add(new InstalledAppsData(strPackageName, appName, appIcon, isSelected));
                    }

                }

            }
        }

        if(installedApps!=null)
        {
            // Sorting by label ignores case, so "camera" and "Calendar" come out as Calendar, then
            // camera.
            Collections.sort(installedApps, new Comparator<InstalledAppsData>() {
                @Override
                public int compare(InstalledAppsData s1, InstalledAppsData s2) {
                    return s1.getAppName().compareToIgnoreCase(s2.getAppName());
                }
            });
        }

        return installedApps;
    }
}
