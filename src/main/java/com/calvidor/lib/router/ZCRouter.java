/*
 * Builds an Intent for an explicit target Activity from a FragmentActivity or Fragment, fills its
 * extras through a lazily created Bundle, and launches it in one of two modes. In NORMAL mode
 * start hands itself to a headless RouterActivityForResult fragment, which launches through the
 * ActivityResult API and passes the result to mRouterCallback. In INTERFACE mode, chosen by
 * witchRouterCallback, it calls startActivity and keeps the callback in a static request-code
 * table, which withRouterCallback can read later until the registering lifecycle is destroyed.
 * Setters must run before start, which reads the target, extras, flags and modeType.
 */
package com.calvidor.lib.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调用startActivityForResult
 */
public class ZCRouter {
    /**
     * 缓存回调接口的参数
     */
    private static SparseArray<CallbackLeft> sCallbackArrays = new SparseArray<>();

    /**
     * Only one of fromActivity and fromFragment is set by the factory used; getContext prefers the
     * activity and getFragmentManager prefers the fragment's child manager.
     */
    public FragmentActivity fromActivity;
    public Fragment fromFragment;
    public ComponentName to;
    public Bundle data;
    /**
     * Stays -1 unless setRequestCode or witchRouterCallback sets it; in NORMAL mode it is only
     * echoed back to onActivityForResult and is never given to the launcher.
     */
    public int requestCode = -1;
    /**
     * Created once per router in the constructor, so flags from addFlags accumulate on it, and
     * start adds the component and extras.
     */
    public Intent intent;
    public Interceptor beforeInterceptor;
    public RouterCallback mRouterCallback;
    /**
     * Stays NORMAL unless witchRouterCallback switches it to INTERFACE.
     */
    public ModeType modeType = ModeType.NORMAL;

    private ZCRouter() {
        this.intent = new Intent();
    }

    public static ZCRouter newIntent(FragmentActivity activity) {
        ZCRouter router = new ZCRouter();
        router.fromActivity = activity;
        return router;
    }

    public static ZCRouter newIntent(Fragment fragment) {
        ZCRouter router = new ZCRouter();
        router.fromFragment = fragment;
        return router;
    }

    /**
     * @param componentName 决定目标Activity
     */
    public ZCRouter to(ComponentName componentName) {
        this.to = componentName;
        return this;
    }

    /**
     * @param packageName 所在包名
     * @param shortName   目标类名
     */
    public ZCRouter to(String packageName, String shortName) {
        this.to = new ComponentName(packageName, shortName);
        return this;
    }

    /**
     * 简化 目标Activity（使用当前Context的包名）
     *
     * @param className 目标类名
     */
    public ZCRouter to(String className) {
        // Takes the package from the host activity; from a fragment this is
        // fragment.getActivity(), so the fragment must be attached when this is called.
        this.to = new ComponentName(getContext(), className);
        return this;
    }

    public ZCRouter to(Class<?> clz) {
        this.to = new ComponentName(getContext(), clz);
        return this;
    }

    public ZCRouter addFlags(int flag) {
        if (intent != null)
            intent.addFlags(flag);
        return this;
    }

    /**
     * 直接设置bundle
     *
     * @param data 目标参数
     */
    public ZCRouter data(Bundle data) {
        this.data = data;
        return this;
    }

    /**
     * Every put method writes into the Bundle from getBundleData, so values are added to a Bundle
     * passed earlier to data(...), while calling data later discards values put before it.
     */
    public ZCRouter putBundle(String key, Bundle value) {
        getBundleData().putBundle(key, value);
        return this;
    }

    public ZCRouter putByte(String key, byte value) {
        getBundleData().putByte(key, value);
        return this;
    }

    public ZCRouter putChar(String key, char value) {
        getBundleData().putChar(key, value);
        return this;
    }

    public ZCRouter putInt(String key, int value) {
        getBundleData().putInt(key, value);
        return this;
    }

    public ZCRouter putString(String key, String value) {
        getBundleData().putString(key, value);
        return this;
    }

    public ZCRouter putShort(String key, short value) {
        getBundleData().putShort(key, value);
        return this;
    }

    public ZCRouter putFloat(String key, float value) {
        getBundleData().putFloat(key, value);
        return this;
    }

    public ZCRouter putDouble(String key, double value) {
        getBundleData().putDouble(key, value);
        return this;
    }

    public ZCRouter putBoolean(String key, boolean value) {
        getBundleData().putBoolean(key, value);
        return this;
    }

    public ZCRouter putCharSequence(String key, CharSequence value) {
        getBundleData().putCharSequence(key, value);
        return this;
    }

    public ZCRouter putParcelable(String key, Parcelable value) {
        getBundleData().putParcelable(key, value);
        return this;
    }

    public ZCRouter putParcelableArray(String key, Parcelable[] value) {
        getBundleData().putParcelableArray(key, value);
        return this;
    }

