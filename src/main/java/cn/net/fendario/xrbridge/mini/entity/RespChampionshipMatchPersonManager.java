/*
 * Holds a sign-up listing response extending RespRcodeMsg: a list of
 * ChampionshipMatchPersonManager entries, a url, a size, the current sign-up count and its cap.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespChampionshipMatchPersonManager extends RespRcodeMsg{
	private int maxsignnum;//上限
	/**
	 * Nothing keeps signnum within maxsignnum or size equal to the list length; all four are
	 * stored as set.
	 */
	private int signnum;//当前报名人数
	private ArrayList<ChampionshipMatchPersonManager> d;
	private String url;
	private int size;

	public int getMaxsignnum() {
		return maxsignnum;
	}

	public void setMaxsignnum(int maxsignnum) {
		this.maxsignnum = maxsignnum;
	}

	public int getSignnum() {
		return signnum;
	}

	public void setSignnum(int signnum) {
		this.signnum = signnum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<ChampionshipMatchPersonManager> getD() {
		return d;
	}

	public void setD(ArrayList<ChampionshipMatchPersonManager> d) {
		this.d = d;
	}
}
