/*
 * Drives the app's chat screens end to end under Robolectric. server.answer sets the JSON returned
 * for a server path, RongIM.deliverMessage puts messages into conversations, and Harness opens
 * screens, taps views and waits for requests and texts. All tests but the first two start from
 * connect, which leaves user 101 with session s101 logged in and the chat connected. The helpers
 * at the bottom then open the 交流 tab (main tab 2) and the private chat with 5202 or the chat of
 * class 57. The assertions check the requests the server got, the texts on screen, the intents
 * started and the toasts shown.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.net.fendario.xrbridge.mini.bridgemsg.TalkActivity;
import cn.net.fendario.xrbridge.mini.bridgemsg.VerifyTipsActivity;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.rongyun.FriendPkMsg;
import cn.net.fendario.xrbridge.mini.rongyun.OrgInviteMessage;
import cn.net.fendario.xrbridge.mini.rongyun.PeopleMsg;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.rongyun.VerifyMessage;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import server.GameServer;

/** The messages jobs: chat connection, conversations, private and class chat, invitations. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * Short names for the three conversation types the tests deliver messages into.
	 */
	private static final ConversationType PRIVATE = ConversationType.PRIVATE;
	private static final ConversationType GROUP = ConversationType.GROUP;
	private static final ConversationType SYSTEM = ConversationType.SYSTEM;

	@Test
	public void loginConnectsToChatWithTheUsersNameAndPicture() throws Exception {
		GameServer server = Harness.fresh();
		// The login answer already carries rctoken t101, so the client connects without asking
		// authen/getrctoken, as the last assertion checks.
		server.answer("load/imgurl", "{\"rcode\":\"0000\",\"url\":\"" + server.url() + "pic/101.png\"}");
		server.answer("authen/login", "{\"rcode\":\"0000\",\"uid\":101,\"sessionid\":\"s101\",\"m\":0,\"rctoken\":\"t101\"}");
		logIn();
		assertConnected();
		// The chat's own user takes the name typed at login, wang, and the picture URL answered by
		// load/imgurl.
		UserInfo me = RongIM.getInstance().getUserInfo("101");
		assertEquals("wang", me.getName());
		assertEquals(server.url() + "pic/101.png", me.getPortraitUri().toString());
		// The token is stored under rong_token_ followed by the uid.
		assertEquals("t101", SharedPreferencesUtil.loadString(Harness.app(), "rong_token_101"));
		assertTrue(server.requests("authen/getrctoken").isEmpty());
	}

	@Test
	public void aMissingTokenIsFetchedAndAWrongOneReplacedAtMostOnceAMinute() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("load/imgurl", "{\"rcode\":\"0000\",\"url\":\"" + server.url() + "pic/101.png\"}");
		// An empty rctoken in the login answer makes the client fetch one, sending uid 101 and
		// session s101.
		server.answer("authen/login", "{\"rcode\":\"0000\",\"uid\":101,\"sessionid\":\"s101\",\"m\":0,\"rctoken\":\"\"}");
		server.answer("authen/getrctoken", "{\"rcode\":\"0000\",\"rctoken\":\"t101\"}");
		logIn();
		Harness.waitSent("authen/getrctoken", 1);
		Harness.assertSent("authen/getrctoken", "\"uid\":101", "\"sessionid\":\"s101\"");
		assertConnected();
		assertEquals("t101", SharedPreferencesUtil.loadString(Harness.app(), "rong_token_101"));

		// Both tokens are marked expired on the chat client. Logging in with old fails, one new
		// token t102 is fetched and stored, and t102 fails as well. No third fetch follows, so the
		// count stays at 2.
		RongIM.getInstance().expireToken("old");
		RongIM.getInstance().expireToken("t102");
		server.answer("authen/login", "{\"rcode\":\"0000\",\"uid\":101,\"sessionid\":\"s101\",\"m\":0,\"rctoken\":\"old\"}");
		server.answer("authen/getrctoken", "{\"rcode\":\"0000\",\"rctoken\":\"t102\"}");
		logIn();
		Harness.waitSent("authen/getrctoken", 2);
		// Lets pending work run, so that a further fetch, had one been made, would be counted.
		Harness.settle();
		assertFalse(connected());
		assertEquals("t102", SharedPreferencesUtil.loadString(Harness.app(), "rong_token_101"));
		assertEquals(2, server.requests("authen/getrctoken").size());
	}

	@Test
	public void chatTabListsConversationsWithUnreadCountsAndOpensThem() throws Exception {
		GameServer server = connect();
		server.answer("rongcloud/getuserinfo", "{\"rcode\":\"0000\",\"name\":\"李雷\",\"portraituri\":\"http://pic.example/5202.png\"}");
		server.answer("rongcloud/getgroupinfo", "{\"rcode\":\"0000\",\"groupname\":\"桥牌一班\",\"portraituri\":\"http://pic.example/g57.png\"}");
		RongIM im = RongIM.getInstance();
		// Five messages in four conversations; the list shows the latest-delivered conversation
		// first.
		im.deliverMessage(SYSTEM, "system", "system", new TextMessage("周六服务器维护"));
		im.deliverMessage(SYSTEM, "verify", "verify", new VerifyMessage(1, 5202, "李雷", "", "我是李雷"));
		im.deliverMessage(GROUP, "57", "5303", new TextMessage("今晚上课"));
		im.deliverMessage(PRIVATE, "5202", "5202", new TextMessage("在吗"));
		im.deliverMessage(PRIVATE, "5202", "5202", new TextMessage("明天一起打牌"));

		Activity chat = Harness.mainTab(2);
		// Each row reads title, last text and unread count; the private chat has 2 unread and the
		// others 1 each.
		Harness.waitText(chat, "李雷|明天一起打牌|2|桥牌一班|今晚上课|1|验证消息|我是李雷|1|系统消息|周六服务器维护|1|");
		Harness.assertSent("rongcloud/getuserinfo", "\"fid\":5202");
		Harness.assertSent("rongcloud/getgroupinfo", "\"gid\":57");
		assertEquals("http://pic.example/5202.png", im.getUserInfo("5202").getPortraitUri().toString());
		assertEquals("http://pic.example/g57.png", im.getGroupInfo("57").getPortraitUri().toString());
		TextView badge = (TextView) chat.getParent().findViewById(R.id.tv_msg_unread);
		// The main tab's badge sums the unread counts: 2 + 1 + 1 + 1 = 5.
		assertEquals("5", badge.getText().toString());

		ListView list = (ListView) chat.findViewById(R.id.rc_list);
		// Row 0 is the private chat with 5202, row 1 class 57, row 2 the verify messages and row 3
		// the system messages.
		Harness.tapRow(list, 0);
		assertChat(Harness.started(chat), "private", "5202", "李雷");
		// Opening a class chat first fetches the class's chat settings for gid 57.
		server.answer("rongcloud/getgroupmatchset", "{\"rcode\":\"0000\",\"sendimage\":1}");
		Harness.tapRow(list, 1);
		Harness.waitSent("rongcloud/getgroupmatchset", 1);
		Harness.assertSent("rongcloud/getgroupmatchset", "\"gid\":57");
		assertChat(Harness.started(chat), "group", "57", "桥牌一班");
		Harness.tapRow(list, 2);
		assertEquals(VerifyTipsActivity.class.getName(), Harness.started(chat).getComponent().getClassName());
		Harness.tapRow(list, 3);
		Activity system = Harness.follow(chat).get();
		assertChat(system.getIntent(), "system", "system", "系统消息");
		Harness.waitText(system, "系统消息|周六服务器维护|");
		// The system conversation opens with its input box hidden.
		assertFalse(system.findViewById(R.id.rc_edit_text).isShown());
		// After logout, tapping the private row still starts the same chat intent, on each tap.
		im.logout();
		Harness.tapRow(list, 0);
		assertChat(Harness.started(chat), "private", "5202", "李雷");
		Harness.tapRow(list, 0);
		assertChat(Harness.started(chat), "private", "5202", "李雷");
	}

	@Test
	public void privateChatChecksTheFriendshipAndSendsTextsThroughTheServer() throws Exception {
		GameServer server = connect();
		banWords("笨蛋,傻瓜");
		RongIM.getInstance().deliverMessage(PRIVATE, "5202", "5202", new TextMessage("在吗"));
		ActivityController<Activity> chat = privateChat(server, "0000");
		Activity talk = chat.get();
		// The title 李雷 and the earlier 在吗 show once the friendship check for 5202 has been sent.
		Harness.assertSent("rongcloud/checkfriendship", "\"fid\":5202");
		assertEquals("李雷", ((TextView) talk.findViewById(R.id.tv_headTitle)).getText().toString());
		Harness.waitText(talk, "在吗|");

		server.answer("message/sendfriendmsg", "{\"rcode\":\"0000\"}");
		send(talk, "你好");
		Harness.waitSent("message/sendfriendmsg", 1);
		Harness.assertSent("message/sendfriendmsg", "\"fid\":5202", "\"msg\":\"你好\"", "\"uid\":101");
		Harness.waitText(talk, "在吗|你好|");
		// Even with rcode 9956, 再见 stays in the conversation, which then holds three messages.
		server.answer("message/sendfriendmsg", "{\"rcode\":\"9956\"}");
		send(talk, "再见");
		Harness.waitText(talk, "在吗|你好|再见|");
		assertEquals(3, RongIM.getInstance().getLatestMessages(PRIVATE, "5202", 10).size());

		// A banned word gives a toast and keeps the text in the input box; nothing is sent, so the
		// request count stays 2 and the message count 3.
		send(talk, "笨蛋");
		assertToast("含有不允许使用的词语，请修改");
		final EditText input = (EditText) talk.findViewById(R.id.rc_edit_text);
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "笨蛋".equals(input.getText().toString());
			}
		}));
		assertEquals(2, server.requests("message/sendfriendmsg").size());
		assertEquals(3, RongIM.getInstance().getLatestMessages(PRIVATE, "5202", 10).size());

		// Once the private chat is destroyed and the chat logged out, a class chat opened from a
		// conversation URI sends nothing through message/sendfriendmsg.
		chat.pause().stop().destroy();
		RongIM.getInstance().logout();
		send(Harness.start(TalkActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://cn.net.fendario.xrbridge.mini/conversation/group?targetId=57&title=桥牌一班"))), "大家好");
		Harness.settle();
		assertEquals(2, server.requests("message/sendfriendmsg").size());
	}

	@Test
	public void chatsTheServerRefusesAreClearedAndNotOpened() throws Exception {
		GameServer server = connect();
		RongIM.getInstance().deliverMessage(PRIVATE, "5202", "5202", new TextMessage("在吗"));
		// rcode 9960 from the friendship check: the toast must match exactly, including its two
		// trailing spaces. The chat finishes and its messages are removed.
		ActivityController<Activity> talk = privateChat(server, "9960");
		assertToast("已不是同学关系  ");
		assertTrue(talk.get().isFinishing());
		assertTrue(RongIM.getInstance().getLatestMessages(PRIVATE, "5202", 10).isEmpty());

		// rcode 9961 for the class settings gives a toast, clears the class's messages and starts
		// no chat.
		Activity chat = classList(server, "{\"rcode\":\"9961\"}");
		Harness.waitSent("rongcloud/getgroupmatchset", 1);
		assertToast("您已不在该班级中");
		assertTrue(RongIM.getInstance().getLatestMessages(GROUP, "57", 10).isEmpty());
		assertNull(shadowOf(chat).getNextStartedActivity());
	}

	@Test
	public void aTextTheServerRejectsShowsItsMessageAndIsNotSent() throws Exception {
		GameServer server = connect();
		RongIM.getInstance().deliverMessage(PRIVATE, "5202", "5202", new TextMessage("在吗"));
		Activity talk = privateChat(server, "0000").get();
		// The toast is the server's msg, and the refused text is not kept: only the delivered 在吗
		// remains.
		server.answer("message/sendfriendmsg", "{\"rcode\":\"9945\",\"msg\":\"对方已拒收消息\"}");
		send(talk, "你好");
		Harness.waitSent("message/sendfriendmsg", 1);
		assertToast("对方已拒收消息");
		assertEquals(1, RongIM.getInstance().getLatestMessages(PRIVATE, "5202", 10).size());

		// With no active network the text is not sent: the toast asks the user to check the
		// network, the text stays in the input box and the request count stays 1.
		shadowOf((ConnectivityManager) talk.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(talk, "明天见");
		assertToast("网络连接失败，请检查网络");
		final EditText input = (EditText) talk.findViewById(R.id.rc_edit_text);
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "明天见".equals(input.getText().toString());
			}
		}));
		assertEquals(1, server.requests("message/sendfriendmsg").size());
	}

	@Test
	public void classChatTakesItsTitleFromTheServerSendsThroughItAndClosesOnQuit() throws Exception {
		GameServer server = connect();
		server.answer("rongcloud/getguserinfo", "{\"rcode\":\"0000\",\"name\":\"韩梅梅\",\"portraituri\":\"\"}");
		// getgroupinfo answers 桥牌一班 for the list, then 桥牌提高班 for the chat's own request. That
		// second answer sets both the header and the cached group name.
		Activity chat = classList(server, "{\"rcode\":\"0000\",\"sendimage\":1}");
		server.answer("rongcloud/getgroupinfo", "{\"rcode\":\"0000\",\"groupname\":\"桥牌提高班\",\"portraituri\":\"\"}");
		ActivityController<Activity> controller = Harness.follow(chat);
		Activity talk = controller.get();
		Harness.waitSent("rongcloud/getgroupinfo", 2);
		Harness.assertSent("rongcloud/getgroupinfo", "\"gid\":57");
		assertEquals("桥牌提高班", ((TextView) talk.findViewById(R.id.tv_headTitle)).getText().toString());
		assertEquals("桥牌提高班", RongIM.getInstance().getGroupInfo("57").getName());

		// The sender 5303 of 今晚上课 is looked up through rongcloud/getguserinfo and shown by name.
		Harness.waitText(talk, "韩梅梅|今晚上课|");
		Harness.assertSent("rongcloud/getguserinfo", "\"fid\":5303");

		server.answer("message/sendgroupmsg", "{\"rcode\":\"0000\"}");
		send(talk, "大家好");
		Harness.waitSent("message/sendgroupmsg", 1);
		Harness.assertSent("message/sendgroupmsg", "\"gid\":57", "\"msg\":\"大家好\"");
		Harness.waitText(talk, "今晚上课|大家好|");

		// A private chat opened over the paused class chat and then closed must not take over
		// sending. After the class chat resumes, 再见 goes to sendgroupmsg and sendfriendmsg gets
		// nothing.
		controller.pause();
		server.answer("rongcloud/checkfriendship", "{\"rcode\":\"0000\"}");
		RongIM.getInstance().startPrivateChat(talk, "5202", "李雷"); // as a classmate's profile does
		ActivityController<Activity> friend = Harness.follow(talk);
		Harness.waitSent("rongcloud/checkfriendship", 1);
		friend.pause();
		controller.resume();
		friend.stop().destroy();
		send(talk, "再见");
		assertTrue(Harness.waitSent("message/sendgroupmsg", 2));
		assertTrue(server.requests("message/sendfriendmsg").isEmpty());

		// The settings screen gets gid, uid and sessionid; the name it loads, 桥牌高级班, becomes the
		// chat's title when the chat resumes.
		server.answer("group/ginfo", "{\"rcode\":\"0000\",\"gname\":\"桥牌高级班\",\"mname\":\"王老师\",\"num\":2,\"master\":0,\"datas\":[]}");
		Activity settings = classSettings(controller);
		assertEquals("cn.net.fendario.xrbridge.mini.group.GroupInfoActivity", settings.getClass().getName());
		assertEquals("57|101|s101", settings.getIntent().getIntExtra("gid", 0) + "|" + settings.getIntent().getIntExtra("uid", 0)
				+ "|" + settings.getIntent().getStringExtra("sessionid"));
		Harness.waitSent("group/ginfo", 1);
		settings.finish();
		controller.resume();
		assertEquals("桥牌高级班", ((TextView) talk.findViewById(R.id.tv_headTitle)).getText().toString());

		// Quitting the class after the confirm dialog finishes the chat once it resumes.
		server.answer("group/guquit", "{\"rcode\":\"0000\"}");
		settings = classSettings(controller);
		settings.findViewById(R.id.btn_quit_group).performClick();
		Harness.tapDialog("确定");
		Harness.waitSent("group/guquit", 1);
		controller.resume();
		assertTrue(talk.isFinishing());
	}

	@Test
	public void classChatPanelOffersTheActionsTheClassAllows() throws Exception {
		GameServer server = connect();
		// With sendimage 1, a video, gpk 1, peocardroomid -1 and a class work, the panel shows all
		// eight actions in this order.
		Activity talk = classChat(server, "{\"rcode\":\"0000\",\"sendimage\":1,\"gmid\":0,\"peocardroomid\":-1,\"classroomworkid\":55,"
				+ "\"classroomworktype\":1,\"classworkname\":\"周末作业\",\"gpk\":1,"
				+ "\"video\":{\"domain\":\"live.example\",\"roomnumber\":\"r9\",\"watchpassword\":\"p9\"}}").get();
		String panel = Harness.texts(talk.findViewById(R.id.rc_plugins));
		assertEquals("图片|拍照|历史成绩|人人牌室|班级活动|直播课堂|直播历史|发起PK|", panel);

		Harness.tap(talk, "历史成绩");
		Harness.follow(talk);
		// With gmid 0 the history jump gets -57, the class id negated; the next test shows a gmid
		// of 88 passed as it is.
		assertEquals("jumpHistory(101, s101, 历史成绩, 3, -57)", MyjniHelper.last());
		// The class is saved under tococos2dcppvalue as gid, gname and gurl run together.
		assertEquals("gid=57gname=桥牌一班gurl=", SharedPreferencesUtil.loadString(talk, "tococos2dcppvalue"));
		Harness.tap(talk, "班级活动");
		Harness.follow(talk);
		// classroomworktype 1 jumps to practice with work id 55 and type 1.
		assertEquals("jumpPractice(101, s101, 周末作业, 55, 1)", MyjniHelper.last());
		Harness.tap(talk, "人人牌室");
		Intent room = Harness.started(talk);
		assertEquals("cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity", room.getComponent().getClassName());
		assertEquals(57, room.getIntExtra("gid", 0));
		Harness.tap(talk, "直播课堂");
		Intent player = Harness.started(talk);
		assertEquals("cn.net.fendario.xrbridge.mini.group.player.PlayerActivity", player.getComponent().getClassName());
		// The player gets the video's domain, room and password, and the class work id 55 under
		// gmid.
		assertEquals("live.example|r9|p9|55|57", player.getStringExtra("domin") + "|" + player.getStringExtra("room") + "|"
				+ player.getStringExtra("pwd") + "|" + player.getIntExtra("gmid", 0) + "|" + player.getIntExtra("gid", 0));
		Harness.tap(talk, "直播历史");
		Intent vod = Harness.started(talk);
		assertEquals("cn.net.fendario.xrbridge.mini.group.player.VodListActivity", vod.getComponent().getClassName());
		assertEquals(57, vod.getIntExtra("gid", 0));
		Harness.tap(talk, "发起PK");
		Intent pk = Harness.started(talk);
		assertEquals("cn.net.fendario.xrbridge.mini.match.ChoosePkfActivity", pk.getComponent().getClassName());
		// PK is chosen for class 57 with type 1.
		assertEquals(57 + "|" + 1, pk.getIntExtra("gid", 0) + "|" + pk.getIntExtra("type", 0));
		Harness.tap(talk, "图片");
		// 图片 picks with ACTION_GET_CONTENT and 拍照 uses the camera capture action.
		assertEquals(Intent.ACTION_GET_CONTENT, Harness.started(talk).getAction());
		Harness.tap(talk, "拍照");
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, Harness.started(talk).getAction());
	}

	@Test
	public void aClassWithFewerRightsOffersFewerActions() throws Exception {
		GameServer server = connect();
		// With sendimage 0 and no video, gpk or peocardroomid, the panel keeps only 历史成绩, 班级活动 and
		// 直播历史.
		Activity talk = classChat(server, "{\"rcode\":\"0000\",\"sendimage\":0,\"gmid\":88,\"classroomworkid\":56,"
				+ "\"classroomworktype\":0,\"classworkname\":\"课堂练习\"}").get();
		assertEquals("历史成绩|班级活动|直播历史|", Harness.texts(talk.findViewById(R.id.rc_plugins)));
		Harness.tap(talk, "历史成绩");
		Harness.follow(talk);
		assertEquals("jumpHistory(101, s101, 历史成绩, 3, 88)", MyjniHelper.last());
		Harness.tap(talk, "班级活动");
		Harness.follow(talk);
		// classroomworktype 0 leads to jumpGame with type 3 and work 56 instead of practice.
		assertEquals("jumpGame(101, s101, 课堂练习, 3, 56)", MyjniHelper.last());
	}

	@Test
	public void friendAndClassInvitationsAreAcceptedOpenTheChatAndCanBeDeleted() throws Exception {
		GameServer server = connect();
		RongIM im = RongIM.getInstance();
		// Type 2 is a class invitation carrying the class id and type 1 a friend request from
		// 5202; the tips list shows them latest first.
		im.deliverMessage(SYSTEM, "verify", "verify", new VerifyMessage(2, 58, "桥牌二班", "", "邀请你加入桥牌二班"));
		im.deliverMessage(SYSTEM, "verify", "verify", new VerifyMessage(2, 57, "桥牌一班", "", "邀请你加入桥牌一班"));
		im.deliverMessage(SYSTEM, "verify", "verify", new VerifyMessage(1, 5202, "李雷", "", "我是李雷"));
		Activity chat = Harness.mainTab(2);
		Harness.waitText(chat, "验证消息|我是李雷|3|");
		Harness.tapRow((ListView) chat.findViewById(R.id.rc_list), 0);
		Activity tips = Harness.follow(chat).get();
		final ListView list = (ListView) tips.findViewById(R.id.listView);
		Harness.waitText(tips, "同意|李雷|我是李雷|同意|桥牌一班|邀请你加入桥牌一班|同意|桥牌二班|邀请你加入桥牌二班|");

		server.answer("friend/addconfirm", "{\"rcode\":\"9945\",\"msg\":\"对方已撤回邀请\"}");
		// The first agree fails with 9945: the toast shows the server's msg and the row still
		// offers 同意, so it is tapped again.
		agree(list, 0);
		Harness.waitSent("friend/addconfirm", 1);
		assertToast("对方已撤回邀请");
		server.answer("friend/addconfirm", "{\"rcode\":\"0000\",\"isf\":0,\"fname\":\"李雷\",\"pin\":\"ll\",\"url\":\"\",\"dl\":3,\"mpl\":2}");
		agree(list, 0);
		Harness.waitSent("friend/addconfirm", 2);
		Harness.assertSent("friend/addconfirm", "\"fid\":5202");
		assertChat(Harness.started(tips), "private", "5202", "李雷");
		// Accepting stores the friend in FriendDao under 5202 for user 101 and opens the private
		// chat.
		assertEquals("李雷", new FriendDao(tips).load(5202, 101).getFname());

		server.answer("group/addconfirm", "{\"rcode\":\"0000\"}");
		server.answer("rongcloud/getgroupmatchset", "{\"rcode\":\"0000\",\"sendimage\":1}");
		// Row 1 is class 57; agreeing opens its chat, which first fetches the class's settings.
		agree(list, 1);
		Harness.waitSent("rongcloud/getgroupmatchset", 1);
		Harness.assertSent("group/addconfirm", "\"gid\":57");
		assertChat(Harness.started(tips), "group", "57", "桥牌一班");
		// rcode 9932 turns the row to 已失效, while the two accepted rows read 已添加.
		server.answer("group/addconfirm", "{\"rcode\":\"9932\",\"msg\":\"邀请已过期\"}");
		agree(list, 2);
		Harness.waitSent("group/addconfirm", 2);
		assertToast("邀请已过期");
		Harness.waitText(tips, "已添加|李雷|我是李雷|已添加|桥牌一班|邀请你加入桥牌一班|已失效|桥牌二班|邀请你加入桥牌二班|");

		// A long press offers 删除消息; picking it removes the row and its message, leaving 2 verify
		// messages.
		list.getChildAt(2).performLongClick();
		AlertDialog menu = (AlertDialog) Harness.dialog();
		assertEquals("删除消息", shadowOf(menu).getItems()[0].toString());
		shadowOf(menu).clickOnItem(0);
		Harness.waitText(tips, "已添加|李雷|我是李雷|已添加|桥牌一班|邀请你加入桥牌一班|");
		assertFalse(Harness.texts(tips).contains("桥牌二班"));
		assertEquals(2, im.getLatestMessages(SYSTEM, "verify", 10).size());
	}

	@Test
	public void aPkChallengeIsAcceptedIntoTheGameOrRefusedAndCardsCheckThePk() throws Exception {
		GameServer server = connect();
		RongIM im = RongIM.getInstance();
		im.deliverMessage(PRIVATE, "5202", "5202", new FriendPkMsg(2, 32, 5202, "李雷", "", "李雷向你发起PK", "", "再来一局", ""));
		im.deliverMessage(PRIVATE, "5202", "5202", new FriendPkMsg(2, 31, 5202, "李雷", "", "李雷向你发起PK", "", "来一局PK", ""));
		Activity talk = privateChat(server, "0000").get();
		// Each FriendPkMsg card shows its text, both players around VS, and the refuse and accept
		// buttons.
		Harness.waitText(talk, "再来一局|李雷|VS|wang|拒绝|接受|来一局PK|李雷|VS|wang|拒绝|接受|");
		assertFillsTheBubble(card(talk, "来一局PK"));

		server.answer("pkmatch/accept", "{\"rcode\":\"0000\",\"pkid\":31,\"fid\":5202,\"fname\":\"李雷\"}");
		Harness.allowTaps();
		card(talk, "来一局PK").findViewById(R.id.btn_accept).performClick();
		Harness.waitSent("pkmatch/accept", 1);
		Harness.assertSent("pkmatch/accept", "\"fid\":5202");
		Harness.follow(talk);
		// Accepting PK 31 sends fid 5202 and jumps into the game with pk id 31 and type 4; the
		// accept button is then disabled.
		assertEquals("jumpGamePk(101, s101, 31, 同学PK, 4)", MyjniHelper.last());
		assertFalse(card(talk, "来一局PK").findViewById(R.id.btn_accept).isEnabled());

		server.answer("pkmatch/refuse", "{\"rcode\":\"0000\"}");
		Harness.allowTaps();
		card(talk, "再来一局").findViewById(R.id.btn_refuse).performClick();
		Harness.waitSent("pkmatch/refuse", 1);
		// After refusing, the buttons disable, and tapping the card reports that the PK was
		// refused.
		waitFor(card(talk, "再来一局").findViewById(R.id.btn_refuse), false);
		card(talk, "再来一局").findViewById(R.id.layout_bg).performClick();
		assertToast("已拒绝该PK");

		// Tapping the accepted card checks PK 31: rcode 9958 says to wait for the other side, and
		// 9957 that it has not started.
		server.answer("pkmatch/check", "{\"rcode\":\"9958\"}");
		card(talk, "来一局PK").findViewById(R.id.layout_bg).performClick();
		Harness.waitSent("pkmatch/check", 1);
		Harness.assertSent("pkmatch/check", "\"pkid\":31");
		assertToast("请等待对方接受PK");
		server.answer("pkmatch/check", "{\"rcode\":\"9957\"}");
		card(talk, "来一局PK").findViewById(R.id.layout_bg).performClick();
		Harness.waitSent("pkmatch/check", 2);
		assertToast("PK尚未开始");

		// Showing the 交流 tab after the game jump starts the private chat with 5202 again.
		Activity chat = Harness.mainTab(2);
		assertChat(Harness.started(chat), "private", "5202", "李雷");
	}

	@Test
	public void aPeopleMatchInviteIsAnsweredOnce() throws Exception {
		GameServer server = connect();
		RongIM im = RongIM.getInstance();
		im.deliverMessage(PRIVATE, "5202", "5202", new PeopleMsg(1, "李雷邀请你打人人赛"));
		im.deliverMessage(PRIVATE, "5202", "5202", new PeopleMsg(1, "李雷再次邀请你"));
		Activity talk = privateChat(server, "0000").get();
		Harness.waitText(talk, "李雷邀请你打人人赛|拒绝|接受|李雷再次邀请你|拒绝|接受|");

		server.answer("people/accept", "{\"rcode\":\"0000\"}");
		Harness.allowTaps();
		card(talk, "李雷邀请你打人人赛").findViewById(R.id.btn_accept).performClick();
		Harness.waitSent("people/accept", 1);
		// fid goes as the string "5202", with accept 1 for accepting and 0 for refusing.
		Harness.assertSent("people/accept", "\"fid\":\"5202\"", "\"accept\":1");
		assertToast("操作成功");
		// After an answer the other button is disabled, so each invite is answered once; a failed
		// answer does the same.
		waitFor(card(talk, "李雷邀请你打人人赛").findViewById(R.id.btn_refuse), false);

		server.answer("people/accept", "{\"rcode\":\"9931\",\"msg\":\"邀请已失效\"}");
		Harness.allowTaps();
		card(talk, "李雷再次邀请你").findViewById(R.id.btn_refuse).performClick();
		Harness.waitSent("people/accept", 2);
		Harness.assertSent("people/accept", "\"accept\":0");
		assertToast("邀请已失效");
		waitFor(card(talk, "李雷再次邀请你").findViewById(R.id.btn_accept), false);
	}

	@Test
	public void anOrgTeamInviteIsJoinedOrGreyedForGood() throws Exception {
		GameServer server = connect();
		RongIM im = RongIM.getInstance();
		im.deliverMessage(PRIVATE, "5202", "5202", new OrgInviteMessage("组队邀请", "春季团体赛", "雷霆队", "李雷", 12));
		im.deliverMessage(PRIVATE, "5202", "5202", new OrgInviteMessage("再次组队邀请", "秋季团体赛", "闪电队", "李雷", 13));
		Activity talk = privateChat(server, "0000").get();
		Harness.waitText(talk, "组队邀请|比赛：|春季团体赛|队伍：|雷霆队|队长：|李雷|加入|");

		server.answer("orgmatch/join", "{\"rcode\":\"0000\"}");
		Harness.allowTaps();
		card(talk, "组队邀请").findViewById(R.id.tv_join).performClick();
		Harness.waitSent("orgmatch/join", 1);
		// Joining sends team id 12, and on success the button reads 已加入.
		Harness.assertSent("orgmatch/join", "\"teamid\":12");
		assertToast("加入成功");
		Harness.waitText(talk, "雷霆队|队长：|李雷|已加入|");
		assertFillsTheBubble(card(talk, "组队邀请"));

		// A refused join, 队伍已满, greys the card for good: the next tap sends nothing, so the count
		// stays 2.
		server.answer("orgmatch/join", "{\"rcode\":\"9945\",\"msg\":\"队伍已满\"}");
		Harness.allowTaps();
		card(talk, "再次组队邀请").findViewById(R.id.tv_join).performClick();
		Harness.waitSent("orgmatch/join", 2);
		assertToast("队伍已满");
		Harness.allowTaps();
		card(talk, "再次组队邀请").findViewById(R.id.tv_join).performClick();
		Harness.settle();
		assertEquals(2, server.requests("orgmatch/join").size());
	}

	@Test
	public void leavingAGameStartedFromAClassChatReopensItWhenAProfileResumes() throws Exception {
		GameServer server = connect();
		Activity talk = classChat(server, "{\"rcode\":\"0000\",\"sendimage\":1}").get();
		// A game left from the class chat means a profile screen that resumes reopens the class
		// chat, fetching its settings again, and clears the tococos2dcpp flag.
		Harness.tap(talk, "历史成绩");
		Harness.follow(talk);
		Intent profile = new Intent(Harness.app(), FriendsInfoActivity.class).putExtra("fid", 5202);
		Harness.allowTaps();
		Activity info = Harness.start(FriendsInfoActivity.class, profile);
		Harness.waitSent("rongcloud/getgroupmatchset", 2);
		assertChat(Harness.started(info), "group", "57", "桥牌一班");
		assertFalse(SharedPreferencesUtil.loadBoolean(info, "tococos2dcpp"));
	}

	@Test
	public void clearingChatHistoryEmptiesEveryConversation() throws Exception {
		GameServer server = connect();
		server.answer("ucenter/getinfonew", "{\"rcode\":\"0000\",\"username\":\"王小明\",\"bidsystem\":\"精确\"}");
		RongIM im = RongIM.getInstance();
		im.deliverMessage(PRIVATE, "5202", "5202", new TextMessage("在吗"));
		im.deliverMessage(GROUP, "57", "5303", new TextMessage("今晚上课"));
		im.deliverMessage(SYSTEM, "verify", "verify", new VerifyMessage(1, 5202, "李雷", "", "我是李雷"));
		final Activity me = Harness.mainTab(3);
		Harness.waitText(me, "王小明");
		Harness.tap(me, "设置");
		Activity settings = Harness.next(me);
		// Confirming 清空聊天记录 empties the conversation list, and the 交流 tab then shows no rows.
		Harness.press(settings, "清空聊天记录");
		Harness.tapDialog("确定");
		Harness.settle();
		assertToast("聊天记录已清空");
		assertTrue(im.getConversationList().isEmpty());
		Activity chat = Harness.tab((MainTabActivity) me.getParent(), 2);
		Harness.settle();
		assertEquals(0, ((ListView) chat.findViewById(R.id.rc_list)).getCount());
	}

	/** The private chat with 李雷 (5202), opened from its row on the 交流 tab; check is the friendship check's answer. */
	private static ActivityController<Activity> privateChat(GameServer server, String check) throws Exception {
		server.answer("rongcloud/getuserinfo", "{\"rcode\":\"0000\",\"name\":\"李雷\",\"portraituri\":\"\"}");
		// check is the rcode of rongcloud/checkfriendship: 0000 lets the chat open, 9960 closes
		// it.
		server.answer("rongcloud/checkfriendship", "{\"rcode\":\"" + check + "\"}");
		Activity chat = Harness.mainTab(2);
		Harness.waitText(chat, "李雷|");
		Harness.tapRow((ListView) chat.findViewById(R.id.rc_list), 0);
		ActivityController<Activity> talk = Harness.follow(chat);
		// Waits for the friendship check so callers see the chat after the request.
		Harness.waitSent("rongcloud/checkfriendship", 1);
		return talk;
	}

	/** The 交流 tab after tapping the row of class 57 (桥牌一班); groupSet is the class's chat settings. */
	private static Activity classList(GameServer server, String groupSet) throws Exception {
		server.answer("rongcloud/getgroupinfo", "{\"rcode\":\"0000\",\"groupname\":\"桥牌一班\",\"portraituri\":\"\"}");
		server.answer("rongcloud/getgroupmatchset", groupSet);
		// The message gives class 57 a conversation, and as the latest one it is row 0.
		RongIM.getInstance().deliverMessage(GROUP, "57", "5303", new TextMessage("今晚上课"));
		Activity chat = Harness.mainTab(2);
		Harness.waitText(chat, "桥牌一班|今晚上课|");
		Harness.tapRow((ListView) chat.findViewById(R.id.rc_list), 0);
		return chat;
	}

	/** The chat of class 57 (桥牌一班) opened from its row on the 交流 tab. */
	private static ActivityController<Activity> classChat(GameServer server, String groupSet) throws Exception {
		Activity chat = classList(server, groupSet);
		ActivityController<Activity> talk = Harness.follow(chat);
		// The second getgroupinfo is the chat's own lookup, the first came from the list; the plus
		// button then opens the action panel.
		Harness.waitSent("rongcloud/getgroupinfo", 2);
		talk.get().findViewById(R.id.rc_plus).performClick();
		return talk;
	}

	/** Taps the class chat's header; returns the class settings screen it opens, over the paused chat. */
	private static Activity classSettings(ActivityController<Activity> talk) throws Exception {
		Harness.click(talk.get(), R.id.ll_right);
		talk.pause();
		return Harness.next(talk.get());
	}

	/** The banned words, as stored; SysUtil keeps the list it read first for the process, so it reads them again. */
	private static void banWords(String words) throws Exception {
		SharedPreferencesUtil.saveString(Harness.app(), "banword", words);
		// The field is static, so it is reached by reflection and set to null.
		Field read = SysUtil.class.getDeclaredField("banword");
		read.setAccessible(true);
		read.set(null, null);
	}

	/** Types text in the chat's input and taps send. */
	private static void send(Activity talk, String text) {
		((EditText) talk.findViewById(R.id.rc_edit_text)).setText(text);
		talk.findViewById(R.id.rc_send).performClick();
	}

	/** Taps 同意 on row position of the invitations. */
	private static void agree(ListView list, int position) throws Exception {
		Harness.allowTaps();
		list.getChildAt(position).findViewById(R.id.btn_agree).performClick();
	}

	/** The card an item provider drew for the message that shows text. */
	private static View card(Activity talk, String text) {
		View v = Harness.find(talk.getWindow().getDecorView(), text);
		assertNotNull(Harness.texts(talk), v);
		// Climbs from the text's view up to the rc_content container, whose first child is the
		// card.
		while (v.getId() != R.id.rc_content) {
			v = (View) v.getParent();
		}
		return ((ViewGroup) v).getChildAt(0);
	}

	/** A card in a chat is as wide as its bubble (the row less the portraits), as a long text is. */
	private static void assertFillsTheBubble(View card) {
		Harness.idle();
		// The card's grandparent is the bubble.
		View bubble = (View) card.getParent().getParent();
		assertTrue(bubble.getWidth() > 0);
		// A bubble 600 wide with 20 padding on each side needs a card 560 wide.
		assertEquals(bubble.getWidth() - bubble.getPaddingLeft() - bubble.getPaddingRight(), card.getWidth());
	}

	/** The toast was shown (a later one, e.g. of a page behind, may hide it). */
	private static void assertToast(String text) {
		// The failure message shows the expected text and the last toast.
		assertTrue(text + " / " + Harness.toast(), ShadowToast.showedToast(text));
	}

	private static void waitFor(final View v, final boolean enabled) throws Exception {
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.isEnabled() == enabled;
			}
		}));
	}

	/** Logs in as wang on the login screen, as the user does. */
	private static void logIn() throws Exception {
		Activity login = Harness.start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText("wang");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		Harness.tap(login, "登录");
		Harness.waitSent("authen/login", 1);
	}

	/** A logged-in user as login leaves him: prefs, name and picture, chat connected. */
	private static GameServer connect() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "wang");
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", server.url() + "pic/101.png");
		// Connects with token t101 directly, without the login screen.
		RongUtil.connect("t101", Harness.app(), 101, "s101");
		Harness.settle();
		return server;
	}

	private static boolean connected() {
		return RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED;
	}

	private static void assertConnected() throws Exception {
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return connected();
			}
		}));
	}

	/** The intent opens the chat of this type, target and title. */
	private static void assertChat(Intent intent, String type, String targetId, String title) {
		Uri uri = intent.getData();
		// Without its query, the URI must be the conversation path for the type; the full URI is
		// the failure message.
		assertEquals(uri.toString(), "rong://cn.net.fendario.xrbridge.mini/conversation/" + type, uri.buildUpon().clearQuery().build().toString());
		assertEquals(targetId, uri.getQueryParameter("targetId"));
		assertEquals(title, uri.getQueryParameter("title"));
	}

}
