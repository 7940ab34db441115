/*
 * Caches the comments of a board (pbnid) in the comment table, split by teacherid into teacher
 * comments (1) and other comments (0). add writes one row. When add is given a photo base url, it
 * first rewrites the url of every earlier row from the same user. isSave lets callers skip
 * comments already stored, and deleteByPbn clears a board's rows. add and updateUserPhoto build
 * the url the same way: for uid 7 and lut 3, the stored value is the base followed by 7&lut=3.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.entity.Comment;

import com.caltario.text.StringUtil;

import java.util.ArrayList;

/**
 * 评论
 */
public class CommentTable extends Rootdb {

	public CommentTable(Context context) {
		super(context);
	}

	private static final String TABLE = "comment";

	/**
	 * 添加
	 * 
	 * @param c
	 * @return
	 */
	public long add(Comment c, int pbnid, String url) {
		// The result stays 0 only on an exception. A rejected insert returns -1 from
		// SQLiteDatabase.insert.
		long result = 0;
		SQLiteDatabase db = null;
		try {
			// 更新以前的数据
			if (!StringUtil.isEmptyOrNull(url)) {
				// This runs through the inherited modify before the method opens its own database.
				// Every older row with this uid, on every board, gets the new url.
				updateUserPhoto(c.getUid(), c.getLut(), url);
			}

			db = getDb();
			ContentValues val = new ContentValues();
			val.put("pbnid", pbnid);
			val.put("commentid", c.getId());
			val.put("uname", c.getUname());
			val.put("msg", c.getMsg());
			val.put("uid", c.getUid());
			val.put("teacherid", c.getTeacherid());

			// Without a url the column is left unset, so the row holds SQL NULL and the list
			// methods read back a null url.
			if (!StringUtil.isEmptyOrNull(url)) {
				val.put("url", url + c.getUid() + "&lut=" + c.getLut());
			}

			result = db.insert(TABLE, null, val);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return result;
	}

	/**
	 * 删除数据
	 * 
	 * @param pbnid
	 */
	public void deleteByPbn(int pbnid) {
		try {
			// Removes every comment row of the board, whatever its teacherid.
			delete(TABLE, " pbnid=? ", new String[] { pbnid + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载老师
	 * 
	 * @param pbnid
	 * @return
	 */
	public ArrayList<Comment> listTeacher(int pbnid) {
		// Null is returned only on an exception. A board with no teacher comments gives an empty
		// list.
		ArrayList<Comment> list = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			cursor = db
					.rawQuery(
							"select * from " + TABLE + " where pbnid=? and teacherid=1",
							new String[] { pbnid + "" });
			list = new ArrayList<Comment>();
			// The query has no order by, so the list order is whatever order SQLite returns the
			// rows in.
			while (cursor.moveToNext()) {
				// Only uid, uname, url, msg and teacherid are read back. The stored commentid and
				// pbnid are not set on the entity.
				Comment c = new Comment();
				c.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				c.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				c.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				c.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				c.setTeacherid(cursor.getInt(cursor.getColumnIndex("teacherid")));
				list.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 加载除老师外的comment
	 * 
	 * @param pbnid
	 * @return
	 */
	public ArrayList<Comment> listOther(int pbnid) {
		ArrayList<Comment> list = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			// A row whose teacherid is neither 0 nor 1 appears in neither listTeacher nor
			// listOther.
			cursor = db
					.rawQuery(
							"select * from " + TABLE + " where pbnid=? and teacherid=0",
							new String[] { pbnid + "" });
			list = new ArrayList<Comment>();
			while (cursor.moveToNext()) {
				Comment c = new Comment();
				c.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				c.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				c.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				c.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				c.setTeacherid(cursor.getInt(cursor.getColumnIndex("teacherid")));
				list.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;

	}

	/**
	 * 判断是否已经添加
	 * 
	 * @param pbnid
	 * @param commentid
	 * @return
	 */
	public boolean isSave(int pbnid, int commentid) {
		// Returns false both when no row matches and when the query fails, so after a failure the
		// caller treats the comment as new.
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();

			cursor = db.rawQuery("select id from " + TABLE
					+ " where pbnid=? and commentid=?", new String[] {
					pbnid + "", commentid + "" });
			if (cursor.moveToFirst())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return false;
	}

	/**
	 * 更新图片
	 * 
	 * @param uid
	 * @param lut
	 * @param url
	 * @return
	 */
	public int updateUserPhoto(int uid, int lut, String url) {
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("url", url + uid + "&lut=" + lut);
			// Matches on uid only, so the url changes in this user's comments on every board. The
			// method returns whatever modify reports, or -1 on an exception.
			res = super.modify(TABLE, " uid=?", new String[] { uid + "" },
					values);
		} catch (Exception e) {
			res = -1;
			Log.e("comment", "更新失败", e);
		}
		return res;
	}
}
