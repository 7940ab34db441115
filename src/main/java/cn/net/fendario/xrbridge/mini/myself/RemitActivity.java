/*
 * Shows bank-transfer payment details fetched from the server. onCreate loads the stored uid and
 * sessionid and calls getInputInfo, which shows a loading dialog when a network is available and
 * sends them to payment/bankinfo on a background thread. The reply, or a failure signal, is posted
 * to infoHandler. infoHandler dismisses the dialog and then fills tv_pay_info, passes a
 * non-success code to the shared handling, or shows an error.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RemitActivity extends Activity {
	
	private static final String TAG="RemitActivity";


	private Context context;
	
	private TextView tv_pay_info;
	private Dialog waitDialog;
	/**
	 * Bound to the main thread, so the text view can be set here; what 0 carries the reply, -1 a
	 * failed request.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// tv_pay_info changes only when the rcode is "0000" and the message is non-empty;
				// otherwise it keeps its current text.
				if ("0000".equals(resp.getRcode())) {
					// Example: "A|B|C" is shown as three lines.
					String msgStr=resp.getMsg();
					if (!StringUtil.isEmptyOrNull(msgStr)){
						// the server separates lines with '|'
						msgStr=msgStr.replace("|", "\n");
						tv_pay_info.setText(msgStr);
					}
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	private int uid;
	private String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_remit);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.bankpay));
		tv_pay_info = (TextView) findViewById(R.id.tv_pay_info);

		// Read before getInputInfo so the background thread sends them.
		uid=SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		getInputInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void getInputInfo() {
		// With no network, no dialog opens and no request is made.
		if (NetUtil.checkNet(RemitActivity.this)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						String msg = InterfaceUtil.sendRequest(context,
								"payment/bankinfo", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
								RespRcodeMsg.class, null);
						infoHandler.sendMessage(infoHandler.obtainMessage(
								0, resp));
					} catch (Exception e) {
						// Any failure while sending or parsing is logged, reported and turned into
						// what -1, so the dialog is still dismissed.
						Log.e(TAG,"接口通讯异常",e);
						infoHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();
		}
	}
	
	public void toBack(View v) {
		this.finish();
	}
}
