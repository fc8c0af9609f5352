/*
 * Base screen for view-model activities. The final onCreate fixes the setup order: window flags
 * and portrait lock, then the layout, the status bar, view binding, and last data loading.
 * Subclasses supply the layout, binding and data steps. Clicks bound through bindClickEvent are
 * throttled and routed to onSingleClick.
 */
package com.zalravo.comm.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.jakewharton.rxbinding2.view.RxView;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.ui.AbstractLifecycleActivity;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity<VM extends BaseViewModel> extends AbstractLifecycleActivity<VM> {
    protected final String TAG = getClass().getSimpleName();
    //默认事件过滤时间
    protected long defaultWindowDuration = 500;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(getLayout());
        // Runs after setContentView because UtilStatus marks the first child of the content view,
        // and that child exists only once the layout is set.
        initStatus();
        bindView(savedInstanceState);
        initData();
    }

    private void init() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//不遮挡输入框
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
    }

    protected void initStatus() {
        UtilStatus.initStatus(this, Color.WHITE);
    }

    protected abstract void bindView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract int getLayout();

    private Observable<Object> bindClickEventOb(View view) {
        return RxView.clicks(view)
                .throttleFirst(defaultWindowDuration, TimeUnit.MILLISECONDS);
    }

    /**
     * Only the first click in each window of defaultWindowDuration ms reaches onSingleClick. The
     * duration is read at binding time, so later changes leave existing bindings as they are.
     */
    protected final void bindClickEvent(View view) {
        putDisposable(
                bindClickEventOb(view).subscribe(o -> onSingleClick(view))
        );
    }

    protected void onSingleClick(View view) {
    }

}
