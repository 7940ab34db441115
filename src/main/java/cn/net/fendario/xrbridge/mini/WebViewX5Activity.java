/*
 * Shows a web page given by intent extras: "title" goes into the header, and "url" loads with
 * JavaScript enabled. Because a plain WebViewClient is set, the links open inside this view. The
 * StatService calls track the page, and toBack closes it.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * 网页页面：显示标题 title，打开网址 url
 */
public class WebViewX5Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_x5);
		((TextView) findViewById(R.id.tv_headTitle)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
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

	/**
	 * Public with a View parameter, the shape Android needs for a method named in a layout onClick
	 * attribute.
	 */
	public void toBack(View v) {
		finish();
	}
}
