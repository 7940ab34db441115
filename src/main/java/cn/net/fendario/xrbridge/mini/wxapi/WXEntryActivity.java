/*
 * Sends one share through the WX open API, using the type, title, url and fileName values stored
 * in the private "xrbridge" preferences, then reports the result. onCreate reads those values and,
 * unless isShared is already true, schedules toShare half a second later. toShare sends an image
 * when fileName is non-empty, otherwise a web page when both title and url are set, then sets
 * isShared and finishes. onResp turns the SDK's error code into a toast and finishes in every
 * case.
 */
package cn.net.fendario.xrbridge.mini.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.ToastUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private SharedPreferences sp;
	private String type;
	private String title;
	private String url;
	private String fileName;
	private static final int W_THUMB_SIZE = 240;

	private static final int H_THUMB_SIZE = 360;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		api = WxUtils.registWxApi(this);
		sp = getSharedPreferences("xrbridge",
				Activity.MODE_PRIVATE);
		type = sp.getString("type", "");
		title = sp.getString("title", "");
		url = sp.getString("url", "");
		fileName = sp.getString("fileName", "");
		boolean isShared = sp.getBoolean("isShared",
				false);
		// When isShared is already true, nothing is sent, so a later launch of this activity only
		// passes its intent to the SDK below.
		if(!isShared){
			toShare();
		}
		api.handleIntent(getIntent(), this);
	}
	
	public void toShare(){
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					// For any type other than "wxf", scene stays 0 and fTitle stays empty. An
					// image takes priority over a web page when both fileName and url are set.
					int scene = 0;
					String fTitle = "";
					if ("wxf".equals(type)) {
						// share to the timeline
						scene = 1;
						fTitle = title;
					}
					if (!"".equals(fileName)) {
						WxUtils.sendImageWx(fileName, title, W_THUMB_SIZE, H_THUMB_SIZE, scene);
					} else if (!"".equals(title) && !"".equals(url)) {
						WxUtils.sendWebPageWx(url, fTitle, title, "", 0, 0, scene);
					}
					// isShared is written only if the send calls return without throwing. On an
					// exception the flag stays false and the activity is not finished here.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isShared", true);
					editor.commit();
					WXEntryActivity.this.finish();
				} catch (Exception e) {
					Log.e("WXEntryActivity", "分享出现异常", e);
					FaultCollectUtil.regAndSendErrRec(WXEntryActivity.this, e);
				}
				handler.sendMessage(handler.obtainMessage());
			}
		}, 500);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.invokeLongToast(this, "分享失败",0,1);
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.invokeLongToast(this, "分享被取消",0,1);
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			ToastUtil.invokeLongToast(this, "分享成功",0,1);
			this.finish();
			break;
		default:
			ToastUtil.invokeLongToast(this, "分享失败",0,1);
			this.finish();
			break;
		}

	}
}
