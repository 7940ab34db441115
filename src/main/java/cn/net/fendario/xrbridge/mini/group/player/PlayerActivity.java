/*
 * Shows the live class screen, with the domin and room extras after fixed labels. It keeps the
 * shared preference inplayer true from onCreate until onDestroy, so other code can tell that a
 * live class is open. onResume and onPause report the page to Baidu StatService, and toBack only
 * finishes, which leads to onDestroy clearing the flag.
 */
package cn.net.fendario.xrbridge.mini.group.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

/**
 * 直播课堂：显示课堂和房间；打开期间保存 inplayer 标记
 */
public class PlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_player);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		((TextView) findViewById(R.id.tv_headTitle)).setText("直播课堂");
		((TextView) findViewById(R.id.tv_class)).setText("课堂：" + getIntent().getStringExtra("domin"));
		((TextView) findViewById(R.id.tv_room)).setText("房间：" + getIntent().getStringExtra("room"));
		// 直播中收到的视频消息由 MyReceiveMessageListener 按此标记提示
		SharedPreferencesUtil.saveBoolean(this, "inplayer", true);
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

	public void toBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is a single key, not a count, so it goes false as soon as any instance of this
		// screen is destroyed.
		SharedPreferencesUtil.saveBoolean(this, "inplayer", false);
	}
}
