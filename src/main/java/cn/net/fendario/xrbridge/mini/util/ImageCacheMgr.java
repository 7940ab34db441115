/*
 * Loads bitmaps for ImageViews by URL through a two-level cache: memoryCache is checked first, a
 * fileCache hit is copied into memoryCache, and a miss is fetched by downloadImage on a shared
 * five-thread pool. The fetched bitmap comes back as a Message to a Handler created on the calling
 * thread, which sets the view and stores the bitmap in both caches, so the view is only touched on
 * that thread. Both caches are static and keys pass through formatUrl first, so URLs differing
 * only in the timestamp parameter name share one entry. Overloads differ in whether they download
 * on a miss, round corners, and what they show when nothing is found.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.text.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步Loader
 */
@SuppressLint("HandlerLeak")
public class ImageCacheMgr {

  private final String TAG = "ImageCacheMgr";
  /**
   * Shared by all callers and by the static downloadImage; keys are formatted URLs or "lp:" plus a
   * resource name.
   */
  private static MemoryCache memoryCache = new MemoryCache();
  private static FileCache fileCache = new FileCache();
  private static ImageCacheMgr mgr = new ImageCacheMgr();
  /**
   * Five worker threads; further downloads submitted while all five are busy wait in the pool's
   * queue.
   */
  private ExecutorService threadPool = Executors.newFixedThreadPool(5);

  private ImageCacheMgr() {

  }

  public static ImageCacheMgr getInstance() {
    return mgr;
  }

