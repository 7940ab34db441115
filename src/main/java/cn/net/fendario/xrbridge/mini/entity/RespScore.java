/*
 * Adds score lists, split into d and friend, to RespRcodeMsg, together with round details, a
 * count, a URL and an id. Every accessor only stores or returns a field.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespScore extends RespRcodeMsg {
	private int cmtid;
	private String url;
	private String timeinfo; //#显示轮次和局序，如：第5轮 第10-14局
	private int turns;       //#轮次，从1开始
	/**
	 * Stored as given; it is never computed from d.size(), so the two can differ.
	 */
	private int size;
	private ArrayList<Score> d;
	/**
	 * Kept apart from d; an entry in one is not copied into the other.
	 */
	private ArrayList<Score> friend;
	/**
	 * Separate from turns; the two are set independently and neither is derived from the other.
	 */
	private int turnnum;
	
	
	
	public int getTurnnum() {
		return turnnum;
	}
	public void setTurnnum(int turnnum) {
		this.turnnum = turnnum;
	}
	public int getCmtid() {
		return cmtid;
	}
	public void setCmtid(int cmtid) {
		this.cmtid = cmtid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTimeinfo() {
		return timeinfo;
	}
	public void setTimeinfo(String timeinfo) {
		this.timeinfo = timeinfo;
	}
	public int getTurns() {
		return turns;
	}
	public void setTurns(int turns) {
		this.turns = turns;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public ArrayList<Score> getD() {
		return d;
	}
	public void setD(ArrayList<Score> d) {
		this.d = d;
	}
	public ArrayList<Score> getFriend() {
		return friend;
	}
	public void setFriend(ArrayList<Score> friend) {
		this.friend = friend;
	}

}
