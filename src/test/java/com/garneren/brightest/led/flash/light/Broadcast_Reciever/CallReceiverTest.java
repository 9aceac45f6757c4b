/*
 * Robolectric tests that drive the app's phone-state handling with phone-state broadcasts, then
 * check which service start or stop requests the app records, what a started service reads from
 * the shared preferences, and what the call-screen window shows. The phone helper sends each
 * broadcast and runs the main looper, so receivers have acted before any assertion. The battery
 * helper must run before phone for its level to count. Robolectric only records service starts, so
 * the tests build the recorded service themselves to run its code. The Contacts provider, when
 * registered, decides which caller name the call screen finds.
 */
package com.garneren.brightest.led.flash.light.Broadcast_Reciever;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.Activities.Gifs_Act;
import com.garneren.brightest.led.flash.light.Await;
import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Service.CameraBlinkFlashServices;
import com.garneren.brightest.led.flash.light.Service.Gifs_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Settings are written straight into this preferences file before each broadcast, so the
     * assertions only hold while the app reads its switches and blink times under the same file
     * name and keys.
     */
    SharedPreferences preferences = app.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);

    /** The phone's contacts: one person, Ann, at 555. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets a cursor with the single DISPLAY_NAME column. Only a URI whose last
         * path segment is 555 gets a row, Ann, so a lookup of any other number, such as 777, finds
         * an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals("555")) {
                cursor.addRow(new Object[]{"Ann"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Idling the main looper runs the queued broadcast delivery now, so the receivers have
     * recorded any service start or stop before the caller looks at shadowOf(app).
     */
    void phone(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void battery(int level) {
        // The broadcast is sticky, so code that asks for the current battery state later, outside
        // any receiver, still gets this level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    @Test
    public void ringingBlinksTheLedWithTheCallTimesUntilTheCallIsAnswered() {
        // With the call switch on and 80 percent battery, ringing from 555 is expected to record a
        // start of CameraBlinkFlashServices with feature_type CALL.
        preferences.edit().putBoolean("led_flash_for_call_switch", true)
                .putInt("flash_on_time", 50).putInt("flash_off_time", 100).commit();
        battery(80);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "555");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CameraBlinkFlashServices.class.getName(), start.getComponent().getClassName());
        assertEquals("CALL", start.getStringExtra("feature_type"));

        // The recorded intent is replayed into a service built here, because Robolectric does not
        // create services for startService. This runs the real onStartCommand, and its private
        // times must be 50 and 100 from the preferences.
        ServiceController<CameraBlinkFlashServices> service = Robolectric.buildService(CameraBlinkFlashServices.class, start).create().startCommand(0, 1);
        assertEquals(50, (int) ReflectionHelpers.getField(service.get(), "flash_on_time"));
        assertEquals(100, (int) ReflectionHelpers.getField(service.get(), "flash_off_time"));
        // The camera and the torch mode appear at an unknown later moment, so both are polled
        // instead of read once.
        Camera camera = Await.until(() -> ReflectionHelpers.<Camera>getField(service.get(), "mCamera"));
        Await.until(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));

        // Going off-hook, an answered call, must record a stop request for the blink service,
        // release the camera and make the service stop itself.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "555");
        assertEquals(CameraBlinkFlashServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Await.until(() -> shadowOf(camera).isReleased());
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noBlinkAtOrBelowTheBatteryThreshold() {
        // At 15 percent battery no service start may be recorded, even with the call switch on.
        preferences.edit().putBoolean("led_flash_for_call_switch", true).commit();
        battery(15);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "555");
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The call screen's window, laid out as Android lays out a new window.
     */
    static View overlay() {
        // Windows added through the window manager are never measured or laid out here. The loop
        // picks the one holding maingifs, gives it a 320 by 480 size and fires pre-draw, so views
        // that read their size or wait for a draw have run. Each call repeats the layout, and null
        // means no such window is attached, which the close test relies on.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            if (root.findViewById(R.id.maingifs) != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 320, 480);
                root.getViewTreeObserver().dispatchOnPreDraw();
                return root;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void running(Class<?> service) {
        // Replaces the shadow ActivityManager's running-service list with exactly this one
        // service, so a check of running services made while handling the next broadcast finds it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void ringingShowsTheCallScreenWithNameNumberAndGifUntilIdle() {
        // Registering Contacts under the contacts authority makes the phone lookup for 555 return
        // Ann.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        preferences.edit().putBoolean("flash_screen_for_calls_switch", true).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "555");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Gifs_Service.class.getName(), start.getComponent().getClassName());
        // Creating Gifs_Service is expected to put it in the foreground. The notification's
        // channel must exist in NotificationManager, or a foreground notification would have no
        // channel to post on.
        Notification notification = shadowOf(Robolectric.buildService(Gifs_Service.class, start).create().get()).getLastForegroundNotification();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
        assertEquals("Ann", text(overlay(), R.id.contact_name));
        assertEquals("555", text(overlay(), R.id.contact_number));
        // With no theme chosen in the preferences, the gif view is expected to show red.
        assertEquals(Color.RED, Await.shownColour(overlay().findViewById(R.id.maingifs)));

        // The service is marked running first, so the idle broadcast's stop request can be
        // checked.
        running(Gifs_Service.class);
        phone(TelephonyManager.EXTRA_STATE_IDLE, "555");
        assertEquals(Gifs_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownCallerAndTheButtonsCloseTheCallScreen() {
        preferences.edit().putBoolean("flash_screen_for_calls_switch", true).commit();
        // No Contacts provider is registered here, so 777 is expected to show the name Unknown.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "777");
        for (int button : new int[]{R.id.cancel_call, R.id.pick_call}) {
            // A fresh service is created for each button, because the previous pass stopped and
            // destroyed its own. Creating it is what puts the call-screen window up.
            ServiceController<Gifs_Service> service = Robolectric.buildService(Gifs_Service.class).create();
            assertEquals("Unknown", text(overlay(), R.id.contact_name));
            overlay().findViewById(button).performClick();
            Await.until(() -> shadowOf(service.get()).isStoppedBySelf());
            // stopSelf does not destroy a service under Robolectric, so destroy is called by hand.
            // The window must be gone afterwards, so overlay() returns null.
            service.destroy();
            assertNull(overlay());
        }
    }

    @Test
    public void chosenThemeIsShownAndThenUsedByTheCallScreen() {
        // Opening the theme screen with position 4 must preview blue, and applying it must store 4
        // as flash_screen_position. A call-screen service created afterwards must then show blue,
        // so the stored position carries the choice across.
        Gifs_Act activity = Robolectric.buildActivity(Gifs_Act.class, new Intent().putExtra("intVariableName", 4)).setup().get();
        assertEquals(Color.BLUE, Await.shownColour(activity.findViewById(R.id.main_image)));
        activity.findViewById(R.id.apply_flash_screen).performClick();
        assertEquals(4, preferences.getInt("flash_screen_position", -1));
        Robolectric.buildService(Gifs_Service.class).create();
        assertEquals(Color.BLUE, Await.shownColour(overlay().findViewById(R.id.maingifs)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
