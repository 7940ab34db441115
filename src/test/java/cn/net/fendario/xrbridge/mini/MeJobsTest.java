/*
 * Robolectric tests for the profile tab of a logged-in user and every screen opened from it, run
 * against a scripted GameServer. Each test starts from Harness.fresh(), scripts answers per
 * endpoint with server.answer, and drives the UI through Harness presses, taps and clicks. It then
 * checks two things: the request bodies the app sent (waitSent, assertSent, requests, last) and
 * what each screen shows or starts. The static helpers build JSON answers (info, ranks, history,
 * RECORDS, COMMENTS) and find the list of a given adapter inside a pager. An endpoint left without
 * an answer, or answered with a non-"0000" rcode, drives the failure paths.
 */
package cn.net.fendario.xrbridge.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.match.ChampionshipMatchActivity;
import cn.net.fendario.xrbridge.mini.match.DsfAdapter;
import cn.net.fendario.xrbridge.mini.match.GradeAdapter;
import cn.net.fendario.xrbridge.mini.match.JyfAdapter;
import cn.net.fendario.xrbridge.mini.match.WzfAdapter;
import cn.net.fendario.xrbridge.mini.match.exam.ExamResultActivity;
import cn.net.fendario.xrbridge.mini.match.grad.AppraisalActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.OrgMatchAtcivity;
import cn.net.fendario.xrbridge.mini.myself.AboutActivity;
import cn.net.fendario.xrbridge.mini.myself.BestPbnActivity;
import cn.net.fendario.xrbridge.mini.myself.ChangePwdActivity;
import cn.net.fendario.xrbridge.mini.myself.CommentActivity;
import cn.net.fendario.xrbridge.mini.myself.DetailAddActivity;
import cn.net.fendario.xrbridge.mini.myself.FeedBackActivity;
import cn.net.fendario.xrbridge.mini.myself.FeedBackContentActivity;
import cn.net.fendario.xrbridge.mini.myself.GradeDetailActivity;
import cn.net.fendario.xrbridge.mini.myself.MyCardCollectActivity;
import cn.net.fendario.xrbridge.mini.myself.MyRankingActivity;
import cn.net.fendario.xrbridge.mini.myself.MyselfCenterActivity;
import cn.net.fendario.xrbridge.mini.myself.PlaySettingActivity;
import cn.net.fendario.xrbridge.mini.myself.QRCodeActivity;
import cn.net.fendario.xrbridge.mini.myself.ScoreRankActivity;
import cn.net.fendario.xrbridge.mini.myself.SettingActivity;
import cn.net.fendario.xrbridge.mini.myself.TaoliActivity;
import cn.net.fendario.xrbridge.mini.myself.UpdateUserImgActivity;
import cn.net.fendario.xrbridge.mini.myself.UpgradeActivity;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.ChampionAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DoubleIMpAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DualAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.DualMAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.ExamAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.FriendPkAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.GroupAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.OrgAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.SaycAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.StoreAdapter;
import cn.net.fendario.xrbridge.mini.myself.cardrecord.YdAdapter;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import server.GameServer;

