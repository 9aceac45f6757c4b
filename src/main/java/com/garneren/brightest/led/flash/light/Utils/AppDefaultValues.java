/*
 * Holds fixed flash count, timing and battery-threshold defaults in one eagerly created singleton,
 * and checks whether the battery is above a stored threshold. isBatteryAvailable reads the
 * threshold through Shared, with FLASH_PERCENT as the default, and compares it with
 * getBatteryPercentage. When the battery level cannot be read, getBatteryPercentage returns that
 * same threshold.
 */
package com.garneren.brightest.led.flash.light.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.os.BatteryManager;

import com.garneren.brightest.led.flash.light.R;

public class AppDefaultValues {

    private static AppDefaultValues ourInstance = new AppDefaultValues();

    public static AppDefaultValues getInstance() {
        return ourInstance;
    }

    private  AppDefaultValues() {
    }

    /**
     * These are instance fields, so they are read through getInstance().
     */
    public  final int FLASH_CALL_COUNT = 350;
    public  final int FLASH_SMS_COUNT = 3;
    public  final int FLASH_TEST_COUNT = 3;
    public  final int FLASH_NON_STOP_TEST_COUNT = 350;
    public  final int FLASH_SLEEP = 50;
    public  final int FLASH_PERCENT = 15;
    public  final int FLASH_ON_TIME = 1550;
    public  final int FLASH_OFF_TIME = 250;


    /**
     * Reads the sticky battery broadcast without registering a receiver. If it is unavailable or
     * fails, this returns the stored threshold instead. EXTRA_LEVEL is turned into a percentage of
     * EXTRA_SCALE.
     */
    public  int getBatteryPercentage(Context context) {

        int percent = 0;
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {

                // Integer division truncates: level 33 on scale 101 gives 3300 / 101 = 32. A
                // missing level gives -1 * 100 / 100 = -1. A scale of 0 throws
                // ArithmeticException, which the RuntimeException catch turns into the stored
                // threshold.
                percent = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            } else {
                percent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);
            }
        } catch (ReceiverCallNotAllowedException e) {
            percent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);

        } catch (NullPointerException e) {
            percent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);

        } catch (RuntimeException e) {
            percent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);

        } catch (Exception e) {
            percent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);

        }
        return percent;
    }

    public  boolean isBatteryAvailable(Context context) {

        boolean isAvailable = true;
        int prefPercent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), FLASH_PERCENT, context);
        int batteryPercent = getBatteryPercentage(context);
        // Equal counts as too low: 15% against the default threshold of 15 gives false. When the
        // battery cannot be read, the percentage returned is the threshold itself, so this also
        // returns false.
        if (batteryPercent <= prefPercent) {
            isAvailable = false;
        }
        return isAvailable;
    }

}
