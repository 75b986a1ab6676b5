// Stand-in for Google Play services maps (stubs/, see README): a marker that GoogleMap.addMarker put
// on the map; the app only uses it as a key.
package com.google.android.gms.maps.model;

public final class Marker {
}
