package com.ixvatia.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects as serialized files in the app's files folder under the names the callers pass
 * ("default.bat" the last controlled device, "gridView_home_locahost.bat" the tile order of the
 * device home grids, "net_menu.bat" the last network menu). A failed read gives null; a failed write
 * throws to the caller.
 */
public class TobBanary {

    private static File file(String name) {
        Context context = null;
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            context = (Context) thread.getClass().getMethod("getApplication").invoke(thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context == null ? new File(name) : new File(context.getFilesDir(), name);
    }

    public static void writeObject(Object object, String name) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(object);
        }
    }

    /** The stored object, or null when there is none or it does not read back. */
    public static Object readObject(String name) {
        File f = file(name);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String name) {
        File f = file(name);
        if (f.exists()) f.delete();
    }
}
