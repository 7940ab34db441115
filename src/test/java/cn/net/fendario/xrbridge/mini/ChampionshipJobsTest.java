/*
 * Robolectric tests that drive the match screens against a local GameServer which replies with
 * JSON registered per request method: the championship list, sign-up and its management, round
 * pairings and results, Swiss weeks, the offline match lobby with board entry, and class
 * activities. Every test first calls begin() for a new server and a logged-in user 101 with
 * session s101. It registers answers with answer(), starts a screen from an Intent, acts through
 * Harness taps, clicks and drags, and then asserts on shown texts, sent request bodies, toasts,
 * dialogs and the next started activity. An answer must be registered before the request it serves
 * is sent. Registering a method again changes what later requests of that method get, which is how
 * the tests script a run of different server replies.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.group.PeopleRoomActicity;
import cn.net.fendario.xrbridge.mini.match.AddMatchMemActivity;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchActivity;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchListActivity;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchPersonManagerActivity;
import cn.net.fendario.xrbridge.mini.match.GroupMatchActivity;
import cn.net.fendario.xrbridge.mini.match.LookActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineEnterActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineEnterEditActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineResultActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineResultAddActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineResultEditActivity;
import cn.net.fendario.xrbridge.mini.match.OffLineResultFinalActivity;
import cn.net.fendario.xrbridge.mini.match.ScoreActivity;
import cn.net.fendario.xrbridge.mini.match.ScoreSearchActivity;
import cn.net.fendario.xrbridge.mini.match.ScoreWinActivity;
import cn.net.fendario.xrbridge.mini.match.SignUpActivity;
import cn.net.fendario.xrbridge.mini.match.SignUpDetailActivity;
import cn.net.fendario.xrbridge.mini.match.SwissMatchActivity;
import cn.net.fendario.xrbridge.mini.match.SwissSignUpActivity;
import cn.net.fendario.xrbridge.mini.view.MenuSwiss;
import server.GameServer;

/** Championships, Swiss matches, offline matches and class activities. */
@RunWith(RobolectricTestRunner.class)
public class ChampionshipJobsTest {

	/**
	 * Replaced by begin() at the start of every test, so registered answers and recorded requests
	 * never carry over from one test to the next; request counts read through it start at zero.
	 */
	private GameServer server;

	/**
	 * Row taps pick the next screen from the row data: the third row has no cmid and opens
	 * nothing, the first (status 1, with signurl) opens the sign-up page carrying that URL, and
	 * the second (status 2) opens the match screen with cmid 32.
	 */
	@Test
	public void browseChampionships() throws Exception {
		begin();
		answer("cpmatch/apartmatch", "{'rcode':'0000','d':["
				+ "{'cmid':31,'status':1,'mname':'春季锦标赛','rmark':'报名中','signurl':'http://h/sign?cmid=31&btnstatus=1'},"
				+ "{'cmid':32,'status':2,'mname':'冬季锦标赛','rmark':'进行中','logo':'" + server.url() + "pic/l.png'},"
				+ "{'status':1,'mname':'秋季锦标赛','rmark':'即将开放'}]}");
		Activity list = Harness.start(ChampionshipMatchListActivity.class, null);
		// Waiting on the second row's name makes sure the answer has reached the list before the
		// whole screen text is compared.
		Harness.waitText(list, "冬季锦标赛");
		Harness.assertShows(list, "锦标赛|春季锦标赛|报名中|冬季锦标赛|进行中|秋季锦标赛|即将开放|");
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Row 0 carries no logo field in the answer, yet its image view is still expected to hold
		// a drawable.
		assertTrue(((ImageView) rows.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);
		Harness.tapRow(rows, 2);
		// A null next activity is how these tests check that a tap started no screen.
		assertEquals(null, Harness.next(list));
		Harness.tapRow(rows, 0);
		Activity sign = Harness.next(list);
		assertTrue(sign instanceof SignUpActivity);
		assertEquals("http://h/sign?cmid=31&btnstatus=1", sign.getIntent().getStringExtra("url"));
		Harness.assertShows(sign, "春季锦标赛|我要报名|");
		Harness.tapRow(rows, 1);
		Activity match = Harness.next(list);
		assertTrue(match instanceof ChampionshipMatchActivity);
		assertEquals(32, match.getIntent().getIntExtra("cmid", 0));
	}

	/**
	 * The signinput answer shapes the form: a realinfo field with isname 1 is prefilled with the
	 * answer's name and locked, must 1 marks a field as required, and matchcode 1 requires a match
	 * password before cpmatch/sign may be sent.
	 */
	@Test
	public void signUpForAChampionship() throws Exception {
		begin();
		answer("cpmatch/signinput", "{'rcode':'0000','name':'王小明','matchcode':1,'setcm':0,'coinnum':-1,'cardphoto':0,"
				+ "'realinfo':[{'des':'请输入姓名','name':'姓名','isname':1,'must':1},{'des':'请输入电话','name':'电话','isname':0,'must':1},"
				+ "{'des':'请输入单位','name':'单位','isname':0,'must':0}]}");
		answer("cpmatch/sign", "{'rcode':'0000'}");
		Activity sign = signUpPage("http://h/sign?cmid=31&btnstatus=1");
		Harness.tap(sign, "我要报名");
		// cmid 31 comes from the sign-up page URL and is sent as the string "31", unlike the
		// numeric cmid of other requests.
		Harness.waitSent("cpmatch/signinput", 1);
		Harness.assertSent("cpmatch/signinput", "\"cmid\":\"31\"");
		Activity detail = Harness.next(sign);
		assertTrue(detail instanceof SignUpDetailActivity);
		ViewGroup eds = (ViewGroup) detail.findViewById(R.id.eds);
		assertEquals("王小明", ((EditText) eds.getChildAt(0)).getText().toString());
		assertTrue(!eds.getChildAt(0).isFocusable());
		// Checks run in a fixed order: the empty required phone field is reported first, and the
		// missing password only once the phone is filled in.
		Harness.tap(detail, "提交报名");
		assertEquals("电话不能为空", Harness.toast());
		((EditText) eds.getChildAt(1)).setText("13800001111");
		Harness.tap(detail, "提交报名");
		assertEquals("比赛密码不能为空", Harness.toast());
		((EditText) detail.findViewById(R.id.et_code)).setText("8888");
		Harness.tap(detail, "提交报名");
		Harness.waitSent("cpmatch/sign", 1);
		// realinfo joins the three field values with '|' in field order, so name|phone|empty gives
		// a value ending in a bar; the optional third field may stay empty.
		Harness.assertSent("cpmatch/sign", "\"realinfo\":\"王小明|13800001111|\"", "\"matchcode\":\"8888\"", "\"cmid\":\"31\"");
		assertTrue(detail.isFinishing());
		// The sign-up page shows the success text only once the finished form's result is handed
		// back to it.
		Harness.giveBack(sign, detail);
		Harness.assertShows(sign, "报名成功|");
	}

	/**
	 * Quitting takes two round trips: quittype 1 fetches the warning shown in a dialog, and
	 * quittype 2 is sent only after that dialog and a second confirmation are both accepted.
	 */
	@Test
	public void quitAChampionshipClosesItsMatchScreen() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", tournament(1, "http://h/tip?cmid=32&btnstatus=3"));
		answer("cpmatch/quit", "{'rcode':'0000','msg':'退赛后报名费不退'}");
		Activity match = championship(32, 0);
		// The tip URL in the answer carries btnstatus=3, and the page it opens offers the quit
		// button.
		Harness.tap(match, "说明");
		Activity sign = Harness.next(match);
		Harness.assertShows(sign, "比赛说明|我要退赛|");
		Harness.tap(sign, "我要退赛");
		Harness.waitSent("cpmatch/quit", 1);
		Harness.assertSent("cpmatch/quit", "\"quittype\":1");
		// Cancelling the first warning must send nothing more, so the quit request count stays at
		// one; the next tap starts over with quittype 1 as request two.
		Harness.tapDialog("取消");
		Harness.settle();
		assertEquals(1, server.requests("cpmatch/quit").size());
		Harness.tap(sign, "我要退赛");
		Harness.waitSent("cpmatch/quit", 2);
		confirm("退赛后报名费不退");
		confirm("确定要退出比赛吗？");
		Harness.waitSent("cpmatch/quit", 3);
		Harness.assertSent("cpmatch/quit", "\"quittype\":2", "\"cmid\":\"32\"");
		assertEquals("退赛成功", Harness.toast());
		assertTrue(sign.isFinishing());
		// The match screen closes only after the finished sign-up page's result is handed back to
		// it.
		Harness.giveBack(match, sign);
		assertTrue(match.isFinishing());
	}

