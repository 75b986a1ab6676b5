/*
 * Drives the place screen end to end. Each test goes from the main menu through the map to the
 * unlock dialog, then builds LocationMenu from the intent the map started, and checks one feature:
 * the photo, the slider, compass mode, zoom, snapshot, screen capture, standpoint, history or
 * teardown. The controller and screen fields hold that screen for the test. The helpers read its
 * decor view, the resource an ImageView was made from and the application's SensorManager, and
 * face() sends one accelerometer event and one magnetometer event. Tests that need sensors add
 * them before openPlace, ahead of the screen's creation.
 */
package net.pelrelin.retrospective.locationmenu;

import static net.pelrelin.retrospective.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import net.pelrelin.retrospective.MainMenu;
import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.TestSupport;
import net.pelrelin.retrospective.util.Config;
import net.pelrelin.retrospective.util.ScreenRecorder;
import stubs.StubServers;

/** The place screen, opened as the map opens it: standing at Old Market Hall, its marker unlocked. */
@RunWith(RobolectricTestRunner.class)
public class LocationMenuTest {
    /**
     * Kept so that a test can run the place screen's lifecycle itself, as
     * backFinishesAndStopsCompassAndLocation does with pause, stop and destroy.
     */
    private ActivityController<? extends Activity> controller;
    private LocationMenu screen;

    /**
     * The usual case, in which the photo download is served.
     */
    private void openPlace(boolean directionMode) throws Exception {
        openPlace(directionMode, true);
    }

