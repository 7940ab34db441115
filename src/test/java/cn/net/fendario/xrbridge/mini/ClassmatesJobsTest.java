/*
 * Drives the app's classmates, classes and learning-circle screens under Robolectric against a
 * scripted GameServer, and checks what each screen shows, which requests it sends and which
 * activity it opens next. Each test starts from Harness.fresh(), queues canned JSON replies with
 * server.answer before the action that fetches them, acts through Harness taps, typing and list
 * gestures, then reads back request bodies, toasts and started intents. Shared JSON fixtures and
 * private helpers log user 101 in with session s101, open the 交流 tab's two pages, a class chat,
 * its settings and the match tab's start dialog, and connect the chat library. A reply must be
 * queued before the request it answers, and several actions only work after connect() has run.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.net.fendario.xrbridge.mini.bridgemsg.BridgeMsgActivity;
import cn.net.fendario.xrbridge.mini.bridgemsg.TalkActivity;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.Vod;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.friend.FriendsAddActivity;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.friend.FriendsRemarkActivity;
import cn.net.fendario.xrbridge.mini.friend.LearnResourceListActivity;
import cn.net.fendario.xrbridge.mini.friend.MyFriendsFragment;
import cn.net.fendario.xrbridge.mini.friend.SendVerifyActivity;
import cn.net.fendario.xrbridge.mini.group.ChooseGroupActivity;
import cn.net.fendario.xrbridge.mini.group.ClassCreateActivity;
import cn.net.fendario.xrbridge.mini.group.DatePickActivity;
import cn.net.fendario.xrbridge.mini.group.GroupAddActivity;
import cn.net.fendario.xrbridge.mini.group.GroupCreateImgActivity;
import cn.net.fendario.xrbridge.mini.group.GroupDao;
import cn.net.fendario.xrbridge.mini.group.GroupFragment;
import cn.net.fendario.xrbridge.mini.group.GroupInfoActivity;
import cn.net.fendario.xrbridge.mini.group.GroupMembersActivity;
import cn.net.fendario.xrbridge.mini.group.GroupNameActivity;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;
import cn.net.fendario.xrbridge.mini.group.GroupSetpwdActivity;
import cn.net.fendario.xrbridge.mini.group.GroupVerifyActivity;
import cn.net.fendario.xrbridge.mini.group.HomeworkCreateActivity;
import cn.net.fendario.xrbridge.mini.group.NameInGroupActivity;
import cn.net.fendario.xrbridge.mini.group.player.PlayerActivity;
import cn.net.fendario.xrbridge.mini.group.player.VodActivity;
import cn.net.fendario.xrbridge.mini.group.player.VodAllActivity;
import cn.net.fendario.xrbridge.mini.group.player.VodListActivity;
import cn.net.fendario.xrbridge.mini.match.PKMatchActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.view.StartMatchDialog;
import com.caltario.file.SharedPreferencesUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import server.GameServer;

/** The learning circle, classmates and classes. */
@RunWith(RobolectricTestRunner.class)
public class ClassmatesJobsTest {

	/**
	 * Friend-list reply for user 101. Its lasttime of 500 is sent back by the next fetch, and fs
	 * holds four records separated by |, each with eight comma fields; the second field is the uid
	 * (202 to 205) and the third the shown name.
	 */
	private static final String FRIENDS = "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/avatar\",\"lasttime\":500,\"fs\":\""
			+ "1,202,李雷,10,L,3,0,0|1,203,韩梅梅,11,H,4,0,0|1,204,Alice,12,A,5,0,0|1,205,Bob,13,B,6,0,0\"}";
	/**
	 * Two classes, gid 7 then gid 8, so row 0 of the classes page is class 7 and row 1 is class 8
	 * in the tests that use this reply.
	 */
	private static final String CLASSES = "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/g\","
			+ "\"datas\":[{\"gid\":7,\"gname\":\"一班\",\"lastuptime\":1},{\"gid\":8,\"gname\":\"二班\",\"lastuptime\":2}]}";
	/**
	 * Class 7's info as its owner sees it: master 1, three members 101, 202 and 203, find 0 and
	 * secret 1. The switch test flips these to find 1 and secret 0. The member test turns it into
	 * a member's view by replacing master 1 with master 0.
	 */
	private static final String OWNER = "{\"rcode\":\"0000\",\"gname\":\"一班\",\"mname\":\"王老师\",\"num\":3,\"url\":\"http://127.0.0.1:1/u\","
			+ "\"ids\":\"101,202,203\",\"master\":1,\"auth\":0,\"find\":0,\"secret\":1,\"pwd\":\"\",\"prevent\":0,"
			+ "\"datas\":[{\"uid\":101,\"lut\":1},{\"uid\":202,\"lut\":2},{\"uid\":203,\"lut\":3}]}";

