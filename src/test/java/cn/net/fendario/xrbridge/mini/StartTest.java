/*
 * Drives the app end to end under Robolectric. A fresh GameServer from Harness is primed with
 * canned JSON answers per endpoint. The test then passes the start page, logs in, and visits the
 * four tabs of MainTabActivity in turn, checking that each shows text taken from those answers.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.fendario.xrbridge.mini.bridgemsg.BridgeMsgActivity;
import cn.net.fendario.xrbridge.mini.friend.FriendsActivity;
import cn.net.fendario.xrbridge.mini.match.MatchActivity;
import cn.net.fendario.xrbridge.mini.myself.MyselfCenterActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import server.GameServer;

/** The program starts and reaches its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLogInAndOpenTheFourTabs() throws Exception {
		// Every answer except the chat tab's user-info is registered here, before the first screen
		// starts.
		final GameServer server = Harness.fresh();
		server.answer("authen/login", "{\"rcode\":\"0000\",\"uid\":101,\"sessionid\":\"s101\",\"m\":0,\"rctoken\":\"t101\"}");
		// The picture address is built from server.url(), so the image request also goes to this
		// test server.
		server.answer("load/imgurl", "{\"rcode\":\"0000\",\"url\":\"" + server.url() + "pic/101.png\"}");
		server.answer("ucenter/portal_dynamic", "{\"rcode\":\"0000\",\"today\":\"000101\",\"tinfo\":\"周末双人赛开始报名\",\"data\":[],"
				+ "\"dtmatch\":[{\"mname\":\"每日比赛\",\"remark\":\"每天一场\",\"type\":1,\"pos\":1},"
				+ "{\"mname\":\"快速赛\",\"remark\":\"十分钟一局\",\"type\":2,\"pos\":3}]}");
		server.answer("ucenter/getpublictype", "{\"rcode\":\"0000\",\"imgurl\":\"http://127.0.0.1:1/%s\","
				+ "\"datas\":[{\"title\":\"叫牌入门\",\"type\":1,\"img\":\"jp.png\"},{\"title\":\"防守技巧\",\"type\":2,\"img\":\"fs.png\"}]}");
		server.answer("ucenter/getinfonew", "{\"rcode\":\"0000\",\"username\":\"王小明\",\"bidsystem\":\"精确\"}");

		Activity start = Harness.start(StartPageActivity.class, null);
		start.findViewById(R.id.close).performClick();
		LoginActivity login = (LoginActivity) Harness.next(start);
		// 0 is only the fallback for a missing extra, so this checks that the start page actually
		// passes health 1.
		assertEquals(1, login.getIntent().getIntExtra("health", 0));

		((EditText) login.findViewById(R.id.username)).setText("wang");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		Harness.tap(login, "登录");
		// The wait needs the latest dialog to be showing and to hold tv_cancel, so an earlier
		// dialog without that button does not end it.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_cancel) != null;
			}
		});
		// The request must carry the typed password in the encoded form given here, not as typed,
		// plus systype 2.
		Harness.assertSent("authen/login", "\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\"", "\"systype\":2");
		// The dialog is cancelled before the test expects MainTabActivity as the next screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

		MainTabActivity main = (MainTabActivity) Harness.next(login);
		assertTrue(login.isFinishing());

		// Tabs 0 to 3 are expected to be match, friends, chat and me; each instanceof check pins
		// that order.
		final Activity match = Harness.tab(main, 0);
		assertTrue(match instanceof MatchActivity);
		// Waits for the second dtmatch entry before checking the first, so the list has loaded.
		Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Harness.texts(match).contains("快速赛");
			}
		});
		Harness.assertShows(match, "每日比赛|每天一场|");

		Activity friends = Harness.tab(main, 1);
		assertTrue(friends instanceof FriendsActivity);
		Harness.waitText(friends, "防守技巧");

		// Registered only now, just before user 202's message arrives, so the chat tab can resolve
		// that sender's name.
		server.answer("rongcloud/getuserinfo", "{\"rcode\":\"0000\",\"name\":\"李雷\",\"portraituri\":\"\"}");
		// The RongIM stub's deliverMessage plays user 202 sending a private text; the chat tab
		// must then list the name from getuserinfo with the text.
		RongIM.getInstance().deliverMessage(Conversation.ConversationType.PRIVATE, "202", "202", new TextMessage("明天一起打牌"));
		Activity chat = Harness.tab(main, 2);
		assertTrue(chat instanceof BridgeMsgActivity);
		Harness.waitText(chat, "李雷|明天一起打牌|");

		Activity me = Harness.tab(main, 3);
		assertTrue(me instanceof MyselfCenterActivity);
		// The name comes from the getinfonew answer registered at the start.
		Harness.waitText(me, "王小明");
	}
}
