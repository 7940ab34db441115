/*
 * Robolectric tests that drive the classmate PK, race ranking and duel, time-limited match,
 * correspondence match and bid-comment screens against a scripted GameServer. Each test starts
 * from Harness.fresh(), usually logs in as user 101 with "s101", and registers canned JSON replies
 * per endpoint with server.answer before the action that sends the request. It then drives taps
 * and dialogs and checks the outgoing request bodies, toasts, dialog messages, started activities
 * and the last MyjniHelper call. Request counts passed to waitSent are cumulative per endpoint
 * within a test, so every expected count must include the requests of earlier steps.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.caltario.file.SharedPreferencesUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.match.ChangeBidContentActivity;
import cn.net.fendario.xrbridge.mini.match.ChoosePkClassActivity;
import cn.net.fendario.xrbridge.mini.match.ChoosePkWayActivity;
import cn.net.fendario.xrbridge.mini.match.FriendPkListActivity;
import cn.net.fendario.xrbridge.mini.match.PKMatchActivity;
import cn.net.fendario.xrbridge.mini.match.PbnReviewActivity;
import cn.net.fendario.xrbridge.mini.match.RaceRankActivity;
import cn.net.fendario.xrbridge.mini.match.RaceRankMoreActivity;
import cn.net.fendario.xrbridge.mini.match.RaceRankSearchActivity;
import cn.net.fendario.xrbridge.mini.match.RecoverMatchActivity;
import cn.net.fendario.xrbridge.mini.match.TimelimitActivity;
import server.GameServer;

/** Classmate PK challenges, race ranking and duel, time-limited and correspondence matches, bid comments. */
@RunWith(RobolectricTestRunner.class)
public class PkRaceJobsTest {

	/**
	 * Shared reply for pkmatch/getpkmatchtype with play types 1 and 2; tests that press "四人赛" then
	 * expect "playtype":2 in the create body.
	 */
	private static final String PLAY_TYPES = "{\"rcode\":\"0000\",\"remaincoin\":5,"
			+ "\"playtypes\":[{\"playtype\":1,\"name\":\"双人赛\"},{\"playtype\":2,\"name\":\"四人赛\"}]}";

	@Test
	public void challengesAClassMember() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// Two classes come back; tapping row 1 later picks "二班", so gid 8 must flow through every
		// following intent and request.
		server.answer("group/mygroup", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/g\","
				+ "\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\"}]}");
		// Members arrive as one string, with entries split by "|" and fields by ","; three entries
		// are sent, but only two names are expected on screen, so the entry for the logged-in uid
		// 101 is not listed.
		server.answer("group/gusersnew", "{\"rcode\":\"0000\",\"lasttime\":50,\"url\":\"http://127.0.0.1:1/u\","
				+ "\"datas\":\"1,202,李雷,3,L|1,203,王芳,4,W|1,101,我,1,W\"}");
		// Renames uid 203; the test waits for "王芳芳", so the name from gmodnames must replace the
		// one from gusersnew.
		server.answer("group/gmodnames", "{\"rcode\":\"0000\",\"lastmodtime\":9,"
				+ "\"datas\":[{\"uid\":203,\"uname\":\"王芳芳\",\"pin\":\"w\"}]}");
		server.answer("pkmatch/getpkmatchtype", PLAY_TYPES);
		server.answer("pkmatch/create", "{\"rcode\":\"0000\",\"pkid\":77,\"msgid\":3}");

		ActivityController<ChoosePkClassActivity> classes = Harness.launch(ChoosePkClassActivity.class, null);
		Activity pkClass = classes.get();
		Harness.waitText(pkClass, "二班");
		Harness.assertShows(pkClass, "选择班级|一班|二班|");
		Harness.tapRow((ListView) pkClass.findViewById(R.id.listView), 1);
		ActivityController<? extends Activity> members = Harness.follow(pkClass);
		Activity pkf = members.get();
		assertEquals(8, pkf.getIntent().getIntExtra("gid", 0));
		// The member list must request gmodnames after gusersnew; waiting for that request before
		// checking the text avoids racing the background load.
		assertTrue(Harness.waitSent("group/gmodnames", 1));
		Harness.waitText(pkf, "王芳芳");
		Harness.assertShows(pkf, "选择PK对象|李雷|王芳芳|");
		Harness.assertSent("group/gusersnew", "\"gid\":8");

		// Touching letter "W" must show it in the overlay and select position 1, which is the
		// W-tagged member, since "李雷" is tagged L and sits at 0.
		Harness.touchLetter(pkf.findViewById(R.id.letterView), "W");
		assertEquals("W", ((TextView) pkf.findViewById(R.id.bg_text)).getText().toString());
		ListView list = (ListView) pkf.findViewById(R.id.friend_list_view);
		assertEquals(1, list.getSelectedItemPosition());

