package com.zalravo.comm.widget.pickerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.pickerview.topbar.ITopBar;

/**
 * Top bar of a two-step start/end choice: cancel, the "start" and "end" tabs (start selected
 * first) and "next". The bar has no confirm button of the picker: the user of btnNext handles the
 * steps.
 */
public class StartEndTopBar implements ITopBar {

    private final View mView;
    private final View mDivider;

    /**
     * Inflated with the parent for its layout params but not attached; BasePicker.setTopBar adds
     * the view to its own root.
     */
    public StartEndTopBar(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickerview_start_end_topbar, parent, false);
        mDivider = mView.findViewById(R.id.picker_divider);
        // Start shows as selected from the first display; nothing in this class changes the tabs'
        // selected state afterwards.
        getBtnStart().setSelected(true);
    }

    /** @param dp the divider's height in dp */
    public StartEndTopBar setDividerHeight(float dp) {
        // dp to px with truncation, e.g. 0.5 dp at density 3 gives 1 px.
        mDivider.getLayoutParams().height =
                (int) (dp * mView.getResources().getDisplayMetrics().density);
        return this;
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public TextView getBtnStart() {
        return mView.findViewById(R.id.picker_start);
    }

    public TextView getBtnEnd() {
        return mView.findViewById(R.id.picker_end);
    }

    public TextView getBtnNext() {
        return mView.findViewById(R.id.picker_next);
    }

    @Override public View getTopBarView() {
        return mView;
    }

    @Override public View getBtnCancel() {
        return mView.findViewById(R.id.picker_cancel);
    }

    @Override public View getBtnConfirm() {
        // With no confirm button, BasePicker sets no confirm listener, so the picker's own confirm
        // path never runs from this bar.
        return null;
    }
}
