/*
 * Binds a list of InstalledAppsData to row views for a list widget. getView inflates a row only
 * when none is recycled, fills icon, name and check box from the item at that position, and stores
 * the position as the row's tag. The one click listener given by the activity reads that tag to
 * find the item tapped. update swaps in a new list and asks the widget to redraw.
 */
package com.garneren.brightest.led.flash.light.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;
import com.garneren.brightest.led.flash.light.R;

import java.util.ArrayList;

/**
 * Rows of installed apps: icon, name and saved state. Each row carries its Integer position as
 * its tag and hands its click to the listener given by the activity.
 */
public class AdaptorInstalledApps extends BaseAdapter {
    Activity context;
    ArrayList<InstalledAppsData> installedApps;
    View.OnClickListener listener;

    public AdaptorInstalledApps(Activity context, ArrayList<InstalledAppsData> installedApps, View.OnClickListener listener) {
        this.context = context;
        this.installedApps = installedApps;
        this.listener = listener;
    }

    /**
     * Keeps the list passed in as the adapter's data; getCount and getView read it directly.
     */
    public void update(ArrayList<InstalledAppsData> installedApps) {
        this.installedApps = installedApps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return installedApps.size();
    }

    @Override
    public Object getItem(int position) {
        return installedApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_installed_app, parent, false);
            // The listener is attached only when a row is inflated, and recycled rows keep it, so
            // only the tag has to change per position.
            convertView.setOnClickListener(listener);
        }
        InstalledAppsData app = installedApps.get(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.getAppIcon());
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getAppName());
        ((CheckBox) convertView.findViewById(R.id.app_state)).setChecked(app.isDefaultValue());
        // Set on every bind, because a recycled row still carries the tag of the position it
        // showed before.
        convertView.setTag(position);
        return convertView;
    }
}
