// Stand-in for com.zx.permission.ZXManager of an unknown SDK (not served): keeps values by integer key, in memory.
// Only what AllowPermissionTask uses.
package com.zx.permission;

import java.util.HashMap;
import java.util.Map;

public class ZXManager {
    private final Map<Integer, String> values = new HashMap<>();

    /** The flag's meaning is not known; the stand-in ignores it. */
    public synchronized void setValue(int key, String value, boolean flag) {
        values.put(key, value);
    }
}
