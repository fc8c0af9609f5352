/*
 * Serves as the pull-to-refresh header for SwipeToLoadLayout, scaling itself with the pull
 * distance and playing a frame animation once refreshing begins. The layout calls onPrepare to
 * shrink it to 30%, then calls onMove as the offset changes to grow it toward full size, then
 * calls onRefresh to start the animation and snap it to full scale. The release, complete and
 * reset callbacks do nothing, so the scale stays wherever the last callback left it.
 */
package com.zalravo.comm.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zalravo.comm.widget.R;

public class RefreshHeaderView extends ImageView implements SwipeTrigger, SwipeRefreshTrigger {

    public RefreshHeaderView(Context context) {
        super(context);
        init();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init() {
        // All three constructors share this setup, so the background and first frame are the same
        // however the view is created.
        setBackgroundColor(Color.parseColor("#eff0f3"));
        setImageResource(R.drawable.base_ui_anim_list_refresh_header);
    }

    @Override
    public void onRefresh() {
        // The two lambdas passed here are no-ops, so the animation triggers no follow-up work.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.base_ui_anim_list_refresh_header, RefreshHeaderView.this, () -> {
        }, () -> {
        });
        // This forces full size in case refresh starts before the pull reached the 44dp threshold.
        setScaleY(1.0f);
        setScaleX(1.0f);
    }

    @Override
    public void onPrepare() {
        setScaleY(0.3f);
        setScaleX(0.3f);
    }

    @Override
    public void onMove(int offset, boolean isComplete, boolean automatic) {
        // scale grows from 0.3 to 1.0 over the first 44dp of pull
        double precent = offset * 1.0f / dip2px(44);
        double minScale = 0.3f;
        // Clamping keeps the scale at 1.0 once the pull passes 44dp. For example, at density 2 the
        // threshold is 88px, so an offset of 44px gives precent 0.5 and a scale of 0.3 + 0.35 =
        // 0.65.
        if (precent > 1) {
            precent = 1;
        }
        double scale = minScale + 0.7 * precent;
        setScaleY((float) scale);
        setScaleX((float) scale);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating; 44dp at
        // density 1.5 gives 66.5, which becomes 66.
        return (int) (dpValue * scale + 0.5f);
    }
}
