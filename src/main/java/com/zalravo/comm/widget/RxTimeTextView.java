/*
 * Shows a live day, hour, minute and second countdown to the end of whichever of three consecutive
 * phases a given timestamp falls in. startInterval picks the phase end and hands the remaining
 * whole seconds to run. run ticks once a second, starting with no delay, formats each remaining
 * value with dayFormat or timeFormat, and onNext renders it as HTML on the main thread. The
 * disposable stored by onSubscribe is shared by startInterval, run and stopInterval, so a new
 * start or a detach cancels the old countdown. The listener hears of completion at the natural
 * end, on error and on detach.
 */
package com.zalravo.comm.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时
 */
public class RxTimeTextView extends TextView implements Observer<String> {

    private OnCompleteListener intervalListener;
    protected Disposable disposable;
    private long timeInterval;

    public RxTimeTextView(Context context) {
        super(context);
    }

    public RxTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopInterval();
        super.onDetachedFromWindow();
    }

    public void setOnCompleteListener(OnCompleteListener intervalListener) {
        this.intervalListener = intervalListener;
    }

    /**
     * timestamp and the three phase ends are in milliseconds, since their difference is divided by
     * 1000 to get the seconds that run counts down; a string that is empty or not all digits
     * counts as 0.
     */
    public void startInterval(long timestamp, String date1, String date2, String date3) {
        if (timestamp <= 0) {
            setText("");
            return;
        }
        long endTime1 = 0;
        if (!TextUtils.isEmpty(date1) && TextUtils.isDigitsOnly(date1)) {
            endTime1 = Long.valueOf(date1);
        }
        long endTime2 = 0;
        if (!TextUtils.isEmpty(date2) && TextUtils.isDigitsOnly(date2)) {
            endTime2 = Long.valueOf(date2);
        }
        long endTime3 = 0;
        if (!TextUtils.isEmpty(date3) && TextUtils.isDigitsOnly(date3)) {
            endTime3 = Long.valueOf(date3);
        }
        // The first end not yet passed wins: timestamp 10000 with date1 "5000" and date2 "70000"
        // skips phase one and gives 60000 ms, so run(60). A timestamp equal to the first or second
        // end still counts against it, giving 0 and an empty text, while the third end must be
        // strictly after the timestamp.
        if (timestamp <= endTime1) {
            timeInterval = endTime1 - timestamp;
        } else if (timestamp > endTime1 && timestamp <= endTime2) {
            timeInterval = endTime2 - timestamp;
        } else if (timestamp > endTime2 && timestamp < endTime3) {
            timeInterval = endTime3 - timestamp;
        } else {
            timeInterval = 0;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        // Integer division drops the partial second, so an interval under 1000 ms reaches run as
        // 0, and run returns without changing the text.
        if (timeInterval > 0) {
            run(timeInterval / 1000);
        } else {
            setText("");
        }
    }

    private void stopInterval() {
        // The listener is told of completion even when detaching cuts the countdown short, and
        // this happens before the subscription is cancelled.
        if (this.intervalListener != null) {
            this.intervalListener.onComplete();
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Replaces both HTML patterns: dayFormat must take four numbers (day, hour, minute, second)
     * and timeFormat three, each formatted from a long.
     */
    public void showSimpleFormatter(String dayFormat, String timeFormat) {
        this.dayFormat = dayFormat;
        this.timeFormat = timeFormat;
    }

    String dayFormat = "<font color=\"#3c75ed\">%d</font>天<font color=\"#3c75ed\">%02d</font>时<font color=\"#3c75ed\">%02d</font>分<font color=\"#3c75ed\">%02d</font>秒";
    String timeFormat = "<font color=\"#3c75ed\">%02d</font>时<font color=\"#3c75ed\">%02d</font>分<font color=\"#3c75ed\">%02d</font>秒";

    private void run(final long timeInterval) {
        if (timeInterval <= 0)
            return;
        int tickCount = 0;
        // One tick for each remaining second plus one for the zero, capped at Integer.MAX_VALUE:
        // 60 seconds gives 61 ticks, showing 60 down to 0.
        if (timeInterval > Integer.MAX_VALUE) {
            tickCount = Integer.MAX_VALUE;
        } else {
            tickCount = (int) (timeInterval + 1);
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        compose(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(tickCount)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long tick) throws Exception {
                        // Each step carries only when its unit overflows: 90061 seconds becomes
                        // 1501 minutes and 1 second, then 25 hours and 1 minute, then 1 day and 1
                        // hour, formatted with dayFormat. Below one day, timeFormat is used with
                        // hours up to 23.
                        long interval = timeInterval - tick;
                        long second = interval, hour = 0, minute = 0, day = 0;
                        if (interval >= 60) {
                            minute = interval / 60;
                            second = interval % 60;
                        }
                        if (minute >= 60) {
                            hour = minute / 60;
                            minute = minute % 60;
                        }
                        if (hour >= 24) {
                            day = hour / 24;
                            hour = hour % 24;
                        }
                        if (day > 0) {
                            return String.format(dayFormat, day, hour, minute, second);
                        }
                        return String.format(timeFormat, hour, minute, second);
                    }
                })).subscribe(this);
    }

    /**
     * Ticks are produced on the io scheduler but delivered on the main thread, which onNext needs
     * in order to set the text.
     */
    private <T> Observable<T> compose(Observable<T> observable) {
        return observable.compose(new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onTerminateDetach()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach();
            }
        });
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored so that startInterval, run and stopInterval can cancel this countdown.
        this.disposable = d;
    }

    @Override
    public void onNext(String text) {
        setText(Html.fromHtml(text));
    }

    @Override
    public void onError(Throwable e) {
        // An error ends the countdown the same way as a normal end: the listener is notified and
        // the last text stays.
        onComplete();
    }

    @Override
    public void onComplete() {
        if (this.intervalListener != null) {
            this.intervalListener.onComplete();
        }
    }


    public interface OnCompleteListener {
        void onComplete();
    }
}
