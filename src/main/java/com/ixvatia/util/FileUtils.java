/*
 * Locates, checks and deletes update bundles described by UpGradeBean. The folder comes from
 * file_name, and the archive inside it is named by the last path segment of download_url.
 * getDownloadedFilePath reports the archive's MD5 through md5OfFile and bytesToHex. The other
 * helpers read a whole file, save a stream, decode an image entry from a zip, test a content URI,
 * parse a query parameter, and build or clear the preference key for a bean. Directory deletion
 * reports failures as Toasts through the application context.
 */
package com.ixvatia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.alibaba.fastjson.util.IOUtils;
import com.lorvirex.kfive.util.ImagePath;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.UpGradeBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bundle paths live under <external storage>/lorvirex/bundlejs/<file_name>. Each built path is
 * checked with isInside() so a file_name containing ".." cannot reach outside that root.
 */
public class FileUtils {
    public static boolean isImagePathExists(Context context){
        return new File(ImagePath.getPath(context)).exists();
    }

    /**
     * Deletes the bundle folder and everything in it, returning true only when every removal
     * succeeds; a path outside the root returns false with no Toast.
     */
    public static boolean bundleDirExists(UpGradeBean bean){
        String fileName = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName;

        if (!isInside(bundleRoot(), bundleFilePath))
            return false;

        return deleteDirectory(bundleFilePath);
    }

