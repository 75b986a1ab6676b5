package net.pelrelin.retrospective.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.util.LocationService;
import net.pelrelin.retrospective.util.PolylineDecoder;

/**
 * Class for managing interactions through the Google Maps implementation in the app.
 */

public class Map implements GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener {
  private final Context context;
  private final List<OnCloseToLocationListener> onCloseToLocationListeners = new ArrayList<>();
  private final List<OnMarkerClickListener> onMarkerClickListeners = new ArrayList<>();
  private final List<OnBearingChangedListener> onBearingChangedListeners = new ArrayList<>();
  private GoogleMap gmap;
  private float zoomLevel = 17; // Default zoom level for the map camera.
  /**
   * Maps each marker to its entry. It is filled once the map is ready and used to resolve clicks
   * and distances.
   */
  private final HashMap<Marker, LocationEntry> entries = new HashMap<>();
  private final LocationService locationService;
  private boolean isTracking = true;       // Used to enable and disable camera tracking.
  private float lastBearing = 0;


  /**
   * Constructor for the class, takes a map fragment and will asynchronously fetch the map.
   *
   * @param mapFragment   fragment to load the map into.
   * @param context       context used for creating the LocationService.
   * @param locationItems a list of location items to display on the map.
   */
  public Map(MapFragment mapFragment, Context context, final List<LocationEntry> locationItems) {
    this.context = context;
    // gmap stays null until this callback runs, so every method that touches gmap depends on it
    // having run.
    mapFragment.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        setupMap(googleMap);
        addMarkers(locationItems);
        // The callback reads locationService, which is assigned further down. It therefore relies
        // on running after this constructor has finished.
        if (locationService.getCurrentLocation() != null) {
          updateLocations(locationService.getCurrentLocation());
        }
      }
    });

    // Creates a new listener for the map, and moves the camera position to the current location.
    locationService = new LocationService(context, 5000, 1000);
    locationService.registerListener(new LocationService.LocationListener() {
      @Override
      public void onLocationChange(final Location l) {
        updateLocations(l);
        // Every location fix re-evaluates proximity and recentres the camera at the zoom the user
        // last left it at.
        moveCamera(l, zoomLevel);
      }
    });
  }


  /**
   * Takes the provided Google Map object and sets default options and listeners.
   *
   * @param googleMap Google Map object.
   */
  private void setupMap(GoogleMap googleMap) {
    try {
      gmap = googleMap;
      gmap.setOnCameraIdleListener(this);
      gmap.setOnMarkerClickListener(this);

      gmap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {
          // Listeners are told only when the bearing differs from the last reported value, so pans
          // and zooms alone do not notify them.
          if (gmap.getCameraPosition().bearing != lastBearing) {
            lastBearing = gmap.getCameraPosition().bearing;
            for (OnBearingChangedListener l : onBearingChangedListeners) {
              l.OnBearingChange(gmap.getCameraPosition().bearing);
            }
          }
        }
      });
      // setMyLocationEnabled throws SecurityException without location permission, so it comes
      // after the listeners, which then still work.
      gmap.setMyLocationEnabled(true);

    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves the google maps camera position to the provided coordinates at the given zoom level.
   *
   * @param loc  coordinates to move to.
   * @param zoom desired zoom level.
   */
  private void moveCamera(Location loc, float zoom) {
    // Does nothing while tracking is off, when there is no location, or before the map is ready.
    if (loc != null && isTracking && gmap != null) {
      gmap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoom)));
    }
  }

  /**
   * Add markers to the given Google Map object.
   * Markers are saved into a hash map with the marker as the key referring to the location object.
   *
   * @param locations list of locations to add markers for.
   */
  private void addMarkers(List<LocationEntry> locations) {
    for (LocationEntry l : locations) {
      // Null entries are skipped and get no marker.
      if (l != null) {
        Marker tmpMarker = gmap.addMarker(new MarkerOptions().position(l.getLatLng()).title(l.getSubtitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
        entries.put(tmpMarker, l);
      }
    }
  }

  /**
   * Updates the activity when the current location changes. Notifies listeners if the new location
   * passes certain proximity criteria.
   *
   * @param location object representing latest location information.
   */
  private void updateLocations(Location location) {
    // Example: entries at 30 m and 800 m give state 0 with only the 30 m entry. Entries at 200 m
    // and 1500 m give state 1 with a null list. Entries all at 1000 m or more give state 2 with
    // every entry.
    if (location != null) {
      List<LocationEntry> closeLocations = new ArrayList<>();
      List<LocationEntry> notCloseLocations = new ArrayList<>();

      //Logic of determining distance between markers and location of device.
      Location tmpLoc = new Location("tmp Location");

      // Starting at 1000 means no entries, or none nearer than 1000 m, ends in state 2. With no
      // entries, state 2 carries an empty list.
      float shortestDistance = 1000.0f;
      for (LocationEntry l : entries.values()) {
        tmpLoc.setLatitude(l.getLatLng().latitude);
        tmpLoc.setLongitude(l.getLatLng().longitude);
        float distance;
        if (location != null) {
          distance = location.distanceTo(tmpLoc);
        } else {
          distance = 10000f;
        }

        if (distance < 50) {
          closeLocations.add(l);
        } else {
          notCloseLocations.add(l);
        }

        if (distance < shortestDistance) {
          shortestDistance = distance;
        }
      }

      // Notify listeners.
      if (shortestDistance < 50) { // Green
        for (OnCloseToLocationListener l : onCloseToLocationListeners) {
          l.OnCloseToLocationListener(closeLocations, 0);
        }

      } else if (shortestDistance < 1000) { // Yellow
        for (OnCloseToLocationListener l : onCloseToLocationListeners) {
          // State 1 passes null, so listeners must not iterate the list in this state.
          l.OnCloseToLocationListener(null, 1);

        }
      } else { // Red
        for (OnCloseToLocationListener l : onCloseToLocationListeners) {
          l.OnCloseToLocationListener(notCloseLocations, 2);


        }
      }
    }
  }

  /**
   * Callback method for when the camera stops moving.
   * Updates zoom level and calls moveCamera method to preserve absolute zoom level.
   */
  @Override
  public void onCameraIdle() {
    // The zoom is saved, then the camera snaps back to the current location. With tracking on, a
    // manual pan is therefore undone once the camera stops.
    zoomLevel = gmap.getCameraPosition().zoom;
    moveCamera(locationService.getCurrentLocation(), zoomLevel);
  }

  /**
   * Custom marker click method for Google Maps. Has custom implementation to preserve location entry metadata.
   *
   * @param marker marker represents a map marker object.
   * @return true to indicate that the default behaviors are overruled.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    for (OnMarkerClickListener l : onMarkerClickListeners) {
      l.OnMarkerClickListener(entries.get(marker));
    }
    // Returning true suppresses the map's default click handling, which centres the camera and
    // opens the info window.
    return true;   // Returns true to override the default behaviour of the map
  }

  /**
   * Display directions between the user and the furthest point on a given tour on the map.
   *
   * @param locations list of locations included on the tour.
   */
  public void displayDirections(final List<LocationEntry> locations) {
    // Waits for the next location fix and requests directions once. The listener then unregisters
    // itself, so each call adds at most one polyline.
    locationService.registerListener(new LocationService.LocationListener() {
      @Override
      public void onLocationChange(final Location l) {
        // onConnected tells listeners null when there is no fix yet; that is not the next fix.
        if (l == null) return;
        PolylineDecoder polyLineDecode = new PolylineDecoder();
        polyLineDecode.execute(PolylineDecoder.getDirectionApiUrl(locationService.getCurrentLocation(), PolylineDecoder.findFurthestEntry(locationService.getCurrentLocation(), locations), locations));
        polyLineDecode.setParseListener(new PolylineDecoder.PolylineDecoderListener() {
          @Override
          public void onDecodeSuccessfulListener(PolylineOptions polyLine) {
            gmap.addPolyline(polyLine);
          }
        });
        locationService.unregisterListener(this);
      }
    });
  }

  /**
   * Stops the location updates; called when the screen holding the map is destroyed.
   */
  public void stop() {
    locationService.disconnect();
  }

  public boolean isLocationClose(Location l) {
    // Returns false when there is no current fix. It uses the same 50 m threshold as the green
    // state.
    return locationService.getCurrentLocation() != null && locationService.getCurrentLocation().distanceTo(l) < 50;
  }

  /**
   * Adds to the list rather than replacing, so registering twice notifies twice.
   */
  public void setOnCloseToLocationListeners(OnCloseToLocationListener l) {
    onCloseToLocationListeners.add(l);
  }

  public void setOnMarkerClickListener(OnMarkerClickListener l) {
    onMarkerClickListeners.add(l);
  }

  public void setOnBearingChangedListeners(OnBearingChangedListener l) {
    onBearingChangedListeners.add(l);
  }

  /**
   * Toggles the location tracking for the map.
   * Tracking mode keeps the current location in the center of the screen.
   *
   * @param b value to set.
   */
  public void setTracking(boolean b) {
    isTracking = b;
  }

  /**
   * Creates an alert dialog using the given title and content.
   *
   * @param title   title text of the dialog.
   * @param message content text of the dialog.
   */
  private void showAlertDialog(String title, String message) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    alertDialog.setTitle(title).setCancelable(false).setMessage(message).setPositiveButton("OK",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // User clicked OK button
          }
        }).show();
  }

  public float getBearing() {
    return gmap.getCameraPosition().bearing;
  }

  interface OnCloseToLocationListener {
    /**
     * state is 0, 1 or 2, as set in updateLocations. locations is null when state is 1.
     */
    void OnCloseToLocationListener(List<LocationEntry> locations, int state);
  }

  interface OnMarkerClickListener {
    void OnMarkerClickListener(LocationEntry loc);
  }

  interface OnBearingChangedListener {
    void OnBearingChange(float b);
  }
}
