/*
 * The about screen shows a title and the app version in onCreate, and exposes public click
 * handlers. Those handlers place a support call, open feedback, open the usage agreement in
 * WebActivity, or close the screen. Session analytics are configured on create and resumed in
 * onResume.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;

// 关于
public class AboutActivity extends Activity {

    private Context context;

    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_myself_about);

        // 计量
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

        context = this;

        TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
        txtTitle.setText(context.getResources().getString(R.string.about));
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The version text comes from SysUtil.getVersion for this activity's context.
        tv_version.setText(SysUtil.getVersion(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 计量
        StatService.onResume(this);
    }

    public void toCall(View view) {

        // ACTION_CALL dials straight away instead of showing the dialer. It can throw, for example
        // a SecurityException without call permission, so failures are logged and sent to the
        // fault collector instead of crashing.
        try {
            Uri uri = Uri.parse("tel:4000-000-000");
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "拨打客服失败", e);
            FaultCollectUtil.regAndSendErrRecThread(this, e);
        }
    }

    public void onFeedBack(View v) {
        Intent it = new Intent(context, FeedBackActivity.class);
        startActivity(it);
    }

    public void toUsetip(View v) {
        // WebActivity gets the page title from the "title" extra and the address from the "url"
        // extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", context.getResources()
                .getString(R.string.agreement));
        intent.putExtra("url",
                "http://app.example/web/instruction.jsp");
        startActivity(intent);
    }

    public void toBack(View view) {
        finish();
    }

}
