/*
 * Sends HTTP requests and returns the response body. GET takes optional query parameters and
 * returns either text or raw bytes. POST can send a multipart form with files and text fields, a
 * URL-encoded form, or a raw string body. The GET and form-POST variants use Apache
 * DefaultHttpClient with a 5000 ms connect timeout and return null for any status other than 200;
 * the multipart and raw-string variants use HttpURLConnection. No state is shared between calls,
 * since each method builds its own client or connection, and request failures are rethrown after
 * they are printed or logged.
 */
package com.caltario.http;

import android.util.Log;

import com.caltario.file.FileParameter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具，请求内容可以是文件、文字等等，但是只能支持一种请求方式，get、post，支持多线程。
 */
public class MultThreadHttpUtil {
	/**
	 * The class offers only static methods, so it is never instantiated.
	 */
	private MultThreadHttpUtil(){}

	/**
	 * HTTP请求数据
	 * 
	 * @param url
	 * @param charSet
	 * @return
	 */
	private static String httpGet(String url,String charSet) throws Exception {
		// The body is decoded with charSet only for status 200; any other status leaves res null,
		// and network errors are printed and rethrown.
		String res = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			HttpGet httpRequest = new HttpGet(url);
			// This Apache parameter is the connect timeout in milliseconds; it bounds only setting
			// up the connection, not waiting for the response.
			httpClient.getParams().setParameter("http.connection.timeout",Integer.valueOf(5000));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(), charSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	/**
	 * 通过HTTP请求返回数据中的文件byte[]
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	private static byte[] httpGet(String url) throws Exception {
		// Same flow as the text variant, but it returns the entity's raw bytes, for example a
		// downloaded file.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		byte[] res = (byte[]) null;
		try {
			HttpGet httpRequest = new HttpGet(url);
			httpClient.getParams().setParameter("http.connection.timeout",Integer.valueOf(5000));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	/**
	 * Builds the query string and delegates to the two-argument text httpGet. The first pair is
	 * prefixed with '?' and later pairs with '&': base u with {a: "1 2", b: "x"} becomes
	 * u?a=1+2&b=x, with pair order following HashMap iteration. A null or empty map sends url
	 * unchanged.
	 */
	public static String httpGet(String url, HashMap<String, String> params,
			String charset) throws Exception {
		try {
			if (params != null) {
				StringBuffer sb = new StringBuffer(url);

				Set<Entry<String, String>> set = params.entrySet();
				Iterator<Entry<String, String>> iter = set.iterator();

				boolean flag = false;

				while (iter.hasNext()) {
					Entry<String, String> entry = iter
							.next();
					// The one-argument URLEncoder.encode uses the platform default charset; a null
					// key or value throws here.
					String key = URLEncoder.encode(entry.getKey());
					String value = URLEncoder.encode(entry.getValue());
					String s = flag ? "&" : "?";
					sb.append(s).append(key).append("=").append(value);

					flag = true;
				}

				return httpGet(sb.toString(), charset);
			}

			return httpGet(url, charset);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 发送http请求获取返回的文件byte[]
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static byte[] httpGet(String url, HashMap<String, String> params)
			throws Exception {
		// Builds the query string the same way as the text variant, then delegates to the
		// one-argument byte httpGet.
		try {
			if (params != null) {
				StringBuffer sb = new StringBuffer(url);

				Set<Entry<String, String>> set = params.entrySet();
				Iterator<Entry<String, String>> iter = set.iterator();

				boolean flag = false;

				while (iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					String key = URLEncoder.encode(entry.getKey());
					String value = URLEncoder.encode(entry.getValue());
					String s = flag ? "&" : "?";
					sb.append(s).append(key).append("=").append(value);

					flag = true;
				}

				return httpGet(sb.toString());
			}

			return httpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 通过Post方式发送HTTP请求，去请求服务端
	 * 
	 * @param urlstr
	 *            服务器地址
	 * @param fileParalist
	 *            文件
	 * @param textParams
	 *            文本，可以为null
	 * @param charSet
	 *            字符编码
	 * @return 从服务端接收的数据
	 */ 
	public static String httpPost(String urlstr,
			List<FileParameter> fileParalist,
			HashMap<String, String> textParams, String charSet)
			throws Exception {
		// Builds a multipart/form-data body by hand: one part per file, then one part per text
		// field, then the closing boundary. fileParalist is iterated without a null check, so it
		// must not be null; textParams may be null.
		String result;
		// Each part starts with "--*****" plus CRLF, and the body ends with "--*****--" plus CRLF,
		// so these must match the boundary in the Content-Type header.
		String boundary = "*****", end = "\r\n", twoHyphens = "--";
		DataOutputStream dataStream = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(urlstr)
					.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false); // Post方式不能使用缓存
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary); 
			dataStream = new DataOutputStream(con.getOutputStream());
			// 文件
			FileParameter imgprm;
			for (int i = 0; i < fileParalist.size(); i++) {
				imgprm = fileParalist.get(i);
				dataStream.writeBytes(twoHyphens + boundary + end);
				String paramname = imgprm.getParaname();
				String filename = imgprm.getFilename();
				// A blank parameter name or file name falls back to "file" plus the list index;
				// the third entry, for example, becomes file2.
				if (paramname == null || "".equals(paramname.trim()))
					paramname = "file" + i;
				if (filename == null || "".equals(filename.trim()))
					filename = "file" + i;
				// writeBytes keeps only the low byte of each char. Re-reading the UTF-8 bytes as
				// ISO-8859-1 makes each char hold one UTF-8 byte, so the name goes out as UTF-8;
				// one Chinese character becomes three chars, written as three bytes.
				filename = new String(filename.getBytes("UTF-8"),
						"ISO-8859-1");
				// The sent filename is the name, a dot and getImgExpName(), so file0 with jpg
				// gives file0.jpg.
				dataStream
						.writeBytes("Content-Disposition: form-data; name=\""
								+ paramname + "\";filename=\"" + filename + "."
								+ imgprm.getImgExpName() + "\"" + end);
				dataStream.writeBytes(end);
				// The raw file bytes follow a blank line and are closed with CRLF before the next
				// boundary.
				dataStream.write(imgprm.getFilebyte(), 0,
						imgprm.getFilebyte().length);
				dataStream.writeBytes(end);
			}

			// 其他参数
			if (textParams != null) {
				Set<Entry<String, String>> set = textParams.entrySet();
				Iterator<Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Entry<String, String> entry = iter
							.next();
					String key = entry.getKey();
					String value = entry.getValue();
					dataStream.writeBytes(twoHyphens + boundary + end);
					dataStream
							.writeBytes("Content-Disposition: form-data; name=\""
									+ key + "\"" + end);
					dataStream.writeBytes(end);
					// Same conversion as for file names, so text values reach the wire as UTF-8
					// bytes.
					value = new String(value.getBytes("UTF-8"), "ISO-8859-1");
					dataStream.writeBytes(value);
					dataStream.writeBytes(end);
				}
			}
			dataStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dataStream.flush();

			// Opening the input stream completes the request and waits for the reply.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte becomes one char from 0 to 255; getBytes("ISO-8859-1") below recovers the
			// exact bytes, which are then decoded with charSet.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			result = new String(b.toString().getBytes("ISO-8859-1"), charSet);
		} catch (Exception ex) {
			Log.e("ERROR", ex.getMessage());
			throw ex;
		} finally {
			// The output stream is closed on success and on failure; a close error is logged and
			// does not replace the result or the thrown exception.
			if (dataStream != null) {
				try {
					dataStream.close();
				} catch (IOException e) {
					Log.e("/-/-/- CLOSE DataOutputStream -/-/-/", e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Http发送POST请求，并获取相应数据
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param charset
	 *            编码方式
	 * @return
	 * @throws Exception
	 */
	public static String httpPost(String url, List<NameValuePair> params,
			String charset) throws Exception {
		// Sends params as a URL-encoded form body in charset and decodes a 200 response with the
		// same charset; other statuses give null.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String res = null;

		try {
			HttpPost httpRequest = new HttpPost(url);

			httpRequest.setEntity(new UrlEncodedFormEntity(params, charset));
			httpClient.getParams().setParameter("http.connection.timeout",
					Integer.valueOf(5000));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(), charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return res;
	}

	/**
	 * Http发送POST请求，并获取相应数据
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param charset
	 *            编码方式
	 * @return
	 * @throws Exception
	 */
	public static String httpPost(String url, Map<String, String> params,
			String charset) throws Exception {
		// Converts the map into name-value pairs and reuses the list-based form POST.
		return httpPost(url, convertMapToNVPair(params), charset);
	}
	
	/**
	 * HTTP POST提交字符串
	 * @param pathUrl
	 * @param requestString
	 * @param charSet
	 * @throws Exception
	 */
	public static String httpPost(String pathUrl , String requestString,String charSet) throws Exception{
    	try{
    		// Sends requestString as a raw application/octet-stream body encoded with charSet and
    		// reads a 200 response line by line.
    		URL url = new URL(pathUrl);
    		HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
    		httpConn.setDoOutput(true);
    		httpConn.setDoInput(true);
    		httpConn.setUseCaches(false);
    		httpConn.setRequestMethod("POST"); //连接使用POST方法访问URL
    		//写数据到服务器
            byte[] requestStringBytes = requestString.getBytes(charSet); //使用指定的字符集将字符串编码为字节序列
            // Content-length counts encoded bytes, not chars: in UTF-8, "a中" is 1 + 3 = 4 bytes.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/octet-stream");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", charSet);
            OutputStream outputStream=httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();
            //读取返回的数据
            int responseCode = httpConn.getResponseCode();
            // Only status 200 reads the body; any other code is logged and yields null.
            if(200 == responseCode){
                StringBuffer sb = new StringBuffer();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),charSet)) ; //读取服务器返回的字符串数据
                String readLine = null;
                while((readLine = responseReader.readLine()) !=null){
                    // readLine drops line terminators and a newline is appended after each line,
                    // so CRLF becomes LF and a non-empty body always ends with a newline.
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                return sb.toString();
            }else{
            	Log.e("服务端响应状态错误码：", responseCode+"");
            	return null;
            }
    	}catch(Exception ex){
    		ex.printStackTrace();
    		throw ex;
    	}
	}

	/**
	 * Copies each entry into a BasicNameValuePair. A null map returns null instead of a list,
	 * while an empty map gives an empty list.
	 */
	private static List<NameValuePair> convertMapToNVPair(
			Map<String, String> map) {
		List<NameValuePair> nvplist = new ArrayList<NameValuePair>();
		if (map != null) {
			Set<Entry<String, String>> set = map.entrySet();
			Iterator<Entry<String, String>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter
						.next();
				String k = entry.getKey();
				String v = entry.getValue();
				nvplist.add(new BasicNameValuePair(k, v));
			}
		} else
			return null;
		return nvplist;
	}
}
