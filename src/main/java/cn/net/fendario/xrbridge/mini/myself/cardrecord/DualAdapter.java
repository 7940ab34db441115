package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for dual match records (tab 61); rows as in SaycAdapter with the two opponents as
 * the name.
 */
public class DualAdapter extends SaycAdapter {

	public DualAdapter(Context context, List<RespCardRecord.Record> datas) {
		super(context, datas);
	}

	/**
	 * Joins both opponents, so opponents A and B show as "A / B".
	 */
	@Override
	protected String name(RespCardRecord.Record m) {
		return m.getOpponent1() + " / " + m.getOpponent2();
	}
}
