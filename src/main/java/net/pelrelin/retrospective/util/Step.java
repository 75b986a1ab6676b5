/*
 * Holds one step's encoded polyline, which is decoded with PolyUtil and appended in order.
 */
package net.pelrelin.retrospective.util;

class Step {

    public JsonPolyline polyline;

}
