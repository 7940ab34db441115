/*
 * Lets the user claim an entry slot for a team by submitting a match code. onCreate reads teamid
 * and the 1-based table number from the intent and shows that number and the saved user name.
 * onBtn rejects empty trimmed input, and setInfo sends uid, session, teamid and code to
 * "offlinematch/setenteruid" on a worker thread. infoHandler shows reach_suc and finishes when the
 * rcode is "0000", so the entry screen refetches its slots on resume.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class OffLineEnterEditActivity extends Activity {
	private static final String TAG = "OffLineEnterEditActivity";
	private Context context;
	private Dialog waitDialog;
	private String sessionid;
	private int uid;
	/**
	 * teamid and num come from the intent and default to 0 when missing; num is shown only and
	 * never sent.
	 */
	private int teamid, num;
	private TextView tv_num,tv_user;
	private EditText et_send_msg;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_enter_edit);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		
		context = this;
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.luruyuan_reach));

		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		
		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_user = (TextView) findViewById(R.id.tv_user);
		
		teamid = getIntent().getIntExtra("teamid", 0);
		num = getIntent().getIntExtra("num", 0);
		// Displays the table number with the zhuo suffix appended.
		tv_num.setText(num + context.getResources().getString(R.string.zhuo));
		tv_user.setText(SharedPreferencesUtil.loadString(this, "uname"));
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计启动

	}

	/**
	 * Trims the input first, so a code made only of spaces counts as empty and shows enter_mcode
	 * instead of a request.
	 */
	public void onBtn(View v){
		String sendMsg = et_send_msg.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(sendMsg)){
			SysUtil.showMsg(context, context.getResources().getString(R.string.enter_mcode));
		} else {
			setInfo(sendMsg);
		}
	}
	
	/**
	 * Does nothing when NetUtil.checkNet fails; otherwise the loading dialog stays up until
	 * infoHandler dismisses it.
	 */
	private void setInfo(final String code) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("teamid", teamid);
							bodyMap.put("matchcode", code);

							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/setenteruid", bodyMap);

							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);

							infoHandler.sendMessage(infoHandler.obtainMessage(0,
									resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}

	}
	
	/**
	 * what 0 carries the parsed RespRcodeMsg and -1 means the worker thread threw; any other rcode
	 * goes to InterfaceUtil.defaultResultCode and the screen stays open.
	 */
	private Handler infoHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);

			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					SysUtil.showMsg(context, context.getResources().getString(R.string.reach_suc));
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}

		}
	};

	public void toBack(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(infoHandler);
	}
}
