package cn.net.fendario.xrbridge.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's native side (the JNI methods of libMyGame / libcocos2dcpp). Each
 * call enters no native code: it is recorded as "name(arg, arg, ...)" in {@link #calls} and logged,
 * so a run or a test sees which game scene the app asked for.
 */
public class MyjniHelper {

	private static final String TAG = "MyjniHelper";

	/** Every call so far, oldest first, e.g. "jumpGame(1, sid, 双人赛, 2, 3)". */
	public static final List<String> calls = new ArrayList<String>();

	/** The latest recorded call, or null if there was none. */
	public static String last() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	private static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String call = sb.append(')').toString();
		calls.add(call);
		Log.i(TAG, call);
	}

	public static void jumpGame(int uid, String sessionid, String name, int type, int matchid) {
		record("jumpGame", uid, sessionid, name, type, matchid);
	}

	public static void jumpGamePk(int uid, String sessionid, int matchid, String name, int type) {
		record("jumpGamePk", uid, sessionid, matchid, name, type);
	}

	public static void jumpTLMatch(int uid, String sessionid, String name, int matchid, int type) {
		record("jumpTLMatch", uid, sessionid, name, matchid, type);
	}

	public static void jumpHistory(int uid, String sessionid, String name, int type, int matchid) {
		record("jumpHistory", uid, sessionid, name, type, matchid);
	}

	public static void cpHisRecord(int uid, String sessionid, int matchid, String name, int type) {
		record("cpHisRecord", uid, sessionid, matchid, name, type);
	}

	public static void pkRaceRecord(int uid, String sessionid, int matchid, int fid, int type,
			String name) {
		record("pkRaceRecord", uid, sessionid, matchid, fid, type, name);
	}

	public static void jumpPeopleMatch(int uid, String sessionid, int matchid) {
		record("jumpPeopleMatch", uid, sessionid, matchid);
	}

	public static void jumpDealLog(int uid, String sessionid, int type, int matchid) {
		record("jumpDealLog", uid, sessionid, type, matchid);
	}

	public static void jumpHisRecord(int uid, String sessionid, String name, int matchid, int type) {
		record("jumpHisRecord", uid, sessionid, name, matchid, type);
	}

	public static void jumpTxMatch(int uid, String sessionid, String name, int matchid, int type) {
		record("jumpTxMatch", uid, sessionid, name, matchid, type);
	}

	public static void jumpPkHistory(int uid, String sessionid, int fid, int matchid, String name,
			int type) {
		record("jumpPkHistory", uid, sessionid, fid, matchid, name, type);
	}

	public static void jumpPeopleHistory(int uid, String sessionid, int matchid) {
		record("jumpPeopleHistory", uid, sessionid, matchid);
	}

	public static void getCollectNotice(int type, int dealid) {
		record("getCollectNotice", type, dealid);
	}

	public static void updateDealMessage(boolean notifMsg) {
		record("updateDealMessage", notifMsg);
	}

	public static void jumpPractice(int uid, String sessionid, String name, int matchid, int type) {
		record("jumpPractice", uid, sessionid, name, matchid, type);
	}

	public static void onGradeChoiceFinish() {
		record("onGradeChoiceFinish");
	}

	public static void onExamChoiceFinish() {
		record("onExamChoiceFinish");
	}

	public static void jumpExamination(int uid, String sessionid, String name, int matchid,
			int fid, int type, int matchid2) {
		record("jumpExamination", uid, sessionid, name, matchid, fid, type, matchid2);
	}

	public static void jumpExaminationLog(int uid, String sessionid, int matchid, int matchid2,
			int type, int fid) {
		record("jumpExaminationLog", uid, sessionid, matchid, matchid2, type, fid);
	}

	public static void orgHisRecord(int uid, String sessionid, int matchid, String name, int type) {
		record("orgHisRecord", uid, sessionid, matchid, name, type);
	}

	public static void jumpGrade(int uid, String sessionid, String name, int matchid, int type) {
		record("jumpGrade", uid, sessionid, name, matchid, type);
	}

	public static void jump(int uid, String sessionid, int type) {
		record("jump", uid, sessionid, type);
	}

	public static void finishCocos2d() {
		record("finishCocos2d");
	}
}
