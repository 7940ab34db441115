/*
 * Wraps a list of Vod entries in a response; the list stays null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespVodAll extends RespRcodeMsg {
	private ArrayList<Vod> datas;

	public ArrayList<Vod> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Vod> datas) {
		this.datas = datas;
	}
	
	
}
