/*
 * Shows the text of the msg extra on a title-less screen and returns nothing to the caller; toBack
 * only closes it. A missing extra leaves the text view empty.
 */
package cn.net.fendario.xrbridge.mini.group.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

/**
 * 直播通知：显示收到的视频消息 msg
 */
public class NoticeMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_msg);
		((TextView) findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra("msg"));
	}

	public void toBack(View v) {
		finish();
	}
}
