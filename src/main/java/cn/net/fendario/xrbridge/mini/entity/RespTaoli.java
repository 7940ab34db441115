/*
 * Holds a response that adds two number-and-text pairs, two lists of Trophy entries and two URL
 * strings to what RespRcodeMsg carries; it has no logic beyond getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespTaoli extends RespRcodeMsg {
	private String totaldes; //文字描述
	/**
	 * Primitive int, so an unset value reads as 0 rather than null, as does taolinum below.
	 */
	private int totalnum; //淘利豆
	private int taolinum; //淘利小红掌
	private String taolides; //文字描述
	/**
	 * The getters for honors and medals hand back the stored list itself, so changes a caller
	 * makes to it show up in this response.
	 */
	private ArrayList<Trophy> honors;
	private String imgurl;
	private ArrayList<Trophy> medals;
	private String desurl;

	public String getDesurl() {
		return desurl;
	}

	public void setDesurl(String desurl) {
		this.desurl = desurl;
	}

	public String getTotaldes() {
		return totaldes;
	}

	public void setTotaldes(String totaldes) {
		this.totaldes = totaldes;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getTaolinum() {
		return taolinum;
	}

	public void setTaolinum(int taolinum) {
		this.taolinum = taolinum;
	}

	public String getTaolides() {
		return taolides;
	}

	public void setTaolides(String taolides) {
		this.taolides = taolides;
	}

	public ArrayList<Trophy> getHonors() {
		return honors;
	}

	public void setHonors(ArrayList<Trophy> honors) {
		this.honors = honors;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public ArrayList<Trophy> getMedals() {
		return medals;
	}

	public void setMedals(ArrayList<Trophy> medals) {
		this.medals = medals;
	}
}
