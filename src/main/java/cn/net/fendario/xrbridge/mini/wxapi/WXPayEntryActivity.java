/*
 * Starts a WX payment for the order in the intent extra "order" and relays the result as a
 * "wxpayover" broadcast carrying the error code. The WXPayStart preference flag means only a
 * launch that finds it false calls WxUtils.wxpay and finishes. Later launches skip that and hand
 * their intent to the SDK, whose onResp callback sends the broadcast.
 */
package cn.net.fendario.xrbridge.mini.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import cn.net.fendario.xrbridge.mini.entity.RespWxGetOrderNum;

import com.caltario.file.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	    private static final String TAG = "WXPayEntryActivity";
	    
		private IWXAPI api;
		private Context context = null;
			
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			context = this;
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",
					false);
			api.registerApp("YOUR_WX_APP_ID");

			boolean pay = SharedPreferencesUtil.loadBoolean(context, "WXPayStart");// 防止启动多次

			if(!pay){
				RespWxGetOrderNum WXorder = (RespWxGetOrderNum) getIntent()
						.getSerializableExtra("order");
				// The flag is saved before wxpay is called, so a later launch does not call wxpay
				// again even if this call fails.
				SharedPreferencesUtil.saveBoolean(context, "WXPayStart", true);
				WxUtils.wxpay(context, WXorder, api);//支付

				finish();
			}
			api.handleIntent(getIntent(), this);
		}

		@Override
		public void onReq(BaseReq req) {
			System.out.println("======================" + req.openId);
		}

		@Override
		public void onResp(BaseResp resp) {
			Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

			// pay response
			if (resp.getType() == 5) {
				Intent intent = new Intent();
				intent.setAction("wxpayover");
				intent.putExtra("errorcode", resp.errCode);
				context.sendBroadcast(intent);
				finish();
			}
		}
	}
