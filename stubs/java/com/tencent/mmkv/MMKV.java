// Stand-in for Tencent's MMKV (its native library cannot load on a JVM): a key-value store in the app's files.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

// Every write goes straight to filesDir/mmkv/default.properties, so it outlasts the process.
public class MMKV {
    private static MMKV defaultInstance;
    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values.load(r);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // (Re)binds the default store to this context's files dir.
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        defaultInstance = new MMKV(new File(dir, "default.properties"));
        return dir.getPath();
    }

    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    private synchronized void save() {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            values.store(w, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean containsKey(String key) {
        return contains(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    public synchronized void putString(String key, String value) {
        if (value == null) values.remove(key); else values.setProperty(key, value);
        save();
    }

    public synchronized void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public synchronized String getString(String key, String defValue) {
        return values.getProperty(key, defValue);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String v = values.getProperty(key);
        return v == null ? defValue : Boolean.parseBoolean(v);
    }
}
