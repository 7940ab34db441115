package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for daily IMP pair records; rows as in SaycAdapter with the IMP as the score.
 */
public class DoubleIMpAdapter extends SaycAdapter {

	public DoubleIMpAdapter(Context context, List<RespCardRecord.Record> datas) {
		super(context, datas);
	}

	/**
	 * Only the score changes; the rest of the row comes from SaycAdapter.
	 */
	@Override
	protected String score(RespCardRecord.Record m) {
		return m.getImp();
	}
}
