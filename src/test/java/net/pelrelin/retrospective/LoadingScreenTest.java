/*
 * Tests LoadingScreen against the StubServers data. It checks that the places and tours are parsed
 * into LoadingScreen's static lists and that MainMenu follows. It also checks that nothing is
 * fetched before permissions are granted, and that a failed fetch leaves the screen open behind an
 * apology dialog.
 */
package net.pelrelin.retrospective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.tour.TourEntry;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {
    @Test
    public void downloadsBothListsAndOpensMainMenu() throws Exception {
        // A drawable on the background image shows that the image was set while loading.
        ActivityController<LoadingScreen> controller = TestSupport.startApp();
        assertNotNull(((ImageView) controller.get().findViewById(R.id.background_image)).getDrawable());
        assertTrue(TestSupport.next(controller.get()) instanceof MainMenu);
        // The data holds four places. The one at index 1 is checked field by field, including the
        // parsed coordinates and its URL.
        assertEquals(4, LoadingScreen.locationEntries.size());
        LocationEntry place = LoadingScreen.locationEntries.get(1);
        assertEquals("Harbour Bridge", place.getName());
        assertEquals(52.004, place.getLatLng().latitude, 1e-9);
        assertEquals(-1.0, place.getLatLng().longitude, 1e-9);
        assertEquals(1921, place.getYear());
        assertEquals(90, place.getHeading());
        assertEquals("Town Centre", place.getTourName());
        assertEquals("http://files.example/retrospective/appfiles/img/old2.png", place.getOldimage().toString());
        assertEquals(2, LoadingScreen.tourEntries.size());
        TourEntry tour = LoadingScreen.tourEntries.get(1);
        assertEquals("Riverside", tour.getTourName());
        assertEquals("Along the river from the old school to the station.", tour.getDescription());
    }

    @Test
    public void aSecondStartInTheSameProcessListsEachPlaceAndTourOnce() throws Exception {
        TestSupport.startApp();
        MainMenu menu = TestSupport.mainMenu();
        assertEquals(4, LoadingScreen.locationEntries.size());
        TestSupport.click(menu.getWindow().getDecorView(), "Tours");
        ExpandableListView tours = TestSupport.next(menu).findViewById(R.id.tour_expandableList);
        assertEquals(2, tours.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void waitsForThePermissionPromptBeforeDownloading() throws Exception {
        StubServers.start();
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // The screen asks for five permissions in one request.
        assertEquals(5, asked.length);
        // The pause and the idle give any early download time to land. The empty list then shows
        // that nothing was fetched yet.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(LoadingScreen.locationEntries.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Finishing marks the move to the next screen, by which point the places are loaded.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(4, LoadingScreen.locationEntries.size());
    }

    @Test
    public void failedDownloadShowsTheSorryDialog() throws Exception {
        StubServers.start();
        // With the content server down, the download must fail.
        StubServers.stopContentServer();
        try {
            // Granting up front means the screen goes straight to downloading.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.PERMISSIONS);
            LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
            TestSupport.waitFor(() -> TestSupport.latestDialogTexts().contains("We're sorry!"));
            assertTrue(TestSupport.latestDialogTexts().contains("Failed to download data."));
            assertFalse(screen.isFinishing());
        } finally {
            // Restarts the servers even if an assertion fails, so later tests find them up.
            StubServers.start();
        }
    }
}
