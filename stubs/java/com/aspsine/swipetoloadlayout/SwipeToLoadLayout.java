// Stand-in for SwipeToLoadLayout 1.0.4's com.aspsine.swipetoloadlayout.SwipeToLoadLayout (pull-to-refresh part): a
// layout whose children with the ids swipe_refresh_header and swipe_target (bound in onFinishInflate, so only when
// inflated from XML; at most 3 children) are a header above a target. Pulling the target down while it is at its top
// moves both; released past the header's height, or on setRefreshing(true), it refreshes: the header stays shown and
// the header and the refresh listener are told; setRefreshing(false) puts both back. The header's SwipeTrigger
// callbacks follow each step.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final int STATUS_DEFAULT = 0, STATUS_SWIPING = 1, STATUS_REFRESHING = 2;
    private View mHeaderView;
    private View mTargetView;
    private OnRefreshListener mRefreshListener;
    private int mStatus = STATUS_DEFAULT;
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 3) throw new IllegalStateException("Children num must equal or less than 3");
        mHeaderView = findViewById(R.id.swipe_refresh_header);
        mTargetView = findViewById(R.id.swipe_target);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        if (mHeaderView == null || mTargetView == null) return;
        if (refreshing && mStatus == STATUS_DEFAULT) {
            trigger().onPrepare();
            // In this stub the layout jumps to the header's height at once, with no scroll
            // animation, where the library scrolls there.
            trigger().onMove(mHeaderView.getMeasuredHeight(), false, true);
            startRefresh();
        } else if (!refreshing && mStatus == STATUS_REFRESHING) {
            trigger().onComplete();
            // In this stub the layout snaps back at once, where the library scrolls the header
            // away.
            reset();
        }
    }

    private SwipeTrigger trigger() {
        return (SwipeTrigger) mHeaderView;
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        setOffset(mHeaderView.getMeasuredHeight());
        ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        if (mRefreshListener != null) mRefreshListener.onRefresh();
    }

    private void reset() {
        mStatus = STATUS_DEFAULT;
        setOffset(0);
        trigger().onReset();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderView == null || mTargetView == null || mStatus != STATUS_DEFAULT) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
                && !mTargetView.canScrollVertically(-1)) {
            mStatus = STATUS_SWIPING;
            mDownY = ev.getY();
            trigger().onPrepare();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mStatus != STATUS_SWIPING) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // the target follows the finger at half its speed
                setOffset(Math.max(0, (int) ((ev.getY() - mDownY) / 2)));
                trigger().onMove(mOffset, false, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trigger().onRelease();
                if (mOffset >= mHeaderView.getMeasuredHeight()) startRefresh();
                else reset();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        if (mTargetView != null) {
            mTargetView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This stub only lays out the classic arrangement, with the header sliding down above the
        // target. The library's other swipe styles do not exist here.
        int top = getPaddingTop() + mOffset;
        if (mHeaderView != null) {
            int left = getPaddingLeft() + ((MarginLayoutParams) mHeaderView.getLayoutParams()).leftMargin;
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mTargetView != null) {
            mTargetView.layout(getPaddingLeft(), top, getPaddingLeft() + mTargetView.getMeasuredWidth(),
                    top + mTargetView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
