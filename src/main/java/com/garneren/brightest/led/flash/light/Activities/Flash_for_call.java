/*
 * Settings screen for call flashing. A switch turns the feature on or off, and three rows open
 * dialogs for the flash off time, the flash on time and the battery threshold. Every value is
 * stored in the private "Brightest_Flash_light" preferences through one shared editor and written
 * with commit() on each change, so the dialogs' save and cancel buttons only close them. onCreate
 * first binds the views and listeners, then loads the stored values into the switch and the
 * summary text views.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.R;
import com.garneren.brightest.led.flash.light.Utils.AppDefaultValues;
import com.garneren.brightest.led.flash.light.Utils.Shared;

public class Flash_for_call extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    ImageView back_btn;
    SwitchCompat led_flash_for_call_switch;
    LinearLayout flash_mode_layout, flash_off_time_layout, flash_on_time_layout, battery_control_layout;
    /**
     * Both are set in initilize_prefrences, which must run before any listener fires, because
     * every handler writes through prefEditor.
     */
    SharedPreferences sharedPreferences;
    /**
     * Summary labels on the main screen; the dialogs update them directly so they match the stored
     * values without a reload.
     */
    TextView flash_off_time_textview,flash_on_time_textview,battery_precen_textview;
    private SharedPreferences.Editor prefEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash_for_call);
        initilize_components();
        // Runs after initilize_components, since it writes into the text views and the switch that
        // method looks up.
        initilize_prefrences();
    }

    private void initilize_prefrences() {
        sharedPreferences = getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);
        // Created before setChecked below. The switch already has this activity as its listener,
        // and setChecked(true) calls onCheckedChanged, which writes through prefEditor.
        prefEditor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean("led_flash_for_call_switch", false)) {
            led_flash_for_call_switch.setChecked(true);
        }
        // Defaults match the dialogs: 200 ms for both times and 15 % for the battery threshold
        // when nothing has been saved yet.
        flash_off_time_textview.setText(sharedPreferences.getInt("flash_off_time",200)+" ms");
        flash_on_time_textview.setText(sharedPreferences.getInt("flash_on_time",200)+" ms");
        battery_precen_textview.setText(sharedPreferences.getInt("battery_percentage", AppDefaultValues.getInstance().FLASH_PERCENT)+" %");
    }

    /**
     * Opens the battery threshold dialog; moving its seek bar stores the new percentage at once.
     */
    private void BatteryDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.battery_dialoug, (ViewGroup) findViewById(R.id.battery_dialog_root_element));
        v.setMinimumWidth(100);
        alertDialog.setView(v);
        // Exceptions here are swallowed, so a missing window only costs the transparent background
        // and the dialog still opens.
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
        // Child views are looked up only after show(), because the dialog installs its content,
        // including the view given to setView, when it is shown.
        alertDialog.show();
        final SeekBar battery_seekbr = (SeekBar) alertDialog.findViewById(R.id.battery_threshdold_seekbar);
        final TextView save_btn = (TextView) alertDialog.findViewById(R.id.save_battery_dialoug);
        TextView cancel_btn = (TextView) alertDialog.findViewById(R.id.batterycancel);
        final TextView battery_percnt_txt = (TextView) alertDialog.findViewById(R.id.battery_threshdold_txt);
        int percent = sharedPreferences.getInt("battery_percentage", AppDefaultValues.getInstance().FLASH_PERCENT);
        battery_percnt_txt.setText(String.valueOf(percent) + " %");
        // The seek bar position equals the percentage itself, unlike the time dialogs, which scale
        // by 100.
        battery_seekbr.setProgress(percent);
        battery_seekbr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 10 are never stored: the bar is pushed back to 10, which fires this
                // callback again with 10 and saves that. For example, dragging to 4 ends with 10 %
                // stored and shown.
                if (progress >= 10) {
                    prefEditor.putInt("battery_percentage", progress);
                    prefEditor.commit();
                    battery_percnt_txt.setText(progress + " %");
                    battery_precen_textview.setText(progress+" %");
                    // The same percentage is also written through Shared under the key from
                    // R.string.pref_battery_percent, separately from the "battery_percentage" key
                    // above.
                    Shared.getInstance().saveIntToPreferences(getResources().getString(R.string.pref_battery_percent), progress, Flash_for_call.this);
                } else {
                    battery_seekbr.setProgress(10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Saving only dismisses the dialog; the value was already committed while dragging.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the flash off time dialog; each seek bar step is 100 ms.
     */
    private void flash_off_time_dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.flash_off_time_dialoug, (ViewGroup) findViewById(R.id.battery_dialog_root_element));
        v.setMinimumWidth(100);
        alertDialog.setView(v);
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }

        alertDialog.show();
        final SeekBar flash_off_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.flash_off_time_seekbar);
        final TextView save_btn = (TextView) alertDialog.findViewById(R.id.save_flash_off_dialoug);
        TextView cancel_btn = (TextView) alertDialog.findViewById(R.id.batterycancel);
        final TextView flash_off_time_num = (TextView) alertDialog.findViewById(R.id.flash_off_time_num);
        int off_time = sharedPreferences.getInt("flash_off_time", 200);
        flash_off_time_num.setText(String.valueOf(off_time)+" ms");
        // Stored milliseconds are turned back into a step by integer division; for example, 200 ms
        // gives progress 2, and 250 ms would also give 2.
        flash_off_time_seekbar.setProgress(off_time/100);
        flash_off_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored as 50 ms rather than 0, so the shortest off time is 50 ms.
                // Any other progress p is stored as p*100; for example, 7 gives 700 ms.
                if (progress<1){
                    prefEditor.putInt("flash_off_time",50);
                    prefEditor.commit();
                    flash_off_time_num.setText(String.valueOf(50)+" ms");
                    flash_off_time_textview.setText(String.valueOf(50)+" ms");

                }
                else {
                    int time=progress*100;
                    prefEditor.putInt("flash_off_time",time);
                    prefEditor.commit();
                    flash_off_time_num.setText(String.valueOf(time)+" ms");
                    flash_off_time_textview.setText(String.valueOf(time)+" ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Works like flash_off_time_dialoug, but for the "flash_on_time" key, with its own layout and
     * the on time summary label.
     */
    private void flash_on_time_dialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.flash_on_time_dialoug, (ViewGroup) findViewById(R.id.battery_dialog_root_element));
        v.setMinimumWidth(100);
        alertDialog.setView(v);
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }

        alertDialog.show();
        final SeekBar flash_on_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.flash_on_time_seekbar);
        final TextView save_btn = (TextView) alertDialog.findViewById(R.id.save_flash_on_dialoug);
        TextView cancel_btn = (TextView) alertDialog.findViewById(R.id.batterycancel);
        final TextView flash_on_time_num = (TextView) alertDialog.findViewById(R.id.flash_on_time_num);
        int on_time = sharedPreferences.getInt("flash_on_time", 200);
        flash_on_time_num.setText(String.valueOf(on_time)+" ms");
        flash_on_time_seekbar.setProgress(on_time/100);
        flash_on_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // As in the off time dialog, step 0 maps to 50 ms and step p maps to p*100 ms.
                if (progress<1){
                    prefEditor.putInt("flash_on_time",50);
                    prefEditor.commit();
                    flash_on_time_num.setText(String.valueOf(50)+" ms");
                    flash_on_time_textview.setText(String.valueOf(50)+" ms");
                }
                else {
                    int time=progress*100;
                    prefEditor.putInt("flash_on_time",time);
                    prefEditor.commit();
                    flash_on_time_num.setText(String.valueOf(time)+" ms");
                    flash_on_time_textview.setText(String.valueOf(time)+" ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Looks up all the views and attaches this activity as the click and checked-change listener;
     * it must run after setContentView.
     */
    private void initilize_components() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        led_flash_for_call_switch = (SwitchCompat) findViewById(R.id.led_flash_for_call_switch);
        flash_mode_layout = (LinearLayout) findViewById(R.id.flash_mode_layout);
        flash_off_time_textview=(TextView)findViewById(R.id.flash_off_time_textview);
        flash_on_time_textview=(TextView)findViewById(R.id.flash_on_time_textview);
        battery_precen_textview=(TextView)findViewById(R.id.battery_precen_textview);
        flash_on_time_layout = (LinearLayout) findViewById(R.id.flash_on_time_layout);
        flash_off_time_layout = (LinearLayout) findViewById(R.id.flash_off_time_layout);
        battery_control_layout = (LinearLayout) findViewById(R.id.battery_control_layout);
        flash_mode_layout.setOnClickListener(this);
        flash_on_time_layout.setOnClickListener(this);
        flash_off_time_layout.setOnClickListener(this);
        battery_control_layout.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        led_flash_for_call_switch.setOnCheckedChangeListener(this);
    }

    /**
     * Dispatches row taps by view id to the matching dialog; the back button closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.battery_control_layout:
                BatteryDialoug();
                break;
            case R.id.flash_mode_layout:
                BatteryDialoug();
                break;
            case R.id.flash_off_time_layout:
                flash_off_time_dialoug();
                break;
            case R.id.flash_on_time_layout:
                flash_on_time_dialoug();
                break;
        }
    }

    /**
     * Saves the switch state under "led_flash_for_call_switch", the same key initilize_prefrences
     * reads to restore it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.led_flash_for_call_switch:
                prefEditor.putBoolean("led_flash_for_call_switch", isChecked);
                prefEditor.commit();
                break;
        }
    }
}
