/*
 * Holds a user's profile in myself_message, one row per uid, converting between RespGetInfo and
 * columns. save reads the existing row through getMyself and then either updates it or inserts a
 * new one.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;

import java.util.ArrayList;

/**
 * 我的个人资料数据表
 */
public class MyselfTable extends Rootdb {

	public MyselfTable(Context context) {
		super(context);
	}

	// 我的资料
	private static final String TABLE_NAME = "myself_message";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 保存数据到数据库
	 * 
	 * @param info
	 * @param uid
	 */
	public void save(RespGetInfo info, int uid) {
		if (info == null) {
			return;
		}
		// 存在账号，更新数据
		RespGetInfo infoOld = getMyself(uid);
		if (infoOld != null) {
			update(info, uid);
		} else {
			SQLiteDatabase db = null;
			try {
				db = getDb();
				// Values are bound in the order of the column list below. id is left out so SQLite
				// assigns it.
				Object[] bindArgs = { uid, info.getUsername(),
						info.getPortrait(), info.getEmail(),
						info.getBidsystem(), info.getBirthday(),
						info.getExperice(), info.getPkwin() };
				final String insertSql = "insert into " + TABLE_NAME
						+ " (uid,username,portrait,email,"
						+ "bidsystem,birthday,experice,pkwin)"
						+ " values(?,?,?,?,?,?,?,?)";

				db.execSQL(insertSql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param info
	 * @param uid
	 */
	public void update(RespGetInfo info, int uid) {
		if (info == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			// uid is rewritten with the value it is matched on. Errors are logged and swallowed,
			// so callers get no sign of failure.
			values.put("uid", uid + "");
			values.put("username", info.getUsername());
			values.put("portrait", info.getPortrait());
			values.put("email", info.getEmail());
			values.put("bidsystem", info.getBidsystem());
			values.put("birthday", info.getBirthday());
			values.put("experice", info.getExperice());
			values.put("pkwin", info.getPkwin());
			super.modify(TABLE_NAME, " uid=?", new String[] { uid + "" },
					values);
		} catch (Exception e) {
			Log.e(TABLE_NAME, "更新失败", e);
		}
	}

	/**
	 * 读取数据
	 * 
	 * @param uid
	 * @return
	 */
	public RespGetInfo getMyself(int uid) {
		// Returns null when queryByUser yields no row for this uid.
		RespGetInfo info = null;
		ArrayList<String[]> strings = queryByUser(TABLE_NAME, uid + "", "id",
				false);
		if (strings != null && strings.size() > 0) {
			String[] s = strings.get(0);
			info = new RespGetInfo();
			// Indices 2 to 8 match the positions of username through pkwin in DatabaseHelper's
			// create statement, where id is at 0 and uid at 1.
			info.setUsername(s[2]);
			info.setPortrait(s[3]);
			info.setEmail(s[4]);
			info.setBidsystem(s[5]);
			info.setBirthday(s[6]);
			info.setExperice(s[7]);
			info.setPkwin(s[8]);
		}
		return info;
	}

}
