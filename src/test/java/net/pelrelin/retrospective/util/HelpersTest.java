/*
 * Calls the static helpers DetectConnections, PermissionManager, Config and Compass directly,
 * using the application as context. Robolectric shadows set the network info, the GPS provider
 * state and the sensors, and record permission requests, so each test can set a condition and read
 * the helper's answer. The Compass test registers a listener, feeds events and then stops the
 * compass and removes the listener.
 */
package net.pelrelin.retrospective.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import net.pelrelin.retrospective.DetectConnections;

/** The public helpers' own rules, called as a screen would call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void detectConnectionsTellsOnlineAndGpsOff() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network passes the check. A disconnected network, or no active
        // network at all, fails it.
        assertTrue(DetectConnections.checkInternetConnection(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DetectConnections.checkInternetConnection(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(DetectConnections.checkInternetConnection(context));

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // checkGPSConnection answers false while the GPS provider is enabled and true once it is
        // disabled, so a true result means GPS is off.
        assertFalse(DetectConnections.checkGPSConnection(context));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(DetectConnections.checkGPSConnection(context));
    }

    @Test
    public void permissionManagerAsksWithCodeOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions go in one request, in the order given, with request code 1.
        PermissionManager.getPermission(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void configReadsMissingKeysAsZeroAndFalse() {
        // Config is initialised with the context before any read. A missing string then reads as
        // "0" and a missing boolean such as DRIVE_MODE reads as false, and a written string reads
        // back unchanged.
        Config.init(context);
        assertEquals("0", Config.getConfigString("missing"));
        assertFalse(Config.getConfigBoolean(Config.ConfigKeys.DRIVE_MODE));
        Config.writeConfigString("name", "value");
        assertEquals("value", Config.getConfigString("name"));
    }

    @Test
    public void compassSmoothsSmallTurnsAndTakesLargeOnesAtOnce() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before startCompass so it can register for them. The single
        // accelerometer event holds the phone upright for every magnetometer event that follows.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        final float[] azimuth = new float[1];
        Compass.CompassChangeListener listener = new Compass.CompassChangeListener() {
            @Override
            public void CompassDirectionChange(float a) {
                azimuth[0] = a;
            }
        };
        Compass.init(context);
        Compass.registerListener(listener);
        Compass.startCompass();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 9.81f, 0}).build());
        // Turns of over 80 degrees are taken at once; smaller ones move a fifth of the way, also
        // across north.
        int[] facing = {180, 0, 10, 350, 10};
        // The turns from 180 to 0 and from the start to 180 exceed 80 degrees, so each is taken
        // whole. From 0, a turn to 10 moves 2. From 2, a turn to 350 is 12 degrees back across
        // north, so 2 - 2.4 gives -0.4, which wraps to 359.6. From 359.6, a turn to 10 is 10.4
        // forward, so adding 2.08 gives 361.68, which wraps to 1.68.
        float[] expected = {180, 0, 2, 359.6f, 1.68f};
        for (int i = 0; i < facing.length; i++) {
            double radians = Math.toRadians(facing[i]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{(float) (-20 * Math.sin(radians)), -40, (float) (-20 * Math.cos(radians))}).build());
            assertEquals(expected[i], azimuth[0], 0.01);
        }
        // The static Compass is left stopped and without this listener once the test ends.
        Compass.stopCompass();
        Compass.unregisterListener(listener);
    }
}
