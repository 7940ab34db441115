/*
 * Robolectric tests that drive the organisation-match, exam and grading screens against a local
 * GameServer stub. Each test starts from Harness.fresh(), gives the server canned JSON replies
 * keyed by endpoint and starts a screen with the extras the app would pass, mostly after logging
 * in as uid 101 with session s101. It then clicks, types and scrolls, and checks the request
 * bodies the server received, the text shown, the started intents, toasts and dialogs, and the
 * call string MyjniHelper.last() returns. The private helpers at the end build the shared intents
 * and waits: orgMatch, notice and signUpDetail log in before building their intents, loaded waits
 * out progress dialogs, and pagesUntilEmpty replays one paging pattern.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.match.exam.ChooseExamClassActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamDeailActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamImgActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamLoginActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamResultActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.ChangeDeviceDialog;
import cn.net.fendario.xrbridge.mini.match.orgmatch.ChooseGroupActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgLookActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgMatchAtcivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgScoreActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgScoreWinActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgSignUpActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgSignUpDetailActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamEditActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamJoinActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamMemberActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamVpActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgTeamWinActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgWebActivity;
import server.GameServer;

/** Organisation matches, exams and grading, each job from the screen a user opens. */
@RunWith(RobolectricTestRunner.class)
public class OrgExamJobsTest {

	/**
	 * Arrangement reply for one round with two pairings. conf.ouaid 77 is the id the "进入比赛" button
	 * passes to the game, while each pairing passes its own ouaid. ranktype 1 leads the score
	 * button to OrgScoreActivity, and one test swaps it to 2. st 1 is the value under which rows
	 * are labelled VP.
	 */
	private static final String ARRANGE = "{\"rcode\":\"0000\",\"conf\":{\"turnnum\":\"3,1\",\"ouaid\":77,\"ranktype\":1,"
			+ "\"url\":\"http://127.0.0.1:1/avatar\",\"ggurl\":\"http://127.0.0.1:1/gg.html\"},"
			+ "\"d\":[{\"st\":1,\"timeinfo\":\"4月1日 19:00\",\"dt\":["
			+ "{\"ouaid\":501,\"uid1\":101,\"uid2\":202,\"name1\":\"王小明\",\"name2\":\"李雷\",\"score1\":\"12\",\"score2\":\"8\"},"
			+ "{\"ouaid\":502,\"uid1\":303,\"uid2\":404,\"name1\":\"韩梅梅\",\"name2\":\"张伟\",\"score1\":\"10\",\"score2\":\"10\"}]}]}";

	/**
	 * Team list for orgid 9 whose second team has a non-empty secret. The join test expects the
	 * first team to be joined in place and the second to open the password screen. An empty
	 * submatchs gives no tabs; the sub-match test replaces it and moves the second team to orgid
	 * 10.
	 */
	private static final String TEAMS = "{\"rcode\":\"0000\",\"submatchs\":\"\",\"teams\":["
			+ "{\"teamid\":31,\"orgid\":9,\"name\":\"必胜队\",\"signnum\":\"(3/4)\",\"leader\":\"王小明\",\"rank\":1,\"myteam\":1,\"secret\":\"\"},"
			+ "{\"teamid\":32,\"orgid\":9,\"name\":\"猛虎队\",\"signnum\":\"(2/4)\",\"leader\":\"李雷\",\"rank\":2,\"myteam\":0,\"secret\":\"1\"}]}";

	@Test
	public void orgMatchShowsRoundsPairingsAndOpensGameAndPlayer() throws Exception {
		// A fresh server per test keeps replies and recorded requests from leaking between tests.
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		OrgMatchAtcivity a = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		Harness.waitText(a, "张伟");
		// The first arrangement request asks for turn -1 rather than a concrete round.
		Harness.assertSent("orgmatch/userarrange", "\"turn\":-1");
		Harness.assertShows(a, "第4轮团体对阵表|4月1日 19:00|");
		// Rows read name1, score1, the st-dependent label, score2, name2, so the first pairing
		// shows 12 and 8 around VP.
		Harness.assertShows(a, "王小明|12|VP|8|李雷|");

		// The pager's child 3 holds the list for the round shown first, and its rows follow the
		// order of the reply's dt array.
		ListView rows = (ListView) ((ViewGroup) a.findViewById(R.id.slidable)).getChildAt(3).findViewById(R.id.listView);
		// The centre of the second row passes that pairing's ouaid 502, not the conf's 77, to the
		// game call.
		rows.getChildAt(1).findViewById(R.id.lay_center).performClick();
		Harness.next(a);
		assertEquals("jumpGamePk(101, s101, 502, 周末团体赛, 53)", MyjniHelper.last());
		rows.getChildAt(0).findViewById(R.id.lay_right).performClick();
		// The right side of the first row opens a player screen for uid2 202, passed as the fid
		// extra.
		assertEquals(202, Harness.next(a).getIntent().getIntExtra("fid", 0));
		rows.getChildAt(0).findViewById(R.id.lay_left).performClick();
		// The left player of the first row is uid 101, the id the test is logged in as, and
		// clicking them is expected to start nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		Harness.tap(a, "进入比赛");
		Harness.next(a);
		// The button uses conf.ouaid 77, in contrast to the 502 a row passes; 101 and s101 come
		// from the login.
		assertEquals("jumpGamePk(101, s101, 77, 周末团体赛, 53)", MyjniHelper.last());

		// This reply has st 2 and no conf, so the row label is expected to switch from VP to IMP.
		server.answer("orgmatch/userarrange", "{\"rcode\":\"0000\",\"d\":[{\"st\":2,\"timeinfo\":\"3月31日 19:00\",\"dt\":["
				+ "{\"ouaid\":0,\"uid1\":101,\"uid2\":505,\"name1\":\"王小明\",\"name2\":\"赵六\",\"score1\":\"30\",\"score2\":\"-30\"}]}]}");
		// Dragging right from x 20 to 300 moves the pager back one round, which triggers a request
		// for turn 3.
		Harness.drag(a.findViewById(R.id.slidable), 20, 50, 300, 50);
		Harness.waitText(a, "赵六");
		Harness.assertSent("orgmatch/userarrange", "\"turn\":3");
		Harness.assertShows(a, "第3轮团体对阵表|3月31日 19:00|");
		Harness.assertShows(a, "王小明|30|IMP|-30|赵六|");

		ViewGroup rounds = (ViewGroup) a.findViewById(R.id.slidable);
		Harness.scrollToEnd((ListView) rounds.getChildAt(0).findViewById(R.id.listView));
		// The count is taken after the scroll on child 0, so any request that scroll sent is not
		// part of the check below.
		int sent = server.requests("orgmatch/userarrange").size();
		// An empty dt for the next page, so scrolling the same list again should not need another
		// reply.
		server.answer("orgmatch/userarrange", "{\"rcode\":\"0000\",\"d\":[{\"st\":1,\"dt\":[]}]}");
		Harness.scrollToEnd(rows);
		assertTrue(Harness.waitSent("orgmatch/userarrange", sent + 1));
		Harness.scrollToEnd(rows);
		// The list under child 2 is the turn 3 page reached by the drag; scrolling it must send
		// one more request, for page 1 of turn 3.
		Harness.scrollToEnd((ListView) rounds.getChildAt(2).findViewById(R.id.listView));
		assertTrue(Harness.waitSent("orgmatch/userarrange", sent + 2));
		Harness.assertSent("orgmatch/userarrange", "\"turn\":3", "\"page\":1");
	}

