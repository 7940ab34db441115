/*
 * Runs a two-step confirmation for moving a team's sign-in to this device, then sends the change
 * request. The "msg" extra carries the first prompt, the confirmation prompt and the team id,
 * separated by "|". The field time records progress: the first tap on the sure button shows the
 * second prompt, the second tap starts toChange, and a tap after a successful reply closes the
 * screen. The request runs on a worker thread and posts its outcome to handler, which updates the
 * dialog on the main thread.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeDeviceDialog extends Activity {
	private TextView tv_sure, tv_cancel, tv_line, tv_msg;
	private String[] msgs;
	/**
	 * Moves from 0 to 1 on the first sure tap, and from 1 to 2 only when handler gets a "0000"
	 * reply; any failure leaves it at 1 so the user can tap again.
	 */
	private int time = 0;// 点击状态 0：点 1：点确认 2：已更换
	private Dialog waitDialog;
	private Context context;
	public static final String TAG = "ChangeDeviceDialog";
	private int uid = 0;
	private String sessionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_changedevice_dialog);
		context = this;
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_line = (TextView) findViewById(R.id.tv_line);
		// Index 0 is shown now, index 1 on the first sure tap, and index 2 is parsed as the team
		// id in toChange.
		msgs = getIntent().getStringExtra("msg").split("\\|");
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setText(msgs[0]);
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeDeviceDialog.this.finish();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that isFastDoubleClick rejects are dropped, so one quick double tap cannot
				// skip the confirmation prompt or send the request twice.
				if(!SysUtil.isFastDoubleClick()){
					if (time == 0) {
						tv_msg.setText(msgs[1]);
						tv_sure.setText(R.string.Ensure);
						tv_cancel.setText(R.string.Cancel);
						time = 1;
					} else if (time == 1) {// 确定更换
						toChange();
					} else {
						finish();
					}
				}
			}
		});
	}
	private void toChange() {
		try {
			boolean check = NetUtil.checkNet(this);
			// With no network nothing is shown and time stays 1, so the user can tap again.
			if (check) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("uid", uid);
							paramMap.put("sessionid", sessionid);
							// If the third part is not a number, Integer.valueOf throws, and the
							// catch below reports it as a -1 message.
							paramMap.put("teamid", Integer.valueOf(msgs[2]));
							String response = InterfaceUtil.sendRequest(context, "orgmatch/changedeviceid", paramMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(response, RespRcodeMsg.class, null);
							// Message 0 carries the parsed reply, and -1 marks any exception;
							// handler tells the two apart by what.
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first, whatever the outcome.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// On success the cancel button and its divider are hidden, leaving one button that
				// closes the screen because time becomes 2.
				if ("0000".equals(resp.getRcode())) {
					tv_msg.setText(resp.getMsg());
					tv_cancel.setVisibility(View.GONE);
					tv_line.setVisibility(View.GONE);
					time = 2;
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
}
