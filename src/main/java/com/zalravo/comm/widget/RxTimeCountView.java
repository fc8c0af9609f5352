/*
 * Turns a text view into a countdown button. startInterval emits the remaining seconds once a
 * second, on the main thread, into accept. While time remains, accept disables the view and shows
 * runningText; at zero it re-enables the view, restores startText and tells the listener the
 * countdown is done. setTextContent must be called before starting, since accept uses both texts,
 * and detaching from the window cancels a running countdown without calling the listener.
 */
package com.zalravo.comm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxTimeCountView extends TextView implements Consumer<Long> {

    private Disposable mDisposable;

    private OnTimeListenter listenter;

    /**
     * runningText is passed to String.format with the remaining seconds as a long, so it needs one
     * specifier such as %d.
     */
    private String startText;
    private String runningText;

    private int startTextColor = Color.parseColor("#709CFA");
    private int runningTextColor = Color.parseColor("#666666");

    public RxTimeCountView(Context context) {
        super(context);
    }

    public RxTimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxTimeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RxTimeCountView setTextContent(String startText, String runningText) {
        this.startText = startText;
        this.runningText = runningText;
        return this;
    }

    public RxTimeCountView setColortContent(int startTextColor, int runningTextColor) {
        this.startTextColor = startTextColor;
        this.runningTextColor = runningTextColor;
        return this;
    }

    /**
     * A non-positive duration is ignored, and a new call cancels the countdown in progress, so
     * only one runs at a time.
     */
    public void startInterval(final long second) {
        if (second <= 0) {
            return;
        }
        if (this.mDisposable != null) {
            mDisposable.dispose();
        }
        // The first tick arrives after one second. For second = 3 the values are 3, 2, 1, 0;
        // take(second + 1) stops the stream after 0.
        this.mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) throws Exception {
                        return second - tick;
                    }
                })
                .take(second + 1)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops ticks that would otherwise update a view no longer on screen;
        // onComplete is not called in this case.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    public RxTimeCountView setListenter(OnTimeListenter listenter) {
        this.listenter = listenter;
        return this;
    }

    @Override
    public void accept(Long remaining) throws Exception {
        // With second = 3 the view keeps its current state for the first second, shows 3, 2 and 1
        // while disabled, then returns to startText at 0. The listener gets onRun(3), onRun(2),
        // onRun(1), then onComplete.
        if (0 >= remaining) {
            setEnabled(true);
            setText(startText);
            setTextColor(startTextColor);
            if (this.listenter != null) {
                this.listenter.onComplete();
            }
        } else {
            setEnabled(false);
            setText(String.format(runningText, remaining));
            setTextColor(runningTextColor);
            if (this.listenter != null) {
                this.listenter.onRun(remaining);
            }
        }
    }

    /**
     * onRun gets each positive remaining count, and onComplete is called when the count reaches
     * zero.
     */
    public interface OnTimeListenter {
        void onRun(long remaining);

        void onComplete();
    }
}
