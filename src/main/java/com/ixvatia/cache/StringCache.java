package com.ixvatia.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File cache of serialized objects under the app cache dir: get(context, name) opens the folder
 * "name", put/getObject store and read one file per key. A read that fails gives null.
 */
public class StringCache {
    private final File dir;

    private StringCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static StringCache get(Context context, String cacheName) {
        return new StringCache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, String.valueOf(key.hashCode()))))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
