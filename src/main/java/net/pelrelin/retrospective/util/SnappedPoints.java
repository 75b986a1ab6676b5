/*
 * Wraps one snapped point's location, which the snapping threads turn into a LatLng.
 */
package net.pelrelin.retrospective.util;

class SnappedPoints {

    public SnappedLocation location;

}
