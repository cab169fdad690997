/*
 * Copies an asset file or a whole asset folder tree onto external storage, leaving any target file
 * that already exists untouched. AssetToSD calls itself for each child of a folder, appending the
 * child name to both paths, and streams plain files byte by byte. getDirectory creates folders
 * named after oldPath, not newPath, below the external storage root.
 */
package kitchen.a.ak_oven.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyTOSDcard {
    public Context context;

    public AssetsCopyTOSDcard(Context context) {
        this.context = context;

    }

    // 参数 oldPath 原路径（assets 中）
    //     newPath  新的路径
    public void AssetToSD(String oldPath ,String  newPath) {
        InputStream is = null;
        FileOutputStream fos  = null;
        File created = null;

        try {
            AssetManager assetManager = context.getAssets();
            //如果是目录  则遍历目录  再拷贝下面的文件
            //如果是文件则直接拷贝 拷贝前 再检测sd卡上是否存在  有就不拷贝  没有则拷贝
            String[] fileNames = assetManager.list(oldPath);

            // list() gives an empty array for a plain file, so a non-empty listing is treated as a
            // folder.
            if (fileNames.length > 0) {
                getDirectory(oldPath);

                for (String fileName : fileNames) {
                     // 装配新的路径
                    AssetToSD(oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            }else {
                //检测该路径 是否存在  不存在再建立文件
                File file  = new File(newPath);
                // oldPath must contain a '/'. With none, lastIndexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, which the IOException catch does not handle.
                String  parent = oldPath.substring(0,oldPath.lastIndexOf("/"));
                getDirectory(parent);

                if (!file.exists()){
                    file.createNewFile();
                    // Remembered so that a failed copy deletes the partial file; otherwise the
                    // exists() check would skip that file on every later call.
                    created = file;
                    is  = assetManager.open(oldPath);
                    fos = new FileOutputStream(file);
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    while((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                }
            }
            if (fos != null){
                fos.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (created != null) {
                created.delete();
            }
        }  finally {
            // Both streams stay null on the folder branch and when the target file already
            // existed; otherwise they are closed here on both success and failure.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 在外部存储根目录下逐级创建 path 中的目录
    public void getDirectory(String path) {
        String[] dirctorys = path.split("/");
        String rootDir = Environment.getExternalStorageDirectory().toString();  // sdcard
        // mkdir makes only one level, so each prefix is created in turn: for "a/b" it makes
        // <root>/a, then <root>/a/b.
        for (int i = 0; i < dirctorys.length; i++) {
            rootDir = rootDir + "/" + dirctorys[i];
            File fileInfo = new File(rootDir);
            if (!fileInfo.exists()) {
                fileInfo.mkdir();  //目录不存在的情况下，创建目录
            }
        }
    }


}
