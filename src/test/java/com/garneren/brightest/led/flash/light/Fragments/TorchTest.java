/*
 * Robolectric tests of the Torch fragment inside MainActivity: the switch drives the camera torch,
 * the click sound and the switch thumb, and the pager pages set the blink delay. The tests also
 * cover the skins, the light buttons, the long-press options dialog and start-up with the light
 * on. start() creates a fresh activity and stores its fragment in the torch field. camera() and
 * the @After step then work on that fragment, and camera() polls the fragment's private camera
 * field because it is filled at an unknown moment.
 */
package com.garneren.brightest.led.flash.light.Fragments;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garneren.brightest.led.flash.light.Activities.Colors_Act;
import com.garneren.brightest.led.flash.light.Activities.MainActivity;
import com.garneren.brightest.led.flash.light.Activities.Police_Lights;
import com.garneren.brightest.led.flash.light.Activities.Screen_Light;
import com.garneren.brightest.led.flash.light.Activities.Traffic_Lights;
import com.garneren.brightest.led.flash.light.Await;
import com.garneren.brightest.led.flash.light.BrokenCamera;
import com.garneren.brightest.led.flash.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    Torch torch;

    Torch start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment is expected in the activity's content container. A second call replaces the
        // field with the new activity's fragment.
        torch = (Torch) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return torch;
    }

    Camera camera() {
        return Await.until(() -> ReflectionHelpers.<Camera>getField(torch, "mCamera"));
    }

    @After
    public void endLoop() {
        // The fragment's public ON flag is cleared after every test, even a failed one, so the
        // work this method's name calls a loop sees it off before the next test.
        if (torch != null) {
            torch.ON = false;
        }
    }

    @Test
    public void switchTurnsSteadyTorchOnAndOffWithSoundAndThumb() {
        // The first click must open the camera in torch mode, show the switch_on thumb and play
        // the sound once. The second must release the camera, show switch_off and bring the play
        // count to 2.
        start().on_off.performClick();
        Camera camera = camera();
        Await.until(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        assertEquals(R.mipmap.switch_on, shadowOf(torch.on_off.getThumbDrawable()).getCreatedFromResId());
        assertEquals(1, shadowOf(torch.soundPool).getResourcePlaybacks(R.raw.sound).size());

        torch.on_off.performClick();
        Await.until(() -> shadowOf(camera).isReleased());
        assertEquals(R.mipmap.switch_off, shadowOf(torch.on_off.getThumbDrawable()).getCreatedFromResId());
        assertEquals(2, shadowOf(torch.soundPool).getResourcePlaybacks(R.raw.sound).size());
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void aTorchThatFailsReleasesTheCamera() {
        start().on_off.performClick();
        Camera camera = camera();
        Await.until(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void noSoundWhenSoundIsOff() {
        // With the sound preference false, switching on must play nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE)
                .edit().putBoolean("sound", false).commit();
        start().on_off.performClick();
        assertTrue(shadowOf(torch.soundPool).getResourcePlaybacks(R.raw.sound).isEmpty());
    }

    @Test
    public void pagesSetTheBlinkSpeedAndWrapAtTheEnds() {
        start();
        int[] speeds = {0, 500, 400, 300, 100, 50, 200};
        for (int page = 1; page <= 7; page++) {
            torch.viewPager.setCurrentItem(page);
            assertEquals(speeds[page - 1], torch.blink_delay);
        }
        assertSame(torch.adapter.getItem(7).getClass(), torch.adapter.getItem(0).getClass());
        assertSame(torch.adapter.getItem(1).getClass(), torch.adapter.getItem(8).getClass());
        torch.viewPager.setCurrentItem(8);
        assertEquals(1, torch.viewPager.getCurrentItem());
        assertEquals(0, torch.blink_delay);
        torch.viewPager.setCurrentItem(0);
        assertEquals(7, torch.viewPager.getCurrentItem());
        assertEquals(200, torch.blink_delay);
    }

    @Test
    public void blinkPageBlinksTheTorch() {
        start().viewPager.setCurrentItem(6);
        torch.on_off.performClick();
        Camera camera = camera();
        Set<String> modes = new HashSet<>();
        Await.until(() -> modes.add(String.valueOf(camera.getParameters().getFlashMode())) && modes.size() == 2);
        assertTrue(modes.contains(Camera.Parameters.FLASH_MODE_OFF));
        assertTrue(modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    @Test
    public void skinsShowSetSaveAndComeBack() {
        // The skin button shows the theme strip. Skin 3 sets the three_bg background and a second
        // tap hides the strip. A new activity must come back with three_bg, so the choice is
        // saved.
        start().skin.performClick();
        assertEquals(View.VISIBLE, torch.scroll_theme.getVisibility());
        torch.skin3.performClick();
        assertEquals(R.mipmap.three_bg, shadowOf(torch.full_main_layout.getBackground()).getCreatedFromResId());
        torch.skin.performClick();
        assertEquals(View.GONE, torch.scroll_theme.getVisibility());

        start();
        assertEquals(R.mipmap.three_bg, shadowOf(torch.full_main_layout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lightButtonsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        start();
        // The arrays pair up by index: each button must start the screen at the same position.
        View[] buttons = {torch.colors, torch.police_lights, torch.screen_lights, torch.traffic_lights};
        Class<?>[] screens = {Colors_Act.class, Police_Lights.class, Screen_Light.class, Traffic_Lights.class};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * A long press on the main layout is expected to open an AlertDialog, taken as the latest
     * dialog shown.
     */
    AlertDialog longPress() {
        torch.full_main_layout.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionsOpenTheStoreOrTheWebAndQuitReleasesTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        start();
        longPress().getListView().performItemClick(null, 0, 0);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());

        // With checkActivities on, startActivity fails for an intent nothing resolves, so a
        // browser entry is registered for the web intent before item 1 is picked.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=examplepublisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        longPress().getListView().performItemClick(null, 1, 1);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        torch.on_off.performClick();
        Camera camera = camera();
        longPress().getListView().performItemClick(null, 2, 2);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(torch.getActivity().isFinishing());
    }

    @Test
    public void lightOnStartupTurnsTheTorchOnOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE)
                .edit().putBoolean("light_on_startup", true).commit();
        start();
        assertTrue(torch.on_off.isChecked());
        Camera camera = camera();
        Await.until(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        assertEquals(1, shadowOf(torch.soundPool).getResourcePlaybacks(R.raw.sound).size());
        torch.on_off.performClick();
        Await.until(() -> shadowOf(camera).isReleased());
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertSame(camera, ReflectionHelpers.getField(torch, "mCamera"));
    }
}
