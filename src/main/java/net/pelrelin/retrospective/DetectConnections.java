/*
 * Static helpers that ask system services on the given context about network and GPS state.
 */
package net.pelrelin.retrospective;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;

public class DetectConnections {
    public static boolean checkInternetConnection(Context context) {
        // Returns true only when there is an active network that reports itself both available and
        // connected. With no active network, the null check ends the chain before isAvailable is
        // called.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // ARE WE CONNECTED TO THE NET
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean checkGPSConnection(Context context) {
        boolean gpsEnabled = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        return !gpsEnabled;
    }
}
