package net.pelrelin.retrospective.util;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelrelin.retrospective.locationmenu.LocationEntry;

/**
 * Fetches a Directions API route for a URL off the main thread, decodes its step polylines, snaps
 * them to roads and passes the result to listeners on the main thread.
 */
public class PolylineDecoder extends AsyncTask<URL, Void, PolylineOptions> {

    /**
     * Shared by doInBackground and every snapping thread, each of which builds its own adapter
     * from it.
     */
    private final Moshi moshi;

    private final List<PolylineDecoderListener> listeners;

    public interface PolylineDecoderListener {
        /**
         * Is called if polyline was decoded successfully.
         * @param polylineOptions PolylineOptions which can be drawn on a google map.
         */
        void onDecodeSuccessfulListener(PolylineOptions polylineOptions);
    }

    public PolylineDecoder() {
        listeners = new ArrayList<>();
        moshi = new Moshi.Builder().build();
    }

    @Override
    public PolylineOptions doInBackground(URL... url) {
        try {
            JsonAdapter<DirectionApiJsonResult> adapter = moshi.adapter(DirectionApiJsonResult.class);

            DirectionApiJsonResult result = adapter.fromJson(getUrlDataAsString(url[0]));

            List<LatLng> pointsDecoded = new ArrayList<>();

            if(result == null || result.routes.isEmpty()) {
                return null;
            }

            // Only the first route is used. Points of all its legs and steps are concatenated in
            // route order.
            for(Leg leg : result.routes.get(0).legs) {
                for(Step step : leg.steps) {
                    pointsDecoded.addAll(PolyUtil.decode(step.polyline.points));
                }
            }

            return getSnappedPolyline(pointsDecoded);


        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(PolylineOptions polylineOptions) {
        if(polylineOptions != null) {
            for(PolylineDecoderListener l : listeners) {
                l.onDecodeSuccessfulListener(polylineOptions);
            }
        }
    }

    /**
     * Returns received data as string
     * @param url to download data from
     * @return received data as string
     */
    private String getUrlDataAsString(URL url) {
        // The reader, and the connection's stream with it, is closed also when a read fails.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {


            StringBuilder sb = new StringBuilder();

            String line = "";

            while ((line = br.readLine()) != null) {
                // readLine drops the line breaks, which JSON only uses as whitespace between
                // tokens.
                sb.append(line);
            }

            return sb.toString();

        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Sets a listener which is called on successful polyline decode.
     * @param l PolylineDecoderListener
     */
    public void setParseListener(PolylineDecoderListener l) {
        // Listeners accumulate, so adding the same one twice calls it twice.
        listeners.add(l);
    }

    /**
     * Returns the LocationEntry with the highest distance to origin.
     *
     * @throws IllegalArgumentException If either list is empty or origin is null
     * @param origin LocationEntry from which the furthest destination is searched
     * @param destinationList List containing all locations
     * @return LocationEntry furthest from origin
     */
    public static LocationEntry findFurthestEntry(Location origin, List<LocationEntry> destinationList) {
        if(destinationList.isEmpty() || origin == null)
            throw new IllegalArgumentException("List cannot be empty or origin must not be null!");

        // Only a strictly greater distance replaces the current pick, so ties keep the earlier
        // entry, and all-zero distances return the first entry.
        float highest = 0;
        LocationEntry furthest = destinationList.get(0);

        // One Location is reused for every entry to avoid an allocation per iteration.
        Location tmpLocation = new Location("tmp Location");
        for(LocationEntry entry : destinationList) {
            tmpLocation.setLatitude(entry.getLatLng().latitude);
            tmpLocation.setLongitude(entry.getLatLng().longitude);

            float distance = origin.distanceTo(tmpLocation);

            if(distance > highest) {
                highest = distance;
                furthest = entry;
            }
        }

        return furthest;
    }

    /**
     * Assembles the url to decode the locations.
     *
     * @param origin Location of current location (starting point)
     * @param destination LocationEntry last waypoint
     * @param waypoints List containing all previous {@link LocationEntry}
     * @return URL
     */
    public static URL getDirectionApiUrl(Location origin, LocationEntry destination, List<LocationEntry> waypoints) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://maps.googleapis.com/maps/api/directions/json?");

        sb.append("origin=");
        sb.append(origin.getLatitude());
        sb.append(",");
        sb.append(origin.getLongitude());
        sb.append("&");


        sb.append("destination=");
        sb.append(destination.getLatLng().latitude);
        sb.append(",");
        sb.append(destination.getLatLng().longitude);
        sb.append("&");

        // optimize:true lets the service reorder waypoints. If the list holds only the
        // destination, the pipe after optimize:true is removed and no coordinate follows.
        if(waypoints != null && !waypoints.isEmpty()) {
            sb.append("waypoints=optimize:true|");
            for(LocationEntry entry : waypoints) {
                // Matched by reference, so an equal but distinct entry is still sent as a
                // waypoint.
                if(entry == destination) {
                    continue;
                }
                sb.append(entry.getLatLng().latitude);
                sb.append(",");
                sb.append(entry.getLatLng().longitude);
                sb.append("|");
            }
            //Remove last |
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("&key=");
        sb.append("YOUR_DIRECTIONS_API_KEY");

        try {
            // Callers get null when the assembled string is not a valid URL.
            return new URL(sb.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Assembles a url to the "snap-to-roads" api of google.
     * The google maps api only allows 100 coordinates per request, so several threads are created to fill the given list.
     * The threads return a map which each index, are combined in a TreeMap and added to a PolylineOptions object.
     *
     * @param pointsToSnap List of LatLng to snap to the roads.
     * @return PolylineOptions
     */
    private PolylineOptions getSnappedPolyline(List<LatLng> pointsToSnap) {

        // Sorted by chunk index, so values() yields chunks in path order whatever order the
        // threads finish in. The synchronized wrapper covers the concurrent puts.
        final Map<Integer, List<LatLng>> threadData = Collections.synchronizedMap(new TreeMap<Integer, List<LatLng>>());
        final List<Thread> threads = new ArrayList<>();

        // Dividing by 100.0 rounds partial chunks up. For example, 250 points give ceil(2.5) = 3
        // threads with indices 0, 1 and 2. An empty list starts no thread and gives an empty
        // polyline.
        for(int i = 0; i < Math.ceil(pointsToSnap.size() / 100.0); i++) {
            final int index = i;
            Thread thread = new Thread(new Runnable() {
                // Each thread fills its own list, so no list is shared while it is being written.
                final List<LatLng> points = new ArrayList<>();

                @Override
                public void run() {
                    try {
                        // Each chunk starts at index * 100, so chunk 2 of 250 points starts at
                        // point 200.
                        URL url = getSnapToRoadsURL(pointsToSnap.subList(index * 100, ((index + 1) * 100) < pointsToSnap.size() ? ((index + 1) * 100) : pointsToSnap.size()));
                        JsonAdapter<SnappedLocationApiJsonResult> adapter = moshi.adapter(SnappedLocationApiJsonResult.class);
                        SnappedLocationApiJsonResult result = adapter.fromJson(getUrlDataAsString(url));

                        if(result == null) {
                            throw new IllegalArgumentException("Result for snapped road API is null!");
                        }

                        for(SnappedPoints snappedPoint : result.snappedPoints) {
                            points.add(new LatLng(snappedPoint.location.latitude, snappedPoint.location.longitude));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Stored even after an IOException, so a failed chunk adds an empty list
                    // rather than leaving a gap in the keys.
                    threadData.put(index, points);
                }
            });

            thread.start();
            threads.add(thread);
        }

        // Waits for every chunk before assembling. If one wait is interrupted, it is logged and
        // the loop moves on to the next thread.
        for (Thread t: threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        PolylineOptions options = new PolylineOptions().color(Color.BLUE).width(5).visible(true);

        for(List<LatLng> points : threadData.values()) {
            options.addAll(points);
        }

        return options;
    }

    /**
     * Constructs the URL for the snapToRoads API. It only allows a maximum of 100 points.
     *
     * @param points List of LatLng points
     * @return URL for snapToRoads API
     */
    private URL getSnapToRoadsURL(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://roads.googleapis.com/v1/snapToRoads?path=");

        for(LatLng point : points) {
            sb.append(point.latitude);
            sb.append(",");
            sb.append(point.longitude);
            sb.append("|");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append("&interpolate=true&key=");
        sb.append("YOUR_ROADS_API_KEY");

        try {
            return new URL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
