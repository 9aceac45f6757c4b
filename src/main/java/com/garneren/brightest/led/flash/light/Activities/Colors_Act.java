/*
 * Full-screen colour panel whose background changes as the user drags sideways. When the user
 * backs out, it shows an interstitial ad if one has loaded. The touch listener keeps the drag
 * anchor in x and the three channel values in red, green and blue, steps them by 10 per
 * swipe and repaints with Color.rgb.
 */
package com.garneren.brightest.led.flash.light.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.brightest.led.flash.light.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Colors_Act extends AppCompatActivity {
    /**
     * x is the drag anchor, x2 the latest pointer position and dx their difference in pixels.
     */
    float x=0,y=0,x2,y2,dx;
    RelativeLayout mainlayout;
    TextView hint;
    /**
     * Red, green and blue channel values, passed to Color.rgb in that order; the steps start
     * from red, and each moves 10 from one channel to the next, so all stay within 0 to 250.
     */
    int red=250  ,green=0,blue=0;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_colors_);
        mainlayout=(RelativeLayout)findViewById(R.id.mainlayout);
        hint=(TextView)findViewById(R.id.hint);
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        // Loading starts at creation so an ad may be ready by the time back is pressed.
        requestNewInterstitial();

        mainlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    x=event.getX();
                }
                // Only moves change the colour; a DOWN only resets the anchor and then falls to
                // the else branch.
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    x2=event.getX();
                    dx=x2-x;
                    // A step needs more than 50 px of travel from the anchor. For example, anchor
                    // 100 and pointer 160 give dx 60 and one step, while pointer 140 gives 40 and
                    // nothing happens.
                    if(dx>50) {
                        System.out.println("colour1");
                        // Red flows into green, then green into blue, then blue back into red.
                        if (red >= 10 && blue == 0) {
                            red -= 10;
                            green += 10;
                        } else if (green >= 10) {
                            green -= 10;
                            blue += 10;
                        } else if (blue >= 10) {
                            blue -= 10;
                            red += 10;

                        }
                        hint.setVisibility(View.GONE);
                        mainlayout.setBackgroundColor(Color.rgb(red, green, blue));
                        // Moving the anchor to the current point means a long drag yields one step
                        // per further 50 px, not one step per move event.
                        x = x2;

                    }


                   // A leftward drag past 50 px steps the channels the other way, trading red
                   // into blue and blue into green.
                   if (dx < -50){
                       if (red >= 10){
                           red -= 10;
                           blue+=10;
                       }
                       else if (blue >= 10){
                           blue -= 10;
                           green+=10;
                       }
                       hint.setVisibility(View.GONE);
                       mainlayout.setBackgroundColor(Color.rgb(red,green,blue));
                       x = x2;
                   }
                }
                else {
                    // Returning true for DOWN, and for any other non-move action, keeps this view
                    // receiving the rest of the gesture; moves return false.
                    return true;
                }

                return false;
            }
        });

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * If an ad is shown, the activity stays open and the listener below finishes it when the ad
     * closes; otherwise it finishes at once.
     */
    @Override
    public void onBackPressed() {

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
