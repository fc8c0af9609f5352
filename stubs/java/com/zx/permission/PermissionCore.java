// Stand-in for com.zx.permission.PermissionCore of an unknown SDK (not served): the singleton, held by Holder, that
// owns the ZXManager. Only what AllowPermissionTask uses.
package com.zx.permission;

public class PermissionCore {
    public final ZXManager manager = new ZXManager();

    public static class Holder {
        public static final PermissionCore instance = new PermissionCore();
    }
}
