// Stand-in for the AMap search SDK's com.amap.api.services.route.BusRouteResult: the result type of a bus route search,
// which nothing here asks for.
package com.amap.api.services.route;

public class BusRouteResult {
}
