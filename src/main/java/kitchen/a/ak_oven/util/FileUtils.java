/*
 * Static file helpers that share no state: building download folders under the initialised
 * kitchen's cachePath, deleting folder trees, measuring and counting folder contents, formatting
 * byte counts with decimal units, turning slash-separated entry names into files under a base
 * folder, and reading or writing text files. Only akMkdir looks up the kitchen, and it does so on
 * every call.
 */
package kitchen.a.ak_oven.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import kitchen.a.ak_oven.AKitchenFactory;
import kitchen.a.ak_oven.base.AKitchen;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * Creates cachePath, then cachePath + "download/", then the spath folder, with one mkdir each,
     * and returns the last path. cachePath must end with a separator because "download/" is
     * appended directly, and spath's parent must already exist because mkdir creates a single
     * level.
     */
    public static String akMkdir(String spath) {
        AKitchen kitchen = AKitchenFactory.Companion.getInitKitchen();

        File Dir = new File(kitchen.cachePath);
        if (!Dir.exists()) {
            Dir.mkdir();
        }

        File akDir = new File(kitchen.cachePath + "download/");
        if (!akDir.exists()) {
            akDir.mkdir();
        }

        File subDir = new File(kitchen.cachePath + "download/" + spath);
        if (!subDir.exists()) {
            subDir.mkdir();
        }
        return subDir.getPath();
    }

    public static void deleteFiles(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 递归删除文件夹
     *
     * @param filePath
     * @param deleteThisPath
     * @throws IOException
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
        // Children are deleted first, each with deleteThisPath true, so a folder is empty by the
        // time its own delete runs. With deleteThisPath false only the contents are removed. A
        // null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.isDirectory()) {// 如果下面还有文件
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    // If any child could not be deleted, the folder is kept rather than removed.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        // f must be a readable folder: listFiles returns null for a plain file, and the loop would
        // then throw.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 返回文件夹中有多少个文件
     */
    public static int getlist(File f) {
        int size = 0;
        // Counts only the direct entries, subfolders included, and not the files inside them.
        File flist[] = f.listFiles();
        size = flist.length;
        return size;
    }

    // 按 1000 进位换算为 B/KB/MB/GB
    public static String getPrintSize(long size) {
        if (size < 1000) {
            return String.valueOf(size) + "B";
        }
        long kb = size / 1000;
        if (kb < 1000) {
            return String.valueOf(kb) + "KB";
        }
        // Units step by 1000, and decimals are truncated, not rounded. For example, 2,050,000
        // bytes gives kb 2050 and mbHundredths 205, so the result is "2.05MB"; the zero padding
        // keeps the second digit.
        long mbHundredths = kb * 100 / 1000;
        long mb = mbHundredths / 100;
        if (mb < 1000) {
            return String.valueOf(mb) + "." + (mbHundredths % 100 < 10 ? "0" : "") + String.valueOf(mbHundredths % 100) + "MB";
        }
        // 2,500,000,000 bytes reaches here with mbHundredths 250000, which gives gbHundredths 250
        // and "2.50GB".
        long gbHundredths = mbHundredths / 1000;
        return String.valueOf(gbHundredths / 100) + "." + (gbHundredths % 100 < 10 ? "0" : "") + String.valueOf(gbHundredths % 100) + "GB";
    }

    //获取真实的文件名，判断后创建文件夹
    public static File getRealFileName(String baseDir, String absFileName) {
        // Any ".." segment is rejected before anything is created. For "img/a/b.png" under "/x",
        // the folders /x/img/a are made and /x/img/a/b.png is returned.
        String dirs[] = absFileName.split("/");
        for (String dir : dirs) {
            if ("..".equals(dir)) {
                throw new IllegalArgumentException("Entry is outside of the target dir: " + absFileName);
            }
        }
        File FilePackage = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                FilePackage = new File(FilePackage, dirs[i]);
            }
            if (!FilePackage.exists())
                FilePackage.mkdirs();
            absFileName = dirs[dirs.length - 1];
            FilePackage = new File(FilePackage, absFileName);
        }
        return FilePackage;
    }

    /**
     * 读取文件内容
     */
    public static String readFileSdcardFile(String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            // The buffer is sized by available() and filled with a single read; any exception is
            // printed and "" is returned.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExists(String strFile) {

        File f = new File(strFile);
        if (!f.exists()) {
            return false;
        }
        return true;
    }

    public static void writeDataFile(String cusID, String msg, Activity activity, String debugFile) {
        try {
            // The file is named cusID followed by debugFile. It goes in the app's external cache
            // folder when external storage is mounted, and in its internal cache folder otherwise.
            String date = cusID + debugFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File pathFile = activity.getApplication().getExternalCacheDir();
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                File file = new File(pathFile.getPath() + "/" + date);

                // An existing file is appended to, and a missing one is created. In both cases
                // each <br> in msg becomes CRLF and the platform default charset is used;
                // exceptions are printed and swallowed.
                if (file.exists()) {
                    FileWriter fw = new FileWriter(file, true);
                    fw.write(msg.replace("<br>", "\r\n"));
                    fw.close();
                } else {
                    FileOutputStream fos = new FileOutputStream(new File(pathFile.getPath(), date));
                    fos.write((msg.replace("<br>", "\r\n")).getBytes());
                    fos.close();
                }
            } else {
                File pathFile = activity.getApplication().getCacheDir();
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                File file = new File(pathFile.getPath() + "/" + date);

                if (file.exists()) {
                    FileWriter fw = new FileWriter(file, true);
                    fw.write(msg.replace("<br>", "\r\n"));
                    fw.close();
                } else {
                    FileOutputStream fos = new FileOutputStream(new File(pathFile.getPath(), date));
                    fos.write((msg.replace("<br>", "\r\n")).getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
