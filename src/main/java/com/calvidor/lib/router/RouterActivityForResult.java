package com.calvidor.lib.router;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A headless fragment added under the tag "RouterActivityForResult" that launches mRouter.intent
 * and passes the result to mRouter.mRouterCallback.
 */
public class RouterActivityForResult extends Fragment implements ActivityResultCallback<ActivityResult> {
    public ZCRouter mRouter;
    private ActivityResultLauncher<Intent> mLauncher;

    /**
     * On a fragment reused from the manager, the launcher already exists, so this launches at
     * once. On a new fragment, mLauncher is still null here, and onCreate does the launch instead.
     */
    public void onStartActivityForResult(ZCRouter routerBuilder) {
        mRouter = routerBuilder;
        if (mLauncher != null) {
            mLauncher.launch(mRouter.intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate, before the fragment is started, which the
        // ActivityResult API requires. A fragment the manager restores (the host was recreated)
        // has no router, so it launches nothing until onStartActivityForResult sets one.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
        if (mRouter != null) {
            mLauncher.launch(mRouter.intent);
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // mRouter is whichever router launched last, so a reused fragment reports results against
        // the latest requestCode.
        if (mRouter != null && mRouter.mRouterCallback != null) {
            mRouter.mRouterCallback.onActivityForResult(mRouter.requestCode, result.getResultCode(), result.getData());
        }
    }
}
