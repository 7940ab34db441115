/*
 * Serializable set of creation settings: an initial coin count, coin strings, a list of
 * OrgCreateCoin pairs and team-size limits. Values are stored as given. Nothing here checks that
 * minusernum is at most maxusernum, or that the list and strings are non-null.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 厂家配置
 * @ClassName: OrgCreateInputConf
 */
public class OrgCreateInputConf implements Serializable{

	private static final long serialVersionUID = 1L;

	private int initcoinnum; //初始币数

	/**
	 * Held as a String unlike initcoinnum, so any numeric use needs parsing by the caller;
	 * teamusernum is stored the same way.
	 */
	private String createcoinnum; //加载 币数

	/**
	 * null until setCreatecoin runs; the getter returns the stored list itself, not a copy, so
	 * edits through it change this object.
	 */
	private ArrayList<OrgCreateCoin> createcoin;

	private int minusernum; //队伍最小人数

	private int maxusernum; //队伍最大人数

	private int minteamnum; //比赛最小队伍数

	private String teamusernum; //最小人数换 币数
	
	public int getInitcoinnum() {
		return initcoinnum;
	}
	public void setInitcoinnum(int initcoinnum) {
		this.initcoinnum = initcoinnum;
	}
	public ArrayList<OrgCreateCoin> getCreatecoin() {
		return createcoin;
	}
	public void setCreatecoin(ArrayList<OrgCreateCoin> createcoin) {
		this.createcoin = createcoin;
	}
	public String getTeamusernum() {
		return teamusernum;
	}
	public void setTeamusernum(String teamusernum) {
		this.teamusernum = teamusernum;
	}
	public String getCreatecoinnum() {
		return createcoinnum;
	}
	public void setCreatecoinnum(String createcoinnum) {
		this.createcoinnum = createcoinnum;
	}
	public int getMinusernum() {
		return minusernum;
	}
	public void setMinusernum(int minusernum) {
		this.minusernum = minusernum;
	}
	public int getMaxusernum() {
		return maxusernum;
	}
	public void setMaxusernum(int maxusernum) {
		this.maxusernum = maxusernum;
	}
	public int getMinteamnum() {
		return minteamnum;
	}
	public void setMinteamnum(int minteamnum) {
		this.minteamnum = minteamnum;
	}
}
