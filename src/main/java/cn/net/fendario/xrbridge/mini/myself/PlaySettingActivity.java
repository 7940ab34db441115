/*
 * Lets the user turn four play options on or off and saves each change on the server. onCreate
 * sets every switch from an intent extra, where a missing extra counts as 1 and shows the switch
 * on. Only after that does it attach this activity as the listener. Each toggle calls set with 1
 * or 0 and a method path; a worker thread sends the request and posts the reply to handlerMsg,
 * which closes the loading dialog and, on success, records the value in the matching field.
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
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespPlaySetting;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SwitchButton;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 牌局设置
 */
public class PlaySettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "PlaySettingActivity";
	public SwitchButton setdirecreverse, setchangeconfirm, setcardsound, sethelp;
	private Context context;
	private int uid;
	private String sessionid;
	/**
	 * Each set call replaces this with a new loading dialog, and handlerMsg dismisses whichever
	 * one is current.
	 */
	private Dialog waitDialog = null;
/**
 * Last values the server confirmed, one per switch; they start from the extras and change only on
 * rcode "0000".
 */
private int direcreverse,changeconfirm,cardsound,help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_playsetting);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT); // 设置间隔600秒
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.pai_set));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		setchangeconfirm = (SwitchButton) findViewById(R.id.setchangeconfirm);
		setcardsound = (SwitchButton) findViewById(R.id.setcardsound);
		setdirecreverse = (SwitchButton) findViewById(R.id.setdirecreverse);
		sethelp = (SwitchButton) findViewById(R.id.sethelp);
		direcreverse=getIntent().getIntExtra("direcreverse", 1);
		changeconfirm=getIntent().getIntExtra("changeconfirm", 1);
		cardsound=getIntent().getIntExtra("cardsound", 1);
		// The help switch reads extra "sethelp", while its request uses ucenter/setbidsystemopen.
		help=getIntent().getIntExtra("sethelp", 1);
		if(direcreverse==1){
			setdirecreverse.setChecked(true);
		}else {
			setdirecreverse.setChecked(false);
		}
		if(changeconfirm==1){
			setchangeconfirm.setChecked(true);
		}else {
			setchangeconfirm.setChecked(false);
		}
		if(help==1){
			sethelp.setChecked(true);
		}else {
			sethelp.setChecked(false);
		}
		if(cardsound==1){
			setcardsound.setChecked(true);
		}else {
			setcardsound.setChecked(false);
		}
		// Listeners are attached after the initial setChecked calls, so setting up the switches
		// sends no requests.
		setdirecreverse.setOnCheckedChangeListener(this);
		setchangeconfirm.setOnCheckedChangeListener(this);
		setcardsound.setOnCheckedChangeListener(this);
		sethelp.setOnCheckedChangeListener(this);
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

	protected Handler handlerMsg = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes on success, on a server error code and on
			// failure alike.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespPlaySetting resp = (RespPlaySetting) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// The method and value that set stored in resp pick the field to update; a
					// method not listed here still shows the success toast.
					if("ucenter/setdirecreverse".equals(resp.getMethod())){
						direcreverse=resp.getWhich();
					}else if("ucenter/setchangeconfirm".equals(resp.getMethod())){
						changeconfirm=resp.getWhich();
					}else if("ucenter/setcardsound".equals(resp.getMethod())){
						cardsound=resp.getWhich();
					}else if("ucenter/setbidsystemopen".equals(resp.getMethod())){
						help=resp.getWhich();
					}
					
					Toast.makeText(context, context.getResources().getString(R.string.set_suc), Toast.LENGTH_SHORT).show();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				// On what -1 the switch keeps its new position and the matching field keeps its
				// old value.
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * which is 1 for on and 0 for off. method is the server path and also picks the body key:
	 * ucenter/setcardsound sends cardsound=which. A method with no branch below is sent with only
	 * uid and sessionid.
	 */
	private void set(final int which, final String method) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							if ("ucenter/pushopen".equals(method)) { // 推送
								bodyMap.put("type", which);
							} else if ("ucenter/setagreeaddgroup".equals(method)) { // 允许加入群
								bodyMap.put("agreeaddgroup", which);
							} else if ("ucenter/setdirecreverse".equals(method)) { // 方向颠倒
								bodyMap.put("direcreverse", which);
							} else if ("ucenter/setchangeconfirm".equals(method)) { // 更改确认
								bodyMap.put("changeconfirm", which);
							} else if ("ucenter/setcardsound".equals(method)) { // 音效
								bodyMap.put("cardsound", which);
							} else if ("ucenter/setbidsystemopen".equals(method)) { // 叫牌体系提示
								bodyMap.put("bidsystemopen", which);
							}
							String respStr = InterfaceUtil.sendRequest(context, method, bodyMap);
							RespPlaySetting resp = JsonUtil.deserializeObject(respStr, RespPlaySetting.class, null);
							// Tags the reply with the request values so handlerMsg knows which
							// switch it answers; if parsing returned null, this line throws and
							// the -1 path runs.
							resp.setWhich(which);
							resp.setMethod(method);
							handlerMsg.sendMessage(handlerMsg.obtainMessage(0, resp));
						} catch (Exception e) {
							handlerMsg.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "getInfoFromServer()异常");
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch maps to one method path, and a button id not listed here is ignored.
		switch (buttonView.getId()) {
			case R.id.setdirecreverse:
				set(isChecked ? 1 : 0, "ucenter/setdirecreverse");
				break;
			case R.id.setchangeconfirm:
				set(isChecked ? 1 : 0, "ucenter/setchangeconfirm");
				break;
			case R.id.sethelp:
				set(isChecked ? 1 : 0, "ucenter/setbidsystemopen");
				break;
			case R.id.setcardsound:
				set(isChecked ? 1 : 0, "ucenter/setcardsound");
				break;
		}
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The handler is passed to HandlerUtil.stopHandler before super.onDestroy, since a worker
		// thread may still post a reply to it.
		HandlerUtil.stopHandler(handlerMsg);
		super.onDestroy();
	}
}
