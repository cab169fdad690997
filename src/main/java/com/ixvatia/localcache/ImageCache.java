/*
 * Writes image byte streams to files and reads them back. saveToExternalStorage copies a stream
 * into an image subdirectory on external storage, or into the app's external cache when storage is
 * not mounted, and returns the absolute path. saveToInternalStorage buffers the stream in memory,
 * then writes it to app-private storage. openFromInternalStorage reads a private file fully into
 * memory. The save and delete methods are synchronized on the class, so they do not interleave
 * with each other.
 */
package com.ixvatia.localcache;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCache {
    /**
     * Appended directly to a base directory path, so it keeps slashes on both sides.
     */
    public static String IMAGE_SUBDIR = "/image/";

    /**
     * Returns null if the directory cannot be created. Open and read failures propagate as
     * exceptions. The input stream is closed in every case after the output file opens.
     */
    public synchronized static String saveToExternalStorage(InputStream is, Context context, String name) throws Exception {
        String fullPath;
        // We need to first determine what the full path is
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            fullPath = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() +
                    IMAGE_SUBDIR;
        } else {
            fullPath = context.getExternalCacheDir().getAbsolutePath() +
                    IMAGE_SUBDIR;
        }

        File f = new File(fullPath);
        if (!f.exists()) {
            if (!f.mkdirs()) {

                return null;
            }
        }
        File of = new File(fullPath, name);
        // false truncates, so an existing file with the same name is overwritten.
        FileOutputStream os = new FileOutputStream(of, false);
        try {
            byte[] data = new byte[4096];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
        } finally {
            // The nested finally closes the output stream even if closing the input throws.
            try {
                is.close();
            } finally {
                os.close();
            }
        }
        return of.getAbsolutePath();
    }

    public static String getQueryValue(String url) {
        // Returns the text after the last '=', for example "a?id=5&name=p.png" gives "p.png". With
        // no '=', lastIndexOf gives -1, so the whole url is returned.
        return url.substring(url.lastIndexOf("=") + 1);
    }

    /**
     * A missing path is a no-op, and the result of delete is not checked.
     */
    public synchronized static void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    public synchronized static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns filename on success, or null for a null argument or an IOException. MODE_PRIVATE
     * replaces any existing file of that name.
     */
    public synchronized static String saveToInternalStorage(String filename, InputStream is, Context context) {
        if (filename == null || is == null || context == null)
            return null;
        FileOutputStream fos = null;
        try {

            byte[] buffer = new byte[4096];
            // The whole stream is read before the file is opened, so a read failure leaves any
            // existing file untouched.
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            int len;
            while((len=is.read(buffer,0,buffer.length))!=-1){
                baos.write(buffer,0,len);
            }
            is.close();
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
            baos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }


    /**
     * Returns null for null arguments, or when the file cannot be opened or read, since
     * FileNotFoundException is an IOException and leaves is null. The data is copied into memory,
     * so no file handle outlives the call.
     */
    public static InputStream openFromInternalStorage(String filename, Context context) {
        if (filename == null || context == null)
            return null;
        InputStream is = null;
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        int len;
        try {

            fis = context.openFileInput(filename);
            if(fis==null)
                return null;

            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            while((len=fis.read(buffer,0,buffer.length))!=-1){
                baos.write(buffer,0,len);
            }
            byte[] data=baos.toByteArray();
            fis.close();

            is=new ByteArrayInputStream(data);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing a ByteArrayInputStream has no effect, so the returned stream can still be
            // read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return is;
    }

}
