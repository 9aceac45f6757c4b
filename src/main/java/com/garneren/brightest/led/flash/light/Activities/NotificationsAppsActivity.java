/*
 * Lists the installed apps and lets the user toggle each one, saving the choice per package. It
 * first uses the list cached in GlobalApp. If that is null, a progress dialog stays up until the
 * load started by BaseActivity.onCreate calls onApplicationLoad. A tap flips the row's
 * defaultValue, saves it through Shared keyed by package name, and pushes the list back to the
 * adapter and to GlobalApp.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.garneren.brightest.led.flash.light.Adapter.AdaptorInstalledApps;
import com.garneren.brightest.led.flash.light.GlobalApp;
import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;
import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Utils.Shared;

import java.util.ArrayList;

public class NotificationsAppsActivity extends BaseActivity implements View.OnClickListener {
    GlobalApp globalApp;
    ArrayList<InstalledAppsData> notificationAppsList;
    AdaptorInstalledApps adapter;
    ProgressDialog progressDialog;
    ViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notifications_apps);

        // Built after setContentView, because its constructor looks up lvAppsList in the inflated
        // layout.
        mHolder = new ViewHolder();
        globalApp = (GlobalApp) getApplicationContext();

        notificationAppsList = globalApp.getInstalledAppsList();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // With a cached list, the adapter is filled at once and the dialog closed; otherwise both
        // wait for onApplicationLoad.
        if (notificationAppsList != null) {
            adapter = new AdaptorInstalledApps(getContext(), notificationAppsList, NotificationsAppsActivity.this);
            mHolder.lvAppsList.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Expects the row view's tag to hold its Integer index in notificationAppsList.
        int position = (int) v.getTag();

        boolean isSelected = notificationAppsList.get(position).isDefaultValue();

        // The new state is saved with the package name as key, so each app keeps its own setting.
        Shared.getInstance().saveBooleanToPreferences(notificationAppsList.get(position).getPackageName(), !isSelected, getContext());
        notificationAppsList.get(position).setDefaultValue(!isSelected);

        adapter.update(notificationAppsList);
        globalApp.setInstalledAppsList(notificationAppsList);
    }

    @Override
    public void onApplicationLoad(ArrayList<InstalledAppsData> installedAppsDataArrayList) {
        super.onApplicationLoad(installedAppsDataArrayList);
        adapter = new AdaptorInstalledApps(getContext(), installedAppsDataArrayList, NotificationsAppsActivity.this);
        mHolder.lvAppsList.setAdapter(adapter);

        // The field is reloaded from GlobalApp, and later taps index into that list, not into the
        // one passed to this callback.
        notificationAppsList = globalApp.getInstalledAppsList();
        progressDialog.dismiss();
    }


    /**
     * Holds the list view, looked up once from the activity's layout.
     */
    class ViewHolder {
        private ListView lvAppsList;

        public ViewHolder() {
            lvAppsList = (ListView) findViewById(R.id.lvAppsList);

        }
    }
}
