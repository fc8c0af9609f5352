/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text; a tap on that icon empties the field. The view registers itself as its own focus
 * listener and text watcher. hasFoucs records focus so that text changes only show the icon while
 * the field is focused. Paste can be turned off with setEnablePaste. When it is on, paste replaces
 * the whole text with the first clipboard item's text.
 */
package com.zalravo.comm.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zalravo.ui.R;

public class EditTextCloseView extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * Also gates every other context-menu action: while false, onTextContextMenuItem consumes each
     * item without acting on it.
     */
    boolean paste = true;

    public EditTextCloseView(Context context) {
        super(context);
    }

    public EditTextCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. An icon set there in XML is reused as the clear icon;
        // otherwise the library's close-circle drawable is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.base_close_circle);
        }
        // Bounds are needed because setClearIconVisible uses setCompoundDrawables, which draws
        // with the drawable's existing bounds rather than intrinsic ones.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hit area for the clear icon: from the start of the right compound area up to the plain
        // right padding. For example, with width 600, paddingRight 20 and a 48 px icon, the total
        // right padding is 68, so x must fall between 532 and 580.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Emptying the text triggers onTextChanged, which hides the icon again. The
                    // event still goes to super, so normal cursor handling runs as well.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFoucs) {
        this.hasFoucs = hasFoucs;
        if (hasFoucs) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Rebuilds the four compound drawables and keeps the left, top and bottom ones, so only the
     * right slot changes.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    private boolean hasFoucs;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mClearDrawable != null) {
            mClearDrawable.setCallback(null);
        }
    }

    public void setEnablePaste(boolean paste) {
        this.paste = paste;
    }

    /**
     * When paste is allowed, a paste action is handled here instead of by the platform. It sets
     * the text to the clipboard string, replacing the whole content rather than inserting at the
     * cursor.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (!paste) {
            return true;
        }

        if (id == android.R.id.paste) {
            setText(getCopyText(getContext()));
            return true;
        }
        return super.onTextContextMenuItem(id);
    }


    /**
     * Returns "" when there is no clipboard service, no clip, no item or no text. Only the first
     * item of the primary clip is read; an item with no text also gives "". Below HONEYCOMB the
     * older text-only clipboard API is used instead.
     */
    private String getCopyText(Context context) {
        String copyText = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            android.text.ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null || !cmb.hasText()) {
                return copyText;
            }
            CharSequence text = cmb.getText();
            if (TextUtils.isEmpty(text)) {
                return copyText;
            }
            return text.toString();

        } else {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData == null || clipData.getItemCount() <= 0) {
                    return copyText;
                }

                CharSequence cs = clipData.getItemAt(0).getText();
                if (TextUtils.isEmpty(cs)) {
                    return copyText;
                }
                return cs.toString();
            }
        }
        return copyText;

    }
}
