package com.calvidor.lib.rx.ui;

import android.widget.TextView;

/**
 * Carries a TextView, a CharSequence and start, before and count values, stored unchanged from the
 * constructor; all fields are public and not final.
 */
public class TextViewTextChangeEvent {
    public TextView textView;
    public CharSequence s;
    public int start;
    public int before;
    public int count;

    public TextViewTextChangeEvent(TextView textView, CharSequence s, int start, int before, int count) {
        this.textView = textView;
        this.s = s;
        this.start = start;
        this.before = before;
        this.count = count;
    }
}
