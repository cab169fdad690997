/*
 * Compresses a picked photo, saves it as a timestamped JPEG, uploads it, and reports the server's
 * image path through a PhotoUploadListener while also showing the image in a given ImageView.
 * photoFile is shared static state: the class initialiser points it at a fresh name in the
 * joyoungicon folder on external storage, and each successful save replaces it with the file just
 * written. Upload results come back on JYHttpDS1 callbacks, which close LoadingDialog.
 */
package com.ixvatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.hjq.toast.ToastUtils;
import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.UploadImageBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.localcache.ImageCache;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiyCookPhotoUpload {
    public static File photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/");
    static {
        // The folder is made with mkdir, which creates only the last path level. photoFile is then
        // reset to a file inside that folder named by createPhotoFileName.
        if (!photoFile.isDirectory()) {
            photoFile.mkdir();
        }
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());

    }

    public interface PhotoUploadListener{
        void onSuccess(String imgUrl);
        void onFailure();
    }

    public static String createPhotoFileName() {

        Date date = new Date(System.currentTimeMillis());
        // Names are IMG_ followed by the date as yyyyMMdd, an underscore, the time as HHmmss and
        // .jpg; the quotes keep IMG literal. Two calls within the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * listener must be non-null. Any exception thrown before the request is printed, the loading
     * dialog is dismissed and the listener gets onFailure.
     */
    public static void uploadPhoto(Context context, String path, ImageView iv, PhotoUploadListener listener){
        try {
            //  压缩图片
            InputStream scaleBitmap = ImageTools.compressImageToStream(path, context);
            String photoFileName = createPhotoFileName();
            photoFileName = ImageCache.saveToExternalStorage(scaleBitmap, context, photoFileName);
            // A null name from ImageCache means the save failed, so the listener gets onFailure
            // and no request is made.
            if (photoFileName != null) {

                photoFile = new File(photoFileName);
                new JYHttpDS1().uploadImage(photoFile, new JYHttpDS1.LorvirexCallBack<BaseResult<UploadImageBean>>() {
                    @Override
                    public void Success(BaseResult<UploadImageBean> data) {
                        LoadingDialog.dismissLoading();
                        // Only code 0 counts as success. A null reply or any other code ends in
                        // onFailure and a failure toast.
                        if (data!=null&&data.getCode()==0) {
                            ToastUtils.show("图片上传成功");
                            UploadImageBean bean = data.getData();
                            // Uses the first image URL in the response, which is shown with the
                            // Cons.uploadedImageBaseUrl prefix.
                            String imgPath = bean.getData().get(0).getImgurl();
                            listener.onSuccess(imgPath);
                            ImageLoader.getInstance().displayImage(context, Cons.uploadedImageBaseUrl + imgPath, iv);
                        } else {
                            listener.onFailure();  //  上传失败
                            ToastUtils.show("图片上传失败");
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.show("网络不给力");
                        listener.onFailure();
                    }
                });
            } else {
                listener.onFailure();  //  上传失败
                ToastUtils.show("图片上传失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading();
            listener.onFailure();
        }
    }

}
