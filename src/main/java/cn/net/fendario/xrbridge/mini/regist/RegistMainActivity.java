/*
 * Runs the sign-up screen. toRegist checks the username, then nameExists asks the server on a
 * worker thread whether the name is taken. When the check allows it, nextRegist checks the
 * password and register() sends the sign-up request. Success saves the credentials, shows a dialog
 * that cannot be cancelled and fetches the picture URL. Tapping the dialog runs login(), and a
 * successful login stores uid and sessionid, connects through RongUtil and opens the next screen.
 * Worker threads report back through Handlers and read the shared fields uVal, pVal, msisdn and
 * selectconv, so those fields must be set before each thread starts.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespLoadPicture;
import cn.net.fendario.xrbridge.mini.entity.RespLogin;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespRegister;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.Md5Util;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 *
 */
public class RegistMainActivity extends Activity implements View.OnFocusChangeListener {

	/**
	 * Trimmed username and password, captured on the UI thread and read later by the register,
	 * login, image and name-check threads; onFocusChange also overwrites uVal.
	 */
	private String uVal; 
	private String pVal;
	/**
	 * Phone number taken from the launching intent and sent with the register request; it is null
	 * if the extra is absent.
	 */
	private String msisdn;
	private EditText username;
	private EditText password;
	private EditText icode;
	private AlertDialog entryDialog;
	private Dialog waitDialog;
	private Context context;
	/**
	 * Written by the register thread from the server response: 0 opens MainTabActivity and 1 opens
	 * RegistCardActivity in startActivity(RespLogin).
	 */
	private int selectconv;
	private Handler updateImgHandler;
	private Handler nameExistsHandler;
	
	/**
	 * Every message first dismisses the loading dialog; what 0 shows the text in msg.obj, 1
	 * handles a finished sign-up, and 2 handles a finished login carrying a RespLogin.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			case 0:
				RcodeUtil.showMsg(RegistMainActivity.this, (String)msg.obj);
				break;
			case 1:
				SharedPreferencesUtil.saveString(RegistMainActivity.this, "uVal", uVal);
				SharedPreferencesUtil.saveString(RegistMainActivity.this, "pVal", pVal);
				// "uname" is stored lower-cased while "uVal" keeps the typed case, so "Alice" is
				// saved as "alice" under uname.
				SharedPreferencesUtil.saveString(RegistMainActivity.this, "uname", uVal.toLowerCase());
				StatService.onEvent(RegistMainActivity.this, "regist", context.getResources().getString(R.string.regist), 1);
				createEntryDialog();
				// The picture URL request runs alongside the dialog, so it may finish before or
				// after the user taps to log in.
				updateImg();
				break;
			case 2:
				DialogUtil.dismissDialog(entryDialog);
				RespLogin res = (RespLogin)msg.obj;
				SharedPreferencesUtil.saveInt(RegistMainActivity.this, "uid", res.getUid());
				SharedPreferencesUtil.saveString(RegistMainActivity.this, "sessionid", res.getSessionid());

				// Calls the private startActivity(RespLogin) overload below, not
				// Activity.startActivity(Intent).
				startActivity(res);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_mainpage);
		context = this;
		
		msisdn = getIntent().getStringExtra("msisdn");
		TextView head = (TextView)findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.enter_namepwd));
		
		username = (EditText) this.findViewById(R.id.username);
		password = (EditText) this.findViewById(R.id.password);
		icode = (EditText) this.findViewById(R.id.icode);
		// Focusing the password or icode field starts a silent username check (see onFocusChange).
		username.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
		icode.setOnFocusChangeListener(this);
		
	}
	
	/**
	 * 注册按钮
	 * @param v
	 */
	public void toRegist(View v){
		// Both values are trimmed, so leading or trailing spaces in a password are dropped before
		// it is sent.
		uVal = username.getText().toString().trim();
		pVal = password.getText().toString().trim();
		
		//判断是否为空
		if(uVal==null || "".equals(uVal)){
			RcodeUtil.showMsg(RegistMainActivity.this, context.getResources().getString(R.string.enter_name));
			return;
		}
		//屏蔽词判断
		if (SysUtil.banwords(this, uVal)) {
			return;
		}
		
		//检查网络
		if(NetUtil.checkNet(RegistMainActivity.this)){
			//判断用户名是否已经存在
			nameExists("regist");
		}
	}
	
