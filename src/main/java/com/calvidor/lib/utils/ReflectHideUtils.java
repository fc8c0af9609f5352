/*
 * Gives reflective access to hidden and private framework members. On Android P and later, loading
 * the class first tries to exempt every member from the hidden-API checks through VMRuntime and
 * records success in sHook, and the lookups then go through reflected methods of Class itself;
 * below P they use ordinary reflection. Every returned Field and Method has already been made
 * accessible.
 */
package com.calvidor.lib.utils;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>反射调用@hide</p>
 */
public final class ReflectHideUtils {

    private static boolean sHook = false;

    static {
        // forName and getDeclaredMethod are themselves obtained as Method objects and invoked, so
        // VMRuntime and its methods are found through Class's own methods rather than by direct
        // calls from this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                Class clazz = (Class) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(clazz, "getRuntime", null);
                Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(clazz, "setHiddenApiExemptions", new Class[]{String[].class});
                Object vmRuntime = getRuntime.invoke(null);
                // The single exemption prefix "L" begins every class type descriptor, so it covers
                // members of all classes.
                setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
                sHook = true;
            } catch (Throwable e) {
                sHook = false;
                Log.w("ReflectHideUtils", "TreatmentException static() reflect bootstrap failed:", e);
            }
        }
    }

    private ReflectHideUtils() {

    }

    /**
     * Also false below Android P, where the static block does nothing.
     */
    public static boolean isHook() {
        return sHook;
    }

    public static Class<?> getClass(final String name) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return Class.forName(name);
        } else {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            return (Class<?>) forName.invoke(null, name);
        }

    }

    /**
     * Only fields declared by clazz itself are found, not inherited ones; on P and later a lookup
     * failure arrives wrapped in InvocationTargetException because getDeclaredField is called
     * through Method.invoke.
     */
    public static Field getField(final Class<?> clazz, final String name) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Field result = clazz.getDeclaredField(name);
            result.setAccessible(true);
            return result;
        } else {
            Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            Field result = (Field) getDeclaredField.invoke(clazz, name);
            result.setAccessible(true);
            return result;
        }
    }

    public static Object readField(final Object instance, final String name) throws Exception {
        // The lookup uses the runtime class of instance, so a field declared in a superclass is
        // not found, and a null instance throws NullPointerException.
        return getField(instance.getClass(), name).get(instance);
    }

    public static Method getMethod(final Class<?> clazz, final String name, final Class<?>... parameterTypes) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } else {
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            // name and the parameterTypes array are passed as the two arguments of
            // getDeclaredMethod.
            Method method = (Method) getDeclaredMethod.invoke(clazz, name, parameterTypes);
            method.setAccessible(true);
            return method;
        }
    }
}
