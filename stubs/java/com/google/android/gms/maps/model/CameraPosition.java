// Stand-in for Google Play services maps (stubs/, see README): where the map camera looks.
package com.google.android.gms.maps.model;

/**
 * Keeps the values as given; Play services' CameraPosition rejects a null target or a tilt outside
 * 0 to 90.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition p = (CameraPosition) o;
        return p.target.equals(target) && Float.compare(p.zoom, zoom) == 0
                && Float.compare(p.tilt, tilt) == 0 && Float.compare(p.bearing, bearing) == 0;
    }

    @Override
    public int hashCode() {
        return target.hashCode() * 31 + Float.hashCode(bearing);
    }
}