    private static File bundleRoot() {
        return new File(Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs");
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops a sibling such as bundlejs2 from matching, and a path equal to base itself
     * fails as well. Any IOException counts as outside.
     */
    private static boolean isInside(File base, String path) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取UpGradeBean保存的MD5
     */
    public static String getDownloadedFilePath(UpGradeBean bean) {
        // A download_url ending in "pkg/app_v2.zip" gives the archive name "app_v2.zip"; a URL
        // with no slash is used whole.
        String downloadUrl = bean.getDownload_url();
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
        String fileName2 = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName2;

        if (!isInside(bundleRoot(), bundleFilePath))
            return null;

        if(!new File(bundleFilePath).exists())
            return null;

        // Checked again against the bundle folder, because the URL segment can still be "..",
        // which would resolve to the bundle root itself.
        String saveFilePath = bundleFilePath + File.separator + fileName;

        if (!isInside(new File(bundleFilePath), saveFilePath))
            return null;

        File file = new File(saveFilePath);
        if(file.exists())
            return md5OfFile(file);
        else
            return null;
    }

    /**
     * Returns the folder path without checking that it exists.
     */
    public static String getBundleDirPath(UpGradeBean bean){

        String fileName2 = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName2;

        if (!isInside(bundleRoot(), bundleFilePath))
            return null;

        return bundleFilePath;
    }

    /**
     * Keeps file_name up to its first underscore, so "robot_12" gives "SP_BASE_UPGRADEBEAN_robot".
     * A name without an underscore makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String getSpKey(UpGradeBean bean){
        String fileName = bean.getFile_name();
        fileName = fileName.substring(0,fileName.indexOf("_"));

        return "SP_BASE_UPGRADEBEAN_"+fileName;
    }

    /**
     * Builds the same path as getDownloadedFilePath but returns it whether or not the file exists,
     * so it can serve as the save target.
     */
    public static String getDownloadFilePath(UpGradeBean bean) {
        String downloadUrl = bean.getDownload_url();
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
        String fileName2 = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName2;

        if (!isInside(bundleRoot(), bundleFilePath))
            return null;

        String saveFilePath = bundleFilePath + File.separator + fileName;

        if (!isInside(new File(bundleFilePath), saveFilePath))
            return null;

        return saveFilePath;
    }

    /**
     * True only when index.js sits directly inside the bundle folder.
     */
    public static boolean hasIndexJs(UpGradeBean bean){
        String downloadUrl = bean.getDownload_url();
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
        String fileName2 = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName2 + File.separator+"index.js";

        if (!isInside(bundleRoot(), bundleFilePath))
            return false;

        return new File(bundleFilePath).exists();
    }

    /**
     * Opens the URI read-only through the ContentResolver. Only FileNotFoundException maps to
     * false; other exceptions, such as SecurityException, reach the caller.
     */
    public static boolean isUriExists(Context context,String uri) {
        AssetFileDescriptor afd = null;
        try {
            ContentResolver cr = context.getContentResolver();
            afd = cr.openAssetFileDescriptor(Uri.parse(uri), "r");
            if (afd == null) {
                return false;
            } else {
                return true;
            }
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            IOUtils.close(afd);
        }
    }

    /**
     * To match the key built by getSpKey, pass the part of file_name before its first underscore.
     */
    public static void clearUpgradeBean(Context context,String filedName){
        String spKey = "SP_BASE_UPGRADEBEAN_"+filedName;
        SPUtils.removePreference(context,spKey);
    }


    /**
     * Returns null for a missing or empty file or on an I/O error; the buffer is sized from
     * available().
     */
    public static byte[] readFileBytes(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) return null;
        FileInputStream inputStream = null;
        byte[] bytes = null;
        try {
            inputStream = new FileInputStream(file);
            if (inputStream.getChannel().size() == 0)
                return null;
            int length = inputStream.available();
            bytes = new byte[length];
            inputStream.read(bytes);
            inputStream.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(inputStream);
        }
        return null;
    }

    /**
     * Saves the stream as <external storage>/lorvirex/<fileName> (the sweeper's map and track files,
     * read back with readFileBytes), replacing an older copy, and closes the stream.
     */
    public static void saveInputStreamFile(InputStream inputStream, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + "/lorvirex");
        if (!dir.exists()) dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[1024];
            for (int len; (len = inputStream.read(buffer)) != -1; ) out.write(buffer, 0, len);
        } finally {
            inputStream.close();
        }
    }

    /**
     * A missing file throws NullPointerException with a message. A missing entry leaves zipEntry
     * null, so getInputStream throws and the rethrown exception reads "zipEntry=null". An I/O
     * error returns null instead.
     */
    public static Drawable loadDrawableFromZip(Context context, String filePath, String drawableName) {
        File bundleFile = new File(filePath);
        if (!bundleFile.exists()) {
            throw new NullPointerException("Nonexistent file path");
        }
        try {
            ZipFile zipFile = new ZipFile(bundleFile);
            ZipEntry zipEntry = zipFile.getEntry(drawableName);
            try {
                InputStream inputStream2 = zipFile.getInputStream(zipEntry);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream2);
                inputStream2.close();
                zipEntry.clone();
                zipFile.close();
                return new BitmapDrawable(context.getResources(), bitmap);
            } catch (NullPointerException e) {
                throw new NullPointerException(zipEntry == null ? "zipEntry=null" : "zipEntry.getName()=" + zipEntry.getName() + "---" +
                        "zipEntry.getTime()=" + zipEntry.getTime());
            } finally {
                IOUtils.close(zipFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * File.delete removes a directory only when it is empty, so a folder with contents returns
     * false here; bundleDirExists removes recursively.
     */
    public static boolean deleteBundleFile(UpGradeBean bean){
        String fileName = bean.getFile_name();

        String bundleFilePath = Environment.getExternalStorageDirectory()
                + File.separator+"lorvirex"+ File.separator+"bundlejs"
                + File.separator + fileName;

        if (!isInside(bundleRoot(), bundleFilePath))
            return false;

        File file = new File(bundleFilePath);
        if(file.exists())
            return file.delete();
        else
            return false;
    }

    /**
     * Deletes depth first: files are removed and subfolders recurse. The first failure stops the
     * loop, leaves later entries in place, shows a Toast and returns false. A missing path or a
     * plain file also returns false with a Toast.
     */
    public static boolean deleteDirectory(String path) {
        if(!path.endsWith(File.separator) ){
            path=path + File.separator;
        }
        File dirFile= new File(path);
        if(!dirFile.exists()|| !dirFile.isDirectory()){
            Toast.makeText(LorvirexApplication.getAppContext(),"删除目录失败："
                    + path+"不存在！",Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean flag=true;
        File[] files=dirFile.listFiles();
        for(int i=0;i<files.length;i++) {
            //删除子文件	如果是文件
            if(files[i].isFile()) {
                flag=files[i].delete();
                if(!flag)
                    break;
            }else if(files[i].isDirectory()) {
                flag=deleteDirectory(files[i].getAbsolutePath());
                if(!flag)
                    break;
            }
        }
        if(!flag) {
            Toast.makeText(LorvirexApplication.getAppContext(),"删除目录失败！",Toast.LENGTH_SHORT).show();
            return false;
        }
        //删除当前目录
        if(dirFile.delete()) {
            return true;
        }else {
            Toast.makeText(LorvirexApplication.getAppContext(),"删除目录："+ path +"失败！",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 计算文件的 MD5 值，直接输出为String，长度为32.
     */
    public static String md5OfFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KB chunks, so the file is never held whole in memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(in);
        }
        return bytesToHex(digest.digest());
    }

    /**
     * 将byte[]转化为十六进制字符串
     * @param bytes byte[]结果
     */
    public static String bytesToHex(byte[] bytes){
        // Masks each byte to 0–255 and pads it to two digits, so 0x0A gives "0a" and -1 gives
        // "ff". Null or empty input returns null, not an empty string.
        StringBuilder md5value = new StringBuilder("");
        if(null != bytes && bytes.length > 0) {
            for(int i = 0 ;i < bytes.length; i ++) {
                int val = ((int) bytes[i]) & 0xff;
                if (val < 16) {
                    md5value.append("0");
                }
                md5value.append(Integer.toHexString(val));
            }
            return md5value.toString();
        } else {
            return null;
        }
    }

    /**
     * Splits the text after the first "?" on "&" and returns the first argument containing
     * paramName, with "paramName=" removed, so "a?id=5&name=x" with "name" gives "x". Matching is
     * by substring. An empty result means no argument matched, and with no "?" the whole string is
     * split.
     */
    public static String getQueryParam(String url, String paramName){
        String[] args = url.substring(url.indexOf("?")+1).split("&");
        for(String str : args){
            if(str.contains(paramName)){
                return str.replace(paramName + "=", "");
            }
        }
        return "";
    }
    
}
