package net.pelrelin.retrospective.util;

/**
 * Represents an encoded polyline in json returned from the directions api
 */

class JsonPolyline {
  /**
   * Holds the encoded polyline string exactly as returned, undecoded.
   */
  public String points;
}
