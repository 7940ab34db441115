/*
 * Wraps HTTP GET and POST calls, some through the Apache client with a 5-second connect timeout
 * and some through HttpURLConnection. The public GET overloads append URL-encoded parameters to
 * the URL and pass it to private methods that return text or bytes. The POST overloads send form
 * fields, a multipart body of files and text, or a raw JSON string. Session state lives in the
 * static cookie field, which the JSON post fills from its own request body and then sends as a
 * header on that call and on later ones. Failures are printed and rethrown.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.os.Build;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MultThreadHttpUtil {
	/**
	 * Shared by all threads and calls; while it is blank, no sessionID header is sent.
	 */
	public static String cookie = "";

	private MultThreadHttpUtil() {
	}

	/**
	 * get提交获得数据
	 */
	private static String httpGet(String url, String DefaultCharset)
			throws Exception {

		String res = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(url);
			httpClient.getParams().setParameter("http.connection.timeout", 5000); 
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 yields null, not an exception.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(),
						DefaultCharset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	private static byte[] httpGet(String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		byte[] res = null;
		try {
			HttpGet httpRequest = new HttpGet(url);
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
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

	public static String httpGet(String url, HashMap<String, String> params,
			String DefaultCharset) throws Exception {
		String res = null;
		try {
			if (params == null) {
				res = httpGet(url, DefaultCharset);
			} else {
				StringBuffer sb = new StringBuffer(url);
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				boolean flag = false;

				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();

					String key = URLEncoder.encode(entry.getKey());
					String value = URLEncoder.encode(entry.getValue());
					sb.append((flag == false ? "?" : "&") + key + "=" + value);
					flag = true;
				}
				res = httpGet(sb.toString(), DefaultCharset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	/**
	 * Builds the query the same way as the text overload, but returns the body as raw bytes.
	 */
	public static byte[] httpGet(String url, HashMap<String, String> params)
			throws Exception {
		byte[] res = null;
		try {
			if (params == null) {
				res = httpGet(url);
			} else {
				StringBuffer sb = new StringBuffer(url);
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				boolean flag = false;

				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = URLEncoder.encode(entry.getKey());
					String value = URLEncoder.encode(entry.getValue());
					sb.append((flag == false ? "?" : "&") + key + "=" + value);
					flag = true;
				}
				res = httpGet(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;

	}

	/**
	 * Builds a multipart/form-data body by hand with the boundary "*****": one part per file, then
	 * one per text field, then the closing boundary. The response is returned as a string decoded
	 * with DefaultCharset.
	 */
	public static String httpPost(String urlstr, List<FileParameter> fileParalist,
			HashMap<String, String> textParams, String DefaultCharset)
			throws Exception {
		String result = "";		
		final String end = "\r\n";
		final String twoHyphens = "--";
		final String boundary = "*****";
		DataOutputStream outStream = null;
		try {
			// 建立连接
			URL url = new URL(urlstr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 设置特点
			con.setDoInput(true);
			con.setDoOutput(true); // 允许输出
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// 设置DataOutputStream
			outStream = new DataOutputStream(con.getOutputStream());
			// 处理流信息
			for (int i = 0; i < fileParalist.size(); i++) {
				FileParameter imgprm = fileParalist.get(i);
				outStream.writeBytes(twoHyphens + boundary + end);
				String paramname = imgprm.getParaname();
				String filename = imgprm.getFilename();
				
				// Blank names fall back to the index, so the third file sent without names goes
				// out with name "file2" and filename "file2.<ext>".
				if (paramname == null || "".equals(paramname.trim()))
					paramname = "file" + i;
				if (filename == null || "".equals(filename.trim()))
					filename = "file" + i;
				// writeBytes keeps only the low byte of each char, so turning the UTF-8 bytes into
				// ISO-8859-1 chars one-to-one makes the stream carry the exact UTF-8 bytes.
				filename = new String(filename.getBytes("UTF-8"),
						"ISO-8859-1");
				outStream
						.writeBytes("Content-Disposition: form-data; name=\""
								+ paramname + "\";filename=\""
								+ filename+"."+imgprm.getImgExpName() + "\"" + end);
				outStream.writeBytes(end);
				outStream.write(imgprm.getFilebyte(), 0, imgprm.getFilebyte().length);
				outStream.writeBytes(end);
			}
			if (textParams != null) {
				Iterator<Map.Entry<String, String>> iter = textParams
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String value = entry.getValue();
					outStream.writeBytes(twoHyphens + boundary + end);
					outStream
							.writeBytes("Content-Disposition: form-data; name=\""
									+ key + "\"" + end);
					outStream.writeBytes(end);
					// Uses the same byte-preserving conversion as for file names.
					value = new String(value.getBytes("UTF-8"),
							"ISO-8859-1");
					outStream.writeBytes(value);
					outStream.writeBytes(end);
				}
			}
			// 写入结束分隔符
			outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			outStream.flush();

			// 读取响应内容
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte becomes one char from 0 to 255, and the ISO-8859-1 round trip below
			// restores the raw bytes, so multi-byte characters decode correctly in DefaultCharset.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			result = b.toString();
			result = new String(result.getBytes("ISO-8859-1"),DefaultCharset);
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
			throw e;
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * Sends params as an application/x-www-form-urlencoded body encoded in defaultCharset; a reply
	 * other than 200 gives null.
	 */
	public static String httpPost(String url, List<NameValuePair> params,
			String defaultCharset) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String res = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setEntity(new UrlEncodedFormEntity(params,
					defaultCharset));
			httpClient.getParams().setParameter("http.connection.timeout", 5000); 
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(),
						defaultCharset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return res;
	}

	public static String httpPost(String url, Map<String, String> params,
			String defaultCharset) throws Exception {
		// A null map becomes a null list here.
		List<NameValuePair> listParams = convertMapToNVPair(params);
		return httpPost(url, listParams, defaultCharset);
	}

	/**
	 * 向服务器发送的请求
	 * 
	 * @param pathUrl
	 *            请求服务器的路径
	 * @param requestString
	 *            请求字符串
	 * @param charSet
	 *            字符集
	 * @return String
	 */
	public static String httpPost(String pathUrl, String requestString,
			String charSet) throws Exception {
		// Posts requestString as a JSON body encoded in charSet and returns the reply lines, each
		// ending in a newline, or null when the status is not 200.
		try {
			URL url = new URL(pathUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
            
			if ((android.os.Build.VERSION.SDK != null)
					&& (android.os.Build.VERSION.SDK_INT > 13)) {
				httpConn.setRequestProperty("Connection", "close");
			}
			// The length header counts encoded bytes, not chars, so it is taken after encoding.
			byte[] requestStringBytes = requestString.getBytes(charSet);
			httpConn.setRequestProperty("Content-length", ""
					+ requestStringBytes.length);
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", charSet);
			httpConn.setRequestProperty("Cache-Control", "no-cache");
			// The session id is read from the request body. start skips the nine letters of
			// sessionid plus three chars, so for {"sessionid":"abc"} indexOf gives 2, start is 14,
			// the next quote is at 17 and cookie becomes "abc". A value with no closing quote
			// leaves cookie unchanged.
			int last = requestString.indexOf("sessionid");
			if (last >= 0) {
				int start = last + 12;
				last = requestString.indexOf("\"", start);
				if (last > start) {
					cookie = requestString.substring(start, last);
				}
			}
			// A cookie set by an earlier request is still sent when this body has no sessionid.
			if (!cookie.trim().equals("")) {
				httpConn.setRequestProperty("sessionID", cookie);
			}
			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();
			
		    int responseCode=-2;
            try {
                // A failure here leaves responseCode at -2, so the method logs it and returns null
                // instead of throwing.
                responseCode = httpConn.getResponseCode();
            }catch(Exception e) {
            	e.printStackTrace();
            }
			if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
				// 当正确响应时处理数据
				StringBuffer sb = new StringBuffer();
				String readLine;
				System.setProperty("http.keepAlive", "false");
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream(),
								charSet));
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				return sb.toString();
			} else {
				Log.e("服务端响应状态错误码：", responseCode+"");
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Keeps the map's iteration order, and returns null rather than an empty list for a null map.
	 */
	private static List<NameValuePair> convertMapToNVPair(
			Map<String, String> map) {
		List<NameValuePair> nvplist = new ArrayList<NameValuePair>();
		if (map != null) {
			Iterator<Map.Entry<String, String>> iter = map.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String k = entry.getKey();
				String v = entry.getValue();
				nvplist.add(new BasicNameValuePair(k, v));
			}
		} else {
			nvplist = null;
		}
		return nvplist;
	}

}
