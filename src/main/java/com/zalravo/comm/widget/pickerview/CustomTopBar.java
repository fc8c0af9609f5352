/*
 * Inflates the pickerview_custom_topbar layout without attaching it to the parent, and hands out
 * its cancel, title and confirm views so a BasePicker can place the bar above its wheels and wire
 * both buttons. The divider is looked up once in the constructor; the other views are found again
 * on every getter call.
 */
package com.zalravo.comm.widget.pickerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.pickerview.topbar.ITopBar;

/** Top bar: cancel, a title and confirm, over a divider. */
public class CustomTopBar implements ITopBar {

    private final View mView;
    private final View mDivider;

    public CustomTopBar(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickerview_custom_topbar, parent, false);
        mDivider = mView.findViewById(R.id.picker_divider);
    }

    /** @param dp the divider's height in dp */
    public CustomTopBar setDividerHeight(float dp) {
        // Converts dp to pixels by the screen density and truncates, so 0.5 dp at density 3 gives
        // 1 px (1.5 cut to 1), and anything below one pixel becomes 0.
        mDivider.getLayoutParams().height =
                (int) (dp * mView.getResources().getDisplayMetrics().density);
        // Returns the bar itself so the call can be chained before the bar is handed to setTopBar.
        return this;
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public TextView getTitleView() {
        return mView.findViewById(R.id.picker_title);
    }

    @Override public View getTopBarView() {
        return mView;
    }

    @Override public View getBtnCancel() {
        return mView.findViewById(R.id.picker_cancel);
    }

    @Override public View getBtnConfirm() {
        return mView.findViewById(R.id.picker_confirm);
    }
}