		// Row 1 opens ChoosePkWayActivity with fid 203 and the class gid 8 carried over from the
		// member list.
		Harness.tapRow(list, 1);
		Activity way = Harness.next(pkf);
		assertTrue(way instanceof ChoosePkWayActivity);
		assertEquals(203, way.getIntent().getIntExtra("fid", 0));
		assertEquals(8, way.getIntent().getIntExtra("gid", 0));
		Harness.waitText(way, "四人赛");
		Harness.press(way, "四人赛");
		// Choosing "2副牌" from the deck-count picker sets pbnnums to 2 in the create body, next to
		// playtype 2 from "四人赛".
		Harness.press(way, "牌数");
		Harness.pickItem("2副牌");
		Harness.assertShows(way, "2副牌");
		Harness.tap(way, "发起PK");
		assertTrue(Harness.waitSent("pkmatch/create", 1));
		Harness.assertSent("pkmatch/create", "\"fid\":203", "\"gid\":8", "\"pbnnums\":2", "\"playtype\":2");
		// The toast is compared exactly, including its trailing spaces.
		assertEquals("同学PK申请发送成功，等待对方同意  ", Harness.toast());
		assertTrue(way.isFinishing());

		// Cycling pause/resume on each earlier screen must finish it, so a successful challenge
		// unwinds the member list and then the class chooser. The stored flag "classpkfinish" is
		// expected false once both are gone.
		members.pause().resume();
		assertTrue(pkf.isFinishing());
		classes.pause().resume();
		assertTrue(pkClass.isFinishing());
		assertFalse(SharedPreferencesUtil.loadBoolean(pkClass, "classpkfinish"));
	}

	@Test
	public void challengesAClassmateFromTheProfile() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("friend/finfonew", "{\"rcode\":\"0000\",\"nickname\":\"李雷\",\"name\":\"李雷\",\"isf\":1,"
				+ "\"ispk\":0,\"pkid\":0,\"bidsystem\":\"精确\",\"pkresult\":\"3胜1负\",\"pknum\":\"4\",\"pkwin\":\"3\"}");
		server.answer("pkmatch/getpkmatchtype", PLAY_TYPES);
		server.answer("pkmatch/create", "{\"rcode\":\"0000\",\"pkid\":78,\"msgid\":4}");
		Intent profile = new Intent(Harness.app(), FriendsInfoActivity.class).putExtra("fid", 202);
		Activity info = Harness.start(FriendsInfoActivity.class, profile);
		Harness.waitText(info, "同学PK");
		Harness.tap(info, "同学PK");
		Activity pk = Harness.next(info);
		assertTrue(pk instanceof PKMatchActivity);
		assertEquals("李雷", pk.getIntent().getStringExtra("fname"));
		Harness.waitText(pk, "四人赛");
		Harness.assertShows(pk, "同学PK|双人赛|四人赛|");
		Harness.press(pk, "四人赛");
		Harness.tap(pk, "发起PK");
		assertTrue(Harness.waitSent("pkmatch/create", 1));
		String sent = server.last("pkmatch/create");
		assertTrue(sent, sent.contains("\"fid\":202") && sent.contains("\"pbnnums\":5") && sent.contains("\"playtype\":2")
				&& !sent.contains("gid"));
		assertEquals("同学PK申请发送成功，等待对方同意  ", Harness.toast());
		assertTrue(pk.isFinishing());
		// The PK screen must return a result intent whose boolean "data" is true, so the caller
		// can tell the challenge was sent.
		assertTrue(shadowOf(pk).getResultIntent().getBooleanExtra("data", false));
	}

	@Test
	public void challengeRefusalsCloseOrStay() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("pkmatch/getpkmatchtype", PLAY_TYPES);
		String[][] cases = { { "9969", "您与该同学今日已存在PK赛  ", "close" }, { "9964", "您今日已发起过与该同学的PK赛  ", "close" },
				{ "9963", "暂时不能发起同学PK赛", "close" }, { "9962", "暂时不能发起同学PK赛", "close" },
				{ "9960", "李雷已不是您的同学，不能发起PK赛  ", "close" }, { "9959", "可用的牌不足，暂时不能发起PK赛", "stay" },
				{ "9953", "服务器繁忙，请稍后再试", "stay" } };
		// The server is not reset between rows, so getpkmatchtype and create counts grow by one
		// per iteration, hence i + 1.
		for (int i = 0; i < cases.length; i++) {
			server.answer("pkmatch/create", "{\"rcode\":\"" + cases[i][0] + "\"}");
			Intent intent = new Intent(Harness.app(), PKMatchActivity.class).putExtra("fname", "李雷").putExtra("fid", 202);
			Activity pk = Harness.start(PKMatchActivity.class, intent);
			assertTrue(Harness.waitSent("pkmatch/getpkmatchtype", i + 1));
			Harness.tap(pk, "发起PK");
			assertTrue(Harness.waitSent("pkmatch/create", i + 1));
			// The rcode is the assertion message, so a failure names the row that broke.
			assertEquals(cases[i][0], cases[i][1], Harness.toast());
			assertEquals(cases[i][0], "close".equals(cases[i][2]), pk.isFinishing());
			// Clickability must be the reverse of finishing. For example, 9959 stays and btn_pk
			// must be clickable again; 9969 closes and must leave it unclickable.
			assertEquals(cases[i][0], !pk.isFinishing(), pk.findViewById(R.id.btn_pk).isClickable());
		}
	}

	@Test
	public void answersChallengesOnTheMatchTab() throws Exception {
		GameServer server = Harness.fresh();
		// Two invitations: the one with pkid 56 carries its own "alert" text, while the one with
		// pkid 55 has none.
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"000101\",\"data\":[],"
				+ "\"furl\":\"http://127.0.0.1:1/u?uid=%d&lut=%d\",\"d\":["
				+ "{\"pkid\":55,\"fid\":202,\"fname\":\"李雷\",\"lut\":1,\"mname\":\"李雷的PK邀请\",\"pos\":2},"
				+ "{\"pkid\":56,\"fid\":203,\"fname\":\"王芳\",\"lut\":1,\"mname\":\"王芳的PK邀请\",\"pos\":2,"
				+ "\"alert\":\"王芳邀请你PK，今日有效\"}]}");
		server.answer("pkmatch/accept", "{\"rcode\":\"0000\",\"pkid\":55,\"fid\":202,\"fname\":\"李雷\"}");
		server.answer("pkmatch/refuse", "{\"rcode\":\"0000\"}");
		final Activity match = Harness.mainTab(0);
		Harness.waitText(match, "王芳的PK邀请");
		ListView list = (ListView) match.findViewById(R.id.list_ed);

		// Row 3 is the 56 invitation, and its dialog must show the server's alert verbatim. Row 2
		// has no alert, so its dialog shows a message built from fname.
		Harness.tapRow(list, 3);
		assertEquals("王芳邀请你PK，今日有效", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("拒绝");
		assertTrue(Harness.waitSent("pkmatch/refuse", 1));
		Harness.assertSent("pkmatch/refuse", "\"pkid\":56");
		// A successful refuse must refetch the feed, making it the second portal_dynamic request.
		assertTrue(Harness.waitSent("ucenter/portal_dynamic", 2));

		Harness.tapRow(list, 2);
		assertEquals("同学李雷邀请你进行同学PK，是否接受？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("接受");
		assertTrue(Harness.waitSent("pkmatch/accept", 1));
		Harness.assertSent("pkmatch/accept", "\"pkid\":55");
		assertTrue(Harness.next(match) instanceof XRBridge);
		// Expected native call: uid, session, pkid 55 from the accept reply, the "同学PK" label and
		// 4.
		assertEquals("jumpGamePk(101, s101, 55, 同学PK, 4)", MyjniHelper.last());
	}

	@Test
	public void answersChallengesFromTheClassmatePkList() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("pkmatch/mypkmatch", "{\"rcode\":\"0000\",\"d\":["
				+ "{\"pkid\":61,\"fid\":202,\"fname\":\"李雷\",\"lut\":1,\"mname\":\"李雷\",\"rmark\":\"邀请你PK\"},"
				+ "{\"pkid\":62,\"fid\":203,\"fname\":\"王芳\",\"lut\":1,\"mname\":\"王芳\",\"rmark\":\"邀请你PK\"}]}");
		server.answer("pkmatch/refuse", "{\"rcode\":\"0000\"}");
		server.answer("pkmatch/accept", "{\"rcode\":\"0000\",\"pkid\":62,\"fid\":203,\"fname\":\"王芳\"}");
		Intent intent = new Intent(Harness.app(), FriendPkListActivity.class).putExtra("url", "http://127.0.0.1:1/u?uid=%d&lut=%d");
		Activity pkList = Harness.start(FriendPkListActivity.class, intent);
		Harness.waitText(pkList, "王芳");
		Harness.assertShows(pkList, "同学PK赛|李雷|邀请你PK|王芳|邀请你PK|");
		ListView list = (ListView) pkList.findViewById(R.id.listView);

		// Refusing row 0 sends fid 202 and must drop "李雷" from the list locally, so row 0 then
		// holds "王芳".
		Harness.tapRow(list, 0);
		Harness.tapDialog("拒绝");
		assertTrue(Harness.waitSent("pkmatch/refuse", 1));
		Harness.assertSent("pkmatch/refuse", "\"fid\":202");
		assertFalse(Harness.texts(pkList).contains("李雷"));

		// Accepting the new row 0 sends fid 203, and pkid 62 from the accept reply reaches
		// jumpGamePk.
		Harness.tapRow(list, 0);
		Harness.tapDialog("接受");
		assertTrue(Harness.waitSent("pkmatch/accept", 1));
		Harness.assertSent("pkmatch/accept", "\"fid\":203");
		Harness.next(pkList);
		assertEquals("jumpGamePk(101, s101, 62, 同学PK, 4)", MyjniHelper.last());
	}

	@Test
	public void pkAnswerFailuresAndAnEmptyList() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("pkmatch/mypkmatch", "{\"rcode\":\"0000\",\"d\":["
				+ "{\"pkid\":61,\"fid\":202,\"fname\":\"李雷\",\"lut\":1,\"mname\":\"李雷\",\"rmark\":\"邀请你PK\"}]}");
		Intent intent = new Intent(Harness.app(), FriendPkListActivity.class).putExtra("url", "http://127.0.0.1:1/u?uid=%d&lut=%d");
		Activity pkList = Harness.start(FriendPkListActivity.class, intent);
		Harness.waitText(pkList, "李雷");
		ListView list = (ListView) pkList.findViewById(R.id.listView);
		// Each row holds the endpoint, its reply, the dialog button and the expected toast. A 9945
		// reply shows the server msg, and 9990 falls back to "操作失败".
		String[][] cases = { { "pkmatch/accept", "{\"rcode\":\"9945\",\"msg\":\"该PK已过期\"}", "接受", "该PK已过期" },
				{ "pkmatch/accept", "{\"rcode\":\"9990\"}", "接受", "操作失败" },
				{ "pkmatch/refuse", "{\"rcode\":\"9990\"}", "拒绝", "操作失败" } };
		for (int i = 0; i < cases.length; i++) {
			server.answer(cases[i][0], cases[i][1]);
			Harness.tapRow(list, 0);
			Harness.tapDialog(cases[i][2]);
			// Accept requests accumulate over rows 0 and 1 (counts 1 and 2), while the refuse row
			// is the first refuse request, so its count is 1.
			assertTrue(Harness.waitSent(cases[i][0], "pkmatch/accept".equals(cases[i][0]) ? i + 1 : 1));
			assertEquals(cases[i][3], Harness.toast());
		}
		Harness.assertShows(pkList, "李雷");
		assertTrue(MyjniHelper.calls.isEmpty());

		// A second launch with an empty "d" array is the second mypkmatch request and must show
		// "暂无同学PK邀请".
		server.answer("pkmatch/mypkmatch", "{\"rcode\":\"0000\",\"d\":[]}");
		Activity empty = Harness.start(FriendPkListActivity.class, intent);
		assertTrue(Harness.waitSent("pkmatch/mypkmatch", 2));
		Harness.assertShows(empty, "暂无同学PK邀请");
	}

	/**
	 * Ranking fixture: status 1, lastraceid 30, three race types (1, 3, 4) and two entries each
	 * for this week and last week, each entry with rarrid, uid and score.
	 */
	private static final String RANK = "{\"rcode\":\"0000\",\"status\":1,\"size\":2,\"lastraceid\":30,"
			+ "\"racetime\":\"每周六20:00\",\"url\":\"http://127.0.0.1:1/h\",\"gyurl\":\"http://127.0.0.1:1/race.html\","
			+ "\"racename\":[{\"racetype\":1,\"racename\":\"初级赛\"},{\"racetype\":3,\"racename\":\"高级赛\"},"
			+ "{\"racetype\":4,\"racename\":\"大师赛\"}],"
			+ "\"thisweek\":[{\"uid\":202,\"rank\":1,\"rarrid\":501,\"name\":\"李雷\",\"rnum\":\"8\",\"score\":\"120\",\"lut\":1},"
			+ "{\"uid\":101,\"rank\":2,\"rarrid\":502,\"name\":\"韩梅梅\",\"rnum\":\"6\",\"score\":\"90\",\"lut\":1}],"
			+ "\"lastweek\":[{\"uid\":203,\"rank\":1,\"rarrid\":401,\"name\":\"王芳\",\"rnum\":\"9\",\"score\":\"150\",\"lut\":1},"
			+ "{\"uid\":204,\"rank\":2,\"rarrid\":402,\"name\":\"张伟\",\"rnum\":\"7\",\"score\":\"110\",\"lut\":1}]}";

	/** The 初级赛 ranking as a logged-in user opens it, the server answering RANK. */
	private static RaceRankActivity raceRanking(GameServer server) throws Exception {
		Harness.login(101, "s101");
		server.answer("pkrace/racerank", RANK);
		// Racetype 1 selects the "初级赛" tab; waiting for "李雷" ensures this week's rows are bound
		// before the caller acts.
		RaceRankActivity race = Harness.start(RaceRankActivity.class,
				new Intent(Harness.app(), RaceRankActivity.class).putExtra("racetype", 1));
		Harness.waitText(race, "李雷");
		return race;
	}

	@Test
	public void raceRankingPagesTabsAndReplays() throws Exception {
		GameServer server = Harness.fresh();
		RaceRankActivity race = raceRanking(server);
		// Last week's grid shows only score, while this week's rows also show 场次; the first
		// request asks for page 0.
		Harness.assertShows(race, "上周排名|", "王芳|场分：150|", "张伟|场分：110|", "本周排名|", "NO·1|李雷|场分：120　场次：8|", "我要对决");
		Harness.assertSent("pkrace/racerank", "\"page\":0");

		ListView list = (ListView) race.findViewById(R.id.listView);
		// The page 1 reply holds one row. Scrolling to the end must request page 1 and append it,
		// so the adapter grows from 2 to 3 and index 2 is "赵强".
		server.answer("pkrace/racerank", "{\"rcode\":\"0000\",\"thisweek\":[{\"uid\":205,\"rank\":3,\"rarrid\":503,"
				+ "\"name\":\"赵强\",\"rnum\":\"5\",\"score\":\"60\",\"lut\":1}]}");
		Harness.scrollToEnd(list);
		assertTrue(Harness.waitSent("pkrace/racerank", 2));
		Harness.assertSent("pkrace/racerank", "\"page\":1");
		assertTrue(Harness.waitFor(() -> race.adapter.getCount() == 3));
		assertEquals("赵强", race.thisweek.get(2).getName());

		// List row 1 maps to the first this-week entry, so the replay call carries rarrid 501 and
		// uid 202.
		Harness.tapRow(list, 1);
		Harness.next(race);
		assertEquals("pkRaceRecord(101, s101, 501, 202, 7, 对决记录)", MyjniHelper.last());
		// Grid cell 0 is last week's first entry (rarrid 401, uid 203); cell 2 shows no text, and
		// its rl_left opens RaceRankMoreActivity.
		ViewGroup grid = (ViewGroup) race.findViewById(R.id.lastListView);
		assertEquals("NO·1|王芳|场分：150|", Harness.texts(grid.getChildAt(0)));
		assertEquals("", Harness.texts(grid.getChildAt(2)));
		grid.getChildAt(0).findViewById(R.id.ll_right).performClick();
		Harness.next(race);
		assertEquals("pkRaceRecord(101, s101, 401, 203, 7, 对决记录)", MyjniHelper.last());
		grid.getChildAt(2).findViewById(R.id.rl_left).performClick();
		Intent more = shadowOf(race).getNextStartedActivity();
		assertEquals(RaceRankMoreActivity.class.getName(), more.getComponent().getClassName());
		// The more screen gets raceid from lastraceid 30, plus the current racetype and its name.
		assertEquals(30, more.getIntExtra("raceid", 0));
		assertEquals(1, more.getIntExtra("racetype", 0));
		assertEquals("初级赛", more.getStringExtra("racename"));

		server.answer("pkrace/racerank", RANK);
		// Switching to "高级" must send racetype 3, show rl_h and hide rl.
		Harness.tap(race, "高级");
		assertTrue(Harness.waitSent("pkrace/racerank", 3));
		Harness.assertSent("pkrace/racerank", "\"racetype\":3");
		assertEquals(View.VISIBLE, race.findViewById(R.id.rl_h).getVisibility());
		assertEquals(View.GONE, race.findViewById(R.id.rl).getVisibility());
		Harness.tap(race, "说明");
		Intent rules = shadowOf(race).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/race.html", rules.getStringExtra("url"));
		// The rules page title is the current race name followed by the string resource yue.
		assertEquals("高级赛" + race.getString(R.string.yue), rules.getStringExtra("title"));
		Harness.tap(race, "搜索");
		Intent search = shadowOf(race).getNextStartedActivity();
		assertEquals(RaceRankSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(3, search.getIntExtra("racetype", 0));

		// The two taps add only one racerank request between them. Back on "初级", adapterm must
		// fill with two rows while adapter keeps its three.
		Harness.tap(race, "大师");
		Harness.tap(race, "初级");
		assertTrue(Harness.waitSent("pkrace/racerank", 4));
		assertTrue(Harness.waitFor(() -> race.adapterm != null && race.adapterm.getCount() == 2));
		assertEquals(3, race.adapter.getCount());
	}

	@Test
	public void duelAppliesWaitsForAnOpponentAndEntersTheGame() throws Exception {
		GameServer server = Harness.fresh();
		final RaceRankActivity race = raceRanking(server);
		Button duel = (Button) race.findViewById(R.id.btn_pk);

		server.answer("pkrace/raceapply", "{\"rcode\":\"0000\"}");
		Harness.allowTaps();
		duel.performClick();
		assertTrue(Harness.waitSent("pkrace/raceapply", 2));
		// These replies are swapped in only after the first apply is seen, so the poll that
		// follows gets status 1, and any further apply gets 9935.
		server.answer("pkrace/racerank", "{\"rcode\":\"0000\",\"status\":1}");
		server.answer("pkrace/raceapply", "{\"rcode\":\"9935\"}");
		// Two racerank requests: the initial page load plus one status poll.
		assertTrue(Harness.waitSent("pkrace/racerank", 2));
		String first = server.requests("pkrace/raceapply").get(0).body;
		String last = server.last("pkrace/raceapply");
		assertTrue(first, first.contains("\"type\":2") && first.contains("\"racetype\":1"));
		assertTrue(last, last.contains("\"type\":3"));
		assertTrue(Harness.toast(), Harness.toast().startsWith("正在匹配对手"));
		assertTrue(duel.isClickable());
		assertTrue(MyjniHelper.calls.isEmpty());

		// The next tap's poll returns status 3 with rarrid 88. The test waits until an activity
		// start is queued, then checks that exactly one more poll was made.
		server.answer("pkrace/racerank", "{\"rcode\":\"0000\",\"status\":3,\"rarrid\":88}");
		Harness.allowTaps();
		duel.performClick();
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(race).peekNextStartedActivity() != null;
			}
		}));
		assertEquals(3, server.requests("pkrace/racerank").size());
		assertTrue(Harness.next(race) instanceof XRBridge);
		assertEquals("jumpGamePk(101, s101, 88, 竞赛, 7)", MyjniHelper.last());
		// After entering the game, the button text must change to "进入对决".
		assertEquals("进入对决", duel.getText().toString());
	}

	@Test
	public void duelReadyAtOnceEntersTheGameOnce() throws Exception {
		GameServer server = Harness.fresh();
		RaceRankActivity race = raceRanking(server);
		server.answer("pkrace/raceapply", "{\"rcode\":\"9936\",\"rarrid\":77}");
		Harness.allowTaps();
		race.findViewById(R.id.btn_pk).performClick();
		race.findViewById(R.id.btn_pk).performClick();
		Harness.follow(race, XRBridge.class);
		assertEquals("jumpGamePk(101, s101, 77, 竞赛, 7)", MyjniHelper.last());
		assertEquals(1, server.requests("pkrace/raceapply").size());
	}

	@Test
	public void duelAskedToContinue() throws Exception {
		GameServer server = Harness.fresh();
		RaceRankActivity race = raceRanking(server);
		Button duel = (Button) race.findViewById(R.id.btn_pk);

		server.answer("pkrace/raceapply", "{\"rcode\":\"9937\",\"msg\":\"上一场对决未完成，是否继续？\"}");
		Harness.allowTaps();
		duel.performClick();
		assertTrue(Harness.waitSent("pkrace/raceapply", 1));
		assertEquals("上一场对决未完成，是否继续？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("放弃");
		Harness.settle();
		assertTrue(duel.isClickable());
		assertEquals(1, server.requests("pkrace/raceapply").size());

		Harness.allowTaps();
		duel.performClick();
		assertTrue(Harness.waitSent("pkrace/raceapply", 2));
		// This answer must be registered before pressing "继续", so that the third apply gets the
		// ready reply.
		server.answer("pkrace/raceapply", "{\"rcode\":\"9936\",\"rarrid\":99}");
		Harness.tapDialog("继续");
		assertTrue(Harness.waitSent("pkrace/raceapply", 3));
		Harness.assertSent("pkrace/raceapply", "\"type\":1");
		Harness.next(race);
		assertEquals("jumpGamePk(101, s101, 99, 竞赛, 7)", MyjniHelper.last());
	}

	@Test
	public void raceErrorsAreShown() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("pkrace/racerank", "{\"rcode\":\"9990\"}");
		Activity broken = Harness.start(RaceRankActivity.class,
				new Intent(Harness.app(), RaceRankActivity.class).putExtra("racetype", 1));
		assertTrue(Harness.waitSent("pkrace/racerank", 1));
		assertEquals("服务器繁忙，请稍后再试", Harness.toast());
		assertFalse(Harness.texts(broken).contains("本周排名"));

		// Opens a fresh, working ranking in the same test. The apply counts start at zero because
		// the broken screen never applied.
		RaceRankActivity race = raceRanking(server);
		String[][] cases = { { "{\"rcode\":\"9945\",\"msg\":\"本周对决次数已用完\"}", "本周对决次数已用完" },
				{ "{\"rcode\":\"9990\"}", "服务器繁忙，请稍后再试" } };
		for (int i = 0; i < cases.length; i++) {
			server.answer("pkrace/raceapply", cases[i][0]);
			Harness.click(race, R.id.btn_pk);
			assertTrue(Harness.waitSent("pkrace/raceapply", i + 1));
			assertEquals(cases[i][1], Harness.toast());
			assertTrue(race.findViewById(R.id.btn_pk).isClickable());
		}
	}

	@Test
	public void lastWeekRankingAndSearchByName() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("pkrace/racerank", RANK.replace("\"thisweek\"", "\"old\"").replace("\"lastweek\"", "\"thisweek\""));
		Intent intent = new Intent(Harness.app(), RaceRankMoreActivity.class).putExtra("raceid", 30).putExtra("racetype", 1)
				.putExtra("racename", "初级赛");
		Activity more = Harness.start(RaceRankMoreActivity.class, intent);
		Harness.waitText(more, "张伟");
		Harness.assertShows(more, "初级赛|说明|NO·1|王芳|场分：150　场次：9|NO·2|张伟|");
		Harness.assertSent("pkrace/racerank", "\"raceid\":30", "\"racetype\":1", "\"page\":0");
		ListView rows = (ListView) more.findViewById(R.id.listView);
		// Row 1 is "张伟", so the replay call carries rarrid 402 and uid 204.
		rows.getChildAt(1).performClick();
		Harness.next(more);
		assertEquals("pkRaceRecord(101, s101, 402, 204, 7, 对决记录)", MyjniHelper.last());

		Activity search = Harness.start(RaceRankSearchActivity.class,
				new Intent(Harness.app(), RaceRankSearchActivity.class).putExtra("racetype", 1));
		// An empty name must toast "请输入姓名" before anything is sent.
		tapSearch(search);
		assertEquals("请输入姓名", Harness.toast());
		server.answer("pkrace/ranksearch", RANK);
		((EditText) search.findViewById(R.id.et_search)).setText(" LiLei ");
		tapSearch(search);
		assertTrue(Harness.waitSent("pkrace/ranksearch", 1));
		Harness.assertSent("pkrace/ranksearch", "\"uname\":\"lilei\"", "\"racetype\":1", "\"page\":0");
		Harness.waitText(search, "韩梅梅");
		((ListView) search.findViewById(R.id.listView)).getChildAt(0).performClick();
		Harness.next(search);
		assertEquals("pkRaceRecord(101, s101, 501, 202, 7, 对决记录)", MyjniHelper.last());
		assertEquals("lilei", SharedPreferencesUtil.loadString(search, "101searchname"));

		// An empty result list must show "没有找到相关结果".
		server.answer("pkrace/ranksearch", "{\"rcode\":\"0000\",\"thisweek\":[]}");
		((EditText) search.findViewById(R.id.et_search)).setText("无此人");
		tapSearch(search);
		assertTrue(Harness.waitSent("pkrace/ranksearch", 2));
		Harness.assertShows(search, "没有找到相关结果");
	}

	@Test
	public void classChooserSaysWhenThereIsNoClass() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("group/mygroup", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/g\",\"datas\":[]}");
		Activity pkClass = Harness.start(ChoosePkClassActivity.class, null);
		assertTrue(Harness.waitSent("group/mygroup", 1));
		Harness.assertShows(pkClass, "你还没有可以PK的班级");
	}

	/**
	 * Two open matches (301 and 302, status 2, costing 10 and 20 coins) and two finished ones: 201
	 * with status 3, and matchid 0 with status 4 marked "统计中".
	 */
	private static final String TIMELIMIT = "{\"rcode\":\"0000\",\"gyurl\":\"http://127.0.0.1:1/tl.html\","
			+ "\"matchtime\":\"每天19:00-21:00\",\"signmatch\":["
			+ "{\"matchid\":301,\"name\":\"周一限时赛\",\"remark\":\"19:00开赛\",\"status\":2,\"coinnum\":10},"
			+ "{\"matchid\":302,\"name\":\"周二限时赛\",\"remark\":\"19:00开赛\",\"status\":2,\"coinnum\":20}],"
			+ "\"finishmatch\":[{\"matchid\":201,\"name\":\"上周限时赛\",\"remark\":\"已结束\",\"status\":3},"
			+ "{\"matchid\":0,\"name\":\"昨日限时赛\",\"remark\":\"统计中\",\"status\":4}]}";

	@Test
	public void timeLimitedSignUpQuitAndReplay() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("timelimit/matchs", TIMELIMIT);
		Activity tl = Harness.start(TimelimitActivity.class,
				new Intent(Harness.app(), TimelimitActivity.class).putExtra("title", "限时赛"));
		Harness.waitText(tl, "昨日限时赛");
		Harness.assertShows(tl, "限时赛|说明|周一限时赛|19:00开赛|我要报名|上周限时赛|已结束|昨日限时赛|");
		// At first only the first open match is shown; btn_open must expand the list to reveal
		// "周二限时赛".
		assertFalse(Harness.texts(tl).contains("周二限时赛"));

		server.answer("timelimit/sign", "{\"rcode\":\"0000\"}");
		Harness.tap(tl, "我要报名");
		// The first sign request is a type 1 check carrying a deviceid. Its reply must lead to a
		// dialog quoting coinnum 10.
		assertTrue(Harness.waitSent("timelimit/sign", 1));
		Harness.assertSent("timelimit/sign", "\"matchid\":301", "\"type\":1", "\"deviceid\"");
		assertEquals("将扣减10桥币，是否继续？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		// The reload reply is set to status 1 before confirming, so after the type 2 sign the row
		// must show "我要退赛".
		server.answer("timelimit/matchs", TIMELIMIT.replace("\"status\":2,\"coinnum\":10", "\"status\":1,\"coinnum\":10"));
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("timelimit/matchs", 2));
		Harness.assertSent("timelimit/sign", "\"type\":2");
		assertEquals("报名成功", Harness.toast());
		Harness.assertShows(tl, "周一限时赛|19:00开赛|我要退赛|");

		server.answer("timelimit/quit", "{\"rcode\":\"0000\"}");
		server.answer("timelimit/matchs", TIMELIMIT);
		Harness.tap(tl, "我要退赛");
		assertEquals("确定要退赛吗？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("确定");
		assertTrue(Harness.waitSent("timelimit/matchs", 3));
		Harness.assertSent("timelimit/quit", "\"matchid\":301");
		assertEquals("退赛成功", Harness.toast());
		Harness.assertShows(tl, "周一限时赛|19:00开赛|我要报名|");

		// Rcode 9927 must show the server msg as a prompt; "取消" dismisses it without further
		// checks.
		server.answer("timelimit/sign", "{\"rcode\":\"9927\",\"msg\":\"已报名其他限时赛，是否改报此赛？\"}");
		Harness.tap(tl, "我要报名");
		assertTrue(Harness.waitSent("timelimit/sign", 3));
		assertEquals("已报名其他限时赛，是否改报此赛？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("取消");

		Harness.click(tl, R.id.btn_open);
		Harness.settle();
		Harness.assertShows(tl, "周一限时赛|19:00开赛|我要报名|周二限时赛|");
		Harness.press(tl, "上周限时赛");
		Harness.next(tl);
		assertEquals("jumpTLMatch(101, s101, 上周限时赛, 201, 1)", MyjniHelper.last());
		// The matchid 0 entry must toast instead of replaying, leaving the earlier jumpTLMatch as
		// the only native call.
		Harness.press(tl, "昨日限时赛");
		assertEquals("比赛尚未结束，请稍后查看", Harness.toast());
		assertEquals(1, MyjniHelper.calls.size());

		Harness.tap(tl, "说明");
		Intent rules = shadowOf(tl).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/tl.html", rules.getStringExtra("url"));
		assertEquals("比赛说明", rules.getStringExtra("title"));
	}

	@Test
	public void timeLimitedWithNoMatchShowsTheMatchTime() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("timelimit/matchs", "{\"rcode\":\"0000\",\"matchtime\":\"每天19:00-21:00\"}");
		Activity tl = Harness.start(TimelimitActivity.class,
				new Intent(Harness.app(), TimelimitActivity.class).putExtra("title", "限时赛"));
		Harness.waitText(tl, "每天19:00-21:00");
	}

	@Test
	public void correspondenceDealReviewAndReplay() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("txmatch/viewpbn", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/pbn.html\"}");
		Intent intent = new Intent(Harness.app(), RecoverMatchActivity.class).putExtra("mname", "通信赛第3期")
				.putExtra("des", "每周一副牌|自由复盘").putExtra("txid", 9).putExtra("maxno", 3);
		Activity recover = Harness.start(RecoverMatchActivity.class, intent);
		Harness.settle();
		Harness.assertShows(recover, "通信赛第3期|每周一副牌\n自由复盘|1|2|3|");
		ViewGroup grid = (ViewGroup) recover.findViewById(R.id.gv);

		Harness.allowTaps();
		// Child 1 is deal number 2, so the request carries no 2.
		grid.getChildAt(1).performClick();
		assertTrue(Harness.waitSent("txmatch/viewpbn", 1));
		Harness.assertSent("txmatch/viewpbn", "\"txid\":9", "\"no\":2");
		assertEquals("请选择查看牌评还是立即复盘？", shadowOf((AlertDialog) Harness.dialog()).getMessage().toString());
		Harness.tapDialog("查看牌评");
		Harness.settle();
		// After deal 2 is viewed, its img must hide, while deal 3's img stays visible.
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img).getVisibility());
		Activity review = Harness.next(recover);
		assertTrue(review instanceof PbnReviewActivity);
		assertEquals("http://127.0.0.1:1/pbn.html", review.getIntent().getStringExtra("url"));
		Harness.assertShows(review, "牌点评|复盘|");
		Harness.tap(review, "复盘");
		// Choosing seat "西" from the seat dialog passes "W" to jumpTxMatch, with txid 9 and deal
		// 2.
		Harness.press(Harness.dialog().getWindow().getDecorView(), "西");
		Harness.tapDialog("确定");
		Harness.next(review);
		assertEquals("jumpTxMatch(101, s101, W, 9, 2)", MyjniHelper.last());

		Harness.allowTaps();
		grid.getChildAt(2).performClick();
		assertTrue(Harness.waitSent("txmatch/viewpbn", 2));
		Harness.tapDialog("立即复盘");
		Harness.settle();
		// Replaying deal 3 directly, with seat "南", passes "S".
		Harness.press(Harness.dialog().getWindow().getDecorView(), "南");
		Harness.tapDialog("确定");
		Harness.next(recover);
		assertEquals("jumpTxMatch(101, s101, S, 9, 3)", MyjniHelper.last());

		Harness.allowTaps();
		// Deal 2 was already viewed, so tapping it again must skip the dialog and open
		// PbnReviewActivity with no 2.
		grid.getChildAt(1).performClick();
		assertTrue(Harness.waitSent("txmatch/viewpbn", 3));
		Activity again = Harness.next(recover);
		assertTrue(again instanceof PbnReviewActivity);
		assertEquals(2, again.getIntent().getIntExtra("no", 0));
	}

	@Test
	public void commentsABiddingSequenceFromTheGame() throws Exception {
		GameServer server = Harness.fresh();
		Activity xr = Harness.engine();
		XRBridge.openChangeBidContent("e", "1C_P_1H_P_2C_P", "2C", "一盖一应叫", 88, 5);
		Activity edit = Harness.next(xr);
		assertTrue(edit instanceof ChangeBidContentActivity);
		Harness.assertShows(edit, "修改叫牌说明|投诉|E|S|W|N|1C|P|1H|P|2C|P|一盖一应叫|");
		TableLayout table = (TableLayout) edit.findViewById(R.id.table);
		// In table row 1, cell 0 must use colour 0xff99cc00 and cell 1 must not.
		assertEquals(0xff99cc00, ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
		assertFalse(0xff99cc00 == ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(1)).getCurrentTextColor());

		EditText content = (EditText) edit.findViewById(R.id.et_content);
		// Text made only of spaces must be rejected locally, with a toast and no request.
		content.setText("  ");
		Harness.tap(edit, "投诉");
		assertEquals("请输入叫牌说明！", Harness.toast());
		assertTrue(server.requests("bid/changebidcontent").isEmpty());

		server.answer("bid/changebidcontent", "{\"rcode\":\"9945\",\"msg\":\"该牌谱不能修改\"}");
		content.setText("四张以上梅花，逼叫一轮");
		Harness.tap(edit, "投诉");
		assertTrue(Harness.waitSent("bid/changebidcontent", 1));
		assertEquals("该牌谱不能修改", Harness.toast());
		// An error reply must toast the server msg and keep the screen open, so the same text can
		// be resent.
		assertFalse(edit.isFinishing());

		server.answer("bid/changebidcontent", "{\"rcode\":\"0000\"}");
		Harness.tap(edit, "投诉");
		assertTrue(Harness.waitSent("bid/changebidcontent", 2));
		// The sent bid is the sequence cut after the selected call. From "1C_P_1H_P_2C_P" with
		// selection "2C", it becomes "1C_P_1H_P_2C", and the trailing "P" is dropped.
		Harness.assertSent("bid/changebidcontent", "\"dealid\":88", "\"bid\":\"1C_P_1H_P_2C\"", "\"content\":\"四张以上梅花，逼叫一轮\"");
		assertEquals("修改成功", Harness.toast());
		assertTrue(edit.isFinishing());
	}

	/** Taps the search screen's button, beside the name field (the title says 搜索 too). */
	private static void tapSearch(Activity search) {
		Harness.press((View) search.findViewById(R.id.et_search).getParent(), "搜索");
	}
}
