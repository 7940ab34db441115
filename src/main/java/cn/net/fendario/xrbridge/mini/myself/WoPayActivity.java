/*
 * Runs a two-step phone payment for the amount passed in the Intent. getCode sends the 11-digit
 * number to payment/wogetcode and, on rcode 0, keeps the returned order number and the time the
 * reply arrived. confirm then sends that order number with a 3-character code to
 * payment/wocheckcode and closes on success. Both requests run on plain background threads and
 * report back through their own Handler on the main thread, which dismisses the shared waitDialog
 * and branches on rcode: 0 success, 9945 server message, 9998 logout, anything else a generic
 * error. Between onResume and onPause a once-a-second Timer drives timerHandler, which turns the
 * get-code button into a 60-second resend countdown, and orderNum, orderTime and the button state
 * together decide when a new code may be requested.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespWoGetCode;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 沃支付界面
 */
public class WoPayActivity extends Activity {
	
	private Context context;
	
	private int uid = 0;
	/**
	 * Sent with both requests; an rcode of 9998 in either reply logs the user out.
	 */
	private String sessionid = "";
	
	private Dialog waitDialog;
	
	private int amount = 0;
	/**
	 * Null until a get-code reply succeeds, and reset by each new getCode; confirm refuses to send
	 * while it is null.
	 */
	private String orderNum;
	/**
	 * Time of the last successful get-code reply; cleared when the countdown ends, which is how
	 * confirmHandler learns the countdown is over.
	 */
	private Date orderTime;
	
	private EditText text_number;
	private EditText text_code;
	
	private Button but_getCode;
	
