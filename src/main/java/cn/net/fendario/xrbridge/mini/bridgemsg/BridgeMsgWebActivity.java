/*
 * Shows a web page whose address and header title come from the intent extras "url" and "head".
 * Link navigation stays inside the WebView. The right header button opens BottomWxShareDialog with
 * the same title and address.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.baidu.mobstat.StatService;
import com.caltario.text.StringUtil;

public class BridgeMsgWebActivity extends Activity {
    private String url,head;
    WebView webView = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bridge_msg_web);
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
        url = getIntent().getStringExtra("url");
        head=getIntent().getStringExtra("head");
        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(head);
        ImageView ivRight=(ImageView)findViewById(R.id.btn_right);
        ivRight.setBackgroundResource(R.drawable.share_btn);
        // If StringUtil.isEmptyOrNull accepts the url, the WebView is never looked up, webView
        // stays null and the page stays blank apart from the header.
        if (!StringUtil.isEmptyOrNull(url)) {
            webView = (WebView) this
                    .findViewById(R.id.webView);
            webView.loadUrl(url);
            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            try {
                webView.setWebViewClient(new WebViewClient() {

                    // Returning true for every URL stops the system from handing links to other
                    // apps. Links starting with "http", which includes https, load in this view;
                    // others, such as tel: or mailto:, are dropped.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        if (url.startsWith("http")) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
            } catch (Exception ex) {
                FaultCollectUtil.regAndSendErrRecThread(BridgeMsgWebActivity.this, ex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back event finishes the activity; repeated events from a held key fall
        // through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            flag=true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * Passes head as "title" along with url; either value is null if the starting intent lacked
     * that extra.
     */
    public void OnRight(View v){
        Intent it=new Intent(this, BottomWxShareDialog.class);
        it.putExtra("title",head);
        it.putExtra("url",url);
        startActivity(it);
    }

    public void toBack(View view){
        finish();
    }
}
