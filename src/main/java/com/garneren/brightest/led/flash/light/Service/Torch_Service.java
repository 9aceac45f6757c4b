/*
 * Toggles the camera flash in torch mode each time the service is started. Each onStartCommand
 * runs one toggle on an AsyncTask thread. If the static isFlashOn is false, the toggle opens the
 * camera and turns the torch on; otherwise it turns the torch off, releases the camera and stops
 * the service. Any exception during a toggle is caught in flashRunnable, which releases an open
 * camera and shows a toast.
 */
package com.garneren.brightest.led.flash.light.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

public class Torch_Service extends Service {


    /**
     * Static, so it is shared by every instance; flashOnOff reads it to decide whether the next
     * start turns the torch on or off.
     */
    private static boolean isFlashOn;
    private Camera.Parameters params;
    private Camera mCamera = null;
    public static  Boolean ismyflash_on= false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        new flashTask().execute();


        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @SuppressLint("StaticFieldLeak")
    class flashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            flashRunnable();

            return null;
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
            // If showing the toast itself throws, the service stops itself instead.
            try {
                Toast.makeText(this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();
            }catch (Exception e1)
            {
                stopSelf();
            }


        }


    }


    private void flashOnOff() {


        if (isFlashOn) {


            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            isFlashOn = false;
            mCamera.stopPreview();
            mCamera.release();
            stopSelf();



        } else {
            // The preview starts before torch mode is set. The camera handle and its parameters
            // are kept in fields so the next toggle can turn the torch off and release the camera.
            mCamera = Camera.open();
            params = mCamera.getParameters();

            mCamera.startPreview();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            isFlashOn = true;



        }


    }

    void blinkFlash() {
        flashOnOff();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("OnDestroy","Thread");

    }


}
