/*
 * Collects a phone number for either sign-up or password reset, chosen by the "type" extra. toNext
 * checks the format and disables Next, and regMsisdn calls the matching endpoint on a worker
 * thread. The handler re-enables Next and, on success, opens CheckCodeActivity with request code
 * 1. When that screen returns result 1, this one also returns 1 and finishes, passing success back
 * to its caller.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机短信验证页面
 *
 */
public class RegistMsisdnActivity extends Activity {

	private EditText msisdnExt;
	private Button next;
	private Context context;
	private String msisdn;
	/**
	 * "regist" selects sign-up; any other value, including null, uses the password-reset endpoint
	 * and leaves the agreement button unstyled and inactive.
	 */
	private String type;
	
	protected Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Next is re-enabled on every reply so the user can retry; this undoes the
			// setEnabled(false) in toNext.
			next.setEnabled(true);
			switch (msg.what) {
			case 0:
				RcodeUtil.showMsg(RegistMsisdnActivity.this, (String)msg.obj);
				break;
			case 1:
				Intent it = new Intent(RegistMsisdnActivity.this, CheckCodeActivity.class);
				it.putExtra("type", type);
				it.putExtra("msisdn", msisdn);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(it, 1);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_msisdn);
		type = getIntent().getStringExtra("type");
		
		context = this;
		msisdnExt = (EditText)findViewById(R.id.msisdn);
		next = (Button) findViewById(R.id.next);
		
		TextView head = (TextView)findViewById(R.id.tv_headTitle);
		head.setText(R.string.regist_msisdn);

		Button agreement = (Button) findViewById(R.id.agreement);
		//忘记密码不需要显示注册协议
		if("regist".equals(type)){
			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.next_agreen));
			// The offsets are fixed: the first 11 characters of next_agreen are drawn grey and the
			// rest blue, so the string needs at least 11 characters or setSpan throws.
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#525459")), 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#1b87fe")), 11, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
			agreement.setText(ssb);
		}
	}
	
	/**
	 * 注册协议
	 * @param v
	 */
	public void toAgree(View v){
		// The agreement page opens only in sign-up mode; in other modes the tap does nothing.
		if("regist".equals(type)){
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", context.getResources().getString(R.string.agreement));
			String url = "http://learn.regist-site.example/web/xrinstruction.jsp";
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	/**
	 * 下一步按钮
	 * @param v
	 */
	public void toNext(View v){
		if(NetUtil.checkNet(RegistMsisdnActivity.this)){
			//1.判断格式
			msisdn = msisdnExt.getText().toString().trim();
			if(!checkMsisdn(msisdn)){
				RcodeUtil.showMsg(RegistMsisdnActivity.this, context.getResources().getString(R.string.enter_11tel));
				return;
			}
			// Disabling Next until the handler replies prevents duplicate requests for the same
			// number.
			next.setEnabled(false);
			
			//2.调接口
			regMsisdn();
		}
	}

	/**
	 * 调接口获取验证码
	 */
	public void regMsisdn(){
	  	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String method = "";
					// The same body, holding only msisdn, goes to either the sign-up or the
					// password-reset endpoint.
					if("regist".equals(type))
						method = "authen/regmsisdn";
					else
						method = "authen/repwdmsisdn";
					
					Map<String, Object> bodyMap = new HashMap<String,Object>();
					bodyMap.put("msisdn", msisdn);
					
					String json = InterfaceUtil.sendRequest(RegistMsisdnActivity.this, method, bodyMap);
					RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
					if("0000".equals(res.getRcode())){
						handler.sendEmptyMessage(1);
					}
					else{
						// A non-"0000" rcode is turned into display text by RcodeUtil and shown
						// through what 0.
						String rcodeStr = RcodeUtil.getRcodeStr(res.getRcode(), RegistMsisdnActivity.this.context);
						Message msg = handler.obtainMessage(0, rcodeStr);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception shows server_error, re-enables Next and is reported through
					// FaultCollectUtil.
					Message msg = handler.obtainMessage(0, context.getResources().getText(R.string.server_error));
					handler.sendMessage(msg);
					Log.e("regMsisdn", "接口通讯异常", e);
					FaultCollectUtil.regAndSendErrRec(RegistMsisdnActivity.this, e);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//验证成功后返回上一页面
		if(requestCode==1 && resultCode==1){
			setResult(1, getIntent());
			finish();
		}
	}
	
	private boolean checkMsisdn(String msisdn){
		if(msisdn==null || "".equals(msisdn)){
			return false;
		}
		else{
			// Accepts exactly 11 digits starting with 13, 15, 17 or 18 plus any digit, or with 145
			// or 147: "13812345678" matches, while "14612345678" and the 10-digit "1381234567" do
			// not.
			String check = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])\\d{8}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(msisdn);
			return matcher.matches();
		}
	}
	
	/**
	 * 清空按钮
	 * @param v
	 */
	public void toClear(View v){
		msisdnExt.setText("");
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void toBack(View v){
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the handler when the screen is destroyed, since a regMsisdn reply may still arrive
		// afterwards.
		HandlerUtil.stopHandler(handler);
	}
}
