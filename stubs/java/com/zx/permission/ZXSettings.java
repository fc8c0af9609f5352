// Stand-in for com.zx.permission.ZXSettings of an unknown SDK (not served): its settings as static fields. Only what
// AllowPermissionTask uses.
package com.zx.permission;

public class ZXSettings {
    public static int permissionDialogAllowed;
}
