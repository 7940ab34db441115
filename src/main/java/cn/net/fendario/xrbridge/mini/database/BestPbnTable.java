/*
 * Stores one best-bidding record per board id in the bestpbn table and reads it back, mapping each
 * RespPbn field to a column and back. Each method opens its own database through the inherited
 * getDb and closes it in finally, so the two calls share no open connection and can run in any
 * order.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.fendario.xrbridge.mini.entity.RespPbn;

/**
 * 最佳叫牌表
 */
public class BestPbnTable extends Rootdb {

	public BestPbnTable(Context context) {
		super(context);
	}

	private static final String TABLE = "bestpbn";

	/**
	 * 添加
	 * 
	 * @param pbnid
	 * @param res
	 * @return
	 */
	public long add(int pbnid, RespPbn res) {
		// The result stays 0 only when an exception is thrown before the insert.
		// SQLiteDatabase.insert itself returns -1 when it rejects a row, for example a second add
		// with the same id, because id is the primary key.
		long result = 0;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			ContentValues val = new ContentValues();
			val.put("id", pbnid);
			val.put("best", res.getBest());
			val.put("pbn", res.getPbn());
			val.put("point", res.getPoint());
			val.put("dealer", res.getDealer());
			val.put("vul", res.getVul());
			// The entity's index is stored in the column named pos, and load reads it back from
			// pos.
			val.put("pos", res.getIndex());
			val.put("total", res.getTotal());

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
	 * 加载
	 * 
	 * @param pbnid
	 * @return
	 */
	public RespPbn load(int pbnid) {
		RespPbn pbn = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDb();
			cursor = db.rawQuery("select * from " + TABLE + " where id=?",
					new String[] { "" + pbnid });
			// A missing row gives null, the same result as a failed query, so callers cannot tell
			// the two cases apart.
			if (!cursor.moveToFirst()) {
				return null;
			}

			pbn = new RespPbn();

			pbn.setBest(cursor.getString(cursor.getColumnIndex("best")));
			pbn.setPbn(cursor.getString(cursor.getColumnIndex("pbn")));
			pbn.setPoint(cursor.getString(cursor.getColumnIndex("point")));
			pbn.setDealer(cursor.getString(cursor.getColumnIndex("dealer")));
			pbn.setVul(cursor.getString(cursor.getColumnIndex("vul")));
			pbn.setIndex(cursor.getInt(cursor.getColumnIndex("pos")));
			pbn.setTotal(cursor.getInt(cursor.getColumnIndex("total")));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return pbn;
	}
}
