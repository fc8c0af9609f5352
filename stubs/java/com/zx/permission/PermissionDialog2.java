// Stand-in for com.zx.permission.PermissionDialog2 of an unknown SDK (not served): AllowPermissionTask only takes it
// as a constructor parameter.
package com.zx.permission;

public class PermissionDialog2 {
}
