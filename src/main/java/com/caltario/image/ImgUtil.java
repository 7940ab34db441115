/*
 * Reads images from a content Uri, a file path or a URL into bitmaps, and saves a bitmap as a JPEG
 * under external storage. The three readers share one pattern. They first decode only the bounds;
 * if either side is at least 3000 pixels, they double inSampleSize until both sides are at most
 * 3000, then decode the pixels at that sample size. compressImageSize then scales the result down
 * to the requested width, keeping the aspect ratio, and a width of 0 skips that scaling.
 */
package com.caltario.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 有关图片读取和压缩传输的方法
 * 
 */
public class ImgUtil {
	/**
	 * Compress and read the picture（压缩指定uri的图片并且获得bitmap）
	 * 
	 * @param context
	 * @param uri
	 *            ：the image' uri(such as data.getData());
	 * @param imgWidth
	 *            :the compress image' width(0:not compress, only read picture)
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap ReadAndCompressPicture(Context context, Uri uri,
			int imgWidth) throws Exception {
		Bitmap bm = null;
		ContentResolver cr = context.getContentResolver();
		// Applies to whichever side is larger, width or height.
		int minWidth_height = 3000; // max size(width or height)

		/* 设置缩放比例 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			/* 限制图片尺寸以防OOM */
			// 只解析边界，获取图片的宽高
			options.inJustDecodeBounds = true; 
			bm = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
					options);
			// An image exactly 3000 wide enters this branch but skips the loop, so it is decoded
			// at full size.
			if (options.outHeight >= minWidth_height
					|| options.outWidth >= minWidth_height) {
				// Bounds-only decodes report dimensions already divided by inSampleSize: for
				// 8000x6000, sample 2 gives 4000x3000 and sample 4 gives 2000x1500, which ends the
				// loop. Each pass opens a fresh stream because the previous one has been consumed.
				while (options.outHeight > minWidth_height
						|| options.outWidth > minWidth_height) {
					// The first pass turns the default 0 into 2; later passes give 4, 8 and so on.
					options.inSampleSize = Math.max(options.inSampleSize, 1) * 2; // 逐次加倍缩放比例
					bm = BitmapFactory.decodeStream(cr.openInputStream(uri),
							null, options);
				}
				// Must be reset, otherwise the final decode would again return only bounds and bm
				// would be null.
				options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
						options);
			} else {
				/* 解析图片 */
				InputStream is = cr.openInputStream(uri);
				bm = BitmapFactory.decodeStream(is);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 向上传递异常
			throw e;
		} catch (OutOfMemoryError oom) {
			// The error is swallowed and bm keeps whatever the last decode returned, which is null
			// after a bounds-only pass, so the method returns null instead of throwing.
			Log.e("",
					"");
		} catch (Exception e) {
			// 向上传递异常
			throw e;
		}
		// An imgWidth of 0, or one at least as wide as the decoded bitmap, leaves the bitmap
		// unchanged.
		if (bm != null) {
			bm = compressImageSize(imgWidth, bm);
		} else {
			Log.e("",
					"");
		}

		return bm;
	}

	/**
	 * Compress and read the picture（压缩指定路径的图片并且获得bitmap）
	 * 
	 * @param context
	 * @param pathName
	 *            ：the image' path(such as file.getPath());
	 * @param imgWidth
	 *            :the compress image' width(0:not compress, only read picture)
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap ReadAndCompressPicture(Context context,
			String pathName, int imgWidth) throws Exception {
		// Same flow as the Uri overload but using decodeFile; the outer catch prints and rethrows
		// any Exception from either stage.
		try {
			Bitmap bm = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			int minWidth_height = 3000; // max size
			try {
				/* 限制图片尺寸以防OOM */
				// 只解析边界，获取图片的宽高
				options.inJustDecodeBounds = true; 
				// decodeFile returns null for a file it cannot open or decode, which then reaches
				// the null branch below.
				bm = BitmapFactory.decodeFile(pathName, options);
				if (options.outHeight >= minWidth_height
						|| options.outWidth >= minWidth_height) {
					while (options.outHeight > minWidth_height
							|| options.outWidth > minWidth_height) {
						options.inSampleSize = Math.max(options.inSampleSize, 1) * 2; // 逐次加倍缩放比例
						bm = BitmapFactory.decodeFile(pathName, options);
					}
					options.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeFile(pathName, options);
				} else {
					/* 解析图片 */
					bm = BitmapFactory.decodeFile(pathName);
				}
			} catch (OutOfMemoryError oom) {
				Log.e("",
						"");
			} catch (Exception e) {
				// 向上传递异常
				throw e;
			}
			if (bm != null) {
				bm = compressImageSize(imgWidth, bm);
			} else {
				Log.e("",
						"");
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * compressImageSize(压缩图片，当前指定的宽度小于当前图片目前宽度，则对其宽度和高度进行压缩）
	 * 
	 * @param imgWidth
	 *            , current required width
	 * @param bitmap
	 *            , Bitmap object for compress
	 * @return Bitmap object
	 */
	private static Bitmap compressImageSize(float imgWidth, Bitmap bitmap) {
		// For example, a 1200x800 bitmap with imgWidth 600 gives factor 0.5 and a 600x400 result.
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		// 如果指定的宽度比实际图片的宽度小，才进行压缩
		if (imgWidth < oldWidth && imgWidth > 0) {
			// 由图片的宽度和当前要压缩的宽度算出比例
			float factor = imgWidth / bitmap.getWidth();
			// With filter set to true the scaled copy is smoothed; the source bitmap is not
			// recycled here.
			Matrix matrix = new Matrix();
			// 根据比例得出高度和宽度
			matrix.postScale(factor, factor);
			// 创建新的bitmap压缩后的bitmap
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
					oldHeight, matrix, true);
			return newBitmap;
		} else {// 指定宽度和实际宽度相等或者比实际的大 则不进行压缩
			return bitmap;
		}
	}

	/**
	 * 从服务器获取图片 ，此处用来解析数据，将其转换为bitmap
	 * 
	 * @param urlstr
	 *            The stream to decode (图片地址）
	 * @param imgWidth
	 *            图片宽度（注意，此处用来获取指定宽度的图片，如果当前宽度小于该数值，则不进行压缩图片，若大于则对图片进行压缩）
	 * @return Bitmap
	 */
	public static Bitmap readImgFile(String urlstr, int imgWidth) {
		Bitmap bitmap = null;
		InputStream is = null;
		int minWidth_height = 3000; // 最大限制的图片宽度或高度
		// A null or empty URL returns null without any network access.
		if (urlstr != null && !"".equals(urlstr)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				// 去掉url地址中的空格，否则url网络请求处理可能出现异常
				urlstr = urlstr.replace("", "").replace(" ", "");
				URL url = new URL(urlstr);
				is = url.openStream();
				// 只解析边界，获取图片的宽高
				options.inJustDecodeBounds = true; 
				bitmap = BitmapFactory.decodeStream(is, null, options);
				if (options.outHeight >= minWidth_height
						|| options.outWidth >= minWidth_height) {
					// Same doubling loop as the file readers, but it reopens the URL on every
					// pass, so each pass downloads the image again.
					while (true) {
						if (options.outHeight <= minWidth_height
								&& options.outWidth <= minWidth_height) {
							break;
						}
						options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
						is = url.openStream();
						bitmap = BitmapFactory.decodeStream(is, null, options);
						Log.d("", options.outHeight + "");
						Log.d("", options.outWidth + "");
					}
					options.inJustDecodeBounds = false;
					is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is, null, options);
				} else {
					is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
				}
				// 解析失败时bitmap为空
				if (bitmap != null) {
					bitmap = compressImageSize(imgWidth, bitmap);
				} else {
					Log.e("",
							"");
				}
			} catch (IOException e) {
				// I/O errors during the request or decoding are logged and null is returned;
				// OutOfMemoryError is not caught here and propagates.
				Log.e("", e.getMessage(), e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// A failure while closing is logged and does not change the returned
						// bitmap.
						Log.e("", e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 图片保存方法（保存在sd卡中）
	 * 
	 * @param myCaptureBit
	 *            , 图片bitmap对象
	 * @param filePath
	 *            ，文件夹目录名 (如“/android“)
	 * @param stirng
	 *            String, 文件名称(如：photo.jpg)
	 * @return 保存后的文件路径，创建文件夹失败时返回null
	 */
	public static String saveImage(Bitmap myCaptureBit, String filePath,
			String stirng) throws Exception {
		// filePath must be non-empty; it is normalized to start and end with a slash, so "android"
		// becomes "/android/".
		if (!"/".equals(String.valueOf(filePath.charAt(0)))) {
			filePath = "/" + filePath;
		}
		if (!"/".equals(String.valueOf(filePath.charAt(filePath.length() - 1)))) {
			filePath = filePath + "/";
		}
		String path = Environment.getExternalStorageDirectory()
				+ filePath;
		System.out.println("" + path);
		// 创建文件夹
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level, so its parent must already exist; on
			// failure the method returns null instead of throwing.
			boolean mr = dirFile.mkdir();
			if (!mr) {
				Log.e("",
						"");
				return null;
			}
		}
		File myCaptureFile = new File(path + stirng);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Written as JPEG at quality 100; a FileNotFoundException from opening the file propagates
		// to the caller.
		myCaptureBit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		// The full path, external storage directory plus folder and file name.
		return path + stirng;
	}

}
