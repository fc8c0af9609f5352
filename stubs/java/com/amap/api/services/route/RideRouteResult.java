// Stand-in for the AMap search SDK's com.amap.api.services.route.RideRouteResult: the result type of a ride route search,
// which nothing here asks for.
package com.amap.api.services.route;

public class RideRouteResult {
}
