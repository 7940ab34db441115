/*
 * Runs a group chat screen. onCreate reads uid, sessionid, gid, gname and gurl from the intent,
 * restores any saved draft and wires the input, list, match grid and screen-off receiver. onResume
 * reloads the avatar and the latest local messages and starts a Timer running RefreshTask, which
 * onStop and onDestroy cancel. Fetching, sending and match work run on new threads, and the four
 * Handlers built here are stopped in onDestroy. Helper classes receive this activity and work
 * through its package-visible fields and static helpers such as addMessages, updateMatchOperators
 * and the jump methods.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.MyjniHelper;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.dao.MessageStore;
import cn.net.fendario.xrbridge.mini.error.ErrorReporter;
import cn.net.fendario.xrbridge.mini.model.TalkMessage;
import cn.net.fendario.xrbridge.mini.group.GroupInfoActivity;
import cn.net.fendario.xrbridge.mini.util.BitmapUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageLoader;
import cn.net.fendario.xrbridge.mini.util.NetworkUtil;
import cn.net.fendario.xrbridge.mini.view.RefreshListenerView;
import cn.net.fendario.xrbridge.mini.view.RefreshableView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class GroupTalkActivity extends Activity {
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
	public static SimpleDateFormat compactTimeFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
	// 分组标识
	int gid;
	// 组名
	String groupName;
	// 头像地址
	String groupUrl;
	// 当前会话的用户id
	int uid;
	// 标识
	String sessionId;
	// 本地化工具
	MessageStore messageStore;
	// 本地消息集合
	ArrayList<TalkMessage> messages;
	// 对话适配器
	TalkAdapter talkAdapter;
	// 对话列表
	ListView talkListView;
	// 消息输入框
	EditText msgInput;
	// 小组名
	private TextView titleView;
	// 头像
	Bitmap avatar;
	// 图片地址
	String pictureUrl;
	/**
	 * Filled in onCreate with uid, sessionid and gid.
	 */
	Map<String, Object> extraParams;
	/**
	 * Built anew in each onResume, since a cancelled Timer cannot be scheduled again.
	 */
	private Timer refreshTimer;
	// 刷新控件
	RefreshableView refreshView;
	private GridView matchGrid;
	LinearLayout operatorsPanel;
	// 复制粘贴工具
	ClipboardManager clipboard = null;
	/**
	 * 1 and 2 select the two-button operator sets in updateMatchOperators; any other value leaves
	 * only the history entry.
	 */
	int matchState = 0;

	boolean loaded;
	/**
	 * Passed to jumpToGame as is; jumpToHistory swaps in the negated gid when it is zero or below.
	 */
	int rank;

	final Handler refreshHandler = new TalkHandler(this);

	// 异步加载Handler
	final Handler loadHandler = new ListHandler(this);
	// 刷新消息控件监听
	private final RefreshListenerView refreshListener = new RefreshListener(this);
	// 赛事Handler
	final Handler operatorHandler = new OperatorHandler(this);
	// 是否正在发送
	boolean sending = false;
	// 对战功能
	int[] matchIcons = { R.drawable.match_history_btn };
	String[] matchLabels = { "历史排名"};
	Handler matchHandler = new MatchHandler(this);

	// 有网络时在后台加载消息
	static void fetchMessages(GroupTalkActivity activity) {
		// Without a network nothing is started and no message is shown.
		if (NetworkUtil.checkNetAvailable(activity)) {
			new Thread(new MessageFetchTask(activity)).start();
		}
	}

	// 切换功能面板的显示
	static void toggleOperators(GroupTalkActivity activity) {
		// Only VISIBLE and GONE are swapped; an INVISIBLE panel is left as it is.
		switch (activity.operatorsPanel.getVisibility()) {
		case View.VISIBLE:
			activity.operatorsPanel.setVisibility(View.GONE);
			break;
		case View.GONE:
			activity.operatorsPanel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 消息列表——逆序
	final ArrayList<TalkMessage> reverseMessages() {
		// Builds a new list in reverse order without touching messages; onResume uses it to flip
		// the rows read from the store.
		ArrayList<TalkMessage> reversed = new ArrayList<TalkMessage>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			reversed.add(messages.get(i));
		}
		return reversed;
	}

	// 设定Model的值
	final void fillMessage(TalkMessage msg) {
		// Stamps the message with this screen's group id, user id, group name and avatar URL, sets
		// format 0 and sender 1, and copies getId() into messageId, so each message passed through
		// addMessages carries the current chat's identity.
		msg.format = 0;
		// 所属小组
		msg.gid = gid;
		msg.sender = 1;
		// 当前用户
		msg.uid = uid;
		msg.gname = groupName;
		msg.gurl = groupUrl;
		msg.messageId = msg.getId();
	}

	// 根据比赛状态设置功能列表
	static void updateMatchOperators(GroupTalkActivity activity) {
		if (activity.matchState == 1) {
			activity.matchIcons = new int[] { R.drawable.joinmatch_btn, R.drawable.match_history_btn };
			activity.matchLabels = new String[] { "发起比赛", "历史排名" };
		} else if (activity.matchState == 2) {
			activity.matchIcons = new int[] { R.drawable.joinmatch_btn, R.drawable.match_history_btn };
			activity.matchLabels = new String[] { "进入比赛", "历史排名" };
		} else {
			activity.matchIcons = new int[] { R.drawable.match_history_btn };
			activity.matchLabels = new String[] { "历史排名" };
		}
	}

	// 保存消息，只有最后20条加入当前列表
	static void addMessages(GroupTalkActivity activity, ArrayList<TalkMessage> list) {
		// With more than 20 messages the list is cleared; all but the last 20 go to MessageSaver
		// with false and the returned list is dropped, while the last 20 pass true and their
		// result becomes messages. E.g. 25 items: indices 0 to 4 are only saved, 5 to 24 build the
		// new list. Twenty or fewer all take the true path without clearing.
		if (list.size() > 20) {
			activity.messages.clear();
			for (int i = 0; i < list.size() - 20; i++) {
				TalkMessage msg = list.get(i);
				activity.fillMessage(msg);
				new MessageSaver().isSaveTime(msg, false, activity.uid, activity.gid,
						activity.messageStore, activity.messages);
			}
			for (int i = list.size() - 20; i < list.size(); i++) {
				TalkMessage msg = list.get(i);
				activity.fillMessage(msg);
				activity.messages = new MessageSaver().isSaveTime(msg, true, activity.uid,
						activity.gid, activity.messageStore, activity.messages);
			}
			return;
		}
		for (TalkMessage msg : list) {
			activity.fillMessage(msg);
			activity.messages = new MessageSaver().isSaveTime(msg, true, activity.uid,
					activity.gid, activity.messageStore, activity.messages);
		}
	}

	private void saveDraftAndExit() {
		// 保存草稿
		if (!StringUtil.isEmptyOrNull(msgInput.getText().toString())) {
			SharedPreferencesUtil.saveString(GroupTalkActivity.this,
					"talk_group," + gid + "," + uid, msgInput.getText().toString());
		}
		finish();
	}

	// 停止定时器
	final void cancelTimer() {
		// Nulling the field lets onResume see that a new Timer is needed.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	static void startMatchTask(GroupTalkActivity activity, int value) {
		new Thread(new MatchTask(activity, value)).start();
	}

	// 比赛方式对话框
	static void showMatchDialog(GroupTalkActivity activity, int boardCount) {
		// The dialog shows the board count as 牌数：N; play and back each get a listener that
		// receives the dialog.
		Dialog dialog = new Dialog(activity, R.style.customdialogstyle);
		dialog.setContentView(R.layout.match_way_dialog);
		dialog.show();
		((TextView) dialog.findViewById(R.id.pbnNum)).setText("牌数：" + boardCount);
		((TextView) dialog.findViewById(R.id.play)).setOnClickListener(
				new MatchPlayClickListener(activity, dialog));
		((TextView) dialog.findViewById(R.id.back)).setOnClickListener(
				new MatchBackClickListener(activity, dialog));
	}

	// 进入比赛
	static void jumpToGame(GroupTalkActivity activity) {
		// The native library is loaded before MyjniHelper is called; a failure in the call is
		// logged and reported, and XRBridge is still started.
		System.loadLibrary("cocos2dcpp");
		try {
			MyjniHelper.jumpGame(activity.uid, activity.sessionId, "群组双人赛", 3, activity.rank);
		} catch (Exception e) {
			Log.e("GroupTalkActivity", "", e);
			ErrorReporter.regAndSendErrRec(activity, e);
		}
		activity.startActivity(new Intent(activity, XRBridge.class));
	}

	// 历史排名
	static void jumpToHistory(GroupTalkActivity activity) {
		System.loadLibrary("cocos2dcpp");
		try {
			// A rank of zero or less sends the negated gid instead: gid 12 with rank 0 sends -12,
			// while rank 5 sends 5.
			MyjniHelper.jumpHistory(activity.uid, activity.sessionId, "历史排名", 3,
					activity.rank <= 0 ? -activity.gid : activity.rank);
		} catch (Exception e) {
			Log.e("GroupTalkActivity", "", e);
			ErrorReporter.regAndSendErrRec(activity, e);
		}
		activity.startActivity(new Intent(activity, XRBridge.class));
	}

	static void hideOperators(GroupTalkActivity activity) {
		activity.operatorsPanel.setVisibility(View.GONE);
	}

	// 屏幕关闭广播接收
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_talk);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		messages = new ArrayList<TalkMessage>();
		messageStore = new MessageStore(this);
		talkAdapter = new TalkAdapter(this, this);

		titleView = (TextView) findViewById(R.id.tv_headTitle);

		Intent i = getIntent();
		uid = i.getIntExtra("uid", 0);
		sessionId = i.getStringExtra("sessionid");
		gid = i.getIntExtra("gid", 0);
		groupName = i.getStringExtra("gname");
		groupUrl = i.getStringExtra("gurl");
		titleView.setText(i.getStringExtra("gname"));

		// 注册下拉刷新事件
		refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshView.setOnRefreshListener(refreshListener, 1);
		talkListView = (ListView) findViewById(R.id.talkListView);

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// 草稿恢复
		msgInput = (EditText) findViewById(R.id.msgContent);
		String draft = SharedPreferencesUtil.loadString(this,
				"talk_group," + gid + "," + uid);
		if (!StringUtil.isEmptyOrNull(draft)) {
			msgInput.setText(draft);
			msgInput.setSelection(draft.length());
			// The draft is deleted once restored, so it shows up only the first time the screen
			// opens after saving.
			SharedPreferencesUtil.DeleteData(this, "talk_group," + gid + "," + uid);
		}

		// 注册屏幕关闭事件
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, intentFilter);
		// 告知系统通讯页已开启
		sendBroadcast(new Intent("GroupTalkActivity"));

		extraParams = new HashMap<String, Object>();
		extraParams.put("uid", uid);
		extraParams.put("sessionid", sessionId);
		extraParams.put("gid", gid);
		matchGrid = (GridView) findViewById(R.id.group_match);
		MatchGridAdapter adp = new MatchGridAdapter(this, this);
		matchGrid.setAdapter(adp);
		operatorsPanel = (LinearLayout) findViewById(R.id.group_match_operators);

		msgInput.setOnClickListener(new MessageClickListener(this));
		msgInput.setOnFocusChangeListener(new MessageFocusListener(this));
		msgInput.setOnLongClickListener(
				new MessageLongClickListener(this, this));
		talkListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Cancelling the refresh Timer here stops RefreshTask from firing after the activity is
		// gone.
		cancelTimer();
		unregisterReceiver(screenOffReceiver);
		HandlerUtil.stopHandler(refreshHandler);
		HandlerUtil.stopHandler(loadHandler);
		HandlerUtil.stopHandler(operatorHandler);
		HandlerUtil.stopHandler(matchHandler);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press saves any draft and closes; repeats fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveDraftAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();

		// A quitGroup flag in preferences is consumed and closes this screen before anything else
		// loads.
		if (SharedPreferencesUtil.loadBoolean(this, "quitGroup")) {
			SharedPreferencesUtil.DeleteData(this, "quitGroup");
			finish();
			return;
		}

		StatService.onResume(this);
		messageStore.updateRead(uid, gid);
		// A new group name stored under gname<gid> replaces the title and groupName once, then is
		// deleted.
		String gname = SharedPreferencesUtil.loadString(this, "gname" + gid);
		if (!StringUtil.isEmptyOrNull(gname)) {
			titleView.setText(gname);
			groupName = gname;
			SharedPreferencesUtil.DeleteData(this, "gname" + gid);
		}
		// 加载头像
		String key = SharedPreferencesUtil.loadString(GroupTalkActivity.this, "picture_key");
		// The avatar comes from ImageLoader under the stored picture_key; a missing key or image
		// falls back to the noavatar_big drawable, and the result is rounded with radius 15.
		if (key != null && !"".equals(key.trim())) {
			Bitmap bm = ImageLoader.getInstance().loadImage(key);
			if (bm == null) {
				// 加载默认
				bm = ((BitmapDrawable) BitmapUtil.toRoundCorner(
						getResources().getDrawable(R.drawable.noavatar_big), 15))
								.getBitmap();
			}
			avatar = BitmapUtil.toRoundCorner(bm, 15);
		} else {
			avatar = ((BitmapDrawable) BitmapUtil.toRoundCorner(
					getResources().getDrawable(R.drawable.noavatar_big), 15))
							.getBitmap();
			avatar = BitmapUtil.toRoundCorner(avatar, 15);
		}
		// 加载本地数据
		messages = messageStore.list(uid, gid, 0, 10, true);
		messages = reverseMessages();
		talkListView.setAdapter(talkAdapter);
		talkListView.setSelection(messages != null ? messages.size() : 0);
		// 刷新消息
		cancelTimer();
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		refreshTimer.schedule(new RefreshTask(this), 500, 5000);
	}

	protected void onStop() {
		super.onStop();
		// Refreshing stops while the screen is not visible and starts again in onResume.
		cancelTimer();
	}

	public void sendMsg(View v) {
		String messageText = msgInput.getText().toString();
		// The guards run in order: blank text does nothing, no network shows a toast, and a send
		// in progress ignores the tap; only then does a new thread run SendMessageTask with the
		// text.
		if (messageText == null || "".equals(messageText.trim())) {
			return;
		}
		if (!NetworkUtil.checkNetAvailable(this)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (sending) {
			return;
		}

		new Thread(new SendMessageTask(GroupTalkActivity.this, messageText)).start();

	}

	/**
	 * 显示功能列表
	 * 
	 * @param v
	 */
	public void showOperators(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token is used because getCurrentFocus() can be null when nothing has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// OperatorsHideTask runs 100 ms later on a new Handler, after the keyboard hide request
		// has been issued; the Handler is passed to the task as well.
		Handler h = new OperatorsHandler(this);
		h.postDelayed(new OperatorsHideTask(GroupTalkActivity.this, h), 100);
	}

	public void toBack(View v) {
		saveDraftAndExit();
	}

	public void toMoreInfo(View v) {
		// Passes the same uid, sessionid, gid, gname and gurl extras this screen was opened with;
		// groupName may already hold a rename picked up in onResume.
		Intent i = new Intent(this, GroupInfoActivity.class);
		i.putExtra("uid", uid);
		i.putExtra("sessionid", sessionId);
		i.putExtra("gid", gid);
		i.putExtra("gname", groupName);
		i.putExtra("gurl", groupUrl);
		startActivity(i);
	}
}
