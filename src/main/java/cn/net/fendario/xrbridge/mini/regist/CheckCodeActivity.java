/*
 * Drives the verification-code step shared by registration and password reset. The phone number
 * and a type flag arrive in the launching Intent; type "regist" selects the regist endpoints, and
 * any other value, null included, selects the password-reset ones. regMsisdn requests a new code
 * and regCode submits the four digits the user typed. Both run on worker threads and report back
 * only through handler message codes 0 to 4. A Timer counts down the wait on the resend button,
 * and a result of 1 from the next screen is passed up before this activity closes.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CheckCodeActivity extends Activity {
	private String msisdn;
	private String type;
	private EditText codeExt;
	private Button btnResend;
	private String code;
	private Timer timer;
	private TimerTask tt;
	/**
	 * Countdown seed: from 61, the first tick drops it to 60 and shows 60, the sixtieth tick shows
	 * 1, and the sixty-first reaches 0 and re-enables resend, so the button stays locked about 60
	 * seconds.
	 */
	private int  waitTime = 61;
	private Context context;
	private Button  next;
	
  @Override
  protected void onCreate (Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState ) ;
    requestWindowFeature(Window.FEATURE_NO_TITLE);   
    setContentView(R.layout.regist_checkcode);
    msisdn = getIntent().getStringExtra("msisdn");
    type = getIntent().getStringExtra("type");
    context = this;
    TextView head = (TextView)findViewById(R.id.tv_headTitle);
    head.setText(context.getResources().getString(R.string.enter_confirm));
    codeExt = (EditText)findViewById(R.id.checkcode);
    btnResend = (Button)findViewById(R.id.btn_resend);
    next = (Button)findViewById(R.id.next);
    createTimer();
  }
  
  private void createTimer(){
	  // Runs on the Timer thread, so it never touches views itself; it only decrements waitTime
	  // and posts 3 (countdown over) or 4 (show remaining seconds) to the UI-thread handler.
	  tt = new TimerTask(){
			@Override
			public void run() {
				 waitTime--;
				if(waitTime < 1){ //关闭定时任务
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(4);
				}	
			}
		};
		
		timer = new Timer();
	    // First tick after 1 ms, then every 1000 ms; createTimer is called from onCreate, so
	    // resend is locked as soon as the screen opens.
	    timer.schedule(tt, 1, 1000);	
  }
  
  public void toResend(View v){
	  regMsisdn();
  }
  
  public void toNext(View v){
	if(NetUtil.checkNet(CheckCodeActivity.this)){
	    code = codeExt.getText().toString().trim();
	    // Accepts exactly four digits after trimming: "0427" passes, while "427" or "12a4" shows
	    // the enter_fconfirm dialog and nothing is sent.
	    if("".equals(code) || !code.matches("^\\d{4}$")){
	    	RcodeUtil.showMsg(this, context.getResources().getString(R.string.enter_fconfirm));
	 	  }else{
	 	        // Stays disabled until handler message 0 or 1 re-enables it, so a second submit
	 	        // cannot start while a request is in flight.
	 	        next.setEnabled(false);
	 	        regCode();
	 	    }
	    }
	}
  
  public void regMsisdn(){
      new Thread(new Runnable() {
        @Override
        public void run() {
	          try {
	    		  Map<String,Object> bodyMap = new HashMap<String,Object>();
	    		  bodyMap.put("msisdn", msisdn);
	    		  String method;
	    		  if("regist".equals(type)){
	    			  method = "authen/regmsisdn";
	    		  }else{
	    			  method = "authen/repwdmsisdn";
	    		  }
	    		  String json = InterfaceUtil.sendRequest(CheckCodeActivity.this,method,bodyMap);
	              
	    		  RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class,null);
	    		  // Rcode "0000" takes the success path; any other rcode is turned into text by
	    		  // RcodeUtil.getRcodeStr and shown through message 0.
	    		  if("0000".equals(res.getRcode())){
	                   handler.sendEmptyMessage(2);
	                   // The number is stored under the "WoNumber" key only after the server
	                   // accepts the request.
	                   SharedPreferencesUtil.saveString(CheckCodeActivity.this, "WoNumber", msisdn);
	              }else{
	            	  String rcodeStr = RcodeUtil.getRcodeStr(res.getRcode(),context);
	            	  Message msg = handler.obtainMessage(0, rcodeStr);
	  				  handler.sendMessage(msg);
	            }         
	          } catch (Exception e) {
				  // Any exception, such as a failed request or unparsable JSON, is shown to the
				  // user as server_error and recorded through FaultCollectUtil.
				  Message msg = handler.obtainMessage(0, context.getResources().getText(R.string.server_error));
				  handler.sendMessage(msg);
	              Log.e("regMsisdn", "接口通讯异常", e);
	              FaultCollectUtil.regAndSendErrRec(CheckCodeActivity.this, e);
	          }
        }
      }).start();
  }
  
  public void regCode(){
      new Thread(new Runnable() {
        @Override
        public void run() {
	          try {
	    		  Map<String,Object> bodyMap = new HashMap<String,Object>();
	    		  bodyMap.put("msisdn", msisdn);
	    		  bodyMap.put("code", code);
	    		  String method; 
	    		  if("regist".equals(type)){
	    			  method = "authen/regcode";
	    		  }else{
	    			  method = "authen/repwdcode";
	    		  }   		  
	    		  String json = InterfaceUtil.sendRequest(CheckCodeActivity.this,method,bodyMap);
	              
	    		  RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class,null);
	    		  if("0000".equals(res.getRcode())){
	                   handler.sendEmptyMessage(1);
	              }else{
	            	  String rcodeStr = RcodeUtil.getRcodeStr(res.getRcode(),context);
	            	  Message msg = handler.obtainMessage(0, rcodeStr);
	  				  handler.sendMessage(msg);
	            }         
	          } catch (Exception e) {
				  Message msg = handler.obtainMessage(0, context.getResources().getText(R.string.server_error));
				  handler.sendMessage(msg);
	              Log.e("regCode", "接口通讯异常", e);
	              FaultCollectUtil.regAndSendErrRec(CheckCodeActivity.this, e);
	          }
        }
      }).start();
  }
  
  protected Handler handler = new Handler(){
  	@Override
  	public void handleMessage(Message msg) {
  		// 0 shows an error text and re-enables next; 1 opens the next screen; 2 confirms a resend
  		// and restarts the countdown; 3 ends the countdown; 4 refreshes the remaining seconds.
  		switch(msg.what){
  		case 0: 
  			RcodeUtil.showMsg(CheckCodeActivity.this, (String)msg.obj);
  			next.setEnabled(true);
  			break;
  		case 1:  
  		        if("regist".equals(type)){
  		        	 Intent it = new Intent(CheckCodeActivity.this,RegistMainActivity.class);
  			         it.putExtra("msisdn", msisdn);
  			         // Only the registration path forwards the verified code; the password path
  			         // passes just the number.
  			         it.putExtra("code", code);
  			         startActivityForResult(it,1);
  		        }else{
			          Intent it = new Intent(CheckCodeActivity.this,SetNewPwdActivity.class);
			          it.putExtra("msisdn", msisdn);
			          startActivityForResult(it,1);
  		        }
                next.setEnabled(true);
  			break;
  		case 2:  
  			RcodeUtil.showMsg(CheckCodeActivity.this, context.getResources().getString(R.string.csend_suc));
            // Reset to 61 before a new Timer is built, so the new countdown again shows 60 down to
            // 1.
            waitTime = 61;
            createTimer();
  			break;
  		case 3: 
  			timer.cancel();
  			btnResend.setText(context.getResources().getString(R.string.resend));
  			btnResend.setEnabled(true);
  			btnResend.setTextColor(Color.parseColor("#007aff"));
  			break;
  		case 4: 
  			btnResend.setText("("+waitTime + context.getResources().getString(R.string.miao));
  			btnResend.setEnabled(false);
    		btnResend.setTextColor(Color.parseColor("#b8b8b8"));
  			break;
  		default:
  			break;
  		}
  	}
  };
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both screens are started with request code 1, and only their result 1 closes this activity;
    // it returns its own launching Intent with result 1, so its caller gets the same signal.
    if(requestCode==1&&resultCode==1)
    {
        this.setResult(1,getIntent());
        this.finish();
    }
   }
  
  public void toClear(View v){
	  codeExt.setText("");
  }
  
  public void toBack(View v){
	  finish();
  }
  
  @Override
  public void onDestroy() {
      super.onDestroy();
      HandlerUtil.stopHandler(handler);
  }
  
}
