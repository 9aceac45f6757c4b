/*
 * Blinks the camera torch a set number of times for the Feature named in the starting intent's
 * extras. onStartCommand maps the feature to flashCount, flash_on_time and flash_off_time, read
 * from preferences or fixed defaults. It then starts flashTask, unless the feature is CALL and the
 * call-off preference is already set. The task's worker thread runs flashRunnable, which opens the
 * camera once, calls blinkFlash flashCount times, then releases the camera and stops the service.
 * Each blinkFlash lights the torch for flash_on_time ms and darkens it for flash_off_time ms
 * through flashOnOff.
 */
package com.garneren.brightest.led.flash.light.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Utils.AppDefaultValues;
import com.garneren.brightest.led.flash.light.Utils.Feature;
import com.garneren.brightest.led.flash.light.Utils.Shared;

public class CameraBlinkFlashServices extends Service {
    /**
     * Read once per run in flashRunnable and reused by every flashOnOff toggle in that run.
     */
    private Camera.Parameters params;
    SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    /**
     * Number of on/off cycles in a run; zero or less skips the loop, so the camera is only opened
     * and released.
     */
    private int flashCount;
    /**
     * flash_on_time the length of the first part of the flash (in milliseconds)
     * <p>
     * flash_off_time the length of the second part of the flash (in milliseconds)
     */

    private int flash_on_time;
    private int flash_off_time;
    private Camera mCamera = null;
    private int flashSleep;
    /**
     * True only for the CALL feature; it turns on the call-off checks in onStartCommand and in the
     * blink loop.
     */
    private boolean isCall;
    /**
     * Each blinkFlash toggles twice, so this is false again after a full cycle. If the first sleep
     * is interrupted, the torch is left on, and the next toggle switches it off rather than on.
     */
    private boolean isFlashOn;
    private SharedPreferences sharedPreferences;

    void flashRunnable() {

        try {
            mCamera = Camera.open();
            params = mCamera.getParameters();
            mCamera.startPreview();
            // Example: flashCount 5 at 200/200 ms gives five cycles, about 2000 ms of blinking
            // before release. The loop reads the fields live, so a second start that arrives
            // during a run changes that run.
            for (int i = 0; i < flashCount; i++) {
                Log.e("loop ", "at " + i);
                if (isCall) {

                    // The flag, default false, is read before every blink, so setting it mid-run
                    // ends the loop before the next cycle, and the camera is still stopped and
                    // released below.
                    if (Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_call_off_key), false, getApplicationContext()))
                        break;
                }

                blinkFlash();


            }

            mCamera.stopPreview();
            mCamera.release();

            // stopSelf without a start id stops the service even when a newer start is still
            // waiting; this runs on the worker thread once the loop ends.
            stopSelf();

        } catch (Exception e) {
            // A camera that opened before the failure is released, so that it is not left held.
            if (mCamera != null) {
                mCamera.release();
            }
            // When the toast shows normally the service is not stopped here; stopSelf runs only if
            // makeText itself throws.
            try {
                Toast.makeText(this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();


            } catch (Exception e1) {
                stopSelf();
            }
        }


    }

    /**
     * Each start creates its own task, and AsyncTask.execute runs tasks one at a time, so two
     * starts blink one after the other.
     */
    class flashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            flashRunnable();
            return null;
        }


    }

    /**
     * One full cycle: on, wait flash_on_time, off, wait flash_off_time. An interrupt in the first
     * sleep returns at once with the torch lit, while one in the second only restores the
     * interrupt flag.
     */
    void blinkFlash() {
        flashOnOff();


        try {
            Thread.currentThread().sleep(flash_on_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Interrupt 1", e.toString());
            // Sets the interrupt status again, since catching the exception cleared it, so later
            // code on this thread can still see it.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            return;
        }

        flashOnOff();

        try {
            Thread.currentThread().sleep(flash_off_time);

        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Interrupt 2", e.toString());

            Thread.currentThread().interrupt();
            e.printStackTrace();
        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same private preferences file that Background_service reads.
        sharedPreferences = getApplicationContext().getSharedPreferences(

                "Brightest_Flash_light", Context.MODE_PRIVATE);

        try {
            // valueOf needs an exact constant name, so an unknown or missing name throws, and the
            // catch below stops the service.
            Feature feature = Feature.valueOf(intent.getExtras().getString(getString(R.string.feature_type)));
            // Cleared on every start, since the field keeps its value from an earlier start on the
            // same instance; only CALL sets it.
            isCall = false;

            // SMS and SMS_TEST read the same keys, CALL has its own count and timing keys, and
            // TEST and NON_STOP share the mypref timing keys but use different counts. The timing
            // keys fall back to 200 ms. A feature with no case keeps the values of the previous
            // start, or zeros on a new instance.
            switch (feature) {
                case SMS:
                    flashCount=Shared.getInstance().getIntValueFromPreference(getString(R.string.flash_per_sms_key), AppDefaultValues.getInstance().FLASH_SMS_COUNT, getApplicationContext());
                    flash_on_time = sharedPreferences.getInt("mypref_sms_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_sms_off_time", 200);
                    break;
                case SMS_TEST:
                    flashCount=Shared.getInstance().getIntValueFromPreference(getString(R.string.flash_per_sms_key), AppDefaultValues.getInstance().FLASH_SMS_COUNT, getApplicationContext());
                    flash_on_time = sharedPreferences.getInt("mypref_sms_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_sms_off_time", 200);

                    break;
                case CALL:
                    isCall = true;
                    flashCount=Shared.getInstance().getIntValueFromPreference(getString(R.string.pref_flash_amount_key), AppDefaultValues.getInstance().FLASH_CALL_COUNT, getApplicationContext());
                    flash_on_time = sharedPreferences.getInt("flash_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("flash_off_time", 200);
                    break;
                case TEST:
                    flashCount = AppDefaultValues.getInstance().FLASH_SMS_COUNT;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);

                    break;
                case SOS:
                    flashCount = AppDefaultValues.getInstance().FLASH_CALL_COUNT;
                    // SOS uses fixed timing, 150 ms on and 150 ms off, so each cycle takes 300 ms.
                    flash_on_time = 150;
                    flash_off_time = 150;

                    break;

                case NON_STOP:
                    flashCount = AppDefaultValues.getInstance().FLASH_CALL_COUNT;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);

                    break;

                case NOTIFICATION:
                    flashCount = AppDefaultValues.getInstance().FLASH_SMS_COUNT;
                    flash_on_time = AppDefaultValues.getInstance().FLASH_ON_TIME;
                    flash_off_time = AppDefaultValues.getInstance().FLASH_OFF_TIME;

                    break;
            }

            // With the call-off flag already set, the service stops without opening the camera.
            if (isCall && Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_call_off_key), false, getApplicationContext())) {
                stopSelf();

            } else {

                new flashTask().execute();
            }


        } catch (Exception e) {

            e.printStackTrace();
            stopSelf();
        }

        // START_STICKY lets the system restart the service; on restart the intent may be null, and
        // then the catch above stops it.
        return START_STICKY;

    }


    /**
     * Changes only the flash mode; flashRunnable opens and releases the camera, so this must run
     * between those two steps.
     */
    private void flashOnOff() {

        if (isFlashOn) {

            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            mCamera.setParameters(params);
            isFlashOn = false;
        } else {

            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            mCamera.setParameters(params);
            isFlashOn = true;
        }


    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;

    }


    /**
     * The camera is left alone here, and a flashTask already running keeps going until its loop
     * ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("OnDestroy", "Thread");

    }


}
