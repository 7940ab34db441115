/*
 * Bundles a response with a today string, two rule URLs, a nullable maxid and four typed lists,
 * Datas1 through Datas4, each reachable through its own getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespTotalMsg extends RespRcodeMsg {
	private String today;//当前日期
	private String url;//规则URL
	private String gurl; //网格赛规则URL
	/**
	 * Boxed Integer, so it is null until set, and unboxing getMaxid() into an int at that point
	 * throws NullPointerException.
	 */
	private Integer maxid;
	private ArrayList<Datas1> datas1;//其它对战赛
	private ArrayList<Datas2> datas2;//对阵表
	/**
	 * Declared public, unlike datas1 and datas2, so other code can read or replace it directly as
	 * well as through the accessors; the same holds for datas4.
	 */
	public ArrayList<Datas3> datas3;//网格赛
	public ArrayList<Datas4> datas4;//团队赛
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public Integer getMaxid() {
		return maxid;
	}
	public void setMaxid(Integer maxid) {
		this.maxid = maxid;
	}
	public ArrayList<Datas1> getDatas1() {
		return datas1;
	}
	public void setDatas1(ArrayList<Datas1> datas1) {
		this.datas1 = datas1;
	}
	public ArrayList<Datas2> getDatas2() {
		return datas2;
	}
	public void setDatas2(ArrayList<Datas2> datas2) {
		this.datas2 = datas2;
	}
	public ArrayList<Datas3> getDatas3() {
		return datas3;
	}
	public void setDatas3(ArrayList<Datas3> datas3) {
		this.datas3 = datas3;
	}
	public ArrayList<Datas4> getDatas4() {
		return datas4;
	}
	public void setDatas4(ArrayList<Datas4> datas4) {
		this.datas4 = datas4;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGurl() {
		return gurl;
	}
	public void setGurl(String gurl) {
		this.gurl = gurl;
	}
}