	/**
	 * Learning-circle tab (main tab 1). Categories come from getpublictype. The news category, the
	 * only one with drawer 0 and an a link, opens that link in a web view directly. The other two
	 * open a paged LearnResourceListActivity.
	 */
	@Test
	public void learningCircleOpensCategoriesAndPagedResources() throws Exception {
		GameServer server = Harness.fresh();
		// The image URLs point at the server's own pic path, so waitImage below can see the banner
		// (zqxurl) and a category image actually load.
		server.answer("ucenter/getpublictype", "{\"rcode\":\"0000\",\"imgurl\":\"" + server.url() + "pic/%s\",\"zqxexamopen\":0,"
				+ "\"zqxurl\":\"" + server.url() + "pic/banner.png\","
				+ "\"datas\":[{\"title\":\"叫牌入门\",\"type\":1,\"drawer\":1,\"img\":\"avatar.png\"},"
				+ "{\"title\":\"牌例精讲\",\"type\":2,\"drawer\":1,\"img\":\"banner.png\"},"
				+ "{\"title\":\"桥牌新闻\",\"type\":3,\"drawer\":0,\"a\":\"http://news.example/q\",\"img\":\"avatar.png\"}]}");
		Activity circle = Harness.mainTab(1);
		Harness.waitText(circle, "桥牌新闻");
		Harness.assertShows(circle, "学习圈|叫牌入门|牌例精讲|桥牌新闻|");
		// The category fetch carries the logged-in user 101 and session s101.
		Harness.assertSent("ucenter/getpublictype", "\"uid\":101", "\"sessionid\":\"s101\"");
		ListView categories = (ListView) circle.findViewById(R.id.friend_list_view);
		assertTrue(waitImage((ImageView) circle.findViewById(R.id.img)));
		assertTrue(waitImage((ImageView) Harness.row(categories, 1).findViewById(R.id.img)));

		// Row 2 is the news category: its a link and its title go straight into the web view's
		// extras, with no resource request sent.
		Harness.tapRow(categories, 2);
		Activity web = Harness.next(circle, WebViewX5Activity.class);
		assertEquals("http://news.example/q", web.getIntent().getStringExtra("url"));
		assertEquals("桥牌新闻", web.getIntent().getStringExtra("title"));

		// Queued before the tap because the list activity fetches its first page when it opens.
		server.answer("ucenter/getpublicresource", "{\"rcode\":\"0000\",\"datas\":[{\"title\":\"第一课 开叫\",\"a\":\"http://learn.example/1\"},"
				+ "{\"title\":\"第二课 应叫\",\"a\":\"http://learn.example/2\"}]}");
		Harness.tapRow(categories, 1);
		Activity articles = Harness.next(circle, LearnResourceListActivity.class);
		// The list is handed the zqxurl banner from the categories reply as its url extra, not the
		// category's own img.
		assertEquals(server.url() + "pic/banner.png", articles.getIntent().getStringExtra("url"));
		Harness.waitText(articles, "第二课 应叫");
		Harness.tapRow((ListView) articles.findViewById(R.id.list_view), 1);
		assertEquals("http://learn.example/2", Harness.next(articles, WebViewX5Activity.class).getIntent().getStringExtra("url"));

		// Video rows carry domain, videolivesite and watchpassword instead of a link; these later
		// end up in the Vod extra.
		server.answer("ucenter/getpublicresource", "{\"rcode\":\"0000\",\"datas\":[{\"title\":\"视频一\",\"domain\":\"v.example\",\"videolivesite\":\"v1\",\"watchpassword\":\"p1\"},"
				+ "{\"title\":\"视频二\",\"domain\":\"v.example\",\"videolivesite\":\"v2\",\"watchpassword\":\"p2\"}]}");
		Harness.tapRow(categories, 0);
		Activity videos = Harness.next(circle, LearnResourceListActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.list_view);
		Harness.waitText(videos, "视频二");
		Harness.assertShows(videos, "叫牌入门|视频一|视频二|");
		// Paging: each scroll to the end asks for the next page. The next reply adds 视频三, and the
		// one after that is empty.
		server.answer("ucenter/getpublicresource", "{\"rcode\":\"0000\",\"datas\":[{\"title\":\"视频三\",\"domain\":\"v.example\",\"videolivesite\":\"v3\",\"watchpassword\":\"p3\"}]}");
		Harness.scrollToEnd(list);
		Harness.waitText(videos, "视频三");
		server.answer("ucenter/getpublicresource", "{\"rcode\":\"0000\",\"datas\":[]}");
		Harness.scrollToEnd(list);
		// Four requests so far: one for the article list and three for the video list (first page,
		// 视频三, empty page).
		assertTrue(Harness.waitSent("ucenter/getpublicresource", 4));
		// A scroll after the empty page sends nothing more, so the count stays at four once
		// everything has settled.
		Harness.scrollToEnd(list);
		Harness.settle();
		assertEquals(4, server.requests("ucenter/getpublicresource").size());
		Harness.assertSent("ucenter/getpublicresource", "\"type\":1", "\"page\":2");

		// Row 2 is the third video, loaded from the second page, and every field of its row
		// reaches VodActivity in the Vod extra.
		Harness.tapRow(list, 2);
		Vod vod = (Vod) Harness.next(videos, VodActivity.class).getIntent().getSerializableExtra("vod");
		assertEquals("视频三", vod.getName());
		assertEquals("v.example", vod.getDomain());
		assertEquals("v3", vod.getVideolivesite());
		assertEquals("p3", vod.getWatchpassword());
	}

	/**
	 * The classmates page merges the full list with a later incremental reply, sorts it by the
	 * letter field and drives a letter index bar.
	 */
	@Test
	public void myClassmatesAreMergedSortedAndIndexed() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("friend/myfriendnew", FRIENDS);
		ActivityController<BridgeMsgActivity> tab = msgTab();
		View page = classmatesPage(tab.get());
		Harness.waitText(page, "李雷");
		// The list is sorted A, B, H, L by each record's letter field. 示例客服 is shown first even
		// though it is not in the reply.
		Harness.assertShows(page, "示例客服|Alice|Bob|韩梅梅|李雷|");
		// With nothing stored yet the first fetch asks from lasttime 0.
		Harness.assertSent("friend/myfriendnew", "\"lasttime\":0");

		// Incremental reply. A record starting with 2 for uid 203 removes that classmate, and a
		// record starting with 3 for uid 202 replaces its name.
		server.answer("friend/myfriendnew", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/avatar\",\"lasttime\":600,\"fs\":\""
				+ "2,203,韩梅梅,11,H,4,0,0|3,202,李小雷,14,L,3,0,0|2,206,Carl,15,C,7,0,0\"}");
		// Pausing and resuming the tab refetches, this time from the lasttime of 500 returned by
		// the first reply.
		tab.pause().resume();
		Harness.waitText(page, "李小雷");
		Harness.assertShows(page, "示例客服|Alice|Bob|李小雷|");
		assertFalse(Harness.texts(page).contains("韩梅梅"));
		Harness.assertSent("friend/myfriendnew", "\"lasttime\":500");

		ListView list = (ListView) page.findViewById(R.id.friend_list_view);
		// Rows are now 示例客服, Alice, Bob, 202. Letter B selects position 2 and shows the letter. L
		// selects 3, because uid 203 (H) was removed and 202 moved up.
		Harness.touchLetter(page.findViewById(R.id.letterView), "B");
		assertEquals(2, list.getSelectedItemPosition());
		Harness.assertShows(page, "|B|");
		Harness.touchLetter(page.findViewById(R.id.letterView), "L");
		assertEquals(3, list.getSelectedItemPosition());

