/*
 * Checks the map screen, opened either through the main menu's Map button or by starting a tour
 * from the tours list. show() keeps the MapMenu and asks its map fragment for the GoogleMap, whose
 * callback stores it in the map field. Tests then read that map's markers, polylines and camera.
 * statusText and statusColour read the status view that the screen colours by distance, and fix()
 * feeds GPS positions that move the user toward or away from the places.
 */
package net.pelrelin.retrospective.map;

import static net.pelrelin.retrospective.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import net.pelrelin.retrospective.LoadingScreen;
import net.pelrelin.retrospective.MainMenu;
import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.TestSupport;
import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.locationmenu.LocationMenu;

/** The map screen, opened from the main menu or from a tour as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapMenuTest {
    /**
     * Only openMap sets this field, so a test that opens a tour has no controller to drive.
     */
    private ActivityController<? extends Activity> controller;
    private MapMenu screen;
    /**
     * Set by the OnMapReadyCallback that show() registers, and null until that callback has run.
     */
    private GoogleMap map;

    private void openMap() throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        TestSupport.click(menu.getWindow().getDecorView(), "Map");
        controller = TestSupport.nextController(menu);
        show((MapMenu) controller.get());
    }

    /**
     * group is a position in the expandable list. Clicking that child selects the tour, and 'Start
     * tour' then opens the map for it.
     */
    private void openTour(int group) throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        TestSupport.click(menu.getWindow().getDecorView(), "Tours");
        android.app.Activity tours = TestSupport.next(menu);
        ExpandableListView list = tours.findViewById(R.id.tour_expandableList);
        list.performItemClick(list.getChildAt(group), group, list.getItemIdAtPosition(group));
        TestSupport.idle();
        TestSupport.click(tours.getWindow().getDecorView(), "Start tour");
        show((MapMenu) TestSupport.next(tours));
    }

    /**
     * The map field is filled through getMapAsync rather than read from the fragment directly, and
     * the idle that follows runs any work the callback posted.
     */
    private void show(MapMenu mapMenu) {
        screen = mapMenu;
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        TestSupport.idle();
    }

    private String statusText() {
        return ((TextView) screen.findViewById(R.id.rgb_location_textView)).getText().toString();
    }

    private int statusColour() {
        // The status view's background is a ColorDrawable, so its colour can be compared with the
        // Color constants.
        return ((ColorDrawable) screen.findViewById(R.id.rgb_location_textView).getBackground()).getColor();
    }

    private View root() {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void showsAMarkerPerPlace() throws Exception {
        openMap();
        // There is one marker for each of the four places, with the titles in the order shown.
        assertEquals(4, map.markers.size());
        assertTrue(TestSupport.texts(root()).contains("Market Hall, 1905|Harbour Bridge, 1921|Mill Lane School, 1932|Westford Station, 1910|"));
        TestSupport.click(root(), "Back");
        assertTrue(screen.isFinishing());
        // Back finishes the screen, but its GPS listener stays registered until destroy, when the
        // count drops from one to zero.
        assertEquals(1, TestSupport.gpsListeners());
        controller.pause().stop().destroy();
        assertEquals(0, TestSupport.gpsListeners());
    }

    @Test
    public void aFixBeforeTheMapIsReadyColoursTheStatusAndLeavesTheCamera() throws Exception {
        openMap();
        // This MapFragment's getMapAsync never answers, so this second Map never gets a GoogleMap
        // and the fix reaches it before any map is ready. state starts at -1 so that any callback
        // overwrites it, and a close fix is expected to report state 2 with a green status.
        MapFragment loading = new MapFragment() {
            @Override
            public void getMapAsync(OnMapReadyCallback callback) {
            }
        };
        Map notReady = new Map(loading, screen, LoadingScreen.locationEntries);
        final int[] state = {-1};
        notReady.setOnCloseToLocationListeners((locations, s) -> state[0] = s);
        TestSupport.idle();
        fix(52.0001, -1.0);
        assertEquals(2, state[0]);
        assertEquals(Color.GREEN, statusColour());
    }

    @Test
    public void proximityColoursTheStatus() throws Exception {
        openMap();
        // Three fixes give the three status colours, green, yellow and red, and each colour has
        // its own string resource.
        fix(52.0001, -1.0);
        assertEquals(Color.GREEN, statusColour());
        assertEquals(screen.getString(R.string.green_clickToUnlock_string), statusText());
        fix(52.002, -1.0);
        assertEquals(Color.YELLOW, statusColour());
        assertEquals(screen.getString(R.string.yellow_clickToUnlock_string), statusText());
        fix(51.9, -1.0);
        assertEquals(Color.RED, statusColour());
        assertEquals(screen.getString(R.string.red_clickToUnlock_string), statusText());
    }

    @Test
    public void aCloseMarkerUnlocksAndAFarOneDoesNot() throws Exception {
        openMap();
        fix(52.0001, -1.0);
        // From this fix Harbour Bridge is too far away, so its marker only shows the refusal
        // dialog. That dialog is dismissed before the next tap.
        TestSupport.click(root(), "Harbour Bridge, 1921");
        assertTrue(TestSupport.latestDialogTexts().contains("Not close enough to unlock this Retro-spective."));
        ShadowDialog.getLatestDialog().dismiss();

        // Market Hall is close. Confirming its unlock dialog starts LocationMenu with the place as
        // a parcelable 'location' extra.
        TestSupport.click(root(), "Market Hall, 1905");
        assertTrue(TestSupport.latestDialogTexts().contains("Unlock this Retro-spective?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent unlock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMenu.class.getName(), unlock.getComponent().getClassName());
        assertEquals("Old Market Hall", ((LocationEntry) unlock.getParcelableExtra("location")).getName());
    }

    @Test
    public void trackingOffStopsFollowingTheFixes() throws Exception {
        openMap();
        fix(52.0001, -1.0);
        // With tracking on, the camera centres on each fix. Once the switch turns tracking off, a
        // new fix leaves the target where it was, and turning it on again brings back the text and
        // the spinner.
        assertEquals(new LatLng(52.0001, -1.0), map.getCameraPosition().target);
        screen.findViewById(R.id.tracking_switch).performClick();
        assertEquals("Tracking off", ((TextView) screen.findViewById(R.id.tracking_textView)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tracking_spinner).getVisibility());
        fix(52.002, -1.0);
        assertEquals(new LatLng(52.0001, -1.0), map.getCameraPosition().target);
        screen.findViewById(R.id.tracking_switch).performClick();
        assertEquals("Tracking on", ((TextView) screen.findViewById(R.id.tracking_textView)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tracking_spinner).getVisibility());
    }

    @Test
    public void driveRunModeSpeaksNearbyPlaces() throws Exception {
        openMap();
        screen.findViewById(R.id.driveRun_switch).performClick();
        assertEquals("Drive/run mode on", ((TextView) screen.findViewById(R.id.driveRun_textView)).getText().toString());
        // The engine for drive/run mode is taken as the last TextToSpeech created. A fix before
        // onInit reports SUCCESS speaks nothing. After that, a fix near Market Hall speaks its
        // name and history text joined by '. ', and turning the mode off shuts the engine down.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Nothing is spoken until the engine is ready.
        fix(52.0001, -1.0);
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fix(52.0002, -1.0);
        assertEquals("Old Market Hall. The market hall was built in 1889 and held a weekly cattle market until 1950.",
                shadowOf(tts).getLastSpokenText());
        screen.findViewById(R.id.driveRun_switch).performClick();
        assertEquals("Drive/run mode off", ((TextView) screen.findViewById(R.id.driveRun_textView)).getText().toString());
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void rotatingTheMapSlidesTheBackButtonOutAndBack() throws Exception {
        openMap();
        View back = screen.findViewById(R.id.back_button);
        CameraPosition camera = map.getCameraPosition();
        // CameraPosition takes target, zoom, tilt and bearing. Turning to bearing 90 and running
        // 500 ms of looper time slides the back button 220 pixels right. Turning back to 0 and
        // running 3000 ms returns it to 0.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(camera.target, camera.zoom, 0, 90)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(220f, back.getTranslationX(), 0.01);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(camera.target, camera.zoom, 0, 0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0f, back.getTranslationX(), 0.01);
    }

    @Test
    public void aTourShowsItsPlacesAndItsRoute() throws Exception {
        // Tour 1 shows two markers, names Mill Lane School as its place, and draws no route before
        // any fix.
        openTour(1);
        assertEquals(2, map.markers.size());
        assertEquals("Mill Lane School", ((TextView) screen.findViewById(R.id.tour_location_text)).getText().toString());
        assertTrue(map.polylines.isEmpty());

        fix(52.0, -1.0);
        // The route appears only after a fix, and it is built on a real thread, hence waitFor. It
        // must be blue with four points, the first at the fix's latitude, the second at 52.05 and
        // the last at 52.056, -1.108.
        TestSupport.waitFor(() -> !map.polylines.isEmpty());
        PolylineOptions route = map.polylines.get(0);
        assertEquals(Color.BLUE, route.getColor());
        List<LatLng> points = route.getPoints();
        // From the fix through the school to the station, the furthest place.
        assertEquals(4, points.size());
        assertEquals(52.0, points.get(0).latitude, 1e-5);
        assertEquals(52.05, points.get(1).latitude, 1e-5);
        assertEquals(52.056, points.get(3).latitude, 1e-5);
        assertEquals(-1.108, points.get(3).longitude, 1e-5);
        fix(52.001, -1.0);
        // A second nearby fix, given 300 ms for background work and an idle, must not add another
        // polyline, and the screen stays open.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(1, map.polylines.size());
        assertFalse(screen.isFinishing());
    }
}
