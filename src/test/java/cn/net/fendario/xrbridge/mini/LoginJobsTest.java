package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.fendario.xrbridge.mini.group.GroupDao;
import cn.net.fendario.xrbridge.mini.regist.CheckCodeActivity;
import cn.net.fendario.xrbridge.mini.regist.RegistCardActivity;
import cn.net.fendario.xrbridge.mini.regist.RegistMainActivity;
import cn.net.fendario.xrbridge.mini.regist.RegistMsisdnActivity;
import cn.net.fendario.xrbridge.mini.regist.SetNewPwdActivity;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import server.GameServer;

/** Start, log in, update, bind a phone, register, reset the password, session expiry, the bidding card. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Bare success answer, for methods whose callers only need rcode "0000".
	 */
	private static final String OK = "{\"rcode\":\"0000\"}";
	/**
	 * Deliberately ends after "m": so each use appends the m value plus any further fields and the
	 * closing brace. In the tests, LOGIN + "0}" leads on to the tabs, "2}" to an unforced
	 * SetMsisdnActivity and "3}" to a forced one. Its rctoken makes the bind test expect no
	 * getrctoken request.
	 */
	private static final String LOGIN = "{\"rcode\":\"0000\",\"uid\":102,\"sessionid\":\"s102\",\"rctoken\":\"t102\",\"m\":";
	/**
	 * A JSON fragment, not an object: it is spliced after other fields inside a listbidsystem
	 * answer. Row order follows this array, so row 1 is 自然叫牌 (bs "zr") and row 2 is 上海叫牌.
	 */
	private static final String CARDS = "\"datas\":[{\"bs\":\"jq\",\"name\":\"精确叫牌\",\"url\":\"jq.html\"},"
			+ "{\"bs\":\"zr\",\"name\":\"自然叫牌\",\"url\":\"zr.html\"},{\"bs\":\"sl\",\"name\":\"上海叫牌\",\"url\":\"sl.html\"}]";

	/**
	 * The guide flipper holds four pages. A 100 px stroke leaves page 0 showing, each 200 px
	 * leftward stroke advances one page, and a stroke from the last page opens login. A rightward
	 * stroke on a new start page opens login at once.
	 */
	@Test
	public void flingThroughTheGuidePagesToLogin() throws Exception {
		Harness.fresh();
		StartPageActivity start = Harness.start(StartPageActivity.class, null);
		ViewFlipper pages = (ViewFlipper) start.findViewById(R.id.viewFlipper);
		assertEquals(4, pages.getChildCount());
		Harness.fling(pages, 300, 200); // 100 px: too short to count
		assertEquals(0, pages.getDisplayedChild());
		// i runs 1..3, so after the loop the fourth and last page shows.
		for (int i = 1; i < 4; i++) {
			Harness.fling(pages, 300, 100);
			assertEquals(i, pages.getDisplayedChild());
		}
		Harness.fling(pages, 300, 100);
		assertOpensLogin(start);

		// A new start page is needed because the first one is already finishing.
		start = Harness.start(StartPageActivity.class, null);
		Harness.fling(start.findViewById(R.id.viewFlipper), 100, 300);
		assertOpensLogin(start);
	}

	/**
	 * Saved uVal and pVal fill the fields. Changing the name fetches that name's avatar, and blank
	 * fields are refused locally before any login request. A good login opens the tabs, saves uid
	 * and sessionid, and fetches and saves the IM token.
	 */
	@Test
	public void logInShowsTheSavedUserAndAvatarThenOpensTheTabs() throws Exception {
		final GameServer server = fresh();
		server.answer("authen/login", "{\"rcode\":\"0000\",\"msg\":\"\",\"uid\":102,\"sessionid\":\"s102\",\"m\":1}");
		server.answer("authen/getrctoken", "{\"rcode\":\"0000\",\"rctoken\":\"t102\"}");
		SharedPreferencesUtil.saveString(Harness.app(), "uVal", "wang");
		SharedPreferencesUtil.saveString(Harness.app(), "pVal", "123456");
		LoginActivity login = openLogin(null, null);
		EditText name = (EditText) login.findViewById(R.id.username);
		EditText pwd = (EditText) login.findViewById(R.id.password);
		assertEquals("wang", name.getText().toString());
		assertEquals("123456", pwd.getText().toString());

		name.setText("li");
		// waitFor reruns the lambda, idling the main looper each time, until a load/imgurl request
		// carries exactly the new name.
		assertTrue(Harness.waitFor(() -> server.requests("load/imgurl").stream().anyMatch(r -> r.body.equals("{\"uname\":\"li\"}"))));
		final ImageView avatar = (ImageView) login.findViewById(R.id.picture);
		// Waits until the avatar's drawable is a bitmap 60 px wide, as served from the URL that
		// fresh() answers.
		assertTrue(Harness.waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 60));

		// With a name but no password, the password prompt shows. With both blank, the name prompt
		// shows, so the name is checked first.
		pwd.setText("");
		Harness.tap(login, "登录");
		assertEquals("请输入密码", Harness.toast());
		name.setText("");
		Harness.tap(login, "登录");
		assertEquals("请输入用户名", Harness.toast());
		assertTrue(server.requests("authen/login").isEmpty());

		name.setText("li");
		pwd.setText("abc123");
		Activity main = logIn(login);
		// The password goes out as a fixed 32-character hex string rather than as typed. The
		// deviceid and imei parts only check that the key holds a string.
		Harness.assertSent("authen/login", "\"uname\":\"li\"", "\"pwd\":\"e99a18c428cb38d5f260853678922e03\"",
				"\"version\":\"1.0\"", "\"systype\":2", "\"deviceid\":\"", "\"imei\":\"");
		assertTrue(main instanceof MainTabActivity);
		assertEquals(102, main.getIntent().getIntExtra("uid", 0));
		assertTrue(login.isFinishing());
		assertEquals(102, SharedPreferencesUtil.loadInt(Harness.app(), "uid"));
		assertEquals("s102", SharedPreferencesUtil.loadString(Harness.app(), "sessionid"));
		// This login answer has no rctoken, so the app asks for one with the new session. waitSent
		// then settles the looper.
		assertTrue(Harness.waitSent("authen/getrctoken", 1));
		Harness.assertSent("authen/getrctoken", "\"sessionid\":\"s102\"");
		// The IM client must reach CONNECTED, and the token is saved under a key suffixed with the
		// uid.
		assertTrue(Harness.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED));
		assertEquals("t102", SharedPreferencesUtil.loadString(Harness.app(), "rong_token_102"));
	}

	/**
	 * Three refusals in turn: success code with a msg, error code with a msg, and no login answer
	 * at all. Each shows a toast, and the screen neither opens anything nor finishes.
	 */
	@Test
	public void aRefusedLoginShowsItsMessageAndStays() throws Exception {
		GameServer server = fresh();
		LoginActivity login = openLogin("li", "abc123");
		// Even with rcode 0000 and m 0, a non-empty msg is shown as a toast instead of going on.
		server.answer("authen/login", LOGIN + "0,\"msg\":\"账号已冻结\"}");
		Harness.tap(login, "登录");
		Harness.waitToast("账号已冻结");
		server.answer("authen/login", "{\"rcode\":\"9999\",\"msg\":\"密码错误\"}");
		Harness.tap(login, "登录");
		Harness.waitToast("密码错误");
		// Clears every answer, login included. With no login answer the app falls back to the
		// generic busy message.
		Harness.fresh();
		Harness.tap(login, "登录");
		Harness.waitToast("服务器繁忙，请稍后再试");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/**
	 * Option 1 with a durl offers 以后再说 and 立即更新. 立即更新 starts DownloadService with the URL, while
	 * login still continues to the tabs. Running the service then shows a toast and a
	 * notification, saves the file, asks to install it, removes the notification and stops itself.
	 */
	@Test
	public void anUpdateIsOfferedAndDownloadedWhileLoginGoesOn() throws Exception {
		GameServer server = fresh();
		String url = server.url() + "update/xrbridge.apk";
		server.answer("authen/login", LOGIN + "0,\"durl\":\"" + url + "\",\"alert\":\"新版本2.0：新增约局\",\"option\":1}");
		LoginActivity login = openLogin("li", "abc123");
		Harness.tap(login, "登录");
		Harness.waitDialog("新版本2.0：新增约局");
		// Dialog texts are joined with '|' in tree order, so this checks both buttons appear,
		// adjacent, later first.
		Harness.waitDialog("以后再说|立即更新|");
		Harness.tapDialog("立即更新");
		Intent intent = shadowOf(login).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		// The health notice is still pending after the update dialog; closing it lets login
		// proceed.
		Harness.tapDialog("我知道了");
		assertTrue(Harness.next(login) instanceof MainTabActivity);

		// The expected file lies under external storage, which is reported mounted before the
		// service runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final DownloadService download = Robolectric.buildService(DownloadService.class, intent).create().get();
		download.onStartCommand(intent, 0, 1); // as the system would, without running the main looper yet
		// Both the start toast and the notification are checked before any looper run, so
		// onStartCommand produces them directly. The notification is keyed by the
		// R.string.app_name id.
		assertEquals("开始下载新版本", Harness.toast());
		NotificationManager notes = (NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.layout.download_notifaction, shadowOf(notes).getNotification(R.string.app_name).contentView.getLayoutId());
		// The install request comes after the download, so it is waited for.
		assertTrue(Harness.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null));
		Intent install = shadowOf(download).getNextStartedActivity();
		File file = new File(Environment.getExternalStorageDirectory(), "xrbridge/xrbridge.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/answers/update/xrbridge.apk").toPath()), Files.readAllBytes(file.toPath()));
		// Both checks are read after the install request, so by then the notification is gone and
		// the service has stopped itself.
		assertNull(shadowOf(notes).getNotification(R.string.app_name));
		assertTrue(shadowOf(download).isStoppedBySelf());
	}

	/**
	 * Option 2 gives a dialog without 以后再说. With option 1, choosing 以后再说 and closing the notice
	 * opens the tabs and starts no service.
	 */
	@Test
	public void aForcedUpdateHasNoLaterAndLaterLogsInWithoutDownloading() throws Exception {
		GameServer server = fresh();
		server.answer("authen/login", LOGIN + "0,\"durl\":\"" + server.url() + "update/xrbridge.apk\",\"alert\":\"必须更新到2.0\",\"option\":2}");
		Harness.tap(openLogin("li", "abc123"), "登录");
		Harness.waitDialog("必须更新到2.0");
		assertFalse(Harness.texts(Harness.dialog().getWindow().getDecorView()).contains("以后再说"));

		// A different alert text lets waitDialog tell the new dialog apart from the forced one,
		// which is never closed.
		server.answer("authen/login", LOGIN + "0,\"durl\":\"" + server.url() + "update/xrbridge.apk\",\"alert\":\"可以更新到2.1\",\"option\":1}");
		LoginActivity login = openLogin("li", "abc123");
		Harness.tap(login, "登录");
		Harness.waitDialog("可以更新到2.1");
		Harness.tapDialog("以后再说");
		Harness.tapDialog("我知道了");
		assertTrue(Harness.next(login) instanceof MainTabActivity);
		assertNull(shadowOf(login).getNextStartedService());
	}

	/**
	 * m 2 opens an unforced bind screen carrying uid and sessionid, using the token from the login
	 * answer. A ten-digit number is refused locally. Sending a code starts a 60-second countdown,
	 * and submitting opens the tabs.
	 */
	@Test
	public void bindAPhoneAfterLogin() throws Exception {
		GameServer server = fresh();
		server.answer("authen/login", LOGIN + "2}");
		server.answer("authen/sendcode", OK);
		server.answer("ucenter/setmsisdn", OK);
		final Activity bind = logIn(openLogin("li", "abc123"));
		assertTrue(bind instanceof SetMsisdnActivity);
		assertEquals(102, bind.getIntent().getIntExtra("uid", 0));
		assertEquals("s102", bind.getIntent().getStringExtra("sessionid"));
		assertFalse(bind.getIntent().getBooleanExtra("force", false));
		assertEquals("t102", SharedPreferencesUtil.loadString(Harness.app(), "rong_token_102")); // the answer's token
		assertTrue(server.requests("authen/getrctoken").isEmpty());

		EditText msisdn = (EditText) bind.findViewById(R.id.msisdn);
		// Ten digits, one short of the eleven the toast asks for.
		msisdn.setText("1380013800");
		Harness.tap(bind, "获取验证码");
		assertEquals("请输入正确的11位手机号码", Harness.toast());
		assertTrue(server.requests("authen/sendcode").isEmpty());
		msisdn.setText("13800138000");
		Harness.tap(bind, "获取验证码");
		Harness.waitToast("验证码已发送");
		Harness.assertSent("authen/sendcode", "\"msisdn\":\"13800138000\"", "\"uid\":102");
		TextView resend = (TextView) bind.findViewById(R.id.btn_resend);
		assertEquals("(60秒后重发)", resend.getText().toString());
		assertFalse(resend.isEnabled());
		// Advances the paused main looper's clock by one second, running one countdown tick: 60
		// becomes 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("(59秒后重发)", resend.getText().toString());

		((EditText) bind.findViewById(R.id.checkcode)).setText("5678");
		Harness.tap(bind, "提交");
		// The tabs open only after the setmsisdn reply, so follow waits for the start.
		Activity main = Harness.follow(bind).get();
		Harness.assertSent("ucenter/setmsisdn", "\"code\":\"5678\"", "\"msisdn\":\"13800138000\"", "\"sessionid\":\"s102\"");
		assertTrue(main instanceof MainTabActivity);
		assertEquals(102, main.getIntent().getIntExtra("uid", 0));
		assertTrue(bind.isFinishing());
	}

	/**
	 * With m 3 the bind screen is forced: it has no 跳过, and a sendcode error msg shows as a toast.
	 * A screen started with force false skips straight to the tabs, passing the session on.
	 */
	@Test
	public void onlyAnUnforcedBindingCanBeSkipped() throws Exception {
		GameServer server = fresh();
		server.answer("authen/login", LOGIN + "3}");
		Activity forced = logIn(openLogin("li", "abc123"));
		assertTrue(forced.getIntent().getBooleanExtra("force", false));
		assertFalse(Harness.texts(forced).contains("跳过"));
		server.answer("authen/sendcode", "{\"rcode\":\"9945\",\"msg\":\"该手机号已绑定其他账号\"}");
		((EditText) forced.findViewById(R.id.msisdn)).setText("13800138000");
		Harness.tap(forced, "获取验证码");
		Harness.waitToast("该手机号已绑定其他账号");

		Activity free = Harness.start(SetMsisdnActivity.class, new Intent(Harness.app(), SetMsisdnActivity.class)
				.putExtra("uid", 102).putExtra("sessionid", "s102").putExtra("force", false));
		Harness.tap(free, "跳过");
		Activity main = Harness.next(free);
		assertTrue(main instanceof MainTabActivity);
		assertEquals("s102", main.getIntent().getStringExtra("sessionid"));
	}

	@Test
	public void registerFromLoginToTheTabs() throws Exception {
		GameServer server = fresh();
		for (String method : new String[] { "authen/regmsisdn", "authen/regcode", "authen/nameexists" }) {
			server.answer(method, OK);
		}
		server.answer("authen/register", "{\"rcode\":\"0000\",\"selectconv\":0}");
		server.answer("authen/login", LOGIN + "0}");
		// Empty strings are not null, so openLogin blanks both fields instead of keeping saved
		// values.
		LoginActivity login = openLogin("", "");
		Harness.tap(login, "注册新用户");
		Activity phone = Harness.next(login);
		assertEquals("regist", phone.getIntent().getStringExtra("type"));
		Harness.assertShows(phone, "输入手机号|");
		Harness.tap(phone, "点击下一步即表示您同意《用户注册协议》");
		Intent web = shadowOf(phone).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("用户注册协议", web.getStringExtra("title"));
		assertEquals("http://learn.regist-site.example/web/xrinstruction.jsp", web.getStringExtra("url"));

		final CheckCodeActivity check = (CheckCodeActivity) sendCode(phone, "regmsisdn");
		// Only the suffix is checked, as the countdown may already have ticked by the time it is
		// read.
		assertTrue(Harness.waitFor(() -> ((TextView) check.findViewById(R.id.btn_resend)).getText().toString().endsWith("秒后重发)")));
		assertFalse(check.findViewById(R.id.btn_resend).isEnabled());
		final RegistMainActivity main = (RegistMainActivity) checkCode(check, "regcode");
		assertEquals("1234", main.getIntent().getStringExtra("code"));

		// selectconv 0 in the register answer leads straight to the tabs; the next test's 1 opens
		// RegistCardActivity instead.
		Activity tabs = register(main);
		assertTrue(tabs instanceof MainTabActivity);
		assertEquals(102, tabs.getIntent().getIntExtra("uid", 0));
		Harness.assertSent("authen/register", "\"msisdn\":\"13800138000\"", "\"uname\":\"lilei\"", "\"pwd\":\"abc123\"");
		// Register got the password as typed, but the follow-up login sends the same hex string as
		// the login test does for abc123.
		Harness.assertSent("authen/login", "\"uname\":\"lilei\"", "\"pwd\":\"e99a18c428cb38d5f260853678922e03\"");
		assertEquals("lilei", SharedPreferencesUtil.loadString(Harness.app(), "uVal"));

		// the screens below the tabs close
		Harness.giveBack(check, main);
		// Results are handed down from the top screen one caller at a time; each caller finishing
		// on its result is what the assert below checks.
		Harness.giveBack(phone, check);
		Harness.giveBack(login, phone);
		assertTrue(check.isFinishing() && phone.isFinishing() && login.isFinishing());
	}

	@Test
	public void registerThenChooseACardAndJoinAClass() throws Exception {
		GameServer server = fresh();
		server.answer("authen/nameexists", OK);
		server.answer("authen/register", "{\"rcode\":\"0000\",\"selectconv\":1}");
		server.answer("authen/login", LOGIN + "0}");
		server.answer("ucenter/listbidsystem", "{\"rcode\":\"0000\"," + CARDS + ",\"groups\":[{\"gid\":7,\"name\":\"周末班\"},{\"gid\":8,\"name\":\"提高班\"}]}");
		server.answer("bid/changebidsystem", OK);
		server.answer("group/searchadd", "{\"rcode\":\"0000\",\"url\":\"g7.png\"}");
		// Enters registration directly at RegistMainActivity, with the msisdn and code extras the
		// code screen would pass.
		final Activity cards = register(Harness.start(RegistMainActivity.class, new Intent(Harness.app(), RegistMainActivity.class)
				.putExtra("msisdn", "13800138000").putExtra("code", "1234")));
		assertTrue(cards instanceof RegistCardActivity);
		// Each group row shows its name followed by its 加入 button.
		Harness.waitText(cards, "周末班|加入|提高班|加入|");
		Harness.assertSent("ucenter/listbidsystem", "\"source\":1", "\"uid\":102");
		Harness.tap(cards, "完成"); // no card chosen yet
		assertNull(shadowOf(cards).getNextStartedActivity());

		// Row 1 of CARDS is 自然叫牌, whose bs "zr" the change request must carry.
		Harness.tapRow((ListView) cards.findViewById(R.id.listBs), 1);
		assertTrue(Harness.waitFor(() -> "自然叫牌".equals(checked(cards))));
		Harness.assertSent("bid/changebidsystem", "\"sys\":\"zr\"");
		// row() is the parent of the name's TextView, so the button is the one in the same group's
		// row.
		View join = row(cards, "周末班").findViewById(R.id.btn_add);
		join.performClick();
		// A successful join stores group 7 for uid 102 in the local DAO.
		assertTrue(Harness.waitFor(() -> new GroupDao(Harness.app()).load(7, 102) != null));
		Harness.assertSent("group/searchadd", "\"gid\":\"7\"");
		join.performClick(); // already joined
		// settle gives a second request time to arrive, so the count of one shows the repeat tap
		// sent nothing.
		Harness.settle();
		assertEquals(1, server.requests("group/searchadd").size());

		Harness.tap(cards, "完成");
		Activity tabs = Harness.next(cards);
		assertTrue(tabs instanceof MainTabActivity);
		assertEquals(102, tabs.getIntent().getIntExtra("uid", 0));
	}

	/**
	 * rcode 9981 from regmsisdn and 9976 from nameexists each show their own dialog, and a
	 * register error shows its msg.
	 */
	@Test
	public void registrationErrorsShowTheCodesMessages() throws Exception {
		GameServer server = fresh();
		server.answer("authen/regmsisdn", "{\"rcode\":\"9981\"}");
		Activity phone = Harness.start(RegistMsisdnActivity.class, new Intent(Harness.app(), RegistMsisdnActivity.class).putExtra("type", "regist"));
		((EditText) phone.findViewById(R.id.msisdn)).setText("13800138000");
		Harness.tap(phone, "下一步");
		Harness.waitDialog("该手机号已注册");
		assertNull(shadowOf(phone).getNextStartedActivity());

		server.answer("authen/nameexists", "{\"rcode\":\"9976\"}");
		RegistMainActivity main = Harness.start(RegistMainActivity.class, new Intent(Harness.app(), RegistMainActivity.class).putExtra("msisdn", "13800138000"));
		((EditText) main.findViewById(R.id.username)).setText("lilei");
		((EditText) main.findViewById(R.id.password)).setText("abc123");
		Harness.tap(main, "注册");
		Harness.waitDialog("该用户名已存在");
		server.answer("authen/nameexists", OK);
		server.answer("authen/register", "{\"rcode\":\"9972\",\"msg\":\"用户名不能含有空格\"}");
		Harness.tap(main, "注册");
		Harness.waitDialog("用户名不能含有空格");
		// The first 注册 stopped at the name check, so only the second one reached register.
		assertEquals(1, server.requests("authen/register").size());
	}

	@Test
	public void resetThePasswordAndComeBackToLogin() throws Exception {
		GameServer server = fresh();
		for (String method : new String[] { "authen/repwdmsisdn", "authen/repwdcode", "authen/repwd" }) {
			server.answer(method, OK);
		}
		LoginActivity login = openLogin("li", "");
		Harness.tap(login, "忘记密码");
		Activity phone = Harness.next(login);
		assertEquals("findpwd", phone.getIntent().getStringExtra("type"));
		// In findpwd mode the agreement line is blank.
		assertEquals("", ((TextView) phone.findViewById(R.id.agreement)).getText().toString());
		Activity check = sendCode(phone, "repwdmsisdn");
		assertEquals("findpwd", check.getIntent().getStringExtra("type"));
		final Activity newPwd = checkCode(check, "repwdcode");
		assertTrue(newPwd instanceof SetNewPwdActivity);

		EditText pwd = (EditText) newPwd.findViewById(R.id.password);
		pwd.setText("654");
		// Three characters, below the six the dialog asks for.
		Harness.tap(newPwd, "确定");
		Harness.waitDialog("请输入6-16位新密码");
		pwd.setText("654321");
		Harness.tap(newPwd, "确定");
		Harness.waitDialog("密码设置成功，请用新密码登录");
		// As at login, the new password goes out as a hex string, not as typed.
		Harness.assertSent("authen/repwd", "\"msisdn\":\"13800138000\"", "\"pwd\":\"c33367701511b4f6020ec61ded352059\"");
		// The typed password is kept as pVal, which fills the login field later.
		assertEquals("654321", SharedPreferencesUtil.loadString(Harness.app(), "pVal"));
		assertTrue(newPwd.isFinishing());
		Harness.giveBack(check, newPwd);
		Harness.giveBack(phone, check);
		assertTrue(check.isFinishing() && phone.isFinishing());
		// Login stays open under the reset screens; only they finish.
		assertFalse(login.isFinishing());
	}

	/**
	 * rcode 9998 from any call shows the expiry dialog, whose button text differs by screen.
	 * Either button leads back to login.
	 */
	@Test
	public void anExpiredSessionLeadsBackToLogin() throws Exception {
		GameServer server = fresh();
		Harness.login(102, "s102");
		server.answer("authen/sendcode", "{\"rcode\":\"9998\"}");
		Activity bind = Harness.start(SetMsisdnActivity.class, new Intent(Harness.app(), SetMsisdnActivity.class)
				.putExtra("uid", 102).putExtra("sessionid", "s102"));
		((EditText) bind.findViewById(R.id.msisdn)).setText("13800138000");
		Harness.tap(bind, "获取验证码");
		Harness.waitDialog("登录已失效，请重新登录");
		Harness.tapDialog("重新登录");
		assertBackToLogin(bind);

		// CardActivity asks for the list as it starts, so the dialog comes without a tap.
		server.answer("ucenter/listbidsystem", "{\"rcode\":\"9998\"}");
		Activity card = Harness.start(CardActivity.class, new Intent(Harness.app(), CardActivity.class)
				.putExtra("uid", 102).putExtra("sessionid", "s102"));
		Harness.waitDialog("登录已失效，请重新登录");
		Harness.tapDialog("确定");
		assertBackToLogin(card);
	}

	@Test
	public void chooseTheBiddingCardFromMe() throws Exception {
		GameServer server = fresh();
		server.answer("ucenter/getinfonew", "{\"rcode\":\"0000\",\"username\":\"王小明\",\"bidsystem\":\"精确叫牌\"}");
		// mybs is upper case here while CARDS uses "jq", yet 精确叫牌 is expected checked, so the
		// match ignores case.
		server.answer("ucenter/listbidsystem", "{\"rcode\":\"0000\",\"mybs\":\"JQ\"," + CARDS + "}");
		server.answer("bid/changebidsystem", OK);
		// mainTab logs in uid 101 with session s101 and shows tab index 3.
		final Activity me = Harness.mainTab(3);
		Harness.waitText(me, "约定卡：精确叫牌");
		Harness.press(me, "我的约定卡");
		final Activity card = Harness.next(me);
		assertTrue(card instanceof CardActivity);
		// The title, then each card's name followed by its 说明 link.
		Harness.waitText(card, "选择叫牌约定卡|精确叫牌|说明|自然叫牌|说明|上海叫牌|说明|");
		Harness.assertSent("ucenter/listbidsystem", "\"uid\":101", "\"sessionid\":\"s101\"");
		assertEquals("精确叫牌", checked(card));

		Harness.tapRow((ListView) card.findViewById(R.id.listBs), 1);
		assertTrue(Harness.waitFor(() -> "自然叫牌".equals(checked(card))));
		Harness.assertSent("bid/changebidsystem", "\"sys\":\"zr\"", "\"uid\":101");

		// A row's more link opens WebActivity titled with the card's name, and the expected url is
		// built from the card's url with the uid as a query parameter.
		row(card, "上海叫牌").findViewById(R.id.more).performClick();
		Intent web = shadowOf(card).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("上海叫牌", web.getStringExtra("title"));
		assertEquals("http://learn.cardgame.example/web/sl.html?uid=101", web.getStringExtra("url"));
	}

	@Test
	public void cardErrorsShowTheServerError() throws Exception {
		GameServer server = fresh();
		Intent intent = new Intent(Harness.app(), CardActivity.class).putExtra("uid", 101).putExtra("sessionid", "s101");
		server.answer("ucenter/listbidsystem", "{\"rcode\":\"9999\"}");
		Harness.start(CardActivity.class, intent);
		Harness.waitToast("服务器繁忙，请稍后再试");

		// Clears the first toast so the next waitToast cannot pass on the old text.
		ShadowToast.reset();
		server.answer("ucenter/listbidsystem", "{\"rcode\":\"0000\",\"mybs\":\"jq\"," + CARDS + "}");
		server.answer("bid/changebidsystem", "{\"rcode\":\"9999\"}");
		final Activity card = Harness.start(CardActivity.class, intent);
		assertTrue(Harness.waitFor(() -> "精确叫牌".equals(checked(card))));
		// Row 2 is 上海叫牌. Its change fails, so 精确叫牌 stays checked.
		Harness.tapRow((ListView) card.findViewById(R.id.listBs), 2);
		Harness.waitToast("服务器繁忙，请稍后再试");
		assertEquals("精确叫牌", checked(card));
	}

	/** The stand-in with no answers but the avatar's URL, as the server gives it for any name. */
	private static GameServer fresh() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("load/imgurl", "{\"rcode\":\"0000\",\"url\":\"" + server.url() + "pic/avatar.png\"}");
		return server;
	}

	private static void assertOpensLogin(Activity start) throws Exception {
		Activity login = Harness.next(start);
		assertTrue(login instanceof LoginActivity);
		// The start page passes health 1, which openLogin copies.
		assertEquals(1, login.getIntent().getIntExtra("health", 0));
		assertTrue(start.isFinishing());
	}

	/** LoginActivity as the start page opens it, with name and password typed (null: as saved). */
	private static LoginActivity openLogin(String name, String pwd) {
		LoginActivity login = Harness.start(LoginActivity.class, new Intent(Harness.app(), LoginActivity.class).putExtra("health", 1));
		// null keeps what the screen loaded from prefs. Otherwise both fields are set, the
		// password included.
		if (name != null) {
			((EditText) login.findViewById(R.id.username)).setText(name);
			((EditText) login.findViewById(R.id.password)).setText(pwd);
		}
		return login;
	}

	/** Taps 登录, closes the health notice the answer brings and returns the screen login opens. */
	private static Activity logIn(LoginActivity login) throws Exception {
		Harness.tap(login, "登录");
		// A successful login first shows a notice with 我知道了; the next screen is asked for only
		// after it is tapped.
		Harness.waitDialog("我知道了");
		Harness.tapDialog("我知道了");
		return Harness.next(login);
	}

	/** Types a wrong and then a right phone number on RegistMsisdnActivity; returns the code screen. */
	private static Activity sendCode(Activity phone, String method) throws Exception {
		EditText msisdn = (EditText) phone.findViewById(R.id.msisdn);
		// Seven digits are refused with a dialog before any request is sent.
		msisdn.setText("1381234");
		Harness.tap(phone, "下一步");
		Harness.waitDialog("请输入11位手机号码");
		assertTrue(Harness.server().requests("authen/" + method).isEmpty());
		msisdn.setText("13800138000");
		Harness.tap(phone, "下一步");
		// The code screen opens after the reply, so follow waits for it.
		Activity check = Harness.follow(phone).get();
		// The body must be exactly the msisdn object, with no other fields.
		assertEquals("{\"msisdn\":\"13800138000\"}", Harness.server().last("authen/" + method));
		assertEquals("13800138000", check.getIntent().getStringExtra("msisdn"));
		return check;
	}

	/** Types a short and then a four-digit code on CheckCodeActivity; returns the screen it opens. */
	private static Activity checkCode(Activity check, String method) throws Exception {
		EditText code = (EditText) check.findViewById(R.id.checkcode);
		// Two digits, refused locally.
		code.setText("12");
		Harness.tap(check, "下一步");
		Harness.waitDialog("请输入4位验证码");
		code.setText("1234");
		Harness.tap(check, "下一步");
		Activity next = Harness.follow(check).get();
		Harness.assertSent("authen/" + method, "\"code\":\"1234\"", "\"msisdn\":\"13800138000\"");
		assertEquals("13800138000", next.getIntent().getStringExtra("msisdn"));
		return next;
	}

	/** Registers lilei on RegistMainActivity and taps the entry dialog; returns the screen it opens. */
	private static Activity register(final Activity main) throws Exception {
		((EditText) main.findViewById(R.id.username)).setText("lilei");
		((EditText) main.findViewById(R.id.password)).setText("abc123");
		Harness.tap(main, "注册");
		Harness.waitDialog("点击进入");
		// The entry dialog is entered by clicking a layout, not a text, so it is clicked by id.
		Harness.dialog().findViewById(R.id.entryLayout).performClick();
		Activity next = Harness.follow(main).get();
		// The register screen finishes once it opens the next one.
		assertTrue(main.isFinishing());
		return next;
	}

	private static void assertBackToLogin(final Activity from) throws Exception {
		// The expired screen must finish and set notpush true. The MainTabActivity it opens has
		// CLEAR_TOP, opens LoginActivity, finishes, and leaves notpush false again.
		Harness.waitFinishing(from);
		assertTrue(SharedPreferencesUtil.loadBoolean(Harness.app(), "notpush"));
		Activity main = Harness.next(from);
		assertTrue(main instanceof MainTabActivity);
		// Masking checks only that CLEAR_TOP is set; other flags may be set too.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(Harness.next(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertFalse(SharedPreferencesUtil.loadBoolean(Harness.app(), "notpush"));
	}

	/** The row of a list screen that shows text. */
	private static View row(Activity a, String text) {
		// Uses the first visible TextView showing text. If none shows it, find returns null and
		// getParent throws NullPointerException.
		return (View) Harness.find(a.getWindow().getDecorView(), text).getParent();
	}

	/** The name of the card whose row on a card list shows the check. */
	private static String checked(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listBs);
		// Scans only the laid-out child rows; the first one whose check view is visible wins, and
		// null means none is checked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.choose).getVisibility() == View.VISIBLE) {
				return ((TextView) row.findViewById(R.id.bs)).getText().toString();
			}
		}
		return null;
	}
}
