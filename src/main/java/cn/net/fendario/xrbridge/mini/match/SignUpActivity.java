/*
 * Shows a match page in a WebView and drives one sign-up/quit button whose initial state comes
 * from query parameters in the "url" extra. Sign-up and quit requests run on background threads.
 * Each thread posts its result to its own Handler, which dismisses the shared loading dialog and
 * updates the button. Quitting is a two-step exchange: quittype 1 first, then, after two dialog
 * confirmations routed through refreshActivity, quittype 2. Leaving the screen returns the quit
 * flag to the caller as the activity result.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespSignPut;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends Activity implements MyDialogListener {
	private TextView titleTxt;
	private WebView webView;
	private Button btn_signup;
	private String url;
	private int uid;
	private String sessionid;
	private String cmid;
	private String title;// 标题
	private int type;
	private boolean quit;
	private Context context;
	private Dialog waitDialog;

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		this.context = this;
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// Takes everything after "cmid=" and cuts it at the next '&'; for example
		// "...?cmid=42&btnstatus=3" gives "42&btnstatus=3" and then "42". The "url" extra must be
		// present, or this line throws.
		cmid = url.substring(url.indexOf("cmid=") + 5);
		if (cmid.contains("&"))
			cmid = (String) cmid.subSequence(0, cmid.indexOf("&"));
		Log.e(title, ""+cmid);
		titleTxt = (TextView) findViewById(R.id.tv_headTitle);
		titleTxt.setText(title);
		// The settings button stays hidden and unclickable unless a "signmanage" parameter is
		// found and its value is exactly "1", parsed the same way as cmid.
		int index = url.indexOf("signmanage=");
		ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
		LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_right);
		btn_right.setVisibility(View.INVISIBLE);
		ll_right.setClickable(false);
		if (index > 0) {
			String signmanage = url.substring(index + 11);
			if (signmanage.contains("&"))
				signmanage = (String) signmanage.subSequence(0, signmanage.indexOf("&"));
			if ("1".equals(signmanage)) {
				btn_right.setBackgroundResource(R.drawable.btn_right_setting);
				btn_right.setVisibility(View.VISIBLE);
				ll_right.setClickable(true);
			}
		}
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		btn_signup = (Button) findViewById(R.id.btn_signup);
		// Parsed like cmid. If "btnstatus=" is absent, indexOf gives -1 and the substring starts
		// at index 9, so no status below matches.
		String btnStatus = url.substring(url.indexOf("btnstatus=") + 10);
		if (btnStatus.contains("&"))
			btnStatus = (String) btnStatus.subSequence(0, btnStatus.indexOf("&"));
		Log.e(title, btnStatus);
		// Maps the status to type: 1 means sign-up is possible, 2 means already signed up, 3 means
		// the user may quit, 5 means the photo is under audit. Any other value hides the button
		// and leaves type at 0.
		if ("1".equals(btnStatus)) {
			type = 1;
		} else if ("2".equals(btnStatus)) {
			type = 2;
			btn_signup.setText(context.getResources().getString(R.string.sign_suc));
			btn_signup.setBackgroundResource(R.drawable.btn_hui);
		} else if ("3".equals(btnStatus)) {
			type = 3;
			btn_signup.setText(context.getResources().getString(R.string.want_quit));
			btn_signup.setBackgroundResource(R.drawable.btn_orange);
		} else if ("5".equals(btnStatus)) {
			type = 5;
			btn_signup.setText(context.getResources().getString(R.string.photo_audit));
			btn_signup.setBackgroundResource(R.drawable.btn_hui);
		} else {
			btn_signup.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new JSObject());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Opens the participant manager for this match. The row is clickable only when signmanage is
	 * 1.
	 */
	public void OnRight(View v) {
		Intent it = new Intent(this, ChampionshipMatchPersonManagerActivity.class);
		it.putExtra("cmid", cmid);
		startActivity(it);
	}

	/**
	 * Type 1 starts a sign-up, and types 2 and 5 do nothing. Every other type starts the first
	 * quit step.
	 */
	public void onSignUp(View v) {
		if (type == 1) {
			onSignup();
		} else if (type != 2 && type != 5) {
			outMatch(1);
		}
	}

	/**
	 * quittype is sent to the server and echoed back in arg2, so the handler knows which step
	 * finished. Without a network connection nothing is sent and no dialog appears.
	 */
	private void outMatch(final int quittype) {
		try {
			if (NetUtil.checkNet(SignUpActivity.this)) {
				waitDialog = DialogUtil.createLoadingDialog(SignUpActivity.this);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						// arg1 is 0 when a response was parsed and -1 when the request or parsing
						// threw.
						Message msgs = new Message();
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("cmid", cmid);
							bodyMap.put("quittype", quittype);
							String msg = InterfaceUtil.sendRequest(context, "cpmatch/quit", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							msgs.arg1 = 0;
							msgs.arg2 = quittype;
							msgs.obj = resp;
							outMatchhandler.sendMessage(msgs);
						} catch (Exception e) {
							msgs.arg1 = -1;
							outMatchhandler.sendMessage(msgs);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
						
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(SignUpActivity.this, e);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch views.
	 */
	private Handler outMatchhandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.arg1 == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// After step 1, the server's message is shown in a dialog tagged "out", and
					// its callback continues in refreshActivity. After step 2, the button is
					// hidden, quit is set, and the screen closes.
					if (msg.arg2 == 1) {
						DialogUtil.createDialog(context, resp.getMsg(), "out",SignUpActivity.this);
					} else {
						btn_signup.setVisibility(View.GONE);
						quit = true;
						Toast.makeText(context, context.getResources().getString(R.string.quit_suc), Toast.LENGTH_LONG)
								.show();
						back();
					}
				} else {
					// A non-"0000" code makes the button clickable and leaves the code to
					// InterfaceUtil's default handling.
					btn_signup.setClickable(true);
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				btn_signup.setClickable(true);
				SysUtil.showErrorMsg(context);
			}
		}
	};

	

	private void onSignup() {
		try {
			if (NetUtil.checkNet(SignUpActivity.this)) {
				// Disabled while the request is in flight so a second tap cannot send a duplicate
				// sign-up. Each handler branch decides whether to re-enable it.
				btn_signup.setClickable(false);
				waitDialog = DialogUtil.createLoadingDialog(SignUpActivity.this);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							// 访问接口
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("cmid", cmid);
							bodyMap.put("deviceid", XRBridge.getDeviceId(context));
							String msg = InterfaceUtil.sendRequest(context, "cpmatch/signinput", bodyMap);
							RespSignPut resp = JsonUtil.deserializeObject(msg, RespSignPut.class, null);
							// obtainMessage sets what to 0 for a parsed response, and failures
							// send what -1.
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
						

					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(SignUpActivity.this, e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespSignPut resp = (RespSignPut) msg.obj;
				// 9940 and 9941 both lock the button as signed up, and 9941 also shows the server
				// message. 0000 opens the detail screen. 9945 shows the message and allows a
				// retry. 9998 logs the user out. Any other code shows a generic error.
				if ("9940".equals(resp.getRcode())) {
					btn_signup.setText(context.getResources().getString(R.string.sign_suc));
					btn_signup.setClickable(false);
					btn_signup.setBackgroundResource(R.drawable.btn_hui);
				} else if ("9941".equals(resp.getRcode())) {
					Toast.makeText(context, "" + resp.getMsg(), Toast.LENGTH_LONG).show();
					btn_signup.setText(context.getResources().getString(R.string.sign_suc));
					btn_signup.setClickable(false);
					btn_signup.setBackgroundResource(R.drawable.btn_hui);
				} else if ("0000".equals(resp.getRcode())) {
					Intent intent = new Intent(SignUpActivity.this, SignUpDetailActivity.class);
					intent.putExtra("resp", resp);
					intent.putExtra("title", title);
					intent.putExtra("cmid", cmid);
					// The button is re-enabled here because the detail screen may close without a
					// result that locks it.
					startActivityForResult(intent, 1);
					btn_signup.setClickable(true);
				} else if ("9945".equals(resp.getRcode())) {
					btn_signup.setClickable(true);
					Toast.makeText(context, "" + resp.getMsg(), Toast.LENGTH_LONG).show();
				} else if ("9998".equals(resp.getRcode())) {
					AuthUtil.loginOut(context);
				} else {
					btn_signup.setClickable(true);
					SysUtil.showErrorMsg(context);
				}
			} else {
				btn_signup.setClickable(true);
				SysUtil.showErrorMsg(context);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. The "data" extra 1 marks the button as signed up, 2 marks it
		// as under photo audit, and any other value leaves it unchanged.
		if (data != null) {
			int result = data.getExtras().getInt("data");
			if (result == 1) {
				btn_signup.setText(context.getResources().getString(R.string.sign_suc));
				btn_signup.setClickable(false);
				btn_signup.setBackgroundResource(R.drawable.btn_hui);
			} else if (result == 2) {
				btn_signup.setText(context.getResources().getString(R.string.photo_audit));
				btn_signup.setClickable(false);
				btn_signup.setBackgroundResource(R.drawable.btn_hui);
			}
		}
	}

	private final class JSObject extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ("fendario://close".equals(url)) {
				finish();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	public void toBack(View v) {
		back();
	}

	@Override
	public void refreshActivity(String text) {
		if ("out".equals(text)) {
			DialogUtil.createDialog(context,context.getResources().getString(R.string.reconfirm_quit),"confirm",this);
		} else if ("confirm".equals(text)) {
			outMatch(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Only the sign-up handler is passed to HandlerUtil.stopHandler here.
		HandlerUtil.stopHandler(handler);
		super.onDestroy();
	}

	/**
	 * Returns the quit flag under "data" with RESULT_OK. The Intent's target class only carries
	 * the extra, since it is used as result data and never started.
	 */
	private void back() {
		Intent intent = new Intent(context, SignUpDetailActivity.class);
		intent.putExtra("data", quit);
		setResult(RESULT_OK, intent);
		SignUpActivity.this.finish();
	}

	// 按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Acts only on the first back-key event, so holding the key does not call back()
		// repeatedly. Returning true skips the default handling, because back() already finishes
		// with a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();// 在按一次的情况下退出
			flag = true; // 事件不要继续向下传播
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
