/*
 * Robolectric tests of MainActivity. On start it shows the Torch fragment, requests BaseActivity's
 * permission list under its code and starts Background_service, and the installed-app list then
 * appears in GlobalApp. Its options menu toggles preferences that a new activity reads back, and
 * opens Flash_for_call, NotificationsAppsActivity and Gifs_Act with the chosen theme index.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;

import com.garneren.brightest.led.flash.light.Await;
import com.garneren.brightest.led.flash.light.Fragments.Torch;
import com.garneren.brightest.led.flash.light.GlobalApp;
import com.garneren.brightest.led.flash.light.Service.Background_service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTorchAsksPermissionsLoadsAppsAndStartsShakeService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Torch);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.PERMISSION_CODE, request.requestCode);
        assertArrayEquals(activity.MANIFEST_PERMISSIONS, request.requestedPermissions);
        assertEquals(Background_service.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The app list is not there at once, so the test runs the looper until GlobalApp holds a
        // non-null list.
        Await.until(() -> ((GlobalApp) activity.getApplication()).getInstalledAppsList());
    }

    @Test
    public void menuSwitchesTheSettingsAndOpensTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Item id 2 is the third switch key, light_on_startup.
        MenuItem lightOnStartup = menu.findItem(2);
        assertFalse(lightOnStartup.isChecked());
        activity.onOptionsItemSelected(lightOnStartup);
        assertTrue(lightOnStartup.isChecked());

        // A second activity reads the preference again, which shows the toggle was saved and not
        // only ticked in the menu.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        Torch torch = (Torch) again.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // With light_on_startup saved as true, the new Torch fragment starts with its switch on.
        assertTrue(ReflectionHelpers.<android.widget.Switch>getField(torch, "on_off").isChecked());
        ReflectionHelpers.setField(torch, "ON", false);
        menu = new RoboMenu(again);
        again.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(2).isChecked());

        // The ids after the three switches are 3 for Flash_for_call, 4 for
        // NotificationsAppsActivity and 5 to 10 for the Gifs_Act themes.
        activity.onOptionsItemSelected(menu.findItem(3));
        assertEquals(Flash_for_call.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(4));
        assertEquals(NotificationsAppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        for (int theme = 0; theme < 6; theme++) {
            activity.onOptionsItemSelected(menu.findItem(5 + theme));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Gifs_Act.class.getName(), intent.getComponent().getClassName());
            // The extra is the id minus 5, so it runs from 0 to 5, not the 1-based number in the
            // menu title.
            assertEquals(theme, intent.getIntExtra("intVariableName", -1));
        }
    }
}
