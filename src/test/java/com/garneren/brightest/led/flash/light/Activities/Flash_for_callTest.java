/*
 * Robolectric tests of the Flash_for_call settings screen, checked through the
 * Brightest_Flash_light preferences. The switch is saved and restored in a new instance. The off
 * and on time dialogs store seekbar step × 100 ms, with step 0 stored as 50 ms, and show the value
 * both in the dialog and on the screen. The battery dialog, opened from two different rows, raises
 * the seekbar to at least 10 and writes the value under two keys.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Flash_for_callTest {
    /**
     * Same file name and mode as Shared uses, so the test reads exactly what the activity saved.
     */
    SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);

    /**
     * Clicks a settings row and returns the dialog it opened, which ShadowAlertDialog keeps as the
     * most recently shown one.
     */
    static AlertDialog open(android.view.View row) {
        row.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void switchIsSavedAndRestored() {
        Flash_for_call activity = Robolectric.setupActivity(Flash_for_call.class);
        assertFalse(activity.led_flash_for_call_switch.isChecked());
        activity.led_flash_for_call_switch.performClick();
        assertTrue(preferences.getBoolean("led_flash_for_call_switch", false));
        // A freshly set-up activity reads the saved value back, so its switch starts checked.
        assertTrue(Robolectric.setupActivity(Flash_for_call.class).led_flash_for_call_switch.isChecked());
        activity.back_btn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeDialogsSaveFiftyAtStepZeroElseHundredsAndShowIt() {
        Flash_for_call activity = Robolectric.setupActivity(Flash_for_call.class);
        AlertDialog off = open(activity.flash_off_time_layout);
        // No off time has been saved yet in this test, so the dialog shows its default of 200 ms.
        assertEquals("200 ms", text(off, R.id.flash_off_time_num));
        ((SeekBar) off.findViewById(R.id.flash_off_time_seekbar)).setProgress(0);
        // Step 0 maps to 50 ms, not 0, and moving the seekbar alone saves it, before Save is
        // pressed.
        assertEquals(50, preferences.getInt("flash_off_time", 0));
        assertEquals("50 ms", text(off, R.id.flash_off_time_num));
        assertEquals("50 ms", activity.flash_off_time_textview.getText().toString());
        off.findViewById(R.id.save_flash_off_dialoug).performClick();
        assertFalse(off.isShowing());

        AlertDialog on = open(activity.flash_on_time_layout);
        ((SeekBar) on.findViewById(R.id.flash_on_time_seekbar)).setProgress(7);
        // Step 7 gives 7 × 100 = 700 ms.
        assertEquals(700, preferences.getInt("flash_on_time", 0));
        assertEquals("700 ms", text(on, R.id.flash_on_time_num));
        assertEquals("700 ms", activity.flash_on_time_textview.getText().toString());
        on.findViewById(R.id.batterycancel).performClick();
        assertFalse(on.isShowing());
        // Cancel only closes the dialog; values already stored on progress changes stay, so the
        // earlier off time is still 50.
        assertEquals(50, preferences.getInt("flash_off_time", 0));
    }

    @Test
    public void batteryDialogNeverStoresLessThanTenAndSavesBothKeys() {
        Flash_for_call activity = Robolectric.setupActivity(Flash_for_call.class);
        for (android.view.View row : new android.view.View[]{activity.battery_control_layout, activity.flash_mode_layout}) {
            AlertDialog dialog = open(row);
            SeekBar bar = (SeekBar) dialog.findViewById(R.id.battery_threshdold_seekbar);
            bar.setProgress(4);
            // Progress 4 is pushed up to the minimum of 10, and the raised value is what both keys
            // receive.
            assertEquals(10, bar.getProgress());
            assertEquals(10, preferences.getInt("battery_percentage", 0));
            assertEquals(10, preferences.getInt("pref_battery_percent", 0));
            bar.setProgress(60);
            assertEquals(60, preferences.getInt("battery_percentage", 0));
            assertEquals(60, preferences.getInt("pref_battery_percent", 0));
            assertEquals("60 %", text(dialog, R.id.battery_threshdold_txt));
            assertEquals("60 %", activity.battery_precen_textview.getText().toString());
            dialog.dismiss();
        }
    }
}
