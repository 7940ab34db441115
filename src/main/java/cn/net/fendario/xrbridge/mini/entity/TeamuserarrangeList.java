/*
 * Holds one page of Teamuserarrange rows with a page number, a last-page flag, a timeinfo string
 * and an int st.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class TeamuserarrangeList {
	//圈数
	private int st;
	private int page;
	/**
	 * The field is named isLastPage, but its accessors are isLastPage() and setLastPage(), so
	 * bean-style tools see the property as lastPage.
	 */
	private boolean isLastPage;
	private String timeinfo;
	private ArrayList<Teamuserarrange> dt;
	public int getSt() {
		return st;
	}
	public void setSt(int st) {
		this.st = st;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public boolean isLastPage() {
		return isLastPage;
	}
	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}
	public String getTimeinfo() {
		return timeinfo;
	}
	public void setTimeinfo(String timeinfo) {
		this.timeinfo = timeinfo;
	}
	public ArrayList<Teamuserarrange> getDt() {
		return dt;
	}
	public void setDt(ArrayList<Teamuserarrange> dt) {
		this.dt = dt;
	}
	
}
