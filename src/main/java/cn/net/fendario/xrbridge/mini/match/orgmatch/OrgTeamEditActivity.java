/*
 * Lets the user rename a team and change its secret. The launching intent supplies the current
 * values, which prefill the two fields. onEdit(View) validates the trimmed input, and the private
 * onEdit sends it to "orgmatch/modteam" on a worker thread. That thread posts the parsed reply to
 * handler on the main thread. handler closes the loading dialog, then either saves the new name
 * and closes the screen or hands the reply to the shared result-code handling. The name and pwd
 * fields carry the checked values from the click, through the worker, to the handler.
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

public class OrgTeamEditActivity extends Activity {
	private static final String TAG = "OrgTeamEditActivity";
	private EditText et_name;
	private EditText et_pwd;
	private int uid;
	private String sessionid;
	private int teamid;
	private String name;
	private String pwd;
	private Context context;
	private Dialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_team_edit);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		et_name=(EditText)findViewById(R.id.et_name);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		context=this;
		// The user id and session id come from shared preferences and go into the request body
		// alongside the team fields.
		uid=SharedPreferencesUtil.loadInt(this, "uid");
		sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
		// teamid falls back to 0 when the intent carries no "teamid" extra.
		teamid=getIntent().getIntExtra("teamid", 0);
		name=getIntent().getStringExtra("name");
		pwd=getIntent().getStringExtra("pwd");
		et_name.setText(name);
		et_pwd.setText(pwd);
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.team_edit));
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onEdit(View v){
		// Taps that come too soon after the previous one are dropped, so a double tap sends one
		// request.
		if(SysUtil.isFastDoubleClick())
			return;
		// Trimming turns a name of only spaces into an empty string before the empty check.
		name=et_name.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(name)){
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.tname_notnull), Toast.LENGTH_LONG).show();
			return;
		}
		// When banwords reports true the submit stops here; any message to the user is left to
		// SysUtil.
		if(SysUtil.banwords(context, name)){
			return;
		}
		pwd=et_pwd.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(pwd)){
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.spwd_notnull), Toast.LENGTH_LONG).show();
			return;
		}
		onEdit();
	}
	
	private void onEdit(){
		try {
			if(!NetUtil.checkNet(this))
				return;
			// The dialog is created before the thread starts, so the handler always has one to
			// dismiss when the reply arrives.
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
						bodyMap.put("name", name);
						bodyMap.put("secret", pwd);
						// The network call blocks, which is why it runs on the worker thread and
						// not the UI thread.
						String msg = InterfaceUtil.sendRequest(context, "orgmatch/modteam", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
						// Message code 0 carries the parsed reply in obj; any exception, including
						// a parse failure, sends code -1 instead.
						handler.sendMessage(handler.obtainMessage(0, resp));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, the
	 * main thread, so handleMessage may touch views and call finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);//关闭
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// Only rcode "0000" counts as success; with the literal first, a null rcode takes
				// the else branch.
				if("0000".equals(resp.getRcode())){
					// The trimmed name from the last click is stored under "orgeditname" before
					// the screen closes.
					SharedPreferencesUtil.saveString(context, "orgeditname", name);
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
