/*
 * Start-up screen that fills shared data before the main menu opens. It starts crash reporting and
 * Config, shows a random background and checks runtime permissions. It then runs two XMLParser
 * downloads, one for locations and one for tours. Each parse listener turns the parsed items into
 * LocationEntry or TourEntry objects in the shared static lists, sets its ready flag and calls
 * startActivity. That method opens MainMenu only once both flags are set. A failed download shows
 * a dialog, and closing that dialog ends the process.
 */
package net.pelrelin.retrospective;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import io.fabric.sdk.android.Fabric;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.tour.TourEntry;
import net.pelrelin.retrospective.util.Config;
import net.pelrelin.retrospective.util.ImmersiveMode;
import net.pelrelin.retrospective.util.XMLParser;

public class LoadingScreen extends AppCompatActivity{

    /**
     * Shared with other screens through static access. They are emptied when this screen is
     * created and then filled from the server's lists, so each start holds each entry once.
     */
    public static List<LocationEntry> locationEntries = new ArrayList<>();
    public static List<TourEntry> tourEntries = new ArrayList<>();
    /**
     * Each list uses its own parser instance, so each has its own listener and its own read
     * position.
     */
    private final XMLParser locationXML = new XMLParser();
    private final XMLParser tourXML = new XMLParser();
    private final Random random = new Random();
    /**
     * Starts true and is set false by checkPermissions when any checked permission is denied.
     * onCreate reads it to decide whether to start the downloads itself.
     */
    private boolean permissions = true;
    private int count = 0;
    /**
     * Both lists must be parsed before leaving this screen.
     */
    private boolean locationsReady = false, toursReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.layout_loading_screen);
        //Initialising config file
        Config.init(getApplicationContext());
        // Config.init runs just before this point, before any screen such as Settings reads or
        // writes through Config.
        locationEntries.clear();
        tourEntries.clear();
        //Random background image generation
        ImageView backgroundImage = findViewById(R.id.background_image);
        // nextInt(9) yields 0 to 8, so the name is one of oldbg0 through oldbg8; for example, 4
        // gives "oldbg4".
        int rand = random.nextInt(9);
        String uri = "oldbg" + rand;
        // getIdentifier looks the drawable up by name at run time and returns 0 when no resource
        // has that name.
        int imageResource = getResources().getIdentifier(uri, "drawable", "net.pelrelin.retrospective");
        backgroundImage.setImageResource(imageResource);

        //Check permissions before doing anything
        checkPermissions();

        // For each tours item, builds a TourEntry from tourid, tourdescription, tourimage and
        // toururl and appends it to the shared list.
        tourXML.setParseListener(new XMLParser.ParseListener() {
            @Override
            public void onParseSuccessfulListener() {
                // Reading follows a fixed order: startRead first, then hasNext before each item
                // and next after it.
                tourXML.startRead();
                while (tourXML.hasNext()) {
                    TourEntry tourEntry = new TourEntry();
                    try {
                        tourEntry.setTourName(tourXML.getString("tourid"));
                        tourEntry.setDescription(tourXML.getString("tourdescription"));
                        tourEntry.setImageName(tourXML.getString("tourimage"));
                        // An invalid toururl throws inside the try. The URL stays unset, while the
                        // three fields before it are already filled.
                        tourEntry.setToururl(new URL(tourXML.getString("toururl")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tourEntries.add(tourEntry);
                    tourXML.next();
                }
                // Sets this list's flag before calling startActivity, so whichever parse finishes
                // second moves on to the main menu.
                toursReady = true;
                startActivity();
            }
            @Override
            public void onParseUnsuccessfulListener() {
                // A failure in either parse shows the exit dialog, even if the other parse
                // succeeded.
                showExitDialog();
            }
        });

        locationXML.setParseListener(new XMLParser.ParseListener() {
            @Override
            public void onParseSuccessfulListener() {
                locationXML.startRead();
                while (locationXML.hasNext()) {
                    LocationEntry locationEntry = new LocationEntry();
                    try {
                        //Latitude & Longitude extraction from a single "(lat,lng)" string in xml
                        String[] latlngArray = locationXML.getString("location").split(",", 2);
                        // For a value "(51.5,-0.12)", split with limit 2 gives "(51.5" and
                        // "-0.12)". substring(1) drops the opening parenthesis and length minus 1
                        // drops the closing one, leaving 51.5 and -0.12. A value with no comma
                        // makes index 1 throw, and a third comma stays in the second part and
                        // makes parseDouble throw. Either way, every field after this one stays
                        // unset.
                        locationEntry.setLatLng(new LatLng(Double.parseDouble(latlngArray[0].substring(1, latlngArray[0].length())),
                                Double.parseDouble(latlngArray[1].substring(0, latlngArray[1].length() - 1))));
                        //Setting values from xml to entry
                        locationEntry.setName(locationXML.getString("name"));
                        locationEntry.setCity(locationXML.getString("city"));
                        locationEntry.setSubtitle(locationXML.getString("subtitle"));
                        locationEntry.setViewdetails(locationXML.getString("viewdetails"));
                        locationEntry.setHistory(locationXML.getString("history"));
                        locationEntry.setHistoryreference(locationXML.getString("historyreference"));
                        locationEntry.setYear(locationXML.getInt("year"));
                        locationEntry.setHeading(locationXML.getInt("heading"));
                        locationEntry.setTourName(locationXML.getString("tourid"));
                        //Getting url pictures from xml
                        locationEntry.setOldimage(new URL("http://files.example/retrospective/appfiles/img/" + locationXML.getString("oldimage") + ".png"));
                        // Image fields hold only a base name: the full URL puts that name under
                        // the fixed image folder and adds ".png".
                        locationEntry.setPinpic(new URL("http://files.example/retrospective/appfiles/img/" + locationXML.getString("pinpic") + ".png"));
                        // morehistoryurl is taken as a complete URL, unlike the two image names
                        // above.
                        locationEntry.setMorehistoryurl(new URL(locationXML.getString("morehistoryurl")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Added even when a field failed, so the list gets one entry per XML item,
                    // some possibly with fields left unset.
                    locationEntries.add(locationEntry);
                    locationXML.next();
                }
                // Same hand-off as the tour listener: flag first, then the check in startActivity.
                locationsReady = true;
                startActivity();
            }

            @Override
            public void onParseUnsuccessfulListener() {
                showExitDialog();
            }
        });

        //Prevent parsing if permissions not given
        if (permissions) {
            // Runs only when every checked permission was already granted at creation. Otherwise
            // onRequestPermissionsResult starts both downloads after the user answers.
            locationXML.execute(getResources().getString(R.string.xml_url));
            tourXML.execute(getResources().getString(R.string.tour_url));
        }
    }

    private void startActivity(){
        // Both listeners call this, so the first to finish returns without doing anything. finish
        // removes the loading screen, so pressing back on the main menu does not come back here.
        if(locationsReady && toursReady) {
            startActivity(new Intent(LoadingScreen.this, MainMenu.class));
            finish();
        }
    }

    /**
     * Checks four permissions against PERMISSION_DENIED. A single denial clears the permissions
     * flag and requests all five permissions in one call.
     */
    private void checkPermissions() { //Ask for permissions if any is not granted
        int permissionCamera = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int permissionLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);
        // READ_EXTERNAL_STORAGE is requested but not checked above. Request code 1 is not
        // checked in the result.
        if (permissionCamera == PackageManager.PERMISSION_DENIED || permissionLocation == PackageManager.PERMISSION_DENIED
                || permissionAudio == PackageManager.PERMISSION_DENIED || permissionStorage == PackageManager.PERMISSION_DENIED) {
            // Clearing the flag stops onCreate from starting the downloads itself, because the
            // user's answer arrives later.
            permissions = false;
            ActivityCompat.requestPermissions(LoadingScreen.this, new String[]{ Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A non-empty result array starts both downloads; an empty one starts nothing.
        if (grantResults.length > 0) {
            locationXML.execute(getResources().getString(R.string.xml_url));
            tourXML.execute("http://files.example/retrospective/appfiles/tours.plist");
        }
    }

    /**
     * The OK button only dismisses the dialog, and the dismiss listener then kills the app's own
     * process. So every way of closing this dialog ends the app.
     */
    public void showExitDialog() {
        //Alert dialog with default style
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setTitle("We're sorry!");
        exitDialog.setMessage("Failed to download data. \nTry again later.");
        exitDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        exitDialog.show();
    }

}
