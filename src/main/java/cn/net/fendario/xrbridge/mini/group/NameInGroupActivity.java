/*
 * Changes the current user's member name inside a group. onCreate reads gid, gname and mname from
 * the intent and uid and sessionid from preferences, then prefills the editor with mname. OnRight
 * rejects empty or banned text before calling sendMsg. sendMsg shows a dialog, builds a fresh
 * Handler that owns it, and hands both to groupUpdate. groupUpdate posts to "group/gupd" on a
 * worker thread and reports back with what 1 (response) or -1 (exception).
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

/**
 * 修改群内名称页面
 *
 */
public class NameInGroupActivity extends Activity {
	private static final String TAG = "SendVerifyActivity";
	private Context context;
	private EditText et_send_msg;
	private int gid = 0;
	private String gname;
	private String mname;
	private int uid=0;
	private String sessionid;
	/**
	 * Null until the first submission; after that it holds the handler from the most recent
	 * submission so onDestroy can stop it.
	 */
	private Handler updateHandler;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		//更改会话的默认时长为10分钟
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.group_mname));

		Button btnRight = (Button)findViewById(R.id.btn_right);
		btnRight.setText(context.getResources().getString(R.string.complete));
		et_send_msg = (EditText) findViewById(R.id.et_send_msg);
		gid = getIntent().getIntExtra("gid", 0);
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		gname = getIntent().getStringExtra("gname");
		mname = getIntent().getStringExtra("mname");
		// Shows the current member name as the starting text.
		et_send_msg.setText(mname);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * 完成按钮响应监听
	 * @param v
	 */
	public void OnRight(View v) {
		String sendMsg = et_send_msg.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(sendMsg)){
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.mname_unable_null),
							Toast.LENGTH_LONG).show();
		}else if (!SysUtil.banwords(context, sendMsg)){
			sendMsg(sendMsg);								
		}
	}

	
	/**
	 * 提交请求到服务端
	 * @param sendMsg
	 */
	private void sendMsg(String sendMsg) {
		try {
			if (NetUtil.checkNet(this)) {
				// 创建Dialog
				final Dialog waitdialog = DialogUtil.createLoadingDialog(this);
				// 显示Dialog
				waitdialog.show();
				// Built on the main thread, so handleMessage runs there. It captures this
				// submission's waitdialog and closes it before handling either outcome.
				updateHandler = new Handler() {
					public void handleMessage(Message msg) {
						// Dialog关闭
						DialogUtil.dismissDialog(waitdialog);
						switch (msg.what) {
						case 1:
							// what 1 carries the deserialized RespRcodeMsg from groupUpdate.
							RespRcodeMsg res = (RespRcodeMsg) msg.obj;
							if ("0000".equals(res.getRcode())) {
								Toast.makeText(getApplicationContext(),
										context.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT)
										.show();
								finish();
							}else if("9934".equals(res.getRcode())){
								// Result code "9934" gets its own message; any other non-"0000"
								// code goes to defaultResultCode.
								Toast.makeText(getApplicationContext(),"班级成员已达上限  ", Toast.LENGTH_SHORT)
								.show();
							} else {
								InterfaceUtil.defaultResultCode(context, res);
							}
							break;
						case -1:
							Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}

					}
				};
				groupUpdate(updateHandler, sendMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交请求到服务端
	 * @param handler
	 * @param sendMsg
	 */
	public void groupUpdate(final Handler handler, final String sendMsg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 传递参数列表
					Map<String, Object> bodyMap = new HashMap<String, Object>();

					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					// gname is sent exactly as received in the intent, next to the edited mname.
					bodyMap.put("gname", gname);
					bodyMap.put("mname", sendMsg);
					// 调用接口
					String msg = InterfaceUtil.sendRequest(NameInGroupActivity.this, "group/gupd", bodyMap);
					// 响应属性
					RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
					handler.sendMessage(handler.obtainMessage(1, resp));
				} catch (Exception e) {
					// The failure is logged and recorded before -1 is sent, so the dialog closes
					// only after recording.
					Log.e(TAG, "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(NameInGroupActivity.this, e);
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * 清空按钮
	 * @param view
	 */
	public void clear(View view) {
		et_send_msg.setText("");
	}

	/**
	 * 返回
	 * @param view
	 */
	public void toBack(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the handler of the last submission after the superclass teardown.
		HandlerUtil.stopHandler(updateHandler);
	}
}
