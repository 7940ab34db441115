package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Working replacement of the RongCloud IM SDK for this project: the receiver of push
 * notifications. The replacement has no push service, so nothing broadcasts to it.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

	public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

	/**
	 * Empty, unlike the SDK's, which dispatches pushes.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
