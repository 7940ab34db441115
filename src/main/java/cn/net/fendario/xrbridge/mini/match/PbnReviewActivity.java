/*
 * Shows a web page whose address comes from the "url" intent extra, with JavaScript enabled, under
 * the paidianping title. The button handler passes the stored uid and sessionid, along with the
 * txid and no extras (each 0 when missing), to RecoverUtil.onRecover. The login values are read
 * once in onCreate, so onBtn uses the values present when the screen opened.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

public class PbnReviewActivity extends Activity {
	private Context context;
	private int uid;
	private TextView titleTxt;
	private String sessionid;
	private WebView webView;
	private String url;
	private int txid,no;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pbn_review);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		
		titleTxt=(TextView) findViewById(R.id.tv_headTitle);
		titleTxt.setText(context.getResources().getString(R.string.paidianping));
		
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		txid=intent.getIntExtra("txid", 0);
		no=intent.getIntExtra("no", 0);
		
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		
		webView=(WebView) findViewById(R.id.webView); 
		@SuppressWarnings("deprecation")
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
		// The page loads once in onCreate; leaving the screen through toBack just finishes the
		// activity.
		webView.loadUrl(url);
	}
	
	public void onBtn(View view){
		RecoverUtil.onRecover(context,uid,sessionid,txid,no);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void toBack(View v){
		finish();
	}
}
