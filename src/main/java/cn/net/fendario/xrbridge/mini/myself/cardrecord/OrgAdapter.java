package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for org match card records; rows as in ChampionAdapter.
 */
public class OrgAdapter extends ChampionAdapter {

	/**
	 * Adds nothing to ChampionAdapter; it only gives the org match tab its own adapter type.
	 */
	public OrgAdapter(Context context, List<RespCardRecord.Record> datas) {
		super(context, datas);
	}
}
