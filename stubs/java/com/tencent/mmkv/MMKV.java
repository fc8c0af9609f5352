// Stand-in for MMKV (com.tencent:mmkv), the native key-value store that MMKVHelper uses; its libmmkv.so cannot run on
// the JVM. The members MMKVHelper calls. Each store (mmapID) is a properties file under the root directory given to
// initialize, read and written on every call under one lock, so values survive a restart of the app and every
// instance of one ID sees the others' writes, as MULTI_PROCESS_MODE does. No native library is loaded.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;
import java.util.function.Function;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Object LOCK = new Object();
    private static volatile String sRootDir;
    private final File file;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /**
     * Context, loader and logLevel are not used here; the library loads libmmkv through the loader
     * and sets its log level from logLevel.
     */
    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        new File(rootDir).mkdirs();
        sRootDir = rootDir;
        return rootDir;
    }

    /**
     * The mode is ignored: any two instances of one ID share the same file, so every mode behaves
     * like multi-process here.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(sRootDir, mmapID));
    }

    private MMKV(File file) {
        this.file = file;
    }

    private Properties load() {
        Properties p = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    /**
     * Writes a sibling .tmp file and renames it over the store, so a failed write leaves the old
     * values; the library writes into its memory-mapped file instead.
     */
    private boolean save(Properties p) {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            p.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private boolean put(String key, String value) {
        synchronized (LOCK) {
            Properties p = load();
            p.setProperty(key, value);
            return save(p);
        }
    }

    /**
     * Text that does not parse gives def, e.g. decodeInt on a stored "3.5" gives def;
     * Boolean.valueOf never fails, so decodeBool on any text but "true" gives false rather than
     * def.
     */
    private <T> T get(String key, T def, Function<String, T> parse) {
        String value;
        synchronized (LOCK) {
            value = load().getProperty(key);
        }
        try {
            return value == null ? def : parse.apply(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Stores the parcel's bytes as Base64 text, since a properties file holds only
            // strings; the library keeps them as raw bytes.
            return put(key, Base64.getEncoder().encodeToString(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
    }

    public int decodeInt(String key, int def) {
        return get(key, def, Integer::valueOf);
    }

    public long decodeLong(String key, long def) {
        return get(key, def, Long::valueOf);
    }

    public float decodeFloat(String key, float def) {
        return get(key, def, Float::valueOf);
    }

    public boolean decodeBool(String key, boolean def) {
        return get(key, def, Boolean::valueOf);
    }

    public double decodeDouble(String key, double def) {
        return get(key, def, Double::valueOf);
    }

    public String decodeString(String key, String def) {
        return get(key, def, v -> v);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String value = decodeString(key);
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(value);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return ((Parcelable.Creator<T>) tClass.getField("CREATOR").get(null)).createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tClass + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    public boolean contains(String key) {
        synchronized (LOCK) {
            return load().containsKey(key);
        }
    }

    public void removeValuesForKeys(String[] keys) {
        synchronized (LOCK) {
            Properties p = load();
            for (String key : keys) {
                p.remove(key);
            }
            save(p);
        }
    }
}
