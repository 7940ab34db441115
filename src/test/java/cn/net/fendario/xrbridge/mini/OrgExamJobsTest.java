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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import server.GameServer;

/** Organisation matches, exams and grading, each job from the screen a user opens. */
@RunWith(RobolectricTestRunner.class)
public class OrgExamJobsTest {

	private static final String ARRANGE = "{\"rcode\":\"0000\",\"conf\":{\"turnnum\":\"3,1\",\"ouaid\":77,\"ranktype\":1,"
			+ "\"url\":\"http://127.0.0.1:1/avatar\",\"ggurl\":\"http://127.0.0.1:1/gg.html\"},"
			+ "\"d\":[{\"st\":1,\"timeinfo\":\"4月1日 19:00\",\"dt\":["
			+ "{\"ouaid\":501,\"uid1\":101,\"uid2\":202,\"name1\":\"王小明\",\"name2\":\"李雷\",\"score1\":\"12\",\"score2\":\"8\"},"
			+ "{\"ouaid\":502,\"uid1\":303,\"uid2\":404,\"name1\":\"韩梅梅\",\"name2\":\"张伟\",\"score1\":\"10\",\"score2\":\"10\"}]}]}";

	private static final String TEAMS = "{\"rcode\":\"0000\",\"submatchs\":\"\",\"teams\":["
			+ "{\"teamid\":31,\"orgid\":9,\"name\":\"必胜队\",\"signnum\":\"(3/4)\",\"leader\":\"王小明\",\"rank\":1,\"myteam\":1,\"secret\":\"\"},"
			+ "{\"teamid\":32,\"orgid\":9,\"name\":\"猛虎队\",\"signnum\":\"(2/4)\",\"leader\":\"李雷\",\"rank\":2,\"myteam\":0,\"secret\":\"1\"}]}";

	@Test
	public void orgMatchShowsRoundsPairingsAndOpensGameAndPlayer() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		final OrgMatchAtcivity a = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		assertTrue(Harness.waitFor(shows(a, "张伟")));
		assertTrue(server.last("orgmatch/userarrange"), server.last("orgmatch/userarrange").contains("\"turn\":-1"));
		assertTrue(Harness.texts(a), Harness.texts(a).contains("第4轮团体对阵表|4月1日 19:00|"));
		assertTrue(Harness.texts(a), Harness.texts(a).contains("王小明|12|VP|8|李雷|"));

		ListView rows = (ListView) ((ViewGroup) a.findViewById(R.id.slidable)).getChildAt(3).findViewById(R.id.listView);
		rows.getChildAt(1).findViewById(R.id.lay_center).performClick();
		Harness.next(a);
		assertEquals("jumpGamePk(101, s101, 502, 周末团体赛, 53)", MyjniHelper.last());
		rows.getChildAt(0).findViewById(R.id.lay_right).performClick();
		assertEquals(202, Harness.next(a).getIntent().getIntExtra("fid", 0));
		rows.getChildAt(0).findViewById(R.id.lay_left).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		Harness.tap(a, "进入比赛");
		Harness.next(a);
		assertEquals("jumpGamePk(101, s101, 77, 周末团体赛, 53)", MyjniHelper.last());

