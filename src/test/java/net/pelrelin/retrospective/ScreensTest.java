/*
 * Opens each simple screen from MainMenu by its button label. It checks the intents and texts the
 * screen produces, and that its Back button finishes it. The helpers open and assertBackFinishes
 * are shared by all the tests.
 */
package net.pelrelin.retrospective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.pelrelin.retrospective.map.MapMenu;

/** The simple screens, each opened from the main menu as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static Activity open(String button) throws Exception {
        // Each call builds a fresh MainMenu through TestSupport, clicks the labelled button and
        // returns the screen that was started.
        MainMenu menu = TestSupport.mainMenu();
        TestSupport.click(menu.getWindow().getDecorView(), button);
        return TestSupport.next(menu);
    }

    private static void assertBackFinishes(Activity screen) {
        TestSupport.click(screen.getWindow().getDecorView(), "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void instructionsOpenTheDemo() throws Exception {
        Activity screen = open("Instructions");
        TestSupport.click(screen.getWindow().getDecorView(), "Watch the demo");
        // The demo is opened directly with ACTION_VIEW on the address, not through a chooser.
        Intent demo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, demo.getAction());
        assertEquals("https://www.youtube.com/watch?v=A_6vtKYrnzE", demo.getDataString());
        assertBackFinishes(screen);
    }

    @Test
    public void aboutShowsTheVersionSharesAndMailsFeedback() throws Exception {
        Activity screen = open("About");
        assertEquals("0.7 about", ((TextView) screen.findViewById(R.id.app_version_text)).getText().toString());
        TestSupport.click(screen.getWindow().getDecorView(), "Share");
        // Share goes through a chooser, so the ACTION_SEND intent is read from EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Retro-spective", share.getStringExtra(Intent.EXTRA_SUBJECT));
        TestSupport.click(screen.getWindow().getDecorView(), "Feedback");
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto address, the scheme-specific part is the mail address itself.
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertBackFinishes(screen);
    }

    @Test
    public void createLoadsThePageShowsHowToStartAndToastsErrors() throws Exception {
        MainMenu menu = TestSupport.mainMenu();
        TestSupport.click(menu.getWindow().getDecorView(), "Create");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        Activity screen = TestSupport.next(menu);
        WebView page = screen.findViewById(R.id.webCreate);
        assertEquals("http://app.example/map_add_index.php", shadowOf(page).getLastLoadedUrl());
        // The page needs JavaScript, and a "How to start" dialog opens together with the page.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(TestSupport.latestDialogTexts().contains("How to start"));
        // Simulates a failed load. The description string passed in must come back as the toast's
        // text.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED",
                "http://app.example/map_add_index.php");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertBackFinishes(screen);
    }

    @Test
    public void settingsKeepsTheModeWhenReopened() throws Exception {
        Activity screen = open("Settings");
        Switch mode = screen.findViewById(R.id.directional_switch);
        TextView text = screen.findViewById(R.id.switch_text);
        // The screen opens in slide mode, and one click on the switch turns directional mode on.
        assertEquals("Slide Mode Is Now On", text.getText().toString());
        mode.performClick();
        assertEquals("Directional Mode Is Now On", text.getText().toString());
        assertBackFinishes(screen);

        Activity again = open("Settings");
        // The reopened screen reads the saved mode back, so the switch is checked and the text
        // matches.
        assertTrue(((Switch) again.findViewById(R.id.directional_switch)).isChecked());
        assertEquals("Directional Mode Is Now On", ((TextView) again.findViewById(R.id.switch_text)).getText().toString());
    }

    @Test
    public void toursListEachTourAndStartOne() throws Exception {
        Activity screen = open("Tours");
        ExpandableListView list = screen.findViewById(R.id.tour_expandableList);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View root = screen.getWindow().getDecorView();
        // texts joins the visible texts. Each group row reads the tour name followed by its
        // distance.
        assertTrue(TestSupport.texts(root).contains("Town Centre|10 mi|Riverside|10 mi|"));
        // A tap on a group row reaches the list, which expands the group.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        TestSupport.idle();
        assertTrue(TestSupport.texts(root).contains("Along the river from the old school to the station."));
        // Start tour belongs to the expanded Riverside group, so the MapMenu intent carries that
        // tour's name.
        TestSupport.click(root, "Start tour");
        Intent tour = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapMenu.class.getName(), tour.getComponent().getClassName());
        assertEquals("Riverside", tour.getStringExtra("tourName"));
        assertBackFinishes(screen);
    }
}
