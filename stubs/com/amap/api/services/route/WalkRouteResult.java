package com.amap.api.services.route;

/**
 * Stand-in for the route service's walk route result: only a type here, as no walk route is asked for.
 */
public class WalkRouteResult {
}
