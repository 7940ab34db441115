/*
 * Drives the people-match and class card room screens under Robolectric against a scripted
 * GameServer. Each test resets the server with Harness.fresh, registers canned JSON replies per
 * endpoint with server.answer, and launches or starts a screen. It then taps, touches or drags,
 * and checks both the requests the app sent (waitSent, assertSent) and what the screens show
 * (assertShows, toasts, dialogs, finishing). The private helpers at the bottom build the JSON
 * replies (ready, room, seat, portal) and synthesise touch gestures (touch, drag, pull). Screens
 * stay alive between steps until the @After method destroys them.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.fendario.xrbridge.mini.entity.People;
import cn.net.fendario.xrbridge.mini.group.ChooseRoomPartnerActivity;
import cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity;
import cn.net.fendario.xrbridge.mini.match.ChoosePartnerActivity;
import cn.net.fendario.xrbridge.mini.match.PeopleFourActivity;
import cn.net.fendario.xrbridge.mini.match.PeopleListActivity;
import cn.net.fendario.xrbridge.mini.push.PeopleMatchMsgActivity;
import cn.net.fendario.xrbridge.mini.rongyun.PeopleMsg;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;
import server.GameServer;

/** People matches (two players, four players, invitations, joining) and the class card room. */
@RunWith(RobolectricTestRunner.class)
public class PeopleMatchJobsTest {

	/**
	 * Minimal reply holding only the rcode the tests use for success; it serves endpoints whose
	 * answer the app only needs to accept.
	 */
	private static final String OK = "{\"rcode\":\"0000\"}";
	/**
	 * Spliced verbatim into every reply builder below; the %d placeholders are never formatted
	 * here.
	 */
	private static final String AVATARS = "\"url\":\"http://127.0.0.1:1/a?uid=%d&lut=%d\"";
	/**
	 * The people/applyfriend reply. Rows matter by position: fid 203 has type 3 and shows as
	 * offline, fid 204 has apply4 0 and its alert text becomes the toast, and the opentype
	 * descriptions carry <v1>, which the dialog replaces with the chosen friend's name. ggurl is
	 * what the explanation button opens.
	 */
	private static final String FRIENDS = "{\"rcode\":\"0000\"," + AVATARS + ",\"peoopen\":1,"
			+ "\"opentype1des\":\"和<v1>同学对战\",\"opentype2des\":\"和<v1>公开约战\",\"ggurl\":\"http://127.0.0.1:1/yue.html\","
			+ "\"fs\":[{\"fid\":202,\"fname\":\"李雷\",\"pin\":\"L\",\"type\":1,\"lut\":3,\"apply4\":1},"
			+ "{\"fid\":203,\"fname\":\"韩梅梅\",\"pin\":\"H\",\"type\":3,\"apply4\":1},"
			+ "{\"fid\":204,\"fname\":\"王刚\",\"pin\":\"W\",\"type\":1,\"apply4\":0,\"alert\":\"王刚已在约战中\"},"
			+ "{\"fid\":205,\"fname\":\"赵敏\",\"pin\":\"Z\",\"type\":1,\"apply4\":1},"
			+ "{\"fid\":206,\"fname\":\"钱进\",\"pin\":\"Q\",\"type\":1,\"apply4\":1},"
			+ "{\"fid\":207,\"fname\":\"孙力\",\"pin\":\"S\",\"type\":1,\"apply4\":1}]}";

	@Test
	public void invitesOnePartner() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// Answers are registered before launch because the screens request as soon as they start.
		server.answer("people/applyfriend", FRIENDS);
		server.answer("people/apply", OK);
		ActivityController<PeopleListActivity> people = Harness.launch(PeopleListActivity.class, null);
		Harness.tap(people.get(), "二人约战");
		ChoosePartnerActivity choose = (ChoosePartnerActivity) Harness.next(people.get());
		Harness.waitSent("people/applyfriend", 1);
		Harness.assertSent("people/applyfriend", "\"type\":1");
		// The partner list puts an extra fid -1 entry before the FRIENDS rows, so fid 202 sits at
		// row 1 and fid 203 at row 2.
		Harness.assertShows(choose, "选择搭档|", "小新|（在线）|李雷|（在线）|韩梅梅|（离线）|");