		server.answer("orgmatch/userarrange", "{\"rcode\":\"0000\",\"d\":[{\"st\":2,\"timeinfo\":\"3月31日 19:00\",\"dt\":["
				+ "{\"ouaid\":0,\"uid1\":101,\"uid2\":505,\"name1\":\"王小明\",\"name2\":\"赵六\",\"score1\":\"30\",\"score2\":\"-30\"}]}]}");
		swipe(a.findViewById(R.id.slidable), 20, 300);
		assertTrue(Harness.waitFor(shows(a, "赵六")));
		assertTrue(server.last("orgmatch/userarrange"), server.last("orgmatch/userarrange").contains("\"turn\":3"));
		assertTrue(Harness.texts(a), Harness.texts(a).contains("第3轮团体对阵表|3月31日 19:00|"));
		assertTrue(Harness.texts(a), Harness.texts(a).contains("王小明|30|IMP|-30|赵六|"));
	}

	@Test
	public void noticeListsSubGroupsAndOpensAGroupAndTheRules() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		assertTrue(Harness.waitFor(shows(match, "张伟")));
		Harness.tap(match, "公告");
		server.answer("orgmatch/viewother", "{\"rcode\":\"0000\",\"title\":\"周末团体赛分组\",\"usermatchinfo\":\"您在A组\",\"groupinfo\":["
				+ "{\"remark\":\"16队\",\"groupname\":\"A组\",\"ismy\":1,\"orgid\":11},"
				+ "{\"remark\":\"12队\",\"groupname\":\"B组\",\"ismy\":0,\"orgid\":12}]}");
		final Activity look = Harness.next(match);
		assertTrue(Harness.waitFor(shows(look, "B组")));
		assertTrue(server.last("orgmatch/viewother"), server.last("orgmatch/viewother").contains("\"orgid\":9"));
		assertTrue(Harness.texts(look), Harness.texts(look).contains("周末团体赛分组|说明|您在A组|A组|16队|进入比赛|B组|12队|观战|"));

		Harness.tap(look, "观战");
		Intent group = shadowOf(look).getNextStartedActivity();
		assertEquals(OrgMatchAtcivity.class.getName(), group.getComponent().getClassName());
		assertEquals(12, group.getIntExtra("orgid", 0));
		assertEquals("B组", group.getStringExtra("title"));
		Harness.tap(look, "说明");
		Activity web = Harness.next(look);
		assertEquals(OrgWebActivity.class, web.getClass());
		assertEquals("http://127.0.0.1:1/gg.html", web.getIntent().getStringExtra("url"));
		assertTrue(Harness.texts(web), Harness.texts(web).contains("比赛说明"));
	}

	@Test
	public void signUpOpensTheFormAndQuitIsConfirmedTwice() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":3}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpActivity.class);
		intent.putExtra("title", "周末团体赛");
		intent.putExtra("url", "http://127.0.0.1:1/gg.html");
		intent.putExtra("status", 2);
		intent.putExtra("orgid", 9);
		final Activity a = Harness.start(OrgSignUpActivity.class, intent);
		assertTrue(Harness.waitFor(shows(a, "退赛")));
		assertTrue(server.last("orgmatch/createteaminput"), server.last("orgmatch/createteaminput").contains("\"orgid\":9"));

		server.answer("orgmatch/quitteam", "{\"rcode\":\"9946\",\"msg\":\"您是队长，退赛后全队退出\"}");
		tapNow(a, "退赛");
		assertTrue(Harness.waitFor(dialogShows("您是队长，退赛后全队退出")));
		assertTrue(server.last("orgmatch/quitteam"), server.last("orgmatch/quitteam").contains("\"quittype\":1"));
		Harness.tapDialog("确定");
		assertTrue(Harness.waitFor(dialogShows("确定要退出比赛吗？")));
		server.answer("orgmatch/quitteam", "{\"rcode\":\"0000\"}");
		Harness.tapDialog("确定");
		assertTrue(Harness.waitFor(toastIs("已退出比赛")));
		assertTrue(server.last("orgmatch/quitteam"), server.last("orgmatch/quitteam").contains("\"quittype\":2"));

		tapNow(a, "报名");
		Activity detail = Harness.next(a);
		assertEquals(OrgSignUpDetailActivity.class, detail.getClass());
		assertEquals(9, detail.getIntent().getIntExtra("orgid", 0));
		loaded();
	}

	@Test
	public void createATeamInvitingClasses() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":2,\"teamnamedes\":\"队名4到10个字\","
				+ "\"realnamedes\":\"请填写真实姓名\",\"isteacher\":1,\"invitedes\":\"选择要邀请的班级\",\"matchcode\":1,\"tips\":\"每队4到6人\"}");
		final Activity a = Harness.start(OrgSignUpDetailActivity.class, signUpDetail());
		assertTrue(Harness.waitFor(shows(a, "每队4到6人")));
		assertEquals("队名4到10个字", ((EditText) a.findViewById(R.id.et_name)).getHint().toString());
		Harness.tap(a, "提交");
		assertEquals("名称不能为空  ", Harness.toast());

		server.answer("group/mygroup", "{\"rcode\":\"0000\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\"},{\"gid\":9,\"gname\":\"三班\"}]}");
		a.findViewById(R.id.ll_classname).performClick();
		final Activity choose = Harness.next(a);
		assertEquals(ChooseGroupActivity.class, choose.getClass());
		assertTrue(Harness.waitFor(shows(choose, "三班")));
		assertTrue(server.last("group/mygroup"), server.last("group/mygroup").contains("\"type\":3"));
		ListView classes = (ListView) choose.findViewById(R.id.friend_list_view);
		classes.getChildAt(0).performClick();
		classes.getChildAt(2).performClick();
		Harness.tap(choose, "完成");
		shadowOf(a).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertTrue(Harness.texts(a), Harness.texts(a).contains("一班;三班;"));

		server.answer("orgmatch/createteam", "{\"rcode\":\"0000\"}");
		server.answer("orgmatch/teams", TEAMS);
		type(a, R.id.et_name, "必胜队");
		type(a, R.id.et_pwd, "123456");
		type(a, R.id.et_realname, "王小明");
		type(a, R.id.et_tel, "13800000000");
		type(a, R.id.et_code, "M2024");
		Harness.tap(a, "提交");
		final Activity team = opened(a);
		String sent = server.last("orgmatch/createteam");
		for (String part : new String[] {"\"teamname\":\"必胜队\"", "\"secret\":\"123456\"", "\"realname\":\"王小明\"",
				"\"tel\":\"13800000000\"", "\"matchcode\":\"M2024\"", "\"invitegids\":\"7,9,\"", "\"orgid\":9"}) {
			assertTrue(sent, sent.contains(part));
		}
		assertEquals(OrgTeamActivity.class, team.getClass());
		assertTrue(a.isFinishing());
		assertTrue(Harness.waitFor(shows(team, "必胜队(3/4)")));
		assertTrue(server.last("orgmatch/teams"), server.last("orgmatch/teams").contains("\"orgid\":9"));
	}

	@Test
	public void joinATeamOpenOrWithItsSecret() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":2}");
		server.answer("orgmatch/teams", TEAMS);
		final Activity a = Harness.start(OrgSignUpDetailActivity.class, signUpDetail());
		Harness.tap(a, "加入队伍");
		assertTrue(Harness.waitFor(shows(a, "猛虎队(2/4)")));
		assertTrue(Harness.texts(a), Harness.texts(a).contains("1|必胜队(3/4)|王小明|加入|2|猛虎队(2/4)|李雷|加入|"));

		server.answer("orgmatch/join", "{\"rcode\":\"0000\"}");
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.getChildAt(0).findViewById(R.id.btn_status).performClick();
		assertTrue(Harness.waitSent("orgmatch/teams", 2));
		assertEquals("加入成功", Harness.toast());
		assertTrue(server.last("orgmatch/join"), server.last("orgmatch/join").contains("\"teamid\":31"));
		assertTrue(server.last("orgmatch/join"), server.last("orgmatch/join").contains("\"deviceid\":"));

		list.getChildAt(1).findViewById(R.id.btn_status).performClick();
		Activity join = Harness.next(a);
		assertEquals(OrgTeamJoinActivity.class, join.getClass());
		assertTrue(Harness.texts(join), Harness.texts(join).contains("加入猛虎队"));
		tapNow(join, "加入");
		assertEquals("队伍密码不能为空", Harness.toast());
		type(join, R.id.et_pwd, "tiger8");
		tapNow(join, "加入");
		assertTrue(Harness.waitFor(finishing(join)));
		assertTrue(server.last("orgmatch/join"), server.last("orgmatch/join").contains("\"teamid\":32"));
		assertTrue(server.last("orgmatch/join"), server.last("orgmatch/join").contains("\"secret\":\"tiger8\""));

		server.answer("orgmatch/teamusers", "{\"rcode\":\"0000\",\"join\":1,\"mod\":0,\"joinsecret\":\"\",\"leader\":\"李雷\",\"teamusers\":[]}");
		Harness.tapRow(list, 1);
		Activity members = Harness.next(a);
		loaded();
		members.findViewById(R.id.btn_right_right).performClick();
		assertTrue(Harness.waitSent("orgmatch/teamusers", 2));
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
		final Activity teams = Harness.start(OrgTeamActivity.class, intent);
		assertTrue(Harness.waitFor(shows(teams, "猛虎队(2/4)")));
		assertTrue(Harness.texts(teams), Harness.texts(teams).contains("1|必胜队(3/4)|王小明|2|猛虎队(2/4)|李雷|"));

		server.answer("orgmatch/teamusers", "{\"rcode\":\"0000\",\"join\":0,\"mod\":1,\"audit\":\"2人关注\",\"leader\":\"王小明\","
				+ "\"secret\":\"123456\",\"url\":\"http://127.0.0.1:1/avatar\",\"teamusers\":["
				+ "{\"uid\":101,\"name\":\"王小明\",\"quit\":0,\"lut\":1},{\"uid\":202,\"name\":\"李雷\",\"quit\":1,\"lut\":2}]}");
		Harness.tapRow((ListView) teams.findViewById(R.id.listView), 0);
		ActivityController<OrgTeamMemberActivity> member = Robolectric.buildActivity(OrgTeamMemberActivity.class,
				shadowOf(teams).getNextStartedActivity()).setup();
		final Activity m = member.get();
		assertTrue(Harness.waitFor(shows(m, "李雷")));
		assertTrue(server.last("orgmatch/teamusers"), server.last("orgmatch/teamusers").contains("\"teamid\":31"));
		assertTrue(Harness.texts(m), Harness.texts(m).contains("必胜队的成员|队长：|王小明|2人关注|王小明|李雷|移除|"));
		ListView rows = (ListView) m.findViewById(R.id.listView);
		rows.getChildAt(1).findViewById(R.id.img).performClick();
		assertEquals(202, Harness.next(m).getIntent().getIntExtra("fid", 0));

		server.answer("orgmatch/quituser", "{\"rcode\":\"0000\"}");
		rows.getChildAt(1).findViewById(R.id.btn_status).performClick();
		assertTrue(Harness.waitSent("orgmatch/teamusers", 2));
		assertTrue(server.last("orgmatch/quituser"), server.last("orgmatch/quituser").matches(".*\"fuid\":202.*") && server.last("orgmatch/quituser").contains("\"teamid\":31"));
		assertEquals("已取消", Harness.toast());

		m.findViewById(R.id.btn_right_left).performClick();
		Activity edit = Harness.next(m);
		assertEquals(OrgTeamEditActivity.class, edit.getClass());
		assertEquals("123456", ((EditText) edit.findViewById(R.id.et_pwd)).getText().toString());
		type(edit, R.id.et_name, " ");
		tapNow(edit, "保存");
		assertEquals("队伍名称不能为空", Harness.toast());
		server.answer("orgmatch/modteam", "{\"rcode\":\"0000\"}");
		type(edit, R.id.et_name, "常胜队");
		tapNow(edit, "保存");
		assertTrue(Harness.waitFor(finishing(edit)));
		assertTrue(server.last("orgmatch/modteam"), server.last("orgmatch/modteam").contains("\"name\":\"常胜队\""));
		member.pause().resume();
		assertTrue(Harness.texts(m), Harness.texts(m).contains("常胜队的成员"));
		loaded();
	}

	@Test
	public void rankingsMarkTheUserPageAndOpenTeamsScoresAndSearch() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE);
		final OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		assertTrue(Harness.waitFor(shows(match, "张伟")));
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"url\":\"http://127.0.0.1:1/avatar\",\"d\":["
				+ "{\"uid\":101,\"uname\":\"王小明\",\"teamname\":\"必胜队\",\"tvp\":\"35.5\",\"rank\":1},"
				+ "{\"uid\":202,\"uname\":\"李雷\",\"teamname\":\"猛虎队\",\"tvp\":\"30\",\"rank\":2}]}");
		tapNow(match, "积分");
		final Activity score = Harness.next(match);
		assertEquals(OrgScoreActivity.class, score.getClass());
		assertTrue(Harness.waitFor(shows(score, "猛虎队")));
		assertTrue(Harness.texts(score), Harness.texts(score).contains("1|王小明|必胜队|35.5|2|李雷|猛虎队|30|"));
		assertTrue(server.last("orgmatch/userresultsearch"), server.last("orgmatch/userresultsearch").matches(".*\"page\":0.*") && server.last("orgmatch/userresultsearch").contains("\"myteam\":0"));
		ListView list = (ListView) score.findViewById(R.id.listView);
		assertEquals(Color.parseColor("#ed6f1b"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
		assertEquals(Color.parseColor("#555555"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getCurrentTextColor());
		list.getChildAt(1).findViewById(R.id.lay_right).performClick();
		Harness.next(score);
		assertEquals("orgHisRecord(101, s101, 9, 周末团体赛, 202)", MyjniHelper.last());

		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":303,\"uname\":\"韩梅梅\",\"teamname\":\"猛虎队\",\"tvp\":\"28\",\"rank\":3}]}");
		dragAtBottom(list);
		assertTrue(Harness.waitFor(shows(score, "韩梅梅")));
		assertTrue(server.last("orgmatch/userresultsearch"), server.last("orgmatch/userresultsearch").contains("\"page\":1"));

		server.answer("orgmatch/teamresult", "{\"rcode\":\"0000\",\"teamid\":31,\"d1\":["
				+ "{\"teamid\":31,\"name\":\"必胜队\",\"avgvp\":\"15.2\",\"rank\":1},{\"teamid\":32,\"name\":\"李雷的队\",\"avgvp\":\"12\",\"rank\":2}]}");
		tapNow(score, "团体排名");
		assertTrue(Harness.waitFor(shows(score, "李雷的队")));
		assertTrue(server.last("orgmatch/teamresult"), server.last("orgmatch/teamresult").contains("\"bestscore\":1"));
		assertTrue(Harness.texts(score), Harness.texts(score).contains("1|必胜队|15.2|2|李雷的队|12|"));
		assertEquals(Color.parseColor("#ed6f1b"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_team)).getCurrentTextColor());
		server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"url\":\"http://127.0.0.1:1/avatar\",\"d\":["
				+ "{\"uid\":101,\"name\":\"王小明\",\"tvp\":40,\"vp\":\"10,12,8,10\",\"rank\":1}]}");
		list.getChildAt(0).findViewById(R.id.lay_right).performClick();
		final Activity team = Harness.next(score);
		assertEquals(OrgTeamVpActivity.class, team.getClass());
		assertTrue(Harness.waitFor(shows(team, "王小明")));
		assertTrue(server.last("orgmatch/teamuserresult"), server.last("orgmatch/teamuserresult").contains("\"teamid\":31"));
		assertTrue(Harness.texts(team), Harness.texts(team).contains("王小明|10|12|8|40"));
		pagesUntilEmpty(server, team);

		tapNow(score, "搜索");
		final Activity search = Harness.next(score);
		tapNow(search, "搜索");
		assertEquals("请输入选手姓名", Harness.toast());
		type(search, R.id.et_search, "李");
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":202,\"uname\":\"李雷\",\"teamname\":\"猛虎队\",\"tvp\":\"30\",\"rank\":2}]}");
		tapNow(search, "搜索");
		assertTrue(Harness.waitFor(shows(search, "猛虎队")));
		assertTrue(server.last("orgmatch/userresultsearch"), server.last("orgmatch/userresultsearch").contains("\"uname\":\"李\""));
	}

	@Test
	public void otherRankTypesOpenWinCountRankingsAndTeamPagesKeepPaging() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/userarrange", ARRANGE.replace("\"ranktype\":1", "\"ranktype\":2"));
		final OrgMatchAtcivity match = Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		assertTrue(Harness.waitFor(shows(match, "张伟")));
		server.answer("orgmatch/userresultsearch", "{\"rcode\":\"0000\",\"d\":[{\"uid\":101,\"uname\":\"王小明\",\"teamname\":\"必胜队\",\"tcf\":\"3\",\"tjf\":\"9\",\"rank\":1}]}");
		tapNow(match, "积分");
		final Activity score = Harness.next(match);
		assertEquals(OrgScoreWinActivity.class, score.getClass());
		assertTrue(Harness.waitFor(shows(score, "必胜队")));
		assertTrue(Harness.texts(score), Harness.texts(score).contains("1|王小明|必胜队|3|9|"));

		server.answer("orgmatch/teamresult", "{\"rcode\":\"0000\",\"teamid\":31,\"maxturn\":4,\"d3\":["
				+ "{\"teamid\":31,\"name\":\"必胜队\",\"avgcf\":\"2.5\",\"avgjf\":\"7\",\"cf\":\"1,0,1,1\",\"rank\":1}]}");
		tapNow(score, "团体排名");
		assertTrue(Harness.waitFor(shows(score, "2.5")));
		assertTrue(server.last("orgmatch/teamresult"), server.last("orgmatch/teamresult").contains("\"bestscore\":3"));
		assertTrue(Harness.texts(score), Harness.texts(score).contains("1|必胜队|1|0|1|2.5|7|"));
		server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"d\":[{\"uid\":101,\"name\":\"王小明\",\"tcf\":\"3\",\"tjf\":\"9\",\"vp\":\"1,0,1,1\",\"rank\":1}]}");
		((ListView) score.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.lay_right).performClick();
		final Activity team = Harness.next(score);
		assertEquals(OrgTeamWinActivity.class, team.getClass());
		assertTrue(Harness.waitFor(shows(team, "王小明")));
		String sent = server.last("orgmatch/teamuserresult");
		assertTrue(sent, sent.contains("\"teamid\":31") && sent.contains("\"ranktype\":2") && sent.contains("\"page\":0"));

		pagesUntilEmpty(server, team);
	}

	@Test
	public void signUpButtonFollowsTheStatus() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":6}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpActivity.class);
		intent.putExtra("status", 6);
		intent.putExtra("orgid", 9);
		ActivityController<OrgSignUpActivity> c = Robolectric.buildActivity(OrgSignUpActivity.class, intent).setup();
		Activity a = c.get();
		loaded();
		tapNow(a, "报名");
		assertEquals("报名人数已满", Harness.toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		server.answer("orgmatch/createteaminput", "{\"rcode\":\"0000\",\"status\":5}");
		c.pause().resume();
		loaded();
		assertEquals(View.GONE, a.findViewById(R.id.btn_signup).getVisibility());
		tapNow(a, "参赛队伍");
		assertEquals(9, Harness.next(a).getIntent().getIntExtra("orgid", 0));
		loaded();
	}

	@Test
	public void teamsSplitIntoSubMatchTabsAndSearchByName() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("orgmatch/teams", TEAMS.replace("\"submatchs\":\"\"", "\"submatchs\":\"9,甲组;10,乙组\"")
				.replace("\"teamid\":32,\"orgid\":9", "\"teamid\":32,\"orgid\":10"));
		Harness.login(101, "s101");
		final Activity teams = Harness.start(OrgTeamActivity.class, new Intent(Harness.app(), OrgTeamActivity.class).putExtra("orgid", 9));
		assertTrue(Harness.waitFor(shows(teams, "乙组")));
		assertTrue(Harness.texts(teams), Harness.texts(teams).contains("甲组|乙组|排名|队伍|队长|1|必胜队(3/4)|王小明|"));
		assertTrue(Harness.texts(teams), !Harness.texts(teams).contains("猛虎队"));
		Harness.tap(teams, "乙组");
		assertTrue(Harness.waitFor(shows(teams, "猛虎队")));
		assertTrue(Harness.texts(teams), Harness.texts(teams).contains("队长|1|猛虎队(2/4)|李雷|"));
		type(teams, R.id.et_search, "必胜");
		tapNow(teams, "搜索");
		Harness.settle();
		assertTrue(Harness.texts(teams), !Harness.texts(teams).contains("猛虎队"));
		Harness.tap(teams, "甲组");
		assertTrue(Harness.waitFor(shows(teams, "必胜队(3/4)")));
	}

	@Test
	public void errorCodesShowAsTheScreensShowThem() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		Harness.start(ExamResultActivity.class, new Intent(Harness.app(), ExamResultActivity.class).putExtra("id", 5));
		assertTrue(Harness.waitFor(toastIs("服务器繁忙，请稍后再试")));

		server.answer("orgmatch/viewother", "{\"rcode\":\"9945\",\"msg\":\"该比赛已取消\"}");
		Harness.start(OrgLookActivity.class, new Intent(Harness.app(), OrgLookActivity.class).putExtra("orgid", 9));
		assertTrue(Harness.waitFor(toastIs("该比赛已取消")));

		server.answer("orgmatch/teams", "{\"rcode\":\"1001\"}");
		Harness.start(OrgTeamActivity.class, new Intent(Harness.app(), OrgTeamActivity.class).putExtra("orgid", 9));
		assertTrue(Harness.waitFor(toastIs("服务器繁忙，请稍后再试")));

		server.answer("orgmatch/userarrange", "{\"rcode\":\"9998\"}");
		Harness.start(OrgMatchAtcivity.class, orgMatch("周末团体赛", 9));
		assertTrue(Harness.waitFor(dialogShows("重新登录")));
	}

	@Test
	public void changeTheRegisteredDeviceFromTheGame() throws Exception {
		GameServer server = Harness.fresh();
		Activity game = game();
		XRBridge.openChangeDeviceId("本队已在另一台设备报名|确定要把报名设备换成本机吗？|31");
		final Activity d = Harness.next(game);
		assertEquals(ChangeDeviceDialog.class, d.getClass());
		assertTrue(Harness.texts(d), Harness.texts(d).contains("本队已在另一台设备报名|取消|确定|"));
		tapNow(d, "确定");
		assertTrue(Harness.texts(d), Harness.texts(d).contains("确定要把报名设备换成本机吗？"));
		server.answer("orgmatch/changedeviceid", "{\"rcode\":\"0000\",\"msg\":\"已把报名设备换成本机\"}");
		tapNow(d, "确定");
		assertTrue(Harness.waitFor(shows(d, "已把报名设备换成本机")));
		assertTrue(server.last("orgmatch/changedeviceid"), server.last("orgmatch/changedeviceid").contains("\"teamid\":31"));
		assertEquals("已把报名设备换成本机|确定|", Harness.texts(d));
		tapNow(d, "确定");
		assertTrue(d.isFinishing());
	}

	@Test
	public void takeAnExamFromTheNoticeAndAnswerTheGamesQuestion() throws Exception {
		GameServer server = Harness.fresh();
		Activity early = Harness.start(ExamDeailActivity.class, notice(1, false));
		assertTrue(Harness.texts(early), Harness.texts(early).contains("考试须知|考试未开始|"));
		assertFalse(early.findViewById(R.id.btn_exam).isEnabled());
		Activity notice = Harness.start(ExamDeailActivity.class, notice(2, false));
		assertTrue(Harness.texts(notice), Harness.texts(notice).contains("考试须知|开始考试|"));
		tapNow(notice, "开始考试");
		Harness.next(notice);
		assertEquals("jumpExamination(101, s101, 三月模拟考试, 5, 3, 1, -1)", MyjniHelper.last());

		XRBridge.openExamChoice(5, 2, 10, 600, "每题10分", "单选题", "{\"topic\":\"南家开叫1NT，北家应叫？<v>q2.png</v>\","
				+ "\"picurl\":\"http://127.0.0.1:1/pic/\",\"option\":[\"2C\",\"2D\",\"3NT\",\"Pass\"]}", 1, 0);
		final Activity exam = Harness.next(notice);
		assertEquals(ExamActivity.class, exam.getClass());
		assertTrue(Harness.texts(exam), Harness.texts(exam).contains("2/10|每题10分 单选题|"));
		assertTrue(Harness.texts(exam), Harness.texts(exam).contains("南家开叫1NT，北家应叫？|A.|2C|B.|2D|C.|3NT|D.|Pass|"));
		((ViewGroup) exam.findViewById(R.id.ll_t)).getChildAt(1).performClick();
		Activity img = Harness.next(exam);
		assertEquals(ExamImgActivity.class, img.getClass());
		assertEquals("http://127.0.0.1:1/pic/q2.png", img.getIntent().getStringExtra("img"));
		assertTrue(Harness.texts(img), Harness.texts(img).contains("1/1"));

		tapNow(exam, "下一题");
		assertEquals("请选择答案", Harness.toast());
		exam.findViewById(R.id.rl_c).performClick();
		assertEquals(View.VISIBLE, exam.findViewById(R.id.iv_cc).getVisibility());
		server.answer("exam/setanswer", "{\"rcode\":\"0000\"}");
		tapNow(exam, "下一题");
		opened(exam);
		String sent = server.last("exam/setanswer");
		assertTrue(sent, sent.contains("\"examid\":5") && sent.contains("\"no\":2") && sent.contains("\"answer\":\"C\"") && !sent.contains("zqxuid"));
		assertEquals("onExamChoiceFinish()", MyjniHelper.last());
		assertTrue(exam.isFinishing());
	}

	@Test
	public void examResultShowsTheGridReviewsQuestionsAndClassmatesResults() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("exam/viewresult", "{\"rcode\":\"0000\",\"score\":85,\"passdes\":\"恭喜您通过考试\",\"result\":\"1,1;0,1;1,2\","
				+ "\"url\":\"http://127.0.0.1:1/gpic?gid=\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"},{\"gid\":8,\"gname\":\"二班\"}]}");
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), ExamResultActivity.class);
		intent.putExtra("status", 5);
		intent.putExtra("name", "三月模拟考试");
		intent.putExtra("id", 5);
		final Activity r = Harness.start(ExamResultActivity.class, intent);
		assertTrue(Harness.waitFor(shows(r, "恭喜您通过考试")));
		assertTrue(Harness.texts(r), Harness.texts(r).contains("三月模拟考试|85|恭喜您通过考试|1|2|3|同学成绩|"));
		ViewGroup grid = (ViewGroup) r.findViewById(R.id.gv);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.img_read).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_unread).getVisibility());

		server.answer("exam/getquestion", "{\"rcode\":\"0000\",\"total\":10,\"scoreremark\":\"每题10分\",\"choicequestion\":"
				+ "{\"topic\":\"东家开叫1S，南家应叫？\",\"option\":[\"2H\",\"Pass\"],\"choice\":\"B\",\"answer\":\"A\"}}");
		grid.getChildAt(0).performClick();
		Activity review = opened(r);
		String sent = server.last("exam/getquestion");
		assertTrue(sent, sent.contains("\"examid\":5") && sent.contains("\"no\":1") && sent.contains("\"replay\":1"));
		assertTrue(Harness.texts(review), Harness.texts(review).contains("1/10|每题10分|东家开叫1S，南家应叫？|A.|2H|B.|Pass|本题正确答案是A|"));
		assertEquals(View.VISIBLE, review.findViewById(R.id.iv_cb).getVisibility());
		grid.getChildAt(2).performClick();
		Harness.next(r);
		assertEquals("jumpExaminationLog(101, s101, 0, 5, 3, 0)", MyjniHelper.last());

		tapNow(r, "同学成绩");
		ChooseExamClassActivity classes = (ChooseExamClassActivity) Harness.next(r);
		assertTrue(Harness.texts(classes), Harness.texts(classes).contains("选择班级|一班|二班|"));
		assertEquals("http://127.0.0.1:1/gpic?gid=", classes.url);
		server.answer("group/gusersnew", "{\"rcode\":\"0000\",\"lasttime\":1,\"url\":\"http://127.0.0.1:1/upic\",\"datas\":\"1,202,李雷,0,LL|1,303,韩梅梅,0,HMM\"}");
		Harness.tapRow(classes.listView, 1);
		final Activity pkf = Harness.next(classes);
		assertEquals(8, pkf.getIntent().getIntExtra("gid", 0));
		assertTrue(Harness.waitFor(shows(pkf, "李雷")));
		Harness.tapRow((ListView) pkf.findViewById(R.id.friend_list_view), 1);
		server.answer("exam/viewresult", "{\"rcode\":\"0000\",\"score\":60,\"passdes\":\"李雷未通过\",\"result\":\"0,1\"}");
		final Activity his = Harness.next(pkf);
		assertEquals(ExamResultActivity.class, his.getClass());
		assertTrue(Harness.waitFor(shows(his, "李雷未通过")));
		assertTrue(server.last("exam/viewresult"), server.last("exam/viewresult").contains("\"fid\":202"));
	}

	@Test
	public void lookUpAnExamScoreOrTheScoresOfANameFromTheLearningCircle() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		Activity login = Harness.start(ExamLoginActivity.class, null);
		type(login, R.id.et_uname, "王小明");
		type(login, R.id.et_zqxmno, "A1024");
		tapNow(login, "考试登录");
		assertEquals("请输入考试编号", Harness.toast());
		type(login, R.id.et_examcode, "E2024");
		server.answer("exam/zqxuserresult", "{\"rcode\":\"0000\",\"examname\":\"2024春季等级考试\",\"certgrade\":\"二级\",\"examdate\":\"2024-04-06\",\"result\":\"合格\"}");
		tapNow(login, "考试登录");
		final Activity score = Harness.next(login);
		assertTrue(Harness.waitFor(shows(score, "合格")));
		assertTrue(Harness.texts(score), Harness.texts(score).contains("王小明|会员号|A1024|考试名称|2024春季等级考试|级别|二级|考试日期|2024-04-06|成绩|合格|"));
		String sent = server.last("exam/zqxuserresult");
		assertTrue(sent, sent.contains("\"uname\":\"王小明\"") && sent.contains("\"zqxmno\":\"A1024\"") && sent.contains("\"examcode\":\"E2024\""));

		type(login, R.id.et_zqxmno, "");
		server.answer("exam/zqxresultlist", "{\"rcode\":\"0000\",\"resultlist\":[{\"uname\":\"王小明\",\"zqxmno\":\"A1024\",\"result\":\"合格\"},"
				+ "{\"uname\":\"王小明\",\"zqxmno\":\"B2048\",\"result\":\"不合格\"}]}");
		tapNow(login, "考试登录");
		final Activity list = Harness.next(login);
		assertTrue(Harness.waitFor(shows(list, "B2048")));
		assertTrue(Harness.texts(list), Harness.texts(list).contains("成绩查询|王小明|A1024|合格|王小明|B2048|不合格|"));
		assertTrue(server.last("exam/zqxresultlist"), server.last("exam/zqxresultlist").contains("\"examcode\":\"E2024\""));
	}

	@Test
	public void gradingFromTheNoticeTheGamesQuestionAndTheReport() throws Exception {
		GameServer server = Harness.fresh();
		Activity notice = Harness.start(ExamDeailActivity.class, notice(2, true));
		assertTrue(Harness.texts(notice), Harness.texts(notice).contains("评定须知|开始考试|"));
		tapNow(notice, "开始考试");
		Harness.next(notice);
		assertEquals("jumpGrade(101, s101, 三月模拟考试, 5, 3)", MyjniHelper.last());

		XRBridge.openGradChoice(5, 4, 20, 900, "评定题", "{\"topic\":\"首攻哪张？\",\"option\":[\"SK\",\"H2\",\"D7\"]}");
		Activity exam = Harness.next(notice);
		assertTrue(Harness.texts(exam), Harness.texts(exam).contains("4/20|首攻哪张？|A.|SK|B.|H2|C.|D7|"));
		assertEquals(View.GONE, exam.findViewById(R.id.ly_titles).getVisibility());
		exam.findViewById(R.id.rl_a).performClick();
		server.answer("grad/setanswer", "{\"rcode\":\"0000\"}");
		tapNow(exam, "下一题");
		opened(exam);
		String sent = server.last("grad/setanswer");
		assertTrue(sent, sent.contains("\"gradid\":5") && sent.contains("\"no\":4") && sent.contains("\"answer\":\"A\""));
		assertEquals("onGradeChoiceFinish()", MyjniHelper.last());

		XRBridge.openGradResult(5);
		server.answer("grad/viewresult", "{\"rcode\":\"0000\",\"passdes\":\"王小明|中级|良好|（B级）\",\"reporttime\":\"2024-04-06\","
				+ "\"expertise\":\"叫牌扎实，防守需加强\",\"datas\":[{\"gid\":7,\"gname\":\"一班\"}],\"theme\":["
				+ "{\"title\":\"叫牌\",\"classifybig\":[{\"name\":\"自然叫牌\",\"score\":\"85\"},{\"name\":\"约定叫\",\"score\":\"78\"}]},"
				+ "{\"title\":\"防守\",\"classifybig\":[{\"name\":\"首攻\",\"score\":\"60\"}]}]}");
		Activity match = Harness.mainTab(0);
		final Activity report = Harness.next(match);
		assertEquals(AppraisalActivity.class, report.getClass());
		assertTrue(Harness.waitFor(shows(report, "叫牌扎实，防守需加强")));
		assertTrue(server.last("grad/viewresult"), server.last("grad/viewresult").contains("\"gradid\":5"));
		assertTrue(Harness.texts(report), Harness.texts(report).contains("王小明，您好！您的中级评估结果为良好（B级）|专家评语|叫牌扎实，防守需加强|"
				+ "叫牌|自然叫牌|85|约定叫|78|防守|首攻|60|2024-04-06|"));
		report.findViewById(R.id.lay_right).performClick();
		Intent classmates = shadowOf(report).getNextStartedActivity();
		assertEquals(7, classmates.getIntExtra("gid", 0));
		assertTrue(classmates.getBooleanExtra("isGrad", false));
	}

	/** The game screen the engine runs in, opened for an organisation match as the app opens it. */
	private static Activity game() {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), XRBridge.class);
		intent.putExtra("JumpCocos2d", new JumpCocos2d(77, "周末团体赛", 53, 2));
		return Harness.start(XRBridge.class, intent);
	}

	/** The notice a Match-tab exam or grading row opens (status 1 or 2), with the row's extras. */
	private static Intent notice(int status, boolean grad) {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), ExamDeailActivity.class);
		intent.putExtra("url", "http://127.0.0.1:1/note.html");
		intent.putExtra("status", status);
		intent.putExtra("no", 3);
		intent.putExtra("name", "三月模拟考试");
		intent.putExtra("id", 5);
		if (grad) {
			intent.putExtra("isgrad", true);
		}
		return intent;
	}

	/** Drags at the bottom of a team's rankings: two more pages load, then an empty one ends paging. */
	private static void pagesUntilEmpty(GameServer server, Activity team) throws Exception {
		ListView rows = (ListView) team.findViewById(R.id.listView);
		int sent = server.requests("orgmatch/teamuserresult").size();
		String[] more = {"李雷", "韩梅梅", null};
		for (int page = 1; page <= 3; page++) {
			server.answer("orgmatch/teamuserresult", "{\"rcode\":\"0000\",\"turnnum\":4,\"d\":["
					+ (more[page - 1] == null ? "" : "{\"uid\":" + (200 + page) + ",\"name\":\"" + more[page - 1] + "\",\"rank\":" + (page + 1) + "}") + "]}");
			dragAtBottom(rows);
			assertTrue(Harness.waitSent("orgmatch/teamuserresult", sent + page));
			assertTrue(server.last("orgmatch/teamuserresult"), server.last("orgmatch/teamuserresult").contains("\"page\":" + page));
			assertTrue(more[page - 1] == null || Harness.waitFor(shows(team, more[page - 1])));
		}
		dragAtBottom(rows);
		Harness.settle();
		assertEquals(sent + 3, server.requests("orgmatch/teamuserresult").size());
	}

	/** A finger starting to drag a list whose last row shows, which is when the screens load the next page. */
	private static void dragAtBottom(ListView list) {
		ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int n = list.getAdapter().getCount();
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private static Intent signUpDetail() {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgSignUpDetailActivity.class);
		intent.putExtra("orgid", 9);
		return intent;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Taps the button (a clickable view) that shows text, as a user would after a pause, outside the
	 * app's double-click window; a title with the same text is passed over.
	 */
	private static void tapNow(Activity a, String text) {
		ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
		View v = button(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no button \"" + text + "\" in " + Harness.texts(a));
		}
		v.performClick();
	}

	private static View button(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = button(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until from asks to start a screen (after a reply), then starts it. */
	private static Activity opened(final Activity from) throws Exception {
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		}));
		return Harness.next(from);
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(Harness.toast());
			}
		};
	}

	/** Waits until no loading dialog shows, that is until the screen has handled its last reply. */
	private static void loaded() throws Exception {
		assertTrue(Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(Harness.dialog() instanceof ProgressDialog);
			}
		}));
	}

	private static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Harness.dialog() != null && Harness.texts(Harness.dialog().getWindow().getDecorView()).contains(text);
			}
		};
	}

	private static Intent orgMatch(String title, int orgid) {
		Harness.login(101, "s101");
		Intent intent = new Intent(Harness.app(), OrgMatchAtcivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", "http://127.0.0.1:1/gg.html");
		intent.putExtra("orgid", orgid);
		return intent;
	}

	/** A finger moving across a view from x from to x to. */
	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 50, 0));
	}

	private static Callable<Boolean> shows(final Activity a, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Harness.texts(a).contains(text);
			}
		};
	}
}