	/**
	 * 注册下一步
	 */
	private void nextRegist() {
		try {
			// 如果密码漏填，则弹出提示
			if ("".equals(pVal) || pVal.length()<6) {
				RcodeUtil.showMsg(RegistMainActivity.this, context.getResources().getString(R.string.regist_pwd));
			} else {
				// The loading dialog is shown before the thread starts; the handler dismisses it
				// on whatever reply arrives.
				waitDialog = DialogUtil.createLoadingDialog(RegistMainActivity.this);
				waitDialog.show();
				register();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
	}
	
	/**
	 * 点击注册后提示形象
	 */
	private void createEntryDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(RegistMainActivity.this);
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View view = inflater.inflate(R.layout.regist_entry_dialog, null);
			entryDialog = builder.create();
			entryDialog.setView(view, 0, 0, 0, 0);
			// Because the dialog cannot be cancelled, tapping entryLayout is the only way onward
			// from here.
			entryDialog.setCancelable(false);//不可取消
			entryDialog.show();
			
			LinearLayout entryLayout = (LinearLayout)view.findViewById(R.id.entryLayout);
			entryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//转到登录页面
					login();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startActivity(RespLogin res){
		// With an rctoken in the login reply the connection uses it directly; without one
		// RongUtil.getToken is called with uid and sessionid.
		if(!StringUtil.isEmptyOrNull(res.getRctoken())){
			RongUtil.connect(res.getRctoken(), getApplicationContext(), res.getUid(), res.getSessionid());
		}
		else{
			RongUtil.getToken(getApplicationContext(), res.getUid(), res.getSessionid());
		}
		
		//选择对话
    	Intent intent = null;
    	SharedPreferencesUtil.saveBoolean(RegistMainActivity.this, "error_2_login", false);
    	// selectconv comes from the register reply: 0 leads to the main tabs, 1 to
    	// RegistCardActivity.
    	if(selectconv==0){
    		intent = new Intent(RegistMainActivity.this, MainTabActivity.class);
    	}
    	else if(selectconv==1){
    		intent = new Intent(RegistMainActivity.this, RegistCardActivity.class);
    	}
    	intent.putExtra("uid", res.getUid());
		intent.putExtra("sessionid", res.getSessionid());
		SharedPreferencesUtil.saveBoolean(RegistMainActivity.this, "xrlogin", true);
		SharedPreferencesUtil.saveBoolean(RegistMainActivity.this, "alreadylogin", true);
		//每用户对应的融云连接状态
		SharedPreferencesUtil.saveBoolean(RegistMainActivity.this, "rong_connect" + res.getUid(), false);
		startActivity(intent);
		// Result 1 tells the caller that sign-up and login are both done; finish removes this
		// screen from the back stack.
		setResult(1, getIntent());
		finish();
	}
	
	/**
	 * 注册
	 */
	public void register() {
	  	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String method = "authen/register";
					Map<String, Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("msisdn", msisdn);
					bodyMap.put("uname", uVal);
					bodyMap.put("pwd", pVal);
					
					String json = InterfaceUtil.sendRequest(RegistMainActivity.this, method, bodyMap);
					RespRegister res = JsonUtil.deserializeObject(json, RespRegister.class, null);
					// 处理返回值
					if("0000".equals(res.getRcode())){
						selectconv = res.getSelectconv();
						handler.sendEmptyMessage(1);
					}
					else{
						String rcodeStr = null;
						if("9972".equals(res.getRcode())){
							// For rcode "9972" the server message is shown as-is; concatenating
							// with "" turns a null message into "null". Other codes are mapped by
							// RcodeUtil.
							rcodeStr = res.getMsg() + "";
						}
						else{
							rcodeStr = RcodeUtil.getRcodeStr(res.getRcode(), RegistMainActivity.this.context);
						}
						Message msg = handler.obtainMessage(0, rcodeStr);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception, whether network, parsing or a null response, shows
					// server_error and is also reported through FaultCollectUtil.
					Message msg = handler.obtainMessage(0, context.getResources().getText(R.string.server_error));
					handler.sendMessage(msg);
					Log.e("register", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(RegistMainActivity.this, e);
				}
			}
		}).start();
	}
	
