// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView: a plain view (no tiles, no renderer) that draws the
// map's polylines and markers over a blank ground and passes a tap on a marker to the marker-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    // The lifecycle calls have nothing to start or free: the map lives in memory with the view.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) return;
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            // Custom textures are ignored; the SDK draws them along the line.
            paint.setColor(line.options.getColor());
            paint.setStrokeWidth(line.options.getWidth());
            Point last = null;
            for (LatLng p : line.options.getPoints()) {
                Point s = projection.toScreenLocation(p);
                if (last != null) canvas.drawLine(last.x, last.y, s.x, s.y, paint);
                last = s;
            }
        }
        for (Marker marker : map.markers) {
            Bitmap icon = marker.options.getIcon() == null ? null : marker.options.getIcon().getBitmap(getResources());
            if (!marker.options.isVisible() || icon == null) continue;
            Point s = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(icon, s.x - marker.options.getAnchorU() * icon.getWidth(),
                    s.y - marker.options.getAnchorV() * icon.getHeight(), null);
        }
    }

    /** A tap on a marker's icon (the topmost one) goes to the marker-click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No pan or pinch here, unlike the SDK; every touch is consumed and only a lift can hit a
        // marker.
        if (event.getAction() != MotionEvent.ACTION_UP || map == null) return true;
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.options.isVisible()) continue;
            Bitmap icon = marker.options.getIcon() == null ? null : marker.options.getIcon().getBitmap(getResources());
            int w = icon == null ? 1 : icon.getWidth(), h = icon == null ? 1 : icon.getHeight();
            Point s = map.getProjection().toScreenLocation(marker.getPosition());
            float left = s.x - marker.options.getAnchorU() * w, top = s.y - marker.options.getAnchorV() * h;
            if (event.getX() >= left && event.getX() <= left + w && event.getY() >= top && event.getY() <= top + h) {
                if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return true;
    }
}
