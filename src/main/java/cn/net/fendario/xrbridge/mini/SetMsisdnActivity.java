/*
 * Binds a phone number after login, in two steps. toResend checks the number and asks the server
 * for a code; toNext checks both the number and the code and submits them. send runs each request
 * on a worker thread and reports back through the handler as a what code. All UI changes, such as
 * the dialog, messages, the countdown and leaving the page, happen in the handler on the main
 * thread. A sent code starts a 60-second countdown that keeps the resend button disabled; a
 * successful binding goes on to the home page the same way the skip action does.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后绑定手机号：输入号码获取验证码，再提交验证码；force 为 true 时不能跳过
 */
public class SetMsisdnActivity extends Activity {
	private Context context;
	private int uid;
	private String sessionid;
	private EditText msisdnExt;
	/**
	 * Overwritten by checkMsisdn on every check, so each request sends the number as it was last
	 * checked.
	 */
	private String msisdn;
	private EditText codeExt;
	private Button btnResend;
	private Dialog waitDialog;
	/**
	 * 重新获取验证码前剩余的秒数
	 */
	private int waitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setmsisdn);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		// 0 when the extra is absent.
		uid = getIntent().getIntExtra("uid", 0);
		sessionid = getIntent().getStringExtra("sessionid");

		((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.enter_tel);
		msisdnExt = (EditText) findViewById(R.id.msisdn);
		codeExt = (EditText) findViewById(R.id.checkcode);
		btnResend = (Button) findViewById(R.id.btn_resend);
		// 强制绑定时不显示跳过
		if (getIntent().getBooleanExtra("force", false)) {
			// Hides the right header button, so the user can't skip binding.
			findViewById(R.id.btn_right).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 获取验证码
	 * @param v
	 */
	public void toResend(View v) {
		if (!checkMsisdn()) {
			return;
		}
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("msisdn", msisdn);
		// what 1 tells the handler that the code was sent and the countdown should start.
		send(Constants.SENDCODE, bodyMap, 1);
	}

	/**
	 * 提交验证码
	 * @param v
	 */
	public void toNext(View v) {
		String code = codeExt.getText().toString().trim();
		// The code is read first, but the number is checked before it, so a bad number is reported
		// even when the code is empty.
		if (!checkMsisdn()) {
			return;
		}
		// The code was trimmed, so input made only of spaces counts as empty.
		if ("".equals(code)) {
			SysUtil.showMsg(context, R.string.enter_code);
			return;
		}
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("msisdn", msisdn);
		bodyMap.put("code", code);
		send(Constants.SETMSISDN, bodyMap, 2);
	}

	/**
	 * 手机号须为11位号码（同注册页）
	 */
	private boolean checkMsisdn() {
		msisdn = msisdnExt.getText().toString().trim();
		// Requires exactly 11 digits: 13, 15, 17 or 18 followed by any digit, or 145 or 147, then
		// eight digits; "13812345678" passes and "12812345678" fails.
		if (!msisdn.matches("^(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])\\d{8}$")) {
			SysUtil.showMsg(context, R.string.msisdn_error);
			return false;
		}
		return true;
	}

	/**
	 * 跳过，进入首页
	 * @param v
	 */
	public void toMain(View v) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("sessionid", sessionid);
		startActivity(intent);
		// finish removes this page, so Back from the home page doesn't return here.
		finish();
	}

	/**
	 * 后台发送请求，成功时发出 what，失败时发出 0
	 */
	private void send(final String method, final Map<String, Object> bodyMap, final int what) {
		// Without a network no dialog is shown and no request is sent.
		if (!NetUtil.checkNet(this)) {
			return;
		}
		waitDialog = DialogUtil.createLoadingDialog(context);
		waitDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// uid and sessionid are added to the caller's map on the worker thread, just
					// before the request.
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					String json = InterfaceUtil.sendRequest(context, method, bodyMap);
					RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
					// Only rcode "0000" counts as success; any other code goes to the handler as
					// what 0, with the parsed response as obj for the default handling.
					if ("0000".equals(res.getRcode())) {
						handler.sendEmptyMessage(what);
					} else {
						handler.sendMessage(handler.obtainMessage(0, res));
					}
				} catch (Exception e) {
					// Any exception, from the request, the parsing or reading rcode, shows the
					// generic error and is recorded as a fault.
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	/**
	 * -1 通讯异常，0 错误码，1 验证码已发送，2 绑定成功，3 倒计时
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including the countdown ticks of what 3.
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			case 0:
				InterfaceUtil.defaultResultCode(context, (RespRcodeMsg) msg.obj);
				break;
			case 1:
				SysUtil.showMsg(context, R.string.csend_suc);
				// Starts the countdown at 60 and ticks at once; the button stays disabled until
				// the count runs out.
				waitTime = 60;
				btnResend.setEnabled(false);
				sendEmptyMessage(3);
				break;
			case 2:
				toMain(null);
				break;
			case 3:
				// Trace: the first tick shows 60 and lowers it to 59, and the next tick comes a
				// second later. After the tick that shows 1, the count is 0, so the following tick
				// restores the label and enables the button, about 60 seconds after the send.
				if (waitTime > 0) {
					btnResend.setText("(" + waitTime + getString(R.string.miao));
					waitTime--;
					sendEmptyMessageDelayed(3, 1000);
				} else {
					btnResend.setText(R.string.get_code);
					btnResend.setEnabled(true);
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
}
