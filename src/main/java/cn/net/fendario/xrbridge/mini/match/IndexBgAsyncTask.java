/*
 * Fills a ViewFlipper with banner images. doInBackground downloads, on a worker thread, each
 * picture URL that the ImageCacheMgr cache does not yet hold and stores it there. onPostExecute
 * then runs on the UI thread, builds one banner_item view per picture from the cache and places it
 * at that picture's index. A message with what 0 on the supplied handler signals that the views
 * are in place.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import java.util.ArrayList;

/**
 * 首页切换图片的异步任务
 */
public class IndexBgAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private Context context;
	private ViewFlipper viewFlipper;
	private ArrayList<RespPortalDynamic.Pic> list;// 图片列表
	private Handler handler;

	public IndexBgAsyncTask(Context context, ViewFlipper viewFlipper, ArrayList<RespPortalDynamic.Pic> list, Handler handler) {
		this.context = context;
		this.viewFlipper = viewFlipper;
		this.list = list;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// 下载未缓存的图片并放入缓存
		for (int i = 0; i < list.size(); i++) {
			// Checking the cache first means only images not yet cached are downloaded; whatever
			// downloadImage returns is stored under the URL.
			Bitmap bmp = ImageCacheMgr.getInstance().loadImage(list.get(i).getUrl());
			if (bmp == null) {
				Bitmap bitmap = ImageCacheMgr.downloadImage(list.get(i).getUrl());
				ImageCacheMgr.getInstance().putImgCache(list.get(i).getUrl(), bitmap);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Integer result) {
		// 设置活动图片
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.welpageImage);
			Bitmap bmp = ImageCacheMgr.getInstance().loadImage(list.get(i).getUrl());
			image.setBackgroundDrawable(new BitmapDrawable(bmp));
			// The tag records the view's index in the picture list.
			view.setTag(i);// 记录子view索引
			// Replacing the child at index i lets a repeated run swap views in place instead of
			// stacking duplicates: with 3 pictures and 3 existing children, each one is replaced.
			// Children past the list length stay.
			if (viewFlipper.getChildAt(i) != null) {
				viewFlipper.removeViewAt(i);
			}
			viewFlipper.addView(view, i);
		}

		// 通知handler图片已设置完成
		handler.sendEmptyMessage(0);
	}
}
