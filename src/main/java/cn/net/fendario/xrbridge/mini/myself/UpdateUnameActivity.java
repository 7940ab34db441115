/*
 * Lets the signed-in user change their username. The field is prefilled with the stored name.
 * OnRight validates the input, and sendMsg submits it through groupUpdate on a worker thread. The
 * reply reaches a Handler that updates the stored names and returns to the caller. Every exit goes
 * through back, which reports whether a new name was saved.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

public class UpdateUnameActivity extends Activity{
	
	private static final String TAG = "SendVerifyActivity";
	private Context context;
	private Button btnRight;
	private EditText et_send_msg;
	private int uid=0;
	private String sessionid;
	private Handler handler;
	private String unameOld;
	/**
	 * True while no submission is pending; it is cleared when a request starts and restored when
	 * its reply is handled, blocking double submits.
	 */
	private boolean reclick=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.edit_name));
		btnRight=(Button)findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.btn_right2);
		btnRight.setText(context.getResources().getString(R.string.save));
		et_send_msg=(EditText)findViewById(R.id.et_send_msg);
		uid=SharedPreferencesUtil.loadInt(this, "uid");
        sessionid=SharedPreferencesUtil.loadString(this, "sessionid");
        // Used both to prefill the field and to reject a submission that leaves the name
        // unchanged.
        unameOld=SharedPreferencesUtil.loadString(this, "uname");
        et_send_msg.setText(unameOld);
        // Puts the cursor after the prefilled name.
        et_send_msg.setSelection(unameOld.length());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void OnRight(View v){
		String sendMsg=et_send_msg.getText().toString().trim();
		// Checks run in order: empty after trim, unchanged, then banned words. With stored "tom",
		// the input " tom " trims to an equal string and is rejected, while "Tom" differs and is
		// sent.
		if(StringUtil.isEmptyOrNull(sendMsg)){
			Toast.makeText(getApplicationContext(),
					context.getResources().getString(R.string.mname_unable_null),
					Toast.LENGTH_LONG).show();
		}else if(sendMsg.equals(unameOld)){
			Toast.makeText(getApplicationContext(),
					context.getResources().getString(R.string.name_notedit),
					Toast.LENGTH_LONG).show();
		}else if(!SysUtil.banwords(getApplicationContext(), sendMsg)){
			sendMsg(sendMsg);
		}
	}
	
	private void sendMsg(final String sendMsg) {
		try{
			// Without network, or while a request is pending, nothing is sent and no dialog
			// appears.
			if(NetUtil.checkNet(this)&&reclick){
				reclick=false;
				final Dialog waitdialog = DialogUtil.createLoadingDialog(context);
				waitdialog.show();
				
				handler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// The dialog is dismissed and reclick restored before the reply is read,
						// so both success and failure allow another try.
						DialogUtil.dismissDialog(waitdialog);
						reclick=true;
						if(msg.what==0){
							RespRcodeMsg resp=(RespRcodeMsg) msg.obj;
							if ("0000".equals(resp.getRcode())) {
								Toast.makeText(context,
										context.getResources().getString(R.string.name_editsuc),
										Toast.LENGTH_SHORT).show();
								// The lowercased name goes to "uname" and is returned to the
								// caller, and the text as typed goes to "uVal"; for example, "Tom"
								// stores "tom" and "Tom".
								SharedPreferencesUtil.saveString(context, "uname",
										sendMsg.toLowerCase());
								SharedPreferencesUtil.saveString(context, "uVal",
										sendMsg);
								back(true,sendMsg.toLowerCase());
							}else{
								InterfaceUtil.defaultResultCode(context, resp);
							}
						}else{
							SysUtil.showErrorMsg(UpdateUnameActivity.this.context);
						}
					}
				};
				groupUpdate(handler,sendMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交修改后的用户名
	 */
	public void groupUpdate(final Handler handler,final String sendMsg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("username",sendMsg);
					String msg=InterfaceUtil.sendRequest(context,
							"ucenter/setusername", bodyMap);
					RespRcodeMsg resp=JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
					// Network and parse errors land in the catch block, which reports the fault
					// and sends what -1 so the Handler shows an error.
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRec(context, e);
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
		
	}
	
	public void clear(View view){
		et_send_msg.setText("");
	}
	public void toBack(View view){
		back(false,null);
	}
	
	/**
	 * save is true with the lowercased name after a successful change, and false with a null name
	 * on back or cancel.
	 */
	private void back(boolean save, String name) {
		Intent intent = new Intent(context, MyPurseActivity.class);
		intent.putExtra("data", save);
		intent.putExtra("name",name);
		// The result is RESULT_OK, even when cancelling. Callers tell a save from a cancel by
		// the "data" boolean extra.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0 ){
			back(false,null);
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Handler created in sendMsg, which is null if no submission was made.
		HandlerUtil.stopHandler(handler);
	}
}
