/*
 * Sends HTTP requests through Apache HttpClient: upload posts string fields and files as one
 * multipart body and returns the reply text, and download streams a GET response into a local
 * file. Each call builds its own DefaultHttpClient and shuts its connection manager down in
 * finally, so no connection state is kept between calls. FormFile is an inner, non-static class,
 * so it is built through createFormFile on the getInstance singleton, while upload and download
 * themselves are static.
 */
package cn.net.fendario.xrbridge.mini.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求
 */
public class HttpUtil {

	private static final String UTF8 = "UTF-8";
	/**
	 * The only instance; callers need it mainly to reach createFormFile, because FormFile requires
	 * an enclosing HttpUtil.
	 */
	private static HttpUtil instance = new HttpUtil();
	
	private HttpUtil(){
		
	}
	
	public static HttpUtil getInstance() {
		return instance ;
	}

	/**
	 * 上传文件(同步)
	 * @param targetURL 地址
	 * @param params 其他参数
	 * @param files 文件列表
	 * @return 响应内容, 失败时为null
	 */
	public static String upload(String targetURL, Map<String, String> params, FormFile... files){

		DefaultHttpClient httpclient = new DefaultHttpClient();  
        HttpPost postMethod = new HttpPost(targetURL);
        MultipartEntity entity = new MultipartEntity();  
        try {  
        	// A null map sends only the file parts; each value becomes a UTF-8 text part under its
        	// key.
        	if( params != null ) {
        		for (Map.Entry<String, String> entry : params.entrySet()) {
        			StringBody par = new StringBody(entry.getValue(),Charset.forName("UTF-8"));  
        	        entity.addPart(entry.getKey(), par);  
        		}
        	}
        	
            // Each file becomes a part named by FormFile.getName; with no files passed, the body
            // holds only the text parts.
            for (FormFile f : files) {
            	FileBody fileBody = new FileBody(f.getFile());
            	entity.addPart(f.getName(), fileBody);  
            }
            
            postMethod.setEntity(entity);  
            
            HttpResponse resp = httpclient.execute(postMethod);  
            // Only a 200 reply yields its body, decoded as UTF-8; any other status and every
            // caught exception fall through to the null return.
            if(resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            	return EntityUtils.toString(resp.getEntity(), UTF8);
            }
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();  
        } catch (ClientProtocolException e) {
        	e.printStackTrace();  
        } catch (IOException e) {
        	e.printStackTrace();  
        } finally {
            // Runs on every path, including the early return, so each call releases its client's
            // connections.
            httpclient.getConnectionManager().shutdown();  
        }
        return null;
	}
	
	public class FormFile {
		
		/** 上传文件名称 */
		private String name;  
		/** 上传文件 */
		private File file;      
		
		public FormFile(String name, File file) {  
            this.name = name;  
            this.file = file;  
        }  
		public String getName() {
			return name;
		}
		public File getFile() {
			return file;
		}
	}
	
	/**
	 * 快速创建一个上传用的文件
	 * @see FormFile
	 */
	public FormFile createFormFile(String name, File file) {
		return new FormFile(name,file);
	}

	/**
	 * 下载文件
	 * @param targetURL 文件URL
	 * @param destFile 下载后的文件路径
	 * @return 是否下载成功
	 */
	public static boolean download(String targetURL, File destFile){
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(targetURL);
		
		boolean success = false;
		InputStream in = null; 
		OutputStream out = null;
		try {
            HttpResponse response = client.execute(get);  
            // Nothing is opened or written unless the status is 200, so a non-200 reply leaves
            // destFile untouched and returns false.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	in = new BufferedInputStream(response.getEntity().getContent());
        		out = new BufferedOutputStream(new FileOutputStream(destFile));
        		// Copies in 1024-byte chunks until read returns -1; success is set only after the
        		// whole body is written and flushed.
        		byte[] buffer = new byte[1024];
     			int count = 0;
    			while((count = in.read(buffer)) != -1){
    				out.write(buffer, 0, count);
    			}
    			out.flush();
    			success = true;
            }
        } catch (Exception e) {
        	e.printStackTrace();  
        } finally {
        	// Each stream is closed in its own try, so a failure closing the input still lets the
        	// output close; both stay null when the status was not 200.
        	if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            client.getConnectionManager().shutdown();  
        }
		return success;
	}
	
}
