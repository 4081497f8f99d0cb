package com.amap.api.services.route;

/**
 * Stand-in for the route service's bus route result: only a type here, as no bus route is asked for.
 */
public class BusRouteResult {
}
