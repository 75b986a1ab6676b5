/*
 * Shows a downloaded old photo over a live camera preview, keeping the screen bright and full. How
 * much of the photo shows is driven by a slider or by the compass. The camera is opened in
 * onResume and released in onPause, and the surface callbacks set surfaceCreated. Both paths call
 * startPreview, which acts only once the camera and the surface are both ready. The compass and
 * location listeners are registered in onCreate and removed in onDestroy, and each switches an
 * indicator icon. ButterKnife wires the buttons for zoom, recording, the PNG snapshot, the
 * standpoint dialog, the history screen and back.
 */
package net.pelrelin.retrospective.locationmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.util.Compass;
import net.pelrelin.retrospective.util.Config;
import net.pelrelin.retrospective.util.ImageDownloader;
import net.pelrelin.retrospective.util.ImmersiveMode;
import net.pelrelin.retrospective.util.LocationService;
import net.pelrelin.retrospective.util.ScreenRecorder;

/**
 * The place screen: the old photo of the unlocked place (the LocationEntry extra "location") laid
 * over the live camera view. In slide mode the time slider fades the photo; in directional mode
 * ("directionMode" true) the photo shows the more, the closer the phone faces the place's heading.
 */
public class LocationMenu extends AppCompatActivity {

    /**
     * How far, in degrees, the compass may be off the place's heading for the phone to face it.
     */
    private static final float DIRECTION_TOLERANCE = 15f;
    /**
     * Each zoom press moves the scale by a quarter. From 1.0, two presses in give 1.5, which is
     * shown as "150%".
     */
    private static final float ZOOM_STEP = 0.25f;

