/*
 * Builds a vertical layout whose wheel row subclasses fill through addPicker, puts an ITopBar's
 * view above that row, and shows the layout in a bottom-anchored dialog. The bar's cancel and
 * confirm buttons lead to onCancel and onConfirm. Those two consult the OnPickerChooseListener,
 * and on a confirm that goes ahead the subclass reports its selection through onConfirmed. The
 * dialog is made on the first show and reused afterwards.
 */
package com.zalravo.comm.widget.pickerview.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.pickerview.topbar.ITopBar;
import com.zalravo.comm.widget.pickerview.widget.PickerView;

/**
 * A bottom dialog holding a top bar over a row of wheels. The background colour is read when a
 * picker is made.
 */
public abstract class BasePicker {

    /**
     * Only the constructor reads this, so changing it affects pickers made afterwards and not
     * existing ones.
     */
    public static int sDefaultPickerBackgroundColor = Color.WHITE;

    protected final Context mContext;
    private final LinearLayout mRootLayout;
    private final LinearLayout mPickerContainer;
    private View mTopBarView;
    private Dialog mDialog;
    private OnPickerChooseListener mOnPickerChooseListener;

    public interface OnPickerChooseListener {
        /** @return false to keep the picker open and report nothing */
        boolean onConfirm();

        void onCancel();
    }

    protected BasePicker(Context context) {
        mContext = context;
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mPickerContainer = new LinearLayout(context);
        mPickerContainer.setBackgroundColor(sDefaultPickerBackgroundColor);
        // The wheel row is the first child, so a top bar later inserted at index 0 lands above it.
        mRootLayout.addView(mPickerContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout getRootLayout() {
        return mRootLayout;
    }

    protected PickerView addPicker(float weight) {
        PickerView pickerView = new PickerView(mContext);
        // Zero width with a weight splits the row width by weight; for example, wheels of weight
        // 2.5, 1 and 1 get 5/9, 2/9 and 2/9 of it.
        mPickerContainer.addView(pickerView,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return pickerView;
    }

    public void setTopBar(ITopBar topBar) {
        // Removing the previous bar first lets a second call replace the bar instead of stacking
        // two of them.
        mRootLayout.removeView(mTopBarView);
        mTopBarView = topBar.getTopBarView();
        mRootLayout.addView(mTopBarView, 0);
        // Either button may be null by the ITopBar contract (a start/end bar returns no confirm
        // button), so each listener is attached only when its button exists.
        if (topBar.getBtnCancel() != null) {
            topBar.getBtnCancel().setOnClickListener(v -> onCancel());
        }
        if (topBar.getBtnConfirm() != null) {
            topBar.getBtnConfirm().setOnClickListener(v -> onConfirm());
        }
    }

    public void setOnPickerChooseListener(OnPickerChooseListener listener) {
        mOnPickerChooseListener = listener;
    }

    public void show() {
        // The dialog is built once and reused, so later show calls reshow the same window with the
        // wheels' current state.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.PickerDialog);
            mDialog.setContentView(mRootLayout);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Full width, wrap-content height at the bottom gives a sheet that rises from the
            // screen's lower edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    /**
     * Dismisses only if the dialog was ever shown, then tells the listener; it is public, so
     * callers can cancel in code as well as through the button.
     */
    public void onCancel() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mOnPickerChooseListener != null) {
            mOnPickerChooseListener.onCancel();
        }
    }

    private void onConfirm() {
        // With no listener, confirming always closes; with one, a false return keeps the dialog
        // open and skips onConfirmed, so the subclass reports nothing.
        if (mOnPickerChooseListener == null || mOnPickerChooseListener.onConfirm()) {
            mDialog.dismiss();
            onConfirmed();
        }
    }

    /** Reports the selection after the confirm button closed the picker. */
    protected abstract void onConfirmed();
}
