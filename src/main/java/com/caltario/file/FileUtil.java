/*
 * Reads and writes text files either under the external storage root or in the app's private file
 * area. It also resolves a content Uri to a file path, takes an extension from a path and renames
 * a file. The read and write methods catch their exceptions and report failure as null or false
 * instead of throwing. getExternalPath and getExt are protected and are used by FileParameter to
 * decide how a picked file is packed.
 */
package com.caltario.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;

/**
 * 文件的文本读写【SD，私有文件夹】
 *           1、读取TXT内容@ SD｜私有
 *           2、写入TXT内容@ SD ｜私有
 *           3、文件重命名
 *           4、获取文件全名（路径+名称+扩展名）
 *           5、获取文件后缀名
 */
public class FileUtil
{
	private FileUtil(){}
	
	/**
	 * 从SDcard读取内容
	 */
	public static String readFromSD(String filePathAndNameAtSD)
	{
		// The method returns null when storage is not mounted or any exception occurs, while an
		// empty file gives an empty string.
		String result = null;
		try
        {
        	//a、如果SD已装载
        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        	{
        		//b、文件获取
        		File sdCardDir = android.os.Environment.getExternalStorageDirectory();
        		// The argument is appended to the canonical storage root as is, so it must begin
        		// with a separator, for example "/notes/a.txt".
        		FileInputStream fis = new FileInputStream(sdCardDir.getCanonicalPath() 
        		                                             + filePathAndNameAtSD);
        		// InputStreamReader decodes the bytes with the platform default charset.
        		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        		StringBuilder sb = new StringBuilder("");
        		char[] buff = new char[1024];
        		int hasRead = 0;
        		//存放至StringBuilder
        		while((hasRead = br.read(buff)) > 0)
        		{
        			sb.append(buff, 0, hasRead);
        		}
        		//赋值
        		result = sb.toString();
        	}
        	else
        	{
        		Log.w("", "");	
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		return result;
	}   
	
	/**
	 * 保存文本至SD
	 * @param filePathAndNameAtSD
	 * @param content
	 * return 成功或是失败
	 */
	public static boolean writeTextToSD(String filePathAndNameAtSD, String content , WRITE_MODE mode)
	{
		boolean result = false;
		try
        {
        	//a、如果SD已装载
        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        	{
        		//b.IO 相关对象已经准备就绪
        		File sdCardDir = Environment.getExternalStorageDirectory();
        		File targetFile = new File(sdCardDir.getCanonicalPath() + filePathAndNameAtSD);
        		RandomAccessFile raf = new RandomAccessFile(targetFile,"");
        		//追加或者覆盖
        		if(WRITE_MODE.APPEND == mode)
        		{
        			// APPEND moves the file pointer to the current file length, so the new bytes
        			// land after the existing content.
        			raf.seek(targetFile.length());
        		}
        		else if(WRITE_MODE.COVER == mode)
        		{
        			// COVER seeks to the offset from the enum's getValue and writes in place. If
        			// the new text is shorter, the rest of the old content stays after it.
        			raf.seek(WRITE_MODE.COVER.getValue());
        		}
        		//开始写入
        		raf.write(content.getBytes());
        		raf.close();
        		result = true;
        		
        	}
        	else
        	{
        		Log.e("", "");	
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		return result;
	}
	
	
	/**
	 * 从私有文件夹里面读取文本内容
	 */
	public static String readTextFile(Context context ,String fileName)
    {
	    // The method returns null if the file is missing or reading fails. The reader wraps fis,
	    // so closing fis in finally releases the file.
	    String result = null;
    	FileInputStream fis = null;
    	try
    	{
    		//获取输入流
    		fis = context.openFileInput(fileName);
    		InputStreamReader reader = new InputStreamReader(fis);
    		char[] buff = new char[1024];
    		int hasRead = 0;
    		StringBuilder sb = new StringBuilder("");
    		while((hasRead = reader.read(buff)) > 0)
    		{
    			sb.append(buff, 0 ,hasRead);
    		}
    		result = sb.toString();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if(fis != null)
    			{
    				fis.close();
    			}
    		}
    		catch(IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
	    return result;
    }
	
	/**
	 * 从私有文件夹存放文本内容
	 * @param context
	 * @param content
	 * @param fileName
	 * @param mode
	 * @return
	 */
	public static boolean writeTextFile(Context context , String content ,String fileName , int mode)
    {
		FileOutputStream fos = null;
		try
		{
			// mode is passed to openFileOutput, where it chooses between replace and append.
			// println adds a line separator after content.
			fos = context.openFileOutput(fileName, mode);
			PrintStream ps = new PrintStream(fos);
			ps.println(content);
			ps.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The finally block still runs after this return and closes fos. True only means that
			// no exception reached this method.
			return false;
		}
		finally
		{
			try
			{
				if(fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
    	return true;
    }
	
	
	/**
	 * 文件绝对路径获取（根据URI找到文件的绝对路径）
	 * @param context Context
	 * @param uri Uri（根据uri地址，获取配置好的外部文件）
	 * @return
	 */
	protected static String getExternalPath(Context context, Uri uri) {
        String imageFilePath = null;
        // Firstly try to get the image's real path
        ContentResolver cr = context.getContentResolver();
        if (cr == null || uri == null)
        {
            Log.e("Null point", "ContentResolver or uri is null");
        }
        else
        {
            // When the query returns no cursor, the Uri's own path is taken as the file path,
            // provided it is non-empty.
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor == null)
            {
                //  sometimes,may be is the return image'path directly ,so we give it a check
                String path = uri.getPath();
                if (path != null && !"".equals(path)) {
                    imageFilePath = path;
                } else {
                    Log.e("Null point", "path is null");
                }
            } else {
                // If the DATA column is absent or the cursor has no first row, the result stays
                // null. The cursor is closed in either case.
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst() && column >= 0) {
                    imageFilePath = cursor.getString(column);
                }
                cursor.close();
            }
        }
        
        return imageFilePath;
	}

	/**
	 * 获取文件后缀名
	 */
		protected static String getExt(String pathAndName)
		{
			String ext=null;
			// A null or empty path gives null, so callers must handle a null extension.
			if(pathAndName!=null&&!pathAndName.equals("")){
				int pos=pathAndName.indexOf("");
				if(pos<1){
					Log.e("", pathAndName+"");
				}
				else
				{
					ext=pathAndName.substring(pos + 1);
				}
			}
			else{
				Log.e("", "");
			}
			return ext;
		}
		
		/**
		 * 文件重命名
		 */
		public static boolean renameFile(String path,String oldname,String newname){	
			boolean result = false;
			// Equal names count as success, and the disk is not touched.
			if(!oldname.equals(newname)){//新的文件名和以前文件名不同时,才有必要进行重命名   
				// path and name are joined directly, so path must end with a separator, for
				// example "/sdcard/docs/" with "a.txt".
				File oldfile=new File(path+""+oldname);  
				File newfile=new File(path+""+newname);  
				// An existing target is never overwritten; the method logs and returns false
				// instead. Otherwise the result of renameTo is returned.
				if(!newfile.exists()){     
					result = oldfile.renameTo(newfile);//重命名   
				}
				else{     
					Log.w("Duplication of file name", "");
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
}
