/*
 * Stores a yes/no choice as a 1/0 value in the shared ZXSettings flag, and passes it to the
 * manager held by PermissionCore.Holder only when it differs. Any Throwable is logged instead of
 * propagating out of run.
 */
package com.zx.permission;

public class AllowPermissionTask implements Runnable {
    public final boolean allowed;
    public AllowPermissionTask(PermissionDialog2 dialog, boolean allowed) {
        this.allowed = allowed;
    }
    @Override public void run() {
        try {
            ZXManager mgr = PermissionCore.Holder.instance.manager;
            int value = this.allowed ? 1 : 0;
            // The flag is kept as 1/0 and only written when it changes.
            if (value != ZXSettings.permissionDialogAllowed) {
                ZXSettings.permissionDialogAllowed = value;
                mgr.setValue(20, "" + ZXSettings.permissionDialogAllowed, false);
            }
        } catch (Throwable t) {
            ErrorLogger.log(t, MessageBuilder.start("ZXManager.allowPermissionDialog failed: "));
        }
    }
}
