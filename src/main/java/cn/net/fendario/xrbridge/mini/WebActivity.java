/*
 * Shows a web page in a WebView under a custom header. onCreate reads the "title" and "url" intent
 * extras, shows the title and loads the URL with JavaScript and zoom controls on. The header's
 * return button is the only view wired to onClick, which leaves the page by loading the cocos2dcpp
 * library, starting XRBridge, passing the stored uid and sessionid to MyjniHelper.jump and
 * finishing.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.io.InputStream;

public class WebActivity extends Activity implements View.OnClickListener {
	
	
	
    /**
     * Opens the named asset and decodes it; any failure is logged and sent to FaultCollectUtil,
     * and null is returned in place of a bitmap.
     */
    public Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
                InputStream is = am.open(fileName);
                image = BitmapFactory.decodeStream(is);
                is.close();
        }
        catch (Exception e) {
            Log.e("WebActivity_bak","",e);
            FaultCollectUtil.regAndSendErrRec(this, e);
        }

        return image;

    }
    
    
    @Override
    public void onClick(View v) {

    	// 加载so库
		System.loadLibrary("cocos2dcpp");
		// The library load comes first so native code is in place before XRBridge starts and the
		// jump call runs with the uid and sessionid read from shared preferences.
		Intent intent = new Intent(
				WebActivity.this, XRBridge.class);
		startActivity(intent);

		MyjniHelper.jump(SharedPreferencesUtil.loadInt(getApplicationContext(),"uid"), SharedPreferencesUtil.loadString(getApplicationContext(),"sessionid"), 1);
    	
    	finish();
    }
    

	
	  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android rejects the
        // feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_activity);
        
        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String url = i.getStringExtra("url");
        ImageButton headerReturn= (ImageButton)findViewById(R.id.headerReturn);
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        WebView webView = (WebView) findViewById(R.id.webView);
        headerReturn.setOnClickListener(this);
        headerTitle.setText(title);
        // 启用内置的缩放控件
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 加载网页
		webView.setWebViewClient(new ActivityWebViewClient());
		webView.loadUrl(url);
    }
	
	
	/**
	 * Setting any WebViewClient keeps link navigation inside this WebView rather than handing it
	 * to an external browser; this one only defers to the default handling.
	 */
	private class ActivityWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
	
	
}
