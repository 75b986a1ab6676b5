/*
 * Turns accelerometer and magnetic-field readings into a smoothed compass heading in degrees from
 * 0 to 360, and pushes it to the registered listeners. The state is static and shared: one sensor
 * manager, one listener list and one Compass instance that receives every sensor event. init must
 * run before startCompass or stopCompass, because both use the sensor manager it sets. Each sensor
 * event updates the stored reading for its sensor, and once both readings exist a new heading is
 * computed and sent to every listener.
 */
package net.pelrelin.retrospective.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class Compass implements SensorEventListener {
    private static SensorManager sensorManager;
    private static List<CompassChangeListener> listeners = new ArrayList<>();
    /**
     * The single instance registered with the sensor manager; all headings come from its azimuth
     * field.
     */
    private static Compass compass = new Compass();

    private float azimuth = 0;

    //smoothing compass changes
    float SMOOTHING_FACTOR = .2f;
    float SMOOTHING_THRESHOLD = 80f; // changes larger than this are applied without smoothing

    /**
     * Only the first call takes effect; later calls keep the existing manager.
     */
    public static void init(Context context) {
        if (sensorManager == null)
            sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    // used to register the sensors for the class
    public static void startCompass() {
        // Both sensors are needed, because a heading is computed only after each of them has
        // reported at least once.
        sensorManager.registerListener(compass, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(compass, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public static void stopCompass () {
        sensorManager.unregisterListener(compass, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        sensorManager.unregisterListener(compass, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }

    // used to add a new class as a listener for events
    public static void registerListener(CompassChangeListener compassChangeListener) {
        listeners.add(compassChangeListener);
    }

    // used to remove a class as a listener for events
    public static void unregisterListener(CompassChangeListener compassChangeListener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(compassChangeListener))
            listeners.remove(compassChangeListener);
    }


    /**
     * The latest readings from each sensor; they are cloned because the SensorEvent passed in may
     * be reused for later events.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    public void onSensorChanged(SensorEvent event) {
        // azimuth from the accelerometer and magnetic field readings
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values.clone();

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values.clone();

        // Until both sensors have reported, there is nothing to compute.
        if (mGravity == null || mGeomagnetic == null) return;

        float[] R = new float[9];

        // getRotationMatrix returns false when the readings give no usable matrix, and then no
        // heading is sent.
        if (SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];

            // The device's X axis is kept, and its Z axis takes the place of Y before the angles
            // are read.
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    R);

            SensorManager.getOrientation(R, orientation);
            // orientation[0] is in radians from -pi to pi, so this gives -180 to 180 degrees,
            // which the next step shifts into the range 0 to 360.
            float newAzimuth = (float) Math.toDegrees(orientation[0]);

            if (newAzimuth < 0) {
                newAzimuth += 360;
            }

            float difference = newAzimuth - azimuth;

            // handle edge cases for negative numbers and wiggling over 0
            if (Math.abs(difference) >= 180) {
                // Here the heading has crossed north, so the real turn is 360 minus the
                // difference. With azimuth 350 and a new value of 10, the difference is -340 and
                // the turn is 20, so the new azimuth is (350 + 0.2*20 + 360) % 360 = 354. Going
                // the other way, from 10 to 350, gives (10 - 0.2*20 + 360) % 360 = 6. A turn of
                // more than 80 degrees jumps straight to the new value.
                if (360 - Math.abs(difference) > SMOOTHING_THRESHOLD)
                    azimuth = newAzimuth;

                else if (azimuth > newAzimuth)
                    azimuth = (azimuth + SMOOTHING_FACTOR * ((difference + 360) % 360) + 360) % 360;
                else
                    azimuth = (azimuth - SMOOTHING_FACTOR * ((360 - difference) % 360) + 360) % 360;
            }

            // smoothing method
            else {
                // For a normal change, moving from 10 to 20 gives 10 + 0.2*10 = 12. A jump of more
                // than 80 degrees, such as from 10 to 100, is applied in full.
                if (Math.abs(difference) > SMOOTHING_THRESHOLD)
                    azimuth = newAzimuth;
                else
                    azimuth += SMOOTHING_FACTOR * difference;
            }

            // return the new azimuth to all listeners
            for (CompassChangeListener compassChangeListener : listeners) {
                compassChangeListener.CompassDirectionChange(azimuth);
            }
        }
    }


    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface CompassChangeListener {
        void CompassDirectionChange(float azimuth);
    }
}