    private void openPlace(boolean directionMode, boolean photoServed) throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        // directionMode is written after the main menu is up and before the map and the place
        // screen open. The content server is stopped at the same point, so the place screen starts
        // in the chosen mode and, when photoServed is false, without its photo.
        Config.writeConfigBoolean("directionMode", directionMode);
        if (!photoServed) {
            StubServers.stopContentServer();
        }
        TestSupport.click(menu.getWindow().getDecorView(), "Map");
        Activity map = TestSupport.next(menu);
        // MapMenuTest shows this fix as green and close enough to unlock Market Hall. Tapping its
        // marker therefore offers the unlock dialog, and confirming it starts LocationMenu.
        fix(52.0001, -1.0);
        TestSupport.click(map.getWindow().getDecorView(), "Market Hall, 1905");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // nextController sends the started intent through a Parcel, so the place extra must
        // survive parceling before the screen can open.
        controller = TestSupport.nextController(map);
        screen = (LocationMenu) controller.get();
    }

    private View root() {
        return screen.getWindow().getDecorView();
    }

    /**
     * Gives the resource id that the drawable was created from, so a test can tell indicator_on
     * from indicator_off.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The phone held upright, its camera facing north (0) or south (180). */
    private static void face(int azimuth) {
        // Gravity lies along the device's y axis. The sign of the magnetometer's z component is
        // what separates north from south, and it matches the vector that HelpersTest builds: -20
        // cos 0 is -20 and -20 cos 180 is 20.
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 9.81f, 0}).build());
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{0, -40, azimuth == 0 ? -20 : 20}).build());
        // Runs anything that the listeners posted to the main looper before the caller asserts.
        TestSupport.idle();
    }

    @Test
    public void showsThePlaceAndItsPhoto() throws Exception {
        openPlace(false);
        assertEquals("Old Market Hall", ((TextView) screen.findViewById(R.id.location_name_text)).getText().toString());
        ImageView photo = screen.findViewById(R.id.oldimageView);
        // The picture comes from a background download, so waitFor polls the looper until the
        // ImageView has a drawable. The served picture is then expected to be 64 pixels wide.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        assertEquals(64, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPhotoThatCannotBeDownloadedIsReported() throws Exception {
        // finally restarts the servers whatever the outcome, so the content server stopped in
        // openPlace does not stay down for the tests that follow.
        try {
            openPlace(false, false);
            // The failure shows as a toast. It is polled for because the download runs on a real
            // thread.
            TestSupport.waitFor(() -> "Failed to download the picture.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void theSliderFadesThePhotoBetweenItsYearAndNow() throws Exception {
        openPlace(false);
        // The left label shows the photo's year and the right label shows the current calendar
        // year.
        assertEquals("1905", ((TextView) screen.findViewById(R.id.date_text)).getText().toString());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) screen.findViewById(R.id.time_text)).getText().toString());
        SeekBar slider = screen.findViewById(R.id.time_slider);
        View photo = screen.findViewById(R.id.oldimageView);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Alpha follows 1 - progress / max. Half of max gives 0.5, max gives 0 and 0 gives 1.
        slider.setProgress(slider.getMax() / 2);
        assertEquals(0.5f, photo.getAlpha(), 0.01);
        slider.setProgress(slider.getMax());
        assertEquals(0f, photo.getAlpha(), 0.01);
        slider.setProgress(0);
        assertEquals(1f, photo.getAlpha(), 0.01);
    }

    @Test
    public void directionalModeFollowsTheCompassAndTheIndicatorsShowDirectionAndDistance() throws Exception {
        // Both sensors must exist before openPlace, because the screen looks for them as it starts
        // in direction mode.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        openPlace(true);
        ImageView photo = screen.findViewById(R.id.oldimageView);
        ImageView direction = screen.findViewById(R.id.direction_icon);
        ImageView location = screen.findViewById(R.id.location_icon);
        // In direction mode the slider is hidden and the compass drives the fade. The location
        // indicator is already on from the fix that unlocked the place.
        assertEquals(View.GONE, screen.findViewById(R.id.time_slider).getVisibility());
        assertEquals(R.drawable.indicator_on, shownResource(location));

        // Facing south fades the photo out and turns the direction indicator off. Facing north
        // brings the photo back fully and turns the indicator on.
        face(180);
        assertEquals(0f, photo.getAlpha(), 0.01);
        assertEquals(R.drawable.indicator_off, shownResource(direction));
        face(0);
        assertEquals(1f, photo.getAlpha(), 0.01);
        assertEquals(R.drawable.indicator_on, shownResource(direction));

        // A fix farther north than the unlocking fix turns the location indicator off.
        fix(52.01, -1.0);
        assertEquals(R.drawable.indicator_off, shownResource(location));
    }

    @Test
    public void zoomScalesThePhotoInSteps() throws Exception {
        openPlace(false);
        TextView scale = screen.findViewById(R.id.photoScale_text);
        // Each tap steps the scale by 25%, so two '+' taps from 100% give 150% and a scaleX of
        // 1.5. Six '-' taps from 150% would reach 0%, yet the label is expected to read 25%, so
        // the scale does not go below that step.
        TestSupport.click(root(), "+");
        TestSupport.click(root(), "+");
        assertEquals("150%", scale.getText().toString());
        assertEquals(1.5f, screen.findViewById(R.id.oldimageView).getScaleX(), 0.001);
        for (int i = 0; i < 6; i++) {
            TestSupport.click(root(), "-");
        }
        assertEquals("25%", scale.getText().toString());
    }

    @Test
    public void snapshotIsSavedBesideTheRecordings() throws Exception {
        // A phone has its Pictures folder; ScreenRecorder makes only the app's folder in it.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        openPlace(false);
        // After Snap, exactly one non-empty PNG with the app's suffix must be in
        // Pictures/Retro-spective, and the toast must name its path. The screen is also expected
        // to hide the retrospective icon, show the snapshot button again and give zoom_in an
        // animation.
        TestSupport.click(root(), "Snap");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Retro-spective")
                .listFiles((dir, name) -> name.endsWith("_Retro-spective.png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.retrospective_icon).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.snapshot_button).getVisibility());
        assertNotNull(screen.findViewById(R.id.zoom_in).getAnimation());
    }

    @Test
    public void captureRecordsTheScreenAfterConsentAndStops() throws Exception {
        openPlace(false);
        // Record first asks for consent through startActivityForResult with request code 22.
        // Answering RESULT_OK through receiveResult starts ScreenRecorder, and a second tap on
        // Record stops it and shows a toast.
        TestSupport.click(root(), "Record");
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(22, consent.requestCode);
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ScreenRecorder.isRecording());
        TestSupport.click(root(), "Record");
        assertFalse(ScreenRecorder.isRecording());
        assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standpointShowsWhereThePhotographerStood() throws Exception {
        openPlace(false);
        // The standpoint text shows in a dialog. latestDialogTexts reads it and returns an empty
        // string when no dialog is showing.
        TestSupport.click(root(), "Standpoint");
        assertTrue(TestSupport.latestDialogTexts().contains("Taken from the steps of the church across the square, facing north."));
    }

    @Test
    public void historyOpensTheTextsAndTheirLink() throws Exception {
        openPlace(false);
        // History opens a text screen whose texts, joined by '|' in view order, must begin with
        // the place name, 'Eastbury' and the history text. 'More history' fires an ACTION_VIEW
        // intent for the place's link, and Back finishes the text screen.
        TestSupport.click(root(), "History");
        Activity text = TestSupport.next(screen);
        assertTrue(TestSupport.texts(text.getWindow().getDecorView()).startsWith(
                "Old Market Hall|Eastbury|The market hall was built in 1889 and held a weekly cattle market until 1950.|"));
        TestSupport.click(text.getWindow().getDecorView(), "More history");
        Intent link = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(new URL("http://app.example/history/market-hall").toString(), link.getDataString());
        TestSupport.click(text.getWindow().getDecorView(), "Back");
        assertTrue(text.isFinishing());
    }

    @Test
    public void backFinishesAndStopsCompassAndLocation() throws Exception {
        // Only an accelerometer is added, and that is enough for the screen to register a sensor
        // listener.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openPlace(false);
        assertFalse(shadowOf(sensors()).getListeners().isEmpty());
        // The count is taken while both the map and the place screen are alive, so destroying the
        // place screen must remove exactly one listener.
        int gpsListeners = TestSupport.gpsListeners();
        TestSupport.click(root(), "Back");
        assertTrue(screen.isFinishing());
        // Back by itself only finishes the screen. The controller then runs pause, stop and
        // destroy as Android would, and only after that must the sensor listeners be gone.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
        // Only the map's own updates remain.
        assertEquals(gpsListeners - 1, TestSupport.gpsListeners());
        ImageView location = screen.findViewById(R.id.location_icon);
        // A far fix after teardown leaves the location indicator on, which shows that the
        // destroyed screen no longer reacts to location.
        fix(52.01, -1.0);
        assertEquals(R.drawable.indicator_on, shownResource(location));
    }
}
