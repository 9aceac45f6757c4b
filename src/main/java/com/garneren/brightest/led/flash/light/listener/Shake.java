package com.garneren.brightest.led.flash.light.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and tells its listener of each shake: three readings well above
 * gravity (over 13 m/s²) within half a second. Readings in the second after a shake belong to it.
 */
public class Shake implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    private static final float ACCELERATION = 13f;
    private static final long WINDOW_NS = 500_000_000L;
    private static final int READINGS = 3;
    private static final long QUIET_NS = 1_000_000_000L;

    private final Listener listener;
    private long firstReading;
    private int readings;
    private long lastShake = -QUIET_NS;
    private SensorManager sensorManager;

    public Shake(Listener listener) {
        this.listener = listener;
    }

    public void hearShake() {
    }

    /**
     * Returns false when the device has no accelerometer.
     */
    public boolean start(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return accelerometer != null
                && sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (x * x + y * y + z * z <= ACCELERATION * ACCELERATION || event.timestamp - lastShake < QUIET_NS) {
            return;
        }
        if (readings == 0 || event.timestamp - firstReading > WINDOW_NS) {
            firstReading = event.timestamp;
            readings = 0;
        }
        if (++readings == READINGS) {
            readings = 0;
            lastShake = event.timestamp;
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
