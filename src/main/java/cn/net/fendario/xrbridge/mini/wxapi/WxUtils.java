package cn.net.fendario.xrbridge.mini.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.entity.RespWxGetOrderNum;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat helpers: registering the app, checking WeChat is installed, sharing an image or a web
 * page to a chat (scene 0) or the moments (scene 1), and paying an order.
 */
public class WxUtils {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	/** The API registered last by registWxApi; the share methods send through it. */
	private static IWXAPI api;

	public static IWXAPI registWxApi(Context context) {
		// Each call replaces the shared api that the share methods use.
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		return api;
	}

	/**
	 * True when WeChat is installed; otherwise tells the user so and returns false.
	 */
	public static boolean checkWx(Context context) {
		// A separate API object just for the check; the registered one is left as it is.
		if (WXAPIFactory.createWXAPI(context, APP_ID, false).isWXAppInstalled()) {
			return true;
		}
		Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Shares the image file fileName, with a thumbnail of thumbW x thumbH.
	 */
	public static void sendImageWx(String fileName, String title, int thumbW, int thumbH, int scene) {
		WXImageObject image = new WXImageObject();
		// WeChat reads the image from this path, and the thumbnail is decoded from the same file,
		// so it must be a readable local file.
		image.imagePath = fileName;
		WXMediaMessage msg = new WXMediaMessage(image);
		msg.title = title;
		msg.setThumbImage(thumb(fileName, thumbW, thumbH));
		send(msg, scene);
	}

	/**
	 * Shares the web page url; thumb, when not empty, is an image file shown thumbW x thumbH.
	 */
	public static void sendWebPageWx(String url, String title, String description, String thumb, int thumbW,
			int thumbH, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		// Only the empty string skips the thumbnail; a null thumb passes this test.
		if (!"".equals(thumb)) {
			msg.setThumbImage(thumb(thumb, thumbW, thumbH));
		}
		send(msg, scene);
	}

	/**
	 * Asks WeChat to pay the order. RespWxGetOrderNum carries no pay fields in this version, so the
	 * request names only the app.
	 */
	public static void wxpay(Context context, RespWxGetOrderNum order, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		api.sendReq(req);
	}

	private static Bitmap thumb(String fileName, int w, int h) {
		// Scaled to exactly w x h, whatever the image's aspect ratio.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileName), w, h, true);
	}

	private static void send(WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// In the WeChat SDK, scene 0 is a chat and 1 is the moments.
		req.scene = scene;
		api.sendReq(req);
	}
}
