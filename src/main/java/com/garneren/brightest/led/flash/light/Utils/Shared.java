package com.garneren.brightest.led.flash.light.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garneren.brightest.led.flash.light.R;

/**
 * Singleton over the app's "Brightest_Flash_light" preferences, and the one place that starts a
 * flash service for a feature.
 */
public class Shared {

    private static Shared ourInstance = new Shared();

    public static Shared getInstance() {
        return ourInstance;
    }

    private Shared() {
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValueFromPreference(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }

    public boolean containsKey(String key, Context context) {
        return preferences(context).contains(key);
    }

    /**
     * Starts the service of that simple name in the Service package, with the feature name under
     * the R.string.feature_type extra.
     */
    public void startFlashBlinkService(String featureName, Context context, String serviceSimpleName) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.garneren.brightest.led.flash.light.Service." + serviceSimpleName);
        intent.putExtra(context.getString(R.string.feature_type), featureName);
        context.startService(intent);
    }
}
