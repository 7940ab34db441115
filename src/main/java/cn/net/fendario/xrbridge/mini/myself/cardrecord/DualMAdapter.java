package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for the second dual match tab (62); rows as in DualAdapter.
 */
public class DualMAdapter extends DualAdapter {

	/**
	 * A separate type for tab 62 with no changes from DualAdapter.
	 */
	public DualMAdapter(Context context, List<RespCardRecord.Record> datas) {
		super(context, datas);
	}
}
