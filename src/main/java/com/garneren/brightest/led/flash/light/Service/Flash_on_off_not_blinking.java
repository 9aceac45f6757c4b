package com.garneren.brightest.led.flash.light.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

/**
 * Service that keeps the torch on steadily from onCreate until it is destroyed.
 */
public class Flash_on_off_not_blinking extends Service {

    private Camera mCamera = null;
    private Camera.Parameters params;
    Context context;
    private volatile boolean destroyed;



    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The camera is opened on a background task, not on the main thread.
        new flashTask().execute();


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class flashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            flashRunnable();
            return null;
        }


    }

    void flashRunnable() {

        try {
            mCamera = Camera.open();
            params = mCamera.getParameters();
            mCamera.startPreview();

            flashOn();
            // Stopped while the camera was opening: onDestroy found none, so it is released here.
            if (destroyed) {
                mCamera.stopPreview();
                mCamera.release();
            }


        } catch (Exception e) {
            try {
                Toast.makeText(context, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();


            } catch (Exception e1) {
                stopSelf();
            }
        }


    }


    private void flashOn() {


        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

        mCamera.setParameters(params);


    }

    /**
     * Turns the torch off by releasing the camera. If opening failed and mCamera is null, the
     * catch shows the exception toast, and super.onDestroy is then skipped; a camera that opens
     * later is released by flashRunnable.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        try {
            mCamera.stopPreview();
            mCamera.release();
            Toast.makeText(context, "destroy ", Toast.LENGTH_LONG).show();
            super.onDestroy();

        } catch (Exception e) {
            Toast.makeText(context, "destroy exception", Toast.LENGTH_LONG).show();
        }

    }


}
