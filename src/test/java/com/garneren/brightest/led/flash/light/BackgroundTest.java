/*
 * Robolectric tests of the torch's background paths. After a boot broadcast, Background_service
 * runs in the foreground and toggles the torch on accelerometer shakes while the shake preference
 * is set. The torch button opens ForService, which starts Torch_Service to switch the torch on and
 * then off; the screen button opens Screen_Light; Flash_on_off_not_blinking holds the torch until
 * destroyed. Each camera is reached through the owner's mCamera field and judged by its flash mode
 * and whether it is released.
 */
package com.garneren.brightest.led.flash.light;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.garneren.brightest.led.flash.light.Activities.ForService;
import com.garneren.brightest.led.flash.light.Activities.Screen_Light;
import com.garneren.brightest.led.flash.light.Broadcast_Reciever.Button_click;
import com.garneren.brightest.led.flash.light.Broadcast_Reciever.Screen_btn_reciever;
import com.garneren.brightest.led.flash.light.Service.Background_service;
import com.garneren.brightest.led.flash.light.Service.Flash_on_off_not_blinking;
import com.garneren.brightest.led.flash.light.Service.Torch_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app = RuntimeEnvironment.getApplication();
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    /**
     * Sensor timestamp in nanoseconds, advanced by the helpers so each event comes later than the
     * last.
     */
    long time;

    /**
     * Sends readings events 50 ms apart with the given x, y at 0 and z at 9.8; x = 25 gives a
     * magnitude of about 26.8 and x = 4 about 10.6, either side of the 13 at which Shake counts a
     * reading.
     */
    void move(float x, int readings) {
        for (int i = 0; i < readings; i++) {
            time += 50_000_000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, 0, 9.8f}).setTimestamp(time).build());
        }
    }

    static Camera camera(Object owner) {
        // Runs the main looper until the owner's mCamera field is set, and returns that camera.
        return Await.until(() -> ReflectionHelpers.<Camera>getField(owner, "mCamera"));
    }

    static boolean torchOn(Camera camera) {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /**
     * Registers the accelerometer before the broadcast so one is there to find, then builds the
     * Background_service the broadcast asked to start and checks it went to the foreground.
     */
    Background_service boot() {
        sensors.addSensor(accelerometer);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Background_service.class.getName(), start.getComponent().getClassName());
        Background_service service = Robolectric.buildService(Background_service.class, start).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        return service;
    }

    @Test
    public void afterBootAShakeTogglesTheTorch() throws InterruptedException {
        app.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE).edit().putBoolean("shake", true).commit();
        Background_service service = boot();
        // Readings at 50 to 300 ms: the third, at 150 ms, completes a shake that turns the torch
        // on, and the next three fall inside the one-second quiet time after it and are ignored.
        move(25, 6);
        Camera camera = camera(service);
        Await.until(() -> torchOn(camera));
        // Lets pending work run, then checks the extra readings did not toggle the torch off
        // again.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shadowOf(camera).isReleased());
        // Skipping a second moves the next readings to 1.35 s and later, past the quiet time after
        // the 0.15 s shake, so three more make a second shake that releases the camera.
        time += 1_000_000_000L;
        move(25, 3);
        Await.until(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void destroyingTheShakeServiceStopsListeningAndTurnsTheTorchOff() {
        app.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE).edit().putBoolean("shake", true).commit();
        Background_service service = boot();
        assertFalse(sensors.getListeners().isEmpty());
        move(25, 3);
        Camera camera = camera(service);
        Await.until(() -> ReflectionHelpers.<Boolean>getField(service, "isFlashOn"));
        service.onDestroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void noToggleWithShakeOffOrOnGentleMovement() throws InterruptedException {
        Background_service service = boot();
        // The shake preference is still unset here, so this shake must not open the camera.
        move(25, 3);
        app.getSharedPreferences("Brightest_Flash_light", Context.MODE_PRIVATE).edit().putBoolean("shake", true).commit();
        // Moves past the quiet second after the ignored shake, so the readings below are judged on
        // strength and count alone.
        time += 1_000_000_000L;
        // Ten readings of about 10.6 are below the threshold and count for nothing; the two hard
        // readings after them are one short of the three a shake needs.
        move(4, 10);
        move(25, 2);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(service, "mCamera"));
    }

    @Test
    public void torchButtonTurnsTheTorchOnThenOff() {
        // The receiver only opens ForService, which starts Torch_Service and finishes at once.
        new Button_click().onReceive(app, new Intent());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ForService.class.getName(), open.getComponent().getClassName());
        ActivityController<ForService> activity = Robolectric.buildActivity(ForService.class, open).create();
        assertTrue(activity.get().isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Torch_Service.class.getName(), start.getComponent().getClassName());

        // Two start commands toggle: the first turns the torch on, the second turns it off,
        // releases the camera and stops the service.
        ServiceController<Torch_Service> service = Robolectric.buildService(Torch_Service.class, start).create().startCommand(0, 1);
        Camera camera = camera(service.get());
        Await.until(() -> torchOn(camera));
        service.startCommand(0, 2);
        Await.until(() -> shadowOf(camera).isReleased());
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Even when turning the torch on fails, the service must release the camera it opened.
     */
    @Test
    @Config(shadows = BrokenCamera.class)
    public void torchServiceReleasesTheCameraWhenTheTorchFails() {
        Torch_Service service = Robolectric.buildService(Torch_Service.class).create().startCommand(0, 1).get();
        Camera camera = camera(service);
        Await.until(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void screenButtonOpensTheScreenLight() {
        new Screen_btn_reciever().onReceive(app, new Intent());
        assertEquals(Screen_Light.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void steadyTorchServiceHoldsTheTorchUntilStopped() {
        ServiceController<Flash_on_off_not_blinking> service = Robolectric.buildService(Flash_on_off_not_blinking.class).create();
        Camera camera = camera(service.get());
        Await.until(() -> torchOn(camera));
        service.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void steadyTorchStoppedBeforeTheCameraOpensStillReleasesIt() {
        // Queues AsyncTask work instead of running it, so the service can be destroyed before the
        // task that sets mCamera runs; the camera opened that late must still be released.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ServiceController<Flash_on_off_not_blinking> service = Robolectric.buildService(Flash_on_off_not_blinking.class).create();
        service.destroy();
        tasks.get(0).run();
        assertTrue(shadowOf(ReflectionHelpers.<Camera>getField(service.get(), "mCamera")).isReleased());
    }
}
