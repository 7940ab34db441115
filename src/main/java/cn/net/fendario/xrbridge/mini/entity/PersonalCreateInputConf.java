/*
 * Serializable settings for an individual creation: pbnnums, initial and step coin counts, and
 * minimum and maximum participants, all ints defaulting to 0. The setters store whatever they get.
 * Nothing ensures minusernum is at most maxusernum or that the counts are positive.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * 个人配置
 * @ClassName: PersonalCreateInputConf
 */
public class PersonalCreateInputConf implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private int pbnnums; //副本数

	private int initcoinnum; //初始币数

	private int stepcoinnum; //加载 币数

	private int minusernum; //比赛最小人数

	private int maxusernum; //比赛最大人数
	
	public int getPbnnums() {
		return pbnnums;
	}

	public void setPbnnums(int pbnnums) {
		this.pbnnums = pbnnums;
	}

	public int getInitcoinnum() {
		return initcoinnum;
	}

	public void setInitcoinnum(int initcoinnum) {
		this.initcoinnum = initcoinnum;
	}

	public int getStepcoinnum() {
		return stepcoinnum;
	}

	public void setStepcoinnum(int stepcoinnum) {
		this.stepcoinnum = stepcoinnum;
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
}