	/**
	 * The manager lists entries sorted by pin rather than in server order, so row 0 is uid 202
	 * although the answer lists it last; that order decides which uid the tap and the delete use
	 * here.
	 */
	@Test
	public void manageTheSignUps() throws Exception {
		begin();
		answer("cpmatch/personalsignmanage", "{'rcode':'0000','url':'" + server.url() + "pic?uid=%d&lut=%d','signnum':3,'maxsignnum':5,'size':20,"
				+ "'d':[{'uid':203,'name':'张三','pin':'zhangsan','lut':1},{'uid':101,'name':'王小明','pin':'wangxiaoming','lut':1},"
				+ "{'uid':202,'name':'李雷','pin':'lilei','lut':1}]}");
		answer("cpmatch/personalsigndel", "{'rcode':'0000'}");
		Activity sign = signUpPage("http://h/sign?cmid=31&btnstatus=2&signmanage=1");
		// The page URL carries signmanage=1, and with it ll_right is expected to open the sign-up
		// manager.
		sign.findViewById(R.id.ll_right).performClick();
		Activity manager = Harness.next(sign);
		assertTrue(manager instanceof ChampionshipMatchPersonManagerActivity);
		Harness.waitText(manager, "张三");
		Harness.assertShows(manager, "报名管理（3人）|李雷|王小明|张三|");
		ListView rows = (ListView) manager.findViewById(R.id.friend_list_view);
		// Tapping a row opens that member's profile with the uid as fid.
		Harness.tapRow(rows, 0);
		Activity profile = Harness.next(manager);
		assertTrue(profile instanceof FriendsInfoActivity);
		assertEquals(202, profile.getIntent().getIntExtra("fid", 0));

		Harness.longPress(rows, 0);
		Harness.pickItem("删除成员");
		Harness.waitSent("cpmatch/personalsigndel", 1);
		Harness.assertSent("cpmatch/personalsigndel", "\"deluid\":202");
		// After a successful delete the header count is expected to drop from 3 to 2 and the row
		// to vanish.
		Harness.waitText(manager, "报名管理（2人）");
		Harness.assertShows(manager, "报名管理（2人）|王小明|张三|");

		answer("cpmatch/personalsignaddinput", "{'rcode':'0000','url':'" + server.url() + "pic?uid=%d&lut=%d',"
				+ "'d':[{'uid':301,'name':'赵一','pin':'zhaoyi','lut':1},{'uid':302,'name':'钱二','pin':'qianer','lut':1},"
				+ "{'uid':303,'name':'孙三','pin':'sunsan','lut':1},{'uid':304,'name':'周四','pin':'zhousi','lut':1}]}");
		answer("cpmatch/personalsignadd", "{'rcode':'0000'}");
		manager.findViewById(R.id.btn_right).performClick();
		Activity add = Harness.next(manager);
		assertTrue(add instanceof AddMatchMemActivity);
		// The add screen gets the server's signnum 3, not the 2 shown after the delete; against
		// maxsignnum 5 that bounds how many picks are accepted next.
		assertEquals(3, add.getIntent().getIntExtra("signnum", 0));
		Harness.waitText(add, "周四");
		Harness.tap(add, "邀请");
		// Inviting with nothing selected only toasts; the expected message ends in two spaces,
		// which the assertion matches exactly.
		assertEquals("未选择同学  ", Harness.toast());
		ListView friends = (ListView) add.findViewById(R.id.friend_list_view);
		// Four picks against the remaining room: the test expects the full-quota toast and a
		// counter of 0 left to invite.
		for (int i = 0; i < 4; i++) {
			friends.getChildAt(i).performClick();
		}
		assertEquals("参赛名额已满", Harness.toast());
		Harness.assertShows(add, "还可邀请0名同学参赛");
		Harness.tap(add, "邀请");
		Harness.waitSent("cpmatch/personalsignadd", 1);
		// fids holds the accepted picks comma-separated in the order asserted, and cmid is again
		// sent as a string.
		Harness.assertSent("cpmatch/personalsignadd", "\"fids\":\"302,303,301\"", "\"cmid\":\"31\"");
		assertEquals("邀请已发出！", Harness.toast());
		Harness.giveBack(manager, add);
		// Returning from the add screen reloads the manager from page 0, which makes the second
		// manage request.
		assertTrue(Harness.waitSent("cpmatch/personalsignmanage", 2));
		Harness.assertSent("cpmatch/personalsignmanage", "\"page\":0");
	}

	/**
	 * Opened with look 1, the first pairings request is expected to carry turn -1; the three
	 * expected text groups are the header with the newest round, then the rows of each round page.
	 */
	@Test
	public void followAndPlayAChampionship() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", tournament(1, "http://h/tip?cmid=32&btnstatus=3"));
		Activity match = championship(32, 1);
		Harness.assertSent("cpmatch/cptournament_new", "\"turn\":-1");
		Harness.assertShows(match, "冬季锦标赛|说明|第2轮对阵|第2轮 19:00|", "王小明|12|VP|李雷|8|张三|10|VP|赵一|10|", "王小明|15|VP|张三|5|");

		// The answer lists rounds newest first and page 1 holds round 2, whose second row is table
		// 78.
		ListView round2 = round(match, 1);
		round2.getChildAt(1).findViewById(R.id.lay_center).performClick();
		// Tapping a row's centre opens that row's table (cmtid 78) with uid, session, title and 6,
		// while the enter button uses currcmtid 77 from the answer's conf.
		assertEquals("jumpGamePk(101, s101, 78, 冬季锦标赛, 6)", Harness.game(match));
		Harness.tap(match, "进入比赛");
		assertEquals("jumpGamePk(101, s101, 77, 冬季锦标赛, 6)", Harness.game(match));
		// The left name of row 0 is the user's own uid 101 and opens nothing; in row 1 it is uid
		// 203 and opens that profile.
		round2.getChildAt(0).findViewById(R.id.lay_left).performClick();
		assertEquals(null, Harness.next(match));
		round2.getChildAt(1).findViewById(R.id.lay_left).performClick();
		assertEquals(203, Harness.next(match).getIntent().getIntExtra("fid", 0));

		answer("cpmatch/result", "{'rcode':'0000','cmtid':900,'url':'" + server.url() + "pic','turns':2,'size':20,"
				+ "'d':[{'rank':1,'uid':202,'name':'李雷','tvp':30.5,'vp':'15,15.5','lut':1},{'rank':2,'uid':101,'name':'王小明','tvp':27,'vp':'15,12','lut':1}],"
				+ "'friend':[{'rank':2,'uid':101,'name':'王小明','tvp':27,'vp':'15,12','lut':1}]}");
		Harness.tap(match, "战绩");
		Activity score = Harness.next(match);
		assertTrue(score instanceof ScoreActivity);
		Harness.waitText(score, "李雷");
		// tvp 27 is shown as 27.0 while 30.5 keeps its fraction, and the comma-separated vp string
		// fills one column per turn, two here.
		Harness.assertShows(score, "1|李雷|15|15.5|30.5|2|王小明|15|12|27.0|");
		Harness.assertSent("cpmatch/result", "\"dtype\":1");
		((ListView) score.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.lay_right).performClick();
		// The right side of a result row opens the match history with cmtid 900 from the answer
		// and the row's uid 202.
		assertEquals("cpHisRecord(101, s101, 900, 冬季锦标赛, 202)", Harness.game(score));

