/*
 * Sets up Rong IM once, when the application starts. It runs only when the current process name
 * equals the package name, so other processes of the app skip it. It then registers four custom
 * message types and four display templates with RongIM.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Application;

import cn.net.fendario.xrbridge.mini.rongyun.ConfirmMsgItem;
import cn.net.fendario.xrbridge.mini.rongyun.FriendPkMsg;
import cn.net.fendario.xrbridge.mini.rongyun.FriendPkMsgItem;
import cn.net.fendario.xrbridge.mini.rongyun.OrgInviteMessage;
import cn.net.fendario.xrbridge.mini.rongyun.OrgInviteMsgeItem;
import cn.net.fendario.xrbridge.mini.rongyun.PeopleMsg;
import cn.net.fendario.xrbridge.mini.rongyun.PeopleMsgItem;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.rongyun.VerifyMessage;

import io.rong.imkit.RongIM;

/**
 * 应用启动：在本应用进程中初始化融云并注册自定义消息及其显示模板
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if (getApplicationInfo().packageName.equals(RongUtil.getCurProcessName(getApplicationContext()))) {
			// init comes before the registrations that follow it.
			RongIM.init(this);
			RongIM.registerMessageType(FriendPkMsg.class);
			RongIM.registerMessageType(PeopleMsg.class);
			RongIM.registerMessageType(VerifyMessage.class);
			RongIM.registerMessageType(OrgInviteMessage.class);
			RongIM.registerMessageTemplate(new FriendPkMsgItem());
			RongIM.registerMessageTemplate(new PeopleMsgItem());
			RongIM.registerMessageTemplate(new ConfirmMsgItem());
			RongIM.registerMessageTemplate(new OrgInviteMsgeItem());
		}
	}
}
