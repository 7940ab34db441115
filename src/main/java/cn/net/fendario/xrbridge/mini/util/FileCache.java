package cn.net.fendario.xrbridge.mini.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Disk level of ImageCacheMgr: bitmaps kept by URL under Constants.PATH_URL on external storage.
 */
public class FileCache {

	private static final String TAG = "FileCache";
	/**
	 * The folder is fixed when the cache is made; put creates it when needed.
	 */
	private File dir = new File(Environment.getExternalStorageDirectory(), Constants.PATH_URL);

	/**
	 * The bitmap stored for the URL, or null when none is stored.
	 */
	public Bitmap get(String url) {
		File file = getFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void put(String url, Bitmap bitmap) {
		try {
			// Creates the folder before the first save; when it already exists, this does nothing.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(getFile(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// A failed save is only logged; the caller gets no error.
			Log.e(TAG, "保存图片缓存失败", e);
		}
	}

	private File getFile(String url) {
		// The 32-hex-digit MD5 of the URL is always a valid file name, and the same URL always
		// maps to the same file.
		return new File(dir, Md5Util.md5(url.getBytes()));
	}
}
