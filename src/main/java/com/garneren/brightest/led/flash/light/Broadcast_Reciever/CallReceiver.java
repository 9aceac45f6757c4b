/*
 * Reacts to phone-state broadcasts by starting or stopping two call alerts: a screen flash run by
 * Gifs_Service and a camera-flash blink run by CameraBlinkFlashServices. Each broadcast first
 * records the caller number and the looked-up contact name in static fields, then branches on the
 * call state. Ringing starts whichever alerts the user has switched on. Idle or off-hook stops
 * both alerts and sets the call-off preference back to true. Whether the screen flash is running
 * is found by scanning the running-services list for Gifs_Service's class name.
 */
package com.garneren.brightest.led.flash.light.Broadcast_Reciever;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Service.CameraBlinkFlashServices;
import com.garneren.brightest.led.flash.light.Service.Gifs_Service;
import com.garneren.brightest.led.flash.light.Utils.AppDefaultValues;
import com.garneren.brightest.led.flash.light.Utils.Feature;
import com.garneren.brightest.led.flash.light.Utils.Shared;

import java.util.List;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static, so the last caller's name and number stay visible across receiver instances until a
     * later broadcast overwrites or clears them.
     */
    public static String contact_name;
    public static String incomNumber;
    SharedPreferences sharedPreferences;
    Context mContext;
    Intent service_intent;
    /**
     * Static counter that is reset to 1 on every phone-state broadcast.
     */
    static int countRepeatSpeakingName = 1;
    Intent smsServices;
    private SharedPreferences.Editor prefEditor;
    private AudioManager audioManager;
    private SharedPreferences sharedPref;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.mContext = mContext;
        // Opens the "Torch" preferences, which hold the battery threshold. getBatteryPercentage
        // and isBatteryAvailable read this field, so it must be set before either of them runs.
        sharedPref = mContext.getSharedPreferences("Torch",Context.MODE_PRIVATE);


        countRepeatSpeakingName = 1;
        // Expects extras that hold EXTRA_STATE; a broadcast without extras or without a state
        // throws here or at the first equals below.
        String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        incomNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        contact_name =getContactName(incomNumber);

        sharedPreferences = mContext.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            // The screen-flash switch and the LED switch are checked independently, so one ringing
            // broadcast can start both alerts.
            if (sharedPreferences.getBoolean("flash_screen_for_calls_switch", false)) {
                startCallService(mContext);
            }

            if (sharedPreferences.getBoolean("led_flash_for_call_switch", false)) {
                // This battery check uses AppDefaultValues, not this class's own
                // isBatteryAvailable.
                if (AppDefaultValues.getInstance().isBatteryAvailable(mContext)) {
                    // The call-off flag is written false before the blink service starts with the
                    // CALL feature name. The idle and off-hook branches write it true again and
                    // stop that service.
                    Shared.getInstance().saveBooleanToPreferences(mContext.getString(R.string.pref_call_off_key),false,mContext);
                    Shared.getInstance().startFlashBlinkService(Feature.CALL.name(),mContext,CameraBlinkFlashServices.class.getSimpleName());
                }
            }

        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            stopCallService(this.mContext);
            Shared.getInstance().saveBooleanToPreferences(mContext.getString(R.string.pref_call_off_key),true,mContext);
            mContext.stopService(new Intent(mContext, CameraBlinkFlashServices.class));
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            stopCallService(this.mContext);
            Shared.getInstance().saveBooleanToPreferences(mContext.getString(R.string.pref_call_off_key),true,mContext);
            mContext.stopService(new Intent(mContext, CameraBlinkFlashServices.class));
        }
        else{
            // Any other state clears the static caller details and stops only the screen flash,
            // leaving the blink service and the call-off flag untouched.
            incomNumber="";
            contact_name="";
            stopCallService(this.mContext);
        }

    }

    /**
     * Reads CALL_STATUS from the separate "SpeakCallerName" preferences, returning false when it
     * was never saved.
     */
    private boolean getCallStatus(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "SpeakCallerName", Context.MODE_PRIVATE);
        return prefs.getBoolean("CALL_STATUS", false);
    }

    private void setCallStatus(boolean callStatus, Context mContext) {
        // Replaces the prefEditor field with an editor for "SpeakCallerName"; commit writes
        // synchronously.
        prefEditor = mContext.getSharedPreferences(
                "SpeakCallerName", Context.MODE_PRIVATE).edit();
        prefEditor.putBoolean("CALL_STATUS", callStatus);
        prefEditor.commit();
    }


    public boolean isCallServiceRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Integer.MAX_VALUE asks for every running service. If manager is null, the loop
                // uses whatever serviceInfos already holds; a null list throws, the exception is
                // caught, and the method returns false.
                serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            }
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if ("com.garneren.brightest.led.flash.light.Service.Gifs_Service".equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void startCallService(Context mContext)
    {

        // Skips the start when Gifs_Service is already running, so repeated ringing broadcasts do
        // not start it twice.
        if (!isCallServiceRunning(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0 a background app must use startForegroundService, and the
                // service must then call startForeground promptly.
                mContext.startForegroundService(new Intent(mContext, Gifs_Service.class));
            }else {
                try {
                    mContext.startService(new Intent(mContext, Gifs_Service.class));
                }catch (IllegalArgumentException ignored){}
            }
        }

    }
    public void stopCallService(Context mContext) {

        // Stops the service only when the running-services scan finds Gifs_Service; a failed scan
        // reports false and leaves it running.
        if (isCallServiceRunning(mContext)) {
            mContext.stopService(new Intent(mContext, Gifs_Service.class));
        }
    }

    public String getContactName(String incomNumber) {
        String name = "Unknown";
        try {

            // Uri.encode escapes the number so it can be used as a path segment of the
            // phone-lookup filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomNumber));
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // The cursor may be null when the query fails; the NullPointerException is caught and
            // the name stays "Unknown".
            if (cursor.getCount() > 0) {
                // When several contacts match, only the first row's display name is used.
                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();

        }catch (RuntimeException e){ }
        return name;
    }

    public int getBatteryPercentage(Context context) {

        try {
            // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
            // registering anything. The level is multiplied before dividing, so level 1 of scale 3
            // gives 33, not 0.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Returns the level as a percentage of EXTRA_SCALE; the result is -1 when the level is
            // missing, or the stored threshold (default 15) when there is no sticky intent.
            return  intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) :  sharedPref.getInt("battry_precent_pref", AppDefaultValues.getInstance().FLASH_PERCENT);
        }catch (NullPointerException ignored){}
        catch (ReceiverCallNotAllowedException ignored){}
        catch (RuntimeException ignored){}
        // Any runtime failure yields FLASH_PERCENT, the default threshold, so isBatteryAvailable
        // then returns false.
        return  AppDefaultValues.getInstance().FLASH_PERCENT;
    }


    public boolean isBatteryAvailable(Context context) {
        // The threshold comes from "Torch" and defaults to FLASH_PERCENT.
        int minBattryPrecent =   sharedPref.getInt("battry_precent_pref", AppDefaultValues.getInstance().FLASH_PERCENT);
        int currentBatteryPrecent = getBatteryPercentage(context);

        // The comparison is strictly greater: with a threshold of 15, a battery at 15% gives false
        // and one at 16% gives true.
        return currentBatteryPrecent > minBattryPrecent;
    }

}
