package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for the "yd" card records; rows as in SaycAdapter.
 */
public class YdAdapter extends SaycAdapter {

	/**
	 * Overrides neither name nor score, so the rows match SaycAdapter's exactly.
	 */
	public YdAdapter(Context context, List<RespCardRecord.Record> datas) {
		super(context, datas);
	}
}
