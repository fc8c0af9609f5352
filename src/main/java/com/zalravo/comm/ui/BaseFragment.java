/*
 * Base view-model fragment that loads its data lazily. initData runs once, when the view has been
 * bound and the fragment is visible, whether visibility comes from the user-visible hint or from
 * show and hide. Three flags, shared by onViewCreated, the visibility callbacks and lazyLoad, gate
 * that call. refresh bypasses them and reloads at any time. Clicks bound through bindClickEvent
 * are throttled and routed to onSingleClick.
 */
package com.zalravo.comm.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding2.view.RxView;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.ui.AbstractLifecycleFragment;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public abstract class BaseFragment<VM extends BaseViewModel> extends AbstractLifecycleFragment<VM> {
    protected final String TAG = getClass().getSimpleName();
    /**
     * 是否可见状态
     */
    private boolean isVisible;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;
    protected long defaultWindowDuration = 500;
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean isFirstLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arms the one-time load for this created fragment; lazyLoad clears it.
        isFirstLoad = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view, savedInstanceState);
        // Marked prepared only after bindView, so lazyLoad never reaches initData before views
        // exist. A fragment added plainly gets no visibility callback, so it starts as it is shown.
        isVisible = getUserVisibleHint() && !isHidden();
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Final and empty so that subclasses implement the no-argument initData, which lazyLoad calls.
     */
    @Override
    public final void initData(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can arrive before the view exists. lazyLoad then skips because isPrepared is false, and
        // onViewCreated rechecks visibility.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @CallSuper
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    @CallSuper
    protected void lazyLoad() {
        // All three flags must hold. For example, a fragment that is hidden when its view is
        // created loads only once onHiddenChanged(false) makes it visible. After loading, further
        // visibility changes do nothing.
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initData();
        }
    }

    protected abstract void bindView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    private Observable<Object> bindClickEventOb(View view) {
        return RxView.clicks(view)
                .throttleFirst(defaultWindowDuration, TimeUnit.MILLISECONDS);
    }

    protected final void bindClickEvent(View view) {
        putDisposable(
                bindClickEventOb(view).subscribe(o -> onSingleClick(view))
        );
    }

    protected void onSingleClick(View view) {
    }

    protected boolean isFirstLoad() {
        return isFirstLoad;
    }

    /**
     * Calls initData directly, leaving the lazy-load flags unchanged.
     */
    public void refresh() {
        initData();
    }
}
