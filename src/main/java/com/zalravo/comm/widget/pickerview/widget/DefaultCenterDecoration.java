package com.zalravo.comm.widget.pickerview.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The two lines a {@link PickerView} draws above and below its centre row. The line colour is read
 * when a wheel is made, so setting {@link #sDefaultLineColor} affects the wheels made afterwards.
 */
public class DefaultCenterDecoration {

    /**
     * Read in the constructor, so changing it affects only wheels made afterwards.
     */
    public static int sDefaultLineColor = Color.LTGRAY;

    private final Paint mPaint = new Paint();

    public DefaultCenterDecoration() {
        mPaint.setColor(sDefaultLineColor);
    }

    /**
     * The default Paint stroke width is 0, which draws one-pixel hairlines at any density.
     */
    public void drawIndicator(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawLine(left, top, right, top, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
    }
}
