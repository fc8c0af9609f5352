// Stand-in for the AMap search SDK's com.amap.api.services.route.WalkRouteResult: the result type of a walk route search,
// which nothing here asks for.
package com.amap.api.services.route;

public class WalkRouteResult {
}
