/*
 * Shows the "msg" text from the starting intent on a screen without a title bar, reports session
 * statistics on resume, and closes when the layout's back control calls toBack.
 */
package cn.net.fendario.xrbridge.mini.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.Constants;

import com.baidu.mobstat.StatService;

public class PeopleRefuseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_refuse);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		
		TextView tv_msg = (TextView)findViewById(R.id.tv_msg);
		String msg = getIntent().getStringExtra("msg");
		tv_msg.setText(msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void toBack(View v) {
		finish();
	}
	
}