	/**
	 * 登录
	 */
	private void login() {
	  	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String method = "authen/login";
					Map<String, Object> map = new HashMap<String,Object>();
					// Login sends the MD5 of the password bytes, while register sent pVal as
					// typed; getBytes uses the platform default charset.
					map.put("pwd", Md5Util.md5(pVal.getBytes()));
					map.put("uname", uVal);
					// getVersion may return null, and that null is then put in the map.
					map.put("version", getVersion());
					map.put("systype", 2);
					//设备唯一标识码
					map.put("deviceid", XRBridge.getDeviceId(RegistMainActivity.this));
					//imei优先
					map.put("imei", XRBridge.getImeiOrDeviceId(RegistMainActivity.this));
					
					String result = InterfaceUtil.sendRequest(getApplicationContext(), method, map);
					RespLogin res = JsonUtil.deserializeObject(result ,RespLogin.class, null);
					if("0000".equals(res.getRcode())){
						Message msg = handler.obtainMessage(2, res);
						handler.sendMessage(msg);
					}
					else{
						Message msg = handler.obtainMessage(0, res.getMsg());
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage(0, context.getResources().getText(R.string.server_error));
					handler.sendMessage(msg);
					Log.e("login", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(RegistMainActivity.this, e);
				}
			}
		}).start();
	}
	
	/**
	 * 加载形象
	 */
	public void updateImg(){
		// A new handler is created on each call, and the field keeps only the latest one for
		// onDestroy; only what 1 is acted on, saving the URL under "picture_key", and the failure
		// message 0 is ignored.
		updateImgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					RespLoadPicture res = (RespLoadPicture)msg.obj;
					SharedPreferencesUtil.saveString(RegistMainActivity.this, "picture_key", res.getUrl());
					break;
				default:
					break;
				}
			}
		};
	  	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String method = "load/imgurl";
					Map<String, Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("uname", uVal);
					
					String json = InterfaceUtil.sendRequest(RegistMainActivity.this, method, bodyMap);
					RespLoadPicture res = JsonUtil.deserializeObject(json, RespLoadPicture.class, null);
					Message msg = updateImgHandler.obtainMessage(1, res);
					updateImgHandler.sendMessage(msg);
				} catch (Exception e) {
					updateImgHandler.sendEmptyMessage(0);
					Log.e("load/imgurl", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(RegistMainActivity.this, e);
				}
			}
		}).start();
	}
	
	/**
	 * 获取版本名称
	 * @return 返回版本名称
	 */
	private String getVersion() {
		// Returns the versionName from PackageManager, or null when the lookup throws.
		String version = null;
		PackageInfo packInfo;
		try {
			packInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void toBack(View v){
		finish();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on any field other than username refreshes uVal and checks it with an
		// empty flag, so the reply can only show already_name and never continues to nextRegist.
		if(hasFocus){
			switch(v.getId()){
				case R.id.username:
					break;
				default:
					uVal = username.getText().toString().trim();
					nameExists("");
					break;
			}
		}
	}
	
	/**
	 * 检查用户名是否存在
	 */
	public void nameExists(final String flag){
		// Rcode "0000" means the name is free and continues when flag is "regist"; any other rcode
		// shows already_name. A null reply or a failed request (what 0) is treated as free, so a
		// timeout during sign-up still goes on to nextRegist.
		final Handler existsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(msg.obj!=null){
						RespRcodeMsg res = (RespRcodeMsg)msg.obj;
						if("0000".equals(res.getRcode())){
							if("regist".equals(flag)){
								nextRegist();
							}
						}
						else{
							RcodeUtil.showMsg(RegistMainActivity.this, context.getResources().getString(R.string.already_name));
						}
					}
					else{
						if("regist".equals(flag)){
							nextRegist();
						}
					}
					break;
				default:
					if("regist".equals(flag)){
						nextRegist();
					}
					break;
				}
			}
		};
		// Stored so onDestroy can stop it; each call replaces the previous handler, so only the
		// last one is stopped.
		nameExistsHandler = existsHandler;
	  	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String method = "authen/nameexists";
					Map<String, Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("uname", uVal);
					String json = InterfaceUtil.sendRequest(RegistMainActivity.this, method, bodyMap);
					RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);

					Message msg = existsHandler.obtainMessage(1, res); 
					existsHandler.sendMessage(msg);
				} catch (Exception e) {
					existsHandler.sendEmptyMessage(0);
					Log.e("nameExists", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(RegistMainActivity.this, e);
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes every handler this screen created to HandlerUtil.stopHandler; updateImgHandler
		// and nameExistsHandler are still null if updateImg or nameExists never ran.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(updateImgHandler);
		HandlerUtil.stopHandler(nameExistsHandler);
	}
}
