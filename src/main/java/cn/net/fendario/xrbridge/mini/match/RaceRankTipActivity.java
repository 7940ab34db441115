/*
 * Shows a static tip screen for the race ranking with a titled header, and toBack closes it.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;

public class RaceRankTipActivity extends Activity {
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_race_rank_tip);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 设置超过10分钟记为新session
		context = this;
		// 设置标题
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		// The header title comes from the racem_tip string; the body text comes from the layout.
		txtTitle.setText(context.getResources().getString(R.string.racem_tip));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);                // 监测应用时长，对于声明周期小于1s的页面，该方法无法进行监测，需要在onResume处添加
	}
	
	// 返回
	public void toBack(View v) {
		// Returns to the previous screen.
		finish();
	}
}
