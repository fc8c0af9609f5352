/*
 * Shows a series of guide overlays in a full-screen popup. Callers queue steps with setData, and
 * showLead opens the popup for the first step. Each tap on the overlay, or on a step's next
 * button, moves to the following step until the queue is empty and the popup closes. All steps
 * share one FrameLayout whose content is replaced per step, and each step's listener lays out its
 * inflated view against the target's on-screen rectangle.
 */
package com.zalravo.lead;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.concurrent.LinkedBlockingQueue;

public class LeadDialog extends PopupWindow implements ILeadDialog, View.OnClickListener {
    /**
     * Pending steps in the order setData added them; each one is removed from the queue as it is
     * shown.
     */
    LinkedBlockingQueue<DataItem> array = new LinkedBlockingQueue<>();
    FrameLayout frameLayout;

    public LeadDialog(Context context) {
        super(context);
        frameLayout = new FrameLayout(context);
        setContentView(frameLayout);
        ColorDrawable dw = new ColorDrawable();
        dw.setAlpha(100);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps anywhere on the overlay advance to the next step.
        frameLayout.setOnClickListener(this);
    }

    @Override
    public ILeadDialog setData(DataItem data) {
        array.add(data);
        return this;
    }

    @Override
    public void dismissLead() {
        array.clear();
        super.dismiss();
    }

    @Override
    public void showLead() {
        // With nothing queued, showLead only closes the popup and clears state.
        if (array.isEmpty()) {
            dismissLead();
            return;
        }
        // The popup is shown by a task posted on the target view to run 370 ms after this call,
        // and only then is the first step's view added.
        final DataItem data = array.poll();
        data.target.postDelayed(new Runnable() {
            @Override
            public void run() {
                LeadDialog.super.showAtLocation(data.target, Gravity.BOTTOM, 0, 0);
                addChildView(data);
            }
        }, 370);

    }

    private void addChildView(DataItem data) {
        if (data.target == null) {
            return;
        }
        data.target.removeCallbacks(null);
        // A step without a listener or without a positive layout id adds nothing, and the views of
        // the previous step stay in the frame.
        if (data.listener != null) {
            frameLayout.removeAllViews();
            Rect rect = new Rect();
            Point point = new Point();
            // The rectangle is the target's visible area in screen coordinates, handed to the
            // listener for placing the step view.
            data.target.getGlobalVisibleRect(rect, point);
            if (data.layOutId > 0) {
                View view = View.inflate(frameLayout.getContext(), data.layOutId, null);
                // When a next id is given, that child also advances the guide, in the same way as
                // a tap on the frame.
                if (data.nextId > 0) {
                    view.findViewById(data.nextId).setOnClickListener(this);
                }
                frameLayout.addView(view);
                data.listener.onLayoutView(this, data, rect, view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        onNextLead();
    }

    @Override
    public void onNextLead() {
        if (array.isEmpty()) {
            dismiss();
        } else {
            addChildView(array.poll());
        }
    }
}
