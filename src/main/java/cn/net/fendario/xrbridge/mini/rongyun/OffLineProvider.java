/*
 * Adds a class activity button to the chat input's extension panel. A tap launches a JumpCocos2d
 * screen for the given homework or match and then records the current group's id, name and URL in
 * shared preferences. The constructor captures all values, and matchmode decides which pair of
 * mode numbers the launch target receives.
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

public class OffLineProvider extends InputProvider.ExtendProvider{
    
    private int gid;

    private int homeworkid;

    private String gname;

    private String gurl;

    private Context context;

    private int matchmode;

    private String matchname;
    
    public OffLineProvider(RongContext rcontext,Context context,int homeworkid,int gid,String gname,String gurl,int matchmode,String matchname) {
        super(rcontext);
        this.context=context;
        this.homeworkid=homeworkid;
        this.gid=gid;
        this.gname=gname;
        this.gurl=gurl;
        this.matchmode=matchmode;
        this.matchname=matchname;
    }
    
    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_class);
    }
    
    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "班级活动";
    }
    
    @Override
    public void onPluginClick(View view) {
        try{
            int uid= SharedPreferencesUtil.loadInt(context,"uid");
            String sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
            JumpCocos2d c = null;
            // matchmode 1 gives the pair 1, 16; any other value, including 0 or a negative, gives
            // 3, 1. Both branches use homeworkid and matchname.
            if (matchmode == 1) {
                c = new JumpCocos2d(homeworkid, matchname, 1, 16);
            }else {
                c = new JumpCocos2d(homeworkid, matchname, 3, 1);
            }

            SysUtil.startActivity(context,c);
            // These writes come only after the launch call returns, so if startActivity throws,
            // the catch skips both and the preferences keep their previous values.
            SharedPreferencesUtil.saveBoolean(context, "tococos2dcpp", true);
            SharedPreferencesUtil.saveString(context, "tococos2dcppvalue", "gid=" + gid + "gname=" + gname + "gurl=" + gurl);
        }catch (Exception e){
            FaultCollectUtil.regAndSendErrRecThread(context,e);
        }
    }
    
}
