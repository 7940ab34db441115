/*
 * Downloads a file from a URL the user types, naming it from the "save as" field or, when that is
 * empty, from the URL's last path segment. The button runs download1, a single blocking call into
 * DownloadUtil. download holds a multi-threaded path instead: downloadTask splits the content
 * length into one byte range per thread and starts a DownloadThreadUtil for each. Once a second it
 * sums their progress into downloadedSize and signals handler, which turns the shared fields into
 * a percentage for the bar and text.
 */
package com.caltario;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;

import com.caltario.download.DownloadThreadUtil;
import com.caltario.download.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadDemo extends Activity {

	private EditText downloadUrl, downloadFileName, downloadThreadNum;
	private Button downloadBt;
	private ProgressBar downloadProgressBar;
	private TextView progressMessage;
	/**
	 * Written by downloadTask's thread and read by handler. downloadedSize is rebuilt from zero on
	 * every polling pass.
	 */
	private int downloadedSize = 0, fileSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_match_mem);
		downloadUrl = (EditText) findViewById(R.id.downloadUrl);// 输入下载地址
		downloadFileName = (EditText) findViewById(R.id.downloadFileName);// 输入保存为
		downloadThreadNum = (EditText) findViewById(R.id.downloadThreadNum);// 输入线程数
		progressMessage = (TextView) findViewById(R.id.progressMessage);// 显示进度
		downloadBt = (Button) findViewById(R.id.downloadBt);// 下载按钮
		downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);// 显示进度条
		downloadProgressBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setMax(100);
		downloadProgressBar.setProgress(0);

		// 下载按钮的onclick
		downloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					download1();// 直接下载到路径
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		});
	}

	private void download1() throws IOException {
		File file = Environment.getDownloadCacheDirectory();
		// lastIndexOf keeps the slash, so for input ending in /a/b.zip the fallback name is
		// "/b.zip". With no slash at all the index is -1 and substring throws.
		int fileNameStart = downloadUrl.getText().toString().lastIndexOf("/");// 得到分隔符位置
		String s = ""// 如果保存为地址栏没有填写名称
				.equals(downloadFileName.getText().toString())
				// 从URL中获取文件名称
				? downloadUrl.getText().toString().substring(fileNameStart)
				// 如果填写，用填的
				: downloadFileName.getText().toString();// 得到文件名

		Log.d("AbsolutePath:", file.getAbsolutePath());
		Log.d("Canonical Path:", file.getCanonicalPath());
		Log.d("Path:", file.getPath());

		// The directory argument is passed exactly as written, and the returned boolean is shown
		// as a toast.
		boolean r = DownloadUtil.downloadFileToSD(downloadUrl.getText().toString(), "/ideasdownloa/", s);
		Toast.makeText(this, r + "", Toast.LENGTH_SHORT).show();

	}

	// 多线程下载到路径
	private void download() {
		String dowloadDir = Environment.getExternalStorageDirectory()
				+ "/ideasdownload/";// 创建文件路径
		File downloadDir = new File(dowloadDir);// 创建文件夹
		// 路径是否存在，否则创建路径
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		// An empty thread field means one thread; any other non-numeric text makes Integer.valueOf
		// throw.
		int downloadTN = Integer.valueOf(""
				.equals(downloadThreadNum.getText().toString()) ? "1" : downloadThreadNum
				.getText().toString());// 得到输入线程数量值
		int fileNameStart = downloadUrl.getText().toString().lastIndexOf("/");// 得到分隔符位置
		String s = ""// 如果保存为地址栏没有填写名称
				.equals(downloadFileName.getText().toString())
				// 从URL中获取文件名称
				? downloadUrl.getText().toString().substring(fileNameStart)
				// 如果填写，用填的
				: downloadFileName.getText().toString();// 得到文件名

		/*
		 * 设置button不可点击，进度初始化
		 */
		downloadBt.setClickable(false);
		// The button stays unclickable until handler sees progress of 100 or more.
		downloadProgressBar.setProgress(0);

		new downloadTask(downloadUrl.getText().toString(), downloadTN, // 创建一个自定义线程
				dowloadDir + s).start(); // 启动

	}

	/* 显示进度的handler，其他线程中调用 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* 得到百分比 */
			int progress = Double.valueOf(
					downloadedSize * 1.0 / fileSize * 100).intValue();
			Log.d("\ufffd\ufffd\u0223\ufffd", progress + "");
			if (progress >= 100) {
				downloadBt.setClickable(true);
				progressMessage.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd");
			} else {
				progressMessage.setText("\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd:" + progress + "%");
			}
			downloadProgressBar.setProgress(progress);
		}
	};

	/* 自己定义的线程，用于启动各个线程并计算进度 */
	public class downloadTask extends Thread {
		private int threadNum = 5;
		// 下载的URL
		String urlStr;
		// 下载线程线程名
		String threadNo;
		// 下载文件名
		String fileName;
		// 每个线程的下载工作量
		private int blockSize;

		public downloadTask(String urlStr, int threadNum, String fileName) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			boolean exactly;

			DownloadThreadUtil[] dlthreads = new DownloadThreadUtil[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				fileSize = conn.getContentLength();
				// 计算文件能否被线程均分
				exactly = fileSize % threadNum == 0 ? true : false;
				Log.d("downloadSizeMore:", exactly + "");
				// 如果能够均分，则每个线程的工作量都相同
				if (exactly) {
					blockSize = fileSize / threadNum;
				} else {
					blockSize = (fileSize / threadNum) + 1;
				}
				Log.d("fileSize:", fileSize + "");
				Log.d("threadNum:", threadNum + "");
				Log.d("blockSize:", blockSize + "");
				/* 创建文件 */
				File file = new File(fileName);
				// 启动各个下载线程
				for (int i = 0; i < threadNum; i++) {
					// Every worker gets the same File, starting at offset i * blockSize with an
					// inclusive end one byte before the next range.
					DownloadThreadUtil dt = new DownloadThreadUtil(url, file,
							i * blockSize, (i + 1) * blockSize - 1);
					dt.setName("Thread" + i);
					dt.start();
					dlthreads[i] = dt;
				}

				// Polls until every worker reports isFinished, sending one empty message per pass
				// so the display updates about once a second, including once after all finish.
				boolean finished = false;
				// 循环检查下载工作是否结束
				while (!finished) {
					// 总下载数量
					downloadedSize = 0;
					// 默认已经完成
					finished = true;
					// 每个线程遍历一遍
					for (int i = 0; i < dlthreads.length; i++) {
						// 计算总下载数量
						downloadedSize += dlthreads[i].getDownloadSize();
						// 如果线程还未下载完成finished为false
						if (!dlthreads[i].isFinished()) {
							finished = false;
						}
					}
					/* 由handler进行进度显示 */
					handler.sendEmptyMessage(0);// 发送信息
					sleep(1000);// 每秒更新一次
				}
			} catch (Exception e) {
				// Any failure, such as a bad URL or an interrupted sleep, ends the loop and is
				// only logged; the button is not re-enabled here.
				Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.getMessage());
			}
		}
	}
}