  public void loadImage(String url, final ImageView imageView) {
    try {
      final String urlStr = formatUrl(url);

      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }
      if (bm != null) {
        imageView.setImageBitmap(bm);
      } else {
        // The no-argument Handler binds to the Looper of the thread calling loadImage, so these
        // methods must run on a thread that has one, normally the UI thread.
        Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            Bitmap bm = (Bitmap) msg.obj;
            // A null bitmap means the download failed; the view keeps whatever it showed before
            // and nothing is cached.
            if (bm != null) {
              imageView.setImageBitmap(bm);
              memoryCache.put(urlStr, bm);
              fileCache.put(urlStr, bm);
            }
          }
        };
        threadPool.submit(new Runnable() {
          @Override
          public void run() {
            Bitmap bm = downloadImage(urlStr);
            Message msg = handler.obtainMessage(0, bm);
            handler.sendMessage(msg);
          }
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  /**
   * Same lookup as loadImage but with no view: a miss only fills both caches once the download
   * finishes.
   */
  public void loadImageToLocal(String url) {
    try {
      final String urlStr = formatUrl(url);
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }
      if (bm == null) {
        Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            Bitmap bm = (Bitmap) msg.obj;
            if (bm != null) {
              memoryCache.put(urlStr, bm);
              fileCache.put(urlStr, bm);
            }
          }
        };
        threadPool.submit(new Runnable() {
          @Override
          public void run() {
            Bitmap bm = downloadImage(urlStr);
            Message msg = handler.obtainMessage(0, bm);
            handler.sendMessage(msg);
          }
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }
  
  
 

  /**
   * Never downloads; a miss in both caches shows defaultImg instead.
   */
  public void loadImageLocal(String url, final ImageView imageView, Bitmap defaultImg) {
    try {
      final String urlStr = formatUrl(url);
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }
      if (bm != null) {
        imageView.setImageBitmap(bm);
      } else {
        imageView.setImageBitmap(defaultImg);
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }


  public void loadImageNew(String url, final ImageView imageView, final Activity activity) {
    try {
      final String urlStr = formatUrl(url);
      // Unlike the other loaders, this skips the caller-side cache check, so even a cached image
      // is delivered through the pool and the Handler; downloadImage still consults the caches
      // first on the worker thread.
      Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          Bitmap bm = (Bitmap) msg.obj;
          if (bm != null) {
            imageView.setImageBitmap(bm);
            memoryCache.put(urlStr, bm);
            fileCache.put(urlStr, bm);
          } else {
            // A failed download falls back to the bundled img_default resource.
            imageView.setImageBitmap(ImgUtil.getBitmapFromResources(activity,
                R.drawable.img_default));
          }
        }
      };
      threadPool.submit(new Runnable() {
        @Override
        public void run() {
          Bitmap bm = downloadImage(urlStr);
          Message msg = handler.obtainMessage(0, bm);
          handler.sendMessage(msg);
        }
      });
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  public void loadImage(String url, final ImageView imageView, final int px, final Activity activity) {
    try {
      final String urlStr = formatUrl(url);
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }
      if (bm != null) {
        // px is passed to ImgUtil.toRoundCorner; the caches keep the unrounded bitmap, so one
        // entry serves any corner size.
        imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
      } else {
        Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            Bitmap bm = (Bitmap) msg.obj;
            if (bm != null) {
              imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
              memoryCache.put(urlStr, bm);
              fileCache.put(urlStr, bm);
            } else {
              imageView.setImageBitmap(ImgUtil.getBitmapFromResources(activity,
                  R.drawable.img_default));
            }
          }
        };
        threadPool.submit(new Runnable() {
          @Override
          public void run() {
            Bitmap bm = downloadImage(urlStr);
            Message msg = handler.obtainMessage(0, bm);
            handler.sendMessage(msg);
          }
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  public void loadImageLocal(final String url, final ImageView imageView, final int px, final Activity activity,
      final Bitmap defImg) {

    try {
      final String urlStr = formatUrl(url);
      Bitmap bm = null;
      // An empty or null URL skips both caches and goes straight to the rounded default.
      if (!StringUtil.isEmptyOrNull(urlStr)) {
        bm = memoryCache.get(urlStr);
        if (bm == null) {
          bm = fileCache.get(urlStr);
          if (bm != null) {
            memoryCache.put(urlStr, bm);
          }
        }
      }

      if (bm != null) {
        imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
      } else {
        imageView.setImageBitmap(ImgUtil.toRoundCorner(defImg, px));
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  /**
   * Returns the rounded cached image or the rounded defImg; only a thrown exception makes it
   * return null.
   */
  public Bitmap loadImageLocal(final String url, final int px, final Activity activity, final Bitmap defImg) {

    Bitmap bm = null;
    try {
      final String urlStr = formatUrl(url);
      if (!StringUtil.isEmptyOrNull(urlStr)) {
        bm = memoryCache.get(urlStr);
        if (bm == null) {
          bm = fileCache.get(urlStr);
          if (bm != null) {
            memoryCache.put(urlStr, bm);
          }
        }
      }

      if (bm != null) {
        bm = ImgUtil.toRoundCorner(bm, px);
      } else {
        bm = ImgUtil.toRoundCorner(defImg, px);
      }
    } catch (Exception e) {
      bm = null;
      Log.e(TAG, "下载头像失败" + e);
    }

    return bm;
  }

  public void loadImageLocalAndLoad(final String url, final ImageView imageView, final int px, final Context activity,
      final Bitmap defImg) {

    // Formatted outside the try so the catch can log the key; putImgCache formats it again, which
    // leaves it unchanged because formatUrl only rewrites keys still holding the old parameter
    // names.
    final String urlStr = formatUrl(url);
    try {
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }

      if (bm != null) {
        imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
      } else {
        // The download runs on the pool and the result is handled on the calling thread's Looper.
        // A failed download shows the default image; any failure while showing it is only logged.
        final Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            try {
              Bitmap b = (Bitmap) msg.obj;
              if (b != null) {
                imageView.setImageBitmap(ImgUtil.toRoundCorner(b, px));
                putImgCache(urlStr, b);
              } else {
                imageView.setImageBitmap(ImgUtil.toRoundCorner(defImg, px));
              }
            } catch (Exception e) {
              Log.e(ImageCacheMgr.class.getName(), "下载图片失败:" + urlStr);
            }
          }
        };
        threadPool.submit(new Runnable() {
          @Override
          public void run() {
            handler.sendMessage(handler.obtainMessage(0, downloadImage(urlStr)));
          }
        });

      }
    } catch (Exception e) {
      Log.e(ImageCacheMgr.class.getName(), "下载图片失败:" + urlStr);
    }
  }


  public void loadImage(String url, final ImageView imageView, final int px) {
    try {
      final String urlStr = formatUrl(url);
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }
      if (bm != null) {
        imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
      } else {
        Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            Bitmap b = (Bitmap) msg.obj;
            if (b != null) {
              imageView.setImageBitmap(ImgUtil.toRoundCorner(b, px));
              memoryCache.put(urlStr, b);
              fileCache.put(urlStr, b);
            } else {
              // On failure the noavatar_big drawable is rounded and shown; message code 1 differs
              // from the other loaders, but handleMessage never reads it.
              imageView.setImageDrawable(ImgUtil.toRoundCorner(
                  imageView.getContext().getResources().getDrawable(R.drawable.noavatar_big), px));
            }
          }
        };
        threadPool.submit(new Runnable() {
          @Override
          public void run() {
            handler.sendMessage(handler.obtainMessage(1, downloadImage(urlStr)));
          }
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  public void loadImage(String url, final ImageView imageView, final int px, final int defaultImg) {
    try {
      // An empty URL shows the rounded defaultImg resource at once without touching the caches or
      // the pool.
      if (StringUtil.isEmptyOrNull(url)) {
        imageView.setImageDrawable(ImgUtil.toRoundCorner(imageView.getContext().getResources().getDrawable(defaultImg),
            px));

      } else {

        final String urlStr = formatUrl(url);
        Bitmap bm = memoryCache.get(urlStr);
        if (bm == null) {
          bm = fileCache.get(urlStr);
          if (bm != null) {
            memoryCache.put(urlStr, bm);
          }
        }
        if (bm != null) {
          imageView.setImageBitmap(ImgUtil.toRoundCorner(bm, px));
        } else {
          Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              Bitmap b = (Bitmap) msg.obj;
              if (b != null) {
                imageView.setImageBitmap(ImgUtil.toRoundCorner(b, px));
                memoryCache.put(urlStr, b);
                fileCache.put(urlStr, b);
              } else {
                imageView.setImageDrawable(ImgUtil.toRoundCorner(imageView.getContext().getResources()
                    .getDrawable(defaultImg), px));
              }
            }
          };
          threadPool.submit(new Runnable() {
            @Override
            public void run() {
              handler.sendMessage(handler.obtainMessage(1, downloadImage(urlStr)));
            }
          });
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "下载头像失败" + e);
    }
  }

  /**
   * Cache-only lookup that returns null on a miss and never starts a download.
   */
  public Bitmap loadImage(String url) {
    String urlStr = formatUrl(url);
    Bitmap bm = memoryCache.get(urlStr);
    if (bm == null) {
      bm = fileCache.get(urlStr);
      if (bm != null) {
        memoryCache.put(urlStr, bm);
      }
    }
    return bm;
  }

  public void loadImage(Activity act, int resid, final ImageView imageView, String resname) {
    try {
      // Resource images are cached under "lp:" plus resname, so resid is decoded only the first
      // time that name is seen, even if a later call passes a different resid.
      final String urlStr = "lp:" + resname;
      Bitmap bm = memoryCache.get(urlStr);
      if (bm == null) {
        bm = fileCache.get(urlStr);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
        }
      }

      if (bm != null) {
        imageView.setImageBitmap(bm);
      } else {
        bm = SysUtil.getBitmapFromResources(act, resid);
        if (bm != null) {
          memoryCache.put(urlStr, bm);
          fileCache.put(urlStr, bm);
        }
        imageView.setImageBitmap(bm);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Blocks on network I/O on the calling thread, so the loaders call it only from the pool; it
   * re-checks both caches first and does not store what it downloads, leaving that to the callers'
   * Handlers or putImgCache.
   */
  public static Bitmap downloadImage(String url) {
    Bitmap bitmap = null;
    String urlStr = formatUrl(url);
    try {
      bitmap = memoryCache.get(urlStr);
      if (bitmap == null) {
        bitmap = fileCache.get(urlStr);
        if (bitmap != null) {
          memoryCache.put(urlStr, bitmap);
        }
      }
      if (bitmap == null) {
        URL myFileUrl = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
        // Gives the connection 2000 ms to open; the body is decoded straight from the stream, and
        // undecodable data or any exception yields null.
        conn.setConnectTimeout(2000);
        conn.setRequestMethod("GET");
        bitmap = BitmapFactory.decodeStream(conn.getInputStream());
      }
    } catch (Exception e) {
      bitmap = null;
      Log.e(ImageCacheMgr.class.getName(), "下载图片失败:" + urlStr);
    }

    return bitmap;
  }

  /**
   * Stores into both caches under the formatted key; a null key or image is logged and nothing is
   * stored.
   */
  public void putImgCache(String url, Bitmap img) {
    String s = formatUrl(url);
    try {
      if (s != null && img != null) {
        memoryCache.put(s, img);
        fileCache.put(s, img);
      } else {
        Log.e(ImageCacheMgr.class.getName(), "缓存图片失败:" + s);
      }
    } catch (Exception e) {
      Log.e(ImageCacheMgr.class.getName(), "缓存图片失败:" + s);
    }
  }

  /**
   * Exposes the shared pool so other code can queue work on the same five threads.
   */
  public ExecutorService getThreadPool() {
    return threadPool;
  }


  private static final String formatUrl(String url) {
    if (url != null && (url.contains("lastmodify") || url.contains("lastuptime"))) {
      url = url.replace("lastmodify", "lut");
      url = url.replace("lastuptime", "lut");
      url = url.replace("&size=big", "");
    }
    return url;
  }
}
