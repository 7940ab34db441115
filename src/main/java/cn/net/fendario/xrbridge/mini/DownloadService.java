/*
 * Downloads the file at the URL passed in the start intent into an "xrbridge" folder on external
 * storage. It shows progress in a notification the user can't clear, then opens the finished file
 * with the package installer. onStartCommand prepares the target file and notification, starts a
 * watchdog thread, then runs DownloadAsync. The watchdog and the task share the file, monitoring
 * and downloading fields. When the file hasn't grown for more than five minutes, the watchdog
 * clears downloading, which makes the task stop and start a fresh task on the same URL.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;

import com.caltario.text.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	private NotificationManager notificationManager;

	private Notification updateNotification;

	/**
	 * 下载完成后自动安装文件
	 */
	private File file = null;

	private Context context;

	/**
	 * Keeps the watchdog thread looping; cleared after a successful download and set again when a
	 * retry starts.
	 */
	private boolean monitoring = true;

	/**
	 * Read by the download loop after each chunk; false means the download has stalled and ends
	 * the task with REDOWNLOAD.
	 */
	private boolean downloading = true;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private RemoteViews remoteViews;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			context = getApplicationContext();
			if (intent != null) {
				Toast.makeText(getApplicationContext(), R.string.start_download,
						Toast.LENGTH_SHORT).show();

				final String url = intent.getStringExtra("url");
				notificationManager = (NotificationManager) this
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification();
				updateNotification.icon = R.drawable.icon;
				updateNotification.flags |= Notification.FLAG_NO_CLEAR;
				remoteViews = new RemoteViews(getPackageName(),
						R.layout.download_notifaction);

				// On Android 2.x releases the custom view is attached here; on other releases it
				// is first attached by updateNotifaction.
				if (!StringUtil.isEmptyOrNull(Build.VERSION.RELEASE)
						&& Build.VERSION.RELEASE.startsWith("2")) {
					updateNotification.contentView = remoteViews;
				}
				// Null unless external storage is mounted; then no target file, watchdog or
				// notification is set up, but the download task still starts.
				File mFile = getDirectory();

				if (mFile != null) {
					File dir = new File(mFile, "xrbridge");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					file = new File(dir, url.substring(
							url.lastIndexOf("/") + 1, url.length()));

					if (file.exists()) {
						file.delete();
					}

					new Thread(new Runnable() {
						private long size;
						private long time;

						@Override
						public void run() {
							// Compares whole-minute counts: a last change in minute 10 and a
							// current minute of 16 give 16 - 10 = 6 > 5, so the download counts as
							// stalled.
							while (monitoring) {
								// Each change in length records the time of that change; time
								// stays 0 until the file first grows, so the stall check can't
								// fire before data arrives.
								if (file != null && size != file.length()) {
									size = file.length();
									time = System.currentTimeMillis();
								} else if (time > 0
										&& System.currentTimeMillis() / 60000
												- time / 60000 > 5) {
									// 超过五分钟没有下载进度
									downloading = false;
								}
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();

					updateNotifaction(1);
				}
				new DownloadAsync().execute(url);
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(getApplicationContext(), e);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The bar runs from 0 to 100; notifying with the same id replaces the earlier notification.
	 */
	private void updateNotifaction(int percent) {
		remoteViews.setProgressBar(R.id.donwload_notifaction_progressBar, 100,
				percent, false);
		updateNotification.contentView = remoteViews;
		notificationManager.notify(R.string.app_name, updateNotification);
	}

	/**
	 * 更新包下载
	 */
	class DownloadAsync extends AsyncTask<String, Integer, Integer> {
		private static final int SUCCESS = 0;
		private static final int FAIL = -1;
		private static final int NO_SDCARD = -2;
		private static final int REDOWNLOAD = -3;
		/**
		 * 总字节数
		 */
		private long all = 0;
		/**
		 * 上次更新显示的时间
		 */
		private long lastupdate = 0;
		private String urlStr;

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = SUCCESS;
			urlStr = params[0];
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			BufferedOutputStream bufferedOutputStream = null;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				// Any response other than 200 ends with FAIL before the target file is opened.
				if (!(conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
					return FAIL;
				}

				inputStream = conn.getInputStream();

				bufferedOutputStream = new BufferedOutputStream(
						new FileOutputStream(file));
				// A server that sends no length gives -1 here, so onProgressUpdate never moves the
				// bar.
				all = conn.getContentLength();

				byte readbuff[] = new byte[1024];

				int completed = 0;
				int readed = -1;

				while ((readed = inputStream.read(readbuff)) != -1) {
					// Checked after each read, so a stall stops the task at the next chunk; the
					// finally block still closes both streams and the connection.
					if (!downloading) {
						return DownloadAsync.REDOWNLOAD;
					}
					completed += readed;
					// completed is the running byte total, including this chunk.
					publishProgress(completed);
					bufferedOutputStream.write(readbuff, 0, readed);
				}
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRec(getApplicationContext(), e);
				Log.e(DownloadService.class.getSimpleName(), context
						.getResources().getString(R.string.downfail), e);
				return FAIL;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bufferedOutputStream != null) {
					try {
						bufferedOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case SUCCESS:
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				monitoring = false;
				break;
			case FAIL:
				Toast.makeText(getBaseContext(),
						R.string.download_failed_again, Toast.LENGTH_SHORT)
						.show();
				break;
			case NO_SDCARD:
				Toast.makeText(getBaseContext(),
						R.string.download_failed_nocard, Toast.LENGTH_SHORT)
						.show();
				break;
			case REDOWNLOAD:
				// The retry writes to the same target file; both flags are reset so the watchdog
				// keeps watching it.
				new DownloadAsync().execute(urlStr);
				downloading = true;
				monitoring = true;
				break;
			}
			// Every result ends by removing the progress notification and stopping the service.
			notificationManager.cancel(R.string.app_name);
			stopSelf();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (all > 0) {
				// Example: 512 of 2048 bytes gives 512 * 1.0 / 2048 * 100 = 25 percent.
				int percent = (int) (values[0] * 1.0 / all * 100);

				// Limits redraws of the bar to at most one every 500 ms.
				if (System.currentTimeMillis() - lastupdate > 500) {
					updateNotifaction(percent);
					lastupdate = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * 获取外部文件目录
	 */
	private File getDirectory() {
		File dir = null;
		// Returns null unless the storage state is exactly MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory();

		return dir;
	}
}
