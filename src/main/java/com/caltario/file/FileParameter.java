/*
 * Holds one file bound for an upload request: the request parameter name, the file's bytes, the
 * name to send it under and an extension. The two static getFileParameter factories are the entry
 * points. The image variant goes through packImg, which falls back to PackFile unless the
 * extension found for the Uri is jpg, jpeg or png; otherwise it rescales the picture through
 * ImgUtil and re-encodes it as JPEG. PackFile reads the whole content behind the Uri into memory
 * through the ContentResolver. Both return null when the Uri is null.
 */
package com.caltario.file;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.caltario.image.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileParameter {

	/**
	 * 参数名称
	 */
	private String paraname;
	
	/**
	 * 文件对应的字节数据
	 */
	private byte[] filebyte;
	
	/**
	 *文件自身的名称
	 */
	private String filename;
	
	/**
	 *结尾名称（若为图片的扩展名："png","jpg"...）
	 */
	private String imgExpName;

	/**
	 * 图片数据封装（不建议）
	 * @param paraname 参数名
	 * @param imgbyte 图片数据
	 */
	@Deprecated
	public FileParameter(String paraname,byte[] imgbyte,String filename,String imgExpName){
		this.paraname=paraname;
		this.filebyte = imgbyte;
		this.filename=filename;
		this.imgExpName=imgExpName;
	}
	
	/**
	 * This is the image path. quality and imgWidth are range-checked and replaced by defaults
	 * inside packImg, so callers may pass values outside the range.
	 */
	public static FileParameter getFileParameter(Context context,Uri uri,String paramName,String filename,int quality,int imgWidth) throws Exception{
		return packImg(context, uri,  paramName,
				 filename,quality,imgWidth);
	}
	
	/**
	 * This is the generic path: the content is stored byte for byte, with no compression.
	 */
	public static FileParameter getFileParameter(Context context,Uri uri,String paramName,String filename) throws FileNotFoundException{
		return PackFile(context, uri,  paramName,
				 filename);
	}
	
	@Deprecated
	public  FileParameter(){
		
	}

	public String getParaname() {
		return paraname;
	}

	public void setParaname(String paraname) {
		this.paraname = paraname;
	}

	public byte[] getFilebyte() {
		return filebyte;
	}

	public void setFilebyte(byte[] filebyte) {
		this.filebyte = filebyte;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getImgExpName() {
		return imgExpName;
	}

	public void setImgExpName(String imgExpName) {
		this.imgExpName = imgExpName;
	}
	
	/**
	 * 从系统中读出图片并构成FileParameter对象
	 * 已封装压缩处理
	 * @param context
	 * @param uri
	 * @param paramName 服务器端HttpRequest的参数名
	 * @param filename 上传到服务器端去的时候文件名
	 * @param quality 压缩质量参数[1-100]，值越大质量越好
	 * @param imgWidth 压缩后的图片的宽（高度给予适应性匹配）
	 * @return
	 * @throws Exception 
	 */
	private static FileParameter packImg(Context context,Uri uri,String paramName,
			String filename,int quality,int imgWidth) throws Exception
	{
		if (uri == null)
	    {
	        Log.w("Uri\u03aanull!", "");
	        return null;
	    }
		/**
		 * 取得后缀名称
		 */
		String extName;
		// The extension comes from the file path resolved for the Uri. When no path or extension
		// is found, the content is packed unchanged through PackFile.
		extName= FileUtil.getExt(FileUtil.getExternalPath(context, uri));
		if(extName==null||"".equals(extName.trim())){
			 Log.w("", "");
			 return PackFile(context, uri,  paramName, filename);
		}
		else
		{
			extName=extName.toLowerCase();
			// The comparison runs after lowercasing, so "JPG" also qualifies. Any other extension
			// is packed as plain bytes.
			if(!("jpg".equals(extName)||"png".equals(extName)||"jpeg".equals(extName))){
				return  PackFile(context, uri,  paramName, filename);
			}
		}
		/**
		 *判断压缩质量与图片宽度是否符合数值范围，不符合使用默认值
		 */
		if(quality<1 || quality>100)	quality=50;
		// Out-of-range values fall back to defaults. A quality of 0 becomes 50, and a width of 5
		// or 3000 becomes 640, so only widths from 6 to 2999 are kept.
		if(imgWidth<=5 || imgWidth>=3000)	imgWidth=640;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = ImgUtil.ReadAndCompressPicture(context, uri , imgWidth);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("", "WIDTH:"+width);
        Log.d("", "HEIGHT:"+height);
        // The bitmap is encoded as JPEG for every accepted input, while extName keeps the source
        // extension, so a png Uri yields JPEG bytes with the extension "png".
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] imgbyte = stream.toByteArray();
        return new FileParameter(paramName,imgbyte,filename,extName);
	}
	
	/**
	 * 从系统中读出文件
	 * 并返回FileParameter对象
	 * @param context
	 * @param uri
	 * @param paramName 服务器端HttpRequest的参数名
	 * @param filename 上传到服务器端去的时候文件名
	 * @return
	 * @throws FileNotFoundException
	 */
	private static FileParameter PackFile(Context context,Uri uri,String paramName,
				String filename) throws FileNotFoundException
		
	{
		FileParameter imgpram=null;
		if (uri == null)
        {
            Log.w("Uri\u03aanull!", "");
        }
		else {
			String extName=FileUtil.getExt(FileUtil.getExternalPath(context, uri));
			ContentResolver cr = context.getContentResolver();
			// openInputStream throws FileNotFoundException when the content can't be opened, and
			// that exception propagates to the caller.
			InputStream fis =cr.openInputStream(uri) ;
			byte[] filebyte=null;

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int temp;
				// The whole file is gathered in memory as one array. If an IOException occurs,
				// filebyte stays null and an object holding null bytes is still returned.
				while ((temp = fis.read(buff)) > 0) {
					bos.write(buff, 0, temp);
				}
				filebyte = bos.toByteArray();
				Log.e("", "FileInputStream.read(byte[] b)\ufffd\ufffd\ufffd\u0623\ufffd" + filebyte.length + "  //////");
			} catch (IOException e) {
				e.printStackTrace();
			}
			imgpram = new FileParameter(paramName,filebyte,filename,extName);
		}
		
	return imgpram;
	}
	
	
	@Override
	public String toString(){
		// filebyte must be set before this is called, because its length is read; the no-argument
		// constructor leaves it null.
		String result= "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+this.paraname+System.getProperty("line.separator")
		+""+this.filebyte.length+System.getProperty("line.separator")
		+""+this.filename
		+System.getProperty("line.separator")
		+"\ufffd\u013c\ufffd)\u0579\ufffd\ufffd"+this.imgExpName;
		return result;
	}
}