		ListView list = (ListView) choose.findViewById(R.id.friend_list_view);
		// Touching L in the index bar selects the first name under L, row 1 here because of the
		// extra leading entry.
		Harness.touchLetter(choose.findViewById(R.id.letterView), "L");
		assertEquals(1, list.getSelectedItemPosition());
		// A pull-to-refresh on the list re-requests the friend list, making the second applyfriend
		// request.
		pull(list);
		assertTrue(Harness.waitSent("people/applyfriend", 2));
		ConnectivityManager net = (ConnectivityManager) Harness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// The network is dropped for one pull and restored before the next, after which a third
		// request is awaited.
		shadowOf(net).setActiveNetworkInfo(null);
		pull(list);
		Harness.idle();
		shadowOf(net).setActiveNetworkInfo(online);
		pull(list);
		assertTrue(Harness.waitSent("people/applyfriend", 3));

		// Row 2 is fid 203, whose type 3 marks it offline, so inviting it is refused with a toast.
		Harness.tapRow(list, 2);
		assertEquals("您不能邀请离线同学", Harness.toast());
		Harness.tapRow(list, 1);
		// The dialog title is opentype2des with <v1> replaced by the friend's name.
		Harness.waitDialog("和李雷公开约战");
		Harness.tapDialog("公开约战");
		Harness.tapDialog("确定");
		Harness.waitSent("people/apply", 1);
		// Choosing the public option and confirming sends opentype 3 for the tapped fid 202.
		Harness.assertSent("people/apply", "\"fid\":202", "\"opentype\":3");
		assertEquals("邀请已发出！", Harness.toast());
		assertTrue(choose.isFinishing());
		// The list screen finishes when it is resumed after an invitation has gone out.
		people.pause().resume();
		assertTrue(people.get().isFinishing());
	}

	@Test
	public void createsAFourPlayerTable() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// The user's own seat shows this saved name.
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "wang");
		server.answer("people/applyfriend", FRIENDS);
		server.answer("people/apply4", OK);
		server.answer("people/cancelmatch", OK);
		// The user is at S and iscreater is 1, so the table first shows the launch button and,
		// after launching, the cancel button.
		server.answer("people/getready4", ready(0, 1, 0, "N", 205, "赵敏", 1, "W", 202, "李雷", 0, "E", 206, "钱进", 0, "S", 101, "wang", 1));
		ActivityController<PeopleListActivity> people = Harness.launch(PeopleListActivity.class, null);
		Harness.tap(people.get(), "四人约战");
		ActivityController<? extends Activity> choose = Harness.follow(people.get());
		Harness.waitSent("people/applyfriend", 1);
		// The four-player chooser asks for type 2 where the two-player one asks for type 1.
		Harness.assertSent("people/applyfriend", "\"type\":2");
		Harness.tap(choose.get(), "发起");
		assertEquals("至少选择一个同学  ", Harness.toast());

		ListView list = (ListView) choose.get().findViewById(R.id.friend_list_view);
		// This chooser has no extra leading row: row 0 is fid 202, row 1 the offline fid 203, row
		// 2 fid 204 with apply4 0.
		list.getChildAt(1).performClick();
		assertEquals("您不能邀请离线同学", Harness.toast());
		list.getChildAt(2).performClick();
		assertEquals("王刚已在约战中", Harness.toast());
		// Rows 0, 3, 4 and 5 are fids 202, 205, 206 and 207; the fourth pick exceeds the limit of
		// three and is refused with a toast.
		for (int row : new int[] {0, 3, 4, 5}) {
			list.getChildAt(row).performClick();
		}
		assertEquals("最多选择三个同学", Harness.toast());
		Harness.tap(choose.get(), "发起");
		PeopleFourActivity four = (PeopleFourActivity) Harness.follow(choose.get()).get();
		assertEquals("四人约战|北|李雷|赵敏|西|东|钱进|wang|南|发起约战|", Harness.texts(four).replace("返回|", ""));

		// Dragging the N seat onto W swaps the two players: fid 205 moves to N and fid 202 to W.
		drag(four.findViewById(R.id.img_n), four.findViewById(R.id.img_w));
		Harness.assertShows(four, "北|赵敏|李雷|西|");
		Harness.tap(four, "发起约战");
		Harness.waitSent("people/apply4", 1);
		// The fids go in N, E, S, W order after the swap: N 205, E 206, S 101, W 202.
		Harness.assertSent("people/apply4", "\"fids\":\"205,206,101,202\"");
		// The second poll's reply sets the accepted marks; with accept flags N 1, W 0, E 0, S 1
		// the colours read 1001.
		assertTrue(Harness.waitSent("people/getready4", 2));
		Harness.assertShows(four, "北|赵敏（已接受）|李雷（未接受）|西|东|钱进（未接受）|wang（已接受）|南|取消约战|");
		assertEquals("accepted N, W, E, S", "1001", accepted(four));

		// Cancelling finishes the table, and the chooser and the list each finish when resumed.
		Harness.tap(four, "取消约战");
		Harness.waitSent("people/cancelmatch", 1);
		assertEquals("已取消", Harness.toast());
		assertTrue(four.isFinishing());
		choose.pause().resume();
		assertTrue(choose.get().isFinishing());
		people.pause().resume();
		assertTrue(people.get().isFinishing());
	}

	@Test
	public void invitedPlayerAcceptsOrRefusesAtTheTable() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// iscreater 0 with the user at W and unaccepted, so the button offers entry to the match
		// instead of launching.
		server.answer("people/getready4", ready(0, 0, 0, "N", 202, "李雷", 1, "W", 101, "wang", 0, "E", -1, "小新", 1, "S", 205, "赵敏", 0));
		server.answer("people/accept", OK);
		PeopleFourActivity four = Harness.start(PeopleFourActivity.class, null);
		Harness.waitSent("people/getready4", 1);
		Harness.assertShows(four, "北|李雷（已接受）|wang（未接受）|西|东|小新（已接受）|赵敏（未接受）|南|进入比赛|");
		// Accept flags N 1, W 0, E 1, S 0 give 1010.
		assertEquals("accepted N, W, E, S", "1010", accepted(four));

		// Tapping another player's seat opens no dialog, while the user's own seat at W asks
		// whether to accept.
		touch(four.findViewById(R.id.img_s), MotionEvent.ACTION_UP, 0, 0);
		assertNull(Harness.dialog());
		touch(four.findViewById(R.id.img_w), MotionEvent.ACTION_UP, 0, 0);
		Harness.waitDialog("是否接受约战邀请？");
		Harness.tapDialog("接受");
		Harness.waitSent("people/accept", 1);
		// The fid sent is 202, the creater field that ready always fills in.
		Harness.assertSent("people/accept", "\"fid\":202", "\"accept\":1");
		assertEquals("操作成功", Harness.toast());

		// A second tap on the same seat and a refusal send accept 0 and close the table.
		touch(four.findViewById(R.id.img_w), MotionEvent.ACTION_UP, 0, 0);
		Harness.tapDialog("拒绝");
		Harness.waitSent("people/accept", 2);
		Harness.assertSent("people/accept", "\"accept\":0");
		assertTrue(four.isFinishing());
	}

	@Test
	public void joinsAStartedPeopleMatch() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// With status 0 the enter button starts nothing.
		server.answer("people/getready4", ready(0, 0, 0, "N", 202, "李雷", 1, "W", 101, "wang", 1, "E", 205, "赵敏", 0, "S", 206, "钱进", 1));
		ActivityController<PeopleFourActivity> waiting = Harness.launch(PeopleFourActivity.class, null);
		Harness.waitSent("people/getready4", 2);
		Harness.tap(waiting.get(), "进入比赛");
		assertNull(shadowOf(waiting.get()).getNextStartedActivity());
		// The waiting screen is destroyed so its polling stops before the second table screen
		// starts.
		waiting.destroy();

		// Status 1 with matchid 880: entering ends the native game layer, opens MainTabActivity
		// with that matchid and FLAG_ACTIVITY_CLEAR_TOP, which in turn starts XRBridge.
		server.answer("people/getready4", ready(1, 0, 880, "N", 202, "李雷", 1, "W", 101, "wang", 1, "E", 205, "赵敏", 1, "S", 206, "钱进", 1));
		PeopleFourActivity four = Harness.start(PeopleFourActivity.class, null);
		Harness.waitSent("people/getready4", 3);
		Harness.tap(four, "进入比赛");
		assertTrue(MyjniHelper.calls.toString(), MyjniHelper.calls.contains("finishCocos2d()"));
		Activity main = Harness.next(four);
		assertTrue(main instanceof MainTabActivity);
		assertEquals(880, main.getIntent().getIntExtra("matchid", 0));
		assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Harness.next(main) instanceof XRBridge);
		// The native jump receives the login's 101 and s101 together with the match id 880.
		assertEquals("jumpPeopleMatch(101, s101, 880)", MyjniHelper.last());
	}

	@Test
	public void answersInvitationsAfterLogin() throws Exception {
		GameServer server = Harness.fresh();
		SharedPreferencesUtil.saveBoolean(Harness.app(), "alreadylogin", true);
		// The Match tab shows the people row; opening it makes the app ask recoverportal, whose
		// matchid 0 and apply list open the invitation screen.
		server.answer("ucenter/portal_dynamic", portal(2));
		server.answer("people/recoverportal", "{\"rcode\":\"0000\",\"matchid\":0,\"apply\":["
				+ "{\"fid\":202,\"fname\":\"李雷\",\"applymsg\":\"李雷邀请你打二人约战\"},"
				+ "{\"fid\":203,\"fname\":\"韩梅梅\",\"applymsg\":\"韩梅梅邀请你打四人约战\"}]}");
		server.answer("people/accept", OK);
		Harness.login(101, "s101");
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "wang");
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", server.url() + "pic/101.png");
		// After connecting, two PeopleMsg private messages arrive from fids 202 and 203; the test
		// later checks the extra the app writes onto them.
		RongUtil.connect("t101", Harness.app(), 101, "s101");
		Harness.settle();
		RongIM im = RongIM.getInstance();
		im.deliverMessage(ConversationType.PRIVATE, "202", "202", new PeopleMsg(1, "李雷邀请你打二人约战"));
		im.deliverMessage(ConversationType.PRIVATE, "203", "203", new PeopleMsg(1, "韩梅梅邀请你打四人约战"));
		Activity match = Harness.mainTab(0);
		Harness.waitSent("people/recoverportal", 1);
		PeopleMatchMsgActivity msg = (PeopleMatchMsgActivity) Harness.next(match);
		Harness.assertShows(msg, "李雷|韩梅梅|李雷邀请你打二人约战|");

		// The back key does not close the invitation screen.
		msg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(msg.isFinishing());
		// Tapping row 1 switches the detail text to the second invitation.
		Harness.tapRow((ListView) msg.findViewById(R.id.listView), 1);
		Harness.assertShows(msg, "|韩梅梅邀请你打四人约战|");
		Harness.tap(msg, "接受");
		Harness.waitSent("people/accept", 1);
		Harness.assertSent("people/accept", "\"fid\":203", "\"accept\":1");
		assertEquals("操作成功", Harness.toast());
		assertTrue(msg.isFinishing());
		Harness.settle();
		// Accepting marks the latest message from fid 203 with extra 1, while the unanswered one
		// from fid 202 keeps a null extra.
		assertEquals("1", im.getLatestMessages(ConversationType.PRIVATE, "203", 1).get(0).getExtra());
		assertNull(im.getLatestMessages(ConversationType.PRIVATE, "202", 1).get(0).getExtra()); // still to answer
	}

	@Test
	public void matchRowResumesARunningMatchOrOffersANewOne() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("ucenter/portal_dynamic", portal(3));
		// A nonzero matchid makes the people row resume that match: MainTabActivity gets 881 and
		// then the native jump.
		server.answer("people/recoverportal", "{\"rcode\":\"0000\",\"matchid\":881}");
		Activity match = Harness.mainTab(0);
		Harness.waitSent("ucenter/portal_dynamic", 1);
		ListView rows = (ListView) match.findViewById(R.id.list_ed);
		// Row 1 is the people row because portal gives it pos 1.
		Harness.tapRow(rows, 1);
		Harness.waitSent("people/recoverportal", 1);
		Activity main = Harness.next(match);
		assertEquals(881, main.getIntent().getIntExtra("matchid", 0));
		Harness.next(main);
		assertEquals("jumpPeopleMatch(101, s101, 881)", MyjniHelper.last());

		// A non-success rcode on recoverportal sends the same tap to the people list instead.
		server.answer("people/recoverportal", "{\"rcode\":\"9929\"}");
		Harness.tapRow(rows, 1);
		Harness.waitSent("people/recoverportal", 2);
		assertTrue(Harness.next(match) instanceof PeopleListActivity);
	}

	@Test
	public void showsInvitationProgress() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("people/applyfriend", FRIENDS);
		PeopleListActivity people = Harness.start(PeopleListActivity.class, null);
		Harness.assertShows(people, "派人约战|说明|");
		// The first tap fetches applyfriend and opens WebActivity at the reply's ggurl.
		Harness.tap(people, "说明");
		Harness.waitSent("people/applyfriend", 1);
		Harness.assertSent("people/applyfriend", "\"type\":1");
		Activity web = Harness.next(people);
		assertTrue(web instanceof WebActivity);
		assertEquals("http://127.0.0.1:1/yue.html", web.getIntent().getStringExtra("url"));
		Harness.assertShows(web, "派人约战说明");

		// A second tap opens the same URL without another request, so the count stays at one.
		Harness.tap(people, "说明");
		assertEquals("http://127.0.0.1:1/yue.html", shadowOf(people).getNextStartedActivity().getStringExtra("url"));
		assertEquals(1, server.requests("people/applyfriend").size());
	}

	@Test
	public void createsAndRunsTheClassCardRoom() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", "http://127.0.0.1:1/img?uname=wang&lastmodify=5");
		// Status 0 and iscreater 1 make the room offer the start button.
		server.answer("groupmatch/getready", room(0, 1, 1));
		server.answer("groupmatch/getmemberonline", "{\"rcode\":\"0000\"," + AVATARS + ",\"datas\":["
				+ "{\"fid\":205,\"fname\":\"赵敏\",\"pin\":\"Z\",\"type\":1},{\"fid\":206,\"fname\":\"钱进\",\"pin\":\"Q\",\"type\":3}]}");
		server.answer("groupmatch/joinmatch", OK);
		server.answer("groupmatch/exchangematch", OK);
		server.answer("groupmatch/startmatch", OK);
		server.answer("groupmatch/endmatch", OK);
		PeopleRoomActicity room = Harness.start(PeopleRoomActicity.class, new Intent(Harness.app(), PeopleRoomActicity.class).putExtra("gid", 9));
		// The room polls getready; the request carries the gid 9 from the intent extra.
		assertTrue(Harness.waitSent("groupmatch/getready", 2));
		Harness.assertSent("groupmatch/getready", "\"gid\":9");
		// Each table's names show in N, S, W, E order: 101, 202, the fid -2 seat, the fid -1 seat.
		Harness.assertShows(room, "1桌|副本A|wang|李雷|空位|小新|");
		Harness.assertShows(room, "2桌|副本B|韩梅梅|");
		Harness.assertShows(room, "开始打牌|");

		ListView tables = (ListView) room.findViewById(R.id.listView);
		Harness.allowTaps();
		// Tapping the fid -2 seat at W opens the partner chooser with tableid 31 and seatnum 1;
		// the seat numbers run N 0, W 1, E 2, S 3.
		touch(tables.getChildAt(0).findViewById(R.id.img_w), MotionEvent.ACTION_UP, 0, 0);
		Intent fill = shadowOf(room).getNextStartedActivity();
		assertEquals(31, fill.getIntExtra("tableid", 0));
		assertEquals(1, fill.getIntExtra("seatnum", -1));
		ChooseRoomPartnerActivity partner = Harness.start(ChooseRoomPartnerActivity.class, fill);
		Harness.waitSent("groupmatch/getmemberonline", 1);
		Harness.assertShows(partner, "小新|（在线）|赵敏|（在线）|钱进|（离线）|");
		Harness.touchLetter(partner.findViewById(R.id.letterView), "Q");
		// Row 0 is an extra entry, so Q selects fid 206 at row 2.
		assertEquals(2, ((ListView) partner.findViewById(R.id.friend_list_view)).getSelectedItemPosition());
		ConnectivityManager net = (ConnectivityManager) partner.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		// One tap is made with no active network and one after it is restored, and only then is
		// joinmatch awaited.
		shadowOf(net).setActiveNetworkInfo(null);
		Harness.tapRow((ListView) partner.findViewById(R.id.friend_list_view), 1);
		shadowOf(net).setActiveNetworkInfo(wifi);
		Harness.tapRow((ListView) partner.findViewById(R.id.friend_list_view), 1);
		Harness.waitSent("groupmatch/joinmatch", 1);
		// Row 1 is fid 205; type 1 adds a player, and the leave case below sends type 0.
		Harness.assertSent("groupmatch/joinmatch", "\"type\":1", "\"fid\":205", "\"tableid\":31", "\"seatnum\":1", "\"gid\":9");
		assertEquals("添加成功  ", Harness.toast());
		assertTrue(partner.isFinishing());

		// The drag ends over the table-number label rather than a seat, so no exchange is sent and
		// the names stay put.
		drag(tables.getChildAt(0).findViewById(R.id.img_n), tables.getChildAt(0).findViewById(R.id.img_s),
				tables.getChildAt(0).findViewById(R.id.tv_tablenum));
		Harness.idle();
		Harness.assertShows(room, "1桌|副本A|wang|李雷|空位|小新|");
		assertTrue(server.requests("groupmatch/exchangematch").isEmpty());
		// Dropping N onto S swaps them: seat 0 now gets fid 202 and seat 3 gets fid 101.
		drag(tables.getChildAt(0).findViewById(R.id.img_n), tables.getChildAt(0).findViewById(R.id.img_s));
		Harness.waitSent("groupmatch/exchangematch", 1);
		Harness.assertSent("groupmatch/exchangematch", "\"tableid\":31", "\"seatnum\":0", "\"fid\":202", "\"tableid2\":31", "\"seatnum2\":3", "\"fid2\":101");
		Harness.assertShows(room, "1桌|副本A|李雷|wang|空位|小新|");

		Harness.allowTaps();
		// Leaving from the E seat sends type 0 with the user's fid 101 and seatnum 2.
		touch(tables.getChildAt(0).findViewById(R.id.img_e), MotionEvent.ACTION_UP, 0, 0);
		Harness.pickItem("离开");
		Harness.waitSent("groupmatch/joinmatch", 2);
		Harness.assertSent("groupmatch/joinmatch", "\"type\":0", "\"fid\":101", "\"seatnum\":2");

		Harness.tap(room, "开始打牌");
		// The reply is switched to status 1 before confirming, so the next poll shows the end
		// button.
		server.answer("groupmatch/getready", room(1, 1, 1));
		Harness.tapDialog("确定");
		Harness.waitSent("groupmatch/startmatch", 1);
		Harness.assertSent("groupmatch/startmatch", "\"gid\":9");
		Harness.waitText(room, "结束打牌");
		Harness.tap(room, "结束打牌");
		Harness.tapDialog("确定");
		Harness.waitSent("groupmatch/endmatch", 1);
		assertTrue(room.isFinishing());
	}

	@Test
	public void memberSitsDownInTheCardRoomUntilItEnds() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", "http://127.0.0.1:1/img?uname=wang&lastmodify=5");
		// iscreater 0, so the room offers to enter play instead of starting.
		server.answer("groupmatch/getready", room(0, 0, 0));
		server.answer("groupmatch/joinmatch", OK);
		PeopleRoomActicity room = Harness.start(PeopleRoomActicity.class, new Intent(Harness.app(), PeopleRoomActicity.class).putExtra("gid", 9));
		Harness.waitSent("groupmatch/getready", 2);
		Harness.assertShows(room, "进入打牌|");
		// Later polls fail with a non-success rcode, which after the join yields the toast and
		// closes the room.
		server.answer("groupmatch/getready", "{\"rcode\":\"9941\"}");
		ListView tables = (ListView) room.findViewById(R.id.listView);
		Harness.allowTaps();
		// Table 31's S seat holds fid 202 and offers nothing to tap.
		touch(tables.getChildAt(0).findViewById(R.id.img_s), MotionEvent.ACTION_UP, 0, 0);
		assertNull(Harness.dialog());
		Harness.allowTaps();
		// Table 32's E seat offers a sit-down item, which sends tableid 32 and seatnum 2 for the
		// user.
		touch(tables.getChildAt(1).findViewById(R.id.img_e), MotionEvent.ACTION_UP, 0, 0);
		Harness.pickItem("坐下");
		Harness.waitSent("groupmatch/joinmatch", 1);
		Harness.assertSent("groupmatch/joinmatch", "\"type\":1", "\"fid\":101", "\"tableid\":32", "\"seatnum\":2");
		Harness.waitSent("groupmatch/getready", 3);
		assertEquals("进入打牌结果", Harness.toast());
		assertTrue(room.isFinishing());
	}

	@Test
	public void errorCodesShowTheServersWordsOrTheCommonError() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// The reply's msg becomes the toast, and no web page opens.
		server.answer("people/applyfriend", "{\"rcode\":\"9945\",\"msg\":\"暂无约战记录\"}");
		PeopleListActivity people = Harness.start(PeopleListActivity.class, null);
		Harness.tap(people, "说明");
		Harness.waitSent("people/applyfriend", 1);
		assertEquals("暂无约战记录", Harness.toast());
		assertNull(shadowOf(people).getNextStartedActivity());

		server.answer("people/applyfriend", FRIENDS);
		// An rcode without msg falls back to the common busy message, and the chooser stays open.
		server.answer("people/apply", "{\"rcode\":\"9930\"}");
		ChoosePartnerActivity choose = Harness.start(ChoosePartnerActivity.class, null);
		Harness.waitSent("people/applyfriend", 2);
		// Row 0 is the extra fid -1 entry; confirming without choosing an option sends opentype 2.
		Harness.tapRow((ListView) choose.findViewById(R.id.friend_list_view), 0);
		Harness.tapDialog("确定");
		Harness.waitSent("people/apply", 1);
		Harness.assertSent("people/apply", "\"fid\":-1", "\"opentype\":2");
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		assertFalse(choose.isFinishing());

		server.answer("people/getready4", ready(0, 0, 0, "N", 202, "李雷", 1, "W", 101, "wang", 0, "E", -1, "小新", 1, "S", 205, "赵敏", 1));
		server.answer("people/accept", "{\"rcode\":\"9931\",\"msg\":\"约战已取消\"}");
		PeopleFourActivity four = Harness.start(PeopleFourActivity.class, null);
		Harness.waitSent("people/getready4", 2);
		touch(four.findViewById(R.id.img_w), MotionEvent.ACTION_UP, 0, 0);
		Harness.tapDialog("接受");
		Harness.waitSent("people/accept", 1);
		assertEquals("约战已取消", Harness.toast());
		// An error on the first poll shows its msg and closes the table screen.
		server.answer("people/getready4", "{\"rcode\":\"9945\",\"msg\":\"约战已结束\"}");
		PeopleFourActivity ended = Harness.start(PeopleFourActivity.class, null);
		Harness.waitSent("people/getready4", 3);
		assertEquals("约战已结束", Harness.toast());
		assertTrue(ended.isFinishing());

		server.answer("people/accept", "{\"rcode\":\"9945\",\"msg\":\"对方已取消\"}");
		// The invitation screen is built directly from a msglist extra of People; a refusal error
		// shows the msg and leaves the screen open.
		ArrayList<People> invitations = new ArrayList<People>();
		invitations.add(new People(202, "李雷邀请你打二人约战", "李雷"));
		PeopleMatchMsgActivity msg = Harness.launch(PeopleMatchMsgActivity.class,
				new Intent(Harness.app(), PeopleMatchMsgActivity.class).putExtra("msglist", invitations)).get();
		Harness.tap(msg, "拒绝");
		Harness.waitSent("people/accept", 2);
		Harness.assertSent("people/accept", "\"accept\":0");
		assertEquals("对方已取消", Harness.toast());
		assertFalse(msg.isFinishing());
	}

	/** The screens' polling timers stop when they are destroyed after the test. */
	@After
	public void destroyScreens() {
		Harness.destroyScreens();
	}

	/** Which seats (N, W, E, S) show their player as accepted: black name (1) or grey (0). */
	private static String accepted(Activity four) {
		// Only Color.BLACK counts as 1; any other text colour counts as 0.
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.tv_name_n, R.id.tv_name_w, R.id.tv_name_e, R.id.tv_name_s}) {
			s.append(((TextView) four.findViewById(id)).getCurrentTextColor() == Color.BLACK ? 1 : 0);
		}
		return s.toString();
	}

	/** A people/getready4 answer: status, iscreater, matchid, then seat, fid, name, accept of each seat. */
	private static String ready(int status, int iscreater, int matchid, Object... seats) {
		// creater is fixed at 202, the fid people/accept then sends.
		StringBuilder s = new StringBuilder("{\"rcode\":\"0000\"," + AVATARS + ",\"creater\":202,\"status\":" + status
				+ ",\"iscreater\":" + iscreater + ",\"matchid\":" + matchid + ",\"userinfo\":[");
		// The seats come four values at a time, so 16 arguments give four userinfo entries; a
		// count that is not a multiple of four throws ArrayIndexOutOfBoundsException. Only the
		// first entry is written without a leading comma.
		for (int i = 0; i < seats.length; i += 4) {
			s.append(i == 0 ? "" : ",").append("{\"seat\":\"" + seats[i] + "\",\"fid\":" + seats[i + 1] + ",\"fname\":\"" + seats[i + 2]
					+ "\",\"accept\":" + seats[i + 3] + "}");
		}
		return s.append("]}").toString();
	}

	/** A groupmatch/getready answer with two tables: the user and 李雷 at the first, 韩梅梅 at the second. */
	private static String room(int status, int iscreater, int isjoin) {
		// Table ids 31 and 32 are what joinmatch and exchangematch must echo; fid -2 seats carry
		// the empty-seat name.
		return "{\"rcode\":\"0000\"," + AVATARS + ",\"status\":" + status + ",\"iscreater\":" + iscreater + ",\"isjoin\":" + isjoin
				+ ",\"d\":[{\"id\":31,\"pbnnum\":\"副本A\",\"tabledata\":[" + seat("N", 101, "wang") + "," + seat("W", -2, "空位") + ","
				+ seat("E", -1, "小新") + "," + seat("S", 202, "李雷") + "]},"
				+ "{\"id\":32,\"pbnnum\":\"副本B\",\"tabledata\":[" + seat("N", 203, "韩梅梅") + "," + seat("W", -2, "空位") + ","
				+ seat("E", -1, "小新") + "," + seat("S", -2, "空位") + "]}]}";
	}

	private static String seat(String seat, int fid, String fname) {
		return "{\"seat\":\"" + seat + "\",\"fid\":" + fid + ",\"fname\":\"" + fname + "\",\"lut\":1}";
	}

	/** The Match tab's answer with the people row in the given state. */
	private static String portal(int status) {
		// pos 1 places the people row at list row 1, where the tests tap it.
		return "{\"rcode\":\"0000\",\"today\":\"000101\",\"data\":[],"
				+ "\"peo\":{\"mname\":\"派人约战\",\"remark\":\"约同学打牌\",\"pos\":1,\"status\":" + status + "}}";
	}

	/** A touch at screen point x, y delivered to view v, as the system would. */
	private static void touch(View v, int action, int x, int y) {
		int[] at = new int[2];
		// MotionEvent.obtain is given screen coordinates and offsetLocation subtracts the view's
		// screen position, so a view at (100, 200) receives a touch at (150, 260) as (50, 60).
		v.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		e.offsetLocation(-at[0], -at[1]);
		// The event goes straight to the view, not through the window.
		v.dispatchTouchEvent(e);
	}

	/**
	 * Long-presses from and drags it over each of to in turn onto the last, letting a frame pass
	 * between moves. The app draws the dragged copy 45dp above the finger, so the finger stops that
	 * far below each target.
	 */
	private static void drag(View from, View... to) {
		int[] a = new int[2];
		int[] b = new int[2];
		from.getLocationOnScreen(a);
		int x = a[0] + from.getWidth() / 2;
		int y = a[1] + from.getHeight() / 2;
		touch(from, MotionEvent.ACTION_DOWN, x, y);
		// The long click starts the drag before any move is delivered.
		from.performLongClick();
		touch(from, MotionEvent.ACTION_MOVE, x, y);
		Harness.idle();
		for (View over : to) {
			over.getLocationOnScreen(b);
			x = b[0] + over.getWidth() / 2;
			// For a 100px target at y 300, the finger goes to 350 plus 45dp in pixels.
			y = b[1] + over.getHeight() / 2 + SysUtil.dip2px(from.getContext(), 45);
			// Each target gets a move, an idle frame and the same move again.
			touch(from, MotionEvent.ACTION_MOVE, x, y);
			Harness.idle();
			touch(from, MotionEvent.ACTION_MOVE, x, y);
		}
		// The finger is released at the last target's point.
		touch(from, MotionEvent.ACTION_UP, x, y);
	}

	/** Pulls a list down from its top and lets go, as a finger would. */
	private static void pull(View list) {
		// A 1px move precedes the 499px pull; the coordinates are screen points, converted by
		// touch.
		touch(list, MotionEvent.ACTION_DOWN, 10, 100);
		touch(list, MotionEvent.ACTION_MOVE, 10, 101);
		touch(list, MotionEvent.ACTION_MOVE, 10, 600);
		touch(list, MotionEvent.ACTION_UP, 10, 600);
	}
}
