/*
 * Shows one recorded class from the Vod passed as vod: its name as the title, then its date and
 * class name. When a tococos2dcppvalue extra came with it, finish writes that value and sets the
 * tococos2dcpp flag in shared preferences before the screen closes.
 */
package cn.net.fendario.xrbridge.mini.group.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Vod;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

/**
 * 直播回放：显示回放的名称、日期和班级
 */
public class VodActivity extends Activity {
	/**
	 * 从群聊进入时带的群信息，离开时据此重新打开群聊
	 */
	private String tococos2dcppvalue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vod);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		// The caller must put a Vod under vod; the lines below read it with no null check.
		Vod vod = (Vod) getIntent().getSerializableExtra("vod");
		tococos2dcppvalue = getIntent().getStringExtra("tococos2dcppvalue");
		((TextView) findViewById(R.id.tv_headTitle)).setText(vod.getName());
		((TextView) findViewById(R.id.tv_date)).setText(vod.getDate());
		((TextView) findViewById(R.id.tv_gname)).setText(vod.getGname());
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

	/**
	 * Overriding finish rather than toBack means the write also happens on the back key, which
	 * finishes the activity by default.
	 */
	@Override
	public void finish() {
		// 同 HistoryProvider：回到交流时重新打开群聊
		if (tococos2dcppvalue != null) {
			SharedPreferencesUtil.saveBoolean(this, "tococos2dcpp", true);
			SharedPreferencesUtil.saveString(this, "tococos2dcppvalue", tococos2dcppvalue);
		}
		super.finish();
	}
}
