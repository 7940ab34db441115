/*
 * Asks the server for its own byte range with an HTTP Range header and writes what arrives from
 * startByte on, through a RandomAccessFile on the shared file. Threads with disjoint ranges
 * therefore fill different parts of the same file. downloadSize and finished are volatile so
 * another thread can poll them; finished is set whether the copy ends normally or by an exception.
 */
package com.caltario.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * One thread of a multi-thread download: fetches bytes startByte to endByte of the URL into the
 * same place of the file.
 */
public class DownloadThreadUtil extends Thread {

	private URL url;
	private File file;
	private int startByte;
	private int endByte;
	private volatile int downloadSize;
	private volatile boolean finished;

	public DownloadThreadUtil(URL url, File file, int startByte, int endByte) {
		this.url = url;
		this.file = file;
		this.startByte = startByte;
		this.endByte = endByte;
	}

	@Override
	public void run() {
		try {
			URLConnection conn = url.openConnection();
			// Both ends are inclusive: bytes=0-1023 asks for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + startByte + "-" + endByte);
			InputStream is = conn.getInputStream();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(startByte);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				downloadSize += len;
			}
			raf.close();
			is.close();
		} catch (Exception e) {
			Log.e("DownloadThreadUtil", "下载出错", e);
		}
		finished = true;
	}

	/** Bytes written so far. */
	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