/** The 我 tab: profile, certificates, personal data, grade, rankings, taoli, card records, comments, best contract, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Smallest answer the tests treat as success. Other rcodes carrying a msg are expected to
	 * surface that msg as a toast or dialog.
	 */
	private static final String OK = "{\"rcode\":\"0000\"}";

	/** The profile of user 101; extra is more JSON fields. */
	private static String info(GameServer server, String extra) {
		// extra is spliced in just before the closing brace, so it must start with a comma, as in
		// ",\"teacher\":1". The paired fields such as exppoint "1200,2000" are shown whole on the
		// tab and as "1200/2000" in the grade detail. The portrait points at the test server so
		// the image download can be observed.
		return "{\"rcode\":\"0000\",\"username\":\"王小明\",\"portrait\":\"" + server.url() + "pic/avatar.png\",\"bidsystem\":\"精确\","
				+ "\"pknum\":\"12\",\"pkwin\":\"7\",\"exppoint\":\"1200,2000\",\"masterpoint\":\"35,50\",\"positionpoint\":\"80,100\","
				+ "\"masterpointlevel\":3,\"birthday\":\"1990-5-7\",\"msisdn\":\"13800000000\"" + extra + "}";
	}

	/** The 我 tab of a logged-in user once its profile answer has arrived. */
	private static Activity me(GameServer server, String extra) throws Exception {
		// The answer is scripted before the tab opens so that the tab's first getinfonew request
		// already gets it.
		server.answer("ucenter/getinfonew", info(server, extra));
		// The first test shows that main tab index 3 is a MyselfCenterActivity.
		final Activity me = Harness.mainTab(3);
		// Waiting for the server's user name guarantees that callers see the server profile, not a
		// cached copy.
		Harness.waitText(me, "王小明");
		return me;
	}

	/**
	 * Assumes the drawable is a BitmapDrawable; any other drawable type makes the cast throw. The
	 * tests poll this until the downloaded portrait gives a width of 60.
	 */
	private static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * With no getinfonew answer scripted, the first request fails. During that window only the
	 * cached profile is shown and the rows that need the server profile do nothing. A later
	 * successful load replaces both the screen and the cache.
	 */
	@Test
	public void theProfileShowsTheCachedCopyThenTheServersAndItsActionsWaitForIt() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		RespGetInfo cached = new RespGetInfo();
		cached.setUsername("旧名字");
		cached.setBidsystem("自然");
		cached.setPknum("3");
		cached.setPkwin("1");
		cached.setExppoint("100,1");
		// The cache key is the uid followed by "myselfinfo", here "101myselfinfo". It is checked
		// again at the end, once the server copy has overwritten it.
		SharedPreferencesUtil.SaveData(Harness.app(), "101myselfinfo", cached);
		Activity me = Harness.mainTab(3);
		assertTrue(me instanceof MyselfCenterActivity);
		Harness.assertShows(me, "旧名字|");
		Harness.assertShows(me, "约定卡：自然|");
		Harness.waitSent("ucenter/getinfonew", 1);
		Harness.assertSent("ucenter/getinfonew", "\"sessionid\":\"s101\"");
		// The failed load shows the generic busy toast but leaves the cached name and bid system
		// on screen.
		Harness.waitToast("服务器繁忙，请稍后再试");
		// Each of these four rows must start no activity while only the cached profile is loaded.
		// getNextStartedActivity returning null proves that.
		for (String row : new String[] { "等级详情", "我的牌谱", "我的证书", "设置" }) {
			Harness.press(me, row);
			assertNull(row, shadowOf(me).getNextStartedActivity());
		}
		// The cached profile has no teacher field, so the taoli row stays hidden. It appears below
		// only after a profile with teacher 1.
		assertFalse(Harness.texts(me).contains("桃李榜"));

		// Reopening the tab with a scripted answer replaces the cached values. teacher 1 brings in
		// the taoli row.
		me = me(server, ",\"teacher\":1");
		Harness.assertShows(me, "王小明|", "约定卡：精确|", "1200,2000|", "12|", "7|", "桃李榜|");
		final ImageView face = (ImageView) me.findViewById(R.id.face);
		assertTrue(Harness.waitFor(() -> width(face) == 60));
		// The portrait url from the profile is also stored under picture_key.
		assertEquals(server.url() + "pic/avatar.png", SharedPreferencesUtil.loadString(me, "picture_key"));
		assertEquals("王小明", ((RespGetInfo) SharedPreferencesUtil.LoadData(me, "101myselfinfo")).getUsername());
		Harness.press(me, "我的约定卡");
		assertEquals(CardActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A successful certificate answer with two urls shows a popup and dims the window of the tab's
	 * parent to alpha 0.3 with FLAG_DIM_BEHIND. Dismissing the popup restores alpha 1. An answer
	 * with rcode 9941 instead shows its msg in a dialog whose button opens the personal data
	 * screen.
	 */
	@Test
	public void certificatesShowInADimmedPopupOrAskToCompleteThePersonalData() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		server.answer("ucenter/getcertificate", "{\"rcode\":\"0000\",\"certificates\":[{\"url\":\"" + server.url()
				+ "pic/c1.html\"},{\"url\":\"" + server.url() + "pic/c2.html\"}]}");
		Harness.press(me, "我的证书");
		Harness.waitSent("ucenter/getcertificate", 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The dim is read from me.getParent()'s window because the tab activity is hosted inside a
		// parent activity.
		WindowManager.LayoutParams lp = me.getParent().getWindow().getAttributes();
		assertEquals(0.3f, lp.alpha, 0.001);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		popup.dismiss();
		assertEquals(1f, me.getParent().getWindow().getAttributes().alpha, 0.001);

		server.answer("ucenter/getcertificate", "{\"rcode\":\"9941\",\"msg\":\"请先完善个人资料\"}");
		Harness.press(me, "我的证书");
		Harness.waitSent("ucenter/getcertificate", 2);
		Harness.waitDialog("请先完善个人资料");
		Harness.tapDialog("完善资料");
		// The button on the dialog leads to UpdateUserImgActivity, prefilled with the profile's
		// user name.
		Activity data = Harness.next(me);
		assertTrue(data instanceof UpdateUserImgActivity);
		assertEquals("王小明", ((TextView) data.findViewById(R.id.tv_userName)).getText().toString());
	}

	/**
	 * Pressing the user name opens the personal data screen, filled from the profile's name,
	 * birthday and phone number. The gallery path runs pick, then crop, then upload. The camera
	 * path runs capture, then crop.
	 */
	@Test
	public void aNewPictureFromTheGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		Harness.press(me, "王小明");
		UpdateUserImgActivity data = (UpdateUserImgActivity) Harness.next(me);
		Harness.assertShows(data, "王小明|", "1990-5-7|", "13800000000|");

		// External storage is marked mounted before choosing a picture. The camera branch below
		// relies on a file in that directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.answer("picupload", "{\"rcode\":\"0000\",\"portraiturl\":\"" + server.url() + "pic/avatar.png\"}");
		Harness.click(data, R.id.face);
		Harness.pickItem("从相册选择");
		// Each giveBack returns the request it answered. The first is the gallery pick, whose
		// content uri reply must lead to a crop request; the crop reply carries a 200x200 bitmap
		// under "data" and triggers the upload.
		assertEquals(Intent.ACTION_PICK, Harness.giveBack(data, new Intent().setData(Uri.parse("content://media/external/images/1"))).getAction());
		assertEquals("com.android.camera.action.CROP",
				Harness.giveBack(data, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))).getAction());
		Harness.waitToast("头像设置成功");
		// The multipart upload uses field name portrait and a file named after the uid (101.jpg),
		// and carries the session id.
		Harness.assertSent("picupload", "name=\"portrait\"", "101.jpg", "s101");
		final ImageView face = (ImageView) data.findViewById(R.id.face);
		assertTrue(Harness.waitFor(() -> width(face) == 60));
		assertEquals(server.url() + "pic/avatar.png", SharedPreferencesUtil.loadString(data, "picture_key"));

		Harness.click(data, R.id.face);
		Harness.pickItem("拍照");
		Intent camera = shadowOf(data).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No real camera writes the photo, so the test creates the 101.jpg file that the camera
		// intent points to before returning RESULT_OK.
		new File(Environment.getExternalStorageDirectory(), "101.jpg").createNewFile();
		// The result carries no data Intent. The app must crop from the file on disk and send a
		// crop request.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(data).getNextStartedActivity().getAction());
	}

	/**
	 * DatePickerDialog months are zero-based, so picking (2000, 0, 2) sends "2000-1-2", with no
	 * zero padding. A refused second pick, (2001, 4, 6), would have been "2001-5-6"; it shows the
	 * server's msg and the label falls back to the last accepted date.
	 */
	@Test
	public void theBirthdayIsPickedAndSentAndRevertsWhenRefused() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		Harness.press(me, "王小明");
		Activity data = Harness.next(me);
		server.answer("ucenter/setinfo", OK);
		pickBirthday(data, 2000, 0, 2);
		Harness.waitSent("ucenter/setinfo", 1);
		Harness.assertSent("ucenter/setinfo", "\"birthday\":\"2000-1-2\"");
		Harness.waitToast("设置成功");
		server.answer("ucenter/setinfo", "{\"rcode\":\"9945\",\"msg\":\"生日不能晚于今天\"}");
		pickBirthday(data, 2001, 4, 6);
		Harness.waitSent("ucenter/setinfo", 2);
		Harness.waitToast("生日不能晚于今天");
		assertEquals("2000-1-2", ((TextView) data.findViewById(R.id.tv_birthday)).getText().toString());
	}

	/**
	 * Finds the birthday row by pressing its current text, so the label must already show a date.
	 * The picked date is applied with updateDate and confirmed with the positive button, as a user
	 * would.
	 */
	private static void pickBirthday(Activity data, int year, int month, int day) {
		Harness.press(data, ((TextView) data.findViewById(R.id.tv_birthday)).getText().toString());
		DatePickerDialog picker = (DatePickerDialog) Harness.dialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * An empty entry only toasts and sends nothing. A confirmed entry is sent, finishes the add
	 * screen, and its result is forwarded with giveBack. After that the real-name row is no longer
	 * clickable, and for the member number the arrow icon is hidden.
	 */
	@Test
	public void realNameAndMemberNumberAreConfirmedSentAndLockTheirRows() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		Harness.press(me, "王小明");
		Activity data = Harness.next(me);
		server.answer("ucenter/setrealname", OK);
		server.answer("ucenter/setzqxmno", OK);

		Harness.click(data, R.id.rl_name);
		Activity add = Harness.next(data);
		assertTrue(add instanceof DetailAddActivity);
		Harness.assertShows(add, "输入真实姓名|");
		Harness.press(add, "完成");
		assertEquals("内容不能为空", Harness.toast());
		((EditText) add.findViewById(R.id.et_send_msg)).setText("王明");
		Harness.press(add, "完成");
		Harness.tapDialog("提交");
		Harness.waitSent("ucenter/setrealname", 1);
		Harness.assertSent("ucenter/setrealname", "\"realname\":\"王明\"");
		Harness.waitToast("提交成功");
		assertTrue(add.isFinishing());
		// giveBack forwards add's result to the data screen, which is how the new name reaches
		// tv_name.
		Harness.giveBack(data, add);
		assertEquals("王明", ((TextView) data.findViewById(R.id.tv_name)).getText().toString());
		assertFalse(data.findViewById(R.id.rl_name).isClickable());

		Harness.click(data, R.id.rl_zqx);
		final Activity add2 = Harness.next(data);
		EditText number = (EditText) add2.findViewById(R.id.et_send_msg);
		// The field keeps only the first six characters: "1234567" becomes "123456", and that is
		// what is sent.
		number.setText("1234567");
		assertEquals("123456", number.getText().toString());
		Harness.press(add2, "完成");
		Harness.tapDialog("提交");
		Harness.waitSent("ucenter/setzqxmno", 1);
		Harness.assertSent("ucenter/setzqxmno", "\"zqxmno\":\"123456\"");
		// The result intent is set only once the server has accepted the number, so the test waits
		// for it before forwarding it.
		assertTrue(Harness.waitFor(() -> shadowOf(add2).getResultIntent() != null));
		Harness.giveBack(data, add2);
		assertEquals("123456", ((TextView) data.findViewById(R.id.tv_zqx)).getText().toString());
		assertEquals(View.GONE, data.findViewById(R.id.iv_zqx).getVisibility());
	}

	/** The web page from opened: its title and url. */
	private static String web(Activity from) {
		// Consumes the next started intent; a second call sees the one after it. It fails unless
		// that intent targets WebActivity, and returns "title url" for a one-line comparison.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("title") + " " + next.getStringExtra("url");
	}

	/** What row i of a list or grid shows. */
	private static String row(AdapterView<?> list, int i) {
		// Builds a fresh row view with a null convertView. The text therefore reflects the
		// adapter's data whatever rows are attached on screen.
		return Harness.texts(list.getAdapter().getView(i, null, list));
	}

	/**
	 * The profile carries curcplevelstatus 1, honours "2,0,1" (shown as ×2, ×0, ×1) and three
	 * monthly history entries. The detail shows 3月 while its list holds two rows. Each info row
	 * opens mplurl with its value filled into %d: master points 35, experience 1200, position 80,
	 * level 3. The level-up screen opens after the first visit only.
	 */
	@Test
	public void gradeDetailShowsHistoryPointsPkAndHonoursOpensItsPagesAndALevelUpOnce() throws Exception {
		GameServer server = Harness.fresh();
		String grade = ",\"curcplevelstatus\":1,\"honor\":\"2,0,1\",\"cplevelhistory\":[{\"cplevel\":1,\"month\":\"1月\",\"linestate\":1},"
				+ "{\"cplevel\":2,\"month\":\"2月\",\"linestate\":0},{\"cplevel\":3,\"month\":\"3月\",\"linestate\":0}],"
				+ "\"mplmore\":{\"mplurl\":\"http://learn.example/mpl?v=%d\",\"mpl\":3,\"exp\":1200,\"mp\":35,\"pos\":80}";
		Activity me = me(server, grade);
		// img_unread is forced visible so that the press can be seen to hide it.
		me.findViewById(R.id.img_unread).setVisibility(View.VISIBLE);
		Harness.press(me, "等级详情");
		assertEquals(View.GONE, me.findViewById(R.id.img_unread).getVisibility());
		// Pressing the row stores the first parts of masterpoint "35,50" and exppoint "1200,2000"
		// under keys suffixed with the uid 101.
		assertEquals("35", SharedPreferencesUtil.loadString(me, "grade_dsf101"));
		assertEquals("1200", SharedPreferencesUtil.loadString(me, "grade_jyf101"));
		Activity detail = Harness.next(me);
		assertTrue(detail instanceof GradeDetailActivity);
		Harness.assertShows(detail, "3月|", "1200/2000|", "35/50|", "80/100|", "12|", "7|", "×2|", "×0|", "×1|");
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_level)).getText().toString());
		AdapterView<?> history = (AdapterView<?>) detail.findViewById(R.id.listView);
		assertEquals(2, history.getAdapter().getCount());
		assertTrue(row(history, 1).contains("2月|"));
		assertEquals(View.GONE, detail.findViewById(R.id.jslayout).getVisibility());

		// With curcplevelstatus 1 the detail screen itself starts UpgradeActivity.
		Activity upgrade = Harness.next(detail);
		assertTrue(upgrade instanceof UpgradeActivity);
		Harness.assertShows(upgrade, "恭喜你升级到1|");
		Harness.press(upgrade, "分享");
		// Sharing without the messaging app installed shows a toast and starts nothing.
		assertEquals("您还没有安装微信", Harness.toast());
		assertNull(shadowOf(upgrade).getNextStartedActivity());
		Harness.press(upgrade, "关闭");
		assertTrue(upgrade.isFinishing());

		Harness.press(detail, "大师分");
		assertEquals("大师分 http://learn.example/mpl?v=35", web(detail));
		Harness.press(detail, "经验值");
		assertEquals("经验分 http://learn.example/mpl?v=1200", web(detail));
		Harness.press(detail, "位置分");
		assertEquals("位置分 http://learn.example/mpl?v=80", web(detail));
		Harness.press(detail, "当前等级");
		assertEquals("等级 http://learn.example/mpl?v=3", web(detail));

		// On the second visit no level-up screen is started, yet the history is shown the same
		// way.
		Harness.press(me, "等级详情");
		detail = Harness.next(me);
		assertNull(shadowOf(detail).getNextStartedActivity());
		Harness.assertShows(detail, "3月|");
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.listView)).getAdapter().getCount());
	}

	/** The list of the pager's page whose rows an adapter of class cls makes. */
	private static ListView page(ViewPager pager, Class<?> cls) {
		// Searches only the pages the ViewPager currently holds as children, which are the ones
		// near its current item. A page far from it raises the AssertionError. isInstance also
		// accepts subclasses of cls, unlike list(View, Class).
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lv);
			if (list != null && cls.isInstance(list.getAdapter())) {
				return list;
			}
		}
		throw new AssertionError("no page of " + cls.getSimpleName());
	}

	/**
	 * Builds "list":[...] with n entries ranked from to from+n-1. Rank 1 is the logged-in uid 101
	 * with the profile name; rank i is otherwise uid 200+i named "选手"+i. exp, mp and pos are
	 * 900-i, 90-i and 60-i. For i=2 that gives uid 202 and scores "898", "88" and "58", the values
	 * expected in scores below.
	 */
	private static String ranks(String list, int from, int n) {
		StringBuilder sb = new StringBuilder("\"" + list + "\":[");
		for (int i = from; i < from + n; i++) {
			sb.append(i > from ? "," : "").append("{\"rank\":" + i + ",\"uid\":" + (i == 1 ? 101 : 200 + i) + ",\"uname\":\"" + (i == 1 ? "王小明" : "选手" + i)
					+ "\",\"ml\":3,\"exp\":\"" + (900 - i) + "\",\"mp\":\"" + (90 - i) + "\",\"pos\":\"" + (60 - i) + "\"}");
		}
		return sb.append("]").toString();
	}

	/**
	 * The grade tab pages by size: a page shorter than size ends the loading. The other three tabs
	 * each send their own type when first shown. In the master-point list only the user's own row
	 * opens that user's history.
	 */
	@Test
	public void myRankingLoadsFourPagedTabsAndMyMasterPointRowOpensItsHistory() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		String url = ",\"url\":\"" + server.url() + "pic/avatar.png\"";
		server.answer("ucenter/myrank", "{\"rcode\":\"0000\",\"size\":2" + url + "," + ranks("ml", 1, 2) + "," + ranks("exp", 1, 2) + ","
				+ ranks("master", 1, 2) + "," + ranks("pos", 1, 2) + "}");
		Harness.press(me, "排行榜");
		Activity rank = Harness.next(me);
		assertTrue(rank instanceof MyRankingActivity);
		Harness.waitSent("ucenter/myrank", 1);
		// The first request is type 0 (grade) at page 0.
		Harness.assertSent("ucenter/myrank", "\"type\":0", "\"page\":0");
		ViewPager pager = (ViewPager) rank.findViewById(R.id.pager);
		ListView grade = page(pager, GradeAdapter.class);
		assertEquals(2, grade.getAdapter().getCount());
		assertTrue(row(grade, 0), row(grade, 0).contains("1|王小明|"));
		assertTrue(row(grade, 1), row(grade, 1).contains("2|选手2|"));

		// Page 1 answers one row while size is 2. The list grows to 3, and the short page stops
		// further requests, so the second scroll sends nothing.
		server.answer("ucenter/myrank", "{\"rcode\":\"0000\",\"size\":2" + url + "," + ranks("ml", 3, 1) + "}");
		Harness.scrollToEnd(grade);
		Harness.waitSent("ucenter/myrank", 2);
		Harness.assertSent("ucenter/myrank", "\"page\":1");
		assertEquals(3, grade.getAdapter().getCount());
		Harness.scrollToEnd(grade);
		Harness.settle();
		assertEquals(2, server.requests("ucenter/myrank").size());

		String[] tabs = { "经验分", "大师分", "位置分" };
		Class<?>[] adapters = { JyfAdapter.class, DsfAdapter.class, WzfAdapter.class };
		String[] scores = { "898|", "88|", "58|" };
		// size 20 here, so these two-row pages would not by themselves end paging on the remaining
		// tabs.
		server.answer("ucenter/myrank", "{\"rcode\":\"0000\",\"size\":20" + url + "," + ranks("exp", 1, 2) + "," + ranks("master", 1, 2) + ","
				+ ranks("pos", 1, 2) + "}");
		// Tab t sends type t+1, and the test expects the pager to land on item t+2. For example,
		// the experience tab sends type 1 on item 2. Its second row starts with rank and name and
		// ends with that tab's score.
		for (int t = 0; t < 3; t++) {
			Harness.tap(rank, tabs[t]);
			Harness.waitSent("ucenter/myrank", 3 + t);
			Harness.assertSent("ucenter/myrank", "\"type\":" + (t + 1));
			assertEquals(t + 2, pager.getCurrentItem());
			ListView list = page(pager, adapters[t]);
			assertTrue(row(list, 1), row(list, 1).startsWith("2|选手2|") && row(list, 1).endsWith(scores[t]));
		}
		ListView master = page(pager, DsfAdapter.class);
		// Row 1 belongs to uid 202 and starts nothing. Row 0 is uid 101, the user, and opens
		// ScoreRankActivity.
		master.getAdapter().getView(1, null, master).performClick();
		assertNull(shadowOf(rank).getNextStartedActivity());
		master.getAdapter().getView(0, null, master).performClick();
		assertEquals(ScoreRankActivity.class.getName(), Harness.started(rank).getComponent().getClassName());
	}

	/**
	 * Entries from to from+n-1 with rank i, date "2024-0i-01", description with i and changescore
	 * "+i". The single month digit keeps the date valid only for i up to 9; the tests use 1 to 6.
	 */
	private static String history(int from, int n) {
		StringBuilder sb = new StringBuilder("{\"rcode\":\"0000\",\"datas\":[");
		for (int i = from; i < from + n; i++) {
			sb.append(i > from ? "," : "").append("{\"rank\":\"" + i + "\",\"date\":\"2024-0" + i + "-01\",\"des\":\"每日比赛" + i + "\",\"changescore\":\"+" + i + "\"}");
		}
		return sb.append("]}").toString();
	}

	/**
	 * Unlike the ranking answers, these carry no size. Paging continues through full pages and
	 * stops only after a reply with no datas. Pages 1 and 2 add rows 3-4 and 5-6, and page 3
	 * answers OK: that gives 6 rows and 4 requests, with no fifth after the last scroll.
	 */
	@Test
	public void masterPointHistoryIsPagedUntilTheServerHasNoMore() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("ucenter/mphistory", history(1, 2));
		Activity scores = Harness.start(ScoreRankActivity.class, null);
		Harness.waitSent("ucenter/mphistory", 1);
		ListView list = (ListView) scores.findViewById(R.id.listView);
		assertTrue(row(list, 1), row(list, 1).contains("2024-02-01|每日比赛2|+2|2|"));
		for (int page = 1; page <= 3; page++) {
			server.answer("ucenter/mphistory", page < 3 ? history(2 * page + 1, 2) : OK);
			Harness.scrollToEnd(list);
			Harness.waitSent("ucenter/mphistory", page + 1);
			Harness.assertSent("ucenter/mphistory", "\"page\":" + page);
		}
		assertEquals(6, list.getAdapter().getCount());
		Harness.scrollToEnd(list);
		Harness.settle();
		assertEquals(4, server.requests("ucenter/mphistory").size());
	}

	/**
	 * Five medals with own alternating 1,0,1,0,1 fill a grid of 8 cells, and two honours fill 4.
	 * Both grids are padded to the next multiple of four with blank cells, which is why honour
	 * cell 3 reads "". Medal cells show name and des, while honour cells show only des. btn_right
	 * opens desurl under the title 说明.
	 */
	@Test
	public void aTeachersTaoliBoardShowsTotalsAndPaddedGridsAndItsDescription() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, ",\"teacher\":1");
		StringBuilder medals = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			medals.append(i > 1 ? "," : "").append("{\"img\":\"m" + i + ".png\",\"name\":\"勋章" + i + "\",\"des\":\"" + i + "枚\",\"own\":" + (i % 2) + "}");
		}
		server.answer("ucenter/gettaoli", "{\"rcode\":\"0000\",\"totalnum\":120,\"totaldes\":\"累计学生\",\"taolinum\":8,\"taolides\":\"桃李之星\","
				+ "\"imgurl\":\"" + server.url() + "pic/%s\",\"desurl\":\"http://learn.example/taoli.html\",\"medals\":[" + medals
				+ "],\"honors\":[{\"img\":\"h1.png\",\"name\":\"名师\",\"des\":\"年度名师\",\"own\":1},{\"img\":\"h2.png\",\"name\":\"金牌\",\"des\":\"金牌教练\",\"own\":0}]}");
		Harness.press(me, "桃李榜");
		Activity taoli = Harness.next(me);
		assertTrue(taoli instanceof TaoliActivity);
		Harness.waitSent("ucenter/gettaoli", 1);
		Harness.assertShows(taoli, "120|累计学生|", "8|桃李之星|");
		AdapterView<?> medalGrid = (AdapterView<?>) taoli.findViewById(R.id.gvh);
		AdapterView<?> honorGrid = (AdapterView<?>) taoli.findViewById(R.id.gv);
		assertEquals(8, medalGrid.getAdapter().getCount());
		assertEquals(4, honorGrid.getAdapter().getCount());
		assertEquals("勋章5|5枚|", row(medalGrid, 4));
		assertEquals("年度名师|", row(honorGrid, 0));
		assertEquals("金牌教练|", row(honorGrid, 1));
		assertEquals("", row(honorGrid, 3));
		Harness.click(taoli, R.id.btn_right);
		assertEquals("说明 http://learn.example/taoli.html", web(taoli));
	}

	/** The list on a shown page of the pager whose rows an adapter of exactly class cls makes. */
	private static ListView list(View v, Class<?> cls) {
		// Depth-first search for a ListView whose adapter class equals cls exactly; subclasses do
		// not match. It returns null when none is attached, so callers fail on the following
		// getAdapter call.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getClass() == cls) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = list(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Two records of each kind, the way history/cardrecord lists them. */
	private static final String RECORDS = "\"dc\":[{\"dealid\":9001,\"matchtype\":2,\"name\":\"每日比赛\",\"con\":\"4S\",\"dec\":\"南\",\"result\":\"+420\",\"tags\":\"好牌\"},"
			+ "{\"dealid\":9002,\"matchtype\":1,\"name\":\"快速赛\",\"con\":\"3NT\",\"dec\":\"北\",\"result\":\"-50\",\"tags\":\"失误\"}],"
			+ "\"cm\":[{\"cmid\":11,\"name\":\"春季赛\",\"date\":\"2024-04-01\",\"rank\":\"5\",\"matchtype\":1},{\"cmid\":12,\"name\":\"周周赛\",\"date\":\"2024-05-01\",\"rank\":\"3\",\"matchtype\":2}],"
			+ "\"gm\":[{\"gmid\":40,\"date\":\"2024-05-01\",\"gname\":\"二班\",\"result\":\"负\",\"ispractice\":0},{\"gmid\":41,\"date\":\"2024-05-02\",\"gname\":\"一班\",\"result\":\"胜\",\"ispractice\":1}],"
			+ "\"exam\":[{\"examid\":5,\"name\":\"模拟考试\",\"groupname\":\"一班\",\"date\":\"2024-05-03\",\"matchtype\":1},{\"examid\":8,\"name\":\"等级评定\",\"groupname\":\"二班\",\"date\":\"2024-05-04\",\"matchtype\":2}],"
			+ "\"pk\":[{\"pkid\":76,\"date\":\"2024-05-01\",\"fname\":\"韩梅梅\",\"result\":\"负\"},{\"pkid\":77,\"date\":\"2024-05-02\",\"fname\":\"李雷\",\"result\":\"胜\"}],"
			+ "\"dt\":[{\"date\":\"2024-05-03\",\"name\":\"双人赛\",\"score\":\"48%\",\"imp\":\"-3\",\"rank\":\"9\"},{\"date\":\"2024-05-04\",\"name\":\"双人赛\",\"score\":\"55%\",\"imp\":\"+12\",\"rank\":\"2\"}],"
			+ "\"dualmatch\":[{\"matchid\":87,\"date\":\"2024-05-01\",\"opponent1\":\"丙队\",\"opponent2\":\"丁队\",\"score\":\"20\",\"rank\":\"4\"},"
			+ "{\"matchid\":88,\"date\":\"2024-05-08\",\"opponent1\":\"甲队\",\"opponent2\":\"乙队\",\"score\":\"35\",\"rank\":\"1\"}],"
			+ "\"orgm\":[{\"orgid\":8,\"name\":\"城市联赛\",\"ggurl\":\"http://learn.example/org8\",\"date\":\"2024-04-02\",\"rank\":\"6\"},"
			+ "{\"orgid\":9,\"name\":\"机构杯\",\"ggurl\":\"http://learn.example/org9\",\"date\":\"2024-05-02\",\"rank\":\"2\"}]";

	/** Opens tab text of my card records; returns the list of its page once its first page arrived. */
	private static ListView recordTab(GameServer server, Activity collect, String text, int type, Class<?> adapter) throws Exception {
		// Counting the requests first makes waitSent wait for exactly one new request from this
		// tap.
		int sent = server.requests("history/cardrecord").size();
		Harness.tap(collect, text);
		Harness.waitSent("history/cardrecord", sent + 1);
		String body = server.last("history/cardrecord");
		// The type must be followed by a comma or the closing brace. Otherwise type 6 would also
		// match a body with "\"type\":63", and 61 or 62 could be confused the same way.
		assertTrue(body, body.contains("\"type\":" + type + ",") || body.endsWith("\"type\":" + type + "}"));
		ListView list = list(collect.findViewById(R.id.pager), adapter);
		assertEquals(text, 2, list.getAdapter().getCount());
		return list;
	}

	/** Taps row i of a record list; the deal replays in the engine, whose call is returned. */
	private static String replay(Activity collect, ListView list, int i) throws Exception {
		// Harness.game returns the engine call the tap made, as a string such as "jumpDealLog(101,
		// s101, 2, 9001)".
		Harness.tapRow(list, i);
		return Harness.game(collect);
	}

	/**
	 * Opening the screen loads the first tab. Each of the ten recordTab calls adds one request,
	 * giving 11. Going back to the first tab at the end sends nothing, so a tab is loaded only
	 * once. Rows start with their 1-based position, and each tap either replays in the engine or
	 * starts a match screen with that record's ids.
	 */
	@Test
	public void myCardRecordsLoadElevenTabsAndEachRowReplaysItsDealOrOpensItsMatch() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		server.answer("history/cardrecord", "{\"rcode\":\"0000\",\"size\":20," + RECORDS + "}");
		Harness.press(me, "我的牌谱");
		Activity collect = Harness.next(me);
		assertTrue(collect instanceof MyCardCollectActivity);
		Harness.waitSent("history/cardrecord", 1);
		Harness.assertSent("history/cardrecord", "\"page\":0");
		ListView list = list(collect.findViewById(R.id.pager), StoreAdapter.class);
		assertEquals("1|每日比赛|+420|4S|南|好牌|", row(list, 0));
		// The first dc record has matchtype 2 and dealid 9001. Both appear in the replay call
		// together with the uid and session.
		assertEquals("jumpDealLog(101, s101, 2, 9001)", replay(collect, list, 0));

		list = recordTab(server, collect, "冠军赛", 6, ChampionAdapter.class);
		assertEquals("2|2024-05-01|周周赛|3|", row(list, 1));
		Harness.tapRow(list, 1);
		Intent cm = shadowOf(collect).getNextStartedActivity();
		assertEquals(ChampionshipMatchActivity.class.getName(), cm.getComponent().getClassName());
		assertEquals("周周赛", cm.getStringExtra("title"));
		// Row 1 is the second cm entry, cmid 12, and it is opened in look mode 1.
		assertEquals(12, cm.getIntExtra("cmid", 0));
		assertEquals(1, cm.getIntExtra("look", 0));

		list = recordTab(server, collect, "团队赛", 7, GroupAdapter.class);
		assertEquals("2|2024-05-02|一班|胜|", row(list, 1));
		// The last argument follows ispractice. gmid 41 with ispractice 1 replays with 2, and gmid
		// 40 with ispractice 0 replays with 3.
		assertEquals("jumpHisRecord(101, s101, 2024-05-02, 41, 2)", replay(collect, list, 1));
		assertEquals("jumpHisRecord(101, s101, 2024-05-01, 40, 3)", replay(collect, list, 0));

		list = recordTab(server, collect, "每日考试", -1, ExamAdapter.class);
		assertEquals("1|模拟考试|2024-05-03|一班|", row(list, 0));
		// The exam tab sends type -1 and branches on matchtype. Exam 5 has matchtype 1 and opens
		// ExamResultActivity; exam 8 has matchtype 2 and opens AppraisalActivity.
		Harness.tapRow(list, 0);
		Intent exam = shadowOf(collect).getNextStartedActivity();
		assertEquals(ExamResultActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("模拟考试", exam.getStringExtra("name"));
		assertEquals(5, exam.getIntExtra("id", 0));
		Harness.tapRow(list, 1);
		Intent grad = shadowOf(collect).getNextStartedActivity();
		assertEquals(AppraisalActivity.class.getName(), grad.getComponent().getClassName());
		assertEquals(8, grad.getIntExtra("id", 0));

		list = recordTab(server, collect, "好友赛", 4, FriendPkAdapter.class);
		assertEquals("2|2024-05-02|李雷|胜|", row(list, 1));
		assertEquals("jumpGamePk(101, s101, 77, 同学PK, 4)", replay(collect, list, 1));

		list = recordTab(server, collect, "远动都市", 63, YdAdapter.class);
		// This tab shows the dt score "55%", while the 每日双关 tab below shows imp "+12" from the
		// same records. Both replay with gmid 0 and their own type.
		assertEquals("2|2024-05-04|双人赛|55%|2|", row(list, 1));
		assertEquals("jumpHisRecord(101, s101, 2024-05-04, 0, 63)", replay(collect, list, 1));

		list = recordTab(server, collect, "每日双关", 1, DoubleIMpAdapter.class);
		assertEquals("2|2024-05-04|双人赛|+12|2|", row(list, 1));
		assertEquals("jumpHisRecord(101, s101, 2024-05-04, 0, 1)", replay(collect, list, 1));

		list = recordTab(server, collect, "SAYC", 51, SaycAdapter.class);
		assertEquals("jumpHisRecord(101, s101, 2024-05-03, 0, 51)", replay(collect, list, 0));

		list = recordTab(server, collect, "复式", 61, DualAdapter.class);
		// The two opponents are joined with " / ". Replays use the record's matchid with the tab's
		// type, 61 or 62.
		assertEquals("2|2024-05-08|甲队 / 乙队|35|1|", row(list, 1));
		assertEquals("jumpGame(101, s101, 每周百副黄卡, 61, 88)", replay(collect, list, 1));

		list = recordTab(server, collect, "复式独立", 62, DualMAdapter.class);
		assertEquals("jumpGame(101, s101, 每周百副黄卡, 62, 87)", replay(collect, list, 0));

		list = recordTab(server, collect, "机构赛", 53, OrgAdapter.class);
		assertEquals("2|2024-05-02|机构杯|2|", row(list, 1));
		Harness.tapRow(list, 1);
		Intent org = shadowOf(collect).getNextStartedActivity();
		assertEquals(OrgMatchAtcivity.class.getName(), org.getComponent().getClassName());
		assertEquals("机构杯", org.getStringExtra("title"));
		assertEquals("http://learn.example/org9", org.getStringExtra("url"));
		assertEquals(9, org.getIntExtra("orgid", 0));

		// The first tab is tapped again to show that an already loaded tab sends no request.
		Harness.tap(collect, "收藏");
		Harness.settle();
		assertEquals(11, server.requests("history/cardrecord").size());
	}

	/**
	 * Two comments and teacheruids "303,404". The teacher's comment (uid 303) arrives second but
	 * must be listed first. lasttime 1700 is what the next poll must send.
	 */
	private static final String COMMENTS = "{\"rcode\":\"0000\",\"lasttime\":1700,\"url\":\"\",\"teacheruids\":\"303,404\",\"d\":["
			+ "{\"id\":1,\"uid\":202,\"uname\":\"李雷\",\"msg\":\"这手牌该打3NT\",\"lut\":1},"
			+ "{\"id\":2,\"uid\":303,\"uname\":\"张老师\",\"msg\":\"先出红心\",\"lut\":1}]}";

	/**
	 * Opening from the engine sends pbnid 3001 and gmid 41 with an empty msg and lasttime 0. The
	 * screen then polls with the lasttime from the last answer. The repeated answer must not add
	 * rows again. Tapping a row turns the next message into a reply prefixed with that commenter's
	 * name.
	 */
	@Test
	public void dealCommentsListTeachersFirstAndTakeMessagesAndReplies() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("comment/pbncomment", COMMENTS);
		Activity bridge = Harness.engine();
		XRBridge.openCommentView(101, "s101", 3001, 41);
		Activity comments = Harness.next(bridge);
		assertTrue(comments instanceof CommentActivity);
		Harness.waitSent("comment/pbncomment", 1);
		Harness.assertSent("comment/pbncomment", "\"pbnid\":3001", "\"gmid\":41", "\"msg\":\"\"", "\"lasttime\":0", "\"sessionid\":\"s101\"");
		final ListView list = (ListView) comments.findViewById(R.id.listView);
		assertTrue(Harness.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("张老师|先出红心|", row(list, 0));
		assertEquals("李雷|这手牌该打3NT|", row(list, 1));
		Harness.waitSent("comment/pbncomment", 2);
		Harness.assertSent("comment/pbncomment", "\"lasttime\":1700");
		assertEquals(2, list.getAdapter().getCount());

		EditText text = (EditText) comments.findViewById(R.id.msgContent);
		// A whitespace-only message must send no text. Every request so far still has an empty
		// msg.
		text.setText("  ");
		Harness.press(comments, "发送");
		Harness.settle();
		assertTrue(server.requests("comment/pbncomment").stream().allMatch(r -> r.body.contains("\"msg\":\"\"")));

		server.answer("comment/pbncomment", "{\"rcode\":\"0000\",\"lasttime\":1800,\"teacheruids\":\"303\",\"d\":[{\"id\":3,\"uid\":101,\"uname\":\"王小明\",\"msg\":\"回复李雷：谢谢\",\"lut\":1}]}");
		// Tapping row 1, a non-teacher's comment, sets the reply hint. The sent msg carries that
		// prefix ahead of the typed text.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("回复李雷：", text.getHint().toString());
		text.setText("谢谢");
		Harness.press(comments, "发送");
		assertTrue(Harness.waitFor(() -> list.getAdapter().getCount() == 3));
		assertTrue(server.requests("comment/pbncomment").stream().anyMatch(r -> r.body.contains("\"msg\":\"回复李雷：谢谢\"")));
		// After a successful send the input is cleared, the new comment is appended last, and the
		// teacher's comment stays first.
		assertEquals("", text.getText().toString());
		assertEquals("王小明|回复李雷：谢谢|", row(list, 2));
		assertEquals("张老师|先出红心|", row(list, 0));
		stopPolling();
	}

	/** Turns the screen off, which stops the comment screen's polling. */
	private static void stopPolling() throws Exception {
		// The broadcast goes through the application. settle lets the screen react before the test
		// ends.
		Harness.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Harness.settle();
	}

	/**
	 * The answer's point "12_8_15_5" holds four per-hand values separated by underscores, and best
	 * lists the eight calls of the auction separated by underscores. Reopening pbnid 3002 sends no
	 * second request and shows the same content. A failed load for a new pbnid shows no dialog.
	 */
	@Test
	public void theBestContractShowsTheHandsPointsAndAuctionAndIsKeptForNextTime() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("comment/pbn", "{\"rcode\":\"0000\",\"dealer\":\"N\",\"vul\":\"NS\",\"index\":3,\"total\":12,\"point\":\"12_8_15_5\","
				+ "\"pbn\":\"AK2.QJ3.K52.A432 QJ3.K52.A432.AK2 T98.A9876.QJ.QJT 7654.T4.T9876.98\",\"best\":\"1C_P_1H_P_3NT_P_P_P\"}");
		Activity bridge = Harness.engine();
		XRBridge.openCardType(101, "s101", 3002, 2, 5);
		Activity best = Harness.next(bridge);
		assertTrue(best instanceof BestPbnActivity);
		Harness.waitSent("comment/pbn", 1);
		// openCardType's arguments are sent as pbnid 3002, source 2 and examid 5.
		Harness.assertSent("comment/pbn", "\"pbnid\":3002", "\"examid\":5", "\"source\":2");
		assertBestContract(best);

		best = Harness.next(engineOpeningCardType(3002));
		Harness.settle();
		assertEquals(1, server.requests("comment/pbn").size());
		assertBestContract(best);

		// The fresh server has no comment/pbn answer, so the request for pbnid 3003 fails.
		Harness.fresh(); // no answer: the request fails
		Harness.next(engineOpeningCardType(3003));
		Harness.waitSent("comment/pbn", 1);
		assertNull(Harness.dialog());
	}

	/**
	 * Always uses source 2 and exam 5; only the pbnid varies. It returns the engine activity so
	 * that Harness.next can pick up the screen it started.
	 */
	private static Activity engineOpeningCardType(int pbnid) {
		Activity bridge = Harness.engine();
		XRBridge.openCardType(101, "s101", pbnid, 2, 5);
		return bridge;
	}

	private static void assertBestContract(Activity best) {
		Harness.assertShows(best, "3/12|", "Dlr:N|", "Vul:NS|", "12|", "AK2|", "QJ3|", "K52|", "A432|", "7654|", "T4|", "T9876|", "98|", "15|");
		assertEquals("QJ", ((TextView) best.findViewById(R.id.txt_s_d)).getText().toString());
		AdapterView<?> auction = (AdapterView<?>) best.findViewById(R.id.dealView);
		// The eight calls start at cell 6 of the auction grid, so 1C is cell 6 and 3NT, the fifth
		// call, is cell 10. That gives 6 + 8 = 14 cells.
		assertEquals(14, auction.getAdapter().getCount());
		assertEquals("1C|", row(auction, 6));
		assertEquals("3NT|", row(auction, 10));
	}

	/** The settings screen of a user whose profile has the given settings, with chat connected. */
	private static Activity settings(GameServer server, String extra) throws Exception {
		// The chat connection is made and settled before the settings screen opens, so the logout
		// test can see it connected. Settings loads the profile again, which is the second
		// getinfonew request after the one from me().
		Activity me = me(server, extra);
		SharedPreferencesUtil.saveString(me, "uname", "wang");
		RongUtil.connect("t101", Harness.app(), 101, "s101");
		Harness.settle();
		Harness.press(me, "设置");
		Activity setting = Harness.next(me);
		assertTrue(setting instanceof SettingActivity);
		Harness.waitSent("ucenter/getinfonew", 2);
		return setting;
	}

	/**
	 * pushopen 1 shows the quiet-hours switch off and agreeaddgroup 1 shows the join switch on.
	 * The four play switches read 1, 0, 1, 0: on, off, on, off.
	 */
	private static final String SETTINGS = ",\"pushopen\":1,\"agreeaddgroup\":1,\"direcreverse\":1,\"changeconfirm\":0,\"cardsound\":1,\"bidsystemopen\":0";

	/**
	 * With no answer scripted, turning quiet hours on sends avoiddisturb 2, fails, and puts the
	 * switch back. With OK it stays on, and turning it off sends 1. Turning joining off sends
	 * agreeaddgroup 0.
	 */
	@Test
	public void quietHoursAndJoiningClassesAreSwitchedOnTheServerAndQuietHoursRevertOnFailure() throws Exception {
		GameServer server = Harness.fresh();
		Activity setting = settings(server, SETTINGS);
		CompoundButton quiet = (CompoundButton) setting.findViewById(R.id.setpush);
		CompoundButton join = (CompoundButton) setting.findViewById(R.id.setgroup);
		assertFalse(quiet.isChecked());
		assertTrue(join.isChecked());

		Harness.click(setting, R.id.setpush);
		Harness.waitSent("ucenter/setavoiddisturb", 1);
		Harness.assertSent("ucenter/setavoiddisturb", "\"avoiddisturb\":2");
		Harness.waitToast("设置失败");
		assertFalse(quiet.isChecked());

		server.answer("ucenter/setavoiddisturb", OK);
		Harness.click(setting, R.id.setpush);
		Harness.waitSent("ucenter/setavoiddisturb", 2);
		Harness.waitToast("设置成功");
		assertTrue(quiet.isChecked());
		Harness.click(setting, R.id.setpush);
		Harness.waitSent("ucenter/setavoiddisturb", 3);
		Harness.assertSent("ucenter/setavoiddisturb", "\"avoiddisturb\":1");
		assertFalse(quiet.isChecked());

		server.answer("ucenter/setagreeaddgroup", OK);
		// The toast is reset first so that waitToast sees this switch's toast, not the earlier
		// success.
		ShadowToast.reset();
		Harness.click(setting, R.id.setgroup);
		Harness.waitSent("ucenter/setagreeaddgroup", 1);
		Harness.assertSent("ucenter/setagreeaddgroup", "\"agreeaddgroup\":0");
		Harness.waitToast("设置成功");
	}

	/**
	 * Each switch starts in the state from SETTINGS and sends the opposite as 0 or 1 to its own
	 * endpoint. Resetting the toast inside the loop keeps one switch's success from satisfying the
	 * next wait. Without a loaded profile, the play settings row opens nothing.
	 */
	@Test
	public void playSettingsShowTheProfilesValuesAndSendEachSwitch() throws Exception {
		GameServer server = Harness.fresh();
		Activity setting = settings(server, SETTINGS);
		Harness.press(setting, "打牌设置");
		Activity play = Harness.next(setting);
		assertTrue(play instanceof PlaySettingActivity);
		int[] ids = { R.id.setdirecreverse, R.id.setchangeconfirm, R.id.setcardsound, R.id.sethelp };
		String[] methods = { "setdirecreverse", "setchangeconfirm", "setcardsound", "setbidsystemopen" };
		String[] keys = { "direcreverse", "changeconfirm", "cardsound", "bidsystemopen" };
		boolean[] on = { true, false, true, false };
		for (int i = 0; i < 4; i++) {
			assertEquals(methods[i], on[i], ((CompoundButton) play.findViewById(ids[i])).isChecked());
			server.answer("ucenter/" + methods[i], OK);
			ShadowToast.reset();
			play.findViewById(ids[i]).performClick();
			Harness.waitSent("ucenter/" + methods[i], 1);
			Harness.assertSent("ucenter/" + methods[i], "\"" + keys[i] + "\":" + (on[i] ? 0 : 1));
			Harness.waitToast("设置成功");
		}

		Harness.fresh(); // the profile does not load: nothing to show yet
		Activity unloaded = Harness.start(SettingActivity.class, null);
		Harness.waitSent("ucenter/getinfonew", 1);
		Harness.press(unloaded, "打牌设置");
		assertNull(shadowOf(unloaded).getNextStartedActivity());
	}

	/**
	 * A mismatched confirmation is caught before any request. The sent old and new passwords are
	 * fixed 32-digit hex strings, not the typed text. rcode 1008 toasts a wrong old password, and
	 * success ends with a dialog whose button finishes the screen.
	 */
	@Test
	public void aPasswordChangeIsCheckedSentAsMd5AndConfirmed() throws Exception {
		GameServer server = Harness.fresh();
		Activity setting = settings(server, "");
		Harness.press(setting, "修改密码");
		Activity pwd = Harness.next(setting);
		assertTrue(pwd instanceof ChangePwdActivity);
		((EditText) pwd.findViewById(R.id.oldpwd)).setText("123456");
		((EditText) pwd.findViewById(R.id.newpwd)).setText("abc123");
		((EditText) pwd.findViewById(R.id.confirmpwd)).setText("abc124");
		Harness.press(pwd, "确定");
		assertEquals("两次输入的新密码不一致", Harness.toast());
		assertTrue(server.requests("ucenter/chgpwd").isEmpty());

		((EditText) pwd.findViewById(R.id.confirmpwd)).setText("abc123");
		server.answer("ucenter/chgpwd", "{\"rcode\":\"1008\"}");
		Harness.press(pwd, "确定");
		Harness.waitSent("ucenter/chgpwd", 1);
		Harness.assertSent("ucenter/chgpwd", "\"oldpwd\":\"e10adc3949ba59abbe56e057f20f883e\"", "\"newpwd\":\"e99a18c428cb38d5f260853678922e03\"");
		Harness.waitToast("原密码错误");

		server.answer("ucenter/chgpwd", OK);
		Harness.press(pwd, "确定");
		Harness.waitSent("ucenter/chgpwd", 2);
		Harness.waitDialog("密码修改成功");
		Harness.tapDialog("确定");
		Harness.settle();
		assertTrue(pwd.isFinishing());
	}

	/**
	 * About shows the version, dials the service number with ACTION_CALL and opens the agreement
	 * page. On the QR screen, btn_right opens the share screen with the QR title and url. A long
	 * press offers saving the image through MediaStore or opening the url with ACTION_VIEW.
	 */
	@Test
	public void aboutShowsTheVersionCallsAndOpensTheAgreementAndTheQrCodeSharesAndSaves() throws Exception {
		GameServer server = Harness.fresh();
		Activity setting = settings(server, "");
		Harness.press(setting, "关于");
		Activity about = Harness.next(setting);
		assertTrue(about instanceof AboutActivity);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		Harness.press(about, "客服电话");
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000-000-000", call.getDataString());
		Harness.press(about, "用户协议");
		assertEquals("用户注册协议 http://app.example/web/instruction.jsp", web(about));

		Harness.press(setting, "二维码");
		Activity qr = Harness.next(setting);
		assertTrue(qr instanceof QRCodeActivity);
		Harness.click(qr, R.id.btn_right);
		Activity share = Harness.next(qr);
		assertTrue(share instanceof BottomWxShareDialog);
		assertEquals("二维码", share.getIntent().getStringExtra("title"));
		assertEquals("http://www.sample-app.example/d/", share.getIntent().getStringExtra("url"));
		Harness.press(share, "微信好友");
		assertEquals("您还没有安装微信", Harness.toast());

		qr.findViewById(R.id.tv_qrcode).performLongClick();
		Harness.pickItem("保存图片");
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(qr.getContentResolver()).getInsertStatements().get(0).getUri());
		qr.findViewById(R.id.tv_qrcode).performLongClick();
		Harness.pickItem("识别二维码");
		Intent open = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.sample-app.example/d/", open.getDataString());
	}

	/**
	 * Logout sends the session, disconnects chat and finishes settings. peekNextStartedActivity
	 * leaves the intent in place so that Harness.next can still consume it. That intent carries
	 * FLAG_ACTIVITY_CLEAR_TOP and reaches MainTabActivity, which then starts LoginActivity.
	 */
	@Test
	public void logOutTellsTheServerLeavesChatAndReturnsToLogin() throws Exception {
		GameServer server = Harness.fresh();
		Activity setting = settings(server, "");
		assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		server.answer("authen/logout", OK);
		Harness.press(setting, "退出登录");
		Harness.waitSent("authen/logout", 1);
		Harness.assertSent("authen/logout", "\"sessionid\":\"s101\"");
		assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		assertTrue(setting.isFinishing());
		Intent back = shadowOf(setting).peekNextStartedActivity();
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Activity main = Harness.next(setting);
		assertTrue(main instanceof MainTabActivity);
		assertTrue(Harness.next(main) instanceof LoginActivity);
	}

	/**
	 * Two categories, types 1 and 2. The tests check that the chosen row's type is sent.
	 */
	private static final String FEEDBACK_TYPES = "{\"rcode\":\"0000\",\"info\":[{\"name\":\"功能建议\",\"type\":1},{\"name\":\"程序错误\",\"type\":2}]}";

	/**
	 * Next is refused until a category is chosen, and submit is refused while the text is empty.
	 * Choosing row 1 marks it and later sends type 2. Opened from About, the request must not
	 * carry dealid -1.
	 */
	@Test
	public void feedbackFromAboutPicksACategoryAndSendsTheText() throws Exception {
		GameServer server = Harness.fresh();
		server.answer("other/getfeedbackinfo", FEEDBACK_TYPES);
		server.answer("other/feedback", OK);
		Activity setting = settings(server, "");
		Harness.press(setting, "关于");
		Activity about = Harness.next(setting);
		Harness.press(about, "意见反馈");
		Activity types = Harness.next(about);
		assertTrue(types instanceof FeedBackActivity);
		Harness.waitSent("other/getfeedbackinfo", 1);
		ListView list = (ListView) types.findViewById(R.id.listView);
		assertEquals("功能建议|", row(list, 0));
		assertEquals("程序错误|", row(list, 1));
		Harness.press(types, "下一步");
		assertEquals("请选择反馈类型", Harness.toast());
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_choose).getVisibility());
		Harness.press(types, "下一步");
		Activity content = Harness.next(types);
		assertTrue(content instanceof FeedBackContentActivity);
		Harness.assertShows(content, "意见反馈|");
		Harness.press(content, "提交");
		assertEquals("请输入反馈内容", Harness.toast());
		((EditText) content.findViewById(R.id.et_send_msg)).setText("排行榜打不开");
		Harness.press(content, "提交");
		Harness.waitSent("other/feedback", 1);
		String sent = server.last("other/feedback");
		assertTrue(sent, sent.contains("\"type\":2") && sent.contains("\"msg\":\"排行榜打不开\"") && !sent.contains("\"dealid\":-1"));
		Harness.waitToast("发送成功");
		assertTrue(content.isFinishing());
	}

	/**
	 * Opened from the engine with deal 9001, the screen is titled as deal feedback. The request
	 * carries dealid 9001 along with type 1 from row 0.
	 */
	@Test
	public void feedbackFromTheGameNamesItsDeal() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		server.answer("other/getfeedbackinfo", FEEDBACK_TYPES);
		server.answer("other/feedback", OK);
		Activity bridge = Harness.engine();
		XRBridge.openFeedBack(101, "s101", 9001);
		Activity types = Harness.next(bridge);
		Harness.waitSent("other/getfeedbackinfo", 1);
		Harness.assertShows(types, "牌局问题反馈|");
		ListView list = (ListView) types.findViewById(R.id.listView);
		list.getAdapter().getView(0, null, list).performClick();
		Harness.press(types, "下一步");
		Activity content = Harness.next(types);
		((EditText) content.findViewById(R.id.et_send_msg)).setText("最后一墩计分不对");
		Harness.press(content, "提交");
		Harness.waitSent("other/feedback", 1);
		Harness.assertSent("other/feedback", "\"dealid\":9001", "\"type\":1");
	}

	private static final String REFUSED = "{\"rcode\":\"9945\",\"msg\":\"操作太频繁，请稍后再试\"}";

	/**
	 * A refusal shows the server's msg, unlike rcode 9941, which opened a dialog. The screen stays
	 * open, typed text is kept, and the member-number submit button is clickable again. The
	 * comment screen also polls into the same refusal, so polling is stopped before the next part.
	 */
	@Test
	public void refusalsShowTheServersMessageAndKeepWhatWasTyped() throws Exception {
		GameServer server = Harness.fresh();
		Activity me = me(server, "");
		server.answer("ucenter/getcertificate", REFUSED);
		Harness.press(me, "我的证书");
		Harness.waitSent("ucenter/getcertificate", 1);
		assertEquals("操作太频繁，请稍后再试", Harness.toast());
		assertNull(Harness.dialog());

		Harness.press(me, "王小明");
		Activity data = Harness.next(me);
		Harness.click(data, R.id.rl_zqx);
		Activity add = Harness.next(data);
		server.answer("ucenter/setzqxmno", REFUSED);
		((EditText) add.findViewById(R.id.et_send_msg)).setText("1234");
		Harness.press(add, "完成");
		Harness.tapDialog("提交");
		Harness.waitSent("ucenter/setzqxmno", 1);
		Harness.waitToast("操作太频繁，请稍后再试");
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.btn_right).isClickable());

		ShadowToast.reset();
		server.answer("comment/pbncomment", REFUSED);
		Activity bridge = Harness.engine();
		XRBridge.openCommentView(101, "s101", 3003, 0);
		Activity comments = Harness.next(bridge);
		EditText text = (EditText) comments.findViewById(R.id.msgContent);
		text.setText("好牌");
		Harness.press(comments, "发送");
		assertTrue(Harness.waitFor(() -> server.requests("comment/pbncomment").stream().anyMatch(r -> r.body.contains("好牌"))));
		Harness.waitToast("操作太频繁，请稍后再试");
		assertEquals("好牌", text.getText().toString());
		stopPolling();

		ShadowToast.reset();
		server.answer("other/feedback", REFUSED);
		// Started directly with type 1, the feedback form needs no category screen.
		Activity content = Harness.start(FeedBackContentActivity.class, new Intent(Harness.app(), FeedBackContentActivity.class).putExtra("type", 1));
		((EditText) content.findViewById(R.id.et_send_msg)).setText("建议");
		Harness.press(content, "提交");
		Harness.waitSent("other/feedback", 1);
		Harness.waitToast("操作太频繁，请稍后再试");
		assertFalse(content.isFinishing());
	}

	/**
	 * rcode 9999 carries no msg, so the generic busy toast appears. Without a desurl the taoli
	 * button starts nothing. The rank, record and play-setting endpoints have no answer, and each
	 * failure toasts the same text. After the failed load the grade page of the ranking is empty.
	 */
	@Test
	public void failedAnswersShowTheGenericErrorAndLeaveTheScreenAsItWas() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		String error = "服务器繁忙，请稍后再试";
		server.answer("ucenter/gettaoli", "{\"rcode\":\"9999\"}");
		Activity taoli = Harness.start(TaoliActivity.class, null);
		Harness.waitSent("ucenter/gettaoli", 1);
		assertEquals(error, Harness.toast());
		Harness.click(taoli, R.id.btn_right);
		assertNull(shadowOf(taoli).getNextStartedActivity());

		ShadowToast.reset();
		Activity rank = Harness.start(MyRankingActivity.class, null);
		Harness.waitSent("ucenter/myrank", 1);
		Harness.waitToast(error);
		assertEquals(0, page((ViewPager) rank.findViewById(R.id.pager), GradeAdapter.class).getAdapter().getCount());

		ShadowToast.reset();
		Harness.start(MyCardCollectActivity.class, null);
		Harness.waitSent("history/cardrecord", 1);
		Harness.waitToast(error);

		ShadowToast.reset();
		Activity play = Harness.start(PlaySettingActivity.class, null);
		// Even with no profile loaded this click sends cardsound 0, and the failed answer toasts
		// the generic error.
		play.findViewById(R.id.setcardsound).performClick();
		Harness.waitSent("ucenter/setcardsound", 1);
		Harness.assertSent("ucenter/setcardsound", "\"cardsound\":0");
		Harness.waitToast(error);

		ShadowToast.reset();
		server.answer("comment/pbn", REFUSED);
		Harness.next(engineOpeningCardType(3004));
		Harness.waitSent("comment/pbn", 1);
		Harness.waitToast("操作太频繁，请稍后再试");
	}

	/**
	 * The first page is full (2 rows, size 2), so scrolling asks for page 1. The same first page
	 * comes back and adds nothing, yet the next scroll still asks for page 2. That page holds one
	 * row, fewer than size, so the list ends at 3 rows and a last scroll sends no fourth request.
	 */
	@Test
	public void myCardRecordsPageUntilAShortPageAndSkipARepeatedFirstPage() throws Exception {
		GameServer server = Harness.fresh();
		Harness.login(101, "s101");
		String first = "{\"rcode\":\"0000\",\"size\":2,\"dc\":[{\"dealid\":9001,\"name\":\"每日比赛\"},{\"dealid\":9002,\"name\":\"快速赛\"}]}";
		server.answer("history/cardrecord", first);
		Activity collect = Harness.start(MyCardCollectActivity.class, null);
		Harness.waitSent("history/cardrecord", 1);
		ListView list = list(collect.findViewById(R.id.pager), StoreAdapter.class);
		assertEquals(2, list.getAdapter().getCount());
		Harness.scrollToEnd(list);
		Harness.waitSent("history/cardrecord", 2);
		Harness.assertSent("history/cardrecord", "\"page\":1");
		assertEquals(2, list.getAdapter().getCount());

		server.answer("history/cardrecord", "{\"rcode\":\"0000\",\"size\":2,\"dc\":[{\"dealid\":9003,\"name\":\"周赛\"}]}");
		Harness.scrollToEnd(list);
		Harness.waitSent("history/cardrecord", 3);
		Harness.assertSent("history/cardrecord", "\"page\":2");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("3|周赛|", row(list, 2));
		Harness.scrollToEnd(list);
		Harness.settle();
		assertEquals(3, server.requests("history/cardrecord").size());
	}
}
