/*
 * Watches incoming IM messages for a CommandMessage named VideoMessage. When the inplayer
 * preference is true but the foreground task's top activity is not a player screen, it opens
 * NoticeMsgActivity and passes the command's data under the key msg. Every other message is
 * ignored, and the listener returns false in all cases, including when an exception is caught.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.group.player.NoticeMsgActivity;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private Context context;

    public MyReceiveMessageListener(Context context) {
        this.context=context;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        try {
            MessageContent messageContent = message.getContent();
            if(messageContent instanceof CommandMessage) {
                CommandMessage msg=(CommandMessage)messageContent;
                if ("VideoMessage".equals(msg.getName())) {
                    ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top entry of the most recent running task is inspected, and its
                    // class name is matched by substring, so any class whose name contains
                    // PlayerActivity counts as the player.
                    ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
                    ComponentName cn = cinfo.topActivity;
                    Log.d("", "cls:" + cn.getClassName());
                    if (!cn.getClassName().contains("PlayerActivity") && SharedPreferencesUtil.loadBoolean(this.context,"inplayer")){
                            Intent intent = new Intent(this.context, NoticeMsgActivity.class);
                            intent.putExtra("msg", msg.getData());
                            this.context.startActivity(intent);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
