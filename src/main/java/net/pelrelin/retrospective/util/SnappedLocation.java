/*
 * Moshi fills this with one snapped point's latitude and longitude from the roads response.
 */
package net.pelrelin.retrospective.util;

class SnappedLocation {

    public double latitude;
    public double longitude;

}
