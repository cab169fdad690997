/*
 * Builds the path of image.zip in the app's files folder under the data directory, using the
 * context's package name.
 */
package com.lorvirex.kfive.util;

import android.content.Context;
import android.os.Environment;

public class ImagePath {

	public static String getPath(Context context) {
		String path = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files/image.zip";
		if (path == null || path.equals("")) {
			return null;
		} else {
			return path;
		}
	}
	
}
