/*
 * Drives MainMenu through its visible button labels with TestSupport.click and checks which screen
 * each label starts. It also checks both choices of the Create dialog: sharing the page link, or
 * opening CreateActivity.
 */
package net.pelrelin.retrospective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.pelrelin.retrospective.map.MapMenu;
import net.pelrelin.retrospective.tour.TourSelectionMenu;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        // The two arrays are paired by index, so label i must open screens[i].
        String[] buttons = {"Instructions", "Settings", "Tours", "Map", "About"};
        Class<?>[] screens = {Instructions.class, Settings.class, TourSelectionMenu.class, MapMenu.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.click(menu.getWindow().getDecorView(), buttons[i]);
            Activity screen = TestSupport.next(menu);
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void createDialogSendsTheLinkOrOpensCreateActivity() throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        TestSupport.click(menu.getWindow().getDecorView(), "Create");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.latestDialogTexts().contains("Create a retro-spective"));
        // The positive button wraps an ACTION_SEND intent carrying the link in a chooser, which is
        // unpacked from EXTRA_INTENT.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://app.example/map_add_index.php", send.getStringExtra(Intent.EXTRA_TEXT));

        // Each click opens a fresh dialog, so the second one is fetched again before its negative
        // button is pressed.
        TestSupport.click(menu.getWindow().getDecorView(), "Create");
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(CreateActivity.class, TestSupport.next(menu).getClass());
    }
}
