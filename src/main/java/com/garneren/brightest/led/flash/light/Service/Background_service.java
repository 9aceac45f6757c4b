/*
 * Toggles the camera torch on shakes while the "shake" preference is true. onCreate puts the
 * service in the foreground on Android O and later, loads the private preferences and starts a
 * Shake detector. hearShake, which this service implements as a Shake.Listener, starts a flashTask
 * whose worker thread goes through flashRunnable and blinkFlash to flashOnOff. Each flashOnOff
 * call flips the torch: one call opens the camera and sets torch mode, and the next switches it
 * off and releases the camera. onDestroy stops the detector and turns off a torch that is still
 * lit.
 */
package com.garneren.brightest.led.flash.light.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.garneren.brightest.led.flash.light.listener.Shake;

import java.util.List;

public class Background_service extends Service implements Shake.Listener {
    @Nullable
    private Camera mCamera = null;
    Context mcontext;
    /**
     * Decides which branch flashOnOff takes; it is true from the call that lights the torch until
     * the next toggle, a failure in flashRunnable, or onDestroy.
     */
    private boolean isFlashOn;
    /**
     * Read from the camera that the lighting toggle opens, and reused by the next toggle to set
     * the flash mode to off.
     */
    private Camera.Parameters params;
    private SharedPreferences sharedPref;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    private Shake shake;


    @Override
    public void onCreate() {

        mcontext = this;
        // NotificationChannel exists only from API 26, so the channel and the foreground
        // notification are built only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getting_orieo_notification();

        sharedPref = mcontext.getSharedPreferences(
                "Brightest_Flash_light", Context.MODE_PRIVATE);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Creates a Shake detector reporting to this service and starts it on the sensor manager;
        // onDestroy stops it.
        shake = new Shake(this) {
            @Override
            public void hearShake() {
            }
        };
        shake.start(sensorManager);


    }

    private void getting_orieo_notification() {
        try {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Flash on Call SMS", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Flash on Call SMS")
                    .setContentText("press to stop blinking ")
                    .build();
            // 70 is the notification id passed to startForeground. An exception anywhere in this
            // block is dropped, and the service keeps running without a foreground notification.
            startForeground(70, notification);
        } catch (Exception e) {
        }
    }

    @Override
    public void hearShake() {
        // The flag is read on every shake, so a change to the preference takes effect without a
        // restart; with the default false, shakes do nothing.
        if (sharedPref.getBoolean("shake", false)) {
            // Each shake gets a new AsyncTask so that opening and closing the camera stays off the
            // main thread; AsyncTask.execute runs tasks one at a time.
            new flashTask().execute();
        }
    }

    void flashRunnable() {
        try {
            blinkFlash();
        } catch (Exception e) {
            // A camera that opened before the failure is released, and the torch counts as off.
            if (mCamera != null) {
                mCamera.release();
                isFlashOn = false;
            }
            try {
                // makeText runs on the AsyncTask worker thread, and the inner catch drops any
                // exception it raises there.
                Toast.makeText(this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
            }
        }


    }

    /**
     * One shake makes a single toggle, so it takes two shakes to light the torch and then turn it
     * off again.
     */
    void blinkFlash() {
        flashOnOff();


    }

    /**
     * Example: the first accepted shake opens the default camera and sets FLASH_MODE_TORCH, and
     * the second sets FLASH_MODE_OFF and releases it. After that release, mCamera still refers to
     * the released camera until the next lighting toggle opens a new one.
     */
    private void flashOnOff() {

        if (isFlashOn) {

            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            // The off mode is applied before release, while the camera whose params these are is
            // still open.
            mCamera.setParameters(params);

            isFlashOn = false;
            mCamera.stopPreview();
            mCamera.release();


        } else {

            mCamera = Camera.open();
            params = mCamera.getParameters();
            mCamera.startPreview();

            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            mCamera.setParameters(params);

            isFlashOn = true;

        }

    }


    /**
     * Runs flashRunnable on a worker thread; it returns no result and does no work on the main
     * thread afterwards.
     */
    class flashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            flashRunnable();
            return null;
        }


    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The detector is stopped first, so that no shake accepted after teardown begins can start
        // another flashTask.
        shake.stop();
        // A torch left on by a shake is turned off, and the camera released.
        if (isFlashOn) {
            mCamera.stopPreview();
            mCamera.release();
            isFlashOn = false;
        }
        Log.e("OnDestroy", "Thread");

    }
}
