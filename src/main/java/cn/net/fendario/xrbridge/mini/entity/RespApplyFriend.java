/*
 * Holds a friend-application response extending RespRcodeMsg: a list of ApplyFriend entries, two
 * text descriptions, two urls and an integer flag, each with a plain getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespApplyFriend extends RespRcodeMsg{
	private String opentype1des;
	private String opentype2des;
	private ArrayList<ApplyFriend> fs;
	private String ggurl;//公告url 
	private String url;
	/**
	 * peoopen is an int with no range check and defaults to 0 until set; the code here does not
	 * fix which values mean allowed.
	 */
	private int peoopen;//是否允许牌手局
	public int getPeoopen() {
		return peoopen;
	}
	public void setPeoopen(int peoopen) {
		this.peoopen = peoopen;
	}
	public String getGgurl() {
		return ggurl;
	}
	public void setGgurl(String ggurl) {
		this.ggurl = ggurl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public ArrayList<ApplyFriend> getFs() {
		return fs;
	}
	public void setFs(ArrayList<ApplyFriend> fs) {
		this.fs = fs;
	}
	public String getOpentype1des() {
		return opentype1des;
	}
	public void setOpentype1des(String opentype1des) {
		this.opentype1des = opentype1des;
	}
	public String getOpentype2des() {
		return opentype2des;
	}
	public void setOpentype2des(String opentype2des) {
		this.opentype2des = opentype2des;
	}
}
