/*
 * Keeps decoded bitmaps in memory under string keys and counts their pixel bytes against a cap of
 * one tenth of the heap. put trims the least recently used entries before it inserts, so the total
 * can stay above the cap until the next put.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache
{
	private static final String TAG="MemoryCache";
	private Map<String, Bitmap> caches;
	// 当前大小
	private long size=0;
	// 总大小
	private long limit; 

	public MemoryCache() {
		// 将上限设置为最大可用内存的1/10
		limit=Runtime.getRuntime().maxMemory()/10;
		// The true flag sets access order, so iteration starts at the entry read or written least
		// recently, and checkSize evicts that entry first.
		caches =Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	}

	// 根据key获得对应图像
	public Bitmap get(String id) {
		if (caches.containsKey(id))
			return caches.get(id);
		else
			return null;
	}

	// 将key对应的图像加入map中
	public void put(String id, Bitmap bitmap) {
		try {
			checkSize();
			if (caches.containsKey(id))
				size -= getBitmapSize(caches.get(id));
			caches.put(id, bitmap);
			size += getBitmapSize(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Evicts from the oldest end until size drops below limit; with a 25 MB limit and 27 MB held,
	 * entries go until under 25 MB remain.
	 */
	private void checkSize() {
		try {
			if (size > limit) {
				Iterator<Map.Entry<String, Bitmap>> iterator = caches.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Bitmap> entry = iterator.next();
					size -= getBitmapSize(entry.getValue());
					iterator.remove();
					if (size < limit)
						break;
				}
				Log.i(TAG, "清除缓存，现在缓存数量：" + caches.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private long getBitmapSize(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	// 清空cache map
	public void clearCache() {
		// The size counter is reset here together with the map.
		caches.clear();
		size = 0;
	}
}
