/*
 * Collects dialog settings through chained setters and turns them into an AlertDialog in create.
 * The builder holds no Context, so one instance can create dialogs for several contexts. By
 * default the cancel button is shown and the OK text keeps the theme's colour.
 */
package com.calvidor.lib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * What AbstractLifecycleActivity.showDialog shows: a title, a message and an OK button with an
 * optional cancel button.
 */
public class DialogBuilder {

    private String title;
    private CharSequence message;
    private boolean hideCancel;
    private String cancelText = "取消";
    private String okText = "确定";
    /**
     * A colour resource id, where 0 means none. create tints the OK text only when this is
     * nonzero.
     */
    private int okTextColor;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public DialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setOKText(String okText) {
        this.okText = okText;
        return this;
    }

    /**
     * Sets the OK text and the colour resource it is drawn in.
     */
    public DialogBuilder setOKTextColor(String okText, @ColorRes int colorRes) {
        // Overwrites any text set earlier with setOKText.
        this.okText = okText;
        this.okTextColor = colorRes;
        return this;
    }

    public DialogBuilder setOkListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public DialogBuilder setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Builds a non-cancelable dialog; a button without a listener just dismisses it.
     */
    public AlertDialog create(Context context) {
        CharSequence ok = okText;
        // The colour is resolved from the given context at create time. The span covers the whole
        // label, e.g. characters 0 to 2 of a two-character text.
        if (okTextColor != 0) {
            SpannableString colored = new SpannableString(okText);
            colored.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, okTextColor)),
                    0, colored.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ok = colored;
        }
        // setCancelable(false) stops back and outside touches from closing the dialog, so only a
        // button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, okListener);
        // With hideCancel only OK is shown, and cancelText and cancelListener are ignored.
        if (!hideCancel) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        // Returned unshown; the caller calls show, as showDialog does.
        return builder.create();
    }
}
