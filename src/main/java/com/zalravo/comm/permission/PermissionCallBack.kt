package com.zalravo.comm.permission

/**
 * Result of a PermissionUtil request: onHasPermission when the permissions are held, onFailedPermission
 * (nothing by default) when they are refused.
 */
abstract class PermissionCallBack {

    abstract fun onHasPermission()

    /**
     * Empty by default, so a refusal is ignored unless this is overridden.
     */
    open fun onFailedPermission() {
    }
}
