/*
 * Shows a full-screen overlay above the lock screen during an incoming call. The overlay holds the
 * caller's name and number, an animated GIF chosen in preferences, and buttons to answer or reject
 * the call. onCreate first promotes the service to the foreground on Android O and later, then
 * builds and attaches the overlay, and only then loads the GIF, because that step draws into the
 * ImageView the overlay step looked up. Both buttons stop the service after acting, and onDestroy
 * removes the overlay, so stopping the service is what takes the overlay off the screen.
 */
package com.garneren.brightest.led.flash.light.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garneren.brightest.led.flash.light.Broadcast_Reciever.CallReceiver;
import com.garneren.brightest.led.flash.light.R;

import java.lang.reflect.Method;

public class Gifs_Service extends Service {
    /**
     * Copied from CallReceiver.incomNumber when the overlay is built, and shown in the number
     * field.
     */
    String number = "";
    Holder holder;
    /**
     * Groups the overlay's views, the window manager that shows them, and the telephony and
     * preference handles; one instance is created in onCreate before any other method reads it.
     */
    public class Holder
    {
        TelephonyManager telephonyManager;
        private WindowManager windowManager;
        private View rootView;
        ImageView animtion_image1,animtion_image2,pick_call,cancel_call,maingifs;
        TextView contact_name,contact_number;
        SharedPreferences sharedPreferences;



    }





    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();


        // On O and later the service is promoted to the foreground before anything else; older
        // versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getting_orieo_notification();
        }

        holder = new Holder();
        // Must run before initilize_prefrences, which loads the GIF into holder.maingifs, the view
        // this step looks up.
        Creating_View();


        initilize_prefrences();


    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getting_orieo_notification()
    {
        try
        {
            // On O and later a notification can only be posted on an existing channel; creating a
            // channel that already exists with the same values has no effect.
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "Flash on Call SMS", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);


            Notification notification =
                    new NotificationCompat.Builder(this,"my_channel_01")
                            .setContentTitle("Flash on Call SMS")
                            .setContentText("press to stop blinking ")


                            .build();


            // Id 70 identifies this foreground notification; any exception here is swallowed, so
            // the service carries on without one.
            startForeground(70, notification);



        }
        catch (Exception e)
        {

        }
    }



    private void initilize_prefrences() {

        holder.sharedPreferences = getSharedPreferences("Brightest_Flash_light", MODE_PRIVATE);
        // The stored position picks one of six bundled GIFs. A missing key gives 0 and the first
        // GIF; any value outside 0 to 5 loads nothing, so the image stays as the layout set it.
        switch (holder.sharedPreferences.getInt("flash_screen_position",0))
        {
            case 0:

                Glide.with(getApplicationContext())
                        .load(R.raw.gif_one)

                        .into(holder.maingifs);

                break;

            case 1:
                Glide.with(getApplicationContext())
                        .load(R.raw.gif_two)

                        .into(holder.maingifs);

                break;

            case 2:
                Glide.with(getApplicationContext())
                        .load(R.raw.gif_three)

                        .into(holder.maingifs);

                break;
            case 3:
                Glide.with(getApplicationContext())
                        .load(R.raw.gif_four)

                        .into(holder.maingifs);

                break;
            case 4:
                Glide.with(getApplicationContext())
                        .load(R.raw.gif_five)

                        .into(holder.maingifs);

                break;
            case 5:
                Glide.with(getApplicationContext())
                        .load(R.raw.gif_six)

                        .into(holder.maingifs);

                break;
        }


    }

    private void Creating_View() {

        try {

            number = CallReceiver.incomNumber;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            holder.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // JELLY_BEAN and later get immersive full-screen flags; older versions only hide the
            // navigation bar.
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            WindowManager.LayoutParams params = null;

            // On O and later, app overlays must use TYPE_APPLICATION_OVERLAY, while earlier
            // versions use TYPE_SYSTEM_ERROR; both variants ask to show over the lock screen and
            // dismiss the keyguard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSPARENT);
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSPARENT);
            }

            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // The UI flags are applied below API 16 or from API 21 on; versions 16 to 20 get no
            // systemUiVisibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.systemUiVisibility = flags;
            }

            // The view is inflated without a parent because the window manager attaches it as its
            // own window further down.
            holder.rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gifsl_services_layout, null);
            holder.contact_name = holder.rootView.findViewById(R.id.contact_name);
            holder.contact_number = holder.rootView.findViewById(R.id.contact_number);
            holder.pick_call = holder.rootView.findViewById(R.id.pick_call);
            holder.animtion_image1 = holder.rootView.findViewById(R.id.animtion_image1);
            holder.animtion_image2 = holder.rootView.findViewById(R.id.animtion_image2);
            holder.maingifs = holder.rootView.findViewById(R.id.maingifs);


            holder.cancel_call = holder.rootView.findViewById(R.id.cancel_call);

            // Name and number are read from static fields of CallReceiver, so they show whatever
            // it last stored.
            holder.contact_name.setText(CallReceiver.contact_name);
            holder.contact_number.setText(number);
            holder.telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);



            holder.cancel_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Ends the call through the hidden ITelephony interface
                        Method method = Class.forName(holder.telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
                        method.setAccessible(true);
                        // getITelephony returns the telephony stub, and endCall is then looked up
                        // on that stub's own class; whether or not this succeeds, the service
                        // stops and onDestroy removes the overlay.
                        Object mTelephonyStub = method.invoke(holder.telephonyManager);
                        method = Class.forName(mTelephonyStub.getClass().getName()).getDeclaredMethod("endCall");
                        method.invoke(mTelephonyStub);
                        stopSelf();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        stopSelf();

                    }
                }
            });

            holder.pick_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Answers the call by sending a headset hook key event
                    Intent headSetHookIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent ke = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    headSetHookIntent.putExtra(Intent.EXTRA_KEY_EVENT, ke);
                    // Sent as an ordered broadcast that only receivers holding CALL_PRIVILEGED
                    // get. Only the key-up event is sent, and the service stops right away without
                    // waiting for any result.
                    getApplicationContext().sendOrderedBroadcast(headSetHookIntent, "android.permission.CALL_PRIVILEGED");
                    stopSelf();
                }
            });

            holder.pick_call.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.abc_grow_fade_in_from_bottom));

            // Adding the view to the window manager is what puts the overlay on screen; if this
            // throws, the catch below reports it and no overlay appears.
            holder.windowManager.addView(holder.rootView, params);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.phone_answer_anim);
            holder.pick_call.startAnimation(animation);








        } catch (Throwable e) {
            // Any failure while building is shown as a long toast with the exception text, and
            // whatever holder fields were set before it stay as they are.
            Toast.makeText(getApplicationContext(), "exceptio" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Removes the overlay only if both the window manager and the view were obtained; if the view
     * was never added, the removal throws and the error is swallowed.
     */
    private void Disable_View() {
        try {
            if (holder.windowManager != null && holder.rootView != null) {
                holder.windowManager.removeViewImmediate(holder.rootView);
                // notify may only be called while holding the monitor of the same object,
                // otherwise it throws IllegalMonitorStateException.
                synchronized (holder.windowManager) {
                    holder.windowManager.notify();
                }
            }

        } catch (Throwable e) {
        }
    }


    @Override
    public void onDestroy() {
        // The overlay is removed before the service's own teardown runs.
        Disable_View();
        super.onDestroy();
    }
}
