// Stand-in for the AMap search SDK's com.amap.api.services.route.TMC: the traffic state of a stretch of a step. The
// stand-in has no traffic data, so its steps hold none.
package com.amap.api.services.route;

public class TMC {
}
