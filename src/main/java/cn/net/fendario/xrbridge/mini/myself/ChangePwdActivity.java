/*
 * Lets a signed-in user change their password. onCreate loads the stored uid and session id and
 * binds three input fields. changePwd validates the input on the UI thread, then sends the request
 * from a background thread. The handler receives the parsed reply on the main thread. A message
 * with what 0 carries a RespRcodeMsg, and any other what means the request failed.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.Md5Util;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends Activity {
	private static final String TAG = "ChangePwdActivity";
	private Context context;
	public int uid;
	public String sessionid;
	public EditText oldpwd;
	public EditText newpwd;
	public EditText confirmpwd;
	private TextView head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		// 设置统计会话超时时间
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		// uid and sessionid are read once here and reused for every request sent from this screen.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		head = (TextView) findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.edit_pwd));
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		confirmpwd = (EditText) findViewById(R.id.confirmpwd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can touch views and show dialogs.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;

				// "0000" is checked with the literal first, so a null rcode falls through to the
				// generic handler. Success shows a dialog, and "1008" is reported as a wrong old
				// password.
				if ("0000".equals(resp.getRcode())) {

					new AlertDialog.Builder(ChangePwdActivity.this)
							.setMessage(
									context.getResources().getString(R.string.pwd_editsuc))
							.setNegativeButton(R.string.Ensure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The screen closes only after the user confirms the
											// success dialog.
											ChangePwdActivity.this.finish();
										}
									}).show();
				} else if ("1008".equals(resp.getRcode())) {
					SysUtil.showMsg(context,
							context.getResources().getString(R.string.oldpwd_error));
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}

			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * 修改密码
	 */
	public void changePwd(View v) {
		// With no network, nothing is sent and no message comes from here.
		if (NetUtil.checkNet(ChangePwdActivity.this)) {
			final String oldpwdText = oldpwd.getText().toString();
			final String newpwdText = newpwd.getText().toString();
			String confirmpwdText = confirmpwd.getText().toString();
			// check shows a toast for the first rule that fails, so the caller only needs the
			// boolean.
			boolean check = check(oldpwdText, newpwdText, confirmpwdText);// 验证输入形式是否合理
			if (check) {
				// The request runs off the main thread, and its result returns only through
				// handler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// Both passwords are hashed from their bytes in the platform default
							// charset before sending, so the raw text is not put in the body.
							bodyMap.put("oldpwd", Md5Util.md5(oldpwdText.getBytes()));
							bodyMap.put("newpwd", Md5Util.md5(newpwdText.getBytes()));
							String json = InterfaceUtil.sendRequest(
									ChangePwdActivity.this, "https://api.example/bs/",
									"ucenter/chgpwd", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(json,
									RespRcodeMsg.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// A what of -1 reaches the else branch of handleMessage, which shows a
							// generic error, and the exception is then recorded.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(ChangePwdActivity.this, e);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 验证输入形式是否合理
	 * 
	 * @param oldpwdText
	 * @param newpwdText
	 * @param confirmpwdText
	 * @return
	 */
	private boolean check(String oldpwdText, String newpwdText,
			String confirmpwdText) {
		// Rules run in order and the first failure wins. For example, new "abc12" with a blank
		// confirmation is rejected for being shorter than 6 before the confirmation is checked.
		if (!isNotEmpty(oldpwdText)) {
			showAlert(context.getResources().getString(R.string.enter_oldpwd));
			return false;
		}
		if (!isNotEmpty(newpwdText)) {
			showAlert(context.getResources().getString(R.string.enter_newpwd));
			return false;
		}
		// Length counts untrimmed characters, so spaces count, but an all-space value already
		// failed the emptiness check above.
		if (newpwdText.length() < 6) {
			showAlert(context.getResources().getString(R.string.pwd_least_six));
			return false;
		}
		if (newpwdText.length() > 16) {
			showAlert(context.getResources().getString(R.string.pwd_most_16));
			return false;
		}

		if (!isNotEmpty(confirmpwdText)) {
			showAlert(context.getResources().getString(R.string.enter_confpwd));
			return false;
		}
		// The comparison is exact and case-sensitive, so "Abc123" and "abc123" count as different.
		if (newpwdText.equals(oldpwdText)) {
			showAlert(context.getResources().getString(R.string.pwdsame_rt));
			return false;
		}
		if (!newpwdText.equals(confirmpwdText)) {
			showAlert(context.getResources().getString(R.string.pwd_diffrent));
			return false;
		}
		return true;
	}

	/** 显示提示信息 */
	private void showAlert(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 判断字符串是否不为空 */
	private boolean isNotEmpty(String str) {
		// Text made only of whitespace counts as empty.
		if (str == null || "".equals(str.trim()))
			return false;
		else
			return true;
	}

	/** 返回按钮 **/
	public void toBack(View view) {
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		// The handler is stopped here because a background request may still post to it after the
		// screen is gone.
		HandlerUtil.stopHandler(handler);
	};
}
