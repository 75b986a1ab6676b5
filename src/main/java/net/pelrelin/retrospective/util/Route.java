/*
 * Moshi binds one route's legs here; the decoder walks only the first route.
 */
package net.pelrelin.retrospective.util;

import java.util.List;

class Route {

    public List<Leg> legs;

}
