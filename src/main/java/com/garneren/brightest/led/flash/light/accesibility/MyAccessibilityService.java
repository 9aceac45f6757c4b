/*
 * Turns notifications from chosen apps into flash blinks. onServiceConnected subscribes the
 * service to notification-state-changed events only. Each event is then checked against the
 * framework and system UI packages, a per-app preference switch, a global notification switch, a
 * battery check, the event's payload and its type. Only an event that passes all of these starts
 * CameraBlinkFlashServices through Shared, tagged with the NOTIFICATION feature.
 */
package com.garneren.brightest.led.flash.light.accesibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.hardware.Camera;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Service.CameraBlinkFlashServices;
import com.garneren.brightest.led.flash.light.Utils.AppDefaultValues;
import com.garneren.brightest.led.flash.light.Utils.Feature;
import com.garneren.brightest.led.flash.light.Utils.Shared;

public class MyAccessibilityService extends AccessibilityService {
    Toast toast;

    private static Camera cam = null;
    private Camera.Parameters params;
    Runnable flashBlinkRunnable;

    private final String SYSTEM_UI_PACKAGE = "com.android.systemui";
    private final String ANDROID_PACKAGE = "android";
    private final String TAG = MyAccessibilityService.class.getSimpleName();
    private boolean isLightOn = false;

    int matchingIndex = -1;


    private  int flashCount, flashSleep;
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        String eventPackageName = (String) event.getPackageName();

        // Events from the framework and system UI packages are dropped, so system notifications
        // never start a blink.
        if (eventPackageName.equals(ANDROID_PACKAGE) || eventPackageName.equals(SYSTEM_UI_PACKAGE)) {
            return;
        } else {
            // The per-app switch is stored under the package name itself and defaults to false, so
            // an app that was never switched on is ignored.
            boolean switchstate = Shared.getInstance().getBooleanValueFromPreference(eventPackageName, false, getApplicationContext());
            // The global notification switch defaults to true when it has never been saved.
            boolean advSwitchState = Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_notification_apps_status), true, getApplicationContext());
            if (switchstate && advSwitchState) {
                if (AppDefaultValues.getInstance().isBatteryAvailable(getApplicationContext())) {
                    if (switchstate) {
                        // Only events whose parcelable data is a Notification go on.
                        if (event.getParcelableData() instanceof Notification) {
                            if (Shared.getInstance().containsKey(eventPackageName, getApplicationContext())) {
                                if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                                    Log.e("Package Found", eventPackageName);
                                    // The feature name tells the shared starter which blink mode
                                    // to run.
                                    Shared.getInstance().startFlashBlinkService(Feature.NOTIFICATION.name(), getApplicationContext(),
                                            CameraBlinkFlashServices.class.getSimpleName());
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }
            } else {
                return;
            }

        }
    }


    @Override
    public void onInterrupt() {
    }


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        // The system delivers events of the same type to this service at most once per 100
        // milliseconds.
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }
}
