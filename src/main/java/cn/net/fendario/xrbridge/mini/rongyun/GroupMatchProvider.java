/*
 * Adds a card-room entry to the Rong IM input extension panel for one group. A click with
 * peocardroomid -1 opens PeopleRoomActicity for the group, a positive id only shows a message, and
 * 0 or any other negative value does nothing.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class GroupMatchProvider extends InputProvider.ExtendProvider {

	private Context context;
	private int classroomworkid;
	private int peocardroomid;
	private int matchmode;
	private int gid;
	private String gname;
	private String gurl;
	private int uid;
	private String sessionid;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            RongContext。
	 */
	public GroupMatchProvider(RongContext context, Context ctx,
			int classroomworkid, int peocardroomid, int gid, String gname,
			String gurl, int matchmode) {
		super(context);
		this.context = ctx;
		this.classroomworkid = classroomworkid;
		this.peocardroomid = peocardroomid;
		this.matchmode = matchmode;
		this.gid = gid;
		this.gname = gname;
		this.gurl = gurl;
		// uid and sessionid are read from preferences once, here, so the provider keeps the values
		// stored when it was built.
		this.uid = SharedPreferencesUtil.loadInt(ctx, "uid");
		this.sessionid = SharedPreferencesUtil.loadString(ctx, "sessionid");

	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return (context.getResources().getDrawable(
				R.drawable.icon_peopleroom));
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return ("人人牌室");
	}

	@Override
	public void onPluginClick(View view) {
		// Only gid is passed to PeopleRoomActicity; the other constructor values are not sent.
		if (peocardroomid == -1) {
			Intent intent = new Intent(context, PeopleRoomActicity.class);
			intent.putExtra("gid", gid);
			context.startActivity(intent);
			return;
		}
		if (peocardroomid > 0) {
			SysUtil.showMsg(context, "进入历史");
			return;
		}
	}

	/* 部分需使用ActivityResult */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped and not passed on to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