    public ZCRouter putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        getBundleData().putParcelableArrayList(key, value);
        return this;
    }

    public ZCRouter putIntegerArrayList(String key, ArrayList<Integer> value) {
        getBundleData().putIntegerArrayList(key, value);
        return this;
    }

    public ZCRouter putStringArrayList(String key, ArrayList<String> value) {
        getBundleData().putStringArrayList(key, value);
        return this;
    }

    public ZCRouter putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        getBundleData().putCharSequenceArrayList(key, value);
        return this;
    }

    public ZCRouter putSerializable(String key, Serializable value) {
        getBundleData().putSerializable(key, value);
        return this;
    }

    public <T> ZCRouter putObjectToJson(String key, T object) {
        // Stores the object as a JSON string under key, so a receiver must parse it back with
        // Gson; for example, an object whose only field is id = 3 becomes {"id":3}.
        getBundleData().putString(key, new Gson().toJson(object));
        return this;
    }

    public ZCRouter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ZCRouter setBeforeInterceptor(Interceptor interceptor) {
        this.beforeInterceptor = interceptor;
        return this;
    }

    /**
     * Registers the callback in the static table under rCode, tied to the host's lifecycle, and
     * switches start to plain startActivity.
     */
    public ZCRouter witchRouterCallback(int rCode, RouterCallback routerCallback) {
        this.mRouterCallback = routerCallback;
        this.requestCode = rCode;
        this.modeType = ModeType.INTERFACE;
        Lifecycle lifecycle = null;
        if (fromActivity != null) {
            lifecycle = fromActivity.getLifecycle();
        } else if (fromFragment != null) {
            lifecycle = fromFragment.getLifecycle();
        }
        if (lifecycle != null) {
            // The table holds one entry per request code for the whole process; an existing entry
            // keeps observing the lifecycle that first registered it, and only its callback is
            // replaced here.
            CallbackLeft cl = sCallbackArrays.get(rCode);
            if (cl == null) {
                // CallbackLeft's constructor puts itself into sCallbackArrays, so this one line
                // both stores the entry and starts observing.
                lifecycle.addObserver(new CallbackLeft(rCode, routerCallback));
            } else {
                if (cl.routerCallback != routerCallback) {
                    cl.routerCallback = routerCallback;
                }
            }
        }
        return this;
    }

    /**
     * Looks up the entry by rCode.hashCode(), so it only finds callbacks registered as
     * witchRouterCallback("pay".hashCode(), ...) when called with "pay". A miss returns
     * RouterCallback.Empty, whose methods do nothing, so callers need no null check.
     */
    public static RouterCallback withRouterCallback(String rCode) {
        CallbackLeft callbackLeft = sCallbackArrays.get(rCode.hashCode());
        return callbackLeft != null ? callbackLeft.routerCallback : new RouterCallback.Empty();
    }

    /**
     * 开始跳转页面
     */
    public void start() {
        try {
            // An interceptor returning true stops the launch before any intent setup, and no
            // callback is invoked.
            if (beforeInterceptor != null && beforeInterceptor.onInterceptor(this)) {
                return;
            }
            Context context = getContext();
            this.intent.setComponent(to);
            // getBundleData guarantees a non-null Bundle, so this works even when no value was
            // put.
            intent.putExtras(getBundleData());
            if (this.modeType != ModeType.INTERFACE) {
                FragmentManager fragmentManager = getFragmentManager();
                // One headless fragment per fragment manager is reused under this tag, so repeated
                // starts from the same host do not stack fragments.
                Fragment routerFragment = fragmentManager.findFragmentByTag("RouterActivityForResult");
                if (routerFragment != null) {
                    ((RouterActivityForResult) routerFragment).onStartActivityForResult(this);
                } else {
                    RouterActivityForResult routerActivityForResult = new RouterActivityForResult();
                    // Its launcher is still null here, so this only stores the router; commitNow
                    // then runs onCreate synchronously, which registers the launcher and launches
                    // because the router is already set.
                    routerActivityForResult.onStartActivityForResult(this);
                    fragmentManager.beginTransaction().add(routerActivityForResult, "RouterActivityForResult").commitNow();
                }
            } else {
                // In this mode nothing calls onActivityForResult; the callback is reachable only
                // through withRouterCallback.
                context.startActivity(intent);
            }
            // Runs as soon as the launch has been requested in either mode, not once the target
            // Activity is showing.
            if (mRouterCallback != null) {
                mRouterCallback.onActivityAfterStartup(this);
            }
        } catch (Exception throwable) {
            // Any Exception from the interceptor, the fragment cast or the launch, such as a
            // missing target Activity, ends up here; without a callback it is dropped without
            // notice.
            if (mRouterCallback != null) {
                mRouterCallback.onActivityStartError(this, throwable);
            }
        }
    }

    private FragmentManager getFragmentManager() {
        return fromFragment != null ? fromFragment.getChildFragmentManager() : fromActivity.getSupportFragmentManager();
    }

    private Bundle getBundleData() {
        if (data == null) {
            data = new Bundle();
        }
        return data;
    }

    private Context getContext() {
        return fromActivity == null ? fromFragment.getActivity() : fromActivity;
    }

    /**
     * Inner class that ties one table entry to one Lifecycle; only witchRouterCallback creates it.
     */
    class CallbackLeft implements LifecycleEventObserver {
        private int key;
        private RouterCallback routerCallback;

        public CallbackLeft(int rCode, RouterCallback routerCallback) {
            this.key = rCode;
            this.routerCallback = routerCallback;
            sCallbackArrays.put(rCode, this);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            Lifecycle.State currentState = source.getLifecycle().getCurrentState();
            // Checks the resulting state rather than the event. On DESTROYED it removes both the
            // observer and the table entry, so an entry lives only as long as the activity or
            // fragment that registered it.
            if (currentState == Lifecycle.State.DESTROYED) {
                source.getLifecycle().removeObserver(this);
                sCallbackArrays.remove(key);
            }
        }
    }


}
