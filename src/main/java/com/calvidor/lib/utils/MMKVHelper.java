/*
 * Stores and reads values in one multi-process MMKV instance under files/mmkv, writing boxed
 * primitives, strings and Parcelables natively and any other object as a Gson JSON string. The
 * constructor initializes the MMKV library, and getMMKV opens the instance lazily on the first
 * put, get or remove, initializing again first if MMKV reports it is not ready. A value should be
 * read back with the same class it was written as, because putCache and getValue each pick their
 * branch by type, in matching order.
 */
package com.calvidor.lib.utils;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvidor.lib.http.service.gson.NullStringToEmptyAdapterFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

/**
 * <p>对{@link com.tencent.mmkv.MMKV}的简单封装,值得注意的是key不应加密</p>
 */
public class MMKVHelper {

    /**
     * ID of the single MMKV instance that every call of this helper reads and writes.
     */
    public static final String MMAPID = "PROCESS_MMAPID";

    private final Context mContext;
    private final Gson mGson;
    /**
     * MMKV为懒加载,volatile为了线程安全
     */
    private volatile MMKV mMmkv;

    public MMKVHelper(Context context) {
        mContext = context;
        // Native MMKV libraries are loaded through ReLinker via the LibLoader, and MMKV logging is
        // turned off.
        MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv",
                new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        ReLinker.loadLibrary(mContext, libName);
                    }
                }, MMKVLogLevel.LevelNone);
        // Lenient parsing lets getValue accept JSON that strict Gson would reject.
        mGson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                .create();
    }

    /**
     * <p>{@link com.tencent.mmkv.MMKV} 存入缓存,基本类型与{@link Parcelable}直接存储,其他对象以JSON存储</p>
     *
     * @param key 不应该加密
     */
    public <T> boolean putCache(String key, T t) {
        MMKV mmkv = getMMKV();
        // Types not matched below, such as Short, Byte or a collection, fall to the JSON branch,
        // e.g. a Short 5 is stored as the text "5"; a null t matches none and is stored as "null",
        // which getValue parses back to null.
        if (t instanceof Integer) {
            return mmkv.encode(key, (int) t);
        } else if (t instanceof Long) {
            return mmkv.encode(key, (long) t);
        } else if (t instanceof Float) {
            return mmkv.encode(key, (float) t);
        } else if (t instanceof Boolean) {
            return mmkv.encode(key, (boolean) t);
        } else if (t instanceof String) {
            return mmkv.encode(key, String.valueOf(t));
        } else if (t instanceof Double) {
            return mmkv.encode(key, (double) t);
        } else if (t instanceof Parcelable) {
            return mmkv.encode(key, (Parcelable) t);
        }
        return mmkv.encode(key, mGson.toJson(t));
    }

    /**
     * <p>{@link com.tencent.mmkv.MMKV} 获得缓存,基本类型与{@link Parcelable}直接读取,其他对象从JSON解析</p>
     */
    public Object getValue(String key, Class clazz) {
        // Null is returned for an empty key, a null class or an absent key, so a missing key never
        // yields the 0, false or "" defaults below.
        if (TextUtils.isEmpty(key) || clazz == null) {
            return null;
        }
        MMKV mmkv = getMMKV();
        if (!mmkv.contains(key)) {
            return null;
        }
        // The boxed types are final, so each of these isAssignableFrom tests matches only that
        // exact class; the Parcelable test matches any implementing class.
        if (Integer.class.isAssignableFrom(clazz)) {
            return mmkv.decodeInt(key, 0);
        } else if (Long.class.isAssignableFrom(clazz)) {
            return mmkv.decodeLong(key, 0L);
        } else if (Float.class.isAssignableFrom(clazz)) {
            return mmkv.decodeFloat(key, 0);
        } else if (Boolean.class.isAssignableFrom(clazz)) {
            return mmkv.decodeBool(key, false);
        } else if (String.class.isAssignableFrom(clazz)) {
            return mmkv.decodeString(key, "");
        } else if (Double.class.isAssignableFrom(clazz)) {
            return mmkv.decodeDouble(key, 0);
        } else if (Parcelable.class.isAssignableFrom(clazz)) {
            return mmkv.decodeParcelable(key, clazz);
        }
        // Any other class is parsed from the stored string, e.g. a value written by putCache as
        // {"id":1} comes back as a new instance of clazz.
        return mGson.fromJson(mmkv.decodeString(key), clazz);
    }

    /**
     * 获得{@link MMKV}
     */
    private MMKV getMMKV() {
        // The instance is opened on first use and kept in mMmkv for later calls.
        if (mMmkv == null) {
            try {
                // MMKV throws IllegalStateException here when initialize has not run in this
                // process; the catch initializes with the same root directory as the constructor
                // and retries once.
                mMmkv = MMKV.mmkvWithID(MMAPID, MMKV.MULTI_PROCESS_MODE);
            } catch (IllegalStateException e) {
                /**
                 * MMKV没有初始化时,先初始化MMKV再获取
                 */
                String rootDir = mContext.getFilesDir().getAbsolutePath() + "/mmkv";
                MMKV.initialize(mContext, rootDir,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                ReLinker.loadLibrary(mContext, libName);
                            }
                        }, MMKVLogLevel.LevelNone);
                mMmkv = MMKV.mmkvWithID(MMAPID, MMKV.MULTI_PROCESS_MODE);
            }
        }
        return mMmkv;
    }

    /**
     * 删除内容
     */
    public void remove(String... keys) {
        MMKV mmkv = getMMKV();
        // All given keys are removed in one MMKV call.
        mmkv.removeValuesForKeys(keys);
    }

}
