/*
 * Adds a plugin to the chat input panel that shows a video icon and a title, and on a tap opens
 * PlayerActivity. It passes the Video's domain, room number and watch password, along with the
 * three ints given at construction. All launch data is fixed when the provider is built, so the
 * tap uses whatever Video and ids were current then.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Video;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.player.PlayerActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class PlayerProvider extends InputProvider.ExtendProvider{
	private Context context;
	private Video video;
	private int gmid;
	private int gid;
	private int ispractice;
    public PlayerProvider(RongContext rcontext,Context context,Video video,int gmid,int gid,int ispractice) {
        super(rcontext);
        this.context=context;
        this.video=video;
        this.gmid=gmid;
        this.gid=gid;
        this.ispractice=ispractice;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.video);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "直播课堂";
    }

    @Override
    public void onPluginClick(View view) {
    	// Any exception thrown while building the intent or starting the activity goes to
    	// FaultCollectUtil, so the click never crashes the chat screen. A null video is one
    	// example.
    	try {
			Intent intent=new Intent(context, PlayerActivity.class);
			// The key is spelled "domin", so PlayerActivity must read this exact spelling.
			intent.putExtra("domin",video.getDomain());
			intent.putExtra("room",video.getRoomnumber());
			intent.putExtra("pwd",video.getWatchpassword());
			intent.putExtra("gmid",gmid);
			intent.putExtra("gid",gid);
			intent.putExtra("ispractice",ispractice);
			context.startActivity(intent);
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
    }
}
