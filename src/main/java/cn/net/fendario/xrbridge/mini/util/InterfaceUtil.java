/*
 * Sends JSON or multipart requests to the HTTP service, screens each reply before returning it,
 * and turns error codes from a parsed reply into a dialog or a message. The two sendRequest
 * overloads serialize a body map to JSON, post it to a base URL plus the method name, and reject
 * empty or malformed replies. sendRequestFile writes a bitmap as a PNG to external storage,
 * uploads it as a form part, then deletes the file. All three pass the final address through
 * server(), so one system property redirects every call.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;

import com.caltario.file.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 接口工具类
 */
public class InterfaceUtil {
	/**
	 * 系统属性xrbridge.server(如http://127.0.0.1:8080/)设置时替换请求地址的scheme://host/部分
	 */
	private static String server(String url) {
		String server = System.getProperty("xrbridge.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+/", server);
	}

	/**
	 * 封装协议入口
	 * @param context
	 * @param method  HTTP协议方法名 功能标识  并作为HTTP协议方法名
	 * @param bodyMap 业务Body
	 * @return String
	 */
	public static String sendRequest(final Context context, final String url, final String method,
			Map<String, Object> bodyMap) throws Exception{
		// A null map still sends "{}" as the body.
		String reqMsg = "{}";
		if (bodyMap != null) {
			reqMsg = JsonUtil.serialize(bodyMap);
		}

		Log.d("接口交互", method + "请求消息--------" + reqMsg);
		String msg = MultThreadHttpUtil.httpPost(server(url + method), reqMsg, "UTF-8");
		Log.d("接口交互", method + "完成协议--------" + msg);
		if (msg == null || msg.trim().equals("")) {
			throw new Exception("Error:Message is null!");
		}
		// This is a coarse check, not parsing: a reply with no '}' (index -1) or one starting with
		// '}' fails, while "{}" passes because its '}' is at index 1.
		if (msg.indexOf("}") < 1) {
			throw new Exception("Error:Message format is illegal! Message is " + msg);
		}

		return msg;
	}
	
	/**
	 * 封装协议入口
	 * @param context
	 * @param method  HTTP协议方法名 功能标识  并作为HTTP协议方法名
	 * @param bodyMap 业务Body
	 * @return String
	 */
	public static String sendRequest(final Context context, final String method,
			Map<String, Object> bodyMap)  throws Exception{
		String reqMsg = "{}";
		if (bodyMap != null) {
			reqMsg = JsonUtil.serialize(bodyMap);
		}

		Log.d("接口交互", method + "请求消息--------" + reqMsg);
		// Unlike the overload with a URL, this one refuses a null map, and any map JsonUtil
		// renders as "{}", before any network call.
		if ("{}".equals(reqMsg) || reqMsg == null) {
			throw new Exception("Error:reqMsg is null!");
		}
        String msg = MultThreadHttpUtil.httpPost(server("https://learn.bridge-app.example/bs/" + method), reqMsg, "UTF-8");
        Log.d("接口交互", method + "完成协议--------" + msg);
		if (msg == null || msg.trim().equals("")) {
			throw new Exception("Error:Message is null!");
		}
		if (msg.indexOf("}") < 1) {
			throw new Exception("Error:Message format is illegal! Message is " + msg);
		}

		return msg;
	}
	
	/**
	 * 封装协议入口
	 * @param context
	 * @param method  HTTP协议方法名 功能标识  并作为HTTP协议方法名
	 * @param bodyMap 业务Body
	 * @return String
	 */
	public static String sendRequestFile(final Context context,
			 final String url,final String method, final String imgName, Bitmap photo,
			Map<String, String> bodyMap) throws Exception{
		String msg = null;
		// Without mounted storage nothing is uploaded, and the returned value is a notice string
		// rather than null, so callers must tell it apart from a server reply.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory(), imgName); 
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so Android ignores the quality argument 0.
				photo.compress(Bitmap.CompressFormat.PNG, 0, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {

				// The bodyMap entries are sent as form fields next to the file part named
				// "portrait".
				msg = HttpUtil.upload(server(url+method), bodyMap,
						HttpUtil.getInstance().createFormFile("portrait", file));

				boolean isDeleted = file.delete();

				Log.d(method + "完成协议:" + isDeleted + ",", msg + "");

				if (msg == null || msg.trim().equals("")) {
					throw new Exception("Error:Message is null!");
				}
				if (msg.indexOf("}") < 1) {
					throw new Exception("Error:Message format is illegal! Message is " + msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here, including the reply checks above, is logged and turned into a
				// null return instead of being thrown.
				msg = null;
			}
		} else {
			msg = "未找到储存卡，无法存储照!";
		}

		return msg;
	}
	
	/**
	 * 默认错误码
	 * @param context
	 * @param msg
	 */
	public static void defaultResultCode(final Context context, RespRcodeMsg msg) {
		try {
			// The dialog cannot be cancelled, so the user has to press the re-login button.
			if ("9998".equals(msg.getRcode())) { // 授权失败
				new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(R.string.auth_error)
				.setNegativeButton(R.string.reloginbtn,new DialogInterface.OnClickListener() {
							// This runs later, outside the surrounding try, and context must be an
							// Activity because it is cast in order to finish it.
							public void onClick(DialogInterface dialog,
									int which) {
								// 登录失效, 自动跳转登录
								SharedPreferencesUtil.saveBoolean(context,"notpush", true);
								Intent intent = new Intent();
								intent.setClass(context, MainTabActivity.class);
								// CLEAR_TOP reuses an existing MainTabActivity and drops the
								// activities above it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								((Activity) context).finish();
							}
				}).show();
			} else if ("9945".equals(msg.getRcode())) {
				// Shows the server's own message text instead of the generic error.
				SysUtil.showMsg(context, msg.getMsg());
			} else { // 其他错误码
				SysUtil.showErrorMsg(context);
			}
		} catch (Exception e) {
			// A null msg, or a dialog that fails to show, ends up here and is only logged.
			Log.e("InterfaceUtil", "对话框显示失败");
		}
	}
}
