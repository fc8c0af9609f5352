package com.zalravo.comm.widget.pickerview.topbar;

import android.view.View;

/** The bar a {@link com.zalravo.comm.widget.pickerview.picker.BasePicker} shows above its wheels. */
public interface ITopBar {
    /**
     * Added to the picker's root by setTopBar, so it must not already be in another parent.
     */
    View getTopBarView();

    /** Closes the picker; null for none. */
    View getBtnCancel();

    /** Confirms the selection; null when the bar handles it itself. */
    View getBtnConfirm();
}
