package net.pelrelin.retrospective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.pelrelin.retrospective.locationmenu.LocationEntry;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {
    @Test
    public void downloadsBothListsAndOpensMainMenu() throws Exception {
        ActivityController<LoadingScreen> controller = TestSupport.startApp();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(4, LoadingScreen.locationEntries.size());
        LocationEntry first = LoadingScreen.locationEntries.get(0);
        assertEquals("Old Market Hall", first.getName());
        assertEquals(52.0, first.getLatLng().latitude, 1e-9);
        assertEquals(-1.0, first.getLatLng().longitude, 1e-9);
        assertEquals(1905, first.getYear());
        assertEquals(2, LoadingScreen.tourEntries.size());
        assertTrue(controller.get().isFinishing());
    }
}
