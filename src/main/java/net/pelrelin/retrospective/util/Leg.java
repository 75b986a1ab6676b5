package net.pelrelin.retrospective.util;

import java.util.List;

/**
 * Represents a leg in json returned from the direction api
 */

class Leg {
  /**
   * Ordered steps making up one leg of a route.
   */
  public List<Step> steps;
}
