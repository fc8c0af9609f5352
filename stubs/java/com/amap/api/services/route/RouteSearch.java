// Stand-in for the AMap search SDK's com.amap.api.services.route.RouteSearch (drive routes). With no road network
// here, a drive path runs straight from the start through the via points to the target, one step a leg; its
// distance is the great-circle length and its duration that length at 60 km/h, whatever the mode. The result comes
// on the main thread to the listener set by then, with code 1000, or null with 1901 for a missing or out-of-range
// point, as the SDK's codes go.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * mode, avoidPolygons and avoidRoad are ignored here, while the SDK plans the route with
         * them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DriveRouteResult result = drive(query);
            if (listener != null) listener.onDriveRouteSearched(result, result == null ? 1901 : 1000);
        });
    }

    private static DriveRouteResult drive(DriveRouteQuery query) {
        FromAndTo ends = query.fromAndTo;
        List<LatLonPoint> points = new ArrayList<>();
        points.add(ends == null ? null : ends.from);
        if (query.passedByPoints != null) points.addAll(query.passedByPoints);
        points.add(ends == null ? null : ends.to);
        for (LatLonPoint p : points) {
            if (p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) return null;
        }
        List<DriveStep> steps = new ArrayList<>();
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            double metres = LatLonPoint.distance(a, b);
            double bearing = Math.toDegrees(Math.atan2((b.getLongitude() - a.getLongitude())
                    * Math.cos(Math.toRadians(a.getLatitude())), b.getLatitude() - a.getLatitude()));
            String direction = DIRECTIONS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
            steps.add(new DriveStep(Arrays.asList(a, b), "直行", "",
                    "向" + direction + "行驶" + Math.round(metres) + "米"));
            total += metres;
        }
        DrivePath path = new DrivePath((float) total, Math.round(total / (60 / 3.6)), steps);
        return new DriveRouteResult(ends.from, ends.to, new ArrayList<>(Arrays.asList(path)));
    }
}