	@Test
	public void noticeListsSubGroupsAndOpensAGroupAndTheRules() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		Harness.waitText(match, "张伟");
		// The reply for viewother is registered after the tap but before the wait, because the
		// test only waits for the text it produces.
		Harness.tap(match, "公告");
		server.answer("orgmatch/viewother", "{\"rcode\":\"0000\",\"title\":\"周末团体赛分组\",\"usermatchinfo\":\"您在A组\",\"groupinfo\":["
				+ "{\"remark\":\"16队\",\"groupname\":\"A组\",\"ismy\":1,\"orgid\":11},"
				+ "{\"remark\":\"12队\",\"groupname\":\"B组\",\"ismy\":0,\"orgid\":12}]}");
		Activity look = Harness.next(match);
		Harness.waitText(look, "B组");
		Harness.assertSent("orgmatch/viewother", "\"orgid\":9");
		// The row with ismy 1 shows "进入比赛" and the row with ismy 0 shows "观战", each after its
		// groupname and remark.
		Harness.assertShows(look, "周末团体赛分组|说明|您在A组|A组|16队|进入比赛|B组|12队|观战|");

		Harness.tap(look, "观战");
		// The watch button reopens the match screen for the group: orgid 12 and the groupname as
		// title.
		Intent group = shadowOf(look).getNextStartedActivity();
		assertEquals(OrgMatchAtcivity.class.getName(), group.getComponent().getClassName());
		assertEquals(12, group.getIntExtra("orgid", 0));
		assertEquals("B组", group.getStringExtra("title"));
		Harness.tap(look, "说明");
		Activity web = Harness.next(look);
		assertEquals(OrgWebActivity.class, web.getClass());
		// The rules page gets the ggurl from the conf of the arrangement reply, not the url extra
		// given to the match screen.
		assertEquals("http://127.0.0.1:1/gg.html", web.getIntent().getStringExtra("url"));
		Harness.assertShows(web, "比赛说明");
	}

	@Test
	public void signUpOpensTheFormAndQuitIsConfirmedTwice() throws Exception {
		GameServer server = Harness.fresh();
		// status 3 in the reply is what leads the screen to show the quit button.
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":3}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpActivity.class);
		intent.putExtra("title", "周末团体赛");
		intent.putExtra("url", "http://127.0.0.1:1/gg.html");
		intent.putExtra("status", 2);
		intent.putExtra("orgid", 9);
		Activity a = Harness.start(OrgSignUpActivity.class, intent);
		Harness.waitText(a, "退赛");
		Harness.assertSent("orgmatch/createteaminput", "\"orgid\":9");

		// Quitting is two-step: the first request carries quittype 1 and an rcode other than 0000,
		// whose msg is shown in a dialog.
		server.answer("orgmatch/quitteam", "{\"rcode\":\"9946\",\"msg\":\"您是队长，退赛后全队退出\"}");
		Harness.press(a, "退赛");
		Harness.waitDialog("您是队长，退赛后全队退出");
		Harness.assertSent("orgmatch/quitteam", "\"quittype\":1");
		// Confirming that dialog leads to a second confirmation, and only after it is the quittype
		// 2 request sent.
		Harness.tapDialog("确定");
		Harness.waitDialog("确定要退出比赛吗？");
		server.answer("orgmatch/quitteam", "{\"rcode\":\"0000\"}");
		Harness.tapDialog("确定");
		Harness.waitToast("已退出比赛");
		Harness.assertSent("orgmatch/quitteam", "\"quittype\":2");

		// The sign-up button opens the detail form with the same orgid 9.
		Harness.press(a, "报名");
		Activity detail = Harness.next(a);
		assertEquals(OrgSignUpDetailActivity.class, detail.getClass());
		assertEquals(9, detail.getIntent().getIntExtra("orgid", 0));
		// Waits for the form's own request to finish so it does not run past the end of the test.
		loaded();
	}

	@Test
	public void createATeamInvitingClasses() throws Exception {
		GameServer server = Harness.fresh();
		// The *des fields become field hints and tips is shown as text; matchcode 1 makes the
		// et_code field part of the form.
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":2,\"teamnamedes\":\"队名4到10个字\","
				+ "\"realnamedes\":\"请填写真实姓名\",\"isteacher\":1,\"invitedes\":\"选择要邀请的班级\",\"matchcode\":1,\"tips\":\"每队4到6人\"}");
		Activity a = Harness.start(OrgSignUpDetailActivity.class, signUpDetail());
		Harness.waitText(a, "每队4到6人");
		assertEquals("队名4到10个字", ((EditText) a.findViewById(R.id.et_name)).getHint().toString());
		Harness.tap(a, "提交");
		// The empty-name toast includes two trailing spaces, so the comparison must keep them.
		assertEquals("名称不能为空  ", Harness.toast());

		server.answer("group/mygroup", "{\"rcode\":\"0000\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\"},{\"gid\":9,\"gname\":\"三班\"}]}");
		a.findViewById(R.id.ll_classname).performClick();
		Activity choose = Harness.next(a);
		assertEquals(ChooseGroupActivity.class, choose.getClass());
		Harness.waitText(choose, "三班");
		// The class picker loads the user's groups with type 3.
		Harness.assertSent("group/mygroup", "\"type\":3");
		ListView classes = (ListView) choose.findViewById(R.id.friend_list_view);
		// Rows 0 and 2 pick the first and third classes, gid 7 and 9.
		classes.getChildAt(0).performClick();
		classes.getChildAt(2).performClick();
		Harness.tap(choose, "完成");
		// Hands the picker's result back to the form, which joins the names as "一班;三班;" with a ';'
		// after each.
		Harness.giveBack(a, choose);
		Harness.assertShows(a, "一班;三班;");

		server.answer("orgmatch/createteam", "{\"rcode\":\"0000\"}");
		server.answer("orgmatch/teams", TEAMS);
		Harness.type(a, R.id.et_name, "必胜队");
		Harness.type(a, R.id.et_pwd, "123456");
		Harness.type(a, R.id.et_realname, "王小明");
		Harness.type(a, R.id.et_tel, "13800000000");
		Harness.type(a, R.id.et_code, "M2024");
		Harness.tap(a, "提交");
		Activity team = Harness.follow(a).get();
		// invitegids joins the picked gids with a trailing comma after each: 7 and 9 give "7,9,".
		// The password is sent as secret.
		Harness.assertSent("orgmatch/createteam", "\"teamname\":\"必胜队\"", "\"secret\":\"123456\"", "\"realname\":\"王小明\"",
				"\"tel\":\"13800000000\"", "\"matchcode\":\"M2024\"", "\"invitegids\":\"7,9,\"", "\"orgid\":9");
		assertEquals(OrgTeamActivity.class, team.getClass());
		// After a successful create the form finishes and the team list for orgid 9 opens in its
		// place.
		assertTrue(a.isFinishing());
		// Team names are shown with their signnum appended, so 必胜队 with "(3/4)" reads "必胜队(3/4)".
		Harness.waitText(team, "必胜队(3/4)");
		Harness.assertSent("orgmatch/teams", "\"orgid\":9");
	}

	@Test
	public void joinATeamOpenOrWithItsSecret() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":2}");
		server.answer("orgmatch/teams", TEAMS);
		Activity a = Harness.start(OrgSignUpDetailActivity.class, signUpDetail());
		Harness.tap(a, "加入队伍");
		Harness.waitText(a, "猛虎队(2/4)");
		// Each row reads rank, name with count, leader and a join button.
		Harness.assertShows(a, "1|必胜队(3/4)|王小明|加入|2|猛虎队(2/4)|李雷|加入|");

		server.answer("orgmatch/join", "{\"rcode\":\"0000\"}");
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The first team has an empty secret, so its button joins in place. The test expects the
		// teams list to be asked for a second time, then a success toast.
		list.getChildAt(0).findViewById(R.id.btn_status).performClick();
		assertTrue(Harness.waitSent("orgmatch/teams", 2));
		assertEquals("加入成功", Harness.toast());
		Harness.assertSent("orgmatch/join", "\"teamid\":31");
		// Only the key is checked, since the device id value depends on the environment.
		Harness.assertSent("orgmatch/join", "\"deviceid\":");

		// The second team's secret is "1", so its button opens the password screen instead of
		// joining.
		list.getChildAt(1).findViewById(R.id.btn_status).performClick();
		Activity join = Harness.next(a);
		assertEquals(OrgTeamJoinActivity.class, join.getClass());
		Harness.assertShows(join, "加入猛虎队");
		// An empty password is rejected with a toast before any request.
		Harness.press(join, "加入");
		assertEquals("队伍密码不能为空", Harness.toast());
		Harness.type(join, R.id.et_pwd, "tiger8");
		Harness.press(join, "加入");
		// The password screen finishes once the join with secret "tiger8" succeeds.
		Harness.waitFinishing(join);
		Harness.assertSent("orgmatch/join", "\"teamid\":32");
		Harness.assertSent("orgmatch/join", "\"secret\":\"tiger8\"");

		// join 1 with an empty joinsecret is the state under which the members screen's right
		// button joins without a password.
		server.answer("orgmatch/teamusers", "{\"rcode\":\"0000\",\"join\":1,\"mod\":0,\"joinsecret\":\"\",\"leader\":\"李雷\",\"teamusers\":[]}");
		Harness.tapRow(list, 1);
		Activity members = Harness.next(a);
		loaded();
		members.findViewById(R.id.btn_right_right).performClick();
		assertTrue(Harness.waitSent("orgmatch/teamusers", 2));
		// The latest join must name team 32 and carry no secret key at all, which tells it apart
		// from the password join earlier.
		assertTrue(server.last("orgmatch/join"), server.last("orgmatch/join").matches(".*\"teamid\":32.*") && !server.last("orgmatch/join").contains("secret"));
		assertEquals("加入成功", Harness.toast());
		loaded();
	}

	@Test
	public void teamsAndMembersLeaderRenamesTheTeamAndRemovesAMember() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/teams", TEAMS);
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgTeamActivity.class);
		intent.putExtra("orgid", 9);
		Activity teams = Harness.start(OrgTeamActivity.class, intent);
		Harness.waitText(teams, "猛虎队(2/4)");
		Harness.assertShows(teams, "1|必胜队(3/4)|王小明|2|猛虎队(2/4)|李雷|");

		// mod 1 is the state in which the members screen offers editing and removal. The member
		// with quit 1 is the one expected to show a remove button.
		server.answer("orgmatch/teamusers", "{\"rcode\":\"0000\",\"join\":0,\"mod\":1,\"audit\":\"2人关注\",\"leader\":\"王小明\","
				+ "\"secret\":\"123456\",\"url\":\"http://127.0.0.1:1/avatar\",\"teamusers\":["
				+ "{\"uid\":101,\"name\":\"王小明\",\"quit\":0,\"lut\":1},{\"uid\":202,\"name\":\"李雷\",\"quit\":1,\"lut\":2}]}");
		Harness.tapRow((ListView) teams.findViewById(R.id.listView), 0);
		ActivityController<OrgTeamMemberActivity> member = Harness.follow(teams, OrgTeamMemberActivity.class);
		Activity m = member.get();
		Harness.waitText(m, "李雷");
		Harness.assertSent("orgmatch/teamusers", "\"teamid\":31");
		// The title is the team name from the list followed by "的成员", and audit is shown under the
		// leader.
		Harness.assertShows(m, "必胜队的成员|队长：|王小明|2人关注|王小明|李雷|移除|");
		ListView rows = (ListView) m.findViewById(R.id.listView);
		// The avatar of the second member opens that player's screen with fid 202.
		rows.getChildAt(1).findViewById(R.id.img).performClick();
		assertEquals(202, Harness.next(m).getIntent().getIntExtra("fid", 0));

		server.answer("orgmatch/quituser", "{\"rcode\":\"0000\"}");
		// Removing sends quituser with the member's uid as fuid and the team id, then reloads the
		// members list.
		rows.getChildAt(1).findViewById(R.id.btn_status).performClick();
		assertTrue(Harness.waitSent("orgmatch/teamusers", 2));
		Harness.assertSent("orgmatch/quituser", "\"fuid\":202", "\"teamid\":31");
		assertEquals("已取消", Harness.toast());

		m.findViewById(R.id.btn_right_left).performClick();
		Activity edit = Harness.next(m);
		assertEquals(OrgTeamEditActivity.class, edit.getClass());
		// The edit screen is pre-filled with the secret from the teamusers reply.
		assertEquals("123456", ((EditText) edit.findViewById(R.id.et_pwd)).getText().toString());
		// A name of one space counts as empty.
		Harness.type(edit, R.id.et_name, " ");
		Harness.press(edit, "保存");
		assertEquals("队伍名称不能为空", Harness.toast());
		server.answer("orgmatch/modteam", "{\"rcode\":\"0000\"}");
		Harness.type(edit, R.id.et_name, "常胜队");
		Harness.press(edit, "保存");
		Harness.waitFinishing(edit);
		Harness.assertSent("orgmatch/modteam", "\"name\":\"常胜队\"");
		// After the member screen pauses and resumes, its title carries the new name.
		member.pause().resume();
		Harness.assertShows(m, "常胜队的成员");
		loaded();
	}

	@Test
	public void rankingsMarkTheUserPageAndOpenTeamsScoresAndSearch() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		Harness.waitText(match, "张伟");
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/avatar\",\"d\":["
				+ "{\"uid\":101,\"uname\":\"王小明\",\"teamname\":\"必胜队\",\"tvp\":\"35.5\",\"rank\":1},"
				+ "{\"uid\":202,\"uname\":\"李雷\",\"teamname\":\"猛虎队\",\"tvp\":\"30\",\"rank\":2}]}");
		// Because ranktype is 1, the score button opens OrgScoreActivity. The first request asks
		// for page 0 with myteam 0.
		Harness.press(match, "积分");
		Activity score = Harness.next(match);
		assertEquals(OrgScoreActivity.class, score.getClass());
		Harness.waitText(score, "猛虎队");
		Harness.assertShows(score, "1|王小明|必胜队|35.5|2|李雷|猛虎队|30|");
		Harness.assertSent("orgmatch/userresultsearch", "\"page\":0", "\"myteam\":0");
		ListView list = (ListView) score.findViewById(R.id.listView);
		// The row whose uid equals the logged-in 101 is drawn in #ed6f1b and other rows in
		// #555555.
		assertEquals(Color.parseColor("#ed6f1b"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
		assertEquals(Color.parseColor("#555555"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getCurrentTextColor());
		list.getChildAt(1).findViewById(R.id.lay_right).performClick();
		Harness.next(score);
		// The right side of the row for uid 202 calls the record view with orgid 9, the match
		// title and that uid.
		assertEquals("orgHisRecord(101, s101, 9, 周末团体赛, 202)", MyjniHelper.last());

		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":303,\"uname\":\"韩梅梅\",\"teamname\":\"猛虎队\",\"tvp\":\"28\",\"rank\":3}]}");
		Harness.scrollToEnd(list);
		Harness.waitText(score, "韩梅梅");
		Harness.assertSent("orgmatch/userresultsearch", "\"page\":1");
		int sent = server.requests("orgmatch/userresultsearch").size();
		// A failed page (rcode 1001) is still sent. The next scroll asks for page 2 again, so the
		// page number only advances on success.
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"1001\"}");
		Harness.scrollToEnd(list);
		assertTrue(Harness.waitSent("orgmatch/userresultsearch", sent + 1));
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":404,\"uname\":\"张伟\",\"teamname\":\"猛虎队\",\"tvp\":\"20\",\"rank\":4}]}");
		Harness.scrollToEnd(list);
		Harness.waitText(score, "张伟");
		Harness.assertSent("orgmatch/userresultsearch", "\"page\":2");

		server.answer("orgmatch/teamresult", "{\"rcode\":\"0000\",\"teamid\":31,\"d1\":["
				+ "{\"teamid\":31,\"name\":\"必胜队\",\"avgvp\":\"15.2\",\"rank\":1},{\"teamid\":32,\"name\":\"李雷的队\",\"avgvp\":\"12\",\"rank\":2}]}");
		Harness.press(score, "团体排名");
		Harness.waitText(score, "李雷的队");
		// The team ranking asks with bestscore 1 and reads the d1 array.
		Harness.assertSent("orgmatch/teamresult", "\"bestscore\":1");
		Harness.assertShows(score, "1|必胜队|15.2|2|李雷的队|12|");
		// The reply's top-level teamid 31 marks that team's row in the highlight colour.
		assertEquals(Color.parseColor("#ed6f1b"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_team)).getCurrentTextColor());
		server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"url\":\"http://127.0.0.1:1/avatar\",\"d\":["
				+ "{\"uid\":101,\"name\":\"王小明\",\"tvp\":40,\"vp\":\"10,12,8,10\",\"rank\":1}]}");
		list.getChildAt(0).findViewById(R.id.lay_right).performClick();
		Activity team = Harness.next(score);
		assertEquals(OrgTeamVpActivity.class, team.getClass());
		Harness.waitText(team, "王小明");
		Harness.assertSent("orgmatch/teamuserresult", "\"teamid\":31");
		// The team page splits the vp string "10,12,8,10" into round cells and shows the tvp total
		// of 40.
		Harness.assertShows(team, "王小明|10|12|8|40");
		pagesUntilEmpty(server, team);

		// The score screen is still the one running, so the search button is pressed on it after
		// the team page checks.
		Harness.press(score, "搜索");
		Activity search = Harness.next(score);
		Harness.press(search, "搜索");
		// An empty search term is rejected with a toast before any request.
		assertEquals("请输入选手姓名", Harness.toast());
		Harness.type(search, R.id.et_search, "李");
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":202,\"uname\":\"李雷\",\"teamname\":\"猛虎队\",\"tvp\":\"30\",\"rank\":2}]}");
		Harness.press(search, "搜索");
		Harness.waitText(search, "猛虎队");
		Harness.assertSent("orgmatch/userresultsearch", "\"uname\":\"李\"");
	}

	@Test
	public void otherRankTypesOpenWinCountRankingsAndTeamPagesKeepPaging() throws Exception {
		GameServer server = Harness.fresh();
		// Only ranktype differs from the shared reply, and with 2 the score button opens the
		// win-count screen instead.
		server.answer("orgmatch/userarrange", ARRANGE.replace("\"ranktype\":1", "\"ranktype\":2"));
		OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		Harness.waitText(match, "张伟");
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":101,\"uname\":\"王小明\",\"teamname\":\"必胜队\",\"tcf\":\"3\",\"tjf\":\"9\",\"rank\":1}]}");
		Harness.press(match, "积分");
		Activity score = Harness.next(match);
		assertEquals(OrgScoreWinActivity.class, score.getClass());
		Harness.waitText(score, "必胜队");
		// Rows show rank, name, team, then tcf and tjf in place of tvp.
		Harness.assertShows(score, "1|王小明|必胜队|3|9|");

		server.answer("orgmatch/teamresult", "{\"rcode\":\"0000\",\"teamid\":31,\"maxturn\":4,\"d3\":["
				+ "{\"teamid\":31,\"name\":\"必胜队\",\"avgcf\":\"2.5\",\"avgjf\":\"7\",\"cf\":\"1,0,1,1\",\"rank\":1}]}");
		Harness.press(score, "团体排名");
		Harness.waitText(score, "2.5");
		// With this rank type the team ranking asks with bestscore 3 and reads the d3 array.
		Harness.assertSent("orgmatch/teamresult", "\"bestscore\":3");
		Harness.assertShows(score, "1|必胜队|1|0|1|2.5|7|");
		server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"d\":[{\"uid\":101,\"name\":\"王小明\",\"tcf\":\"3\",\"tjf\":\"9\",\"vp\":\"1,0,1,1\",\"rank\":1}]}");
		((ListView) score.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.lay_right).performClick();
		Activity team = Harness.next(score);
		assertEquals(OrgTeamWinActivity.class, team.getClass());
		Harness.waitText(team, "王小明");
		// The team page forwards ranktype 2 and starts at page 0.
		Harness.assertSent("orgmatch/teamuserresult", "\"teamid\":31", "\"ranktype\":2", "\"page\":0");

		pagesUntilEmpty(server, team);
	}

	@Test
	public void signUpButtonFollowsTheStatus() throws Exception {
		GameServer server = Harness.fresh();
		// status 6 makes sign-up refuse with a "full" toast, and no screen is started.
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":6}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpActivity.class);
		intent.putExtra("status", 6);
		intent.putExtra("orgid", 9);
		ActivityController<OrgSignUpActivity> c = Harness.launch(OrgSignUpActivity.class, intent);
		Activity a = c.get();
		loaded();
		Harness.press(a, "报名");
		assertEquals("报名人数已满", Harness.toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":5}");
		// Pausing and resuming makes the screen fetch its status again. With status 5 the sign-up
		// button is hidden while the teams button still works.
		c.pause().resume();
		loaded();
		assertEquals(View.GONE, a.findViewById(R.id.btn_signup).getVisibility());
		Harness.press(a, "参赛队伍");
		assertEquals(9, Harness.next(a).getIntent().getIntExtra("orgid", 0));
		loaded();
	}

	@Test
	public void teamsSplitIntoSubMatchTabsAndSearchByName() throws Exception {
		GameServer server = Harness.fresh();
		// submatchs lists orgid and tab name pairs separated by ';'. Moving the second team to
		// orgid 10 puts it under the second tab.
		server.answer("orgmatch/teams", TEAMS.replace("\"submatchs\":\"\"", "\"submatchs\":\"9,甲组;10,乙组\"")
				.replace("\"teamid\":32,\"orgid\":9", "\"teamid\":32,\"orgid\":10"));
		Harness.login(101, "s101");
		Activity teams = Harness.start(OrgTeamActivity.class, new Intent(Harness.app(), OrgTeamActivity.class).putExtra("orgid", 9));
		Harness.waitText(teams, "乙组");
		Harness.assertShows(teams, "甲组|乙组|排名|队伍|队长|1|必胜队(3/4)|王小明|");
		// The first tab shows only teams whose orgid is 9, so the team of orgid 10 must be absent.
		assertTrue(Harness.texts(teams), !Harness.texts(teams).contains("猛虎队"));
		Harness.tap(teams, "乙组");
		Harness.waitText(teams, "猛虎队");
		Harness.assertShows(teams, "队长|1|猛虎队(2/4)|李雷|");
		// The search filters the current tab by name, so "必胜" leaves nothing from orgid 10 on
		// screen.
		Harness.type(teams, R.id.et_search, "必胜");
		Harness.press(teams, "搜索");
		Harness.settle();
		assertTrue(Harness.texts(teams), !Harness.texts(teams).contains("猛虎队"));
		Harness.tap(teams, "甲组");
		Harness.waitText(teams, "必胜队(3/4)");
	}

	@Test
	public void errorCodesShowAsTheScreensShowThem() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		// No reply is registered for the result request, and the screen is expected to show the
		// generic busy toast.
		Harness.start(ExamResultActivity.class, new Intent(Harness.app(), ExamResultActivity.class).putExtra("id", 5));
		Harness.waitToast("服务器繁忙，请稍后再试");

		// An rcode other than 0000 that carries a msg has that msg shown as a toast.
		server.answer("orgmatch/viewother", "{\"rcode\":\"9945\",\"msg\":\"该比赛已取消\"}");
		Harness.start(OrgLookActivity.class, new Intent(Harness.app(), OrgLookActivity.class).putExtra("orgid", 9));
		Harness.waitToast("该比赛已取消");

		server.answer("orgmatch/teams", "{\"rcode\":\"1001\"}");
		Harness.start(OrgTeamActivity.class, new Intent(Harness.app(), OrgTeamActivity.class).putExtra("orgid", 9));
		Harness.waitToast("服务器繁忙，请稍后再试");

		// This rcode is expected to bring up a dialog offering "重新登录" rather than a toast.
		server.answer("orgmatch/userarrange", "{\"rcode\":\"9998\"}");
		Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		Harness.waitDialog("重新登录");
	}

	@Test
	public void changeTheRegisteredDeviceFromTheGame() throws Exception {
		GameServer server = Harness.fresh();
		Activity game = game();
		// The argument has three '|' parts: the first prompt, the second prompt and the team id
		// 31.
		XRBridge.openChangeDeviceId("本队已在另一台设备报名|确定要把报名设备换成本机吗？|31");
		Activity d = Harness.next(game);
		assertEquals(ChangeDeviceDialog.class, d.getClass());
		Harness.assertShows(d, "本队已在另一台设备报名|取消|确定|");
		// The first confirm only swaps in the second prompt, and no request goes out yet.
		Harness.press(d, "确定");
		Harness.assertShows(d, "确定要把报名设备换成本机吗？");
		server.answer("orgmatch/changedeviceid", "{\"rcode\":\"0000\",\"msg\":\"已把报名设备换成本机\"}");
		// The second confirm sends changedeviceid for team 31, and the reply msg replaces the
		// dialog text.
		Harness.press(d, "确定");
		Harness.waitText(d, "已把报名设备换成本机");
		Harness.assertSent("orgmatch/changedeviceid", "\"teamid\":31");
		// After success only the message and one confirm button remain, and that button finishes
		// the dialog.
		assertEquals("已把报名设备换成本机|确定|", Harness.texts(d));
		Harness.press(d, "确定");
		assertTrue(d.isFinishing());
	}

	@Test
	public void takeAnExamFromTheNoticeAndAnswerTheGamesQuestion() throws Exception {
		GameServer server = Harness.fresh();
		// Status 1 is the notice state with a disabled button labelled as not started, while
		// status 2 enables starting.
		Activity early = Harness.start(ExamDeailActivity.class, notice(1, false));
		Harness.assertShows(early, "考试须知|考试未开始|");
		assertFalse(early.findViewById(R.id.btn_exam).isEnabled());
		Activity notice = Harness.start(ExamDeailActivity.class, notice(2, false));
		Harness.assertShows(notice, "考试须知|开始考试|");
		Harness.press(notice, "开始考试");
		Harness.next(notice);
		// The exam call carries the name, id 5 and no 3 from the notice extras, after the login's
		// 101 and s101.
		assertEquals("jumpExamination(101, s101, 三月模拟考试, 5, 3, 1, -1)", MyjniHelper.last());

		// The second and third arguments give "2/10", and the two descriptions are joined with a
		// space. A <v> tag in the topic names an image that is left out of the question text.
		XRBridge.openExamChoice(5, 2, 10, 600, "每题10分", "单选题", "{\"topic\":\"南家开叫1NT，北家应叫？<v>q2.png</v>\","
				+ "\"picurl\":\"http://127.0.0.1:1/pic/\",\"option\":[\"2C\",\"2D\",\"3NT\",\"Pass\"]}", 1, 0);
		Activity exam = Harness.next(notice);
		assertEquals(ExamActivity.class, exam.getClass());
		Harness.assertShows(exam, "2/10|每题10分 单选题|");
		Harness.assertShows(exam, "南家开叫1NT，北家应叫？|A.|2C|B.|2D|C.|3NT|D.|Pass|");
		((ViewGroup) exam.findViewById(R.id.ll_t)).getChildAt(1).performClick();
		Activity img = Harness.next(exam);
		assertEquals(ExamImgActivity.class, img.getClass());
		assertEquals("http://127.0.0.1:1/pic/q2.png", img.getIntent().getStringExtra("img"));
		Harness.assertShows(img, "1/1");

		Harness.press(exam, "下一题");
		// Moving on without a choice is refused with a toast.
		assertEquals("请选择答案", Harness.toast());
		// Option C's row shows its check mark iv_cc, and "C" is the answer letter sent.
		exam.findViewById(R.id.rl_c).performClick();
		assertEquals(View.VISIBLE, exam.findViewById(R.id.iv_cc).getVisibility());
		server.answer("exam/setanswer", "{\"rcode\":\"0000\"}");
		Harness.press(exam, "下一题");
		Harness.follow(exam).get();
		String sent = server.last("exam/setanswer");
		// The answer names examid 5 and question no 2 from the arguments and carries no zqxuid
		// key.
		assertTrue(sent, sent.contains("\"examid\":5") && sent.contains("\"no\":2") && sent.contains("\"answer\":\"C\"") && !sent.contains("zqxuid"));
		assertEquals("onExamChoiceFinish()", MyjniHelper.last());
		// After the answer is saved the game is told through onExamChoiceFinish and the exam
		// screen finishes.
		assertTrue(exam.isFinishing());
	}

	@Test
	public void examResultShowsTheGridReviewsQuestionsAndClassmatesResults() throws Exception {
		GameServer server = Harness.fresh();
		// result holds one ';'-separated entry per question, each a pair of numbers, so three
		// entries give cells numbered 1 to 3.
		server.answer("exam/viewresult", "{\"rcode\":\"0000\",\"score\":85,\"passdes\":\"恭喜您通过考试\",\"result\":\"1,1;0,1;1,2\","
				+ "\"url\":\"http://127.0.0.1:1/gpic?gid=\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\"}]}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), ExamResultActivity.class);
		intent.putExtra("status", 5);
		intent.putExtra("name", "三月模拟考试");
		intent.putExtra("id", 5);
		Activity r = Harness.start(ExamResultActivity.class, intent);
		Harness.waitText(r, "恭喜您通过考试");
		Harness.assertShows(r, "三月模拟考试|85|恭喜您通过考试|1|2|3|同学成绩|");
		ViewGroup grid = (ViewGroup) r.findViewById(R.id.gv);
		// The first entry starts with 1 and shows img_read, while the second starts with 0 and
		// shows img_unread.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.img_read).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_unread).getVisibility());

		server.answer("exam/getquestion", "{\"rcode\":\"0000\",\"total\":10,\"scoreremark\":\"每题10分\",\"choicequestion\":"
				+ "{\"topic\":\"东家开叫1S，南家应叫？\",\"option\":[\"2H\",\"Pass\"],\"choice\":\"B\",\"answer\":\"A\"}}");
		// Clicking the first cell, whose entry ends in 1, asks for question 1 with replay 1 and
		// opens a review screen.
		grid.getChildAt(0).performClick();
		Activity review = Harness.follow(r).get();
		Harness.assertSent("exam/getquestion", "\"examid\":5", "\"no\":1", "\"replay\":1");
		Harness.assertShows(review, "1/10|每题10分|东家开叫1S，南家应叫？|A.|2H|B.|Pass|本题正确答案是A|");
		// The review marks the user's choice B through iv_cb and states the correct answer A.
		assertEquals(View.VISIBLE, review.findViewById(R.id.iv_cb).getVisibility());
		// The third cell's entry ends in 2. Instead of a review it calls the game log view.
		grid.getChildAt(2).performClick();
		Harness.next(r);
		assertEquals("jumpExaminationLog(101, s101, 0, 5, 3, 0)", MyjniHelper.last());

		Harness.press(r, "同学成绩");
		ChooseExamClassActivity classes = (ChooseExamClassActivity) Harness.next(r);
		Harness.assertShows(classes, "选择班级|一班|二班|");
		// The class picker keeps the url prefix from the result reply for building group pictures.
		assertEquals("http://127.0.0.1:1/gpic?gid=", classes.url);
		// datas is a '|'-separated list of comma-separated member records.
		server.answer("group/gusersnew", "{\"rcode\":\"0000\",\"lasttime\":1,\"url\":\"http://127.0.0.1:1/upic\",\"datas\":\"1,202,李雷,0,LL|1,303,韩梅梅,0,HMM\"}");
		// Row 1 of the class list opens the classmate list with gid 8 from the reply's datas.
		Harness.tapRow(classes.listView, 1);
		Activity pkf = Harness.next(classes);
		assertEquals(8, pkf.getIntent().getIntExtra("gid", 0));
		Harness.waitText(pkf, "李雷");
		Harness.tapRow((ListView) pkf.findViewById(R.id.friend_list_view), 1);
		// Row 1 of the classmate list opens this same result screen for that member, and its
		// request carries fid 202.
		server.answer("exam/viewresult", "{\"rcode\":\"0000\",\"score\":60,\"passdes\":\"李雷未通过\",\"result\":\"0,1\"}");
		Activity his = Harness.next(pkf);
		assertEquals(ExamResultActivity.class, his.getClass());
		Harness.waitText(his, "李雷未通过");
		Harness.assertSent("exam/viewresult", "\"fid\":202");
	}

	@Test
	public void lookUpAnExamScoreOrTheScoresOfANameFromTheLearningCircle() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		Activity login = Harness.start(ExamLoginActivity.class, null);
		Harness.type(login, R.id.et_uname, "王小明");
		Harness.type(login, R.id.et_zqxmno, "A1024");
		Harness.press(login, "考试登录");
		// Name and member number alone are not enough, so the exam code is required before any
		// request.
		assertEquals("请输入考试编号", Harness.toast());
		Harness.type(login, R.id.et_examcode, "E2024");
		// With a member number filled in, the login asks for that single result and shows it field
		// by field.
		server.answer("exam/zqxuserresult", "{\"rcode\":\"0000\",\"examname\":\"2024春季等级考试\",\"certgrade\":\"二级\",\"examdate\":\"2024-04-06\",\"result\":\"合格\"}");
		Harness.press(login, "考试登录");
		Activity score = Harness.next(login);
		Harness.waitText(score, "合格");
		Harness.assertShows(score, "王小明|会员号|A1024|考试名称|2024春季等级考试|级别|二级|考试日期|2024-04-06|成绩|合格|");
		Harness.assertSent("exam/zqxuserresult", "\"uname\":\"王小明\"", "\"zqxmno\":\"A1024\"", "\"examcode\":\"E2024\"");

		// Clearing the member number switches the query to a list of results by exam code.
		Harness.type(login, R.id.et_zqxmno, "");
		server.answer("exam/zqxresultlist", "{\"rcode\":\"0000\",\"resultlist\":[{\"uname\":\"王小明\",\"zqxmno\":\"A1024\",\"result\":\"合格\"},"
				+ "{\"uname\":\"王小明\",\"zqxmno\":\"B2048\",\"result\":\"不合格\"}]}");
		Harness.press(login, "考试登录");
		Activity list = Harness.next(login);
		Harness.waitText(list, "B2048");
		Harness.assertShows(list, "成绩查询|王小明|A1024|合格|王小明|B2048|不合格|");
		Harness.assertSent("exam/zqxresultlist", "\"examcode\":\"E2024\"");
	}

	@Test
	public void gradingFromTheNoticeTheGamesQuestionAndTheReport() throws Exception {
		GameServer server = Harness.fresh();
		Activity notice = Harness.start(ExamDeailActivity.class, notice(2, true));
		// With isgrad the notice is titled as grading, while the button text stays the same.
		Harness.assertShows(notice, "评定须知|开始考试|");
		Harness.press(notice, "开始考试");
		Harness.next(notice);
		// The grading call omits the two trailing numbers the exam call passed.
		assertEquals("jumpGrade(101, s101, 三月模拟考试, 5, 3)", MyjniHelper.last());

		// Grading choices come without score and type descriptions, so the ly_titles row is
		// hidden.
		XRBridge.openGradChoice(5, 4, 20, 900, "评定题", "{\"topic\":\"首攻哪张？\",\"option\":[\"SK\",\"H2\",\"D7\"]}");
		Activity exam = Harness.next(notice);
		Harness.assertShows(exam, "4/20|首攻哪张？|A.|SK|B.|H2|C.|D7|");
		assertEquals(View.GONE, exam.findViewById(R.id.ly_titles).getVisibility());
		exam.findViewById(R.id.rl_a).performClick();
		server.answer("grad/setanswer", "{\"rcode\":\"0000\"}");
		Harness.press(exam, "下一题");
		Harness.follow(exam).get();
		// Grading answers go to grad/setanswer with gradid in place of examid.
		Harness.assertSent("grad/setanswer", "\"gradid\":5", "\"no\":4", "\"answer\":\"A\"");
		assertEquals("onGradeChoiceFinish()", MyjniHelper.last());

		// The report is requested from the game, and the test expects it to be started from the
		// first main tab.
		XRBridge.openGradResult(5);
		server.answer("grad/viewresult", "{\"rcode\":\"0000\",\"passdes\":\"王小明|中级|良好|（B级）\",\"reporttime\":\"2024-04-06\","
				+ "\"expertise\":\"叫牌扎实，防守需加强\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"}],\"theme\":["
				+ "{\"title\":\"叫牌\",\"classifybig\":[{\"name\":\"自然叫牌\",\"score\":\"85\"},{\"name\":\"约定叫\",\"score\":\"78\"}]},"
				+ "{\"title\":\"防守\",\"classifybig\":[{\"name\":\"首攻\",\"score\":\"60\"}]}]}");
		Activity match = Harness.mainTab(0);
		Activity report = Harness.next(match);
		assertEquals(AppraisalActivity.class, report.getClass());
		Harness.waitText(report, "叫牌扎实，防守需加强");
		Harness.assertSent("grad/viewresult", "\"gradid\":5");
		// passdes has four '|' parts, which fill the greeting with the name, level, rating and the
		// bracketed grade. Each theme title is followed by its classifybig names and scores.
		Harness.assertShows(report, "王小明，您好！您的中级评估结果为良好（B级）|专家评语|叫牌扎实，防守需加强|"
				+ "叫牌|自然叫牌|85|约定叫|78|防守|首攻|60|2024-04-06|");
		// The classmates button passes the first group's gid 7 and sets isGrad so the next screen
		// knows it came from grading.
		report.findViewById(R.id.lay_right).performClick();
		Intent classmates = shadowOf(report).getNextStartedActivity();
		assertEquals(7, classmates.getIntExtra("gid", 0));
		assertTrue(classmates.getBooleanExtra("isGrad", false));
	}

	/** The game screen the engine runs in, opened for an organisation match as the app opens it. */
	private static Activity game() {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), XRBridge.class);
		// JumpCocos2d carries the match id 77 and the title into the game screen, along with two
		// further numbers passed as given.
		intent.putExtra("JumpCocos2d", new JumpCocos2d(77, "周末团体赛", 53, 2));
		return Harness.start(XRBridge.class, intent);
	}

	/** The notice a Match-tab exam or grading row opens (status 1 or 2), with the row's extras. */
	private static Intent notice(int status, boolean grad) {
		// The login must come before the intent is used, since the screens read the session when
		// they start.
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), ExamDeailActivity.class);
		intent.putExtra("url", "http://127.0.0.1:1/note.html");
		intent.putExtra("status", status);
		intent.putExtra("no", 3);
		intent.putExtra("name", "三月模拟考试");
		intent.putExtra("id", 5);
		// isgrad is only put when grading, so exam notices have no such extra at all.
		if (grad) {
			intent.putExtra("isgrad", true);
		}
		return intent;
	}

	/** Drags at the bottom of a team's rankings: a failed page is asked again, two more pages load, then an empty one ends paging. */
	private static void pagesUntilEmpty(GameServer server, Activity team) throws Exception {
		// Start from the count so far, so requests sent before this helper are not counted.
		ListView rows = (ListView) team.findViewById(R.id.listView);
		int sent = server.requests("orgmatch/teamuserresult").size();
		// The first scroll gets a failure. The following scrolls reuse that page number, so the
		// first success is checked as page 1 after the retry.
		server.answer("orgmatch/teamuserresult", "{\"rcode\":\"1001\"}");
		Harness.scrollToEnd(rows);
		// sent is bumped past the failed request so the loop's sent + page counts only the paging
		// that follows.
		assertTrue(Harness.waitSent("orgmatch/teamuserresult", ++sent));
		String[] more = {"李雷", "韩梅梅", null};
		for (int page = 1; page <= 3; page++) {
			// Pages 1 and 2 each hold one row with uid 201 or 202 and rank 2 or 3, while page 3
			// has an empty d array.
			server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"d\":["
					+ (more[page - 1] == null ? "" : "{\"uid\":" + (200 + page) + ",\"name\":\"" + more[page - 1] + "\",\"rank\":" + (page + 1) + "}") + "]}");
			Harness.scrollToEnd(rows);
			assertTrue(Harness.waitSent("orgmatch/teamuserresult", sent + page));
			Harness.assertSent("orgmatch/teamuserresult", "\"page\":" + page);
			if (more[page - 1] != null) {
				// No text is awaited for the empty page, since it adds no row.
				Harness.waitText(team, more[page - 1]);
			}
		}
		// One more scroll after the empty page must send nothing, leaving exactly three requests
		// past the retry.
		Harness.scrollToEnd(rows);
		Harness.settle();
		assertEquals(sent + 3, server.requests("orgmatch/teamuserresult").size());
	}

	private static Intent signUpDetail() {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpDetailActivity.class);
		intent.putExtra("orgid", 9);
		return intent;
	}

	/** Waits until no loading dialog shows, that is until the screen has handled its last reply. */
	private static void loaded() throws Exception {
		// Polls until the current dialog is anything other than a ProgressDialog, including none
		// at all.
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(Harness.dialog() instanceof ProgressDialog);
			}
		}));
	}

	private static Intent orgMatch(String title, int orgid) {
		// Logs in as uid 101 before building the intent, so the match screen's requests and game
		// calls carry 101 and s101.
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgMatchAtcivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", "http://127.0.0.1:1/gg.html");
		intent.putExtra("orgid", orgid);
		return intent;
	}

}
