/*
 * Reads a single Java-serialized object from the named file in the app's external cache directory,
 * returning null when the file does not exist. I/O and deserialization errors propagate to the
 * caller, and the file stream is closed either way.
 */
package com.ixvatia.localcache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class ObjetCache {
    public static Object readCachedObject(String filename, Context context) throws Exception {

        File f=context.getExternalCacheDir();
        File fileAddress = new File(f.getAbsolutePath()+"/"+filename);
        if (!fileAddress.exists()) return null;
        FileInputStream fis=new FileInputStream(f.getAbsolutePath()+"/"+filename);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object=ois.readObject();
            ois.close();
            return object;
        } finally {
            fis.close();
        }
    }

}
