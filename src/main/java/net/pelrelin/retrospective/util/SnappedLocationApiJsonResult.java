/*
 * Moshi binds a roads response's snappedPoints list here, which is read in order for each chunk.
 */
package net.pelrelin.retrospective.util;

import java.util.List;

class SnappedLocationApiJsonResult {

    public List<SnappedPoints> snappedPoints;

}
