/*
 * Logs error messages with a timestamp in the errorrec table, and supports counting, listing and
 * clearing those records. All access goes through helpers inherited from Rootdb.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.caltario.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FaultTable extends Rootdb {

	public static final String table_name = "errorrec";

	/**
	 * occurtime is stored as text in this year-first pattern, so string order matches time order.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public FaultTable(Context context) {
		super(context);
	}

	/**
	 * Counts by loading every row and taking the list size, and returns 0 when the query yields
	 * null.
	 */
	public int getRecNum(Context context) throws Exception {
		ArrayList<String[]> errorlist = this.query(table_name, null, null,
				null, null, null, null);
		if (errorlist != null) {
			return errorlist.size();
		}
		return 0;
	}

	/**
	 * 登记异常记录
	 * 
	 * @param expMessage
	 */
	public void registerErrorRecord(String expMessage, Context context) {

		try {
			ContentValues cv = new ContentValues();

			cv.put("occurtime", sdf.format(new Date()));
			// A null or empty message leaves recorddesc unset, so only occurtime is stored. A
			// longer message is cut to its first 2024 characters.
			if (!StringUtil.isEmptyOrNull(expMessage)) {
				cv.put("recorddesc",
						expMessage.length() > 2024 ? expMessage.substring(0,
								2024) : expMessage);
			}

			this.create(table_name, cv);
		} catch (Exception e1) {
			// Failures are only logged, so recording an error never throws to the caller.
			Log.e("Record error failure!", e1.getMessage(), e1);
		}
	}

	public void clearRecordData() {
		delete(table_name, null, null);
	}

	public ArrayList<String[]> queryData() {
		return this.queryAll(table_name);
	}
}
