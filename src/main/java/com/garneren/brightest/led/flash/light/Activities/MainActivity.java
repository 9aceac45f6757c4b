/*
 * Launcher: shows the Torch fragment, asks for the permissions that BaseActivity keeps together,
 * starts the shake service as BootReceiver does, and offers in its options menu the settings that
 * nothing else writes and the screens that nothing else opens.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.garneren.brightest.led.flash.light.Fragments.Torch;
import com.garneren.brightest.led.flash.light.Service.Background_service;
import com.garneren.brightest.led.flash.light.Utils.Shared;

public class MainActivity extends BaseActivity {
    /**
     * Keys of the switches in the menu, with their titles; each defaults to false where it is read.
     */
    static final String[] SWITCH_KEYS = {"flash_screen_for_calls_switch", "shake", "light_on_startup"};
    static final String[] SWITCH_TITLES = {"Flash screen for calls", "Shake to toggle torch", "Light on startup"};
    static final int THEMES = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Torch()).commit();
        }
        ActivityCompat.requestPermissions(this, MANIFEST_PERMISSIONS, PERMISSION_CODE);
        ContextCompat.startForegroundService(this, new Intent(this, Background_service.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, SWITCH_TITLES[i]).setCheckable(true)
                    .setChecked(Shared.getInstance().getBooleanValueFromPreference(SWITCH_KEYS[i], false, this));
        }
        menu.add(Menu.NONE, SWITCH_KEYS.length, Menu.NONE, "Flash for calls");
        menu.add(Menu.NONE, SWITCH_KEYS.length + 1, Menu.NONE, "Notification apps");
        for (int theme = 0; theme < THEMES; theme++) {
            menu.add(Menu.NONE, SWITCH_KEYS.length + 2 + theme, Menu.NONE, "Call screen theme " + (theme + 1));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id < SWITCH_KEYS.length) {
            item.setChecked(!item.isChecked());
            Shared.getInstance().saveBooleanToPreferences(SWITCH_KEYS[id], item.isChecked(), this);
        } else if (id == SWITCH_KEYS.length) {
            startActivity(new Intent(this, Flash_for_call.class));
        } else if (id == SWITCH_KEYS.length + 1) {
            startActivity(new Intent(this, NotificationsAppsActivity.class));
        } else {
            startActivity(new Intent(this, Gifs_Act.class).putExtra("intVariableName", id - SWITCH_KEYS.length - 2));
        }
        return true;
    }
}
