/*
 * Main hub screen. Each button method opens one other screen, except create, which first asks
 * whether to send the creation page as a link or open the in-app creator. Crash reporting is set
 * up here as well as on the loading screen. Immersive mode is applied at creation and again on
 * each resume.
 */
package net.pelrelin.retrospective;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import net.pelrelin.retrospective.map.MapMenu;
import net.pelrelin.retrospective.tour.TourSelectionMenu;
import net.pelrelin.retrospective.util.ImmersiveMode;

public class MainMenu extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mainmenu);
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void onResume(){
        super.onResume();
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
    }

    public void instructionButton(View view) {
        startActivity(new Intent(MainMenu.this, Instructions.class));
    }

    public void createButton(View view) {
        // The dialog can be cancelled with back or an outside tap, and then nothing is launched.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(true);
        adb.setTitle("Create a retro-spective");
        adb.setMessage("Would you like to send a web link to create on your computer (better view " +
                "& more control) or create the retro-spective from your phone?");
        // Shares the address of the creation page, the same page CreateActivity loads, as plain
        // text with a subject line. It goes through the system chooser so it can be opened later
        // on a computer.
        adb.setPositiveButton("Send link", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "http://app.example/map_add_index.php");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Here is the page to create your own retro-spective!");
                startActivity(Intent.createChooser(sendIntent, "Send"));
            }
        });
        // The negative button carries the on-phone choice and opens CreateActivity, which shows
        // the same page in a WebView.
        adb.setNegativeButton("Create on phone", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainMenu.this, CreateActivity.class);
                startActivity(intent);
            }
        });
        adb.create().show();
    }

    public void settingsButton(View view) {
        startActivity(new Intent(MainMenu.this, Settings.class));
    }

    public void toursButton(View view) {
        Intent tourIntent = new Intent(MainMenu.this, TourSelectionMenu.class);
        startActivity(tourIntent);
    }

    public void viewMapButton(View view) {
        Intent mapIntent = new Intent(MainMenu.this, MapMenu.class);
        startActivity(mapIntent);
    }

    public void aboutButton(View view) {
        startActivity(new Intent(MainMenu.this, About.class));
    }
}
