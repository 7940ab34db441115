/*
 * Lets the user rename a group and submit the new name to the server. onCreate fills the field
 * from the intent's gname and keeps the intent's gid, mname and gurl, plus uid and sessionid from
 * shared preferences. A submit runs OnRight, then sendMsg, then groupUpdate, which posts to
 * "group/gupd" on a background thread. The result comes back to a Handler on the main thread,
 * which closes the loading dialog and reports the outcome. onDestroy passes that Handler to
 * HandlerUtil.
 */
package cn.net.fendario.xrbridge.mini.group;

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
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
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

public class GroupNameActivity extends Activity {
	private static final String TAG = "GroupNameActivity";
	private Context context;
	private EditText et_send_msg;
	/**
	 * Stays 0 when the intent has no "gid" extra.
	 */
	private int gid = 0;
	private int uid = 0;
	private String sessionid;
	/**
	 * Both are sent unchanged; mname goes into the request body and gurl into the group info
	 * refresh after a success.
	 */
	private String mname,gurl;
	/**
	 * Set only inside sendMsg and read in onDestroy, so it is null if the user never submitted.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		((TextView) findViewById(R.id.tv_headTitle)).setText("班级名称");
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setText(context.getResources().getString(R.string.complete));
		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		gid = getIntent().getIntExtra("gid", 0);
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		String gname = getIntent().getStringExtra("gname");
		mname = getIntent().getStringExtra("mname");
		gurl = getIntent().getStringExtra("gurl");
		et_send_msg.setText("" + gname);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);	
	}
	
	/**
	 * The name is trimmed first, so whitespace-only input counts as empty. The request is sent
	 * only when SysUtil.banwords returns false.
	 */
	public void OnRight(View v) {
		String sendMsg = et_send_msg.getText().toString().trim();
		if (StringUtil.isEmptyOrNull(sendMsg)) {
			Toast.makeText(getApplicationContext(), "班级名称不能为空  ", Toast.LENGTH_LONG).show();
		} else {
			if (!SysUtil.banwords(context,sendMsg)) {
				sendMsg(sendMsg);
			}
		}
	}
	

	private void sendMsg(final String sendMsg) {
		try {
			// Without a network nothing is shown or sent here.
			if (NetUtil.checkNet(this)) {
				final Dialog waitdialog = DialogUtil.createLoadingDialog(context);
				waitdialog.show();
				// The Handler is created on the calling main thread, so handleMessage runs there
				// and can safely touch the dialog and toasts.
				groupUpdate(handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						DialogUtil.dismissDialog(waitdialog);
						// groupUpdate sends -1 when the request or parsing throws, and 1 with the
						// parsed response otherwise.
						switch (msg.what) {
						case -1:
							Toast.makeText(context, R.string.server_error,Toast.LENGTH_SHORT).show();
							break;
						case 1:
							RespRcodeMsg res = (RespRcodeMsg) msg.obj;
							// Rcode "0000" means success: the group info is refreshed with the new
							// name, a toast is shown and the screen closes. "9934" shows its own
							// toast, and any other code goes to InterfaceUtil.defaultResultCode.
							if ("0000".equals(res.getRcode())) {
								RongUtil.refreshGroupInfo(gid,sendMsg,gurl);
								Toast.makeText(context, context.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
								finish();
							}else if("9934".equals(res.getRcode())){
								Toast.makeText(context, "班级成员已达上限  ", Toast.LENGTH_SHORT).show();
							}else {
								InterfaceUtil.defaultResultCode(context, res);
							}
							break;
						default:
							break;
						}
					}
				}, sendMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The network call runs on a new thread because it blocks. Any exception is logged, reported
	 * through FaultCollectUtil and turned into what -1.
	 */
	public void groupUpdate(final Handler handler,final String sendMsg) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					bodyMap.put("gname", sendMsg);
					bodyMap.put("mname", mname);
					String msg = InterfaceUtil.sendRequest(context, "group/gupd", bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(msg,RespRcodeMsg.class, null);
					handler.sendMessage(handler.obtainMessage(1, resp));
				} catch (Exception e) {
					Log.e(TAG,"接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(context, e);
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	public void clear(View view) {
		et_send_msg.setText("");
	}

	public void toBack(View view) {
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after finish() or any other teardown, and receives null if no request was started.
		HandlerUtil.stopHandler(handler);
	}
}
