/*
 * Adds a button to the chat input's extension panel that, when tapped, saves the current group's
 * id, name and URL to shared preferences and then launches a JumpCocos2d screen titled with the
 * his_rank string. The constructor fixes the group data and also reads the uid and session id from
 * preferences. The click handler builds the launch id from gmid, or from the negated gid when gmid
 * is below 1.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class HistoryProvider extends InputProvider.ExtendProvider{

    private int gmid;

    private int gid;

    private String gname;

    private String gurl;

    private Context context;

    private int uid;

    private String sessionid;

    public HistoryProvider(RongContext rcontext,Context context,int gmid,int gid,String gname,String gurl) {
        super(rcontext);
        this.context=context;
        this.gmid=gmid;
        this.gid=gid;
        this.gname=gname;
        this.gurl=gurl;
        uid= SharedPreferencesUtil.loadInt(context,"uid");
        sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_peopleroom);
    }
    
    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.his_rank);
    }
    
    @Override
    public void onPluginClick(View view) {
        try{
            SharedPreferencesUtil.saveBoolean(context, "tococos2dcpp", true);
            // Values are joined with no separators; gid 5, gname A and gurl u give
            // gid=5gname=Agurl=u.
            SharedPreferencesUtil.saveString(context,"tococos2dcppvalue","gid="+gid+"gname="+gname+"gurl="+gurl);
            JumpCocos2d c = null;
            // For example, gmid 0 with gid 42 gives -42, while gmid 7 gives 7 whatever gid is.
            c= new JumpCocos2d(gmid<1?-gid:gmid, context.getString(R.string.his_rank), 3, 4);

            SysUtil.startActivity(context,c);
        }catch (Exception e){
            FaultCollectUtil.regAndSendErrRecThread(context,e);
        }
    }
    
}
