/*
 * Handles taps on the IM conversation list by opening the matching screen: private and group chats
 * are matched by type name, and SYSTEM conversations by the target id verify or system. A tap made
 * while the client is not CONNECTED opens nothing at once; instead it starts a Timer whose task
 * posts to a Handler, which re-checks state on each tick. The timer field and the start flag link
 * the two paths: a later tap seen while connected sets start and cancels the timer, and stopTimer
 * clears the field only if it still holds the timer being stopped.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.net.fendario.xrbridge.mini.bridgemsg.VerifyTipsActivity;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Timer;
import java.util.TimerTask;

public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
    private Timer timer;
    /**
     * Set by a tap seen while connected; when the handler reads true on its next tick, it stops
     * its own timer.
     */
    private boolean start=false;
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Portrait taps and portrait long presses are consumed with no action.
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return true;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(final Context context, View view, final UIConversation conv) {
        // Never changed, so any conversation type not matched below returns false.
        boolean flag=false;
        // If the status lookup throws, the exception is printed and the tap still falls through to
        // the type checks below.
        try {
                if(!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
            {
                start=false;
                startTimer(context,conv);
                // start is cleared first, and startTimer drops this tap if a timer is already
                // pending.
                return true;
            }else {
                    start = true;
                    if (timer != null){timer.cancel(); timer = null;}
                }
                  } catch (Exception e) {
            e.printStackTrace();
        }
        //判断点击的是不是单聊
        if (conv.getConversationType().getName().equals("private")) {
            //启动单聊界面。
            RongIM.getInstance().startPrivateChat(context, conv.getConversationTargetId(), conv.getUIConversationTitle());
            return true;
            //判断点击的是不是群聊。
        } else if (conv.getConversationType().getName().equals("group")) {
            //启动群聊界面。
            RongUtil.startGroupTalk(context, SharedPreferencesUtil.loadInt(context, "uid"),
                    SharedPreferencesUtil.loadString(context, "sessionid"), Integer.valueOf(conv.getConversationTargetId()), conv.getUIConversationTitle(), conv.getIconUrl() + "");
            // The group target id must be a decimal integer, because Integer.valueOf above throws
            // otherwise and nothing in this method catches it.
            return true;
        } else if (conv.getConversationType() == Conversation.ConversationType.SYSTEM) {

            // SYSTEM ids other than verify and system fall through to return false.
            if (conv.getConversationTargetId().equals("verify")) {
                Intent it = new Intent(context, VerifyTipsActivity.class);
                context.startActivity(it);
                return true;
            } else if (conv.getConversationTargetId().equals("system")) {
                RongIM.getInstance().startConversation(context, conv.getConversationType(), conv.getConversationTargetId(), conv.getUIConversationTitle());
                return true;
            }
        }
        return flag;
    }

    // Polls every 100 ms from the main thread until the conversation has been opened or the timer is cancelled
    private void startTimer(final Context context, final UIConversation conv) {
        try{
        // Only one timer runs at a time; later taps while one exists are ignored, and the field
        // is reset after cancel.
        if (timer!=null)return;
            // The final local lets the handler stop this exact timer even after the field has been
            // reset or replaced.
            final Timer t = new Timer();
            timer = t;
        // The no-argument Handler binds to the calling thread's looper, so the screens are started
        // on that thread and not on the Timer thread.
        Handler waitHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A later connected tap ends polling. Otherwise, if the client is still not
                // CONNECTED, the click dispatch runs once and polling ends. While CONNECTED with
                // start false, a tick does nothing and polling goes on.
                if(start)stopTimer(t);
                else if(!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
                {
                    //判断点击的是不是单聊
                    if (conv.getConversationType().getName().equals("private")) {
                        //启动单聊界面。
                        RongIM.getInstance().startPrivateChat(context, conv.getConversationTargetId(), conv.getUIConversationTitle());
                        //判断点击的是不是群聊。
                    } else if (conv.getConversationType().getName().equals("group")) {
                        //启动群聊界面。
                        RongUtil.startGroupTalk(context, SharedPreferencesUtil.loadInt(context, "uid"),
                                SharedPreferencesUtil.loadString(context, "sessionid"), Integer.valueOf(conv.getConversationTargetId()), conv.getUIConversationTitle(), conv.getIconUrl() + "");
                    } else if (conv.getConversationType() == Conversation.ConversationType.SYSTEM) {

                        if (conv.getConversationTargetId().equals("verify")) {
                            Intent it = new Intent(context, VerifyTipsActivity.class);
                            context.startActivity(it);
                        } else if (conv.getConversationTargetId().equals("system")) {
                            RongIM.getInstance().startConversation(context, conv.getConversationType(), conv.getConversationTargetId(), conv.getUIConversationTitle());
                        }
                    }
                    stopTimer(t);
                }
            }
        };
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    waitHandler.sendEmptyMessage(0);
                }
            };
        timer.schedule(tt, 0, 100);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void stopTimer(Timer t) {
        t.cancel();
        // The identity check keeps the stopping of an old timer from clearing a newer one stored
        // in the field.
        if (timer == t) timer = null;
    }

}
