package net.pelrelin.retrospective.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/* LocationService sets up a GoogleAPI client to request location updates to the google play services.
* All locations requested from available services (such as gps and wifi) are seen by this service.
* It immediately requests the first update when loading up to set up the listener.
* Otherwise methods are provided to access the the listener service after initialization.
*/

public class LocationService implements GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener {
    private List<LocationListener> listeners = new ArrayList<>();
    private GoogleApiClient googleApiClient;

    private long interval;
    private long fastestInterval;

    // creates a googleApiClient for fetching locations
    // provided as onConnectionCallbacks
    public LocationService(Context context, long interval, long fastestInterval) {
        this.interval = interval;
        this.fastestInterval = fastestInterval;

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        }

        // Updates begin only after onConnected runs; nothing reaches listeners before then.
        googleApiClient.connect();
    }

    public void registerListener (LocationListener listener) {
        // Duplicates are allowed; each unregister call removes one occurrence.
        listeners.add(listener);
    }

    public void unregisterListener (LocationListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    // method called whenever onLocationChanged is called for the googleApiClient
    @Override
    public void onLocationChanged(Location location) {
        // A copy, since a listener may unregister itself while it is told.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChange(location);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // creates an instance of LocationRequest() to request locations from the provider client
        // requires an interval between locations, and the fastest interval possible
        // setPriority requests high accuracy locations
        LocationRequest locationRequest = new LocationRequest();
        // Both intervals are in milliseconds, as LocationRequest expects.
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {
            // Without location permission this throws SecurityException, which is only logged, so
            // no updates ever arrive.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            // Sends the last known fix at once; it is null when no fix exists, so listeners must
            // accept null.
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // Stops the updates and disconnects the client, once the screen that made this service is gone.
    public void disconnect() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
    }

    public Location getCurrentLocation () {
        try {
            // Returns null when permission is missing or no fix is known.
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public interface LocationListener {
        void onLocationChange (Location location);
    }
}
