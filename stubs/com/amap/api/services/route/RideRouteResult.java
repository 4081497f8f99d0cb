package com.amap.api.services.route;

/**
 * Stand-in for the route service's ride route result: only a type here, as no ride route is asked for.
 */
public class RideRouteResult {
}
