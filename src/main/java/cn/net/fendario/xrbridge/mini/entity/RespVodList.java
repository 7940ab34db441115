/*
 * A response carrying a single list of Vod entries, kept by reference and null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespVodList extends RespRcodeMsg {
	private ArrayList<Vod> datas;

	public ArrayList<Vod> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Vod> datas) {
		this.datas = datas;
	}
	
	
}
