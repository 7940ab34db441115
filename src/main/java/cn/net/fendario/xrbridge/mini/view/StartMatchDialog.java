/*
 * Shows group actions chosen by the Gcreateconf passed as the "conf" extra. Status 0 or 1 shows
 * the lay_tid row; status 2 shows the create and work rows. Each public (View) action opens
 * another screen and closes this one, and its signature has the form that layout onClick
 * attributes require. toTid only shows a message while the status is 1. A touch no child consumes
 * closes the screen.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Gcreateconf;
import cn.net.fendario.xrbridge.mini.group.ChooseGroupActivity;
import cn.net.fendario.xrbridge.mini.group.ClassCreateActivity;
import cn.net.fendario.xrbridge.mini.group.GroupCreateImgActivity;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

public class StartMatchDialog extends Activity {

	private static final String TAG = "StartMatchDialog";
	private Context context;
	public LinearLayout lay_create, lay_work, lay_tid;
	public String sessionid;
	public int uid, creategoffline;
	public String idstr, fids;
	private boolean click = true;
	private Dialog waitDialog;
	private Gcreateconf gcreateconf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.start_match_dialog);

		context = this;

		lay_create = (LinearLayout) findViewById(R.id.lay_create);
		lay_work = (LinearLayout) findViewById(R.id.lay_work);
		lay_tid = (LinearLayout) findViewById(R.id.lay_tid);

		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// The "conf" extra is read without a null check, so callers must supply it.
		gcreateconf = (Gcreateconf) this.getIntent().getSerializableExtra("conf");

		// Any status other than 0, 1 or 2 leaves all three rows as the layout sets them.
		if (gcreateconf.getStatus() == 0 || gcreateconf.getStatus() == 1) {
			lay_tid.setVisibility(View.VISIBLE);
		} else if (gcreateconf.getStatus() == 2) {
			lay_create.setVisibility(View.VISIBLE);
			lay_work.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens GroupSearchActivity with no extras and closes.
	 */
	public void toJoin(View v) {
		Intent intent = new Intent(context, GroupSearchActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens GroupCreateImgActivity and closes.
	 */
	public void toCreate(View v) {
		Intent intent = new Intent(context, GroupCreateImgActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens ChooseGroupActivity and closes.
	 */
	public void toWork(View v) {
		Intent intent = new Intent(context, ChooseGroupActivity.class);
		startActivity(intent);
		finish();
	}

	public void toTid(View v) {
		// Status 1 only shows the tid_shenhezhong message and keeps the screen open. Any other
		// status opens ClassCreateActivity with the gid and status.
		if (gcreateconf.getStatus() == 1) {
			SysUtil.showMsgLong(context, R.string.tid_shenhezhong);
		} else {
			Intent intent = new Intent(this, ClassCreateActivity.class);
			intent.putExtra("gid", gcreateconf.getGid());
			intent.putExtra("status", gcreateconf.getStatus());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unconsumed touches close the screen.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
