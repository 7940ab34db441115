/*
 * Keeps one summary row per group conversation and user in group_message, holding image, creator,
 * last message, dates, unread count, type and highest message id, and maps it to and from
 * MsgCreater. save is the entry point: it checks HavaGroupInfo and then either calls update or
 * inserts. Each save therefore opens and closes the database twice. The MsgCreater fid is stored
 * as the row id.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.entity.MsgCreater;

import java.util.ArrayList;

/**
 * 群组消息列表
 */
public class GroupTable extends Rootdb {
	
	public GroupTable(Context context) {
		super(context);
	}

	// 群组消息
	private static final String TABLE_NAME = "group_message";

	/**
	 * DatabaseHelper uses this to create the table under the same name.
	 */
	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 查询群信息
	 * 
	 * @param uid
	 * @param message
	 * @return
	 */
	public ArrayList<MsgCreater> getGroupInfo(int uid,
			ArrayList<MsgCreater> message) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where uid=? ", new String[] { uid + "" });
			while (cursor.moveToNext()) {
				// The argument order must match the MsgCreater constructor: the row id goes in
				// eighth and maxId ninth.
				MsgCreater data = new MsgCreater(
						cursor.getString(cursor.getColumnIndex("img")),
						cursor.getString(cursor.getColumnIndex("creater")),
						cursor.getString(cursor.getColumnIndex("lastMsg")),
						cursor.getString(cursor.getColumnIndex("date")),
						cursor.getString(cursor.getColumnIndex("sameDate")),
						cursor.getInt(cursor.getColumnIndex("unread")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getInt(cursor.getColumnIndex("maxId")));

				message.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return message;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return message;

	}

	/**
	 * 查询群消息是否存在
	 * 
	 * @param uid
	 * @param gid
	 * @return
	 */
	public boolean HavaGroupInfo(int uid, int gid) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where uid=? and id = ?",
					new String[] { uid + "", gid + "" });
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
	}

	/**
	 * 保存数据到数据库
	 * 
	 * @param uid
	 * @param info
	 */
	public void save(int uid, MsgCreater info) {
		if (info == null) {
			return;
		}
		if (HavaGroupInfo(uid, info.getFid())) {
			update(uid, info);
		} else {
			SQLiteDatabase db = null;
			try {
				db = getDb();
				// Values are bound by position, in the same order as the column list in insertSql.
				Object[] bindArgs = { info.getFid(), uid, info.getImg(),
						info.getCreater(), info.getLastMsg(), info.getDate(),
						info.getSameDate(), info.getUnread(), info.getType(),
						info.getMaxId() };
				final String insertSql = "insert into " + TABLE_NAME
						+ " (id,uid,img,creater,"
						+ "lastMsg,date,sameDate,unread,type,maxId)"
						+ " values(?,?,?,?,?,?,?,?,?,?)";

				// execSQL throws on a constraint failure such as an id already in use. The
				// exception is printed and nothing is stored.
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
	 * @param uid
	 * @param info
	 * @return
	 */
	public int update(int uid, MsgCreater info) {
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id", info.getFid());
			// uid is written as text, but the column has integer affinity, so SQLite stores a
			// numeric string like "12" as the integer 12.
			values.put("uid", uid + "");
			values.put("img", info.getImg());
			values.put("creater", info.getCreater());
			values.put("lastMsg", info.getLastMsg());
			values.put("date", info.getDate());
			values.put("sameDate", info.getSameDate());
			values.put("unread", info.getUnread());
			values.put("type", info.getType());
			values.put("maxId", info.getMaxId());
			// Both id and uid must match. The method returns whatever modify reports, or -1 when
			// an exception occurs.
			res = super.modify(TABLE_NAME, " id=? and uid=?",
					new String[] { info.getFid() + "", uid + "" }, values);
		} catch (Exception e) {
			res = -1;
			Log.e(TABLE_NAME, "更新失败", e);
		}
		return res;
	}
}
