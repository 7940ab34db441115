/*
 * Downloads bitmaps over HTTP on background threads and keeps them in a per-instance in-memory map
 * keyed by URL. loadDrawable returns a cached bitmap at once, or starts a download through
 * loadImageThread. That worker thread fetches the image with loadImageFromUrl, stores the result
 * (even null) and posts it to a Handler, so ImageCallback runs on the caller's looper thread.
 * Failed URLs keep a null entry plus a load count that caps retries at MAX_LOAD_TIME.
 */
package com.caltario.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片异步加载工具类
 * 
 */
public class AsyncImageLoader {
	/**
	 * Holds null for URLs whose download failed, which lets loadDrawable tell a failure apart from
	 * a URL never requested.
	 */
	private Map<String, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Counts download attempts per URL; read and written only in loadDrawable.
	 */
	private HashMap<String, Integer> imageCount = new HashMap<String, Integer>();
	private static final int MAX_LOAD_TIME = 10;

	/**
	 * 图片加载
	 * 
	 * @param imageUrl
	 *            图片url
	 * @param callback
	 *            加载完成后的回调
	 * @return 已缓存的图片，未缓存时返回null
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback callback) {
		Bitmap drawable = null;
		// An entry appears only after a worker thread finishes, so a second call while the first
		// download is running takes the else branch and starts another download.
		if (imageCache.containsKey(imageUrl)) {
			Bitmap softReference = imageCache.get(imageUrl);
			drawable = softReference;
			// Counts 1 to 9 allow a retry, so a URL that keeps failing is fetched 10 times in all,
			// and later calls just return null.
			int count = imageCount.get(imageUrl);
			if (drawable != null) {
				return drawable;
			} else if (count < MAX_LOAD_TIME) { // 之前加载失败且加载次数小于最大加载次数时再进线程加载图片
				loadImageThread(imageUrl, callback);
				imageCount.put(imageUrl, count + 1);
			}
		} else {
			loadImageThread(imageUrl, callback);
			imageCount.put(imageUrl, 1);
		}
		return null;
	}

	/**
	 * 图片下载线程
	 * 
	 * @param imageUrl
	 *            图片url
	 * @param callback
	 *            加载完成后的回调
	 */
	private void loadImageThread(final String imageUrl, final ImageCallback callback) {
		// new Handler() binds to the looper of the thread calling loadDrawable, so that thread
		// must have one, for example the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded(imageUrl, (Bitmap) message.obj);// 接口回调设置
			}
		};
		new Thread() {
			public void run() {
				Bitmap bmp = loadImageFromUrl(imageUrl);
				// Stored even when null, which marks the URL as failed for the retry counting in
				// loadDrawable.
				imageCache.put(imageUrl, bmp);// 添加到内存
				// 发送数据到Handler进行回调
				Message message = handler.obtainMessage(0, bmp);
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * 请求图片流，并转换成bitmap
	 * 
	 * @param headpicurl
	 *            图片url
	 * @return 解析得到的bitmap，失败时返回null
	 */
	private Bitmap loadImageFromUrl(String headpicurl) {
		Bitmap bmp = null;
		try {
			URL url = new URL(headpicurl);
			boolean isHttp = true;
			if (isHttp) {
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				InputStream is = con.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL or a connection that is not HTTP, is logged
			// and yields null.
			Log.e("AsyncImageLoader", "", e);
		}
		return bmp;
	}

	/**
	 * 数据加载完毕接口回调设置事件
	 * 
	 */
	public interface ImageCallback {
		public void imageLoaded(String imageUrl, Bitmap bitmap);
	}
}
