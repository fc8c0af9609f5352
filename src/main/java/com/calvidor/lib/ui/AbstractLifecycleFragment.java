/*
 * Fragment base that registers its @RxBusEvent methods in onCreate and ties each added Disposable
 * to onDestroy. The view comes from getLayout, and setup goes in initData. Because the bus
 * registration sits in onCreate rather than the view callbacks, events keep arriving while the
 * view is destroyed and recreated, until the fragment itself is destroyed.
 */
package com.calvidor.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvidor.lib.event.RxBusEventManager;
import com.calvidor.lib.mvvm.service.BaseViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment base: inflates getLayout(), calls initData(View) once the view exists, keeps
 * subscriptions until destroy and receives its @RxBusEvent methods' events while alive.
 */
public abstract class AbstractLifecycleFragment<VM extends BaseViewModel> extends Fragment {

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    protected abstract int getLayout();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        putDisposable(RxBusEventManager.register(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super and each time a new view is created, so initData may run more than
        // once in the fragment's life.
        initData(view);
    }

    public void initData(View view) {
    }

    public void putDisposable(Disposable disposable) {
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // clear also disposes the bus registration, so no events reach the fragment after this
        // point.
        mDisposable.clear();
        super.onDestroy();
    }
}
