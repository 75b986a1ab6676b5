/*
 * Map screen that builds a Map helper from the loaded location entries and reacts to its events.
 * In tour mode it uses only the entries of one tour and asks the helper to draw directions. Marker
 * clicks offer to open LocationMenu when the device is close enough. Proximity updates recolour a
 * status text and, in drive/run mode, speak nearby histories. Bearing changes slide the back
 * button aside. The helper and text-to-speech are stopped in onDestroy.
 */
package net.pelrelin.retrospective.map;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.maps.MapFragment;

import java.util.ArrayList;
import java.util.List;

import net.pelrelin.retrospective.CourierButton;
import net.pelrelin.retrospective.LoadingScreen;
import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.locationmenu.LocationMenu;
import net.pelrelin.retrospective.util.ImmersiveMode;
import net.pelrelin.retrospective.util.TTS;

/**
 * Class for the map view of app.
 */

public class MapMenu extends AppCompatActivity {

   /**
    * ButterKnife.bind in onCreate fills these fields, so they are null before that call.
    */
   @BindView(R.id.tracking_textView)
   TextView trackingText;
   @BindView(R.id.driveRun_textView)
   TextView driveRunText;
   @BindView(R.id.rgb_location_textView)
   TextView locationTextView;
   @BindView(R.id.tour_location_text)
   TextView tourLocationText;
   @BindView(R.id.tracking_spinner)
   ProgressBar trackingSpinner;
   @BindView(R.id.back_button)
   CourierButton backButton;
   /**
    * Created in onCreate and stopped in onDestroy; the switch handlers and marker callback all act
    * through it.
    */
   private Map gmap;
   private boolean tourMode = false;
   /**
    * Read inside the proximity callback to decide whether to speak nearby entries.
    */
   private boolean driveRunSwitchChecked = false;
   /**
    * True while the back button is slid aside, so a bearing change only starts the slide-out
    * animation once.
    */
   private boolean backButtonOffset = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_mapmenu);
      // Binding needs the layout already set, which is why it follows setContentView.
      ButterKnife.bind(this);
      ImmersiveMode.enableImmersiveMode(this.getWindow().getDecorView());

      List<LocationEntry> locations = new ArrayList<>();

      Intent intent = getIntent();

      // Check if user is in tour mode, if so display the name of the tour.
      if (intent.hasExtra("tourName")) {
         tourMode = true;
         // Keeps only entries whose tour name equals the extra. At least one must match, or
         // locations.get(0) below throws.
         String tourName = (String) intent.getExtras().get("tourName");
         for (LocationEntry p : LoadingScreen.locationEntries) {
            if (p.getTourName().equals(tourName)) {
               locations.add(p);
            }
         }
         TextView tour_name_text = findViewById(R.id.tour_location_text);
         tour_name_text.setText(locations.get(0).getName());
      } else {
         // Uses the shared loaded list itself rather than a copy.
         locations = LoadingScreen.locationEntries;
      }

      MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
      gmap = new Map(mapFragment, getApplicationContext(), locations);
      gmap.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
         @Override
         public void OnMarkerClickListener(final LocationEntry loc) {
            // The marker's coordinates are turned into a Location so they can be measured against
            // the current fix. isLocationClose returns true only when a fix exists and lies under
            // 50 metres away.
            Location l = new Location("tmpLocation");
            l.setLatitude(loc.getLatLng().latitude);
            l.setLongitude(loc.getLatLng().longitude);

            // If user is within proximity of the marker, attempt to unlock the location.
            if (gmap.isLocationClose(l)) {
               final Intent intent = getLocationIntent();
               // The clicked entry travels to LocationMenu as the location extra. The activity
               // starts only if the user confirms.
               intent.putExtra("location", loc);
               // A custom dialog for confirming the unlocking of the marker.
               final AlertDialog alertDialog = new AlertDialog.Builder(MapMenu.this).create();
               alertDialog.setTitle(loc.getName());
               alertDialog.setMessage("Unlock this Retro-spective?");
               alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     startActivity(intent);
                     alertDialog.dismiss();
                  }
               });

               alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     alertDialog.dismiss();
                  }
               });

               alertDialog.show();
            } else {
               // A custom dialog for displaying error messages.
               final AlertDialog alertDialog = new AlertDialog.Builder(MapMenu.this).create();
               alertDialog.setTitle(loc.getName());
               alertDialog.setMessage("Not close enough to unlock this Retro-spective.");
               alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Ok", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     alertDialog.dismiss();
                  }
               });

               alertDialog.show();
            }
         }
      });
      gmap.setOnCloseToLocationListeners(new Map.OnCloseToLocationListener() {
         @Override
         public void OnCloseToLocationListener(List<LocationEntry> locations, int state) {
            // Map sends state 0 when the nearest marker is under 50 m, with the list of those
            // close entries. It sends 1 under 1000 m with a null list, and 2 otherwise. So only
            // the green branch may read locations.
            if (state == 0) { //Green
               locationTextView.setBackgroundColor(Color.GREEN);
               locationTextView.setText(getResources().getString(R.string.green_clickToUnlock_string));

               // Speak out the names and histories of any nearby markers if the driver run switch is enabled.
               if (driveRunSwitchChecked) {
                  // This runs on every location update that is still green, so the same nearby
                  // entries are spoken again each time.
                  for (LocationEntry l : locations) {
                     TTS.speak(l.getName() + ". " + l.getHistory());
                  }
               }

            } else if (state == 1) { //yellow
               locationTextView.setBackgroundColor(Color.YELLOW);
               locationTextView.setText(getResources().getString(R.string.yellow_clickToUnlock_string));
            } else if (state == 2) { //red
               locationTextView.setBackgroundColor(Color.RED);
               locationTextView.setText(getResources().getString(R.string.red_clickToUnlock_string));
            }
         }
      });
      gmap.setOnBearingChangedListeners(new Map.OnBearingChangedListener() {
         @Override
         public void OnBearingChange(float b) {
            // Map only reports a bearing that differs from the last one. Example: a bearing going
            // from 0 to 30 slides the button out by 220 px and sets the flag. A later 45 matches
            // neither branch. Returning to 0 slides the button back after a 2 s delay and clears
            // the flag.
            if (!backButtonOffset && b != 0) {
               backButtonOffset = true;
               ObjectAnimator boomerang = ObjectAnimator.ofFloat(backButton, "translationX", 0f, 220f);
               boomerang.setDuration(400);
               boomerang.start();
            } else if (b == 0) {
               backButtonOffset = false;
               ObjectAnimator boomerang = ObjectAnimator.ofFloat(backButton, "translationX", 220f, 0f);
               boomerang.setStartDelay(2000);
               boomerang.setDuration(400);
               boomerang.start();
            }
         }
      });

      // Draws the route only in tour mode. The helper waits for the first location fix before
      // requesting directions.
      if (tourMode) {
         gmap.displayDirections(locations);
      }

      // Logs an analytics content-view event each time the map screen is created.
      Answers.getInstance().logContentView(new ContentViewEvent()
          .putContentName("MapView")
          .putContentType("Views")
          .putContentId("0001"));
   }

   @OnCheckedChanged(R.id.tracking_switch)
   public void trackingSwitchChanged(boolean value) {
      // While tracking is off, the helper's camera moves are skipped and the spinner is hidden.
      if (value) {
         gmap.setTracking(true);
         trackingText.setText("Tracking on");
         trackingSpinner.setVisibility(View.VISIBLE);
      } else {
         gmap.setTracking(false);
         trackingText.setText("Tracking off");
         trackingSpinner.setVisibility(View.INVISIBLE);
      }
   }

   @OnCheckedChanged(R.id.driveRun_switch)
   public void driveRunSwitchChanged(boolean value) {
      if (value) {
         // Text-to-speech is initialised when drive/run mode starts and shut down when it ends.
         // The proximity callback only speaks while the flag is true.
         TTS.init(getApplicationContext());
         driveRunText.setText("Drive/run mode on");
         driveRunSwitchChecked = true;
      } else {
         TTS.shutdown();
         driveRunText.setText("Drive/run mode off");
         driveRunSwitchChecked = false;
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Stops the helper's location updates so no more callbacks reach this finished activity.
      gmap.stop();
      // Drive/run mode may still be on when the screen is left another way than its back button.
      TTS.shutdown();
   }

   @Override
   public void onResume() {
      super.onResume();
      ImmersiveMode.enableImmersiveMode(this.getWindow().getDecorView());
   }

   private Intent getLocationIntent() {
      // Target activity for unlocking a marker; the caller adds the location extra.
      return new Intent(this, LocationMenu.class);
   }

   @OnClick(R.id.back_button)
   public void backButton() {
      // Shuts down speech before closing, so drive/run mode does not keep speaking after this
      // screen ends.
      TTS.shutdown();
      finish();
   }
}
