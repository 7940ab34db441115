/*
 * Adds one list of ScoreRank entries, field datas, to RespRcodeMsg, with a plain getter and
 * setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespScoreRank extends RespRcodeMsg{
	private ArrayList<ScoreRank> datas;

	public ArrayList<ScoreRank> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ScoreRank> datas) {
		this.datas = datas;
	}
}
