/*
 * Draws a wheel of adapter items around a centre row, with mScrollY as the only scroll state.
 * Dragging moves mScrollY directly through the GestureDetector; a fling or a snap runs a Scroller
 * that mScrollStep advances once per animation frame. When scrolling stops, settle rounds to the
 * nearest row and, once it is exactly there, reports the row to the OnSelectedListener only if it
 * changed. setSelectedPosition jumps without reporting, which is what lets TimePicker rebuild
 * wheels from inside its listener.
 */
package com.zalravo.comm.widget.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A vertical wheel: its items scroll under a centre row (by drag, fling or
 * {@link #setSelectedPosition(int)}); when a scroll comes to rest the item in the centre row is the
 * selected one and is reported to the {@link OnSelectedListener}.
 * The static defaults (text sizes in dp, colours, visible rows) are read when a wheel is made.
 */
public class PickerView extends View {

    /**
     * The sizes are in dp and are scaled by density in the constructor; this value and the others
     * below are copied when a wheel is made.
     */
    public static int sOutTextSize = 14;
    public static int sCenterTextSize = 16;
    public static int sCenterColor = Color.BLACK;
    public static int sOutColor = Color.GRAY;
    /**
     * The measured height is this many rows of mItemHeight.
     */
    public static int sDefaultVisibleItemCount = 5;

    public interface Adapter {
        int getItemCount();

        CharSequence getItem(int position);
    }

    public interface OnSelectedListener {
        void onSelected(PickerView pickerView, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mOutTextSize;
    private final float mCenterTextSize;
    private final int mCenterColor = sCenterColor;
    private final int mOutColor = sOutColor;
    private final int mVisibleItemCount = sDefaultVisibleItemCount;
    private final int mItemHeight;
    private final DefaultCenterDecoration mCenterDecoration = new DefaultCenterDecoration();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private Adapter mAdapter;
    private OnSelectedListener mOnSelectedListener;
    private int mSelectedPosition;
    // pixels scrolled from the first item; position * item height when at rest
    private float mScrollY;

    /**
     * Each run moves the scroll one frame and posts itself again until the Scroller finishes, then
     * hands over to settle.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override public void run() {
            if (mScroller.computeScrollOffset()) {
                mScrollY = mScroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public PickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mOutTextSize = sOutTextSize * density;
        mCenterTextSize = sCenterTextSize * density;
        // The row height is 2.2 times the centre text size, e.g. 16 dp at density 2 is 32 px,
        // giving 70 px rows.
        mItemHeight = (int) (mCenterTextSize * 2.2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap as the finger lands; returning true is what makes
                // the detector deliver the rest of the gesture.
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves later items into the
                // centre; the value is kept between the first and last item.
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY + distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the scroll grows opposite to the finger's
                // motion, and the fling is bounded to the same range as a drag.
                mScroller.fling(0, (int) mScrollY, 0, (int) -velocityY, 0, 0, 0, maxScroll());
                postOnAnimation(mScrollStep);
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Re-applies the current position under the new item count, which also clamps it to the
        // new list.
        setSelectedPosition(mSelectedPosition);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /** Moves the wheel to the position at once, without reporting it. */
    public void setSelectedPosition(int position) {
        mScroller.forceFinished(true);
        removeCallbacks(mScrollStep);
        // An empty adapter gives min(position, -1) = -1, which the outer max turns into 0.
        mSelectedPosition = Math.max(0, Math.min(position, getItemCount() - 1));
        mScrollY = mSelectedPosition * mItemHeight;
        invalidate();
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private int maxScroll() {
        // The scroll that puts the last item in the centre; 0 for zero or one item.
        return Math.max(0, getItemCount() - 1) * mItemHeight;
    }

    /** Snaps to the nearest row, then reports the row once the wheel is at rest there. */
    private void settle() {
        // With 70 px rows and mScrollY 100: 100 / 70 rounds to row 1, target 70, 30 px off, so a
        // 200 ms snap starts. When the snap ends, mScrollStep calls settle again and the same row
        // is now within a pixel.
        int position = Math.round(mScrollY / mItemHeight);
        int target = position * mItemHeight;
        if (Math.abs(target - mScrollY) >= 1) {
            mScroller.startScroll(0, (int) mScrollY, 0, target - (int) mScrollY, 200);
            postOnAnimation(mScrollStep);
            return;
        }
        mScrollY = target;
        invalidate();
        // Reports only a real change, so landing back on the current row or finishing a
        // programmatic move stays silent.
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onSelected(this, position);
            }
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a fling raised by this same up event has already started the
        // Scroller.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settles on release only when no fling is running; otherwise mScrollStep settles when the
        // fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItemCount, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The item nearest the centre row gets the centre size and colour.
        int center = Math.round(mScrollY / mItemHeight);
        // One row beyond the visible count on each side, so items entering at the edges are drawn;
        // 5 visible rows give 3 on each side.
        int half = mVisibleItemCount / 2 + 1;
        for (int i = Math.max(0, center - half); i <= center + half && i < getItemCount(); i++) {
            mPaint.setTextSize(i == center ? mCenterTextSize : mOutTextSize);
            mPaint.setColor(i == center ? mCenterColor : mOutColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Item i's centre lies at centerY + i * mItemHeight - mScrollY; subtracting half of
            // ascent plus descent centres the text on that point instead of on its baseline.
            float y = centerY + i * mItemHeight - mScrollY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mAdapter.getItem(i).toString(), getWidth() / 2f, y, mPaint);
        }
        // The lines lie half a row above and below the centre, framing the selected row.
        mCenterDecoration.drawIndicator(canvas, 0, centerY - mItemHeight / 2f, getWidth(),
                centerY + mItemHeight / 2f);
    }
}
