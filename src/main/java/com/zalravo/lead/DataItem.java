package com.zalravo.lead;

import android.graphics.Rect;
import android.view.View;

/**
 * One guide step: the layout layOutId shown against target; a tap on its view nextId goes on.
 */
public class DataItem {
    public View target;
    public int layOutId;
    /**
     * A view id inside the layOutId layout, not inside target.
     */
    public int nextId;
    public OnLayoutViewListener listener;

    public interface OnLayoutViewListener {
        /** Places the inflated layout view against rect, the target's on-screen rect. */
        void onLayoutView(ILeadDialog dialog, DataItem data, Rect rect, View view);
    }
}
