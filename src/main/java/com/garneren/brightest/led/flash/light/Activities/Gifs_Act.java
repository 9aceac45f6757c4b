/*
 * Preview screen for one of six bundled animations. The caller passes an index in the
 * "intVariableName" extra, and Glide loads the matching raw GIF into main_image. The apply button
 * stores that index as "flash_screen_position" in the "Brightest_Flash_light" preferences. Like
 * Colors_Act, it loads an interstitial at creation and shows it, if ready, when back is pressed.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garneren.brightest.led.flash.light.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Gifs_Act extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences.Editor prefEditor;
    SharedPreferences sharedPreferences;
    ImageView apply_flash_screen, main_image;
    int position;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gifs_);
        // Defaults to 0, the first animation, when the extra is absent.
        position = getIntent().getIntExtra("intVariableName", 0);
        adz_initilize();
        main_image = (ImageView) findViewById(R.id.main_image);
        apply_flash_screen = (ImageView) findViewById(R.id.apply_flash_screen);
        apply_flash_screen.setOnClickListener(this);
        // Must run before any click can reach onClick, since shared_Int writes through the
        // prefEditor set here.
        initilize_prefrences();
        // Indexes 0 to 4 pick the first five GIFs; any other value, including negatives and values
        // of 5 or more, falls through to the sixth.
        if (position == 0) {
            // Using the application context ties the Glide load to the app rather than to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(R.raw.gif_one).into(main_image);
        } else if (position == 1) {
            Glide.with(getApplicationContext()).load(R.raw.gif_two).into(main_image);
        } else if (position == 2) {
            Glide.with(getApplicationContext()).load(R.raw.gif_three).into(main_image);
        } else if (position == 3) {
            Glide.with(getApplicationContext()).load(R.raw.gif_four).into(main_image);
        } else if (position == 4) {
            Glide.with(getApplicationContext()).load(R.raw.gif_five).into(main_image);
        } else {
            Glide.with(getApplicationContext()).load(R.raw.gif_six).into(main_image);
        }
    }

    private void adz_initilize() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }
    private void initilize_prefrences() {
        sharedPreferences = getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
    }

    /**
     * Writes synchronously with commit(), so the value is on disk before the click handler
     * returns.
     */
    public void shared_Int(String key, int value) {
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_flash_screen:
                Toast.makeText(getApplicationContext(), "Theme Applied", Toast.LENGTH_LONG).show();
                // The raw index is stored, so whatever reads "flash_screen_position" must use the
                // same index-to-animation mapping as the branches in onCreate.
                shared_Int("flash_screen_position", position);
                break;
        }
    }
    @Override
    public void onBackPressed() {

        // If an ad is shown, finishing waits for onAdClosed; otherwise the activity closes at
        // once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            finish();
        }
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

    }
}
