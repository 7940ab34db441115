package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. Nothing reaches WeChat: the API it makes finds
 * WeChat not installed, refuses every share or pay request, and never finds an answer from WeChat
 * in an intent, so no share or payment ever succeeds.
 */
public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	/**
	 * Ignores checkSignature, which the SDK uses to verify WeChat's app signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				Log.d(TAG, "registerApp " + appId + ": 微信未安装");
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.d(TAG, "sendReq " + req.getClass().getSimpleName() + ": 微信未安装，未发送");
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
