/*
 * Collects the feedback text for the type chosen on the previous screen and submits it. onCreate
 * takes type, dealid and title from the intent; onBtn checks the trimmed text and calls feedback,
 * which sends it to other/feedback on a background thread and reports back through handler. The
 * clickable flag blocks repeat submissions between sending and the reply; a "0000" reply shows a
 * success toast and closes the screen, other codes go to InterfaceUtil.defaultResultCode, and a
 * failed request shows a generic error.
 */
package cn.net.fendario.xrbridge.mini.myself;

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

public class FeedBackContentActivity extends Activity{

	private static final String TAG="FeedBackContentActivity";
	private Context context;
	private int uid=0;
	private String sessionid;
	private Dialog waitdialog;
	private int type;
	private int dealid;
	private EditText et_send_msg;
	/**
	 * Cleared when a request starts and restored by handler for every reply, so taps while a send
	 * is pending are ignored.
	 */
	private boolean clickable=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_myself_feedbackcontent);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context=this;
		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
		// Both type and dealid default to -1 when the extra is absent.
		type=getIntent().getIntExtra("type", -1);
		dealid=getIntent().getIntExtra("dealid", -1);
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(getIntent().getStringExtra("title"));
		et_send_msg=(EditText)findViewById(R.id.et_send_msg);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Whitespace-only text counts as empty because it is trimmed before the check.
	 */
	public void onBtn(View v){
		if(clickable){
			String sendMsg=et_send_msg.getText().toString().trim();
			if(StringUtil.isEmptyOrNull(sendMsg)){
				Toast.makeText(getApplicationContext(),context.getResources().getString(R.string.enter_feedback),Toast.LENGTH_LONG).show();
			}else{
				feedback(type,sendMsg);
			} 
		}
	}

	/**
	 * Without a network nothing is sent and clickable stays true, so the user can try again.
	 */
	public void feedback(final int type,final String sendMsg){
		try{
			if(NetUtil.checkNet(this)){
				clickable=false;
				waitdialog=DialogUtil.createLoadingDialog(context);
				waitdialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object>bodyMap=new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// A negative dealid, including the -1 default, is sent as an explicit
							// null entry instead of the number.
							if(dealid<0){
								bodyMap.put("dealid", null);
							}else{
								bodyMap.put("dealid", dealid);
							}
							bodyMap.put("msg", sendMsg);
							bodyMap.put("type", type);

							String msg=InterfaceUtil.sendRequest(context, "other/feedback", bodyMap);
							RespRcodeMsg resp=JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// The -1 message is posted before the fault is reported, so the screen
							// is unlocked first.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void toBack(View view){
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);

	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread for both outcomes, so the dialog is dismissed and the button
			// re-enabled before the result is examined.
			DialogUtil.dismissDialog(waitdialog);
			clickable=true;
			if(msg.what==0){
				RespRcodeMsg resp=(RespRcodeMsg)msg.obj;
				if("0000".equals(resp.getRcode())){
					Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};

}
