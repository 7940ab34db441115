/*
 * Asks for a passphrase and a name to join a class that has a pwd. OnRight compares the entered
 * passphrase with the pwd extra on the device and requires a non-empty name. groupSearchAdd then
 * posts "group/searchadd" with that name on a background thread, and handler processes the reply
 * on the main thread. On success it opens GroupInfoActivity and returns result 1 so that
 * GroupSearchActivity closes too.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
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
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupVerifyActivity extends Activity {
	private int uid;
	private Context context;
	private String sessionid;
	private Dialog waitDialog;
	private EditText et_send_msg, et_send_name;
	private int gid;
	private String gname;
	private String gurl;
	private String pwd;
	private String name;
	/**
	 * False from submission until handler receives any reply, so further taps while a request is
	 * pending are ignored.
	 */
	private boolean clickable = true;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// Reset for every outcome, including errors, so the user can submit again.
			clickable = true;
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					showMsg(context.getResources().getString(
							R.string.operate_success));
					Intent it = new Intent(GroupVerifyActivity.this,
							GroupInfoActivity.class);
					it.putExtra("uid", uid);
					it.putExtra("sessionid", sessionid);
					it.putExtra("gid", gid);
					it.putExtra("gname", gname);
					it.putExtra("gurl", gurl);
					startActivity(it);
					// 1 is the result code GroupSearchActivity checks before finishing itself; the
					// launching intent is returned as the data.
					setResult(1, getIntent());
					finish();
				} else if ("9934".equals(resp.getRcode())) {
					showMsg("班级成员已达上限  ");
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_verify);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		et_send_name = (EditText) findViewById(R.id.et_send_name);

		this.context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// gid falls back to 0 if the extra is missing. uid and sessionid are reloaded from
		// preferences rather than taken from the extras.
		gid = getIntent().getIntExtra("gid", 0);
		gname = getIntent().getStringExtra("gname");
		gurl = getIntent().getStringExtra("gurl");
		pwd = getIntent().getStringExtra("pwd");
		name = getIntent().getStringExtra("realname");
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.verify_apply));

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void OnRight(View v) {
		try {
			if (clickable && NetUtil.checkNet(this)) {
				String sendMsg = et_send_msg.getText().toString().trim();
				// The check is an exact match after trimming, done only on the device: input "abc
				// " passes for pwd "abc", but "ABC" fails.
				if (!pwd.equals(sendMsg)) {
					this.showMsg("口令验证失败，请重新输入");
				} else {
					String sendName = et_send_name.getText().toString().trim();
					if (StringUtil.isEmptyOrNull(sendName)) {
						this.showMsg("姓名验证失败，请重新输入");
					} else {
						// Set before the dialog and the thread start, so a second tap cannot start
						// a parallel request.
						clickable = false;
						waitDialog = DialogUtil.createLoadingDialog(this);
						waitDialog.show();
						groupSearchAdd(sendName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void groupSearchAdd(final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					// The typed name is sent under "mname"; the realname extra is not used here.
					bodyMap.put("mname", name);
					String msg = InterfaceUtil.sendRequest(
							GroupVerifyActivity.this,
							"group/searchadd", bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
							RespRcodeMsg.class, null);
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					// The failure path also posts to handler, which closes the dialog and restores
					// clickable.
					handler.sendEmptyMessage(-1);
					FaultCollectUtil
							.regAndSendErrRec(GroupVerifyActivity.this, e);
				}
			}
		}).start();

	}

	private void showMsg(String msg) {
		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.show();
	}

	public void toBack(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopped on destroy because the worker thread may still post a reply after the screen
		// closes.
		HandlerUtil.stopHandler(handler);
	}
}
