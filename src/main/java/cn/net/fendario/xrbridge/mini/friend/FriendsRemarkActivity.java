/*
 * Screen for editing the remark name shown for one friend and saving it on the server. onCreate
 * reads the user id and session id from shared preferences, reads the friend id and current name
 * from the launching intent, and pre-fills the input. OnRight checks the text, then sendMsg shows
 * a loading dialog and creates a Handler. groupUpdateThread runs groupUpdate on a worker thread
 * and posts its result to that Handler. On success the Handler updates the local friend record and
 * a preference entry, then closes the screen.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespSetNickname;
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

public class FriendsRemarkActivity extends Activity {
	private static final String TAG = "SendVerifyActivity";
	private Context context;
	/**
	 * fid identifies the friend and uid the current user; both go into the request body and the
	 * local update.
	 */
	private int fid = 0, uid = 0;
	private Handler handler;
	private String sessionid, fname;
	private EditText et_send_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_name);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) this.findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.update_note));
		Button btnRight = (Button) this.findViewById(R.id.btn_right);
		btnRight.setText(context.getResources().getString(R.string.complete));
		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		// A missing extra leaves fid at 0 and fname null.
		fid = getIntent().getIntExtra("fid", 0);
		fname = getIntent().getStringExtra("fname");
		et_send_msg.setText(fname);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 提交
	 *
	 * @param v
	 */
	public void OnRight(View v) {
		String sendMsg = et_send_msg.getText().toString().trim();
		// 空备注也提交，由服务端恢复原名
		if (StringUtil.isEmptyOrNull(sendMsg) || !SysUtil.banwords(context, sendMsg)) {
			sendMsg(sendMsg);
		}
	}

	private void sendMsg(final String sendMsg) {
		try {
			// With no network, no dialog is shown and no request is made.
			if (NetUtil.checkNet(this)) {
				final Dialog waitdialog = DialogUtil.createLoadingDialog(this);
				waitdialog.show();
				// Kept in a field so onDestroy can stop it; created on the UI thread, so
				// handleMessage runs there and may touch views.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						DialogUtil.dismissDialog(waitdialog);
						// A null result means groupUpdate caught an exception or got nothing it
						// could deserialize.
						if (msg.obj == null) {
							SysUtil.showErrorMsg(context);
						} else {
							RespSetNickname resp = (RespSetNickname) msg.obj;
							if ("0000".equals(resp.getRcode())) {
								FriendDao friendService = new FriendDao(context);
								String name = sendMsg;
								// For an empty submission the server's original name is stored
								// instead, e.g. sending "" with original name "Tom" stores "Tom".
								if (StringUtil.isEmptyOrNull(sendMsg)) {
									name = resp.getOrignalname();
								}
								friendService.updateFname(fid, uid, name);
								// The key includes the friend id, e.g. fid 42 gives "nickname=42".
								SharedPreferencesUtil.saveString(FriendsRemarkActivity.this, "nickname=" + fid, name);
								Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
								finish();
							} else if ("9948".equals(resp.getRcode())) { // 包含不良字符串
								Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.contain_illegal), Toast.LENGTH_SHORT)
										.show();
							} else {
								// Any other result code goes to the shared default handling.
								InterfaceUtil.defaultResultCode(context, resp);
							}
						}
					}
				};
				groupUpdateThread(handler, sendMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the request off the main thread and always posts a message, even when the result is
	 * null.
	 */
	private void groupUpdateThread(final Handler handler, final String sendMsg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = groupUpdate(sendMsg);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置好友备注
	 */
	public RespSetNickname groupUpdate(String sendMsg) {
		// Stays null if the request or parsing throws, which the Handler reports as an error.
		RespSetNickname nickname = null;
		try {
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("uid", uid);
			bodyMap.put("sessionid", sessionid);
			bodyMap.put("fid", fid);
			bodyMap.put("nickname", sendMsg);
			String msg = InterfaceUtil.sendRequest(this, "friend/setnickname", bodyMap);
			nickname = JsonUtil.deserializeObject(msg, RespSetNickname.class, null);
		} catch (Exception e) {
			Log.e(TAG, "接口通讯异常", e);
			FaultCollectUtil.regAndSendErrRec(this, e);
		}
		return nickname;
	}

	/**
	 * 清空输入框
	 */
	public void clear(View view) {
		et_send_msg.setText("");
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	public void toBack(View view) {
		finish();
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// handler is still null if nothing was ever submitted.
		HandlerUtil.stopHandler(handler);
	}

}
