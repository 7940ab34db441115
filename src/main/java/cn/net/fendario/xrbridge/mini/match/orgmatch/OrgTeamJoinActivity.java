/*
 * Joins a team by entering its secret. The launching intent gives the team id and the team name
 * shown in the title. onSignUp checks that a secret was entered, then signUp sends it with the
 * user id, session id and a device identifier to "orgmatch/join" on a worker thread. signhandler
 * receives the outcome on the main thread. On rcode "0000" it shows a success message and closes;
 * otherwise it passes the reply to the shared result-code handling or shows a generic error.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OrgTeamJoinActivity extends Activity {
	private static final String TAG = "OrgTeamJoinActivity";
	private EditText et_pwd;
	private int uid;
	private String sessionid;
	private int teamid;
	private String pwd;
	private Context context;
	private Dialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_team_join);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		context=this;
		uid=SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		// teamid falls back to 0 when the intent has no "teamid" extra.
		teamid=getIntent().getIntExtra("teamid", 0);
		String team=getIntent().getStringExtra("team");
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		// The title joins the "join" label with the team name from the intent.
		txtTitle.setText(context.getResources().getString(R.string.join)+team);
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
	
	public void onSignUp(View v){
		// Repeat taps within the fast-click window are ignored, so one tap sends one request.
		if(SysUtil.isFastDoubleClick())
			return;
		// A secret of only spaces becomes empty after trimming and is stopped by the check below.
		pwd=et_pwd.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(pwd)){
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.spwd_notnull), Toast.LENGTH_LONG).show();
			return;
		}
		signUp(pwd);
	}
	
	/**
	 * The secret is a final parameter so the anonymous Runnable can capture it.
	 */
	private void signUp(final String secret){
		try {
			if(!NetUtil.checkNet(OrgTeamJoinActivity.this))
				return;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("teamid", teamid);
						bodyMap.put("secret", secret);
						// The device identifier from XRBridge goes into the join request next to
						// the session fields.
						bodyMap.put("deviceid", XRBridge.getImeiOrDeviceId(context));
						String msg = InterfaceUtil.sendRequest(context, "orgmatch/join", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
						// Code 0 carries the parsed reply in obj; any exception sends code -1
						// before the fault is reported.
						signhandler.sendMessage(signhandler.obtainMessage(0, resp));
					} catch (Exception e) {
						signhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	/**
	 * Created on the main thread, so its callbacks can show messages and call finish.
	 */
	private Handler signhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);//关闭
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// Only rcode "0000" is treated as a successful join; any other code goes to the
				// shared handling.
				if("0000".equals(resp.getRcode())){
					SysUtil.showMsg(context, context.getResources().getString(R.string.join_suc));
					finish();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	public void toBack(View v) {
		finish();
	}

}