    @BindView(R.id.time_slider)
    SeekBar dateBar;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.photoScale_text)
    TextView photoScale_text;
    @BindView(R.id.location_name_text)
    TextView locationTextView;
    @BindView(R.id.time_text)
    TextView time_text;
    @BindView(R.id.retrospective_icon)
    ImageView retrospective_icon;
    @BindView(R.id.oldimageView)
    ImageView oldimageView;
    @BindView(R.id.direction_icon)
    ImageView direction_indicator;
    @BindView(R.id.location_icon)
    ImageView location_indicator;
    @BindView(R.id.snapshot_layout)
    View snapshot;
    /**
     * Hidden while a snapshot is drawn, then shown again with the fade animation.
     */
    @BindViews({R.id.capture_button, R.id.back_button, R.id.snapshot_button, R.id.standpoint_button,
            R.id.history_button, R.id.zoom_out, R.id.zoom_in})
    List<Button> buttons;
    @BindAnim(R.anim.fade)
    Animation fadeIn;

    private LocationEntry entry;
    /**
     * Read from Config once in onCreate, so a change made in Settings only takes effect the next
     * time this screen is created.
     */
    private boolean directionMode;
    private float photoScale = 1f;
    /**
     * Non-null only between onResume and onPause.
     */
    private Camera camera;
    private SurfaceView cameraPreview;
    /**
     * Set and cleared by the preview surface's callbacks.
     */
    private boolean surfaceCreated = false;
    private LocationService locationService;

    /**
     * Worked example: azimuth 350 and heading 10 give |340| % 360 = 340, which becomes 360 − 340 =
     * 20. That is over the 15° tolerance, so the indicator is off. In directional mode the alpha
     * is 1 − 20/180 ≈ 0.89.
     */
    private final Compass.CompassChangeListener compassListener = new Compass.CompassChangeListener() {
        @Override
        public void CompassDirectionChange(float azimuth) {
            // The angle between azimuth and heading, the short way round: 0 to 180.
            float difference = Math.abs(azimuth - entry.getHeading()) % 360;
            if (difference > 180) {
                difference = 360 - difference;
            }
            direction_indicator.setImageResource(difference <= DIRECTION_TOLERANCE
                    ? R.drawable.indicator_on : R.drawable.indicator_off);
            if (directionMode) {
                // Alpha is 1 when the phone faces the heading exactly and falls to 0 when it faces
                // the opposite way.
                oldimageView.setAlpha(1 - difference / 180);
            }
        }
    };

    private final LocationService.LocationListener locationListener = new LocationService.LocationListener() {
        @Override
        public void onLocationChange(Location location) {
            // Wraps the place's coordinates in a Location so that distanceTo can give the distance
            // in metres. The provider name is only a label. A null fix leaves the indicator off.
            Location place = new Location("place");
            place.setLatitude(entry.getLatLng().latitude);
            place.setLongitude(entry.getLatLng().longitude);
            // 50 m is the distance at which the map unlocks a place.
            location_indicator.setImageResource(location != null && location.distanceTo(place) < 50
                    ? R.drawable.indicator_on : R.drawable.indicator_off);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_locationmenu);
        // Must come after setContentView so that the bound views and @OnClick targets exist.
        ButterKnife.bind(this);

        // Every later step and both listeners dereference this entry, so the screen needs the
        // "location" extra to be present.
        entry = getIntent().getParcelableExtra("location");
        locationTextView.setText(entry.getName());

        // The download runs in the background. The completion callback sets the bitmap, and a
        // failure only shows a toast, leaving the image view empty.
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.setListeners(new ImageDownloader.DownloaderListener() {
            @Override
            public void onDownloadCompleteListener(Bitmap bitmap) {
                oldimageView.setImageBitmap(bitmap);
            }

            @Override
            public void onDownloadFailedListener() {
                Toast.makeText(LocationMenu.this, "Failed to download the picture.", Toast.LENGTH_LONG).show();
            }
        });
        imageDownloader.execute(entry.getOldimage());

        // The camera preview lies behind everything else in snapshot_layout.
        cameraPreview = new SurfaceView(this);
        ((ViewGroup) snapshot).addView(cameraPreview, 0);
        // Whichever comes last, surface creation or onResume, starts the preview.
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceCreated = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only clears the flag. The camera itself is stopped and released in onPause.
                surfaceCreated = false;
            }
        });

        directionMode = Config.getConfigBoolean(Config.ConfigKeys.DIRECTION_MODE);
        if (directionMode) {
            // In directional mode the compass listener sets the photo's alpha, so the slider and
            // both year labels are removed from the layout.
            dateBar.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            time_text.setVisibility(View.GONE);
        } else {
            // The slider's two ends: the photo's year, fully shown, and the present, photo gone.
            dateText.setText(String.valueOf(entry.getYear()));
            time_text.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            dateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The photo fades as the slider moves toward the present. For example,
                    // progress 25 out of a maximum of 100 gives alpha 0.75.
                    oldimageView.setAlpha(1 - (float) progress / seekBar.getMax());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        // Compass is initialised before a listener is registered on it. The sensor itself is
        // started and stopped with the activity's resume and pause.
        Compass.init(this);
        Compass.registerListener(compassListener);
        locationService = new LocationService(this, 5000, 1000);
        // Registered once here and unregistered in onDestroy, together with disconnecting the
        // service.
        locationService.registerListener(locationListener);
        ScreenRecorder.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, not only at creation.
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        Compass.startCompass();
        // A fresh camera is opened on each resume. If the surface is not ready yet, startPreview
        // returns and the surface callback starts the preview later.
        camera = Camera.open();
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        Compass.stopCompass();
        // The preview is stopped before the camera is released. The field is then nulled so that
        // startPreview does nothing until the next resume.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate.
        Compass.unregisterListener(compassListener);
        locationService.unregisterListener(locationListener);
        locationService.disconnect();
        ScreenRecorder.cleanUp();
    }

    private void startPreview() {
        // The preview needs both the camera (open while resumed) and the surface.
        if (camera == null || !surfaceCreated) {
            return;
        }
        try {
            // setPreviewDisplay can throw IOException, which is only logged, leaving the preview
            // blank.
            camera.setPreviewDisplay(cameraPreview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers the screen-capture consent prompt that recordScreenNoAudio opens. A refusal or
        // any other request code starts nothing.
        if (requestCode == ScreenRecorder.CAST_PERMISSION_CODE && resultCode == RESULT_OK) {
            ScreenRecorder.createProjection(resultCode, data);
            ScreenRecorder.startRecording();
        }
    }

    @OnClick(R.id.zoom_in)
    public void zoomInButton(View view) {
        setPhotoScale(photoScale + ZOOM_STEP);
    }

    @OnClick(R.id.zoom_out)
    public void zoomOutButton(View view) {
        // The photo never shrinks below one step.
        setPhotoScale(Math.max(ZOOM_STEP, photoScale - ZOOM_STEP));
    }

    private void setPhotoScale(float scale) {
        photoScale = scale;
        oldimageView.setScaleX(scale);
        oldimageView.setScaleY(scale);
        // Example: a scale of 0.75 rounds to 75 and is shown as "75%".
        photoScale_text.setText(Math.round(scale * 100) + "%");
    }

    @OnClick(R.id.capture_button)
    public void captureButton() {
        // The first press asks for consent; recording starts in onActivityResult.
        if (ScreenRecorder.isRecording()) {
            ScreenRecorder.stopCurrentRecording();
            Toast.makeText(this, "Recording stopped", Toast.LENGTH_SHORT).show();
        } else {
            ScreenRecorder.recordScreenNoAudio();
        }
    }

    @OnClick(R.id.snapshot_button)
    public void snapshotButton() {
        // The picture shows the photo and the icon, not the buttons.
        for (Button button : buttons) {
            // INVISIBLE rather than GONE keeps each button's space, so the layout does not shift
            // before it is drawn.
            button.setVisibility(View.INVISIBLE);
        }
        retrospective_icon.setVisibility(View.VISIBLE);

        // The bitmap matches the size of snapshot_layout, and draw renders that view tree into it.
        Bitmap bitmap = Bitmap.createBitmap(snapshot.getWidth(), snapshot.getHeight(), Bitmap.Config.ARGB_8888);
        snapshot.draw(new Canvas(bitmap));
        // Saved beside the screen recordings, under the same timestamped name.
        File file = new File(ScreenRecorder.getFilePath().replace(".mp4", ".png"));
        // try-with-resources closes the stream whether or not the save succeeds. Either way the
        // buttons are restored afterwards.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Failed to save the snapshot.", Toast.LENGTH_LONG).show();
        }

        // The view is restored after every save attempt, including a failed one.
        retrospective_icon.setVisibility(View.INVISIBLE);
        for (Button button : buttons) {
            button.setVisibility(View.VISIBLE);
            button.startAnimation(fadeIn);
        }
    }

    @OnClick(R.id.standpoint_button)
    public void openStandpointDialog() {
        // viewdetails tells where the photographer stood.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Standpoint");
        alertDialog.setMessage(entry.getViewdetails());
        // The only button just closes the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @OnClick(R.id.history_button)
    public void historyButton() {
        // LocationText casts history_url to URL, so it goes in as the URL object.
        Intent intent = new Intent(this, LocationText.class);
        intent.putExtra("name", entry.getName());
        // The city is sent under the key "location".
        intent.putExtra("location", entry.getCity());
        intent.putExtra("history", entry.getHistory());
        intent.putExtra("history_url", entry.getMorehistoryurl());
        startActivity(intent);
    }

    @OnClick(R.id.back_button)
    public void backButton() {
        // Closes this screen and returns to whichever screen started it.
        finish();
    }
}
