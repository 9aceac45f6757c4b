/*
 * Robolectric tests of notification flashing. They check the list of installed apps with per-app
 * switches, which accessibility notification events lead to a start of CameraBlinkFlashServices,
 * and the flash count and times that service reads for each feature. They also check that it
 * releases the camera and stops, and how InstalledAppsData prints. Per-app switches are booleans
 * keyed by package name in the same preferences file. The service tests catch queued AsyncTask
 * work in a list, so a blink is counted without running it.
 */
package com.garneren.brightest.led.flash.light;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.Activities.NotificationsAppsActivity;
import com.garneren.brightest.led.flash.light.Model.InstalledAppsData;
import com.garneren.brightest.led.flash.light.Service.CameraBlinkFlashServices;
import com.garneren.brightest.led.flash.light.Utils.Feature;
import com.garneren.brightest.led.flash.light.Utils.Shared;
import com.garneren.brightest.led.flash.light.accesibility.MyAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences preferences = app.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);

    /**
     * Registers one launcher activity for the package, with the given label and application flags,
     * in the package manager's answer to a launcher query.
     */
    void install(String packageName, String label, int flags) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.app_name)).getText().toString();
    }

    static boolean on(View row) {
        return ((CheckBox) row.findViewById(R.id.app_state)).isChecked();
    }

    @Test
    public void appsAreListedByNameWithTheirStateAndATapFlipsIt() {
        // Four launchable apps are installed, but the system-flagged one must not be listed,
        // leaving 3 rows in label order: Alpha, beta, zeta. Each row's checkbox mirrors the
        // boolean stored under its package name, so beta starts checked.
        install("com.z", "zeta", 0);
        install("com.system", "System", ApplicationInfo.FLAG_SYSTEM);
        install("com.a", "Alpha", 0);
        install("com.b", "beta", 0);
        preferences.edit().putBoolean("com.b", true).commit();

        NotificationsAppsActivity activity = Robolectric.setupActivity(NotificationsAppsActivity.class);
        ListView list = activity.findViewById(R.id.lvAppsList);
        // The adapter is set at an unknown later moment, so it is polled first.
        Await.until(list::getAdapter);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alpha", name(row(list, 0)));
        assertEquals("beta", name(row(list, 1)));
        assertEquals("zeta", name(row(list, 2)));
        assertFalse(on(row(list, 0)));
        assertTrue(on(row(list, 1)));

        // Tapping a row must flip and store its package's switch, here com.a to true.
        row(list, 0).performClick();
        assertTrue(preferences.getBoolean("com.a", false));
        assertTrue(on(row(list, 0)));

        // A second activity must show com.a checked and flip com.b from true to false when its row
        // is tapped.
        NotificationsAppsActivity again = Robolectric.setupActivity(NotificationsAppsActivity.class);
        ListView cached = again.findViewById(R.id.lvAppsList);
        assertTrue(on(row(cached, 0)));
        row(cached, 1).performClick();
        assertFalse(preferences.getBoolean("com.b", true));
    }

    void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    void notify(MyAccessibilityService service, String packageName) {
        // The event carries a Notification as parcelable data and is passed straight to
        // onAccessibilityEvent.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setParcelableData(new Notification());
        service.onAccessibilityEvent(event);
    }

    @Test
    public void notificationOfAnEnabledAppBlinks() {
        // An app enabled through Shared at 50 percent battery must record a start with the
        // NOTIFICATION feature under the key read from R.string.feature_type.
        Shared.getInstance().saveBooleanToPreferences("com.a", true, app);
        battery(50);
        notify(Robolectric.setupService(MyAccessibilityService.class), "com.a");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CameraBlinkFlashServices.class.getName(), start.getComponent().getClassName());
        assertEquals(Feature.NOTIFICATION.name(), start.getStringExtra(app.getString(R.string.feature_type)));
    }

    @Test
    public void systemDisabledAppsAndALowBatteryStartNothing() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        Shared shared = Shared.getInstance();
        // The platform packages android and com.android.systemui are enabled too, yet must start
        // nothing, as must the disabled com.off, and com.a at 15 percent battery. The one
        // assertNull covers all four events.
        for (String packageName : new String[]{"android", "com.android.systemui", "com.a"}) {
            shared.saveBooleanToPreferences(packageName, true, app);
        }
        shared.saveBooleanToPreferences("com.off", false, app);
        battery(50);
        notify(service, "android");
        notify(service, "com.android.systemui");
        notify(service, "com.off");
        battery(15);
        notify(service, "com.a");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachFeatureBlinksWithItsCountAndTimesAndNoOtherStarts() {
        // Each expected entry is "count on off". SMS and SMS_TEST read 4, 11, 12 from the SMS
        // keys, and CALL reads 5, 13, 14. TEST keeps count 3 with the 15 and 16 times. NON_STOP
        // takes count 350 with those same times, while SOS and NOTIFICATION use fixed values
        // whatever is stored.
        preferences.edit().putInt("flash_per_sms_key", 4).putInt("mypref_sms_on_time", 11).putInt("mypref_sms_off_time", 12)
                .putInt("pref_flash_amount_key", 5).putInt("flash_on_time", 13).putInt("flash_off_time", 14)
                .putInt("mypref_on_time", 15).putInt("mypref_off_time", 16).commit();
        String[][] expected = {{"SMS", "4 11 12"}, {"SMS_TEST", "4 11 12"}, {"CALL", "5 13 14"}, {"TEST", "3 15 16"},
                {"SOS", "350 150 150"}, {"NON_STOP", "350 15 16"}, {"NOTIFICATION", "3 1550 250"}};
        List<Runnable> blinks = new ArrayList<>();
        // Queued AsyncTask work goes into blinks instead of running, so each feature must queue
        // exactly one blink, seven in all.
        ShadowPausedAsyncTask.overrideExecutor(blinks::add);
        for (String[] feature : expected) {
            Intent intent = new Intent().putExtra("feature_type", feature[0]);
            CameraBlinkFlashServices service = Robolectric.buildService(CameraBlinkFlashServices.class, intent).create().startCommand(0, 1).get();
            assertEquals(feature[0], feature[1], ReflectionHelpers.getField(service, "flashCount") + " "
                    + ReflectionHelpers.getField(service, "flash_on_time") + " " + ReflectionHelpers.getField(service, "flash_off_time"));
        }
        assertEquals(expected.length, blinks.size());

        // No feature and the unknown PARTY feature must queue nothing.
        Robolectric.buildService(CameraBlinkFlashServices.class, new Intent()).create().startCommand(0, 1);
        Robolectric.buildService(CameraBlinkFlashServices.class, new Intent().putExtra("feature_type", "PARTY")).create().startCommand(0, 1);
        assertEquals(expected.length, blinks.size());
    }

    @Test
    public void aCallThatEndedDropsCallBlinksButNotLaterOthers() {
        // With pref_call_off_key set, a CALL start queues nothing, while a later SMS start on the
        // same service still queues one.
        preferences.edit().putBoolean("pref_call_off_key", true).commit();
        List<Runnable> blinks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(blinks::add);
        ServiceController<CameraBlinkFlashServices> service = Robolectric.buildService(CameraBlinkFlashServices.class,
                new Intent().putExtra("feature_type", "CALL")).create().startCommand(0, 1);
        assertTrue(blinks.isEmpty());
        service.withIntent(new Intent().putExtra("feature_type", "SMS")).startCommand(0, 2);
        assertEquals(1, blinks.size());
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void aBlinkThatFailsReleasesTheCamera() {
        // The SOS blink must still release the camera when BrokenCamera makes startPreview throw.
        CameraBlinkFlashServices service = Robolectric.buildService(CameraBlinkFlashServices.class,
                new Intent().putExtra("feature_type", "SOS")).create().startCommand(0, 1).get();
        Camera camera = Await.until(() -> ReflectionHelpers.<Camera>getField(service, "mCamera"));
        Await.until(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void aBlinkTogglesTheTorchThenReleasesTheCameraAndStops() {
        // Two SMS flashes at 20 ms each, started through Shared. The recorded intent is replayed,
        // and the torch must be seen on, then the camera released with the mode left OFF, then the
        // service stopped by itself.
        preferences.edit().putInt("flash_per_sms_key", 2).putInt("mypref_sms_on_time", 20).putInt("mypref_sms_off_time", 20).commit();
        Shared.getInstance().startFlashBlinkService(Feature.SMS.name(), app, CameraBlinkFlashServices.class.getSimpleName());
        CameraBlinkFlashServices service = Robolectric.buildService(CameraBlinkFlashServices.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        Camera camera = Await.until(() -> ReflectionHelpers.<Camera>getField(service, "mCamera"));
        Await.until(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        Await.until(() -> shadowOf(camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        Await.until(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void appModelPrintsItsJsonWithoutTheIcon() {
        // The printed JSON has packageName, appName and defaultValue, with no field for the
        // drawable.
        assertEquals("{\"packageName\":\"com.a\",\"appName\":\"Alpha\",\"defaultValue\":true}",
                new InstalledAppsData("com.a", "Alpha", new ColorDrawable(), true).toString());
    }
}
