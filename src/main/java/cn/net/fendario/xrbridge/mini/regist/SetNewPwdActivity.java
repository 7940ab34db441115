/*
 * Lets the user set a new password for the account number passed in the launching intent's
 * "msisdn" extra. toSetPwd checks the length and saves the text locally. If the network check
 * passes, it shows a loading dialog and calls repwd, which sends the request on a worker thread.
 * That thread reports back through the handler with message 0 and a failure text, or message 1 for
 * success. On the main thread, the handler closes the dialog, shows the text, and on success logs
 * a statistics event, returns result code 1 and finishes.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.Md5Util;
import cn.net.fendario.xrbridge.mini.util.NetUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 */
public class SetNewPwdActivity extends Activity{
	
	/**
	 * Read in onCreate and sent unchanged as the account key in the repwd request body.
	 */
	private String msisdn;
	/**
	 * Set by toSetPwd before repwd starts; the worker thread reads it from here to build the
	 * hashed password.
	 */
	private String pVal;
	private Context context;
	/**
	 * A new dialog is created on each submit that passes the network check, and the handler closes
	 * it when any message arrives.
	 */
	private Dialog waitDialog;
	private EditText pwdExt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_new_pwd);
		Intent intent = getIntent();
		msisdn = intent.getStringExtra("msisdn");
		context = this;
		//标题
		TextView head= (TextView)this.findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.set_newpwd));
		
		pwdExt = ((EditText)findViewById(R.id.password));
	}
	
	//完成
	public void toSetPwd(View v) {
		try {
			pVal = pwdExt.getText().toString().trim();
			// Length is measured after trimming, so "  abc12 " (5 characters) is rejected and
			// "abc123" is accepted; the empty check is also covered by the length test.
			if ("".equals(pVal) || pVal.length() < 6) {
				RcodeUtil.showMsg(this, context.getResources().getString(R.string.enter_16newpwd));
				return;
			}
			//记录密码
			SharedPreferencesUtil.saveString(this, "pVal", pVal);
			// When checkNet returns false, this method shows no dialog and sends no request.
			boolean flag = NetUtil.checkNet(this);
			if (flag) {
				waitDialog = DialogUtil.createLoadingDialog(this);
				waitDialog.show();
				repwd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog closes for every message, including
			// unknown codes.
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
				case 0:
					//设置失败
					RcodeUtil.showMsg(SetNewPwdActivity.this, (String)msg.obj);
					break;
				case 1:
					//找回密码统计
					StatService.onEvent(SetNewPwdActivity.this, "findPwd", context.getResources().getString(R.string.find_pwd), 1);
					//设置成功
					RcodeUtil.showMsg(SetNewPwdActivity.this, context.getResources().getString(R.string.pwd_setsuc));
					// Result code 1 with the original intent tells the caller that the password
					// was changed.
					SetNewPwdActivity.this.setResult(1,SetNewPwdActivity.this.getIntent());
					SetNewPwdActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
	
	public void repwd(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//组包
					Map<String,Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("msisdn", msisdn);
					// pVal.getBytes() uses the platform default charset before the bytes go to
					// Md5Util.md5.
					bodyMap.put("pwd", Md5Util.md5(pVal.getBytes()));
					//访问服务器,解析返回结果
					String result = InterfaceUtil.sendRequest(SetNewPwdActivity.this, "authen/repwd", bodyMap);
					RespRcodeMsg rrm = JsonUtil.deserializeObject(result, RespRcodeMsg.class, null);
					// "0000" means success. Any other code is turned into text by RcodeUtil, and
					// "9999" is replaced by the generic set-failed message.
					if("0000".equals(rrm.getRcode())){
						//设置成功
						handler.sendEmptyMessage(1);
					}else{
						String msgTtxt = RcodeUtil.getRcodeStr(rrm.getRcode(),context);
						//标注成设置失败
						if( "9999".equals(rrm.getRcode())){
							msgTtxt = context.getResources().getString(R.string.setfail);
						}
						Message msg = handler.obtainMessage(0,msgTtxt);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception lands here, for example when deserializeObject returns null
					// and rrm.getRcode() throws, and the user sees the server-error text.
					Message msg = handler.obtainMessage(0,context.getResources().getText(R.string.server_error));
					handler.sendMessage(msg);
					Log.e("repwd", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(SetNewPwdActivity.this, e);
				}
			}
		}).start();
	}
	
	public void toClear(View v) {
		pwdExt.setText("");
	}
	
	public void toBack(View v) {
		finish();
	}
	
	public void onDestroy() {
		super.onDestroy();
		//撤出handler引用
		HandlerUtil.stopHandler(handler);
	}
	
}
