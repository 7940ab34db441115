/*
 * Drives the Match tab and the game engine's entry points against a local GameServer through the
 * shared Harness. Most tests give canned answers for "ucenter/portal_dynamic", open the tab, wait
 * until one more such request has been sent, and then check the list, banner, popups and started
 * screens. Other tests call XRBridge's static methods as the engine would and check the screen
 * each one starts and its extras. The private helpers at the end find list rows by their text, tap
 * them, and fetch the latest popup. The last test checks that the device id survives as its stored
 * copies are removed one by one.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import cn.net.fendario.xrbridge.mini.bridgemsg.BridgeMsgActivity;
import cn.net.fendario.xrbridge.mini.entity.Gcreateconf;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.group.ChooseGroupActivity;
import cn.net.fendario.xrbridge.mini.group.ClassCreateActivity;
import cn.net.fendario.xrbridge.mini.group.GroupCreateImgActivity;
import cn.net.fendario.xrbridge.mini.group.GroupSearchActivity;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchListActivity;
import cn.net.fendario.xrbridge.mini.match.ChangeBidContentActivity;
import cn.net.fendario.xrbridge.mini.match.SwissMatchActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.ChangeDeviceDialog;
import cn.net.fendario.xrbridge.mini.myself.BestPbnActivity;
import cn.net.fendario.xrbridge.mini.myself.CommentActivity;
import cn.net.fendario.xrbridge.mini.myself.FeedBackActivity;
import cn.net.fendario.xrbridge.mini.myself.UpdateUserImgActivity;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;
import cn.net.fendario.xrbridge.mini.view.DialogPopupWindow;
import cn.net.fendario.xrbridge.mini.view.StartMatchDialog;

import com.caltario.file.SharedPreferencesUtil;

import server.GameServer;

/** The Match tab and the game engine's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabJobsTest {

	/**
	 * Computed once, when the class loads, in yyMMdd form so answers name the current day. The
	 * cache test sends a different day to show that such a list is not reused.
	 */
	private static final String TODAY = new SimpleDateFormat("yyMMdd").format(new Date());

	/** The engine's comment screen polls the server until destroyed. */
	@After
	public void destroyScreens() {
		// JUnit runs this after each test, including a failed one, so no screen from one test
		// lives on into the next.
		Harness.destroyScreens();
	}

	@Test
	public void openTheMatchTab() throws Exception {
		// fresh() gives a server with no answers; each answer() is keyed by request path and
		// replaces the previous one for that path.
		GameServer server = Harness.fresh();
		// Both banner URLs point at the same picture path and differ only in their query suffix.
		String pic = server.url() + "pic/banner.png?";
		// Gives every section at once: a notice, class-start conf status 2, two banner pictures
		// (only the first with a link), two certificates, one advert, an empty class list, two
		// daily matches (only the first marked hot) and one exam.
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"" + TODAY + "\",\"lasttime\":7,"
				+ "\"tinfo\":\"周末双人赛开始报名\",\"gcreateconf\":{\"status\":2,\"gid\":0},"
				+ "\"pics\":[{\"url\":\"" + pic + "open1\",\"a\":\"http://learn.example/news/1\",\"ti\":\"春季联赛\"},"
				+ "{\"url\":\"" + pic + "open2\",\"a\":\"\",\"ti\":\"公告\"}],"
				+ "\"certificates\":[{\"url\":\"http://cert.example/1.html\"},{\"url\":\"http://cert.example/2.html\"}],"
				+ "\"adverts\":[{\"url\":\"http://ad.example/1.html\",\"a\":\"http://ad.example/go\",\"ti\":\"夏令营\"}],"
				+ "\"data\":[],\"dgroupremark\":\"老师布置的作业\","
				+ "\"dtmatch\":[{\"mname\":\"每日比赛\",\"remark\":\"每天一场\",\"type\":1,\"pos\":1,\"hot\":1},"
				+ "{\"mname\":\"快速赛\",\"remark\":\"十分钟一局\",\"type\":2,\"pos\":3}],"
				+ "\"exam\":[{\"mname\":\"模拟考试\",\"remark\":\"第一次考试\",\"pos\":2,\"status\":1,\"examid\":5,\"no\":1}]}");
		final Activity match = openMatch();
		// A fresh state sends lasttime 0. The cache test shows that the next request carries the
		// lasttime of the answer before it.
		Harness.assertSent("ucenter/portal_dynamic", "\"uid\":101", "\"sessionid\":\"s101\"", "\"lasttime\":0");

		// Each expected text ends with "|". Here they are the title, the notice, then the labels
		// of the three sections with the rows under them.
		Harness.assertShows(match, "比赛|", "周末双人赛开始报名|", "我的比赛|每日比赛|每天一场|模拟考试|第一次考试|班级活动|老师布置的作业|更多比赛|快速赛|十分钟一局|");
		View daily = row(match, "每日比赛");
		// "hot":1 makes the badge visible; the second match has no "hot" key, so its badge is
		// GONE.
		assertEquals(View.VISIBLE, daily.findViewById(R.id.hot).getVisibility());
		assertNotNull(((ImageView) daily.findViewById(R.id.img)).getDrawable());
		assertEquals(View.GONE, row(match, "快速赛").findViewById(R.id.hot).getVisibility());

		// the banner: both pictures downloaded, one dot each
		final ViewFlipper flipper = (ViewFlipper) match.findViewById(R.id.viewFlipper);
		// The pictures download in the background, so the test polls until both are in the flipper
		// instead of checking at once.
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getChildCount() == 2;
			}
		}));
		for (int i = 0; i < 2; i++) {
			// Each child's tag is its index in "pics", the value the link test later relies on
			// when a picture is tapped.
			assertEquals(i, flipper.getChildAt(i).getTag());
			assertNotNull(((BitmapDrawable) flipper.getChildAt(i).findViewById(R.id.welpageImage).getBackground()).getBitmap());
		}
		// One dot per banner picture, so two here.
		assertEquals(2, ((ViewGroup) match.findViewById(R.id.dotLayout)).getChildCount());

		// the certificates first, the window dimmed through the tab host; closed, the adverts
		DialogPopupWindow certs = popup();
		// The certificate popup shows first with one page per certificate. The dimming is on the
		// parent window, because the tab runs inside the tab host activity.
		assertTrue(certs.isShowing());
		assertEquals(2, certs.vp_info.getAdapter().getCount());
		assertEquals(0.3f, match.getParent().getWindow().getAttributes().alpha, 0.01f);
		certs.dismiss();
		// The advert popup appears only once the certificate one is dismissed, which is why the
		// test compares the two instances.
		DialogPopupWindow ads = popup();
		assertTrue(ads != certs && ads.isShowing());
		assertEquals(1, ads.vp_info.getAdapter().getCount());
		ads.dismiss();
		// Dismissing the last popup restores full alpha on the tab host window.
		assertEquals(1f, match.getParent().getWindow().getAttributes().alpha, 0.01f);

		// the header's right button: the start-a-class menu with the answer's conf
		Harness.tap(match, "发起");
		// Harness.next returns the activity that the tap started from the tab.
		Activity menu = Harness.next(match);
		assertTrue(menu instanceof StartMatchDialog);
		// The conf from the answer travels as a serialized extra named "conf", so status 2 comes
		// through unchanged.
		assertEquals(2, ((Gcreateconf) menu.getIntent().getSerializableExtra("conf")).getStatus());
	}

	@Test
	public void theSameDaysListShowsFirstFromTheCache() throws Exception {
		// The first open stores the list with today's date. The second answer fails, so anything
		// the tab shows must come from that stored list.
		GameServer server = Harness.fresh();
		server.answer("ucenter/portal_dynamic", portal(TODAY, "\"lasttime\":7,\"pics\":[{\"url\":\"" + server.url() + "pic/banner.png?cache\",\"a\":\"\"}]"));
		openMatch();
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"9999\"}");
		Activity match = openMatch();
		// The second request echoes lasttime 7 from the first answer.
		Harness.assertSent("ucenter/portal_dynamic", "\"lasttime\":7");
		Harness.assertShows(match, "每日比赛|每天一场|");
		final ViewFlipper flipper = (ViewFlipper) match.findViewById(R.id.viewFlipper);
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getChildCount() == 1 && flipper.getChildAt(0).getTag().equals(0);
			}
		}));
		// A failed rcode with no "msg" gives this fixed busy message.
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());

		// another day's list is not shown
		server.answer("ucenter/portal_dynamic", portal("000101", ""));
		openMatch();
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"9999\"}");
		match = openMatch();
		// The screen's texts are passed as the assertion message, so a failure prints what was
		// shown.
		assertFalse(Harness.texts(match), Harness.texts(match).contains("每日比赛"));
	}

	@Test
	public void aFailedLoadShowsTheError() throws Exception {
		GameServer server = Harness.fresh();
		// With a failed rcode and a "msg", the toast shows the server's message as sent.
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"9945\",\"msg\":\"系统维护中\"}");
		openMatch();
		assertEquals("系统维护中", Harness.toast());

		// no answer at all: the code's message, only the section labels
		Harness.fresh();
		Activity match = openMatch();
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		// Three rows remain, namely only the three section labels with no matches under them.
		assertEquals(3, ((ListView) match.findViewById(R.id.list_ed)).getCount());
	}

	@Test
	public void theNoticeStaysClosedUntilANewOne() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("ucenter/portal_dynamic", portal(TODAY, "\"tinfo\":\"周末双人赛开始报名\""));
		Activity match = openMatch();
		View notice = match.findViewById(R.id.textLayout);
		assertEquals(View.VISIBLE, notice.getVisibility());
		Harness.tap(match, "关闭");
		assertEquals(View.GONE, notice.getVisibility());

		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"9999\"}");
		match = openMatch();
		assertEquals(View.GONE, match.findViewById(R.id.textLayout).getVisibility());

		server.answer("ucenter/portal_dynamic", portal(TODAY, "\"tinfo\":\"下周一开始锦标赛\""));
		match = openMatch();
		assertEquals(View.VISIBLE, match.findViewById(R.id.textLayout).getVisibility());
		assertEquals("下周一开始锦标赛", ((TextView) match.findViewById(R.id.tv_marquee)).getText().toString());
	}

	@Test
	public void startAListedGame() throws Exception {
		GameServer server = Harness.fresh();
		// One entry for each row kind the list can start: daily, time-limited, class practice,
		// exam (ongoing and awaiting results), grading, pair matches, the championship and the
		// Swiss series.
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"" + TODAY + "\","
				+ "\"data\":[{\"mname\":\"三班-练习\",\"remark\":\"课后练习\",\"type\":3,\"pos\":1,\"matchmode\":1,\"gmid\":41}],"
				+ "\"dtmatch\":[{\"mname\":\"每日比赛（零基础）\",\"remark\":\"每天一场\",\"type\":1,\"pos\":1}],"
				+ "\"timelimit\":{\"mname\":\"限时赛\",\"remark\":\"已结束\",\"pos\":1,\"status\":3,\"matchid\":31},"
				+ "\"exam\":[{\"mname\":\"模拟考试\",\"remark\":\"进行中\",\"pos\":2,\"status\":3,\"examid\":5,\"no\":2},"
				+ "{\"mname\":\"期中考试\",\"remark\":\"待出成绩\",\"pos\":2,\"status\":4,\"examid\":6,\"no\":1}],"
				+ "\"grad\":[{\"mname\":\"等级评定\",\"remark\":\"开始评定\",\"pos\":2,\"status\":3,\"gradid\":8,\"no\":3}],"
				+ "\"dualmatch\":[{\"mname\":\"双人赛\",\"remark\":\"两人一队\",\"type\":61,\"pos\":3,\"matchid\":71},"
				+ "{\"mname\":\"双人练习\",\"remark\":\"两人练习\",\"type\":62,\"pos\":3,\"matchid\":72}],"
				+ "\"dcmnew\":{\"mname\":\"锦标赛\",\"remark\":\"全国锦标赛\",\"pos\":3},"
				+ "\"dtswiss\":[{\"mname\":\"周周赛\",\"remark\":\"每周六\",\"pos\":3,\"status\":2,\"cmid\":12}]}");
		Activity match = openMatch();
		// play returns the last engine call recorded by MyjniHelper. The name "每日比赛（零基础）" reaches
		// the engine as "每日比赛", with the bracketed part dropped.
		assertEquals("jumpGame(101, s101, 每日比赛, 1, 0)", play(match, "每日比赛（零基础）"));
		assertEquals("jumpTLMatch(101, s101, 限时赛, 31, 1)", play(match, "限时赛"));
		// For a class match named "三班-练习" the engine gets only the part after the dash, "练习",
		// along with gmid 41.
		assertEquals("jumpPractice(101, s101, 练习, 41, 1)", play(match, "三班-练习"));
		// Exam status 3 with no 2 gives examid 5 and number 2, followed by the two trailing values
		// the code fills in.
		assertEquals("jumpExamination(101, s101, 模拟考试, 5, 2, 1, -1)", play(match, "模拟考试"));
		assertEquals("jumpGrade(101, s101, 等级评定, 8, 3)", play(match, "等级评定"));
		// Pair matches pass their own type, 61 or 62, together with their matchid, 71 or 72.
		assertEquals("jumpGame(101, s101, 双人赛, 61, 71)", play(match, "双人赛"));
		assertEquals("jumpGame(101, s101, 双人练习, 62, 72)", play(match, "双人练习"));

		// An exam with status 4 only shows a toast and starts no screen.
		tapRow(match, "期中考试");
		assertEquals("考试尚未结束，请稍后查看成绩", Harness.toast());
		assertNull(shadowOf(match).getNextStartedActivity());

		tapRow(match, "锦标赛");
		assertEquals(ChampionshipMatchListActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
		tapRow(match, "周周赛");
		Intent swiss = shadowOf(match).getNextStartedActivity();
		assertEquals(SwissMatchActivity.class.getName(), swiss.getComponent().getClassName());
		// The Swiss row passes its cmid and its name as the title.
		assertEquals(12, swiss.getSerializableExtra("cmid"));
		assertEquals("周周赛", swiss.getStringExtra("title"));

		// back on the tab the list comes again: the class activities get each class match once
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"" + TODAY + "\",\"dgroupremark\":\"老师布置的作业\","
				+ "\"data\":[{\"mname\":\"一班-双人赛\",\"remark\":\"比赛\",\"type\":3,\"pos\":3,\"gmid\":80}]}");
		// Counting requests: openMatch sent the first, launching the tab sends the second, and the
		// pause and resume below send the third.
		ActivityController<Activity> tab = Harness.launchTab(Harness.start(MainTabActivity.class, null), 0);
		tab.pause().resume();
		assertTrue(Harness.waitSent("ucenter/portal_dynamic", 3));
		tapRow(tab.get(), "班级活动");
		// The class list was loaded twice, yet the class screen gets the one class match once, not
		// twice.
		assertEquals(1, ((ArrayList<?>) shadowOf(tab.get()).getNextStartedActivity().getSerializableExtra("gdatasIng")).size());
	}

	@Test
	public void theEngineOpensAndroidScreens() throws Exception {
		// engine() opens the bridge activity; the static XRBridge calls below each start their
		// screen from it.
		Activity bridge = Harness.engine();
		XRBridge.openWEB("http://learn.example/rule.html", "比赛规则");
		Activity web = Harness.next(bridge, WebActivity.class);
		Harness.assertShows(web, "比赛规则|");

		XRBridge.openFriendInfo("s101", 101, 202);
		Activity friend = Harness.next(bridge, FriendsInfoActivity.class);
		assertEquals(202, friend.getIntent().getIntExtra("fid", 0));
		// Screens opened by the engine carry "fromcocos2d" true.
		assertTrue(friend.getIntent().getBooleanExtra("fromcocos2d", false));

		XRBridge.openFeedBack(101, "s101", 9001);
		assertEquals(9001, Harness.next(bridge, FeedBackActivity.class).getIntent().getIntExtra("dealid", 0));

		XRBridge.openCardType(101, "s101", 3001, 2, 5);
		Intent card = Harness.next(bridge, BestPbnActivity.class).getIntent();
		assertEquals(3001, card.getIntExtra("pbnid", 0));
		assertEquals(2, card.getIntExtra("source", 0));
		assertEquals(5, card.getIntExtra("examId", 0));

		XRBridge.openCommentView(101, "s101", 3001, 41);
		Intent comment = Harness.next(bridge, CommentActivity.class).getIntent();
		assertEquals(3001, comment.getIntExtra("pbnid", 0));
		assertEquals(41, comment.getIntExtra("gmid", 0));

		XRBridge.openShare("好牌分享", "deal.png", "http://learn.example/deal/9001", 1, 0, 1, 9001);
		Intent share = Harness.next(bridge, BottomWxShareDialog.class).getIntent();
		assertEquals("好牌分享", share.getStringExtra("title"));
		assertEquals(9001, share.getIntExtra("dealid", 0));

		// A choice question as JSON, with a topic, an empty picture URL and three options.
		String question = "{\"topic\":\"南家开叫1NT，你应叫什么？\",\"picurl\":\"\",\"option\":[\"2C\",\"2D\",\"3NT\"]}";
		XRBridge.openExamChoice(5, 2, 10, 600, "每题10分", "模拟考试", question, 1, 0);
		Activity exam = Harness.next(bridge, ExamActivity.class);
		// "2/10" is the question number 2 over the total of 10 passed in the call.
		Harness.assertShows(exam, "2/10|");
		Harness.assertShows(exam, "南家开叫1NT，你应叫什么？|");
		assertFalse(exam.getIntent().getBooleanExtra("isgrad", false));
		// Grading reuses ExamActivity with "isgrad" set and the grading id as "id"; its counter
		// reads "1/5" from number 1 of 5.
		XRBridge.openGradChoice(8, 1, 5, 300, "等级评定", question);
		Activity grad = Harness.next(bridge, ExamActivity.class);
		assertTrue(grad.getIntent().getBooleanExtra("isgrad", false));
		assertEquals(8, grad.getIntent().getIntExtra("id", 0));
		Harness.assertShows(grad, "1/5|");

		XRBridge.openChangeBidContent("N", "1C", "1C", "十六点以上", 9001, 3);
		Intent bid = Harness.next(bridge, ChangeBidContentActivity.class).getIntent();
		assertEquals("十六点以上", bid.getStringExtra("content"));
		assertEquals(3, bid.getIntExtra("num", 0));

		// The message parts are joined by "|", and only the first part is checked on the dialog.
		XRBridge.openChangeDeviceId("你已在其他设备报名|确定更换设备吗？|更换成功");
		Activity device = Harness.next(bridge, ChangeDeviceDialog.class);
		Harness.assertShows(device, "你已在其他设备报名|");

		XRBridge.openBridgeMessage("交流", "s101", 101);
		Harness.next(bridge, BridgeMsgActivity.class);

		// The click is logged under the StatService tag, and the helper `logged` finds it by exact
		// text.
		XRBridge.ClickEvent(101, "s101", "deal_replay");
		assertTrue(logged("StatService", "onEvent XRBridge deal_replay 1"));
	}

	@Test
	public void theEngineOpensTheUsersData() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("ucenter/getinfonew", "{\"rcode\":\"0000\",\"username\":\"王小明\",\"birthday\":\"2010-05-01\",\"msisdn\":\"13800000000\"}");
		Activity bridge = Harness.engine();
		XRBridge.openPerData("个人资料", "http://img.example/101.png", 101);
		// follow returns the controller of the started screen, whose loaded data is then checked.
		Activity data = Harness.follow(bridge, UpdateUserImgActivity.class).get();
		// The user screen requests the profile with the engine's uid and session.
		Harness.assertSent("ucenter/getinfonew", "\"uid\":101", "\"sessionid\":\"s101\"");
		Harness.assertShows(data, "王小明|");
		Harness.assertShows(data, "2010-05-01|");
	}

	@Test
	public void theEnginesFlagsActOnTheMatchTab() throws Exception {
		Harness.fresh();
		Harness.engine();
		// Sets a flag that the next Match tab open acts on: it starts the appraisal with id 8 and
		// sends no list request.
		XRBridge.openGradResult(8);
		Activity match = Harness.mainTab(0);
		Intent appraisal = shadowOf(match).getNextStartedActivity();
		assertEquals(AppraisalActivity.class.getName(), appraisal.getComponent().getClassName());
		assertEquals(8, appraisal.getIntExtra("id", 0));
		assertTrue(Harness.server().requests("ucenter/portal_dynamic").isEmpty());

		// After this flag the next tab open starts login with the expired-session message and
		// finishes the tab host.
		XRBridge.openLoginActivity();
		match = Harness.mainTab(0);
		Activity login = Harness.next(match);
		assertTrue(login instanceof LoginActivity);
		assertEquals("登录已失效，请重新登录", login.getIntent().getStringExtra("errorMsg"));
		assertTrue(match.getParent().isFinishing());
	}

	@Test
	public void startAClassMenu() throws Exception {
		// Conf status 2 gives the join, create and assign items, without the teacher-certification
		// item.
		Activity menu = menu(2);
		Harness.assertShows(menu, "加入班级|创建班级|布置作业|");
		assertFalse(Harness.texts(menu), Harness.texts(menu).contains("申请教师认证"));
		assertEquals(GroupSearchActivity.class.getName(), choose(menu, "加入班级").getComponent().getClassName());
		// Each choice finishes its menu, so each choice here opens a new menu.
		assertEquals(GroupCreateImgActivity.class.getName(), choose(menu(2), "创建班级").getComponent().getClassName());
		assertEquals(ChooseGroupActivity.class.getName(), choose(menu(2), "布置作业").getComponent().getClassName());

		// Status 0 shows the certification item instead, and that item passes status 0 on to the
		// class-create screen.
		menu = menu(0);
		assertFalse(Harness.texts(menu), Harness.texts(menu).contains("创建班级"));
		Intent create = choose(menu, "申请教师认证");
		assertEquals(ClassCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(0, create.getIntExtra("status", -1));

		// under review: the code's message, the menu stays
		menu = menu(1);
		Harness.press(menu, "申请教师认证");
		assertEquals("认证正在审核中，请耐心等待", Harness.toast());
		assertFalse(menu.isFinishing());

		// an answer without the class options: the button opens nothing
		Harness.server().answer("ucenter/portal_dynamic", portal(TODAY, ""));
		Activity match = openMatch();
		Harness.tap(match, "发起");
		assertNull(shadowOf(match).getNextStartedActivity());
	}

	/** A WebView that has drawn its page, as a device's does (Robolectric's draws none). */
	@Implements(WebView.class)
	public static class ShadowDrawnWebView extends ShadowWebView {
		@Implementation
		protected Picture capturePicture() {
			// The recording has a non-zero size and no content, which is enough for the save path
			// to have a picture.
			Picture page = new Picture();
			page.beginRecording(54, 77);
			page.endRecording();
			return page;
		}
	}

	@Test
	@Config(shadows = ShadowDrawnWebView.class)
	public void bannerAndPopupLinks() throws Exception {
		GameServer server = Harness.fresh();
		String pic = server.url() + "pic/banner.png?";
		server.answer("ucenter/portal_dynamic", portal(TODAY, "\"pics\":[{\"url\":\"" + pic + "link1\",\"a\":\"http://learn.example/news/1\",\"ti\":\"春季联赛\"},"
				+ "{\"url\":\"" + pic + "link2\",\"a\":\"\",\"ti\":\"公告\"}],"
				+ "\"certificates\":[{\"url\":\"http://cert.example/1.html\"}],"
				+ "\"adverts\":[{\"url\":\"http://ad.example/1.html\",\"a\":\"http://ad.example/go\",\"ti\":\"夏令营\"}]"));
		// This answer has one certificate and one advert, so each popup has a single page.
		final Activity match = openMatch();
		final ViewFlipper flipper = (ViewFlipper) match.findViewById(R.id.viewFlipper);
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getChildCount() == 2;
			}
		}));

		// a tap on the first picture opens its link with its title (the timer's turns come only
		// while the main looper runs)
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getDisplayedChild() == 0;
			}
		}));
		// A fling that starts and ends at the same point counts as a tap on the shown picture.
		Harness.fling(flipper, 100, 100);
		Activity web = Harness.next(match, WebViewX5Activity.class);
		Harness.assertShows(web, "春季联赛|");
		assertEquals("http://learn.example/news/1", web.getIntent().getStringExtra("url"));

		// a fling shows the next one, which has no link; the timer brings the first back
		Harness.fling(flipper, 250, 30);
		assertEquals(1, flipper.getDisplayedChild());
		// The second picture has an empty link, so tapping it starts nothing.
		Harness.fling(flipper, 100, 100);
		assertNull(shadowOf(match).getNextStartedActivity());
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getDisplayedChild() == 0;
			}
		}));

		// the certificate page saved by a long press
		DialogPopupWindow certs = popup();
		View cert = certs.vp_info.getChildAt(0);
		// The long-press listener is called directly, as a finger would trigger it, and it opens
		// the item menu.
		shadowOf(cert).getOnLongClickListener().onLongClick(cert);
		// The DCIM folder is created first so the saved file has somewhere to go; exactly one file
		// is expected afterwards.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		Harness.pickItem("保存图片");
		assertEquals("图片已保存到相册", Harness.toast());
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list().length);

		// the advert page opens its link
		certs.dismiss();
		// Settling runs the queued work that follows the dismissal, after which the advert popup
		// is the latest one.
		Harness.settle();
		DialogPopupWindow ads = popup();
		View page = ads.vp_info.getChildAt(0);
		// Only ACTION_UP is sent, and it opens the advert's link and closes its popup.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		web = Harness.next(match, WebViewX5Activity.class);
		Harness.assertShows(web, "夏令营|");
		assertEquals("http://ad.example/go", web.getIntent().getStringExtra("url"));
		assertFalse(ads.isShowing());
	}

	@Test
	public void theDeviceIdStaysTheSame() throws Exception {
		Harness.fresh();
		// With storage mounted, the id is also written to the "xrimei" file on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.engine();
		// imei is the static in-memory copy, and clearing it forces the id to be read from
		// storage.
		XRBridge.imei = null; // as in a new process
		String id = XRBridge.getDeviceId_2();
		// 36 characters is the length of a UUID string with its dashes.
		assertEquals(36, id.length());
		assertEquals(id, SharedPreferencesUtil.loadString(Harness.app(), "xrimei"));
		assertEquals(id, XRBridge.getDeviceId_2());

		// the prefs cleared: the copy on external storage
		XRBridge.imei = null;
		SharedPreferencesUtil.saveString(Harness.app(), "xrimei", "");
		// With the prefs entry emptied, getDeviceId finds the id again in the file on external
		// storage.
		assertEquals(id, XRBridge.getDeviceId(Harness.app()));

		// that gone too: the id kept in the prefs file "UUID"
		XRBridge.imei = null;
		SharedPreferencesUtil.saveString(Harness.app(), "xrimei", "");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xrimei").delete());
		assertEquals(id, XRBridge.getDeviceId_2());
	}

	/** The Match tab of a logged-in user, once its list has come. */
	private Activity openMatch() throws Exception {
		// The count is taken before opening, so the wait below is for one request more than were
		// already sent.
		int n = Harness.server().requests("ucenter/portal_dynamic").size();
		Activity match = Harness.mainTab(0);
		assertTrue(Harness.waitSent("ucenter/portal_dynamic", n + 1));
		return match;
	}

	/** A portal answer of the given day with one daily match, plus more keys. */
	private String portal(String today, String more) {
		return "{\"rcode\":\"0000\",\"today\":\"" + today + "\",\"data\":[],"
				+ "\"dtmatch\":[{\"mname\":\"每日比赛\",\"remark\":\"每天一场\",\"type\":1,\"pos\":1}]" + (more.isEmpty() ? "" : "," + more) + "}";
	}

	/** The start-a-class menu the Match header opens with a conf of status. */
	private Activity menu(int status) throws Exception {
		// fresh() resets the server first; gid 9 is only carried along in the conf.
		Harness.fresh().answer("ucenter/portal_dynamic", portal(TODAY, "\"gcreateconf\":{\"status\":" + status + ",\"gid\":9}"));
		Activity match = openMatch();
		Harness.tap(match, "发起");
		// Robolectric records started intents without launching them, so the menu activity is
		// started here from the recorded intent.
		return Harness.start(StartMatchDialog.class, shadowOf(match).getNextStartedActivity());
	}

	/** Chooses text in the menu; the menu closes; returns the screen it asked for. */
	private Intent choose(Activity menu, String text) {
		Harness.press(menu, text);
		// Every choice must also close the menu.
		assertTrue(menu.isFinishing());
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Taps the row that shows name, as a finger would. */
	private void tapRow(Activity match, String name) {
		ListView list = (ListView) match.findViewById(R.id.list_ed);
		// The row's list position is what Harness.tapRow needs to click it as the list would.
		Harness.tapRow(list, list.getPositionForView(row(match, name)));
	}

	/** Taps the row that shows name and returns the engine call of the game it started. */
	private String play(Activity match, String name) throws Exception {
		tapRow(match, name);
		// The game opens the XRBridge activity, which must stay open while the engine call is
		// read.
		assertFalse(Harness.next(match, XRBridge.class).isFinishing());
		return MyjniHelper.last();
	}

	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Exact equality, so a message with extra text does not count.
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** The popup shown last. */
	private DialogPopupWindow popup() {
		// The shadow application remembers the popup window that was shown most recently.
		return (DialogPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The row of the Match list that shows name. */
	private View row(Activity match, String name) {
		ListView list = (ListView) match.findViewById(R.id.list_ed);
		View v = Harness.find(list, name);
		// The text view may sit deep inside a row, so the loop climbs until it reaches the list's
		// direct child.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}
}
