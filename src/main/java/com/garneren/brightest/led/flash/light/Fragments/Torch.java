/*
 * Runs the camera flash as a steady torch or a strobe, and hosts theme, menu and ad-gated
 * shortcuts around it. onCreateView builds everything once: it loads ads, binds views and
 * listeners, then applies saved preferences. The switch sets ON and starts a background flashTask
 * that holds the camera and loops. Swiping the pager picks the strobe rate by writing blink_delay,
 * which the running loop reads on each pass. ON and blink_delay are written on the UI thread and
 * read on the worker thread, so they are volatile.
 */
package com.garneren.brightest.led.flash.light.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.garneren.brightest.led.flash.light.Activities.Colors_Act;
import com.garneren.brightest.led.flash.light.Activities.Police_Lights;
import com.garneren.brightest.led.flash.light.Activities.Screen_Light;
import com.garneren.brightest.led.flash.light.Activities.Traffic_Lights;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_SOS;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_five;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_four;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_one;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_six;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_three;
import com.garneren.brightest.led.flash.light.Fragments.Sliding_frag.Sliding_two;
import com.garneren.brightest.led.flash.light.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the skin and feature icons and as the check listener for
 * the switch; onClick routes by view id.
 */
public class Torch extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    View rootView;
    RelativeLayout full_main_layout;
    private Camera mCamera = null;
    private Camera.Parameters params;
    private boolean isFlashOn;
    ImageView police_lights, traffic_lights, screen_lights, colors;
    LinearLayout skin;
    ImageView skin1, skin2, skin3, skin4, skin5, skin6, skin7, skin8, skin9, skin10;
    LinearLayout scroll_theme;
    Context context;
    Switch on_off;
    ViewPager viewPager;
    SharedPreferences sharedPreferences;

    private SharedPreferences.Editor prefEditor;
    SoundPool soundPool;
    /**
     * The initializer binds only to flashCount; blink_delay starts at 0, the steady-torch value
     * that page 1 also selects.
     */
    volatile int blink_delay, flashCount = 12;
    /**
     * ON is the worker loop's run flag: the UI thread sets or clears it and flashRunnable polls
     * it.
     */
    volatile Boolean ON = false, sound_ON = true;
    ViewPagerAdapter adapter;
    /**
     * Overwritten with the id that SoundPool.load returns in initilize_components.
     */
    private int soundID = 420;
    /**
     * Id of the last click sound played, kept so mediaplayer can stop it before playing the next.
     */
    private int streamID;
    boolean up = false;
    boolean skin_shown = false;
    InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so if the fragment's view is recreated it returns the same tree
        // without rebinding listeners or reloading ads and preferences.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.torch_layout, container, false);
            context = getActivity().getApplicationContext();

            initilize_ads();
            initilize_components();
            // Must run after initilize_components, because it uses on_off and full_main_layout and
            // may start the flash task through setChecked.
            initilize_prefrence();

        }
        return rootView;
    }

    protected void FunctionLongClickOptions() {
        // The positions of these labels are the item indices 0, 1 and 2 that onClick tests below.
        final CharSequence items[] = {"Rate us", "More Apps", "Quit"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            String packageName = getActivity().getPackageName();
                            try {
                                // If no installed app handles the market scheme,
                                // ActivityNotFoundException is thrown and the web URL is opened
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        } else if (item == 1) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:examplepublisher")));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=examplepublisher")));
                            }
                        } else if (item == 2) {
                            try {
                                // Any exception here is swallowed, for example when mCamera is
                                // null because the flash was never turned on, so Quit still
                                // reaches finish().
                                mCamera.stopPreview();
                                mCamera.release();
                                mCamera = null;
                            } catch (Exception ex) {

                            }
                            getActivity().finish();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void initilize_ads() {
        mInterstitialAd = new InterstitialAd(getActivity().getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        // The first ad starts loading at creation so that it may be ready by the first icon tap.
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void mediaplayer() {
        try {
            // Stops the previous click so that quick toggles or swipes do not layer sounds.
            soundPool.stop(streamID);
        } catch (NullPointerException npe) {
        }
        // The "sound" preference defaults to true, so the click plays until it is turned off.
        if (sharedPreferences.getBoolean("sound", true))
            streamID = soundPool.play(soundID, 3, 100, 1, 0, 0);
    }

    private void initilize_prefrence() {
        sharedPreferences = getActivity().getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        // With "light_on_startup" set, this turns on the steady torch (blink_delay 0) before
        // the user touches anything: setChecked(true) fires onCheckedChanged, which starts the
        // one flashTask and plays the sound.
        if (sharedPreferences.getBoolean("light_on_startup", false)) {
            blink_delay = 0;
            on_off.setChecked(true);
        }
        // Saved skin index 1 to 10, default 1, with the same index-to-background mapping as the
        // skin cases in onClick, so the two must change together. Any other stored value leaves
        // the background as inflated.
        switch (sharedPreferences.getInt("skin", 1)) {
            case 1:
                full_main_layout.setBackgroundResource(R.mipmap.eleven_bg);
                break;
            case 2:
                full_main_layout.setBackgroundResource(R.mipmap.two_bg);
                break;
            case 3:
                full_main_layout.setBackgroundResource(R.mipmap.three_bg);
                break;
            case 4:
                full_main_layout.setBackgroundResource(R.mipmap.four_bg);
                break;
            case 5:
                full_main_layout.setBackgroundResource(R.mipmap.five_bg);
                break;
            case 6:
                full_main_layout.setBackgroundResource(R.mipmap.six_bg);
                break;
            case 7:
                full_main_layout.setBackgroundResource(R.mipmap.seven_bg);
                break;
            case 8:
                full_main_layout.setBackgroundResource(R.mipmap.eight_bg);
                break;
            case 9:
                full_main_layout.setBackgroundResource(R.mipmap.nine_bg);
                break;
            case 10:
                full_main_layout.setBackgroundResource(R.mipmap.ten_bg);
                break;
        }
    }

    public void shared_Int(String name, int var) {
        // commit writes synchronously, so the chosen skin is stored before the click handler
        // returns.
        prefEditor.putInt(name, var);
        prefEditor.commit();
    }

    private void initilize_components() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager1);
        full_main_layout = (RelativeLayout) rootView.findViewById(R.id.full_main_layout);
        skin = (LinearLayout) rootView.findViewById(R.id.skin);
        skin1 = (ImageView) rootView.findViewById(R.id.skin1);
        skin2 = (ImageView) rootView.findViewById(R.id.skin2);
        skin3 = (ImageView) rootView.findViewById(R.id.skin3);
        skin4 = (ImageView) rootView.findViewById(R.id.skin4);
        skin5 = (ImageView) rootView.findViewById(R.id.skin5);
        skin6 = (ImageView) rootView.findViewById(R.id.skin6);
        skin7 = (ImageView) rootView.findViewById(R.id.skin7);
        skin8 = (ImageView) rootView.findViewById(R.id.skin8);
        skin9 = (ImageView) rootView.findViewById(R.id.skin9);
        skin10 = (ImageView) rootView.findViewById(R.id.skin10);
        scroll_theme = (LinearLayout) rootView.findViewById(R.id.scroll_theme);
        police_lights = (ImageView) rootView.findViewById(R.id.police_lights);
        traffic_lights = (ImageView) rootView.findViewById(R.id.traffic_lights);
        screen_lights = (ImageView) rootView.findViewById(R.id.screen_lights);
        colors = (ImageView) rootView.findViewById(R.id.colors);

        on_off = (Switch) rootView.findViewById(R.id.on_off);
        // skin toggles the theme strip, and skin1 to skin10 each pick a background.
        skin.setOnClickListener(this);
        skin1.setOnClickListener(this);
        skin2.setOnClickListener(this);
        skin3.setOnClickListener(this);
        skin4.setOnClickListener(this);
        skin5.setOnClickListener(this);
        skin6.setOnClickListener(this);
        skin7.setOnClickListener(this);
        skin8.setOnClickListener(this);
        skin9.setOnClickListener(this);
        skin10.setOnClickListener(this);

        police_lights.setOnClickListener(this);
        traffic_lights.setOnClickListener(this);
        screen_lights.setOnClickListener(this);
        colors.setOnClickListener(this);
        // A long press anywhere on the main layout opens the menu; returning true consumes it so
        // no click follows.
        full_main_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FunctionLongClickOptions();
                return true;
            }
        });
        // Up to 10 streams at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundID = soundPool.load(context, R.raw.sound, 1);
        setupViewPager(viewPager);
        // Starts on page 1, the first real page and the steady torch, not on the copy at index 0.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // first and last pages are copies used to wrap the pager around
                if (position == 0)
                    viewPager.setCurrentItem(7);
                else if (position == 8)
                    viewPager.setCurrentItem(1);
                // Maps page index to the half-period in milliseconds, and a blink cycle lasts
                // twice that. For example, page 2 gives 500 ms on and 500 ms off, while page 1
                // gives 0, which is steady torch. Pages 0 and 8 set nothing here, because the jump
                // above selects 7 or 1, and that selection sets the delay in its own callback.
                if (position == 1)
                    blink_delay = 0;
                else if (position == 2)
                    blink_delay = 500;
                else if (position == 3)
                    blink_delay = 400;
                else if (position == 4)
                    blink_delay = 300;
                else if (position == 5)
                    blink_delay = 100;
                else if (position == 6)
                    blink_delay = 50;
                else if (position == 7)
                    blink_delay = 200;
                // A click is played on every page change.
                mediaplayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        on_off.setOnCheckedChangeListener(this);
        // Returning false leaves the touch unconsumed, so the switch still handles its own
        // toggling.
        on_off.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }


    // slide the view from its current position to below itself
    public void slideUp(View view, int size) {
        // Moves the view vertically from its place by view height minus size pixels; for example,
        // height 800 and size 300 move it down 500.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight() - size);
        animate.setDuration(200);
        // fillAfter keeps the view drawn at the end offset after the 200 ms, while its layout
        // position does not change.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        // The reverse move: it starts offset by height minus 500 and returns to the view's layout
        // position.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight() - 500,
                0);
        animate.setDuration(200);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    Boolean click = false;
    float dX, dY;
    float dx = 0, dy = 0;
    float yCoOrdinate = 0;
    float x = 0;
    float y = 0;

    private void setupViewPager(ViewPager viewPager) {
        // Page order sets the index that onPageSelected maps to blink delays, so reordering pages
        // means changing that mapping too. Index 0 repeats page 7 and index 8 repeats page 1 for
        // the wrap-around.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFragment(new Sliding_SOS(), "Settings");
        adapter.addFragment(new Sliding_one(), "Torch");
        adapter.addFragment(new Sliding_two(), "Call");
        adapter.addFragment(new Sliding_three(), "Settings");
        adapter.addFragment(new Sliding_four(), "Settings");
        adapter.addFragment(new Sliding_five(), "Settings");
        adapter.addFragment(new Sliding_six(), "Settings");
        adapter.addFragment(new Sliding_SOS(), "Settings");
        adapter.addFragment(new Sliding_one(), "Torch");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colors:
                // If an ad is ready it is shown and the activity opens when the ad closes;
                // otherwise a new ad is requested and the activity opens at once. The listener is
                // replaced on every tap, so closing the ad opens the target of the icon tapped
                // last. The other three icons follow the same pattern.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    got_to_activity(Colors_Act.class);
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Loads the next ad once this one is used up, so a later tap can show it.
                        requestNewInterstitial();
                        got_to_activity(Colors_Act.class);
                    }
                });
                break;
            case R.id.police_lights:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    got_to_activity(Police_Lights.class);
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewInterstitial();
                        got_to_activity(Police_Lights.class);
                    }
                });
                break;
            case R.id.screen_lights:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    got_to_activity(Screen_Light.class);
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewInterstitial();
                        got_to_activity(Screen_Light.class);
                    }
                });
                break;
            case R.id.traffic_lights:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    got_to_activity(Traffic_Lights.class);
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewInterstitial();
                        got_to_activity(Traffic_Lights.class);
                    }
                });
                break;
            case R.id.skin1:
                full_main_layout.setBackgroundResource(R.mipmap.eleven_bg);
                shared_Int("skin", 1);
                break;
            case R.id.skin2:
                full_main_layout.setBackgroundResource(R.mipmap.two_bg);
                shared_Int("skin", 2);
                break;
            case R.id.skin3:
                full_main_layout.setBackgroundResource(R.mipmap.three_bg);
                shared_Int("skin", 3);
                break;
            case R.id.skin4:
                full_main_layout.setBackgroundResource(R.mipmap.four_bg);
                shared_Int("skin", 4);
                break;
            case R.id.skin5:
                full_main_layout.setBackgroundResource(R.mipmap.five_bg);
                shared_Int("skin", 5);
                break;
            case R.id.skin6:
                full_main_layout.setBackgroundResource(R.mipmap.six_bg);
                shared_Int("skin", 6);
                break;
            case R.id.skin7:
                full_main_layout.setBackgroundResource(R.mipmap.seven_bg);
                shared_Int("skin", 7);
                break;
            case R.id.skin8:
                full_main_layout.setBackgroundResource(R.mipmap.eight_bg);
                shared_Int("skin", 8);
                break;
            case R.id.skin9:
                full_main_layout.setBackgroundResource(R.mipmap.nine_bg);
                shared_Int("skin", 9);
                break;
            case R.id.skin10:
                full_main_layout.setBackgroundResource(R.mipmap.ten_bg);
                shared_Int("skin", 10);
                break;

            case R.id.skin:
                // skin_shown mirrors the strip's visibility, and GONE also removes the strip from
                // layout.
                if (!skin_shown) {
                    skin_shown = true;
                    scroll_theme.setVisibility(View.VISIBLE);
                } else {
                    skin_shown = false;
                    scroll_theme.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void got_to_activity(Class classs) {
        // Built with the application context stored in onCreateView.
        Intent intent = new Intent(context, classs);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // ON is set before the task starts, so the worker's loop condition is already true when it
        // begins.
        if (isChecked) {
            up = true;
            ON = true;
            mediaplayer();
            // A new task starts on each check. execute runs AsyncTasks one at a time, so a quick
            // off-then-on queues the new task until the old one leaves its loop and releases the
            // camera.
            new flashTask().execute();
            on_off.setThumbDrawable(getResources().getDrawable(R.mipmap.switch_on));
        } else {
            on_off.setThumbDrawable(getResources().getDrawable(R.mipmap.switch_off));
            up = false;
            // Clearing ON ends the worker's loop, which then stops the preview and releases the
            // camera itself.
            ON = false;
            mediaplayer();
        }
    }

    class flashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // Blocks this worker thread for the whole session, until ON is cleared or the camera
            // fails.
            flashRunnable();
            return null;
        }
    }

    /**
     * Holds the camera for the whole session: it opens the camera, loops while ON, then stops the
     * preview and releases it. The loop reads blink_delay on every pass, so swiping pages
     * changes the blink rate live.
     */
    void flashRunnable() {
        try {
            // Camera.open throws a RuntimeException when the camera is busy, and this sends
            // control to the catch below, which shows the toast.
            mCamera = Camera.open();
            params = mCamera.getParameters();
            // The preview is started before any flash mode is set, and it is stopped again before
            // release.
            mCamera.startPreview();
            // With blink_delay at 0 this loop reapplies torch mode without sleeping, so it
            // spins until ON is cleared.
            while (ON) {
                // blink_delay is re-read on every pass, and a non-zero value makes a pass last two
                // delays, so clearing ON is seen at most that late. For example, 500 ms means up
                // to about 1000 ms.
                if (blink_delay != 0)
                    blinkFlash();
                else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(params);
                }
            }
            // Reached only once ON is false.
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
            // A camera that opened before the failure is released, so that it is not left held.
            if (mCamera != null) {
                mCamera.release();
            }
            try {
                // The message is shown from the UI thread, since this runs on a worker thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * One full blink cycle: toggle, wait blink_delay ms, toggle, wait again. The flash
     * therefore ends each cycle in the state it started in.
     */
    void blinkFlash() {
        flashOnOff();
        try {
            // If interrupted, the interrupt flag is restored and the method returns after one
            // toggle, skipping the second half of the cycle.
            Thread.currentThread().sleep(blink_delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            e.printStackTrace();
            return;
        }
        flashOnOff();
        try {
            Thread.currentThread().sleep(blink_delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }

    }

    private void flashOnOff() {
        // isFlashOn is the last state set by this toggle and starts false, so the first toggle
        // turns the torch on.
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

    /**
     * Holds a fixed list of prebuilt page fragments, with titles kept in a parallel list at the
     * same index.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter asks for it only when that page's
            // fragment is not already in the manager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are appended together so their indices stay aligned. setupViewPager
         * adds every page before setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
