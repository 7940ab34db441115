/*
 * Small menu with two rows that open either GroupAddActivity or GroupSearchActivity, passing the
 * uid and sessionid loaded from SharedPreferences as extras. The screen closes after any click,
 * and also after any touch that no child consumes.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.group.GroupAddActivity;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;

import com.caltario.file.SharedPreferencesUtil;

public class TopRightFloatDialog extends Activity implements View.OnClickListener {

	private Context context;
	public LinearLayout ceate, find;
	public String sessionid;
	public int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.top_right_float_dialog);

		ceate = (LinearLayout) findViewById(R.id.create_group);
		find = (LinearLayout) findViewById(R.id.find_group);

		ceate.setOnClickListener(this);
		find.setOnClickListener(this);

		context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
	}

	@Override
	public void onClick(View v) {
		// An unmatched view leaves intent null, so the click only closes the menu.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.create_group:
			intent = new Intent(this, GroupAddActivity.class);
			break;
		case R.id.find_group:
			intent = new Intent(this, GroupSearchActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("uid", uid);
			intent.putExtra("sessionid", sessionid);
			startActivity(intent);
		}
		// Runs for every click, whether or not an activity was started.
		finish();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches no child consumes close the menu.
		finish();
		return true;
	}
}
