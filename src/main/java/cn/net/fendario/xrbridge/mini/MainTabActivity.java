/*
 * Decides at launch between the login page and the four-tab home, and keeps the unread badge on
 * the exchange tab up to date. When the "notpush" flag is set it clears the flag, opens
 * LoginActivity and stops. Otherwise it reads uid and sessionid from preferences, builds the tabs
 * and wires the bottom radio buttons to them. It then starts Rong IM with that user, and may start
 * a match from a matchid extra. The badge count is read from preferences on each resume and on
 * each "unread" broadcast; the receiver lives from onCreate to onDestroy.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.bridgemsg.BridgeMsgActivity;
import cn.net.fendario.xrbridge.mini.friend.FriendsActivity;
import cn.net.fendario.xrbridge.mini.match.MatchActivity;
import cn.net.fendario.xrbridge.mini.match.MatchUtil;
import cn.net.fendario.xrbridge.mini.myself.MyselfCenterActivity;
import cn.net.fendario.xrbridge.mini.rongyun.MyReceiveMessageListener;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;

/**
 * 主页：比赛、学习圈、交流、我四个标签，由底部单选按钮切换
 */
public class MainTabActivity extends TabActivity {
	/**
	 * Read from preferences in onCreate; it also prefixes the unread-count key, so it must be set
	 * before showUnread first runs.
	 */
	private int uid;
	private TextView tv_msg_unread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab);
		tv_msg_unread = (TextView) findViewById(R.id.tv_msg_unread);
		// 授权失效或退出登录后回到这里：转到登录页
		if (SharedPreferencesUtil.loadBoolean(this, "notpush")) {
			// The flag is cleared before leaving, so the next launch shows the tabs instead of
			// going back to login again.
			SharedPreferencesUtil.saveBoolean(this, "notpush", false);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Returning here skips tab setup, receiver registration and the Rong setup.
			return;
		}
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		String sessionid = SharedPreferencesUtil.loadString(this, "sessionid");

		TabHost tabHost = getTabHost();
		// The order of the addTab calls fixes the tab indices 0 to 3 that the radio listener below
		// relies on.
		tabHost.addTab(tabHost.newTabSpec("bisai").setIndicator(getString(R.string.match)).setContent(new Intent(this, MatchActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator(getString(R.string.friend)).setContent(new Intent(this, FriendsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("msg").setIndicator(getString(R.string.exchange)).setContent(new Intent(this, BridgeMsgActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("myself").setIndicator(getString(R.string.me)).setContent(new Intent(this, MyselfCenterActivity.class)));

		((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button id maps to one tab index; an id not listed here leaves the
				// current tab unchanged.
				if (checkedId == R.id.radio_button0) {
					getTabHost().setCurrentTab(0);
				} else if (checkedId == R.id.radio_button1) {
					getTabHost().setCurrentTab(1);
				} else if (checkedId == R.id.radio_button2) {
					getTabHost().setCurrentTab(2);
				} else if (checkedId == R.id.radio_button3) {
					getTabHost().setCurrentTab(3);
				}
			}
		});

		// Any broadcast with the action "unread" refreshes the badge; the receiver is unregistered
		// in onDestroy.
		registerReceiver(unreadReceiver, new IntentFilter("unread"));

		// Uses the uid and sessionid loaded from preferences, not any intent extras.
		RongUtil.initProvider(this, uid, sessionid);
		RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener(this));
		// 上传保存的异常记录
		new LaunchInit(this);

		// 约局匹配成功后带 matchid 回到这里，启动人机赛
		int matchid = getIntent().getIntExtra("matchid", 0);
		// getIntExtra returns 0 when the extra is absent, so only a positive matchid starts a
		// match.
		if (matchid > 0) {
			MatchUtil.jumpPeopleMatch(this, uid, sessionid, matchid);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUnread();
	}

	/**
	 * 交流标签上的未读消息数
	 */
	private void showUnread() {
		// The key is the uid followed by "unread"; for uid 42 it is "42unread", so each user on
		// the device keeps a separate count.
		int count = SharedPreferencesUtil.loadInt(this, uid + "unread");
		if (count > 0) {
			// The count is turned into a String first, because setText with an int would be taken
			// as a resource id.
			tv_msg_unread.setText(count + "");
			tv_msg_unread.setVisibility(View.VISIBLE);
		} else {
			tv_msg_unread.setVisibility(View.GONE);
		}
	}

	/**
	 * Created by the field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUnread();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysUtil.unregister(this, unreadReceiver);
	}
}
