/*
 * Wraps a CheckBox as an on/off row whose first state comes from the input_switch attribute and
 * defaults to off. initAttrs stores that value in mSwitch, bindView finds the CheckBox, and
 * initData applies mSwitch before attaching the change listener. Later changes, made by the user
 * or through setChecked, are reported to the listener with the view's id.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalravo.comm.widget.R;

/**
 * 开关控件
 */
public class InputViewSwitch extends BaseInputView<InputViewSwitch.Listener> implements CompoundButton.OnCheckedChangeListener {
    /**
     * The requested state, kept so that a setChecked call made before bindView still takes effect
     * when initData runs.
     */
    private boolean mSwitch = false;
    private CheckBox checkBox;

    public InputViewSwitch(Context context) {
        super(context);
    }

    public InputViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.base_ui_input_view_4_switch;
    }

    @Override
    public void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputViewSwitch);
            mSwitch = typedArray.getBoolean(R.styleable.InputViewSwitch_input_switch, false);
            typedArray.recycle();
        }
    }

    @Override
    protected void bindView() {
        this.checkBox = findViewById(R.id.rb_open);
    }

    @Override
    protected void initData() {
        checkBox.setChecked(mSwitch);
        // The listener is attached after setChecked, so the initial state is not reported as a
        // change.
        checkBox.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.mListener != null) {
            this.mListener.onSwitch(getId(), this, isChecked);
        }
    }

    /**
     * Reads the live CheckBox rather than mSwitch, because user taps never update mSwitch.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean mSwitch) {
        this.mSwitch = mSwitch;
        // checkBox is null before bindView; in that case initData applies the stored value later.
        if (checkBox != null) {
            checkBox.setChecked(mSwitch);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The CheckBox is disabled as well, because disabling the parent row alone does not stop a
        // child from toggling.
        checkBox.setEnabled(enabled);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public static abstract class Listener extends BaseListener<InputViewSwitch> {
        public abstract void onSwitch(int id, InputViewSwitch inputViewSwitch, boolean isChecked);
    }
}
