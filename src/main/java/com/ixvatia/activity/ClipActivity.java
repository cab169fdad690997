/*
 * Lets the user crop a picture and returns the cropped result as a file path. The constructor
 * fixes an output file in a joyoungicon folder on external storage. onCreate loads the source
 * image from the "path" extra, or from an encoded "bitmap" byte extra when one is present, and
 * hands it to ClipImageLayout. The clip button saves the cropped bitmap to the output file and
 * returns its path with RESULT_OK, while cancel closes the screen without setting a result.
 */
package com.ixvatia.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.ImageTools;
import com.ixvatia.util.PhotoBitmapUtils;
import com.ixvatia.widget.clicp.ClipImageLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClipActivity extends JyActivity {

	public Bitmap sourceBitmap; // 原图
	public ClipImageLayout clipImageLayout; // 自定义裁切View
	public File outputFile;

	/**
	 * The pattern quotes IMG literally and appends the date and time to the second, so generated
	 * names sort by creation time and are distinct only per second.
	 */
	public static String generatePhotoFileName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".jpg";

	}

	/**
	 * Runs when the activity object is created, before onCreate, so the file name reflects that
	 * moment rather than the moment the clip is saved.
	 */
	public ClipActivity() {
		outputFile = new File(Environment.getExternalStorageDirectory()
				+ "/joyoungicon/");
		if (!outputFile.isDirectory()) {
			outputFile.mkdir();
		}
		outputFile = new File(Environment.getExternalStorageDirectory()
				+ "/joyoungicon/", generatePhotoFileName());
	}

	@Override
	@TargetApi(19)
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before setContentView.
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_clipimage);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String path = this.getIntent().getStringExtra("path");
		// Without a path the screen stays blank and shows no message. The path is required even
		// when a "bitmap" extra is supplied.
		if (path == null) {
			return;
		}
		Bitmap bitmap = PhotoBitmapUtils.decodeBitmap(path);
		if (bitmap == null) {
			com.ixvatia.util.T.showToast(this,"图片加载失败");
			return;
		}
		// A non-empty byte extra is decoded and, if it decodes, replaces the bitmap read from the
		// path.
		byte[] bis = getIntent().getByteArrayExtra("bitmap");
		if (bis != null && bis.length > 0) {
			sourceBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}

		if (sourceBitmap == null
				&& (TextUtils.isEmpty(path) || !new File(path).exists())) {
			com.ixvatia.util.T.showToast(this,"图片加载失败");
			return;
		}

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Width stays 0 if the window service is unavailable, which leaves the layout with no
		// minimum size.
		int width = 0;
		if (null != wm) {
			width = wm.getDefaultDisplay().getWidth();
		}

		if (sourceBitmap != null) {
			bitmap = sourceBitmap;
		}
		if (sourceBitmap == null && bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}

		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.setMinimumWidth(width);
		// The minimum height is two thirds of the screen width; for example, 1080 px wide gives
		// 720.
		clipImageLayout.setMinimumHeight(width * 2 / 3);
		clipImageLayout.setBitmap(bitmap);

		findViewById(R.id.id_action_clip).setOnClickListener(v -> {
			Bitmap b = clipImageLayout.clip();
			String path1 = outputFile.getPath();
			ImageTools.saveBitmapAsPng(b, path1);
			Intent i = new Intent();
			i.putExtra("path", path1);
			// The caller receives the saved file's path in the "path" extra.
			ClipActivity.this.setResult(RESULT_OK, i);

			finish();
		});
		findViewById(R.id.id_action_cancel).setOnClickListener(v -> finish());
	}

}
