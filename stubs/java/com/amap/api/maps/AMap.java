// Stand-in for the AMap 3D map SDK's com.amap.api.maps.AMap: the map's state (markers, polylines, camera, my-location
// style and listeners) kept in memory and shown by its MapView.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    // The SDK's start camera: Beijing at zoom 10.
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();

    AMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only a flag is stored here, so no location dot is drawn and no locating starts, unlike the
     * SDK, which shows the device's position when enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        if (update.bounds != null) {
            double[] sw = mercator(update.bounds.southwest), ne = mercator(update.bounds.northeast);
            target = unmercator((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2);
            double w = view.getWidth() - 2.0 * update.padding, h = view.getHeight() - 2.0 * update.padding;
            double scale = Math.min(w / (256 * (ne[0] - sw[0])), h / (256 * (sw[1] - ne[1])));
            if (w > 0 && h > 0 && scale > 0 && !Double.isInfinite(scale)) {
                zoom = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
            }
        }
        view.invalidate();
    }

    /**
     * The camera jumps at once here, unlike the SDK, which moves it smoothly.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            view.invalidate();
        }, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, l -> {
            polylines.remove(l);
            view.invalidate();
        });
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Web Mercator x, y in [0, 1] of a coordinate. */
    static double[] mercator(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }

    static LatLng unmercator(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
