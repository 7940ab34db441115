/*
 * Looks up bitmaps by URL in a map the caller supplies. On a miss it decodes a file on external
 * storage and stores any successful result in that map.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.util.Map;

public class PicManager {
    private Map<String, Bitmap> imgCache;

    public PicManager(Map<String, Bitmap> imgCache) {
        this.imgCache = imgCache;
    }

    public Bitmap getFromCache(String url, String imgPath) { // 从缓存中取出url对应的图像
        Bitmap bit;
        if (imgCache.containsKey(url)) {
            // Only the read is locked; the containsKey check above runs outside the lock.
            synchronized (imgCache) {
                bit = imgCache.get(url);
            }
        } else {
            bit = getFromSDcard(url, imgPath);
            // A failed decode is not cached, so later calls read the file again.
            if (bit != null) {
                imgCache.put(url, bit);
            }
        }
        return bit;
    }

    public Bitmap getFromSDcard(String url, String imgPath) { // 从SD卡获取图片
        Bitmap bitmap = null;
        String filename = ImgUtil.getFName(url);

        // The parts are joined with no separators added, so imgPath must begin and end with one,
        // e.g. "/app/img/" followed by "a.png".
        String path = Environment.getExternalStorageDirectory() + imgPath;
        try {
            bitmap = BitmapFactory.decodeFile(path + filename);
        } catch (Exception e) {
            Log.e("PicManager", "从SD卡读取图片失败" + e.getMessage());
        }
        return bitmap;
    }
}
