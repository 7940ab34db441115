/*
 * Receives Rong push notification callbacks and handles none of them: it returns false on both
 * arrival and tap, so each falls to the SDK's default handling.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class MyPushMessageReceiver extends PushMessageReceiver{

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        return false; //返回 false, 会走融云 SDK 默认处理逻辑
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        return  false;

    }
}
