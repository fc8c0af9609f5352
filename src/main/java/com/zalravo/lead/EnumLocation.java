/*
 * Computes where to place a view so it lines up with a reference rectangle. location measures the
 * view at the size it wants, starts from the rectangle's left-top corner, and then moves x and/or
 * y according to the chosen constant. The result is the view's top-left corner, in the same
 * coordinates as the rectangle.
 */
package com.zalravo.lead;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public enum EnumLocation {
    LEFT_TOP,
    LEFT_BOTTOM,
    LEFT_CENTER,
    RIGHT_TOP,
    RIGHT_BOTTOM,
    RIGHT_CENTER,
    CENTER_TOP,
    CENTER_BOTTOM,
    CENTER;

    /**
     * Left and top alignments keep the rectangle's edge, right and bottom subtract the view size
     * from the far edge, and centre puts the view's middle on the rectangle's middle. Example:
     * rectangle (100,200)-(300,400) and view 50x20, CENTER gives x=300-100-25=175,
     * y=400-100-10=290; RIGHT_BOTTOM gives (250,380).
     */
    public static Point location(EnumLocation enumRelative, Rect related, View view){
        Rect rect = getViewRect(view);
        Point point = new Point(related.left, related.top);
        switch (enumRelative){
            case LEFT_TOP:
                break;
            case LEFT_BOTTOM:
                point.y = related.bottom - rect.height();
                break;
            case LEFT_CENTER:
                point.y = related.bottom - related.height()/2 - rect.height()/2;
                break;
            case RIGHT_TOP:
                point.x = related.right - rect.width();
                break;
            case RIGHT_BOTTOM:
                point.x = related.right - rect.width();
                point.y = related.bottom - rect.height();
                break;
            case RIGHT_CENTER:
                point.x = related.right - rect.width();
                point.y = related.bottom - related.height()/2 - rect.height()/2;
                break;
            case CENTER_TOP:
                point.x = related.right - related.width()/2 - rect.width()/2;
                break;
            case CENTER_BOTTOM:
                point.x = related.right - related.width()/2 - rect.width()/2;
                point.y = related.bottom - rect.height();
                break;
            case CENTER:
                point.x = related.right - related.width()/2 - rect.width()/2;
                point.y = related.bottom - related.height()/2 - rect.height()/2;
                break;
        }
        return point;
    }


    /**
     * Measuring with UNSPECIFIED on both axes makes the view report its wanted size, which is what
     * fills getMeasuredWidth and getMeasuredHeight.
     */
    private static Rect getViewRect(View view) {
        int viewspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(viewspec, viewspec);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new Rect(0, 0, width, height);
    }
}
