/*
 * Guards a Toast against exceptions thrown while its internal handler processes messages.
 * Reflected fields for Toast's private mTN object and its mHandler are looked up once, and hook
 * swaps that handler for a wrapper that delegates handling to the original and drops exceptions.
 */
package com.calvidor.lib.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * <p>安全{@link Toast}</p>
 */
public class UtilsToast {

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        // A failed lookup leaves both fields null, so every later hook call fails inside its try
        // and does nothing.
        try {
            sField_TN = ReflectHideUtils.getField(Toast.class, "mTN");
            sField_TN_Handler = ReflectHideUtils.getField(sField_TN.getType(), "mHandler");
        } catch (Exception e) {
        }
    }

    public static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // The wrapper binds to the calling thread's Looper; messages already sent keep the old
            // handler as target, so hook must run before show.
            sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (Exception e) {
        }
    }

    private static class SafelyHandlerWarpper extends Handler {

        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Exceptions thrown by the delegated handleMessage or by a posted callback are caught
            // and dropped here.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Non-Runnable messages reach the original handler's logic through this call.
            impl.handleMessage(msg);
        }


    }
}
