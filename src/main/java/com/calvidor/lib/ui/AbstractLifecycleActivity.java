package com.calvidor.lib.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.calvidor.lib.event.RxBusEventManager;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.ui.dialog.DialogBuilder;
import com.zalravo.comm.widget.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity base: keeps subscriptions until destroy, receives its @RxBusEvent methods' events
 * while alive, and shows the loading indicator, toasts and dialogs for itself and its view model.
 */
public abstract class AbstractLifecycleActivity<VM extends BaseViewModel> extends AppCompatActivity {

    /**
     * This is cleared in onDestroy, which also ends the event-bus registration made in onCreate.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private Dialog mLoading;
    private VM mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts from here until onDestroy. Handlers may run whenever the activity
        // is alive, not only while it is visible.
        putDisposable(RxBusEventManager.register(this));
    }

    /**
     * The view model of the type this activity names for VM, observed for its loading state and
     * toasts.
     */
    protected VM getViewModel() {
        // The view model is created and observed once. With this activity as the owner, observers
        // stop after destroy. ViewModelProvider hands back the same instance after a configuration
        // change.
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(this).get(getViewModelClass());
            mViewModel.getNetWorkState().observe(this, state -> {
                if (state.isLoading()) showLoading(state.isCancelable());
                else hideLoading();
            });
            mViewModel.getToast().observe(this, this::showDialogToast);
        }
        return mViewModel;
    }

    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        // Walks up to the nearest class that names a concrete VM, e.g. MainActivity extends
        // AbstractLifecycleActivity<MainViewModel> gives MainViewModel. A type variable in that
        // position is passed over.
        for (Class<?> c = getClass(); c != AbstractLifecycleActivity.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) return (Class<VM>) arg;
            }
        }
        // Reached when no class in the chain names a concrete type.
        return (Class<VM>) BaseViewModel.class;
    }

    public void putDisposable(Disposable disposable) {
        mDisposable.add(disposable);
    }

    /**
     * Shows a short message; may be called from any thread.
     */
    public void showDialogToast(CharSequence msg) {
        // runOnUiThread runs the toast at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the modal loading indicator, which back dismisses when cancelable.
     */
    public void showLoading(boolean cancelable) {
        if (mLoading == null) {
            mLoading = new Dialog(this, R.style.CommDialog);
            mLoading.setContentView(R.layout.lib_loading_dialog);
            mLoading.setCanceledOnTouchOutside(false);
        }
        // This is reapplied on every call, since each caller may want a different setting for the
        // one dialog.
        mLoading.setCancelable(cancelable);
        // A finishing activity's window may already be gone, and showing a dialog on it can fail.
        if (!mLoading.isShowing() && !isFinishing()) {
            mLoading.show();
        }
    }

    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public void showDialog(DialogBuilder builder) {
        if (!isFinishing()) {
            builder.create(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy, so the dialog does not outlive its window.
        hideLoading();
        mDisposable.clear();
        super.onDestroy();
    }
}
