package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

public class OrgWebActivity extends Activity{
	@SuppressLint("SetJavaScriptEnabled")
	private String url;
	private WebView webView;
	private int orgid;
	private String title;
	private Context context;
	private TextView titleTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_org);
		context = this;
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		orgid =intent.getIntExtra("orgid", 0);
		 url = intent.getStringExtra("url");
		titleTxt = (TextView) findViewById(R.id.tv_headTitle);
		titleTxt.setText(context.getResources().getString(R.string.mtip));
		ImageView img = (ImageView) findViewById(R.id.btn_right);
		LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_right);
		img.setBackgroundResource(R.drawable.share_btn);
		// The share button is hidden and its container is made non-clickable.
		ll_right.setClickable(false);
		img.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new JSObject());
	}

	public void OnTeam(View v){
		if (SysUtil.isFastDoubleClick())
		{
			//防止快速点击
			return;
		}
		// Without an orgid (the intent default is 0), the tap does nothing.
		if(orgid  != 0){
		    Intent intent = new Intent(this,OrgTeamActivity.class);
		    intent.putExtra("orgid", orgid);
		    intent.putExtra("title", title);
		    startActivity(intent);
		}
	}
	
	public void OnRight(View v){
		Intent shareIntent = new Intent(this, BottomWxShareDialog.class);
		shareIntent.putExtra("title", title);
		shareIntent.putExtra("url", url);
		startActivity(shareIntent);
	}
	
	 // 关闭当前界面
	public void toBack(View v) {
			this.finish();
		}


	/**
	 * Returning true keeps the WebView from loading the close and browser URLs itself; every other
	 * URL gets the default WebViewClient decision.
	 */
	private final class JSObject extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			if("fendario://close".equals(url)){
				OrgWebActivity.this.finish();
			}else if(url.contains("xracmd=browser")) {// 系统浏览器打开网页
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				OrgWebActivity.this.startActivity(intent);
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		
	}
	
	
}
