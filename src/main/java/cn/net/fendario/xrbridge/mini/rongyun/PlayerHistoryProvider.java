/*
 * Adds a "直播历史" entry to the extension area of the RongIM input panel. Clicking it opens
 * VodListActivity for the group id, name and URL passed to the constructor.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.player.VodListActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class PlayerHistoryProvider extends InputProvider.ExtendProvider {
	private Context context;
	private int gid;
	private String gname;
	private String gurl;

	public PlayerHistoryProvider(RongContext rcontext, Context context, int gid, String gname, String gurl) {
		super(rcontext);
		this.context = context;
		this.gid = gid;
		this.gname = gname;
		this.gurl = gurl;
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.player_history);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "直播历史";
	}

	@Override
	public void onPluginClick(View view) {
		try {
			Intent intent = new Intent(context, VodListActivity.class);
			intent.putExtra("gid", gid);
			// The pairs are joined with no separator: gid 7, gname "A" and gurl "u" give
			// "gid=7gname=Agurl=u".
			intent.putExtra("tococos2dcppvalue", "gid=" + gid + "gname=" + gname + "gurl=" + gurl);
			// Starts the activity from the constructor's context, not from the clicked view's
			// context.
			context.startActivity(intent);
		} catch (Exception e) {
			// A failed launch is reported through FaultCollectUtil instead of being thrown.
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

}
