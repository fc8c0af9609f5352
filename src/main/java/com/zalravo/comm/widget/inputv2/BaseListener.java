/*
 * Callback base for title clicks; every hook is a no-op, so subclasses override only what they
 * need.
 */
package com.zalravo.comm.widget.inputv2;

public abstract class BaseListener<T extends BaseInputView> {

    public void onClickTitleLeft(int id, T view) {
    }

    public void onClickTitleRight(int id, T view) {
    }

    public void onClickTitle(int id, T view) {

    }
}
