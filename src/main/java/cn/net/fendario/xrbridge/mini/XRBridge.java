/*
 * Hosts a Cocos2d-x view and serves as the Java side for it. onCreate reads the stored uid and
 * session id plus a JumpCocos2d extra, then calls one MyjniHelper entry point chosen by the
 * extra's method number. The static helpers use Cocos2dxActivity's static getContext() to start
 * app activities with Intent extras, save preference flags, vibrate, start uninstall or send stats
 * events. A device identifier is kept in three places (a static field, the "xrimei" preference and
 * an "xrimei" file on external storage). It is resolved in that order, missing copies are filled
 * in, and a generated UUID is the last fallback.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.net.fendario.xrbridge.mini.bridgemsg.BridgeMsgActivity;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.match.ChangeBidContentActivity;
import cn.net.fendario.xrbridge.mini.match.exam.ExamActivity;
import cn.net.fendario.xrbridge.mini.match.orgmatch.ChangeDeviceDialog;
import cn.net.fendario.xrbridge.mini.myself.BestPbnActivity;
import cn.net.fendario.xrbridge.mini.myself.CommentActivity;
import cn.net.fendario.xrbridge.mini.myself.FeedBackActivity;
import cn.net.fendario.xrbridge.mini.myself.UpdateUserImgActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class XRBridge extends Cocos2dxActivity {

	/**
	 * Process-wide cache filled by getImeiOrDeviceId, so after the first valid lookup no storage
	 * is read.
	 */
	static String imei = null;
	static String DeviceId = null;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		// These two stored values are passed to most MyjniHelper calls below.
		int uid = SharedPreferencesUtil.loadInt(context, "uid");
		String sessionid = SharedPreferencesUtil.loadString(context,
				"sessionid");
		JumpCocos2d jc = SysUtil.getExtraData(context,
				getIntent(), JumpCocos2d.class, "JumpCocos2d");

		// Without the extra the activity closes at once. The return skips the dispatch and the
		// surface-format call.
		if (jc == null) {
			finish();
			return;
		}
		// Each method number maps to one MyjniHelper call, and the argument order differs per
		// case. For example, case 1 passes name, type, matchid while case 3 passes name, matchid,
		// type, and cases 11 and 15 both call jumpPkHistory with type and matchid in swapped
		// positions. A number with no case makes no call and leaves the activity open.
		switch (jc.getMethod()) {
		case 1:
			MyjniHelper.jumpGame(uid, sessionid, jc.getName(), jc.getType(),
					jc.getMatchid());
			break;
		case 2:
			MyjniHelper.jumpGamePk(uid, sessionid, jc.getMatchid(),
					jc.getName(), jc.getType());
			break;
		case 3:
			MyjniHelper.jumpTLMatch(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getType());
			break;
		case 4:
			MyjniHelper.jumpHistory(uid, sessionid, jc.getName(), jc.getType(),
					jc.getMatchid());
			break;
		case 5:
			MyjniHelper.cpHisRecord(uid, sessionid, jc.getMatchid(),
					jc.getName(), jc.getType());
			break;
		case 6:
			MyjniHelper.pkRaceRecord(uid, sessionid, jc.getMatchid(),
					jc.getFid(), jc.getType(), jc.getName());
			break;
		case 7:
			MyjniHelper.jumpPeopleMatch(uid, sessionid, jc.getMatchid());
			break;
		case 8:
			MyjniHelper.jumpDealLog(uid, sessionid, jc.getType(),
					jc.getMatchid());
			break;
		case 9:
			MyjniHelper.jumpHisRecord(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getType());
			break;
		case 10:
			MyjniHelper.jumpTxMatch(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getType());
			break;
		case 11:
			MyjniHelper.jumpPkHistory(uid, sessionid, jc.getFid(),
					jc.getMatchid(), jc.getName(), jc.getType());
			break;
		case 12:
			MyjniHelper.jumpPeopleHistory(uid, sessionid, jc.getMatchid());
			break;
		case 13:
			// Cases 13, 14, 17 and 18 take no uid or session and finish this activity right after
			// the call.
			MyjniHelper.getCollectNotice(jc.getType(), jc.getMatchid());
			finish();
			break;
		case 14:
			MyjniHelper.updateDealMessage(jc.isNotifMsg());
			finish();
			break;
		case 15:
			MyjniHelper.jumpPkHistory(uid, sessionid, jc.getFid(),
					jc.getType(), jc.getName(), jc.getMatchid());
			break;
		case 16:
			MyjniHelper.jumpPractice(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getType());
			break;
		case 17:
			MyjniHelper.onGradeChoiceFinish();
			finish();
			break;
		case 18:
			MyjniHelper.onExamChoiceFinish();
			finish();
			break;
		case 19:
			MyjniHelper.jumpExamination(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getFid(), jc.getType(),
					jc.getMatchid2());
			break;
		case 20:
			MyjniHelper.jumpExaminationLog(uid, sessionid, jc.getMatchid(),
					jc.getMatchid2(), jc.getType(), jc.getFid());
			break;
		case 21:
			MyjniHelper.orgHisRecord(uid, sessionid, jc.getMatchid(),
					jc.getName(), jc.getType());
			break;
		case 22:
			MyjniHelper.jumpGrade(uid, sessionid, jc.getName(),
					jc.getMatchid(), jc.getType());
			break;

		}

		// The surface format is set after the dispatch for every method that reaches here.
		getGLSurfaceView().getHolder().setFormat(PixelFormat.OPAQUE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys step the music stream by one and show the system volume UI. For example,
		// volume 5 becomes 6 on volume-up. Returning true keeps the key from reaching the parent
		// handler.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void hideVirtualButton() {
		// The flags are looked up only on API 19 and above, and older devices keep the default UI.
		if (Build.VERSION.SDK_INT >= 19) {
			Class<?> viewClass = View.class;
			Integer SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = null;
			Integer SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = null;
			Integer SYSTEM_UI_FLAG_HIDE_NAVIGATION = null;
			Integer SYSTEM_UI_FLAG_FULLSCREEN = null;
			Integer SYSTEM_UI_FLAG_IMMERSIVE_STICKY = null;
			Integer SYSTEM_UI_FLAG_LAYOUT_STABLE = null;
			try {
				// Each constant is read by name from View through reflection.
				SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
				SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_FULLSCREEN");
				SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
				SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper
						.getConstantValue(viewClass,
								"SYSTEM_UI_FLAG_LAYOUT_STABLE");

				// The value passed to setSystemUiVisibility is SYSTEM_UI_FLAG_LAYOUT_STABLE alone.
				Object[] parameters = new Object[] { SYSTEM_UI_FLAG_LAYOUT_STABLE };
				Cocos2dxReflectionHelper.invokeInstanceMethod(
						this.getWindow().getDecorView(), "setSystemUiVisibility",
						new Class[] { Integer.TYPE }, parameters);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only if a running process whose name equals this package reports
	 * IMPORTANCE_FOREGROUND. A null process list gives false.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)// 应用程序名
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static void openURL(String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		// Targets the stock Android browser component by class name instead of letting the system
		// pick a handler.
		myIntent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		myIntent.setData(Uri.parse(url));
		getContext().startActivity(myIntent);
	}

	public static void openWEB(String url, String title) {
		Intent myIntent = new Intent();
		// WebActivity receives the page address under "url" and its heading under "title".
		myIntent.setClass(getContext(), WebActivity.class);
		myIntent.putExtra("title", title);
		myIntent.putExtra("url", url);
		getContext().startActivity(myIntent);
	}

	public static String getDeviceId_2() {
		return getDeviceId(getContext());
	}

	public static void makeVibration() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds.
		vibrator.vibrate(200);
	}

	public static String getDeviceId(Context c) {
		return getImeiOrDeviceId(c);
	}

	/**
	 * Writes only while external storage is mounted, to a file at the root of external storage,
	 * using the platform default charset. Any exception is printed and swallowed, so callers
	 * cannot tell the write failed.
	 */
	private static void saveToSDCard(String file, String data) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File f = new File(Environment.getExternalStorageDirectory(),
						file);

				OutputStream out = new FileOutputStream(f);

				out.write(data.getBytes());
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file does not exist or any exception occurs. The buffer is sized from
	 * available() and filled with a single read.
	 */
	private static String loadFromSDCard(String file) {
		String ret = null;
		try {
			File f = new File(Environment.getExternalStorageDirectory(), file);
			if (!f.exists()) {
				return null;
			}
			FileInputStream in = new FileInputStream(f);
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			ret = new String(buf);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Lookup order is the static cache, then the "xrimei" preference, then the "xrimei" file, then
	 * a generated UUID, and each step checks its value with verifyImei. On a first run with
	 * nothing stored, a UUID is generated and written to both the preference and the file. If the
	 * preference is later cleared but the file remains, the file value is copied back into the
	 * preference.
	 */
	public static String getImeiOrDeviceId(Context c) {

		if (verifyImei(imei)) {
			return imei;
		} else {
			imei = SharedPreferencesUtil.loadString(c, "xrimei");
			if (verifyImei(imei)) {
				// A valid preference value is copied to the file only when the file's copy is
				// missing or invalid.
				String sdimei = loadFromSDCard("xrimei");
				if (!verifyImei(sdimei)) {
					saveToSDCard("xrimei", imei);
				}
				return imei;
			} else {
				imei = loadFromSDCard("xrimei");
				if (verifyImei(imei)) {
					SharedPreferencesUtil.saveString(c, "xrimei", imei);
					return imei;
				} else {
					// getUUid returns the same value on later calls, so this fallback stays stable
					// while its preference file survives.
					imei = getUUid(c);
					SharedPreferencesUtil.saveString(c, "xrimei", imei);
					saveToSDCard("xrimei", imei);
					return imei;
				}
			}
		}
	}

	/**
	 * Rejects null or empty strings, the literal "000000000000000", values containing
	 * "00:00:00:00" in either ASCII or full-width colons, and "Unknown" in any case. Everything
	 * else is accepted.
	 */
	private static boolean verifyImei(String _imei) {
		if (StringUtil.isEmptyOrNull(_imei)
				|| "000000000000000".equals(_imei)
				|| _imei.indexOf("00:00:00:00") >= 0
				|| _imei.indexOf("00：00：00：00") >= 0
				|| _imei.equalsIgnoreCase("Unknown")) {
			return false;
		}

		return true;
	}

	/**
	 * The UUID is created once and kept under key "UUID" in a private preference file also named
	 * "UUID". commit writes it synchronously before it is returned.
	 */
	public static String getUUid(Context c) {
		final SharedPreferences prefs = c.getSharedPreferences("UUID",
				Context.MODE_PRIVATE);
		String uuid = prefs.getString("UUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("UUID", uuid).commit();
		}
		return uuid;

	}

	/**
	 * 快速卸载
	 */
	public static void deleteMyself() {
		// The "package:" URI with ACTION_DELETE asks the system to show its uninstall prompt for
		// this app.
		Uri packageURI = Uri.parse("package:"
				+ getContext().getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		getContext().startActivity(uninstallIntent);
	}

	/**
	 * Opens UpdateUserImgActivity at once when a profile is cached under uid + "myselfinfo".
	 * Otherwise the activity is opened only after the profile has been fetched.
	 */
	public static void openPerData(String title, String urlImage, final int uid) {
		final Intent myIntent = new Intent();
		myIntent.setClass(getContext(), UpdateUserImgActivity.class);
		myIntent.putExtra("url", title);
		myIntent.putExtra("uid", uid);
		myIntent.putExtra("imgUrl", urlImage);
		try {
			// A failed load or cast is caught here and leaves "info" unset, which routes to the
			// network path below.
			myIntent.putExtra("info", (RespGetInfo) SharedPreferencesUtil.LoadData(getContext(), uid + "myselfinfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myIntent.getSerializableExtra("info") != null) {
			getContext().startActivity(myIntent);
			return;
		}
		// The 我 tab has not saved the profile yet, so it is loaded as that tab loads it.
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", SharedPreferencesUtil.loadString(getContext(), "sessionid"));
					// The request runs on a new thread and sends only uid and the stored
					// sessionid.
					String msg = InterfaceUtil.sendRequest(getContext(), Constants.GET_INFO, bodyMap);
					RespGetInfo resp = JsonUtil.deserializeObject(msg, RespGetInfo.class, null);
					// Only rcode "0000" opens the activity, and any other code shows nothing. A
					// null response or a thrown error goes to FaultCollectUtil instead.
					if ("0000".equals(resp.getRcode())) {
						myIntent.putExtra("info", resp);
						getContext().startActivity(myIntent);
					}
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRec(getContext(), e);
				}
			}
		}).start();
	}

	public static void openBridgeMessage(String title, String sessionid,
			int uid) {
		Intent myIntent = new Intent();
		myIntent.setClass(getContext(), BridgeMsgActivity.class);
		myIntent.putExtra("url", title);
		myIntent.putExtra("sessionid", sessionid);
		myIntent.putExtra("uid", uid);
		getContext().startActivity(myIntent);
	}

	public static void openChangeBidContent(String deal, String bid,
			String bidSelect, String content, int dealid, int num) {
		Intent myIntent = new Intent();
		myIntent.setClass(getContext(), ChangeBidContentActivity.class);
		// The deal argument travels under the key "dealer".
		myIntent.putExtra("dealer", deal);
		myIntent.putExtra("dealid", dealid);
		myIntent.putExtra("bid", bid);
		myIntent.putExtra("bidSelect", bidSelect);
		myIntent.putExtra("content", content);
		myIntent.putExtra("num", num);
		getContext().startActivity(myIntent);
	}

	/**
	 * Only stores true under "error_2_login" and starts no activity.
	 */
	public static void openLoginActivity() {
		SharedPreferencesUtil.saveBoolean(getContext(), "error_2_login",
				true);
	}

	public static void openFeedBack(int uid, String sessionid, int dealid) {
		Intent myIntent = new Intent(getContext(), FeedBackActivity.class);
		myIntent.putExtra("dealid", dealid);
		myIntent.putExtra("uid", uid);
		myIntent.putExtra("sessionid", sessionid);
		getContext().startActivity(myIntent);
	}

	public static void openFriendInfo(String sessionid, int uid, int fid) {
		Intent myIntent = new Intent(getContext(), FriendsInfoActivity.class);
		myIntent.putExtra("fid", fid);
		myIntent.putExtra("uid", uid);
		myIntent.putExtra("sessionid", sessionid);
		// Tells FriendsInfoActivity it was opened from the Cocos2d-x side.
		myIntent.putExtra("fromcocos2d", true);
		getContext().startActivity(myIntent);
	}

	public static void openCardType(int uid, String sessionid, int pbnid,
			int source, int examId) {
		Intent myIntent = new Intent(getContext(), BestPbnActivity.class);
		myIntent.putExtra("pbnid", pbnid);
		myIntent.putExtra("source", source);
		myIntent.putExtra("examId", examId);
		myIntent.putExtra("uid", uid);
		myIntent.putExtra("sessionid", sessionid);
		getContext().startActivity(myIntent);
	}

	public static void openCommentView(int uid, String sessionid, int pbnid,
			int gmid) {
		Intent myIntent = new Intent(getContext(), CommentActivity.class);
		myIntent.putExtra("pbnid", pbnid);
		myIntent.putExtra("gmid", gmid);
		myIntent.putExtra("uid", uid);
		myIntent.putExtra("sessionid", sessionid);
		getContext().startActivity(myIntent);
	}

	public static void openShare(String title, String fileName, String url,
			int showCollect, int collectState, int showEdit, int dealid) {
		Intent myIntent = new Intent(getContext(), BottomWxShareDialog.class);
		myIntent.putExtra("title", title);
		myIntent.putExtra("fileName", fileName);
		myIntent.putExtra("url", url);
		myIntent.putExtra("showCollect", showCollect);
		myIntent.putExtra("collectState", collectState);
		myIntent.putExtra("showEdit", showEdit);
		myIntent.putExtra("dealid", dealid);
		getContext().startActivity(myIntent);
	}

	public static void openExamChoice(int examId, int quesNo, int quesCount,
			int leftTime, String scoreRemark, String examType, String quesData,
			int type, int zqxuid) {
		// Uses the same ExamActivity as openGradChoice, and additionally passes type, zqxuid and
		// the caller's scoreRemark.
		Intent myIntent = new Intent(getContext(), ExamActivity.class);
		myIntent.putExtra("id", examId);
		myIntent.putExtra("zqxuid", zqxuid);
		myIntent.putExtra("type", type);
		myIntent.putExtra("no", quesNo);
		myIntent.putExtra("quesCount", quesCount);
		myIntent.putExtra("leftTime", leftTime);
		myIntent.putExtra("scoreRemark", scoreRemark);
		myIntent.putExtra("examType", examType);
		myIntent.putExtra("quesData", quesData);
		getContext().startActivity(myIntent);
	}

	public static void openGradChoice(int gradId, int quesNo, int quesCount,
			int leftTime, String gradType, String quesData) {

		Intent myIntent = new Intent(getContext(), ExamActivity.class);
		myIntent.putExtra("id", gradId);
		myIntent.putExtra("no", quesNo);
		myIntent.putExtra("quesCount", quesCount);
		myIntent.putExtra("leftTime", leftTime);
		myIntent.putExtra("examType", gradType);
		myIntent.putExtra("scoreRemark", "");
		myIntent.putExtra("quesData", quesData);
		// The grade variant sets isgrad, passes an empty scoreRemark and omits type and zqxuid.
		myIntent.putExtra("isgrad", true);
		getContext().startActivity(myIntent);
	}

	public static void openGradResult(int gradId) {
		// Only stores gradId under "openGradResult" and starts no activity.
		SharedPreferencesUtil.saveInt(getContext(), "openGradResult",
				gradId);
	}

	public static void openChangeDeviceId(String msg) {
		Intent myIntent = new Intent(getContext(),
				ChangeDeviceDialog.class);
		myIntent.putExtra("msg", msg);
		getContext().startActivity(myIntent);
	}

	public static void ClickEvent(int uid, String sessionid, String eventID) {
		Log.e("XRBridge", "统计：" + eventID);
		// Sends eventID to Baidu Mobile Stats under the label "XRBridge", and also logs it at
		// error level.
		StatService.onEvent(getContext(), "XRBridge", eventID);// 百度统计
	}

	public static void startViewController(int uid, String sessionid,
			String viewName) {
	}

	public static void endViewController(int uid, String sessionid,
			String viewName) {
	}

}