		// Row 3 is uid 202, and the profile is opened by that fid.
		Harness.tapRow(list, 3);
		assertEquals(202, Harness.next(tab.get(), FriendsInfoActivity.class).getIntent().getIntExtra("fid", 0));
	}

	@Test
	public void addAClassmate() throws Exception {
		GameServer server = Harness.fresh();
		BridgeMsgActivity tab = msgTab().get();
		tab.findViewById(R.id.btn_right).performClick();
		Harness.pickItem("添加同学");
		Activity add = Harness.next(tab, FriendsAddActivity.class);
		// An empty search only toasts; nothing reaches friend/searchadd.
		Harness.press(add, "搜索");
		assertEquals("请输入正确的同学昵称  ", Harness.toast());
		assertTrue(server.requests("friend/searchadd").isEmpty());

		server.answer("friend/searchadd", "{\"rcode\":\"0000\",\"fs\":[{\"fid\":301,\"fname\":\"王小明\",\"exp\":\"经验120\"},{\"fid\":302,\"fname\":\"王小红\",\"exp\":\"\"}]}");
		Harness.type(add, R.id.et_search, "王小");
		Harness.press(add, "搜索");
		Harness.waitText(add, "王小红");
		Harness.assertSent("friend/searchadd", "\"fname\":\"王小\"");
		Harness.assertShows(add, "王小明|经验120|");
		ListView list = (ListView) add.findViewById(R.id.listView);
		// Tapping a row opens that user's profile, here uid 302.
		Harness.tapRow(list, 1);
		assertEquals(302, Harness.next(add, FriendsInfoActivity.class).getIntent().getIntExtra("fid", 0));
		Harness.waitSent("friend/finfonew", 1); // that profile's own error toast comes before the ones below

		// The add button on row 0 skips the profile and asks for a verify message to uid 301.
		Harness.row(list, 0).findViewById(R.id.btn_add).performClick();
		Activity verify = Harness.next(add, SendVerifyActivity.class);
		assertEquals(301, verify.getIntent().getIntExtra("fid", 0));
		server.answer("friend/addreq", "{\"rcode\":\"0000\"}");
		Harness.type(verify, R.id.et_send_msg, "我是一班的王同学");
		Harness.press(verify, "发送");
		// A 0000 reply toasts 发送成功 and closes the verify screen; the typed message is sent as msg.
		assertTrue(Harness.waitSent("friend/addreq", 1));
		Harness.assertSent("friend/addreq", "\"fid\":301", "\"msg\":\"我是一班的王同学\"");
		assertEquals("发送成功", Harness.toast());
		assertTrue(verify.isFinishing());

		// An empty fs list shows the no-result text on the same search screen.
		server.answer("friend/searchadd", "{\"rcode\":\"0000\",\"fs\":[]}");
		Harness.type(add, R.id.et_search, "没有这个人");
		Harness.press(add, "搜索");
		Harness.waitText(add, "没有找到该同学");
	}

	/**
	 * profile(isf, ispk, pkid) switches the profile between classmate, running PK and stranger.
	 * Everything else in the reply stays fixed.
	 */
	@Test
	public void aClassmatesProfile() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("friend/finfonew", profile(1, 0, 0));
		Activity info = profileOf202();
		Harness.waitText(info, "精确叫牌");
		Harness.assertSent("friend/finfonew", "\"fid\":202", "\"uid\":101");
		// The numbers and the ×n honour counts shown come from the masterpoints and honor strings
		// of the profile fixture.
		Harness.assertShows(info, "李雷|", "|120|", "|精确叫牌|", "|3胜|", "|二级|", "|45|", "|6|", "×1|", "×2|", "×3|", "发消息|", "同学PK|");
		assertEquals("1", ((TextView) info.findViewById(R.id.tv_grade)).getText().toString());

		// Before the chat is connected, 发消息 starts nothing. After connect() it starts a private
		// conversation whose URI targets 202.
		Harness.press(info, "发消息");
		assertNull(Harness.next(info));
		connect();
		Harness.press(info, "发消息");
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals("private", chat.getData().getLastPathSegment());
		assertEquals("202", chat.getData().getQueryParameter("targetId"));

		Harness.press(info, "同学PK");
		Activity pk = Harness.next(info, PKMatchActivity.class);
		assertEquals(202, pk.getIntent().getIntExtra("fid", 0));
		// The PK screen gets the nickname from the profile reply, not the name.
		assertEquals("雷雷", pk.getIntent().getStringExtra("fname"));

		// PK history leaves for XRBridge, and MyjniHelper records the call with user 101, session
		// s101 and fid 202.
		Harness.press(info, "PK战绩");
		Harness.next(info, XRBridge.class);
		assertEquals("jumpPkHistory(101, s101, 202, 7, PK历史, 4)", MyjniHelper.last());

		// With ispk 1 the button reads 进入对决, and pkid 55 is passed into the game call.
		server.answer("friend/finfonew", profile(1, 1, 55));
		Activity running = profileOf202();
		Harness.waitText(running, "进入对决");
		Harness.press(running, "进入对决");
		Harness.next(running, XRBridge.class);
		assertEquals("jumpGamePk(101, s101, 55, 同学PK, 4)", MyjniHelper.last());

		// With isf 0 the PK button is absent, and 加为同学 opens the verify screen for 202.
		server.answer("friend/finfonew", profile(0, 0, 0));
		Activity stranger = profileOf202();
		Harness.waitText(stranger, "精确叫牌");
		assertFalse(Harness.texts(stranger).contains("同学PK"));
		Harness.press(stranger, "加为同学");
		assertEquals(202, Harness.next(stranger, SendVerifyActivity.class).getIntent().getIntExtra("fid", 0));
	}

	@Test
	public void remarkAndDeleteAClassmate() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("friend/myfriendnew", FRIENDS);
		ActivityController<BridgeMsgActivity> tab = msgTab();
		View page = classmatesPage(tab.get());
		Harness.waitText(page, "李雷");
		ListView list = (ListView) page.findViewById(R.id.friend_list_view);

		// Row 0 is the 示例客服 entry; its remark can't be changed, so only a toast appears.
		Harness.longPress(list, 0);
		Harness.pickItem("修改备注");
		assertEquals("无法修改该同学的备注", Harness.toast());

		Harness.longPress(list, 4);
		Harness.pickItem("修改备注");
		Activity remark = Harness.next(tab.get(), FriendsRemarkActivity.class);
		assertEquals("李雷", ((EditText) remark.findViewById(R.id.et_send_msg)).getText().toString());
		// Reply code 9948 shows the forbidden-word toast and keeps the remark screen open for
		// another try.
		server.answer("friend/setnickname", "{\"rcode\":\"9948\"}");
		Harness.type(remark, R.id.et_send_msg, "大坏蛋");
		Harness.press(remark, "完成");
		assertTrue(Harness.waitSent("friend/setnickname", 1));
		assertEquals("含有不允许使用的词语", Harness.toast());
		assertFalse(remark.isFinishing());
		// A 0000 reply toasts, closes the screen, and the next resume shows the remark in place of
		// the name.
		server.answer("friend/setnickname", "{\"rcode\":\"0000\"}");
		Harness.type(remark, R.id.et_send_msg, "雷雷");
		Harness.press(remark, "完成");
		assertTrue(Harness.waitSent("friend/setnickname", 2));
		Harness.assertSent("friend/setnickname", "\"fid\":202", "\"nickname\":\"雷雷\"");
		assertEquals("修改成功", Harness.toast());
		assertTrue(remark.isFinishing());
		tab.pause().resume();
		Harness.waitText(page, "雷雷");

		Harness.longPress(list, 4);
		Harness.pickItem("修改备注");
		remark = Harness.next(tab.get(), FriendsRemarkActivity.class);
		// Clearing sends an empty nickname. After the reply, which also carries orignalname, the
		// list shows the original name again.
		server.answer("friend/setnickname", "{\"rcode\":\"0000\",\"orignalname\":\"李雷\"}");
		Harness.press(remark, "清空");
		Harness.press(remark, "完成");
		assertTrue(Harness.waitSent("friend/setnickname", 3));
		Harness.assertSent("friend/setnickname", "\"nickname\":\"\"");
		tab.pause().resume();
		Harness.waitText(page, "李雷");

		// A message from 202 is delivered first, so the test can check that deleting the classmate
		// also clears that private conversation.
		RongIM.getInstance().deliverMessage(Conversation.ConversationType.PRIVATE, "202", "202", new TextMessage("明天一起打牌"));
		// Reply code 9970 refuses the delete with a toast and keeps the row.
		server.answer("friend/del", "{\"rcode\":\"9970\"}");
		Harness.longPress(list, 4);
		Harness.pickItem("删除同学");
		assertTrue(Harness.waitSent("friend/del", 1));
		assertEquals("无法删除该同学", Harness.toast());
		server.answer("friend/del", "{\"rcode\":\"0000\"}");
		Harness.longPress(list, 4);
		Harness.pickItem("删除同学");
		assertTrue(Harness.waitSent("friend/del", 2));
		Harness.assertSent("friend/del", "\"fid\":202");
		// After a 0000 delete the row disappears and the private messages with 202 are gone.
		assertTrue(waitGone(page, "李雷"));
		assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "202", 10).isEmpty());
	}

	@Test
	public void myClassesAndTheClassChat() throws Exception {
		GameServer server = Harness.fresh();
		// A class stored locally for user 101 is shown before any server reply: one class, counted
		// as 1个班级.
		new GroupDao(Harness.app()).add(7, "一班", "http://127.0.0.1:1/g?gid=7&lut=1", 101);
		ActivityController<BridgeMsgActivity> tab = msgTab();
		View page = classesPage(tab.get());
		Harness.waitText(page, "1个班级");
		Harness.assertShows(page, "一班|1个班级|");

		// The mygroup reply is picked up on resume and replaces the stored list with both classes.
		server.answer("group/mygroup", CLASSES);
		tab.pause().resume();
		Harness.waitText(page, "2个班级");
		Harness.assertShows(page, "一班|二班|2个班级|");

		// Row 1 is class 8. With this match-set reply (sendimage 1, no video) the "+" panel offers
		// 直播历史 but not 直播课堂.
		Activity chat = openClassChat(tab.get(), (ListView) page.findViewById(R.id.listView), 1,
				"{\"rcode\":\"0000\",\"sendimage\":1,\"gpk\":0,\"peocardroomid\":0,\"classroomworkid\":0}");
		Harness.assertSent("rongcloud/getgroupmatchset", "\"gid\":8");
		Harness.assertShows(chat, "二班|");
		String plus = Harness.texts(chat.findViewById(R.id.rc_plugins));
		assertTrue(plus, plus.contains("直播历史|"));
		assertFalse(plus, plus.contains("直播课堂|"));
	}

	@Test
	public void joinAClass() throws Exception {
		GameServer server = Harness.fresh();
		// Class 7 has join 1 (already joined). Class 8 is open. Class 9 carries a pwd, which is
		// checked on the device.
		server.answer("group/search", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/g?gid=\",\"gs\":[{\"gid\":7,\"gname\":\"一班\",\"join\":1},"
				+ "{\"gid\":8,\"gname\":\"二班\",\"join\":0},{\"gid\":9,\"gname\":\"三班\",\"join\":0,\"pwd\":\"123456\"}]}");
		BridgeMsgActivity tab = msgTab().get();
		tab.findViewById(R.id.btn_right).performClick();
		Harness.pickItem("加入班级");
		Activity search = Harness.next(tab, GroupSearchActivity.class);
		Harness.press(search, "搜索");
		assertEquals("请输入班级名称  ", Harness.toast());
		ListView list = searchClasses(search);
		Harness.assertSent("group/search", "\"gname\":\"班\"");
		Harness.assertShows(list, "已加入|一班|加入班级|二班|加入班级|三班|");
		// The add button of an already joined class starts nothing and sends no join request.
		Harness.row(list, 0).findViewById(R.id.btn_add).performClick();
		Harness.settle();
		assertNull(Harness.next(search));
		assertTrue(server.requests("group/searchadd").isEmpty());

		// Class 8 has no password: it is joined directly, then its info opens and the search
		// screen closes.
		server.answer("group/searchadd", "{\"rcode\":\"0000\"}");
		Harness.row(list, 1).findViewById(R.id.btn_add).performClick();
		assertTrue(Harness.waitSent("group/searchadd", 1));
		Harness.assertSent("group/searchadd", "\"gid\":8");
		assertEquals("操作成功", Harness.toast());
		Activity info = Harness.next(search, GroupInfoActivity.class);
		assertEquals(8, info.getIntent().getIntExtra("gid", 0));
		assertTrue(search.isFinishing());

		// Status 0 in the start dialog offers 加入班级, which opens a fresh search screen.
		search = Harness.next(startMatchDialog(0, "加入班级"), GroupSearchActivity.class);
		list = searchClasses(search);
		// Class 9 has a password, so a GroupVerifyActivity is started for a result with request
		// code 1.
		Harness.row(list, 2).findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		Activity verify = Harness.next(search);
		assertEquals(GroupVerifyActivity.class, verify.getClass());
		// A wrong password and then a missing name are both rejected without a request; the join
		// count is still 1 until the name is typed.
		Harness.type(verify, R.id.et_send_msg, "654321");
		Harness.press(verify, "提交");
		assertEquals("口令验证失败，请重新输入", Harness.toast());
		Harness.type(verify, R.id.et_send_msg, "123456");
		Harness.press(verify, "提交");
		assertEquals("姓名验证失败，请重新输入", Harness.toast());
		Harness.type(verify, R.id.et_send_name, "王小明");
		// Reply code 9934 shows the members-full toast and leaves the verify screen usable.
		server.answer("group/searchadd", "{\"rcode\":\"9934\"}");
		Harness.press(verify, "提交");
		assertTrue(Harness.waitSent("group/searchadd", 2));
		assertEquals("班级成员已达上限  ", Harness.toast());
		server.answer("group/searchadd", "{\"rcode\":\"0000\"}");
		Harness.press(verify, "提交");
		assertTrue(Harness.waitSent("group/searchadd", 3));
		Harness.assertSent("group/searchadd", "\"gid\":9", "\"mname\":\"王小明\"");
		// The info screen's gurl is the search reply's url prefix followed by gid 9 and lut=0.
		info = Harness.next(verify, GroupInfoActivity.class);
		assertEquals(9, info.getIntent().getIntExtra("gid", 0));
		assertEquals("http://127.0.0.1:1/g?gid=9&lut=0", info.getIntent().getStringExtra("gurl"));
		assertEquals(1, shadowOf(verify).getResultCode());
		// The verify screen returns result 1, and handing it back closes the search screen too.
		Harness.giveBack(search, verify);
		assertTrue(search.isFinishing());
	}

	@Test
	public void classSettingsOfTheOwner() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("group/ginfo", OWNER);
		Activity info = classSettings(classChat().get());
		Harness.waitText(info, "王老师");
		Harness.assertSent("group/ginfo", "\"gid\":7");
		Harness.assertShows(info, "|一班|", "|王老师|", "|3人|", "|接收消息并提醒|", "|未开启|", "|更换班级头像|");
		// An owner's settings show the avatar change and no quit option.
		assertFalse(Harness.texts(info).contains("退出班级"));

		// Each switch sends the flipped value of the OWNER fixture: find 0 becomes 1, secret 1
		// becomes 0, and creatematch becomes 1.
		server.answer("group/gsetfind", "{\"rcode\":\"0000\"}");
		server.answer("group/gsetsecret", "{\"rcode\":\"0000\"}");
		server.answer("group/gsetcreatematch", "{\"rcode\":\"0000\"}");
		((CompoundButton) info.findViewById(R.id.setSearchBtn)).performClick();
		assertTrue(Harness.waitSent("group/gsetfind", 1));
		Harness.assertSent("group/gsetfind", "\"find\":1", "\"gid\":7");
		Harness.waitToast("设置成功");
		((CompoundButton) info.findViewById(R.id.alowjoin)).performClick();
		assertTrue(Harness.waitSent("group/gsetsecret", 1));
		Harness.assertSent("group/gsetsecret", "\"secret\":0");
		((CompoundButton) info.findViewById(R.id.allowmatch)).performClick();
		assertTrue(Harness.waitSent("group/gsetcreatematch", 1));
		Harness.assertSent("group/gsetcreatematch", "\"creatematch\":1");

		// A five-digit password is refused on the device; six digits are sent and close the
		// screen.
		Harness.press(info, "加入密码");
		Activity pwd = Harness.next(info, GroupSetpwdActivity.class);
		Harness.type(pwd, R.id.grouppwd, "12345");
		Harness.press(pwd, "完成");
		assertEquals("班级密码须为6位数字", Harness.toast());
		server.answer("group/gsetpwd", "{\"rcode\":\"0000\"}");
		Harness.type(pwd, R.id.grouppwd, "123456");
		Harness.press(pwd, "完成");
		assertTrue(Harness.waitSent("group/gsetpwd", 1));
		Harness.assertSent("group/gsetpwd", "\"pwd\":\"123456\"", "\"gid\":7");
		assertTrue(pwd.isFinishing());

		Harness.press(info, "班级名称");
		Activity name = Harness.next(info, GroupNameActivity.class);
		// Clearing the name and pressing 完成 toasts without sending anything.
		Harness.press(name, "清空");
		Harness.press(name, "完成");
		assertEquals("班级名称不能为空  ", Harness.toast());
		server.answer("group/gupd", "{\"rcode\":\"0000\"}");
		Harness.type(name, R.id.et_send_msg, "一班（提高）");
		Harness.press(name, "完成");
		assertTrue(Harness.waitSent("group/gupd", 1));
		// The rename request also carries the owner's mname unchanged, because gupd takes both
		// names.
		Harness.assertSent("group/gupd", "\"gname\":\"一班（提高）\"", "\"mname\":\"王老师\"");
		assertEquals("修改成功", Harness.toast());
		assertTrue(name.isFinishing());

		// The picture flow runs with external storage reported as mounted. The upload is
		// multipart, with portrait and gid parts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.answer("grouppicupload", "{\"rcode\":\"0000\",\"portraiturl\":\"http://127.0.0.1:1/g?gid=7&lut=9\"}");
		Harness.press(info, "更换班级头像");
		pickPicture(info);
		assertTrue(Harness.waitSent("grouppicupload", 1));
		Harness.assertSent("grouppicupload", "name=\"portrait\"", "name=\"gid\"");
		Harness.waitToast("班级头像修改成功");
	}

	@Test
	public void classSettingsOfAMember() throws Exception {
		GameServer server = Harness.fresh();
		// The same class info with master 0 gives a member's view.
		server.answer("group/ginfo", OWNER.replace("\"master\":1", "\"master\":0"));
		ActivityController<TalkActivity> chat = classChat();
		Activity info = classSettings(chat.get());
		Harness.waitText(info, "退出班级");
		assertFalse(Harness.texts(info).contains("更换班级头像"));

		// The name screen starts with the member's current mname. An empty name is refused, and
		// the update sends the class name unchanged.
		Harness.press(info, "我在本班的名字");
		Activity mine = Harness.next(info, NameInGroupActivity.class);
		assertEquals("王老师", ((EditText) mine.findViewById(R.id.et_send_msg)).getText().toString());
		Harness.press(mine, "清空");
		Harness.press(mine, "完成");
		assertEquals("名字不能为空", Harness.toast());
		server.answer("group/gupd", "{\"rcode\":\"0000\"}");
		Harness.type(mine, R.id.et_send_msg, "王明");
		Harness.press(mine, "完成");
		assertTrue(Harness.waitSent("group/gupd", 1));
		Harness.assertSent("group/gupd", "\"gname\":\"一班\"", "\"mname\":\"王明\"");
		assertTrue(mine.isFinishing());

		// Before the chat is connected, choosing no-disturb toasts 连接失败 and leaves no dialog. Once
		// connected it sends prevent 2 and the row shows the new mode.
		Harness.press(info, "消息提醒");
		Harness.pickItem("消息免打扰");
		assertEquals("连接失败", Harness.toast());
		assertNull(Harness.dialog());
		connect();
		server.answer("group/gsetpreventmsg", "{\"rcode\":\"0000\"}");
		Harness.press(info, "消息提醒");
		Harness.pickItem("消息免打扰");
		assertTrue(Harness.waitSent("group/gsetpreventmsg", 1));
		Harness.assertSent("group/gsetpreventmsg", "\"prevent\":2", "\"gid\":7");
		Harness.waitText(info, "消息免打扰");

		// Quitting asks for confirmation. On success the settings close, and the chat behind them
		// finishes on its next resume.
		server.answer("group/guquit", "{\"rcode\":\"0000\"}");
		Harness.press(info, "退出班级");
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("group/guquit", 1));
		Harness.assertSent("group/guquit", "\"gid\":7");
		assertEquals("退出班级成功  ", Harness.toast());
		assertTrue(info.isFinishing());
		chat.pause().resume();
		assertTrue(chat.get().isFinishing());
	}

	@Test
	public void classMembersAndInvitingClassmates() throws Exception {
		GameServer server = Harness.fresh();
		// Local classmates of user 101, read by the invite screen; the 示例客服 entry uses the
		// Constants id.
		FriendDao friends = new FriendDao(Harness.app());
		friends.add(new BridgeFriend(1, 202, "李雷", "", "L"), 101);
		friends.add(new BridgeFriend(1, 204, "Alice", "", "A"), 101);
		friends.add(new BridgeFriend(1, 205, "Bob", "", "B"), 101);
		friends.add(new BridgeFriend(1, Constants.XR_KEFU_INT, "示例客服", "", "X"), 101);
		server.answer("group/ginfo", OWNER);
		// The member list is fetched from lasttime 0. gmodnames then renames 203 to 韩梅 with pin h,
		// so the list runs h, l, w.
		server.answer("group/gusersnew", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/u\",\"lasttime\":900,"
				+ "\"datas\":\"1,101,王老师,5,W|1,202,李雷,6,L|1,203,韩梅梅,7,H\"}");
		server.answer("group/gmodnames", "{\"rcode\":\"0000\",\"lastmodtime\":950,\"datas\":[{\"uid\":203,\"uname\":\"韩梅\",\"pin\":\"h\"}]}");
		Activity info = classSettings(classChat().get());
		Harness.waitText(info, "王老师");
		Harness.press(info, "班级成员");
		Activity members = Harness.next(info, GroupMembersActivity.class);
		Harness.waitText(members, "韩梅|");
		Harness.assertSent("group/gusersnew", "\"gid\":7", "\"lasttime\":0");
		Harness.assertSent("group/gmodnames", "\"gid\":7");
		Harness.assertShows(members, "班级成员|韩梅|李雷|王老师|");
		ListView list = (ListView) members.findViewById(R.id.friend_list_view);
		// Letter L selects row 1, uid 202.
		Harness.touchLetter(members.findViewById(R.id.letterView), "L");
		assertEquals(1, list.getSelectedItemPosition());
		Harness.tapRow(list, 1);
		assertEquals(202, Harness.next(members, FriendsInfoActivity.class).getIntent().getIntExtra("fid", 0));

		server.answer("group/guremove", "{\"rcode\":\"0000\"}");
		// Row 0 is 203. Removing it sends rmuid 203, and the row then disappears.
		Harness.longPress(list, 0);
		Harness.pickItem("删除同学");
		assertTrue(Harness.waitSent("group/guremove", 1));
		Harness.assertSent("group/guremove", "\"gid\":7", "\"rmuid\":203");
		assertTrue(waitGone(members, "韩梅"));

		Harness.press(info, "邀请同学加入");
		Activity invite = Harness.next(info, GroupAddActivity.class);
		Harness.assertShows(invite, "选择同学|Alice|Bob|确定|");
		// Confirming with nobody selected toasts and sends nothing.
		Harness.press(invite, "确定");
		assertEquals("未选择同学  ", Harness.toast());
		server.answer("group/guadd", "{\"rcode\":\"0000\",\"gid\":7,\"gname\":\"一班\",\"url\":\"http://127.0.0.1:1/g?gid=7&lut=1\"}");
		// Row 1 of the invite list is uid 205, sent alone as fids.
		Harness.row((ListView) invite.findViewById(R.id.friend_list_view), 1).performClick();
		Harness.press(invite, "确定");
		assertTrue(Harness.waitSent("group/guadd", 1));
		Harness.assertSent("group/guadd", "\"gid\":7", "\"fids\":\"205\"");
		Harness.waitToast("邀请已发送");
		assertTrue(invite.isFinishing());
	}

	@Test
	public void createAClass() throws Exception {
		GameServer server = Harness.fresh();
		// Status 2 in the start dialog offers 创建班级.
		Activity create = Harness.next(startMatchDialog(2, "创建班级"), GroupCreateImgActivity.class);
		// A missing name and then a five-digit password are each refused on the device, and no
		// gadd request is sent.
		Harness.press(create, "下一步");
		assertEquals("请输入班级名称", Harness.toast());
		Harness.type(create, R.id.et_name, "三班");
		Harness.type(create, R.id.et_pwd, "12345");
		Harness.press(create, "下一步");
		assertEquals("班级密码须为6位数字", Harness.toast());
		assertTrue(server.requests("group/gadd").isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		create.findViewById(R.id.face).performClick();
		pickPicture(create);
		// gadd is answered first because the upload that follows names the picture after the new
		// gid 9 (9.jpg), and gadd reports havepic 1.
		server.answer("group/gadd", "{\"rcode\":\"0000\",\"gid\":9,\"gname\":\"三班\",\"url\":\"http://127.0.0.1:1/g?gid=9&lut=0\"}");
		server.answer("grouppicupload", "{\"rcode\":\"0000\",\"portraiturl\":\"http://127.0.0.1:1/g?gid=9&lut=1\"}");
		Harness.type(create, R.id.et_pwd, "123456");
		Harness.press(create, "下一步");
		assertTrue(Harness.waitSent("grouppicupload", 1));
		Harness.assertSent("group/gadd", "\"gname\":\"三班\"", "\"pwd\":\"123456\"", "\"havepic\":1");
		Harness.assertSent("grouppicupload", "name=\"portrait\"", "9.jpg");
		Harness.waitToast("班级创建成功");
		assertTrue(create.isFinishing());
	}

	@Test
	public void applyToCreateClasses() throws Exception {
		GameServer server = Harness.fresh();
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "王老师");
		// Status 1 means an application is pending: choosing it only toasts, and the dialog stays
		// open.
		Activity pending = startMatchDialog(1, "申请教师认证");
		assertEquals("认证正在审核中，请耐心等待", Harness.toast());
		assertFalse(pending.isFinishing());

		// Status 0 opens the application form, with the name filled from the saved uname.
		Activity apply = Harness.next(startMatchDialog(0, "申请教师认证"), ClassCreateActivity.class);
		assertEquals("王老师", ((EditText) apply.findViewById(R.id.et_name)).getText().toString());
		// An empty real name is refused before any request.
		Harness.press(apply, "提交申请");
		assertEquals("真实姓名不能为空  ", Harness.toast());
		server.answer("group/gcreate", "{\"rcode\":\"0000\"}");
		Harness.type(apply, R.id.et_realname, "王明");
		Harness.type(apply, R.id.et_school, "实验小学");
		Harness.type(apply, R.id.et_tel, "13800000000");
		Harness.press(apply, "提交申请");
		assertTrue(Harness.waitSent("group/gcreate", 1));
		Harness.assertSent("group/gcreate", "\"realname\":\"王明\"", "\"school\":\"实验小学\"", "\"tel\":\"13800000000\"");
		Harness.waitToast("申请已提交，请等待审核");
		assertTrue(apply.isFinishing());
	}

	@Test
	public void assignHomework() throws Exception {
		GameServer server = Harness.fresh();
		// start is a local time in epoch seconds. The server returns it as maxendtime, and the
		// form shows it as the default deadline.
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long start = minute.parse("2030-05-01 08:00").getTime() / 1000;
		server.answer("group/mygroup", CLASSES);
		server.answer("group/assignhomeworkinput", "{\"rcode\":\"0000\",\"maxendtime\":" + start + ",\"teachurl\":\"http://learn.example/teach\"}");
		Activity dialog = startMatchDialog(2, "布置作业");
		ActivityController<ChooseGroupActivity> choose = Harness.follow(dialog, ChooseGroupActivity.class);
		Harness.waitText(choose.get(), "二班");
		// The class chooser asks for type 2 classes and lists the two CLASSES entries; row 1 is
		// class 8.
		Harness.assertSent("group/mygroup", "\"type\":2");
		Harness.tapRow((ListView) choose.get().findViewById(R.id.listView), 1);
		Activity work = Harness.next(choose.get(), HomeworkCreateActivity.class);
		Harness.waitText(work, "2030-05-01 08:00");
		Harness.assertSent("group/assignhomeworkinput", "\"gid\":8");

		// The teaching notes open in WebActivity with isShare set to unShare.
		Harness.press(work, "查看教学说明");
		Activity teach = Harness.next(work, WebActivity.class);
		assertEquals("http://learn.example/teach", teach.getIntent().getStringExtra("url"));
		assertEquals("unShare", teach.getIntent().getStringExtra("isShare"));

		// An empty homework name is refused with a toast.
		Harness.type(work, R.id.et_name, "");
		Harness.press(work, "布置作业");
		assertEquals("请输入作业名称", Harness.toast());
		Harness.type(work, R.id.et_name, "周末作业");
		// Choosing this homework kind reveals layout_set, which holds the two switches and the 24副
		// deal count used below.
		Harness.press(work, "晚休作业");
		assertEquals(View.VISIBLE, work.findViewById(R.id.layout_set).getVisibility());
		((CompoundButton) work.findViewById(R.id.setjiaopai)).performClick();
		((CompoundButton) work.findViewById(R.id.setduishou)).performClick();
		Harness.press(work, "24副");

		// The deadline picker is started for a result and receives the current deadline text in
		// its date extra.
		Harness.press(work, "截止时间");
		ShadowActivity.IntentForResult asked = shadowOf(work).getNextStartedActivityForResult();
		Activity pick = Harness.next(work);
		assertEquals(DatePickActivity.class, pick.getClass());
		// DatePicker months count from zero, so 4 means May and the result reads 2030-05-02 18:30.
		assertEquals("2030-05-01 08:00", asked.intent.getStringExtra("date"));
		((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(2030, 4, 2);
		((TimePicker) pick.findViewById(R.id.time_picker)).setCurrentHour(18);
		((TimePicker) pick.findViewById(R.id.time_picker)).setCurrentMinute(30);
		Harness.press(pick, "确定");
		Harness.giveBack(work, pick);
		Harness.assertShows(work, "2030-05-02 18:30");

		server.answer("group/assignhomework", "{\"rcode\":\"0000\"}");
		Harness.press(work, "布置作业");
		assertTrue(Harness.waitSent("group/assignhomework", 1));
		// The picked minute is sent as starttime with seconds added, together with the other
		// fields the form's choices send.
		Harness.assertSent("group/assignhomework", "\"gid\":8", "\"name\":\"周末作业\"", "\"type\":3", "\"onlybid\":1", "\"ewcall\":0",
				"\"worktype\":2", "\"starttime\":\"2030-05-02 18:30:00\"");
		assertEquals("操作成功", Harness.toast());
		assertTrue(work.isFinishing());
		// After success the form closes, and the chooser finishes on its next resume.
		choose.pause().resume();
		assertTrue(choose.get().isFinishing());
	}

	@Test
	public void liveClassAndReplays() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("group/mygroup", CLASSES);
		ActivityController<BridgeMsgActivity> tab = msgTab();
		View page = classesPage(tab.get());
		Harness.waitText(page, "2个班级");
		// Class 7's match set carries a video object, so 直播课堂 is offered and opens the player.
		Activity chat = openClassChat(tab.get(), (ListView) page.findViewById(R.id.listView), 0,
				"{\"rcode\":\"0000\",\"sendimage\":0,\"gmid\":31,\"video\":{\"domain\":\"live.example\",\"roomnumber\":\"8801\",\"watchpassword\":\"666\"}}");
		Harness.press(chat, "直播课堂");
		Activity player = Harness.next(chat, PlayerActivity.class);
		// The player gets the room number and class id, and shows the domain and room.
		assertEquals("8801", player.getIntent().getStringExtra("room"));
		assertEquals(7, player.getIntent().getIntExtra("gid", 0));
		Harness.assertShows(player, "课堂：live.example|房间：8801|");

		// Replay history for class 7 is numbered from 1 in list order, each row with its date and
		// name.
		server.answer("history/getlivehis", "{\"rcode\":\"0000\",\"datas\":[{\"name\":\"第1课 开叫\",\"date\":\"2024-03-01\"},{\"name\":\"第2课 应叫\",\"date\":\"2024-03-08\"}]}");
		Harness.press(chat, "直播历史");
		Activity history = Harness.next(chat, VodListActivity.class);
		Harness.waitText(history, "第2课 应叫");
		Harness.assertSent("history/getlivehis", "\"gid\":7");
		Harness.assertShows(history, "1|2024-03-01|第1课 开叫|2|2024-03-08|第2课 应叫|");
		Harness.tapRow((ListView) history.findViewById(R.id.listView), 1);
		Activity replay = Harness.next(history, VodActivity.class);
		assertEquals("第2课 应叫", ((Vod) replay.getIntent().getSerializableExtra("vod")).getName());
		// The replay gets class info in tococos2dcppvalue, written as gid, gname and gurl pairs
		// with no separator between them.
		assertTrue(replay.getIntent().getStringExtra("tococos2dcppvalue").startsWith("gid=7gname=一班gurl="));

		server.answer("history/getalllivehis", "{\"rcode\":\"0000\",\"datas\":[{\"name\":\"第3课 防守\",\"date\":\"2024-03-15\",\"gname\":\"一班\"},"
				+ "{\"name\":\"第4课 坐庄\",\"date\":\"2024-03-22\",\"gname\":\"二班\"}]}");
		// The 观看记录 entry on main tab 3 lists replays of all classes, each with its class name.
		Activity me = Harness.mainTab(3);
		Harness.press(me, "观看记录");
		Activity all = Harness.next(me, VodAllActivity.class);
		Harness.waitText(all, "第4课 坐庄");
		Harness.assertShows(all, "第3课 防守|");
		Harness.tapRow((ListView) all.findViewById(R.id.listView), 1);
		assertEquals("第4课 坐庄", ((Vod) Harness.next(all, VodActivity.class).getIntent().getSerializableExtra("vod")).getName());
	}

	@Test
	public void errorRepliesShowTheCodesOwnMessages() throws Exception {
		GameServer server = Harness.fresh();
		// Reply code 9001 shows the busy toast. The profile never loads, so 加为同学 starts nothing.
		server.answer("friend/finfonew", "{\"rcode\":\"9001\"}");
		Activity info = profileOf202();
		Harness.waitToast("服务器繁忙，请稍后再试");
		Harness.press(info, "加为同学");
		assertNull(Harness.next(info));

		Activity add = Harness.start(FriendsAddActivity.class, null);
		// Reply code 9998 shows a login-expired dialog instead of a toast.
		server.answer("friend/searchadd", "{\"rcode\":\"9998\"}");
		Harness.type(add, R.id.et_search, "王");
		Harness.press(add, "搜索");
		assertTrue(Harness.waitSent("friend/searchadd", 1));
		Harness.waitDialog("登录已失效，请重新登录");

		Activity search = Harness.start(GroupSearchActivity.class, null);
		// For code 9945 the toast is the msg text from the reply itself.
		server.answer("group/search", "{\"rcode\":\"9945\",\"msg\":\"今日搜索次数已用完\"}");
		searchClasses(search);
		assertEquals("今日搜索次数已用完", Harness.toast());

		// No mygroup reply is queued here: the page still shows the stored class and toasts the
		// busy message.
		new GroupDao(Harness.app()).add(7, "一班", "http://127.0.0.1:1/g?gid=7&lut=1", 101);
		RongIM.getInstance().deliverMessage(Conversation.ConversationType.GROUP, "7", "202", new TextMessage("周末比赛"));
		ActivityController<BridgeMsgActivity> tab = msgTab();
		View page = classesPage(tab.get());
		Harness.waitText(page, "1个班级");
		Harness.waitToast("服务器繁忙，请稍后再试");
		connect();
		// Reply code 9961 tells the user they are no longer in class 7, and that class's group
		// messages are cleared.
		server.answer("rongcloud/getgroupmatchset", "{\"rcode\":\"9961\"}");
		Harness.tapRow((ListView) page.findViewById(R.id.listView), 0);
		assertTrue(Harness.waitSent("rongcloud/getgroupmatchset", 1));
		Harness.waitToast("您已不在该班级中");
		assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, "7", 10).isEmpty());
	}

	/** The 交流 tab of a logged-in user, keeping its controller to pause and resume it. */
	private static ActivityController<BridgeMsgActivity> msgTab() throws Exception {
		// The 交流 tab is tab 2 of MainTabActivity. Logging in first gives the requests their uid
		// 101 and session s101.
		Harness.login(101, "s101");
		return Harness.launchTab(Harness.start(MainTabActivity.class, null), 2);
	}

	private static View classmatesPage(FragmentActivity tab) {
		// btn2 switches the tab to the classmates page.
		tab.findViewById(R.id.btn2).performClick();
		return page(tab, MyFriendsFragment.class);
	}

	private static View classesPage(FragmentActivity tab) {
		// btn1 switches the tab to the classes page.
		tab.findViewById(R.id.btn1).performClick();
		return page(tab, GroupFragment.class);
	}

	/**
	 * Returns the view of the first fragment of the given class. It fails the test if none is
	 * attached, for example when the button did not switch pages.
	 */
	private static View page(FragmentActivity tab, Class<? extends Fragment> cls) {
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + cls.getSimpleName());
	}

	/** Taps a class of the classes page (chat connected) and opens the chat the app asks for with its "+" panel shown. */
	private static Activity openClassChat(Activity tab, ListView classes, int row, String set) throws Exception {
		// The chat is connected and the match-set reply queued before the tap, since tapping a
		// class fetches that set before any chat opens.
		connect();
		Harness.server().answer("rongcloud/getgroupmatchset", set);
		Harness.tapRow(classes, row);
		assertTrue(Harness.waitSent("rongcloud/getgroupmatchset", 1));
		Harness.settle();
		// The tab only starts a group conversation intent. TalkActivity is then started with that
		// intent so its "+" panel can be opened and inspected.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals("group", intent.getData().getLastPathSegment());
		Activity chat = Harness.start(TalkActivity.class, intent);
		chat.findViewById(R.id.rc_plus).performClick();
		return chat;
	}

	/** Class 7's chat, opened with the intent the app sends for it. */
	private static ActivityController<TalkActivity> classChat() {
		// Logs in first so the chat and the settings it opens send user 101 and session s101.
		Harness.login(101, "s101");
		return Harness.launch(TalkActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://cn.net.fendario.xrbridge.mini/conversation/group?targetId=7&title=一班")));
	}

	/** The settings of the chat's class, opened from the chat's header. */
	private static Activity classSettings(Activity chat) throws Exception {
		// ll_right in the chat header opens the class settings for class 7, taken from the chat
		// URI's targetId.
		Harness.click(chat, R.id.ll_right);
		Activity info = Harness.next(chat, GroupInfoActivity.class);
		assertEquals(7, info.getIntent().getIntExtra("gid", 0));
		return info;
	}

	/** Match tab → 发起 → the start dialog the portal's class options give, then taps choice. */
	private static Activity startMatchDialog(int status, String choice) throws Exception {
		// Counts the portal requests already sent, so that waiting for n + 1 sees this tab's own
		// fetch. The status in gcreateconf decides which class choices the dialog offers.
		int n = Harness.server().requests("ucenter/portal_dynamic").size();
		Harness.server().answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"000101\",\"data\":[],"
				+ "\"gcreateconf\":{\"status\":" + status + ",\"gid\":5}}");
		Activity match = Harness.mainTab(0);
		assertTrue(Harness.waitSent("ucenter/portal_dynamic", n + 1));
		Harness.press(match, "发起");
		Activity dialog = Harness.next(match, StartMatchDialog.class);
		Harness.press(dialog, choice);
		return dialog;
	}

	private static ListView searchClasses(Activity search) throws Exception {
		// Counts the earlier class searches so the wait only succeeds on this new search for "班".
		int n = Harness.server().requests("group/search").size();
		Harness.type(search, R.id.et_search, "班");
		Harness.press(search, "搜索");
		assertTrue(Harness.waitSent("group/search", n + 1));
		return (ListView) search.findViewById(R.id.listView);
	}

	/** The profile of classmate 202, opened as the classmates list opens it. */
	private static Activity profileOf202() {
		// Opens the profile with fid 202 directly after logging in as 101.
		Harness.login(101, "s101");
		return Harness.start(FriendsInfoActivity.class, new Intent(Harness.app(), FriendsInfoActivity.class).putExtra("fid", 202));
	}

	/**
	 * isf, ispk and pkid switch the profile between classmate, running PK and stranger; the other
	 * values feed the shown stats.
	 */
	private static String profile(int isf, int ispk, int pkid) {
		return "{\"rcode\":\"0000\",\"name\":\"李雷\",\"nickname\":\"雷雷\",\"url\":\"http://127.0.0.1:1/a.png\",\"exppoint\":120,"
				+ "\"bidsystem\":\"精确叫牌\",\"pkresult\":\"3胜\",\"pknum\":\"5\",\"pkwin\":\"3\",\"cplevel\":\"二级\","
				+ "\"masterpoints\":\"3,120,45,6\",\"honor\":\"1,0,2,0,0,0,0,3\",\"isf\":" + isf + ",\"ispk\":" + ispk + ",\"pkid\":" + pkid + "}";
	}

	/** Chat connects as the app connects it after logging in (with the name and picture login saved). */
	private static void connect() throws Exception {
		// The name and picture are saved first, as login saves them, then the chat library is
		// connected with token t101, and the test waits for it to settle.
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "王老师");
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", "http://127.0.0.1:1/pic/101.png?lastmodify=1");
		RongUtil.connect("t101", Harness.app(), 101, "s101");
		Harness.settle();
	}

	/** Picks a picture from the album in the picture dialog, and the crop gives it back. */
	private static void pickPicture(Activity a) throws Exception {
		// Two results are handed back in order: the album pick as a content URI, then the crop's
		// result as an 8 by 8 bitmap in the data extra.
		Harness.pickItem("从相册选择");
		Harness.giveBack(a, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Harness.giveBack(a, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Waits on the whole window, because rows can sit anywhere under the decor view.
	 */
	private static boolean waitGone(Activity a, String text) throws Exception {
		return waitGone(a.getWindow().getDecorView(), text);
	}

	/**
	 * True once no text under v contains text.
	 */
	private static boolean waitGone(final View v, final String text) throws Exception {
		return Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Harness.texts(v).contains(text);
			}
		});
	}

	/**
	 * True once the image view has a drawable, meaning its picture has loaded.
	 */
	private static boolean waitImage(final ImageView v) throws Exception {
		return Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getDrawable() != null;
			}
		});
	}

}