		answer("cpmatch/levelmatchlookother", "{'rcode':'0000','title':'观战','usermatchinfo':'你在A组',"
				+ "'groupinfo':[{'groupname':'A组','remark':'16人','ismy':1,'cmid':33},{'groupname':'B组','remark':'12人','ismy':0,'cmid':34}]}");
		Harness.tap(match, "观战");
		Activity look = Harness.next(match);
		assertTrue(look instanceof LookActivity);
		Harness.waitText(look, "B组");
		// Each group's button depends on ismy: the user's own group offers entering and the other
		// one watching, which opens a new championship screen for that group's cmid 34, titled
		// with the group name.
		Harness.assertShows(look, "你在A组|A组|16人|进入比赛|B组|12人|观战|");
		((ListView) look.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.btn_status).performClick();
		Activity group = Harness.next(look);
		assertTrue(group instanceof ChampionshipMatchActivity);
		assertEquals(34, group.getIntent().getIntExtra("cmid", 0));
		assertEquals("B组", group.getIntent().getStringExtra("title"));
	}

	/**
	 * The tip URL later opened from the menu equals the intent's ggurl, while the tournament
	 * answer here carries an empty one.
	 */
	@Test
	public void playASwissMatchAndQuitItFromItsMenu() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", tournament(1, ""));
		Activity swiss = swiss(2, "http://h/swiss?cmid=40&btnstatus=3");
		// With status 2 the Swiss screen requests pairings for cmid 40 on start; with status 1, as
		// in swissNoticePageBeforeTheMatch, it sends none.
		Harness.waitSent("cpmatch/cptournament_new", 1);
		Harness.assertShows(swiss, "周周赛|更多|第2轮对阵|第2轮 19:00|", "王小明|12|VP|李雷|8|");
		Harness.assertSent("cpmatch/cptournament_new", "\"cmid\":40");
		Harness.tap(swiss, "进入比赛");
		assertEquals("jumpGamePk(101, s101, 77, 周周赛, 6)", Harness.game(swiss));
		round(swiss, 1).getChildAt(1).findViewById(R.id.lay_center).performClick();
		assertEquals("jumpGamePk(101, s101, 78, 周周赛, 6)", Harness.game(swiss));
		Harness.tap(swiss, "战绩");
		Activity score = Harness.next(swiss);
		assertTrue(score instanceof ScoreActivity);
		assertEquals(40, score.getIntent().getIntExtra("cmid", 0));

		answer("cpmatch/quit", "{'rcode':'0000','msg':'退出后不能再参加本周比赛'}");
		// The menu is a separate activity opened from the 更多 button; its tip item opens
		// WebActivity with the Swiss URL.
		Harness.tap(swiss, "更多");
		Activity menu = Harness.next(swiss);
		assertTrue(menu instanceof MenuSwiss);
		menu.findViewById(R.id.tip).performClick();
		Activity tip = Harness.next(menu);
		assertTrue(tip instanceof WebActivity);
		assertEquals("http://h/swiss?cmid=40&btnstatus=3", tip.getIntent().getStringExtra("url"));
		// The menu is opened a second time for the quit, since the first one was left for the tip
		// page.
		Harness.tap(swiss, "更多");
		menu = Harness.next(swiss);
		menu.findViewById(R.id.quit_match).performClick();
		Harness.waitSent("cpmatch/quit", 1);
		confirm("退出后不能再参加本周比赛");
		confirm("确定要退出比赛吗？");
		Harness.waitSent("cpmatch/quit", 2);
		Harness.assertSent("cpmatch/quit", "\"quittype\":2", "\"cmid\":40");
		assertEquals("退赛成功", Harness.toast());
		// Handing the menu's result back is what closes the Swiss screen after a successful quit.
		Harness.giveBack(swiss, menu);
		assertTrue(swiss.isFinishing());
	}

	/**
	 * signstatus 2 and 3 both show the booking button and 1 shows cancel; booking goes through
	 * signinput and the detail form, cancelling through the same two-step quit a championship
	 * uses.
	 */
	@Test
	public void registerForTheNextSwissWeeksAndCancel() throws Exception {
		begin();
		answer("cpmatch/dtswissnext7cmid", "{'rcode':'0000','signinfo':[{'cmid':41,'mname':'第8周','date':'3月8日','signstatus':2},"
				+ "{'cmid':42,'mname':'第9周','date':'3月15日','signstatus':1},{'cmid':43,'mname':'第10周','date':'3月22日','signstatus':3}]}");
		answer("cpmatch/signinput", "{'rcode':'0000','matchcode':0,'setcm':0,'coinnum':20,'matchcoinnum':2,'cardphoto':0}");
		answer("cpmatch/sign", "{'rcode':'0000'}");
		answer("cpmatch/quit", "{'rcode':'0000','msg':'确定取消第9周报名？'}");
		Activity swiss = swiss(1, "http://h/swiss?cmid=40&btnstatus=1");
		Harness.tap(swiss, "报名");
		Activity signUp = Harness.next(swiss);
		assertTrue(signUp instanceof SwissSignUpActivity);
		Harness.waitText(signUp, "第10周");
		Harness.assertShows(signUp, "第8周|3月8日|预约报名|第9周|3月15日|取消报名|第10周|3月22日|预约报名|");
		ListView rows = (ListView) signUp.findViewById(R.id.listView);
		rows.getChildAt(0).findViewById(R.id.btn_status).performClick();
		Harness.waitSent("cpmatch/signinput", 1);
		Harness.assertSent("cpmatch/signinput", "\"cmid\":41");
		Activity detail = Harness.next(signUp);
		assertTrue(detail instanceof SignUpDetailActivity);
		// With matchcode 0 no password is asked, so the form shows only the week name and the
		// 2-coin fee against the 20 coins available.
		Harness.assertShows(detail, "第8周|报名费|2桥币|桥币（可用20桥币）|");
		Harness.tap(detail, "提交报名");
		Harness.waitSent("cpmatch/sign", 1);
		Harness.assertSent("cpmatch/sign", "\"cmid\":\"41\"");
		Harness.giveBack(signUp, detail);
		// The success toast and the row's switch to cancel both follow the detail form's result
		// coming back.
		assertEquals("预约成功", Harness.toast());
		Harness.assertShows(signUp, "第8周|3月8日|取消报名|");

		// Row 1 has signstatus 1, so its button cancels; the quit answer's msg is the first dialog
		// text.
		rows.getChildAt(1).findViewById(R.id.btn_status).performClick();
		Harness.waitSent("cpmatch/quit", 1);
		confirm("确定取消第9周报名？");
		confirm("确定要退出比赛吗？");
		Harness.waitSent("cpmatch/quit", 2);
		Harness.assertSent("cpmatch/quit", "\"quittype\":2", "\"cmid\":42");
		assertEquals("退赛成功", Harness.toast());
		Harness.assertShows(signUp, "第9周|3月15日|预约报名|");
	}

	/**
	 * Drives the offline lobby through status 1, 2 and 4 by registering new getmatchstatus answers
	 * and pausing and resuming the lobby, after which the tests expect the new answer to be shown.
	 */
	@Test
	public void recordAnOfflineMatch() throws Exception {
		begin();
		// The saved uname equals the entername that later status answers put in slot 11.
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "王小明");
		answer("offlinematch/getmatchstatus", lobbyStatus(1, null, 0));
		ActivityController<OffLineEnterActivity> lobby = lobby();
		Harness.waitText(lobby.get(), "李雷");
		Harness.assertShows(lobby.get(), "线下赛|比赛说明|开室|录入员|闭室|李雷|");
		lobby.get().findViewById(R.id.ll_open_bg).performClick();
		// Tapping a slot first fetches the status again, hence the second request, before the
		// check-in screen opens for table 1 (teamid 11).
		Harness.waitSent("offlinematch/getmatchstatus", 2);
		Activity edit = Harness.next(lobby.get());
		assertTrue(edit instanceof OffLineEnterEditActivity);
		Harness.assertShows(edit, "1桌|录入员|王小明|");
		Harness.tap(edit, "报到");
		// Checking in without a match code only toasts and sends nothing.
		assertEquals("请输入比赛码", Harness.toast());
		((EditText) edit.findViewById(R.id.et_send_msg)).setText("1111");
		answer("offlinematch/setenteruid", "{'rcode':'0000'}");
		Harness.tap(edit, "报到");
		Harness.waitSent("offlinematch/setenteruid", 1);
		Harness.assertSent("offlinematch/setenteruid", "\"teamid\":11", "\"matchcode\":\"1111\"");
		assertEquals("报到成功", Harness.toast());
		assertTrue(edit.isFinishing());

		// Status 2 with the user in slot 11 adds the start button once the resumed lobby has
		// loaded the new answer.
		answer("offlinematch/getmatchstatus", lobbyStatus(2, "'王小明'", 0));
		lobby.pause().resume();
		Harness.waitText(lobby.get(), "开始比赛");
		Harness.assertShows(lobby.get(), "开室|王小明|闭室|李雷|开始比赛|");
		answer("offlinematch/beginmatch", "{'rcode':'0000'}");
		Harness.tap(lobby.get(), "开始比赛");
		Harness.waitSent("offlinematch/beginmatch", 1);
		Harness.assertSent("offlinematch/beginmatch", "\"matchid\":5");
		Harness.assertShows(lobby.get(), "查看成绩|");

		// Status 4 with finishnum 1 sends the slot tap to the board list instead of check-in.
		answer("offlinematch/getmatchstatus", lobbyStatus(4, "'王小明'", 1));
		answer("offlinematch/enterresultinput", "{'rcode':'0000','result':[{'teamid':11,'teamname':'开室','pbninfo':["
				+ "{'no':1,'vul':'无','declarer':'N','contract':'4S','open':'HK','result':'+1'},{'no':2,'vul':'南北'}]}]}");
		lobby.get().findViewById(R.id.ll_open_bg).performClick();
		Harness.waitSent("offlinematch/getmatchstatus", 4);
		// follow returns a controller for the board list so it can be paused and resumed later.
		ActivityController<? extends Activity> boards = Harness.follow(lobby.get());
		assertTrue(boards.get() instanceof OffLineResultAddActivity);
		Harness.waitText(boards.get(), "南北");
		// The lead HK is shown as its rank K only, and row 0's contract cell gets a bitmap
		// background instead of the text 4S.
		Harness.assertShows(boards.get(), "开室|牌号|局况|庄家|定约|首攻|结果|1|无|N|K|+1|2|南北|");
		assertTrue(((ListView) boards.get().findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.tv_dy).getBackground() instanceof BitmapDrawable);
		Harness.tapRow((ListView) boards.get().findViewById(R.id.listView), 1);
		Activity board = Harness.next(boards.get());
		Harness.assertShows(board, "第2副|");
		// Submitting an untouched board only toasts that the result is incomplete.
		Harness.tap(board, "提交");
		assertEquals("请填写完整的成绩信息", Harness.toast());
		// These clicks are expected to leave declarer 东, contract 3NT and lead Q; with that
		// contract result button 5 reads +4, and button 1 sets the result to =.
		Harness.click(board, R.id.rl_dyf, R.id.btn_dyf2_2, R.id.btn_dy1_3, R.id.btn_dy2_5, R.id.btn_dy3_3, R.id.btn_first1_4, R.id.btn_first2_12);
		assertEquals("+4", ((TextView) board.findViewById(R.id.btn_result1_5)).getText().toString());
		Harness.click(board, R.id.btn_result1_1);
		Harness.assertShows(board, "庄家|东|定约|3NT|首攻|Q|结果|=|");
		answer("offlinematch/enterresult", "{'rcode':'0000'}");
		Harness.tap(board, "提交");
		Harness.waitSent("offlinematch/enterresult", 1);
		// The sent form uses codes rather than shown text: declarer E, contract 3N for 3NT, lead
		// SQ for Q, and result 0 for =.
		Harness.assertSent("offlinematch/enterresult", "\"teamid\":11", "\"no\":2", "\"declarer\":\"E\"", "\"contract\":\"3N\"", "\"open\":\"SQ\"", "\"result\":0");
		assertTrue(board.isFinishing());

		answer("offlinematch/enterresultinput", "{'rcode':'0000','result':[{'teamid':11,'teamname':'开室','pbninfo':["
				+ "{'no':1,'vul':'无','declarer':'N','contract':'4S','open':'HK','result':'+1'},{'no':2,'vul':'南北','declarer':'E','contract':'3N','open':'SQ','result':'='}]}]}");
		boards.pause().resume();
		Harness.waitText(boards.get(), "|E|");
		Harness.assertShows(boards.get(), "2|南北|E|Q|=|");
		// An empty result list on the third fetch leaves the rows already shown in place.
		answer("offlinematch/enterresultinput", "{'rcode':'0000','result':[]}");
		boards.pause().resume();
		Harness.waitSent("offlinematch/enterresultinput", 3);
		Harness.assertShows(boards.get(), "2|南北|E|Q|=|");
		// finishnum 2 of pbnnums 8 is shown in the lobby as 2/8.
		answer("offlinematch/getmatchstatus", lobbyStatus(4, "'王小明'", 2));
		lobby.pause().resume();
		Harness.waitText(lobby.get(), "2/8");
		Harness.tap(lobby.get(), "查看成绩");
		assertTrue(Harness.next(lobby.get()) instanceof OffLineResultFinalActivity);
		lobby.destroy();
	}

	/**
	 * The final screen shows both team names, the IMP totals 12 and 3 with win 1 marking the
	 * winner, then one row per board; a passed board (contract NC, empty fields) still shows its
	 * closed-room side.
	 */
	@Test
	public void releaseAndCorrectOfflineResults() throws Exception {
		begin();
		answer("offlinematch/showresult", "{'rcode':'0000','mteamname':'开室队','fteamname':'闭室队','mimp':12,'fimp':3,'win':1,'status':1,'datas':["
				+ "{'mc':'4S','fc':'3NX','mcl':'N','fcl':'S','mr':'+1','fr':'-2','imp':'+10'},{'mc':'NC','fc':'2H','mcl':'','fcl':'E','mr':'','fr':'=','imp':'-2'}]}");
		Intent intent = new Intent(Harness.app(), OffLineResultFinalActivity.class);
		intent.putExtra("matchid", 5);
		intent.putExtra("title", "线下赛");
		Activity result = Harness.start(OffLineResultFinalActivity.class, intent);
		Harness.waitText(result, "闭室队");
		// Publishing sends endmatch with matchid 5 and toasts on success.
		Harness.assertShows(result, "线下赛|开室队|胜|12  IMP  3|闭室队|", "1|N|+1|+10|S|-2|2|-2|E|=|发布成绩|");
		answer("offlinematch/endmatch", "{'rcode':'0000'}");
		Harness.tap(result, "发布成绩");
		Harness.waitSent("offlinematch/endmatch", 1);
		Harness.assertSent("offlinematch/endmatch", "\"matchid\":5");
		assertEquals("成绩已发布", Harness.toast());

		answer("offlinematch/enterresultinput", "{'rcode':'0000','result':["
				+ "{'teamid':11,'teamname':'开室','pbninfo':[{'no':1,'vul':'无','declarer':'N','contract':'4S','open':'HK','result':'+1'}]},"
				+ "{'teamid':12,'teamname':'闭室','pbninfo':[{'no':1,'vul':'无','declarer':'S','contract':'3NX','open':'DA','result':'-2'}]}]}");
		// The correction screen loads every table's boards, one pager page per team, so page 1
		// holds teamid 12's board.
		Harness.tap(result, "修改成绩");
		Activity tables = Harness.next(result);
		assertTrue(tables instanceof OffLineResultEditActivity);
		Harness.waitText(tables, "|S|A|");
		Harness.assertShows(tables, "线下赛|第1桌|", "1|无|N|K|+1|", "1|无|S|A|-2|");
		ListView second = round(tables, 1);
		Harness.tapRow(second, 0);
		Activity board = Harness.next(tables);
		// The form opens prefilled from the board: declarer S as 南, contract 3NX as 3NT, lead DA
		// as A, result -2.
		Harness.assertShows(board, "庄家|南|定约|3NT|首攻|A|结果|-2|");
		// Opening the result picker right after reopening the contract picker toasts that a
		// contract must be chosen first.
		Harness.click(board, R.id.rl_dy, R.id.rl_result);
		assertEquals("请先选择定约", Harness.toast());
		// The doubling of 3NX survives the new picks and is sent in the contract; result button 2
		// sends 1 and the table then shows +1.
		Harness.click(board, R.id.btn_dy1_3, R.id.btn_dy2_5, R.id.btn_dy3_1, R.id.rl_result, R.id.btn_result1_2);
		answer("offlinematch/enterresult", "{'rcode':'0000'}");
		Harness.tap(board, "提交");
		Harness.waitSent("offlinematch/enterresult", 1);
		Harness.assertSent("offlinematch/enterresult", "\"teamid\":12", "\"contract\":\"3NX\"", "\"result\":1");
		Harness.giveBack(tables, board);
		Harness.assertShows(tables, "1|无|S|A|+1|");

		// With no tables in the answer the correction screen shows only its title.
		answer("offlinematch/enterresultinput", "{'rcode':'0000','result':[]}");
		Harness.tap(result, "修改成绩");
		Activity none = Harness.next(result);
		Harness.waitSent("offlinematch/enterresultinput", 2);
		Harness.assertShows(none, "线下赛|");
	}

	/**
	 * matchmode picks the target: 3 opens the room screen with the row's gid, 1 the practice game
	 * and 2 the game; the name passed to a game drops the text up to the dash, so 一班-叫牌练习 becomes
	 * 叫牌练习.
	 */
	@Test
	public void openAClassActivity() throws Exception {
		begin();
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", "http://127.0.0.1:1/pic?uid=101&lastmodify=3");
		answer("groupmatch/mygmatch", "{'rcode':'0000','d':[{'gid':7,'gmid':70,'mname':'一班-周末四人赛','remark':'四人房间','matchmode':3},"
				+ "{'gid':7,'gmid':71,'mname':'一班-叫牌练习','remark':'练习模式','matchmode':1},{'gid':8,'gmid':80,'mname':'二班-双人赛','remark':'比赛','matchmode':2}]}");
		Activity groups = classActivities();
		Harness.waitText(groups, "二班-双人赛");
		Harness.assertShows(groups, "班级活动|一班-周末四人赛|四人房间|一班-叫牌练习|练习模式|二班-双人赛|比赛|");
		ListView rows = (ListView) groups.findViewById(R.id.listView);
		Harness.tapRow(rows, 0);
		Activity room = Harness.next(groups);
		assertTrue(room instanceof PeopleRoomActicity);
		assertEquals(7, room.getIntent().getIntExtra("gid", 0));
		Harness.tapRow(rows, 1);
		// The practice call gets gmid 71 and matchmode 1; the game call gets 3 and gmid 80.
		assertEquals("jumpPractice(101, s101, 叫牌练习, 71, 1)", Harness.game(groups));
		Harness.tapRow(rows, 2);
		assertEquals("jumpGame(101, s101, 双人赛, 3, 80)", Harness.game(groups));
		// The loaded list is also stored under RespMyGmatch, all three rows.
		assertEquals(3, ((ArrayList<?>) SharedPreferencesUtil.LoadData(Harness.app(), "RespMyGmatch")).size());
	}

	/**
	 * rcode 9945 toasts the server msg, 9999 toasts a generic busy text, and 9940 shows the
	 * success text on the page without opening the form.
	 */
	@Test
	public void signUpAnswersOtherThanOk() throws Exception {
		begin();
		Activity sign = signUpPage("http://h/sign?cmid=31&btnstatus=1");
		answer("cpmatch/signinput", "{'rcode':'9945','msg':'报名已截止'}");
		Harness.tap(sign, "我要报名");
		Harness.waitSent("cpmatch/signinput", 1);
		assertEquals("报名已截止", Harness.toast());
		answer("cpmatch/signinput", "{'rcode':'9999'}");
		Harness.tap(sign, "我要报名");
		Harness.waitSent("cpmatch/signinput", 2);
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		answer("cpmatch/signinput", "{'rcode':'9940'}");
		Harness.tap(sign, "我要报名");
		Harness.waitSent("cpmatch/signinput", 3);
		Harness.assertShows(sign, "报名成功|");
		assertEquals(null, Harness.next(sign));

		// A password refused at cpmatch/sign toasts the msg and keeps the form open with its
		// submit button clickable for another try.
		answer("cpmatch/signinput", "{'rcode':'0000','matchcode':1,'setcm':0,'coinnum':-1,'cardphoto':0}");
		answer("cpmatch/sign", "{'rcode':'9945','msg':'比赛密码错误'}");
		Activity other = signUpPage("http://h/sign?cmid=35&btnstatus=1");
		Harness.tap(other, "我要报名");
		Harness.waitSent("cpmatch/signinput", 4);
		Activity detail = Harness.next(other);
		((EditText) detail.findViewById(R.id.et_code)).setText("0000");
		Harness.tap(detail, "提交报名");
		Harness.waitSent("cpmatch/sign", 1);
		assertEquals("比赛密码错误", Harness.toast());
		assertTrue(!detail.isFinishing() && detail.findViewById(R.id.btn_signup).isClickable());
	}

	/**
	 * setcm 1 lets the user choose how to pay, and choosing coins hides the password field.
	 */
	@Test
	public void signUpByCoinsWithPoints() throws Exception {
		begin();
		answer("cpmatch/signinput", "{'rcode':'0000','matchcode':0,'setcm':1,'coinnum':30,'matchcoinnum':5,'matchpoint':57,'matchpointrate':10,'cardphoto':0}");
		answer("cpmatch/sign", "{'rcode':'0000'}");
		Activity sign = signUpPage("http://h/sign?cmid=31&btnstatus=1");
		Harness.tap(sign, "我要报名");
		Harness.waitSent("cpmatch/signinput", 1);
		Activity detail = Harness.next(sign);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.et_code).getVisibility());
		detail.findViewById(R.id.rl_way).performClick();
		Harness.pickItem("桥币报名");
		assertEquals(View.GONE, detail.findViewById(R.id.et_code).getVisibility());
		Harness.assertShows(detail, "桥币报名|报名费|5桥币|桥币（可用30桥币）|桥豆（可用57个）|");
		((CompoundButton) detail.findViewById(R.id.setcsd)).setChecked(true);
		// Ticking setcsd pays with points: 57 points at rate 10 can cover the whole 5-coin fee
		// with 50 points, so the fee reads 0 coins.
		Harness.assertShows(detail, "报名费|0桥币|");
		Harness.tap(detail, "提交报名");
		Harness.waitSent("cpmatch/sign", 1);
		// Only the 50 points used are sent, and with coin payment chosen matchcode goes out as
		// null.
		Harness.assertSent("cpmatch/sign", "\"matchpoint\":50", "\"matchcode\":null");
	}

	/**
	 * cardphoto 1 makes a photo required, with carddes as the prompt; submitting without one only
	 * toasts.
	 */
	@Test
	public void signUpWithAnIdPhoto() throws Exception {
		begin();
		answer("cpmatch/signinput", "{'rcode':'0000','matchcode':0,'setcm':0,'coinnum':-1,'cardphoto':1,'carddes':'请上传身份证正面照片'}");
		answer("cpmatch/sign", "{'rcode':'0000'}");
		answer("cpsigncardphotoupload", "{'rcode':'0000'}");
		Activity sign = signUpPage("http://h/sign?cmid=31&btnstatus=1");
		Harness.tap(sign, "我要报名");
		Harness.waitSent("cpmatch/signinput", 1);
		Activity detail = Harness.next(sign);
		Harness.assertShows(detail, "请上传身份证正面照片|上传照片|");
		Harness.tap(detail, "提交报名");
		assertEquals("请上传照片", Harness.toast());
		detail.findViewById(R.id.ll_img).performClick();
		Harness.pickItem("从相册选择");
		// The two giveBack calls answer the album pick and then the crop, whose actions the
		// assertions check; the cropped bitmap ends up in the face image.
		assertEquals(Intent.ACTION_PICK, Harness.giveBack(detail, new Intent().setData(Uri.parse("content://media/external/images/1"))).getAction());
		assertEquals("com.android.camera.action.CROP",
				Harness.giveBack(detail, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))).getAction());
		assertTrue(((ImageView) detail.findViewById(R.id.face)).getDrawable() instanceof BitmapDrawable);
		// External storage is marked mounted before submitting; the upload is then expected as a
		// multipart request with portrait and cmid parts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.tap(detail, "提交报名");
		assertTrue(Harness.waitSent("cpsigncardphotoupload", 1));
		Harness.assertSent("cpsigncardphotoupload", "name=\"portrait\"", "name=\"cmid\"");
		Harness.settle();
		Harness.giveBack(sign, detail);
		// After the upload the sign-up page shows the photo-under-review text instead of plain
		// success.
		Harness.assertShows(sign, "照片审核中|");
	}

	/**
	 * rcode 9998 opens a re-login dialog whose button starts MainTabActivity and finishes the
	 * match screen.
	 */
	@Test
	public void anExpiredSessionAsksToLogInAgainAndAFailedListShowsTheError() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", "{'rcode':'9998'}");
		Intent intent = new Intent(Harness.app(), ChampionshipMatchActivity.class);
		intent.putExtra("title", "冬季锦标赛");
		intent.putExtra("cmid", 32);
		Activity match = Harness.start(ChampionshipMatchActivity.class, intent);
		Harness.waitSent("cpmatch/cptournament_new", 1);
		Harness.waitDialog("登录已失效，请重新登录");
		Harness.tapDialog("重新登录");
		Harness.settle();
		assertTrue(Harness.next(match) instanceof MainTabActivity);
		assertTrue(match.isFinishing());

		// No answer is registered for cpmatch/apartmatch here, so the list shows the busy toast
		// and stays empty.
		Activity list = Harness.start(ChampionshipMatchListActivity.class, null);
		Harness.waitSent("cpmatch/apartmatch", 1);
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getCount());
	}

	/**
	 * With signnum equal to maxsignnum, 2 of 2, the add button only toasts and opens nothing.
	 */
	@Test
	public void managerRefusesPastTheLimitAndShowsADeleteRefusal() throws Exception {
		begin();
		answer("cpmatch/personalsignmanage", "{'rcode':'0000','url':'http://127.0.0.1:1/pic?uid=%d&lut=%d','signnum':2,'maxsignnum':2,'size':20,"
				+ "'d':[{'uid':203,'name':'张三','pin':'zhangsan','lut':1},{'uid':202,'name':'李雷','pin':'lilei','lut':1}]}");
		answer("cpmatch/personalsigndel", "{'rcode':'9945','msg':'比赛已开始，不能删除'}");
		Intent intent = new Intent(Harness.app(), ChampionshipMatchPersonManagerActivity.class);
		intent.putExtra("cmid", "31");
		Activity manager = Harness.start(ChampionshipMatchPersonManagerActivity.class, intent);
		Harness.waitText(manager, "张三");
		manager.findViewById(R.id.btn_right).performClick();
		assertEquals("参赛名额已满", Harness.toast());
		assertEquals(null, Harness.next(manager));
		ListView rows = (ListView) manager.findViewById(R.id.friend_list_view);
		// Rows sort by pin, so row 1 is uid 203; the refused delete toasts the msg and leaves both
		// names listed.
		Harness.longPress(rows, 1);
		Harness.pickItem("删除成员");
		Harness.waitSent("cpmatch/personalsigndel", 1);
		Harness.assertSent("cpmatch/personalsigndel", "\"deluid\":203");
		assertEquals("比赛已开始，不能删除", Harness.toast());
		Harness.assertShows(manager, "报名管理（2人）|李雷|张三|");

		answer("cpmatch/personalsigndel", "{'rcode':'0000'}");
		Harness.longPress(rows, 1);
		Harness.pickItem("删除成员");
		Harness.waitText(manager, "报名管理（1人）");
		Harness.longPress(rows, 0);
		Harness.pickItem("删除成员");
		Harness.waitText(manager, "报名管理（0人）");
		// texts serves as both the failure message and the text searched, so a failure prints what
		// was on screen.
		assertTrue(Harness.texts(manager), !Harness.texts(manager).contains("李雷"));
	}

	/**
	 * The page size is 2 and the first page is full; dragging at the list's end is expected to
	 * fetch page 1 and append its row.
	 */
	@Test
	public void listsLoadTheirNextPageAtTheEnd() throws Exception {
		begin();
		answer("cpmatch/personalsignmanage", "{'rcode':'0000','url':'http://127.0.0.1:1/pic?uid=%d&lut=%d','signnum':3,'maxsignnum':9,'size':2,"
				+ "'d':[{'uid':203,'name':'张三','pin':'zhangsan','lut':1},{'uid':202,'name':'李雷','pin':'lilei','lut':1}]}");
		Intent intent = new Intent(Harness.app(), ChampionshipMatchPersonManagerActivity.class);
		intent.putExtra("cmid", "31");
		Activity manager = Harness.start(ChampionshipMatchPersonManagerActivity.class, intent);
		Harness.waitText(manager, "张三");
		answer("cpmatch/personalsignmanage", "{'rcode':'0000','url':'http://127.0.0.1:1/pic?uid=%d&lut=%d','signnum':3,'maxsignnum':9,'size':2,"
				+ "'d':[{'uid':204,'name':'赵一','pin':'zhaoyi','lut':1}]}");
		// The first drag is made with no active network; the test restores it before the second
		// drag and then expects the second request, asking for page 1.
		ConnectivityManager net = (ConnectivityManager) Harness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		Harness.drag(manager.findViewById(R.id.friend_list_view), 20, 20, 20, -60);
		shadowOf(net).setActiveNetworkInfo(online);
		Harness.drag(manager.findViewById(R.id.friend_list_view), 20, 20, 20, -60);
		Harness.waitSent("cpmatch/personalsignmanage", 2);
		Harness.assertSent("cpmatch/personalsignmanage", "\"page\":1");
		Harness.waitText(manager, "赵一");
		Harness.assertShows(manager, "李雷|张三|赵一|");

		answer("cpmatch/result", "{'rcode':'0000','cmtid':900,'url':'http://127.0.0.1:1/pic','turns':2,'size':2,"
				+ "'d':[{'rank':1,'uid':202,'name':'李雷','tvp':30,'vp':'15,15'},{'rank':2,'uid':101,'name':'王小明','tvp':27,'vp':'15,12'}]}");
		intent = new Intent(Harness.app(), ScoreActivity.class);
		intent.putExtra("cmid", 32);
		intent.putExtra("title", "冬季锦标赛");
		Activity score = Harness.start(ScoreActivity.class, intent);
		Harness.waitText(score, "王小明");
		// The result list pages the same way: the added row shows tvp 20 as 20.0 after the earlier
		// ones.
		answer("cpmatch/result", "{'rcode':'0000','size':2,'d':[{'rank':3,'uid':203,'name':'张三','tvp':20,'vp':'10,10'}]}");
		Harness.drag(score.findViewById(R.id.listView), 20, 20, 20, -60);
		Harness.waitSent("cpmatch/result", 2);
		Harness.assertSent("cpmatch/result", "\"page\":1");
		Harness.waitText(score, "张三");
		Harness.assertShows(score, "王小明|15|12|27.0|3|张三|10|10|20.0|");

		answer("cpmatch/result", "{'rcode':'0000','cmtid':900,'url':'http://127.0.0.1:1/pic','turns':2,'size':2,"
				+ "'d':[{'rank':1,'uid':202,'name':'李雷','tvp':30,'vp':'15,15'}]}");
		// The label is saved under a key that starts with uid 101; the reopened screen brings the
		// total to four result requests, and tapping 排位赛 shows that tab's single row.
		SharedPreferencesUtil.saveInt(Harness.app(), "101,currentLabel", 1);
		Activity reopened = Harness.start(ScoreActivity.class, intent);
		Harness.waitSent("cpmatch/result", 4);
		Harness.tap(reopened, "排位赛");
		Harness.settle();
		Harness.assertShows(reopened, "李雷|15|15|30.0|");
	}

	/**
	 * in 1 adds the knockout tab and isout 1 marks a knockout round whose scores show as IMP
	 * instead of VP; entering uses currcmtid 88.
	 */
	@Test
	public void knockoutRoundsAndTheArrangeTab() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", "{'rcode':'0000','conf':{'turn1':1,'turn2':1,'turn3':1,'in':1,'mymatch':2,'currcmtid':88,"
				+ "'ranktype':1,'size':20,'url':'http://127.0.0.1:1/pic','ggurl':'http://h/tip?cmid=32&btnstatus=2'},'d':["
				+ "{'timeinfo':'淘汰赛 20:00','isout':1,'dt':[{'cmtid':88,'uid1':101,'name1':'王小明','vp1':'35','uid2':205,'name2':'孙三','vp2':'20'}]},"
				+ "{'timeinfo':'第1轮 18:00','isout':0,'dt':[{'cmtid':70,'uid1':101,'name1':'王小明','vp1':'15','uid2':203,'name2':'张三','vp2':'5'}]}]}");
		Activity match = championship(32, 0);
		Harness.assertShows(match, "排位赛|淘汰赛|淘汰赛 20:00|", "王小明|15|VP|张三|5|王小明|35|IMP|孙三|20|");
		Harness.tap(match, "进入比赛");
		assertEquals("jumpGamePk(101, s101, 88, 冬季锦标赛, 6)", Harness.game(match));

		answer("cpmatch/cptournament_new", "{'rcode':'0000','d':[{'timeinfo':'第2轮 19:00','isout':0,"
				+ "'dt':[{'cmtid':77,'uid1':202,'name1':'李雷','vp1':'12','uid2':204,'name2':'赵一','vp2':'8'}]}]}");
		// Switching to the ranking tab fetches turn 2 with dtype 1, and there the enter button
		// opens nothing.
		Harness.tap(match, "排位赛");
		Harness.waitSent("cpmatch/cptournament_new", 2);
		Harness.assertSent("cpmatch/cptournament_new", "\"turn\":2", "\"dtype\":1");
		Harness.assertShows(match, "第2轮 19:00|王小明|15|VP|张三|5|李雷|12|VP|赵一|8|");
		Harness.tap(match, "进入比赛");
		assertEquals(null, Harness.next(match));
		// Switching back to knockout reuses the rounds already loaded, so the request count stays
		// at 2.
		Harness.tap(match, "淘汰赛");
		Harness.assertShows(match, "淘汰赛|淘汰赛 20:00|");
		assertEquals(2, server.requests("cpmatch/cptournament_new").size());
	}

	/**
	 * The enter button opens nothing for this answer, whose only pairing leaves the user out.
	 */
	@Test
	public void swipingToARoundNotLoadedFetchesIt() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", "{'rcode':'0000','conf':{'turn1':2,'turn2':0,'turn3':0,'in':0,'mymatch':1,'currcmtid':77,"
				+ "'ranktype':1,'size':20,'url':'http://127.0.0.1:1/pic','ggurl':''},'d':[{'timeinfo':'第2轮 19:00','isout':0,"
				+ "'dt':[{'cmtid':77,'uid1':202,'name1':'李雷','vp1':'12','uid2':204,'name2':'赵一','vp2':'8'}]}]}");
		Activity match = championship(32, 0);
		Harness.tap(match, "进入比赛");
		assertEquals(null, Harness.next(match));
		answer("cpmatch/cptournament_new", "{'rcode':'0000','d':[{'timeinfo':'第1轮 18:00','isout':0,"
				+ "'dt':[{'cmtid':70,'uid1':203,'name1':'张三','vp1':'15','uid2':204,'name2':'赵一','vp2':'5'}]}]}");
		// Dragging the pager right brings up round 1, which was not loaded and is fetched with
		// turn 1 and dtype 1.
		View pager = match.findViewById(R.id.slidable);
		Harness.drag(pager, 10, 50, pager.getWidth() - 10, 50);
		Harness.waitSent("cpmatch/cptournament_new", 2);
		Harness.assertSent("cpmatch/cptournament_new", "\"turn\":1", "\"dtype\":1");
		Harness.assertShows(match, "第1轮对阵|第1轮 18:00|张三|15|VP|赵一|5|李雷|12|");

		// After an empty page answer the test expects four requests in all from these scrolls, the
		// last asking for turn 1 page 1.
		answer("cpmatch/cptournament_new", "{'rcode':'0000','d':[]}");
		Harness.scrollToEnd(round(match, 1));
		Harness.waitSent("cpmatch/cptournament_new", 3);
		Harness.scrollToEnd(round(match, 1));
		Harness.scrollToEnd(round(match, 0));
		assertTrue(Harness.waitSent("cpmatch/cptournament_new", 4));
		Harness.assertSent("cpmatch/cptournament_new", "\"turn\":1", "\"page\":1");
	}

	/**
	 * ranktype 2 shows VS between scores and opens the win-based results screen, whose rows have
	 * one column per game followed by tcf and tjf.
	 */
	@Test
	public void resultsByWinsTabsAndSearch() throws Exception {
		begin();
		answer("cpmatch/cptournament_new", tournament(2, "http://h/tip?cmid=32&btnstatus=2"));
		Activity match = championship(32, 0);
		Harness.assertShows(match, "王小明|12|VS|李雷|8|");
		answer("cpmatch/result", "{'rcode':'0000','cmtid':900,'url':'http://127.0.0.1:1/pic','turns':2,'size':20,"
				+ "'d':[{'rank':1,'uid':202,'name':'李雷','tcf':'2','tjf':'6','vp':'1,1'},{'rank':2,'uid':101,'name':'王小明','tcf':'1','tjf':'3','vp':'0,1'}],"
				+ "'friend':[{'rank':2,'uid':101,'name':'王小明','tcf':'1','tjf':'3','vp':'0,1'}]}");
		Harness.tap(match, "战绩");
		Activity score = Harness.next(match);
		assertTrue(score instanceof ScoreWinActivity);
		Harness.waitText(score, "李雷");
		Harness.assertShows(score, "场1|场2|场3|场分|积分|1|李雷|1|1|2|6|2|王小明|0|1|1|3|");
		// The 同学 tab shows only the answer's friend list, so the other player's row disappears.
		Harness.tap(score, "同学");
		Harness.settle();
		assertTrue(Harness.texts(score), Harness.texts(score).contains("积分|2|王小明|0|1|1|3|") && !Harness.texts(score).contains("李雷"));
		answer("cpmatch/result", "{'rcode':'0000','cmtid':901,'url':'http://127.0.0.1:1/pic','turns':1,'size':20,"
				+ "'d':[{'rank':1,'uid':205,'name':'孙三','tcf':'1','tjf':'3','vp':'1'}]}");
		// The knockout tab requests dtype 2 and shows its one-turn table.
		Harness.tap(score, "淘汰赛");
		Harness.waitSent("cpmatch/result", 2);
		Harness.assertSent("cpmatch/result", "\"dtype\":2");
		Harness.assertShows(score, "积分|1|孙三|1|1|3|");

		Harness.tap(score, "搜索");
		Activity search = Harness.next(score);
		assertTrue(search instanceof ScoreSearchActivity);
		// The search button has no id here; it is taken as the second child of the search field's
		// parent.
		View find = ((ViewGroup) search.findViewById(R.id.et_search).getParent()).getChildAt(1);
		find.performClick();
		assertEquals("请输入姓名", Harness.toast());
		answer("cpmatch/resultsearch", "{'rcode':'0000','cmtid':900,'url':'http://127.0.0.1:1/pic','turns':2,'size':20,"
				+ "'d':[{'rank':1,'uid':202,'name':'李雷','tcf':'2','tjf':'6','vp':'1,1'}]}");
		((EditText) search.findViewById(R.id.et_search)).setText("李");
		find.performClick();
		Harness.waitSent("cpmatch/resultsearch", 1);
		Harness.assertSent("cpmatch/resultsearch", "\"uname\":\"李\"", "\"cmid\":32");
		Harness.assertShows(search, "积分|1|李雷|1|1|2|6|");
		((ListView) search.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.lay_right).performClick();
		assertEquals("cpHisRecord(101, s101, 900, 冬季锦标赛, 202)", Harness.game(search));
		answer("cpmatch/resultsearch", "{'rcode':'0000','size':20,'d':[]}");
		((EditText) search.findViewById(R.id.et_search)).setText("钱");
		find.performClick();
		Harness.waitSent("cpmatch/resultsearch", 2);
		// An empty search result shows the no-results text instead of rows.
		Harness.assertShows(search, "没有找到相关结果");
	}

	/**
	 * With status 1 the Swiss screen loads ggurl into the notice WebView, hides the match view,
	 * leaves the enter button inert and sends no pairings request; the tip page gets the title
	 * 比赛说明.
	 */
	@Test
	public void swissNoticePageBeforeTheMatch() throws Exception {
		begin();
		Activity swiss = swiss(1, "http://h/swiss?cmid=40&btnstatus=1");
		assertEquals("http://h/swiss?cmid=40&btnstatus=1", shadowOf((WebView) swiss.findViewById(R.id.v_notice)).getLastLoadedUrl());
		assertEquals(View.GONE, swiss.findViewById(R.id.v_match).getVisibility());
		Harness.tap(swiss, "进入比赛");
		assertEquals(null, Harness.next(swiss));
		Harness.tap(swiss, "说明");
		Activity tip = Harness.next(swiss);
		assertTrue(tip instanceof WebActivity);
		assertEquals("比赛说明", tip.getIntent().getStringExtra("title"));
		assertEquals(null, server.last("cpmatch/cptournament_new"));
	}

	/**
	 * Before the match starts (status 1) the user's own slot only toasts, while a slot held by
	 * someone else asks to replace them first; at status 3 a slot with click 0 is refused.
	 */
	@Test
	public void lobbySlotRules() throws Exception {
		begin();
		SharedPreferencesUtil.saveString(Harness.app(), "uname", "王小明");
		answer("offlinematch/getmatchstatus", "{'rcode':'0000','status':1,'pbnnums':8,'flushinterval':0,'teamenter':["
				+ "{'teamid':11,'entername':'王小明','click':1},{'teamid':12,'entername':'李雷','click':1}]}");
		ActivityController<OffLineEnterActivity> lobby = lobby();
		Harness.waitText(lobby.get(), "李雷");
		lobby.get().findViewById(R.id.ll_open_bg).performClick();
		Harness.waitSent("offlinematch/getmatchstatus", 2);
		assertEquals("比赛还未开始", Harness.toast());
		// Each slot tap fetches the status again first, which is why the request count rises by
		// one per tap.
		lobby.get().findViewById(R.id.ll_close_bg).performClick();
		Harness.waitSent("offlinematch/getmatchstatus", 3);
		confirm("录入员已是李雷，确定要替换吗？");
		Activity edit = Harness.next(lobby.get());
		assertTrue(edit instanceof OffLineEnterEditActivity);
		assertEquals(12, edit.getIntent().getIntExtra("teamid", 0));
		Harness.assertShows(edit, "2桌|");
		// A refused check-in toasts the server msg and keeps the entry screen open.
		answer("offlinematch/setenteruid", "{'rcode':'9945','msg':'比赛码错误'}");
		((EditText) edit.findViewById(R.id.et_send_msg)).setText("1234");
		Harness.tap(edit, "报到");
		Harness.waitSent("offlinematch/setenteruid", 1);
		assertEquals("比赛码错误", Harness.toast());
		assertTrue(!edit.isFinishing());

		// Slot 12 in lobbyStatus has click 0, which the test expects to be refused with no new
		// screen.
		answer("offlinematch/getmatchstatus", lobbyStatus(3, "'王小明'", 0));
		lobby.get().findViewById(R.id.ll_close_bg).performClick();
		Harness.waitSent("offlinematch/getmatchstatus", 4);
		assertEquals("你没有权限进入", Harness.toast());
		assertEquals(null, Harness.next(lobby.get()));
		lobby.destroy();
	}

	/**
	 * flushinterval 1 makes the lobby ask for its status again by itself: the second answer's name
	 * appears with no user action.
	 */
	@Test
	public void lobbyPollsItsStatus() throws Exception {
		begin();
		answer("offlinematch/getmatchstatus", "{'rcode':'0000','status':1,'pbnnums':8,'flushinterval':1,'teamenter':["
				+ "{'teamid':11,'click':1},{'teamid':12,'click':1}]}");
		ActivityController<OffLineEnterActivity> lobby = lobby();
		Harness.waitSent("offlinematch/getmatchstatus", 1);
		answer("offlinematch/getmatchstatus", "{'rcode':'0000','status':1,'pbnnums':8,'flushinterval':1,'teamenter':["
				+ "{'teamid':11,'click':1},{'teamid':12,'entername':'赵六','click':1}]}");
		Harness.waitText(lobby.get(), "赵六");
		lobby.destroy();
	}

	/**
	 * The board form keeps unsent picks as a draft: leaving and reopening the same matchid 5,
	 * teamid 11, board 3 restores them.
	 */
	@Test
	public void unsentBoardIsKeptAsADraft() throws Exception {
		begin();
		Intent intent = new Intent(Harness.app(), OffLineResultActivity.class);
		intent.putExtra("teamid", 11);
		intent.putExtra("matchid", 5);
		intent.putExtra("no", 3);
		Activity board = Harness.start(OffLineResultActivity.class, intent);
		Harness.click(board, R.id.rl_dyf, R.id.btn_dyf2_4, R.id.btn_dy1_2, R.id.btn_dy2_3, R.id.btn_dy3_1, R.id.btn_first1_1, R.id.btn_first2_10);
		// Contract 2HX shows only its level 2 as text, with tv_dy_2 visible beside it.
		Harness.assertShows(board, "庄家|西|定约|2|首攻|10|结果|");
		Harness.tap(board, "返回");
		assertTrue(board.isFinishing());
		// The same intent reopens the same board, so the draft is found again and only the result
		// is left to pick.
		Activity again = Harness.start(OffLineResultActivity.class, intent);
		Harness.assertShows(again, "第3副|庄家|西|定约|2|首攻|10|结果|");
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_dy_2).getVisibility());
		Harness.click(again, R.id.rl_result, R.id.btn_result1_8);
		answer("offlinematch/enterresult", "{'rcode':'0000'}");
		Harness.tap(again, "提交");
		Harness.waitSent("offlinematch/enterresult", 1);
		// West is sent as W, the lead as C10 and result button 8 as -2; the draft under
		// olr5,11,3,101 (matchid, teamid, board, uid) is gone after the successful submit.
		Harness.assertSent("offlinematch/enterresult", "\"declarer\":\"W\"", "\"contract\":\"2HX\"", "\"open\":\"C10\"", "\"result\":-2");
		assertEquals(null, SharedPreferencesUtil.LoadData(Harness.app(), "olr5,11,3,101"));
	}

	/**
	 * With no mygmatch answer registered the busy toast appears, while the row passed in the
	 * gdatasIng extra stays on screen and still opens its room.
	 */
	@Test
	public void classActivitiesFromTheCacheWhenTheServerFails() throws Exception {
		begin();
		SharedPreferencesUtil.saveString(Harness.app(), "picture_key", "http://127.0.0.1:1/pic?uid=101&lastmodify=3");
		Activity groups = classActivities();
		Harness.waitSent("groupmatch/mygmatch", 1);
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		Harness.assertShows(groups, "班级活动|一班-周末四人赛|四人房间|");
		Harness.tapRow((ListView) groups.findViewById(R.id.listView), 0);
		Activity room = Harness.next(groups);
		assertTrue(String.valueOf(room), room instanceof PeopleRoomActicity);
		assertEquals(7, room.getIntent().getIntExtra("gid", 0));
	}

	/** A fresh stand-in and a logged-in user. */
	private void begin() throws Exception {
		// Session s101 and uid 101 are the values the expected game calls and the saved keys echo.
		server = Harness.fresh();
		Harness.login(101, "s101");
	}

	private void answer(String method, String json) {
		// Single quotes become double quotes so JSON can be written without escapes; no value
		// written this way can hold an apostrophe.
		server.answer(method, json.replace('\'', '"'));
	}

	/** The sign-up page as the match list opens it. */
	private static Activity signUpPage(String url) {
		// The title is fixed to the first championship's name, which the page's text checks
		// expect.
		Intent intent = new Intent(Harness.app(), SignUpActivity.class);
		intent.putExtra("title", "春季锦标赛");
		intent.putExtra("url", url);
		return Harness.start(SignUpActivity.class, intent);
	}

	/** A championship of two arranged rounds, newest first; the user plays table 77. */
	private static String tournament(int ranktype, String ggurl) {
		// ranktype 1 shows scores with VP and 2 with VS; ggurl becomes the tip page URL, and
		// currcmtid 77 is the table the enter button opens.
		return "{'rcode':'0000','conf':{'turn1':2,'turn2':0,'turn3':0,'in':1,'mymatch':1,'currcmtid':77,'ranktype':" + ranktype
				+ ",'size':20,'url':'http://127.0.0.1:1/pic','ggurl':'" + ggurl + "'},'d':["
				+ "{'timeinfo':'第2轮 19:00','isout':0,'dt':[{'cmtid':77,'uid1':101,'name1':'王小明','vp1':'12','uid2':202,'name2':'李雷','vp2':'8'},"
				+ "{'cmtid':78,'uid1':203,'name1':'张三','vp1':'10','uid2':204,'name2':'赵一','vp2':'10'}]},"
				+ "{'timeinfo':'第1轮 18:00','isout':0,'dt':[{'cmtid':70,'uid1':101,'name1':'王小明','vp1':'15','uid2':203,'name2':'张三','vp2':'5'}]}]}";
	}

	/** The running championship as the Match tab opens it. */
	private static Activity championship(int cmid, int look) throws Exception {
		// Waits for the first pairings request so callers can assert on it at once; look is passed
		// through unchanged.
		Intent intent = new Intent(Harness.app(), ChampionshipMatchActivity.class);
		intent.putExtra("title", "冬季锦标赛");
		intent.putExtra("cmid", cmid);
		intent.putExtra("look", look);
		Activity match = Harness.start(ChampionshipMatchActivity.class, intent);
		Harness.waitSent("cpmatch/cptournament_new", 1);
		return match;
	}

	/** The Swiss match as the Match tab opens it. */
	private static Activity swiss(int status, String ggurl) {
		// Unlike the other screens, uid and session are passed as extras here; status 1 gives the
		// notice page and 2 the match view in these tests.
		Intent intent = new Intent(Harness.app(), SwissMatchActivity.class);
		intent.putExtra("uid", 101);
		intent.putExtra("sessionid", "s101");
		intent.putExtra("title", "周周赛");
		intent.putExtra("status", status);
		intent.putExtra("cmid", 40);
		intent.putExtra("nextcmid", 41);
		intent.putExtra("ggurl", ggurl);
		return Harness.start(SwissMatchActivity.class, intent);
	}

	/** The offline match lobby as the Match tab opens it, kept to be paused, resumed and closed. */
	private static ActivityController<OffLineEnterActivity> lobby() {
		// launch returns the controller rather than the activity, so tests can pause, resume and
		// destroy the lobby.
		Intent intent = new Intent(Harness.app(), OffLineEnterActivity.class);
		intent.putExtra("matchid", 5);
		intent.putExtra("title", "线下赛");
		intent.putExtra("url", "http://h/offline");
		return Harness.launch(OffLineEnterActivity.class, intent);
	}

	/** The lobby status: slot one held by one (JSON, or null when free), slot two by 李雷, done boards of the user's table. */
	private static String lobbyStatus(int status, String one, int done) {
		// finishnum is added only above status 2; lobbyStatus(4, one, 2) gives slot 11 entername
		// one and finishnum 2, a null one yields entername null, and one must be quoted JSON text.
		return "{'rcode':'0000','status':" + status + ",'pbnnums':8,'flushinterval':0,'teamenter':[{'teamid':11,'entername':" + one
				+ ",'click':1" + (status > 2 ? ",'finishnum':" + done : "") + "},{'teamid':12,'entername':'李雷','click':0}]}";
	}

	/** The class activities as the Match tab opens them, with the rows it had. */
	private static Activity classActivities() {
		// The single row matches row 0 of the mygmatch answer in openAClassActivity, gid 7 and
		// matchmode 3.
		ArrayList<RespPortalDynamic.Match> rows = new ArrayList<RespPortalDynamic.Match>();
		RespPortalDynamic.Match room = new RespPortalDynamic.Match();
		room.setGid(7);
		room.setGmid(70);
		room.setMname("一班-周末四人赛");
		room.setRmark("四人房间");
		room.setMatchmode(3);
		rows.add(room);
		Intent intent = new Intent(Harness.app(), GroupMatchActivity.class);
		intent.putExtra("gdatasIng", rows);
		return Harness.start(GroupMatchActivity.class, intent);
	}

	/** The pairings list of a round page (0-based) of a round pager. */
	private static ListView round(Activity a, int page) {
		// Pages are the slidable view's children in order, each holding its own listView.
		return (ListView) ((ViewGroup) a.findViewById(R.id.slidable)).getChildAt(page).findViewById(R.id.listView);
	}

	/** Taps OK in the dialog showing message, and lets its answer run. */
	private static void confirm(String message) throws Exception {
		// Waiting for the message first makes sure the dialog raised by a pending answer is
		// showing before OK is tapped.
		Harness.waitDialog(message);
		Harness.tapDialog("确定");
	}

}
