/*
 * Stand-in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV). The published AAR holds only
 * Android native libraries, so here each store is a Properties file named after its id under its
 * root directory, written through on every change, so values survive a new process.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class MMKV {
    private static String rootDir;
    /** One instance per file, as two instances of the same file would not see each other's writes. */
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final File file;
    private Properties values;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the default root, {@code files/mmkv} of the app, and returns it. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    /** The default root, or null before {@link #initialize}. */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    /** The store {@code mmapID} under {@code rootPath}, created on first write. */
    public static synchronized MMKV mmkvWithID(String mmapID, String rootPath) {
        File file = new File(rootPath, mmapID + ".properties");
        String key = file.getAbsolutePath();
        MMKV kv = INSTANCES.get(key);
        if (kv == null) {
            kv = new MMKV(file);
            INSTANCES.put(key, kv);
        }
        return kv;
    }

    /** Drops the values held in memory; the next call reads the file again. */
    public synchronized void clearMemoryCache() {
        values = null;
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putFloat(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String getString(String key, String defaultValue) {
        return values().getProperty(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        String v = values().getProperty(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        String v = values().getProperty(key);
        try {
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized float getFloat(String key, float defaultValue) {
        String v = values().getProperty(key);
        try {
            return v == null ? defaultValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String v = values().getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized boolean contains(String key) {
        return values().containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values().stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        if (values().remove(key) != null) {
            save();
        }
    }

    public synchronized void clear() {
        values().clear();
        save();
    }

    private synchronized MMKV put(String key, String value) {
        values().setProperty(key, value);
        save();
        return this;
    }

    private Properties values() {
        if (values == null) {
            values = new Properties();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return values;
    }

    private void save() {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