	private Timer timer; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wopay);
		
		StatService.setSessionTimeOut(600); 

		context = this;
		
		TextView head = (TextView) findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.rech));
		
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		
		amount = getIntent().getIntExtra("amount", 0);
		
		TextView tv_coin = (TextView) findViewById(R.id.tv_coin);
		tv_coin.setText(amount + context.getResources().getString(R.string.ge));
		
		text_number = (EditText) findViewById(R.id.text_number);
		text_code = (EditText) findViewById(R.id.text_code);
		but_getCode = (Button) findViewById(R.id.but_getCode);
		
		// Pre-fills the number saved after an earlier successful code request.
		String number = SharedPreferencesUtil.loadString(context, "WoNumber");
		if(number != null){
			text_number.setText(number);
		}
		
		timer = new Timer();
		
	}
	
	@Override
    protected void onResume() {
		// First tick after one second, then every second; the task runs on the Timer's thread, so
		// it only posts to timerHandler, and views are touched on the main thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
		
        super.onResume();
		StatService.onResume(this);    
	}
	
	@Override  
    protected void onPause() {
		timer.cancel();
		// 已取消的Timer不能再调度，为下次onResume准备新的
		timer = new Timer();
		super.onPause();
    }
	
	/**
	 * 返回
	 * @param v
	 */
	public void toBack(View v){
		finish();
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(View v){
		
		// Only the length is checked here; any other entry of 11 characters is sent as is.
		if(text_number.getText().length() != 11){
			Toast.makeText(context, context.getResources().getString(R.string.tel_unuse),
					Toast.LENGTH_SHORT).show();
		}else if (NetUtil.checkNet(this)) {
			// Clearing the old order first means it can no longer be confirmed, and getCodeHandler
			// re-enables the button if this request fails.
			orderNum = null;
			but_getCode.setEnabled(false);
			
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("amount", amount);
						bodyMap.put("paymentuser", text_number.getText().toString());
						
						// Any exception while sending or parsing becomes a what = -1 message and
						// is reported through FaultCollectUtil.
						String msg = InterfaceUtil.sendRequest(context, "payment/wogetcode", bodyMap);

						RespWoGetCode resp = JsonUtil.deserializeObject(msg, RespWoGetCode.class, null);

						getCodeHandler.sendMessage(getCodeHandler.obtainMessage(0, resp));
					} catch (Exception e) {
						getCodeHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}
	
	private Handler getCodeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			
			if(msg.what == 0){
				RespWoGetCode resp = (RespWoGetCode) msg.obj;
				int rcode = Integer.parseInt(resp.getRcode());
				
				if(rcode == 0){

					orderNum = resp.getOrdernum();
					// The countdown starts from when the reply arrives, not from when the button
					// was tapped.
					orderTime = new Date();
					
					// The number is saved only after success, so a rejected number is never
					// pre-filled.
					SharedPreferencesUtil.saveString(context, "WoNumber", text_number.getText().toString());
					
					Toast.makeText(context, context.getResources().getString(R.string.confirm_send),
							Toast.LENGTH_LONG).show();;
				}else if (rcode == 9945) {// 处理接口错误

					Toast.makeText(context, resp.getMsg(), Toast.LENGTH_LONG)
							.show();
				} else if(rcode == 9998){
					/*
					 * sessionID 验证失败
					 */
					AuthUtil.loginOut(context);
					
				} else {
					SysUtil.showErrorMsg(context);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
			
			// After success the button stays disabled until timerHandler's 60 seconds run out.
			if(orderNum == null)
				but_getCode.setEnabled(true);
			
		}
	};
	
	/**
	 * 确认充值
	 * @param v
	 */
	public void confirm(View v){
		// Needs an order from getCode and a code of exactly three characters; otherwise only the
		// toast is shown.
		if(orderNum != null && text_code.getText().length() == 3){
			if (NetUtil.checkNet(this)) {
				
				// Resending a code is blocked while the confirmation is in flight. The confirm
				// reply enables the button again if the countdown has ended; otherwise the
				// countdown in timerHandler does.
				but_getCode.setEnabled(false);
				waitDialog = DialogUtil.createLoadingDialog(context);
		        waitDialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("ordernum", orderNum);
							bodyMap.put("code", text_code.getText().toString());

							String msg = InterfaceUtil.sendRequest(context,
									"payment/wocheckcode", bodyMap);

							RespWoGetCode resp = JsonUtil.deserializeObject(
									msg, RespWoGetCode.class, null);

							confirmHandler.sendMessage(confirmHandler
									.obtainMessage(0, resp));
						} catch (Exception e) {
							confirmHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
				
			}
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.confirm_unuse),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private Handler confirmHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if(orderTime == null)
				but_getCode.setEnabled(true);

			if(msg.what == 0){
				RespWoGetCode resp = (RespWoGetCode) msg.obj;
				int rcode = Integer.parseInt(resp.getRcode());
				
				if(rcode == 0){
					Toast.makeText(context, context.getResources().getString(R.string.pay_success),
							Toast.LENGTH_LONG).show();
					// Closing ends the Timer through onPause.
					finish();
				}else if (rcode == 9945) {// 处理接口错误

					Toast.makeText(context, resp.getMsg(), Toast.LENGTH_LONG)
							.show();
				} else if(rcode == 9998){
					/*
					 * sessionID 验证失败
					 */
					AuthUtil.loginOut(context);
					
				} else {
					SysUtil.showErrorMsg(context);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
			
		}
	};
	
	private Handler timerHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Ticks do nothing unless a countdown is running, so once orderTime is cleared the
			// label stops changing.
			if(orderNum != null){
				
				if(orderTime != null){
				
					Date now = new Date();
					// Integer division truncates; example: 12.7 seconds elapsed gives 12, and the
					// label shows resend followed by 48.
					long sec = (now.getTime()-orderTime.getTime())/1000;
					
					if(sec < 60){
						but_getCode.setText(context.getResources().getString(R.string.resend)+(60-sec));
					}else{
						but_getCode.setEnabled(true);
						but_getCode.setText(context.getResources().getString(R.string.get_confirm));
						// orderNum is kept, so the code already received can still be confirmed
						// after the countdown ends.
						orderTime = null;
					}
				}
			}
		}
	};
}
