/*
 * Copies the bytes behind a URL into a local file, either into the app's private file area through
 * the Context or under the external storage root. Both static methods follow the same steps. They
 * open the URL stream and copy it in 1024-byte chunks until a read returns no more bytes, then
 * report success as a boolean. A malformed URL or an I/O failure is printed and turns into false.
 * Both streams are closed in a finally block, whichever way the copy ends.
 */
package com.caltario.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通用下载工具集合
 *           1、下载文件到APP的私有存储区域
 *           2、下载文件到SDCard
 */
public class DownloadUtil
{
	/**
	 * The private constructor stops instances from being made, so the class is used only through
	 * its static methods.
	 */
	private DownloadUtil(){};
	
	//Files / Internal storage （APP的文件区域）
	
	/**
	 * 从互联网下载到APP文件区
	 * @param context
	 * @param urlstr
	 * @param fileName
	 * @param writeMode
	 * @return
	 */
	public static boolean downloadToAppPath(Context context , String urlstr , String fileName , int writeMode)
	{
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;
		
		try
		{
			URL url = new URL(urlstr);
			is = url.openStream();
			// writeMode is passed straight to openFileOutput, so it decides whether an existing
			// private file is replaced or appended to.
			os = context.openFileOutput(fileName, writeMode);
			
			//循环读取文件流，并将之写入到新文件中
			byte[] buff = new byte[1024];
			int hasRead = 0;
			// A read that returns -1 at the end of the stream ends the loop. Only the first
			// hasRead bytes of the buffer are written, because the last chunk can be shorter than
			// 1024.
			while((hasRead = is.read(buff)) > 0)
			{
				os.write(buff, 0, hasRead);
			}
			
			result = true;
		}
		catch (MalformedURLException e)
		{
			result =false;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			result =false;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
				if(os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	//SDcard
	
	/**
	 * 下载文件到SD上
	 */
	public static boolean downloadFileToSD(String url , String filePathAtSD ,String FileName)
	{
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;
		try
		{
			// When external storage is not mounted, nothing is opened and the method returns
			// false.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				URL surl = new URL(url);
				is = surl.openStream();
				//得到SD卡路径
				File sdCardDir = android.os.Environment.getExternalStorageDirectory();
				//保证filePathAtSD路径存在
				File targetFile = new File(sdCardDir.getCanonicalPath() + filePathAtSD);
				// filePathAtSD is joined to the canonical storage root by plain concatenation and
				// FileName is appended directly after it, so the path needs both a leading and a
				// trailing separator: "/dl/" with "a.txt" gives root/dl/a.txt. Missing directories
				// are created first so that the output stream can be opened.
				if(!targetFile.exists())
				{
					targetFile.mkdirs();
				}
				//输出流 里面，false是表示覆盖写
				os = new FileOutputStream(sdCardDir.getCanonicalPath() + filePathAtSD + FileName , false);
				byte[] buff = new byte[1024];
				int hasRead = 0;
				while((hasRead = is.read(buff)) > 0)
				{
					os.write(buff, 0 ,hasRead);
				}
				result = true;
			}
			else
			{
				Log.e("" , "");
			}
		}
		catch(MalformedURLException e)
		{
			result = false;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			result = false;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
				if(os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
