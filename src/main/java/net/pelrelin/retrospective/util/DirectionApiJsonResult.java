/*
 * Top-level shape of the directions API JSON reply: its list of routes.
 */
package net.pelrelin.retrospective.util;

import java.util.List;

class DirectionApiJsonResult {
  public List<Route> routes;
}
